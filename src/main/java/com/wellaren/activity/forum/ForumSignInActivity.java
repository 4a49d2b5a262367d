/*
 * Takes the typed user name and password when the sign-in button is tapped. It passes them to the
 * forum data store as its held credentials and saves them under the forum's module id, then
 * closes. No server request is made here: in the account screen tests, the sign-in itself happens
 * on the account screen's next load.
 */
package com.wellaren.activity.forum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.abdalrowf.news2.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.Forum;

/**
 * The sign-in screen: hands the typed user name and password to the forum data store, saves
 * them for the forum of ARG_MODULE_ID and closes with RESULT_OK.
 */
public class ForumSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationContext appContext = (ApplicationContext) getApplicationContext();
                String userName = ((EditText) findViewById(R.id.user_name)).getText().toString();
                String password = ((EditText) findViewById(R.id.password)).getText().toString();
                // A missing extra reads as 0, and getForum gives null for an id that no module
                // has; the credential store calls below then fail on the null forum.
                Forum forum = appContext.forumDataStore.getForum(getIntent().getLongExtra("ARG_MODULE_ID", 0));
                appContext.forumDataStore.setCredentials(userName, password);
                appContext.credentialStore.setUserName(forum, userName);
                appContext.credentialStore.setPassword(forum, password);
                // MainActivity started this screen with request code 3, and on that code it
                // rebuilds the account screen.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
