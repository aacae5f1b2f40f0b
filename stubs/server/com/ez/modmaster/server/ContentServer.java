/*
 * Stands in for the app's own server (the MinecraftAPI routes), which can't be had here. It runs on
 * loopback, reads its categories and items from data.json beside it, and works out every answer
 * from that data and the request: categories, paged items, search, the latest and trending
 * keywords from the searches it has received, device tokens it stores and deletes, and small
 * placeholder files and images for the items.
 */
package com.ez.modmaster.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class ContentServer {
  static final int PAGE_SIZE = 5;
  private static final int KEYWORD_COUNT = 10;

  private final JsonObject data;
  private final Gson gson = new Gson();
  private final List<String> searches = new ArrayList<>();
  private final Set<String> deviceTokens = new LinkedHashSet<>();
  private HttpServer server;

  public ContentServer(String dataFile) throws IOException {
    try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
      data = gson.fromJson(reader, JsonObject.class);
    }
  }

  /** Starts on the given loopback port (0 picks a free one) and returns the base URL. */
  public synchronized String start(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      try {
        handle(exchange);
      } catch (RuntimeException e) {
        send(exchange, 500, message("Server error: " + e.getMessage()));
      } finally {
        exchange.close();
      }
    });
    server.start();
    return url();
  }

  public synchronized void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public synchronized Set<String> deviceTokens() {
    return new LinkedHashSet<>(deviceTokens);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
    String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
    switch (path) {
      case "/api/v1/category": {
        JsonObject body = new JsonObject();
        body.add("data", data.get("categories"));
        send(exchange, 200, body);
        return;
      }
      case "/api/v1/items":
        items(exchange, query, base);
        return;
      case "/api/v1/list-search":
        search(exchange, query, base);
        return;
      case "/api/v1/list-new-search":
        send(exchange, 200, keywords(latestSearches()));
        return;
      case "/api/v1/list-trending":
        send(exchange, 200, keywords(trendingSearches()));
        return;
      case "/api/v1/device-token/create":
        createToken(exchange, query.get("device_token"));
        return;
      case "/api/v1/device-token/delete":
        deleteToken(exchange, query.get("token"));
        return;
      default:
        if (path.startsWith("/images/") && path.endsWith(".png")) {
          sendBytes(exchange, "image/png", png(path));
        } else if (path.startsWith("/files/") && knownFile(path.substring("/files/".length()))) {
          String name = path.substring("/files/".length());
          sendBytes(exchange, "application/octet-stream", name.endsWith(".png") ? png(name) : pack(name));
        } else {
          send(exchange, 404, message("Not found: " + path));
        }
    }
  }

  private void items(HttpExchange exchange, Map<String, String> query, String base) throws IOException {
    Integer subCategory = number(query.get("sub_category_id"));
    Integer page = number(query.get("page"));
    if (subCategory == null || page == null || page < 1) {
      send(exchange, 422, message("sub_category_id and page are required"));
      return;
    }
    if (subCategory == -1) {
      Integer category = number(query.get("category_id"));
      if (category == null || findCategory(category) == null) {
        send(exchange, 404, message("Category not found"));
        return;
      }
      send(exchange, 200, page(item -> item.get("category_id").getAsInt() == category, page, base));
    } else if (!subCategoryExists(subCategory)) {
      send(exchange, 404, message("Sub-category not found"));
    } else {
      send(exchange, 200, page(item -> item.get("sub_category_id").getAsInt() == subCategory, page, base));
    }
  }

  private void search(HttpExchange exchange, Map<String, String> query, String base) throws IOException {
    String text = query.getOrDefault("search_text", "").trim();
    Integer page = number(query.get("page"));
    if (text.isEmpty() || page == null || page < 1) {
      send(exchange, 422, message("search_text and page are required"));
      return;
    }
    if (page == 1) {
      synchronized (this) {
        searches.add(text.toLowerCase());
      }
    }
    String needle = text.toLowerCase();
    send(exchange, 200, page(item -> item.get("name").getAsString().toLowerCase().contains(needle), page, base));
  }

  private synchronized void createToken(HttpExchange exchange, String token) throws IOException {
    if (token == null || token.trim().isEmpty()) {
      send(exchange, 422, message("device_token is required"));
      return;
    }
    deviceTokens.add(token);
    send(exchange, 200, message("Device token saved"));
  }

  private synchronized void deleteToken(HttpExchange exchange, String token) throws IOException {
    if (token == null || !deviceTokens.remove(token)) {
      send(exchange, 404, message("Device token not found"));
      return;
    }
    send(exchange, 200, message("Device token deleted"));
  }

  private JsonObject page(Predicate<JsonObject> filter, int page, String base) {
    List<JsonObject> found = new ArrayList<>();
    for (JsonElement element : data.getAsJsonArray("items")) {
      if (filter.test(element.getAsJsonObject())) {
        found.add(element.getAsJsonObject());
      }
    }
    int lastPage = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    JsonArray items = new JsonArray();
    for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
      items.add(withUrls(found.get(i), base));
    }
    JsonObject paginate = new JsonObject();
    paginate.addProperty("current_page", page);
    paginate.addProperty("last_page", lastPage);
    JsonObject body = new JsonObject();
    body.add("data", items);
    body.add("paginate", paginate);
    return body;
  }

  /** The data keeps file names; the app gets URLs on this server. */
  private JsonObject withUrls(JsonObject item, String base) {
    JsonObject copy = item.deepCopy();
    JsonArray images = new JsonArray();
    for (JsonElement image : item.getAsJsonArray("image")) {
      images.add(base + "/images/" + image.getAsString());
    }
    copy.add("image", images);
    copy.addProperty("file", base + "/files/" + item.get("file").getAsString());
    return copy;
  }

  private synchronized List<String> latestSearches() {
    Set<String> latest = new LinkedHashSet<>();
    for (int i = searches.size() - 1; i >= 0 && latest.size() < KEYWORD_COUNT; i--) {
      latest.add(searches.get(i));
    }
    return new ArrayList<>(latest);
  }

  private synchronized List<String> trendingSearches() {
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = searches.size() - 1; i >= 0; i--) {
      counts.merge(searches.get(i), 1, Integer::sum);
    }
    List<String> trending = new ArrayList<>(counts.keySet());
    trending.sort((a, b) -> counts.get(b) - counts.get(a));
    return trending.subList(0, Math.min(KEYWORD_COUNT, trending.size()));
  }

  private JsonObject findCategory(int id) {
    for (JsonElement category : data.getAsJsonArray("categories")) {
      if (category.getAsJsonObject().get("id").getAsInt() == id) {
        return category.getAsJsonObject();
      }
    }
    return null;
  }

  private boolean subCategoryExists(int id) {
    for (JsonElement category : data.getAsJsonArray("categories")) {
      for (JsonElement sub : category.getAsJsonObject().getAsJsonArray("sub_category")) {
        if (sub.getAsJsonObject().get("id").getAsInt() == id) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean knownFile(String name) {
    for (JsonElement item : data.getAsJsonArray("items")) {
      if (item.getAsJsonObject().get("file").getAsString().equals(name)) {
        return true;
      }
    }
    return false;
  }

  private JsonObject keywords(List<String> keywords) {
    JsonObject body = new JsonObject();
    body.add("data", gson.toJsonTree(keywords));
    return body;
  }

  private static JsonObject message(String text) {
    JsonObject body = new JsonObject();
    body.addProperty("message", text);
    return body;
  }

  /** A 64 x 64 image of one colour, taken from the name. */
  private static byte[] png(String name) throws IOException {
    BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
    Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
    for (int x = 0; x < 64; x++) {
      for (int y = 0; y < 64; y++) {
        image.setRGB(x, y, color.getRGB());
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  /** A pack for the game: a zip that holds a manifest naming it. */
  private static byte[] pack(String name) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(out)) {
      zip.putNextEntry(new ZipEntry("manifest.json"));
      zip.write(("{\"format_version\":1,\"header\":{\"name\":\"" + name + "\"}}").getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    return out.toByteArray();
  }

  private static Integer number(String value) {
    try {
      return value == null ? null : Integer.valueOf(value);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  private static Map<String, String> query(String raw) throws IOException {
    Map<String, String> query = new HashMap<>();
    if (raw == null) {
      return query;
    }
    for (String pair : raw.split("&")) {
      int equals = pair.indexOf('=');
      if (equals > 0) {
        query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
      }
    }
    return query;
  }

  private void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    sendBytes(exchange, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
  }

  private static void sendBytes(HttpExchange exchange, String type, byte[] bytes) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    sendBytes(exchange, 200, bytes);
  }

  private static void sendBytes(HttpExchange exchange, int status, byte[] bytes) throws IOException {
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
