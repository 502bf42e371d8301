// Stand-in for TMDB's v3 web API (the real server can't be reached here): serves catalogue.json on 127.0.0.1, computing each answer from the catalogue and the request.
package tmdb;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.function.Predicate;

/**
 * Catalogue: {"movie":[..], "tv":[..], "person":{"301":{"name", "images":[[file_path, width, height]..]}..}}.
 * Entries hold TMDB's list fields plus "cast" ([[person id, character]..]), "videos" ([[key, name]..]) and,
 * for tv, "next_episode_date". A person's first image is their profile_path.
 */
public final class TmdbServer {
  private static final Gson GSON = new Gson();
  private final JsonObject catalogue;
  private final HttpServer http;

  private TmdbServer(int port) throws IOException {
    Path file = Paths.get(System.getProperty("tmdb.catalogue", "stubs/tmdb/catalogue.json"));
    catalogue = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    http.createContext("/", this::handle);
  }

  public static TmdbServer start(int port) throws IOException {
    TmdbServer server = new TmdbServer(port);
    server.http.start();
    return server;
  }

  public String baseUrl() { return "http://127.0.0.1:" + port() + "/3"; }

  public int port() { return http.getAddress().getPort(); }

  public void stop() { http.stop(0); }

  public static void main(String[] args) throws IOException {
    System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).baseUrl());
  }

  private void handle(HttpExchange ex) throws IOException {
    int status = 200;
    JsonObject answer;
    try {
      if (!ex.getRequestMethod().equals("GET")) {
        status = 405;
        answer = error(3, "Method not allowed: only GET is served.");
      } else {
        answer = route(ex.getRequestURI().getPath().split("/+"), query(ex.getRequestURI().getRawQuery()));
      }
    } catch (NoSuchElementException e) {
      status = 404;
      answer = error(34, "The resource you requested could not be found.");
    } catch (IllegalArgumentException | DateTimeException e) { // a bad page, number, date or sort_by
      status = 422;
      answer = error(5, "Invalid parameters: Your request parameters are incorrect.");
    }
    byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    ex.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static JsonObject error(int code, String message) {
    return obj("status_code", code, "status_message", message, "success", false);
  }

  private static Map<String, String> query(String raw) throws IOException {
    Map<String, String> q = new HashMap<>();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      String[] kv = pair.split("=", 2);
      q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
    }
    return q;
  }

  /** s is the path split on "/", e.g. ["", "3", "movie", "popular"]. */
  private JsonObject route(String[] s, Map<String, String> q) {
    if (s.length < 4 || s.length > 5 || !s[1].equals("3")) throw new NoSuchElementException();
    String kind = s[2], what = s[3], path = s.length == 5 ? kind + "/{id}/" + s[4] : kind + "/" + what;
    LocalDate today = LocalDate.parse(System.getProperty("tmdb.today", "2026-12-01"));
    String now = today.toString(), week = today.plusDays(7).toString();
    Comparator<JsonObject> popular = byNumber("popularity").reversed();
    switch (path) {
      case "movie/{id}/credits": case "tv/{id}/credits": return credits(find(kind, what));
      case "movie/{id}/videos": case "tv/{id}/videos": return videos(find(kind, what));
      case "person/{id}/images": return images(find(kind, what));
      case "movie/now_playing":
        return list(kind, e -> within(text(e, "release_date"), today.minusDays(45).toString(), now), popular, q);
      case "movie/upcoming": return list(kind, e -> text(e, "release_date").compareTo(now) > 0, byText("release_date"), q);
      case "tv/airing_today": return list(kind, e -> text(e, "next_episode_date").equals(now), popular, q);
      case "tv/on_the_air": return list(kind, e -> within(text(e, "next_episode_date"), now, week), popular, q);
      case "movie/popular": case "tv/popular": return list(kind, e -> true, popular, q);
      case "movie/top_rated": case "tv/top_rated":
        return list(kind, e -> number(e, "vote_count") > 0, byNumber("vote_average").reversed(), q);
      case "search/movie":
        String term = param(q, "query").trim().toLowerCase(Locale.ROOT);
        return list(what, e -> !term.isEmpty() && text(e, "title").toLowerCase(Locale.ROOT).contains(term), popular, q);
      case "discover/movie": case "discover/tv": return discover(what, q);
      default: throw new NoSuchElementException();
    }
  }

  private JsonObject discover(String kind, Map<String, String> q) {
    String dateKey = kind.equals("movie") ? "release_date" : "first_air_date";
    String prefix = kind.equals("movie") ? "primary_release_date" : dateKey;
    String from = day(param(q, prefix + ".gte"), ""), to = day(param(q, prefix + ".lte"), "~");
    Predicate<JsonObject> keep = e -> within(text(e, dateKey), from, to);
    for (String id : param(q, "with_genres").split(",")) { // comma: all of them
      if (!id.trim().isEmpty()) {
        JsonPrimitive genre = new JsonPrimitive(Long.parseLong(id.trim()));
        keep = keep.and(e -> e.getAsJsonArray("genre_ids").contains(genre));
      }
    }
    if (!param(q, "vote_average.gte").isEmpty()) {
      double min = Double.parseDouble(param(q, "vote_average.gte"));
      keep = keep.and(e -> number(e, "vote_average") >= min);
    }
    String sort = param(q, "sort_by").isEmpty() ? "popularity.desc" : param(q, "sort_by");
    String field = sort.replaceFirst("\\.(asc|desc)$", "");
    Comparator<JsonObject> order = field.equals("popularity") || field.equals("vote_average") ? byNumber(field)
        : field.equals(dateKey) || field.equals(prefix) ? byText(dateKey) : null;
    if (order == null || field.equals(sort)) throw new IllegalArgumentException("sort_by=" + sort);
    return list(kind, keep, sort.endsWith(".desc") ? order.reversed() : order, q);
  }

  private JsonObject credits(JsonObject entry) {
    JsonArray cast = new JsonArray();
    for (JsonElement role : entry.getAsJsonArray("cast")) {
      JsonElement id = role.getAsJsonArray().get(0);
      JsonObject p = catalogue.getAsJsonObject("person").getAsJsonObject(id.getAsString());
      cast.add(obj("id", id, "name", p.get("name"), "character", role.getAsJsonArray().get(1),
          "profile_path", p.getAsJsonArray("images").get(0).getAsJsonArray().get(0), "order", cast.size()));
    }
    return obj("id", entry.get("id"), "cast", cast);
  }

  private static JsonObject videos(JsonObject entry) {
    JsonArray results = new JsonArray();
    for (JsonElement v : entry.getAsJsonArray("videos")) {
      results.add(obj("id", "v" + entry.get("id") + "-" + (results.size() + 1), "key", v.getAsJsonArray().get(0),
          "name", v.getAsJsonArray().get(1), "site", "YouTube", "type", "Trailer"));
    }
    return obj("id", entry.get("id"), "results", results);
  }

  private static JsonObject images(JsonObject person) {
    JsonArray profiles = new JsonArray();
    for (JsonElement i : person.getAsJsonArray("images")) {
      JsonArray img = i.getAsJsonArray();
      double ratio = img.get(1).getAsDouble() / img.get(2).getAsDouble();
      profiles.add(obj("file_path", img.get(0), "width", img.get(1), "height", img.get(2),
          "aspect_ratio", Math.round(ratio * 1000) / 1000.0));
    }
    return obj("id", person.get("id"), "profiles", profiles);
  }

  /** The movie, show or person with this id (a person gets its "id" added), else NoSuchElementException. */
  private JsonObject find(String kind, String id) {
    if (kind.equals("person")) {
      JsonObject person = catalogue.getAsJsonObject("person").getAsJsonObject(id);
      if (person == null) throw new NoSuchElementException();
      person = person.deepCopy();
      person.addProperty("id", Long.parseLong(id));
      return person;
    }
    for (JsonElement e : catalogue.getAsJsonArray(kind)) {
      if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
    }
    throw new NoSuchElementException();
  }

  /** TMDB's page shape, 20 results a page, internal fields dropped; a page past the end has no results. */
  private JsonObject list(String kind, Predicate<JsonObject> keep, Comparator<JsonObject> order, Map<String, String> q) {
    List<JsonObject> all = new ArrayList<>();
    for (JsonElement e : catalogue.getAsJsonArray(kind)) if (keep.test(e.getAsJsonObject())) all.add(e.getAsJsonObject());
    all.sort(order);
    int page = Integer.parseInt(param(q, "page").isEmpty() ? "1" : param(q, "page"));
    if (page < 1 || page > 500) throw new IllegalArgumentException("page=" + page);
    JsonArray results = new JsonArray();
    for (JsonObject e : all.subList(Math.min(all.size(), page * 20 - 20), Math.min(all.size(), page * 20))) {
      JsonObject item = e.deepCopy();
      for (String key : new String[] {"cast", "videos", "next_episode_date"}) item.remove(key);
      results.add(item);
    }
    int pages = Math.max(1, (all.size() + 19) / 20);
    return obj("page", page, "results", results, "total_pages", pages, "total_results", all.size());
  }

  /** A JSON object from alternating keys and values. */
  private static JsonObject obj(Object... keysAndValues) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
    return o;
  }

  private static String param(Map<String, String> q, String name) { return q.containsKey(name) ? q.get(name) : ""; }

  /** The field as a string, "" when absent or null; yyyy-MM-dd dates then compare as strings. */
  private static String text(JsonObject e, String key) {
    JsonElement v = e.get(key);
    return v == null || v.isJsonNull() ? "" : v.getAsString();
  }

  private static double number(JsonObject e, String key) { return e.get(key).getAsDouble(); }

  /** A checked yyyy-MM-dd date, or orElse for "" ("" sorts before every date, "~" after). */
  private static String day(String date, String orElse) { return date.isEmpty() ? orElse : LocalDate.parse(date).toString(); }

  private static boolean within(String date, String from, String to) { return date.compareTo(from) >= 0 && date.compareTo(to) <= 0; }

  private static Comparator<JsonObject> byNumber(String key) { return Comparator.comparingDouble(e -> number(e, key)); }

  private static Comparator<JsonObject> byText(String key) { return Comparator.comparing(e -> text(e, key)); }
}
