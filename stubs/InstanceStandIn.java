// Stand-in for a platform instance, which cannot be had here. It is used for trying and testing
// load mode: a small HTTP server that keeps in memory, per tenant, what the loader sends it.
// Start: java -cp target/dmd-to-json.jar stubs/InstanceStandIn.java <port>
package com.company;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves POST requests on /api/<service>/<operation> and keeps everything in memory, per tenant,
 * so a restart empties the store. Each request runs under one lock. A create or an import stores
 * an object under its type and id, so a second object with the same pair replaces the first. A get
 * returns the stored objects of that tenant and service, filtered by the query's ids and types.
 */
public class InstanceStandIn {

    // service -> {body member of a create, collection name of a get}
    private static final Map<String, String[]> SERVICES = Map.of(
            "entitymodelservice", new String[]{"entityModel", "entityModels"},
            "entityservice", new String[]{"entity", "entities"},
            "configurationservice", new String[]{"configObject", "configObjects"});

    // tenant -> service -> "type id" -> object, kept in the order stored
    private final Map<String, Map<String, Map<String, JsonObject>>> store = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Instance stand-in listening on http://localhost:" + server.getAddress().getPort());
    }

    /** Starts a stand-in with an empty store on 127.0.0.1; port 0 takes any free port. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        InstanceStandIn standIn = new InstanceStandIn();
        server.createContext("/", standIn::handle);
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, error("only POST is served"));
                return;
            }
            if (parts.length != 4 || !parts[1].equals("api")) {
                answer(exchange, 404, error("unknown path " + exchange.getRequestURI().getPath()));
                return;
            }
            String tenant = exchange.getRequestHeaders().getFirst("x-rdp-tenantid");
            if (tenant == null || tenant.isEmpty()) {
                answer(exchange, 400, error("missing x-rdp-tenantid header"));
                return;
            }
            String service = parts[2];
            String operation = parts[3];
            JsonObject body;
            try (JsonReader reader = Json.createReader(new StringReader(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))) {
                body = reader.readObject();
            }

            if (service.equals("rsconnectservice") && operation.equals("import")) {
                // The blob is the Base64 of a JSON array of entities.
                String json = new String(Base64.getDecoder().decode(body.getString("blob").trim()), StandardCharsets.UTF_8);
                JsonArray entities;
                try (JsonReader reader = Json.createReader(new StringReader(json))) {
                    entities = reader.readArray();
                }
                List<JsonObject> objects = new ArrayList<>();
                for (JsonValue entity : entities) {
                    objects.add(checked(entity.asJsonObject()));
                }
                objects.forEach(o -> put(tenant, "entityservice", o));
                answer(exchange, 200, success().add("count", objects.size()).build());
            } else if (SERVICES.containsKey(service) && operation.equals("create")) {
                JsonObject object = checked(body.getJsonObject(SERVICES.get(service)[0]));
                put(tenant, service, object);
                answer(exchange, 200, success().add("id", object.getString("id")).build());
            } else if (SERVICES.containsKey(service) && operation.equals("get")) {
                answer(exchange, 200, get(tenant, service, body));
            } else {
                answer(exchange, 404, error("unknown path " + exchange.getRequestURI().getPath()));
            }
        } catch (RuntimeException e) {
            // bad JSON, a missing member, bad Base64
            answer(exchange, 400, error("bad request: " + e));
        }
    }

    // An object must carry a string id and type to be stored.
    private static JsonObject checked(JsonObject object) {
        if (object == null) {
            throw new IllegalArgumentException("no object in the body");
        }
        object.getString("id");
        object.getString("type");
        return object;
    }

    private void put(String tenant, String service, JsonObject object) {
        String type = object.getString("type");
        String id = object.getString("id");
        store.computeIfAbsent(tenant, t -> new HashMap<>())
                .computeIfAbsent(service, s -> new LinkedHashMap<>())
                .put(type + " " + id, object);
        System.out.println("stored " + tenant + " " + service + " " + type + " " + id);
    }

    // Matches params.query: id or ids, and filters.typesCriterion; an absent criterion matches all.
    private JsonObject get(String tenant, String service, JsonObject body) {
        JsonObject query = body.getJsonObject("params").getJsonObject("query");
        List<String> ids = new ArrayList<>();
        if (query.containsKey("id")) {
            ids.add(query.getString("id"));
        }
        if (query.containsKey("ids")) {
            query.getJsonArray("ids").getValuesAs(JsonString.class).forEach(s -> ids.add(s.getString()));
        }
        List<String> types = new ArrayList<>();
        JsonObject filters = query.getJsonObject("filters");
        if (filters != null && filters.containsKey("typesCriterion")) {
            filters.getJsonArray("typesCriterion").getValuesAs(JsonString.class).forEach(s -> types.add(s.getString()));
        }
        JsonArrayBuilder found = Json.createArrayBuilder();
        store.getOrDefault(tenant, Map.of()).getOrDefault(service, Map.of()).values().stream()
                .filter(o -> ids.isEmpty() || ids.contains(o.getString("id")))
                .filter(o -> types.isEmpty() || types.contains(o.getString("type")))
                .forEach(found::add);
        return success().add(SERVICES.get(service)[1], found).build();
    }

    private static JsonObjectBuilder success() {
        return Json.createObjectBuilder().add("status", "success");
    }

    private static JsonObject error(String message) {
        return Json.createObjectBuilder().add("status", "error").add("msg", message).build();
    }

    // Every answer is wrapped as {"response": {...}}.
    private static void answer(HttpExchange exchange, int status, JsonObject response) throws IOException {
        byte[] bytes = Json.createObjectBuilder().add("response", response).build().toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("content-type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
