/*
 * Parses the app's metadata JSON into a theme and the forum modules, kept in array order;
 * MainActivity opens the first module. Every field is read with a get method, so a missing or
 * mistyped key throws JSONException and no Metadata is built, which ApplicationContext turns into
 * an IllegalStateException.
 */
package com.wellaren.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's metadata: its theme and its forum modules.
 */
public final class Metadata {
    public final Theme theme = new Theme();
    public final List<ForumModule> forumModules = new ArrayList<ForumModule>();

    public Metadata(JSONObject json) throws JSONException {
        JSONObject themeJson = json.getJSONObject("theme");
        theme.PrimaryBgColor = themeJson.getString("PrimaryBgColor");
        theme.ActionBarBgColor = themeJson.getString("ActionBarBgColor");
        JSONArray modules = json.getJSONArray("forumModules");
        for (int i = 0; i < modules.length(); i++) {
            JSONObject moduleJson = modules.getJSONObject(i);
            ForumModule module = new ForumModule();
            module.id = moduleJson.getLong("id");
            module.url = moduleJson.getString("url");
            forumModules.add(module);
        }
    }

    public static final class Theme {
        /**
         * Colour values are kept as the raw strings of the JSON, unchecked.
         */
        public String PrimaryBgColor;
        public String ActionBarBgColor;
    }

    public static final class ForumModule {
        public long id;
        public String url;
    }
}
