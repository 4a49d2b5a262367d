/*
 * Keeps one user name and one password for each forum module, under keys built from its id: module
 * 1 uses "1.userName" and "1.password".
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.entity.forum.Forum;

/**
 * The saved user name and password of each forum, kept in SharedPreferences. Null clears.
 */
public final class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    /**
     * Gives null when nothing is saved for this module.
     */
    public String getUserName(Forum forum) {
        return preferences.getString(forum.moduleId + ".userName", null);
    }

    public String getPassword(Forum forum) {
        return preferences.getString(forum.moduleId + ".password", null);
    }

    public void setUserName(Forum forum, String userName) {
        // commit writes before returning, so the sign-in screen's values are stored by the time it
        // closes.
        preferences.edit().putString(forum.moduleId + ".userName", userName).commit();
    }

    public void setPassword(Forum forum, String password) {
        preferences.edit().putString(forum.moduleId + ".password", password).commit();
    }
}
