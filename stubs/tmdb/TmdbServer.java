// Stand-in for TMDB's v3 web API (the real server can't be reached here): answers from catalogue.json on 127.0.0.1.
// Set as Java's http proxy, it also stands in for TMDB's image host and YouTube's thumbnail host: placeholder PNGs.
package tmdb;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Catalogue: {"movie":[..], "tv":[..], "person":[{"id", "name", "images":[[path, width, height]..]}..]}; movies and
 * shows are TMDB list items plus "cast" [[person id, character]..], "videos" [[key, name]..], (tv) "next_episode_date".
 */
public final class TmdbServer {
    private static final Gson GSON = new Gson();
    private JsonObject catalogue;
    private HttpServer http;
    /**
     * Placeholder kind (poster, backdrop, person, thumbnail) by host plus file path or "/" video key.
     */
    private final Map<String, String> images = new HashMap<>();

    public static TmdbServer start(int port) throws IOException {
        TmdbServer s = new TmdbServer();
        byte[] json = Files.readAllBytes(Paths.get(System.getProperty("tmdb.catalogue", "stubs/tmdb/catalogue.json")));
        s.catalogue = JsonParser.parseString(new String(json, "UTF-8")).getAsJsonObject();
        Stream.concat(s.entries("movie"), s.entries("tv")).forEach(e -> {
            s.images.put("image.tmdb.org" + text(e, "poster_path"), "poster");
            s.images.put("image.tmdb.org" + text(e, "backdrop_path"), "backdrop");
            e.getAsJsonArray("videos").forEach(v -> s.images.put("img.youtube.com/" + key(v), "thumbnail"));
        });
        s.entries("person").forEach(p -> p.getAsJsonArray("images")
                .forEach(i -> s.images.put("image.tmdb.org" + key(i), "person")));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/3";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestURI().getHost());
        if (host.equals("image.tmdb.org") || host.equals("img.youtube.com")) {
            image(ex, host);
            return;
        }
        int status = 405;
        JsonObject answer = error(3, "Method not allowed.");
        try {
            if (ex.getRequestMethod().equals("GET")) {
                // The api_key and language parameters are never checked, unlike TMDB, which
                // answers 401 with status_code 7 when the key is missing or invalid.
                answer = route(ex.getRequestURI().getPath().split("/+"), query(ex.getRequestURI().getRawQuery()));
                status = 200;
            }
        } catch (NoSuchElementException e) {
            status = 404;
            answer = error(34, "The resource you requested could not be found.");
        } catch (IllegalArgumentException e) { // a bad page, number or sort_by
            status = 422;
            answer = error(5, "Invalid parameters: Your request parameters are incorrect.");
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /**
     * /t/p/<size><file path> or /vi/<key>/<name>.jpg: the placeholder of the catalogue's image or video, else 404.
     */
    private void image(HttpExchange ex, String host) throws IOException {
        Matcher m = Pattern.compile(host.equals("img.youtube.com") ? "/vi(/[^/]+)/[^/]+\\.jpg" : "/t/p/\\w+(/[^/]+)")
                .matcher(ex.getRequestURI().getPath());
        String kind = m.matches() ? images.get(host + m.group(1)) : null;
        if (kind == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            byte[] png = Files.readAllBytes(Paths.get("stubs/tmdb", kind + ".png"));
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
        }
        ex.close();
    }

    /**
     * The first item of a catalogue tuple: a video's key or an image's path.
     */
    private static String key(JsonElement tuple) {
        return tuple.getAsJsonArray().get(0).getAsString();
    }

    private static JsonObject error(int code, String message) {
        return obj("status_code", code, "status_message", message, "success", false);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && !kv[1].isEmpty()) {
                q.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return q;
    }

    /**
     * s: ["", "3", kind, what] or [.., what, sub].
     */
    private JsonObject route(String[] s, Map<String, String> q) {
        if (s.length < 4 || s.length > 5 || !s[1].equals("3")) {
            throw new NoSuchElementException();
        }
        String kind = s[2];
        String what = s[3];
        String path = s.length == 5 ? kind + "/{id}/" + s[4] : kind + "/" + what;
        LocalDate today = LocalDate.parse(System.getProperty("tmdb.today", "2026-12-01"));
        String now = today.toString();
        String week = today.plusDays(7).toString();
        String past = today.minusDays(45).toString();
        Comparator<JsonObject> popular = by("popularity").reversed();
        switch (path) {
            case "movie/{id}/credits":
            case "tv/{id}/credits":
                // Only a cast list is sent, unlike TMDB's credits answer, which also carries a
                // crew array.
                return rows(find(kind, what), "cast", "cast", (role, i) -> {
                    JsonObject p = find("person", role.get(0).getAsString()); // profile_path: their first image
                    return obj("id", p.get("id"), "name", p.get("name"), "character", role.get(1), "order", i,
                            "profile_path", p.getAsJsonArray("images").get(0).getAsJsonArray().get(0));
                });
            case "movie/{id}/videos":
            case "tv/{id}/videos": // a video's key doubles as its id
                // Site and type are fixed to YouTube and Trailer for every video, where TMDB gives
                // each video's own site and type along with further fields.
                return rows(find(kind, what), "videos", "results", (v, i) -> obj("id", v.get(0), "key", v.get(0),
                        "name", v.get(1), "site", "YouTube", "type", "Trailer"));
            case "person/{id}/images":
                return rows(find(kind, what), "images", "profiles", (m, i) -> obj("file_path", m.get(0),
                        "width", m.get(1), "height", m.get(2), "aspect_ratio",
                        Math.round(m.get(1).getAsDouble() * 1e3 / m.get(2).getAsInt()) / 1e3));
            case "movie/now_playing":
                // No dates object holding the window's minimum and maximum is added, which TMDB
                // sends with now_playing and upcoming lists.
                return list(kind, e -> within(text(e, "release_date"), past, now), popular, q);
            case "movie/upcoming":
                return list(kind, e -> text(e, "release_date").compareTo(now) > 0, by("release_date"), q);
            case "tv/airing_today":
                return list(kind, e -> text(e, "next_episode_date").equals(now), popular, q);
            case "tv/on_the_air":
                return list(kind, e -> within(text(e, "next_episode_date"), now, week), popular, q);
            case "movie/popular":
            case "tv/popular":
                return list(kind, e -> true, popular, q);
            case "movie/top_rated":
            case "tv/top_rated":
                return list(kind, e -> e.get("vote_count").getAsInt() > 0, by("vote_average").reversed(), q);
            case "search/movie":
                String term = q.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
                return list(what, e -> !term.isEmpty() && text(e, "title").toLowerCase(Locale.ROOT).contains(term),
                        popular, q);
            case "discover/movie":
            case "discover/tv":
                return discover(what, q);
            default:
                throw new NoSuchElementException();
        }
    }

    private JsonObject discover(String kind, Map<String, String> q) {
        boolean movie = kind.equals("movie");
        String dateKey = movie ? "release_date" : "first_air_date";
        String prefix = movie ? "primary_" + dateKey : dateKey;
        String from = q.getOrDefault(prefix + ".gte", "");
        String to = q.getOrDefault(prefix + ".lte", "~"); // "~" > any date
        Predicate<JsonObject> keep = e -> within(text(e, dateKey), from, to);
        // Ids are split on commas only, and all must match. TMDB also takes ids joined by a pipe
        // to mean any of them, which here fails Long.valueOf and gives 422.
        for (String id : q.containsKey("with_genres") ? q.get("with_genres").split(",") : new String[0]) {
            JsonPrimitive genre = new JsonPrimitive(Long.valueOf(id.trim()));
            keep = keep.and(e -> e.getAsJsonArray("genre_ids").contains(genre)); // all of them
        }
        double min = Double.parseDouble(q.getOrDefault("vote_average.gte", "0"));
        keep = keep.and(e -> e.get("vote_average").getAsDouble() >= min);
        String sort = q.getOrDefault("sort_by", "popularity.desc");
        String field = sort.replaceFirst("\\.(asc|desc)$", "").replace(prefix, dateKey);
        if (sort.equals(field) || !field.matches("popularity|vote_average|" + dateKey)) {
            throw new IllegalArgumentException(sort);
        }
        return list(kind, keep, sort.endsWith(".desc") ? by(field).reversed() : by(field), q);
    }

    /**
     * {"id": entry's id, name: [row(tuple, index) for each tuple of entry[source]]}.
     */
    private static JsonObject rows(JsonObject entry, String source, String name,
            BiFunction<JsonArray, Integer, JsonObject> row) {
        JsonArray out = new JsonArray();
        for (JsonElement tuple : entry.getAsJsonArray(source)) {
            out.add(row.apply(tuple.getAsJsonArray(), out.size()));
        }
        return obj("id", entry.get("id"), name, out);
    }

    private JsonObject find(String kind, String id) {
        return entries(kind).filter(e -> e.get("id").getAsString().equals(id)).findFirst().get();
    }

    private Stream<JsonObject> entries(String kind) {
        return catalogue.getAsJsonArray(kind).asList().stream().map(JsonElement::getAsJsonObject);
    }

    /**
     * TMDB's page shape: 20 results a page, internal fields dropped.
     */
    private JsonObject list(String kind, Predicate<JsonObject> keep, Comparator<JsonObject> order,
            Map<String, String> q) {
        List<JsonObject> all = entries(kind).filter(keep).sorted(order).collect(Collectors.toList());
        // Any page from 1 up is accepted, and one past the last gives empty results, while a page
        // below 1 gives status_code 5. TMDB answers status_code 22 for pages outside 1 to 500.
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        JsonArray results = new JsonArray(); // skip() throws for a page below 1
        all.stream().skip(page * 20L - 20).limit(20).map(JsonObject::deepCopy).forEach(item -> {
            Stream.of("cast", "videos", "next_episode_date").forEach(item::remove);
            results.add(item);
        });
        int size = all.size();
        return obj("page", page, "results", results, "total_pages", Math.max(1, (size + 19) / 20),
                "total_results", size);
    }

    /**
     * A JSON object from key, value, key, value..
     */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    /**
     * "" when absent or null; yyyy-MM-dd dates compare as strings.
     */
    private static String text(JsonObject e, String key) {
        return e.has(key) && !e.get(key).isJsonNull() ? e.get(key).getAsString() : "";
    }

    private static boolean within(String date, String from, String to) {
        return date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
    }

    /**
     * Ascending by a number or a date.
     */
    private static Comparator<JsonObject> by(String key) {
        return key.endsWith("date") ? Comparator.comparing(e -> text(e, key))
                : Comparator.comparingDouble(e -> e.get(key).getAsDouble());
    }
}
