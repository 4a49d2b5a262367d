/*
 * Stand-in for the forum server that the app's forum module talks to (config, sign in, sign out,
 * statistics). It keeps its forum in a properties data file and answers from that data and its
 * live sessions. Run: java ForumServer.java <port> <data file>
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer {
    private static final String[] CONFIG_FLAGS = {
            "signUpEnabled", "guestMemberList", "guestSearch", "privateMessage", "conversation", "memberListDisabled"};

    private final Properties data = new Properties();
    /** Open sessions by cookie value; a guest session has no member. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private static final class Session {
        String token;
        String memberId;
    }

    private ForumServer(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(reader);
        }
    }

    /** Serves the forum of dataFile on 127.0.0.1 at port, 0 for a free one. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        ForumServer forum = new ForumServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", forum::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Forum server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String sessionId = cookie == null ? null : cookie.replaceFirst(".*session=([^;]*).*", "$1");
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) {
            sessionId = openSession(exchange, null);
            session = sessions.get(sessionId);
        }
        String answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/config":
                StringBuilder config = new StringBuilder();
                for (String flag : CONFIG_FLAGS) {
                    config.append(config.length() == 0 ? "{" : ",").append(quote(flag)).append(':')
                            .append(quote(data.getProperty("config." + flag, "0")));
                }
                answer = config.append('}').toString();
                break;
            case "/signin":
                answer = signIn(exchange, sessionId);
                break;
            case "/signout":
                boolean signedIn = session.memberId != null
                        && session.token.equals(exchange.getRequestHeaders().getFirst("X-Session-Token"));
                if (signedIn) {
                    sessions.remove(sessionId);
                }
                answer = signedIn ? "{\"success\":true}" : refusal("You are not signed in.");
                break;
            case "/statistics":
                answer = session.memberId == null && "0".equals(data.getProperty("guestStatistics"))
                        ? refusal("Statistics are open to members only.") : statistics();
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String openSession(HttpExchange exchange, String memberId) {
        String sessionId = UUID.randomUUID().toString();
        Session session = new Session();
        session.token = UUID.randomUUID().toString();
        session.memberId = memberId;
        sessions.put(sessionId, session);
        exchange.getResponseHeaders().set("Set-Cookie", "session=" + sessionId + "; Path=/; HttpOnly");
        return sessionId;
    }

    /** member.ID=name,password,avatar URL: a matching name and password replace the session with a member's. */
    private String signIn(HttpExchange exchange, String guestSessionId) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        for (String key : data.stringPropertyNames()) {
            String[] member = data.getProperty(key).split(",", 3);
            if (key.startsWith("member.") && member[0].equals(form.get("userName")) && member[1].equals(form.get("password"))) {
                sessions.remove(guestSessionId);
                String memberId = key.substring("member.".length());
                Session session = sessions.get(openSession(exchange, memberId));
                return "{\"success\":true,\"token\":" + quote(session.token) + ",\"user\":{\"userId\":" + quote(memberId)
                        + ",\"userName\":" + quote(member[0]) + ",\"avatarUrl\":" + quote(member.length > 2 ? member[2] : "") + "}}";
            }
        }
        return refusal("Wrong user name or password.");
    }

    /** thread.ID=title;memberId:posts,memberId:posts counts the threads, the posts and who wrote them. */
    private String statistics() {
        long threads = 0;
        long posts = 0;
        long members = 0;
        Set<String> posters = new HashSet<>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("member.")) {
                members++;
            } else if (key.startsWith("thread.")) {
                threads++;
                for (String count : data.getProperty(key).split(";", 2)[1].split(",")) {
                    String[] memberPosts = count.split(":");
                    posts += Long.parseLong(memberPosts[1].trim());
                    posters.add(memberPosts[0].trim());
                }
            }
        }
        long guests = sessions.values().stream().filter(session -> session.memberId == null).count();
        return "{\"success\":true,\"totalThreads\":" + threads + ",\"totalPosts\":" + posts + ",\"totalMembers\":" + members
                + ",\"activeMembers\":" + posters.size() + ",\"totalOnline\":" + sessions.size() + ",\"guestOnline\":" + guests + "}";
    }

    private static String refusal(String message) {
        return "{\"success\":false,\"message\":" + quote(message) + "}";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
