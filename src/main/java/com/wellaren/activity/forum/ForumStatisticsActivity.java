/*
 * Hosts the statistics fragment and passes on the launching intent's extras, ARG_MODULE_ID among
 * them, as its arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.wellaren.forum.account.ForumStatisticsFragment;

/**
 * The statistics screen of the forum module given by ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the fragment manager restores the fragment itself, so adding one
        // only on a first start avoids having two.
        if (savedInstanceState == null) {
            ForumStatisticsFragment fragment = new ForumStatisticsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
