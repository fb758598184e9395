// A local stand-in for the game's online leaderboard server, NOT the real service.
// It keeps submitted name/score pairs in memory and answers the top 8 by score.
// Run: java stubs/LeaderboardServer.java <port>   (binds 127.0.0.1 only)
//
// Protocol (the one unnamed.Connection speaks), any path, GET only:
//   GET /leaderboard                          -> list
//   GET /leaderboard?name=<pct-enc UTF-8>&score=<int>  -> store the pair, then list
// Answer: 200, text/plain; charset=UTF-8.
//   "YES\n" then up to 8 lines "name\tscore\n", highest score first (ties: earliest first).
//   "NO\n" (still 200) if the entry is bad: score not a non-negative int, name empty,
//   or only one of name/score given. Other methods: 405 "NO\n".

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LeaderboardServer {
    static final int TOP = 8;
    static final int MAX_NAME = 32;
    record Entry(String name, int score) {}
    static final List<Entry> entries = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LeaderboardServer::handle);
        server.start();
        System.out.println("leaderboard stand-in on http://127.0.0.1:" + port + "/leaderboard");
    }

    static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        String note;
        if (!"GET".equals(ex.getRequestMethod())) {
            code = 405;
            body = "NO\n";
            note = "method";
        } else {
            String name = null, score = null;
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String part : query.split("&")) {
                    int eq = part.indexOf('=');
                    String key = decode(eq < 0 ? part : part.substring(0, eq));
                    String value = eq < 0 ? "" : decode(part.substring(eq + 1));
                    if (key.equals("name")) name = value;
                    else if (key.equals("score")) score = value;
                }
            }
            if (name == null && score == null) {
                body = table();
                note = "list";
            } else {
                Entry e = parse(name, score);
                if (e == null) {
                    body = "NO\n";
                    note = "rejected name=" + name + " score=" + score;
                } else {
                    synchronized (entries) { entries.add(e); }
                    body = table();
                    note = "stored " + e.name() + "=" + e.score();
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + " "
                + body.substring(0, body.indexOf('\n')) + " (" + note + ")");
    }

    static Entry parse(String name, String score) {
        if (name == null || score == null) return null;
        name = name.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ').trim();
        if (name.isEmpty()) return null;
        if (name.length() > MAX_NAME) name = name.substring(0, MAX_NAME);
        try {
            int n = Integer.parseInt(score.trim());
            return n < 0 ? null : new Entry(name, n);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String table() {
        List<Entry> sorted;
        synchronized (entries) { sorted = new ArrayList<>(entries); }
        sorted.sort(Comparator.comparingInt(Entry::score).reversed()); // stable: ties keep arrival order
        StringBuilder sb = new StringBuilder("YES\n");
        for (int i = 0; i < sorted.size() && i < TOP; i++) {
            sb.append(sorted.get(i).name()).append('\t').append(sorted.get(i).score()).append('\n');
        }
        return sb.toString();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // malformed %-escape: keep it as sent
        }
    }
}
