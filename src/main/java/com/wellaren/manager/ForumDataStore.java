/*
 * Turns the metadata's modules into Forum objects on first use and talks to each module's server
 * through one request method. That method builds the URL from the module address plus a path,
 * posts a form when one is given and parses the whole answer as one JSON object. Config, sign-in
 * and statistics answers are copied onto Forum, Forum.User and ForumStatistics. The cookie, the
 * token and the credential pair are single fields shared by all modules; signIn sends nothing
 * until setCredentials has set both values.
 */
package com.wellaren.manager;

import com.wellaren.common.ErrorLogger;
import com.wellaren.entity.Metadata;
import com.wellaren.entity.forum.Forum;
import com.wellaren.entity.forum.ForumStatistics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The forums of the app's metadata and the calls to their servers: one HTTP request a call to
 * the module's URL, answered in JSON. The session that a sign-in opens is carried on every
 * later request.
 */
public final class ForumDataStore {
    public String sessionCookies;
    public String sessionToken;
    private final Metadata metadata;
    /**
     * The same Forum object is handed out on every call, so config and user set here reach every
     * holder.
     */
    private final Map<Long, Forum> forums = new HashMap<Long, Forum>();
    /**
     * One pair for all modules, held only in memory; CredentialStore keeps the saved copy.
     */
    private String userName;
    private String password;

    public ForumDataStore(Metadata metadata) {
        this.metadata = metadata;
    }

    /**
     * An id absent from the metadata is not cached and gives null. The loop does not stop at a
     * match, so when two modules share an id the last one wins.
     */
    public synchronized Forum getForum(long moduleId) {
        if (!forums.containsKey(moduleId)) {
            for (Metadata.ForumModule module : metadata.forumModules) {
                if (module.id == moduleId) {
                    Forum forum = new Forum();
                    forum.moduleId = moduleId;
                    forum.url = module.url;
                    forums.put(moduleId, forum);
                }
            }
        }
        return forums.get(moduleId);
    }

    public void loadConfig(long moduleId) throws IOException, JSONException {
        JSONObject json = request(moduleId, "config", null);
        Forum.Config config = new Forum.Config();
        config.signUpEnabled = json.optString("signUpEnabled", null);
        config.guestMemberList = json.optString("guestMemberList", null);
        config.guestSearch = json.optString("guestSearch", null);
        config.privateMessage = json.optString("privateMessage", null);
        config.conversation = json.optString("conversation", null);
        config.memberListDisabled = json.optString("memberListDisabled", null);
        // The old config is replaced only after the request and parsing succeed. A key the server
        // leaves out stays null, which Forum's checks read as no.
        getForum(moduleId).config = config;
    }

    public boolean hasCredentials() {
        return userName != null && password != null;
    }

    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Signs in with the held credentials; a refusal leaves the user null.
     */
    public void signIn(long moduleId) throws IOException, JSONException {
        if (!hasCredentials()) {
            return;
        }
        // Both values are URL-encoded, so a name like "a&b" is sent as "a%26b" and cannot split
        // the form.
        JSONObject json = request(moduleId, "signin",
                "userName=" + URLEncoder.encode(userName, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
        // A missing success flag counts as a refusal. On success, a missing user object throws
        // JSONException after the token, read first, has already been kept.
        if (json.optBoolean("success")) {
            sessionToken = json.getString("token");
            JSONObject userJson = json.getJSONObject("user");
            Forum.User user = new Forum.User();
            user.userId = userJson.getString("userId");
            user.userName = userJson.getString("userName");
            user.avatarUrl = userJson.optString("avatarUrl", null);
            getForum(moduleId).user = user;
        }
    }

    /**
     * Forgets the held credentials, so the next load does not sign straight back in, and ends
     * the session on the server.
     */
    public boolean signOut(long moduleId) {
        // The credentials are dropped before the request, so a failed sign-out forgets them too.
        setCredentials(null, null);
        try {
            // An empty form, unlike null, makes request send a POST with an empty body.
            return request(moduleId, "signout", "").optBoolean("success");
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    public ServiceResult<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
        JSONObject json = request(moduleId, "statistics", null);
        ServiceResult<ForumStatistics> result = new ServiceResult<ForumStatistics>();
        result.success = json.optBoolean("success");
        result.message = json.optString("message", null);
        if (result.success) {
            ForumStatistics statistics = new ForumStatistics();
            statistics.totalThreads = number(json, "totalThreads");
            statistics.totalPosts = number(json, "totalPosts");
            statistics.totalMembers = number(json, "totalMembers");
            statistics.activeMembers = number(json, "activeMembers");
            statistics.totalOnline = number(json, "totalOnline");
            statistics.guestOnline = number(json, "guestOnline");
            result.data = statistics;
        }
        return result;
    }

    /**
     * isNull is true for a missing key and for JSON null, so both give a null figure.
     */
    private static Long number(JSONObject json, String name) throws JSONException {
        return json.isNull(name) ? null : json.getLong(name);
    }

    /**
     * A GET, or a form POST when form is given; the session cookie that the answer sets is kept.
     */
    private JSONObject request(long moduleId, String path, String form) throws IOException, JSONException {
        // The path is appended as it is, so the module URL needs its trailing slash: an address
        // ending in "/api/" plus "config" asks for ".../api/config".
        HttpURLConnection connection = (HttpURLConnection) new URL(getForum(moduleId).url + path).openConnection();
        try {
            if (sessionCookies != null) {
                connection.setRequestProperty("Cookie", sessionCookies);
            }
            if (sessionToken != null) {
                connection.setRequestProperty("X-Session-Token", sessionToken);
            }
            if (form != null) {
                // Enabling output makes HttpURLConnection send a POST instead of a GET.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // The whole-input delimiter reads the body as one token. An error status makes
            // getInputStream throw, and an empty body makes next throw.
            String answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null) {
                // Only the name=value part is kept, so "sid=42; Path=/" becomes "sid=42". An
                // answer without Set-Cookie leaves the earlier cookie in place.
                sessionCookies = cookie.split(";")[0];
            }
            return new JSONObject(answer);
        } finally {
            connection.disconnect();
        }
    }

    public static final class ServiceResult<T> {
        public boolean success;
        public String message;
        public T data;
    }
}
