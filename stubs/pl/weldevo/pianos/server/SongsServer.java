// Stand-in for the songs server (RestApi): a small HTTP server on 127.0.0.1 that keeps the shared
// songs in memory. GET songs?page&per-page[&name] (a page, X-Pagination-Page-Count header; name
// matches titles without regard to case), songs/hot, songs/new, songs/{id};
// POST songs/{id}/like?device-id (one like per device), POST songs (shares a song).
package pl.weldevo.pianos.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Serves the shared songs from an in-memory list under one path prefix, where each song's id is
 * its list position plus one. handle and addSong are both synchronized, so requests and seeded
 * songs work on one list in turn. Any runtime exception thrown while handling a request becomes a
 * 400 reply whose body is the exception's text.
 */
public class SongsServer {
    private static final String PATH = "/api/v1/songs";
    private static final int LIST_SIZE = 50;

    private final Gson gson = new Gson();
    private final List<Song> songs = new ArrayList<>();
    private HttpServer server;

    static class Song {
        int id;
        String name;
        int duration;
        String midiNotes;
        boolean deleted;
        int likesCount;
        long createdAt;
        transient Set<String> likedBy = new HashSet<>();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                reply(exchange, 400, e.toString());
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The address RestApi is built on: http://127.0.0.1:port/api/v1/
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
    }

    /**
     * Adds a song as if shared earlier (createdAt in seconds) and returns its id.
     */
    public synchronized int addSong(String name, int likesCount, long createdAt, boolean deleted) {
        Song song = new Song();
        song.id = songs.size() + 1;
        song.name = name;
        song.midiNotes = "[]";
        song.likesCount = likesCount;
        song.createdAt = createdAt;
        song.deleted = deleted;
        songs.add(song);
        return song.id;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (path.length <= 1 && post) {
            JsonObject draft = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            int id = addSong(draft.get("name").getAsString(), 0, System.currentTimeMillis() / 1000, false);
            Song song = songs.get(id - 1);
            song.duration = draft.get("duration").getAsInt();
            song.midiNotes = draft.get("midiNotes").getAsString();
            reply(exchange, 200, gson.toJson(song));
        } else if (path.length <= 1) {
            String name = query.getOrDefault("name", "").toLowerCase(Locale.ROOT);
            List<Song> found = songs.stream().filter(s -> s.name.toLowerCase(Locale.ROOT).contains(name))
                    .collect(Collectors.toList());
            int perPage = Math.max(1, Integer.parseInt(query.getOrDefault("per-page", "20")));
            int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
            int from = Math.min(found.size(), (page - 1) * perPage);
            exchange.getResponseHeaders().add("X-Pagination-Page-Count", String.valueOf((found.size() + perPage - 1) / perPage));
            reply(exchange, 200, gson.toJson(found.subList(from, Math.min(found.size(), from + perPage))));
        } else if (path[1].equals("hot") || path[1].equals("new")) {
            Comparator<Song> order = path[1].equals("hot")
                    ? Comparator.comparingInt((Song s) -> s.likesCount).reversed()
                    : Comparator.comparingLong((Song s) -> s.createdAt).reversed();
            reply(exchange, 200, gson.toJson(songs.stream().sorted(order).limit(LIST_SIZE).collect(Collectors.toList())));
        } else {
            int id = Integer.parseInt(path[1]);
            if (id < 1 || id > songs.size()) {
                reply(exchange, 404, "{}");
                return;
            }
            Song song = songs.get(id - 1);
            if (post && path.length == 3 && path[2].equals("like") && song.likedBy.add(query.get("device-id"))) {
                song.likesCount++;
            }
            reply(exchange, 200, gson.toJson(song));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
