/*
 * Builds an in-memory copy of the cloud data when constructed, then serves it over loopback HTTP
 * until stop is called. The seed step expands each message series into count copies taken 7
 * minutes apart on the same day, numbers them with ids from 1 upward, and points their image and
 * video links at the same port. Each request's path picks a function from the routes map, and
 * handle runs that function while holding a lock on the server object. handle wraps the function's
 * result as data, or turns a thrown Failure or other runtime error into an error code, and always
 * sends HTTP status 200. The list routes share text, number, slice and page to read required
 * fields and to cut results into pages.
 */
package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's cloud API (the service behind HttpClient.api), which can't be had here. A
 * small HTTP server on 127.0.0.1 with an in-memory store seeded from cloud-data.json: devices, their
 * warning messages (days given relative to today), message tags and cloud orders. Every request is a
 * POST with a JSON body, every answer {code, msg, data}; code "0" is success. A message's etype is
 * its kind; etype 1 stands for all kinds.
 */
public class CloudServer {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final List<JsonObject> devices = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> tags = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, Function<JsonObject, Object>> routes = new HashMap<>();

    /** Starts the stand-in on 127.0.0.1:port with a fresh copy of the seed data file on the class path. */
    public static CloudServer start(int port, String dataResource) throws IOException {
        return new CloudServer(port, dataResource);
    }

