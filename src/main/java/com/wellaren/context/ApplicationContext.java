package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.entity.Metadata;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumDataStore;

import org.json.JSONObject;

import java.util.Scanner;

public class ApplicationContext extends Application {
    public Metadata metadata;
    public ForumDataStore forumDataStore;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The "\\A" delimiter makes next() return the whole file as one token; an empty file
            // throws here.
            metadata = new Metadata(new JSONObject(new Scanner(getAssets().open("metadata.json"), "UTF-8").useDelimiter("\\A").next()));
        } catch (Exception ex) {
            // The app cannot run without its metadata, so startup fails outright.
            throw new IllegalStateException("metadata.json cannot be read", ex);
        }
        // Built after metadata, which it needs to know the forum modules and their URLs.
        forumDataStore = new ForumDataStore(metadata);
        credentialStore = new CredentialStore(this);
    }

    /**
     * The fragments start their screens from this context, which is no activity: the new task
     * flag lets the framework take such a start.
     */
    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }
}
