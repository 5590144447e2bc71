/*
 * Serves JSON on localhost under /api/v0/ from one parsed data object, and keeps the stored tasks
 * in memory. A matching username and password returns a random UUID auth code mapped to that
 * username. Every call except tests must send that code in the Authorization header, or it is
 * refused. The task list gives that collector's tasks for the requested collectionDate. A status
 * update writes into the stored task, so later lists and task() show it. Refusals still answer 200
 * with result "failure", unknown paths answer 404, and malformed bodies answer 400.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the calls the app makes, from the collectors, catalogue and
 * tasks of a data file (stubs/backend-data.json). Sign-in hands out a fresh auth code, which later
 * calls send in the Authorization header; a status update is stored on the task, so the next list
 * shows it.
 */
public class Backend {

    private final JsonObject data;
    private final Map<String, String> collectorByAuthCode = new HashMap<>();
    private final HttpServer server;

    public Backend(JsonObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/v0/", this::handle);
    }

    /** Arguments: port (18080, where R.string.api_endpoint points) and data file. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/backend-data.json");
        new Backend(JsonParser.parseString(Files.readString(file)).getAsJsonObject(), port).start();
        System.out.println("Backend stand-in listening on http://localhost:" + port);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored task with this id, or null. */
    public synchronized JsonObject task(String taskId) {
        for (JsonElement task : data.getAsJsonArray("tasks")) {
            if (task.getAsJsonObject().get("taskId").getAsString().equals(taskId)) {
                return task.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonElement reply;
        try {
            if (path.equals("/api/v0/tests")) {
                reply = data.getAsJsonArray("tests");
            } else {
                JsonObject body = JsonParser.parseString(new String(
                        exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                String collector = collectorByAuthCode.get(exchange.getRequestHeaders().getFirst("Authorization"));
                if (path.equals("/api/v0/login")) {
                    reply = login(body.get("username").getAsString(), body.get("password").getAsString());
                } else if (collector == null) {
                    reply = refusal("Your session has expired, please sign in again");
                } else if (path.equals("/api/v0/phleboTasks")) {
                    reply = tasks(collector, body.get("date").getAsString());
                } else if (path.equals("/api/v0/phleboTaskStatus")) {
                    reply = updateStatus(collector, body);
                } else {
                    send(exchange, 404, refusal("Unknown call " + path));
                    return;
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, refusal("Bad request: " + e.getMessage()));
            return;
        }
        send(exchange, 200, reply);
    }

    private JsonObject login(String username, String password) {
        for (JsonElement element : data.getAsJsonArray("collectors")) {
            JsonObject collector = element.getAsJsonObject();
            if (collector.get("username").getAsString().equals(username)
                    && collector.get("password").getAsString().equals(password)) {
                String authCode = UUID.randomUUID().toString();
                collectorByAuthCode.put(authCode, username);
                JsonObject reply = success();
                reply.addProperty("auth_code", authCode);
                return reply;
            }
        }
        return refusal("Wrong username or password");
    }

    private JsonObject tasks(String collector, String date) {
        JsonArray collections = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (task.get("collector").getAsString().equals(collector)
                    && task.get("collectionDate").getAsString().equals(date)) {
                collections.add(task);
            }
        }
        JsonObject reply = success();
        reply.add("collections", collections);
        return reply;
    }

    private JsonObject updateStatus(String collector, JsonObject body) {
        JsonObject task = task(body.get("taskId").getAsString());
        if (task == null || !task.get("collector").getAsString().equals(collector)
                || !task.get("orderId").equals(body.get("orderId"))) {
            return refusal("Unknown task");
        }
        task.add("taskStatus", body.get("taskStatus"));
        if (body.has("cancellationReason")) {
            task.add("cancellationReason", body.get("cancellationReason"));
        }
        JsonObject reply = success();
        reply.add("taskUpdated", task.get("taskStatus"));
        return reply;
    }

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "success");
        return reply;
    }

    private static JsonObject refusal(String reason) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "failure");
        reply.addProperty("reason", reason);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, JsonElement reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