    private CloudServer(int port, String dataResource) throws IOException {
        seed(port, dataResource);
        routes.put("/message/warnDevs", this::warnDevs);
        routes.put("/message/list", this::messageList);
        routes.put("/message/days", this::messageDays);
        routes.put("/message/delete", this::delete);
        routes.put("/message/withTags", this::messagesWithTags);
        routes.put("/message/count", body -> messagesOf(body).size());
        routes.put("/device/list", body -> devices);
        routes.put("/device/tags", this::deviceTags);
        routes.put("/order/list", this::orderList);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void seed(int port, String dataResource) throws IOException {
        String media = "http://127.0.0.1:" + port + "/media/";
        JsonObject data;
        try (InputStreamReader reader = new InputStreamReader(
                CloudServer.class.getResourceAsStream(dataResource), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        data.getAsJsonArray("devices").forEach(d -> devices.add(d.getAsJsonObject()));
        data.getAsJsonArray("tags").forEach(t -> tags.add(t.getAsJsonObject()));
        data.getAsJsonArray("orders").forEach(o -> orders.add(o.getAsJsonObject()));
        int id = 0;
        for (JsonElement element : data.getAsJsonArray("messages")) {
            JsonObject series = element.getAsJsonObject();
            LocalDate day = LocalDate.now().minusDays(series.get("daysAgo").getAsInt());
            LocalTime time = LocalTime.parse(series.get("time").getAsString());
            int count = series.has("count") ? series.get("count").getAsInt() : 1;
            for (int i = 0; i < count; i++) {
                LocalTime at = time.plusMinutes(7L * i);
                JsonObject message = series.deepCopy();
                message.remove("daysAgo");
                message.remove("count");
                message.addProperty("id", String.valueOf(++id));
                message.addProperty("msgDate", day.toString());
                message.addProperty("time", String.valueOf(day.atTime(at).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
                message.addProperty("devName", device(series.get("did").getAsString()).get("devName").getAsString());
                message.addProperty("imgPath", media + id + ".jpg");
                message.addProperty("videoUrl", message.has("video") && message.get("video").getAsBoolean() ? media + id + ".mp4" : "");
                message.remove("video");
                messages.add(message);
            }
        }
    }

    private JsonObject device(String did) {
        return devices.stream().filter(d -> d.get("did").getAsString().equals(did)).findFirst().orElse(null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Function<JsonObject, Object> route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) throw new Failure("404", "no such endpoint");
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            Object data;
            synchronized (this) {
                data = route.apply(body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            }
            answer.put("code", "0");
            answer.put("msg", "");
            answer.put("data", data);
        } catch (Failure failure) {
            answer.put("code", failure.code);
            answer.put("msg", failure.getMessage());
        } catch (RuntimeException e) {
            answer.put("code", "400");
            answer.put("msg", "bad request: " + e.getMessage());
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static String text(JsonObject body, String key) {
        if (!body.has(key) || body.get(key).isJsonNull() || body.get(key).getAsString().isEmpty()) {
            throw new Failure("400", key + " is required");
        }
        return body.get(key).getAsString();
    }

    private static int number(JsonObject body, String key, int otherwise) {
        return body.has(key) ? Integer.parseInt(body.get(key).getAsString()) : otherwise;
    }

    private static long time(JsonObject message) {
        return Long.parseLong(message.get("time").getAsString());
    }

    /** One page (1-based) of list. */
    private static <T> List<T> slice(JsonObject body, List<T> list) {
        int page = number(body, "page", 1);
        int count = number(body, "count", 10);
        return list.subList(Math.min(list.size(), (page - 1) * count), Math.min(list.size(), page * count));
    }

    /** One page of list, with the total. */
    private static Map<String, Object> page(JsonObject body, List<?> list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", list.size());
        data.put("list", slice(body, list));
        return data;
    }

    /** Devices that have warnings, each with its newest warning time, newest first. */
    private Object warnDevs(JsonObject body) {
        Map<String, Long> newest = new HashMap<>();
        messages.forEach(m -> newest.merge(m.get("did").getAsString(), time(m), Math::max));
        List<Map<String, String>> list = newest.entrySet().stream()
                .sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                .map(e -> Map.of("did", e.getKey(), "devName", device(e.getKey()).get("devName").getAsString(),
                        "warnTime", String.valueOf(e.getValue())))
                .collect(Collectors.toList());
        return page(body, list);
    }

    private List<JsonObject> messagesOf(JsonObject body) {
        String did = text(body, "did");
        String day = text(body, "day");
        return messages.stream()
                .filter(m -> m.get("did").getAsString().equals(did) && m.get("msgDate").getAsString().equals(day))
                .sorted(Comparator.comparingLong(CloudServer::time).reversed())
                .collect(Collectors.toList());
    }

    /** A device's messages of one day, newest first, a page at a time. */
    private Object messageList(JsonObject body) {
        return page(body, messagesOf(body));
    }

    /** The days on which a device has messages, in one month ("yyyy-MM") or in all. */
    private Object messageDays(JsonObject body) {
        String did = text(body, "did");
        String month = body.has("month") ? body.get("month").getAsString() : "";
        return messages.stream()
                .filter(m -> m.get("did").getAsString().equals(did) && m.get("msgDate").getAsString().startsWith(month))
                .map(m -> m.get("msgDate").getAsString())
                .collect(Collectors.toCollection(TreeSet::new)).stream()
                .map(day -> Map.of("msgDate", day))
                .collect(Collectors.toList());
    }

    /** A device's messages of one day whose etype is one of types (all for none, or for 1). */
    private Object messagesWithTags(JsonObject body) {
        List<Integer> types = new ArrayList<>();
        if (body.has("types")) body.getAsJsonArray("types").forEach(t -> types.add(t.getAsInt()));
        return slice(body, messagesOf(body).stream()
                .filter(m -> types.isEmpty() || types.contains(1) || types.contains(m.get("etype").getAsInt()))
                .collect(Collectors.toList()));
    }

    private Object deviceTags(JsonObject body) {
        String did = text(body, "did");
        return Map.of("did", did, "list", tags.stream()
                .filter(t -> t.get("did").getAsString().equals(did)).collect(Collectors.toList()));
    }

    /** A device's cloud orders of one state, and the device's cloud type. */
    private Object orderList(JsonObject body) {
        String did = text(body, "did");
        String state = text(body, "state");
        JsonObject device = device(did);
        if (device == null) throw new Failure("404", "no such device");
        return Map.of("cloudType", device.get("cloudType").getAsInt(), "list", orders.stream()
                .filter(o -> o.get("did").getAsString().equals(did) && o.get("state").getAsString().equals(state))
                .collect(Collectors.toList()));
    }

    /** Deletes the messages with the given ids, or every message of the given devices. */
    private Object delete(JsonObject body) {
        List<String> dids = body.has("dids") ? Arrays.asList(text(body, "dids").split(",")) : List.of();
        List<String> ids = body.has("ids") ? Arrays.asList(text(body, "ids").split(",")) : List.of();
        if (dids.isEmpty() && ids.isEmpty()) throw new Failure("400", "dids or ids is required");
        int before = messages.size();
        messages.removeIf(m -> dids.contains(m.get("did").getAsString()) || ids.contains(m.get("id").getAsString()));
        return Map.of("deleted", before - messages.size());
    }
}
