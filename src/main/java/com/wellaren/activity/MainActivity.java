package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The start: the account screen of the app's forum module.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Restores nothing itself; the fragment manager brings back the account screen after
     * recreation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the restored fragment is already shown, and a
        // refresh would throw it away and load again.
        if (savedInstanceState == null) {
            refresh();
        }
    }

    /**
     * Shows a new account screen, which loads its cards afresh.
     */
    public void refresh() {
        Bundle arguments = new Bundle();
        // Always the first forum module of the metadata; an empty module list throws here.
        arguments.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplicationContext()).metadata.forumModules.get(0).id);
        ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(arguments);
        // Allows the commit after the state is saved, where commit() would throw, since a result
        // can arrive before the activity resumes.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    /**
     * The sign-in (3) and sign-up (7) screens answer here: the account screen reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 || requestCode == 7) {
            refresh();
        }
    }
}
