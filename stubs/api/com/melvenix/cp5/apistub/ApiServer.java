/*
 * Stand-in for the services API server (not the real one, which can't be had here): a small HTTP
 * server on this machine that answers accounts.get_settings, common.get_list, resources.search and
 * resources.pullWithServiceDetails from its own data file (stubs/api/data.json), in the shapes the
 * app's model classes read. Searches are really filtered, sorted, paged and counted.
 *
 * Standalone: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=com.melvenix.cp5.apistub.ApiServer [-Dexec.args="PORT DATAFILE"]
 */
package com.melvenix.cp5.apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {
    public static final int DEFAULT_PORT = 8211;
    public static final String DEFAULT_DATA = "stubs/api/data.json";

    private final JsonObject data;
    private final HttpServer server;
    private final AtomicInteger searchHistoryIds = new AtomicInteger(1000);

    public ApiServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api", this::handle);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new ApiServer(port, args.length > 1 ? args[1] : DEFAULT_DATA).start();
        System.out.println("Services API stand-in listening on http://localhost:" + port + "/api");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        String method = params.getOrDefault("method", "");
        int status = 200;
        JsonObject answer = new JsonObject();
        if (!params.containsKey("key")) {
            status = 403;
            answer.addProperty("error", "missing key");
        } else if (method.equals("accounts.get_settings")) {
            answer.add("settings", data.get("settings"));
        } else if (method.equals("common.get_list")) {
            JsonObject searches = new JsonObject();
            for (JsonElement search : data.getAsJsonArray("searches")) {
                searches.add(search.getAsJsonObject().get("id").getAsString(), search);
            }
            answer.add("searches", searches);
        } else if (method.equals("resources.search")) {
            answer.add("resources", search(params));
        } else if (method.equals("resources.pullWithServiceDetails")) {
            JsonObject resource = findResource(params.get("id"));
            if (resource == null) {
                status = 404;
                answer.addProperty("error", "no resource with id " + params.get("id"));
            } else {
                answer.add("resource", resource);
            }
        } else {
            status = 400;
            answer.addProperty("error", "unknown method " + method);
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private JsonObject findResource(String id) {
        for (JsonElement resource : data.getAsJsonArray("resources")) {
            if (resource.getAsJsonObject().get("id").getAsString().equals(id)) return resource.getAsJsonObject();
        }
        return null;
    }

    private JsonObject search(Map<String, String> params) {
        List<String> required = new ArrayList<>(), excluded = new ArrayList<>(), any = new ArrayList<>();
        for (String term : params.getOrDefault("query", "").toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (term.startsWith("+") && term.length() > 1) required.add(term.substring(1));
            else if (term.startsWith("-") && term.length() > 1) excluded.add(term.substring(1));
            else if (!term.isEmpty() && !term.equals("+") && !term.equals("-")) any.add(term);
        }
        boolean byDistance = "true".equals(params.get("sort_by_distance"));
        double refLat = Double.parseDouble(params.getOrDefault("ref_latitude", "0"));
        double refLng = Double.parseDouble(params.getOrDefault("ref_longitude", "0"));

        List<JsonObject> matches = new ArrayList<>();
        Map<JsonObject, Double> order = new IdentityHashMap<>();
        for (JsonElement element : data.getAsJsonArray("resources")) {
            JsonObject resource = element.getAsJsonObject();
            String text = (str(resource, "name") + " " + str(resource, "description") + " " + serviceNames(resource))
                    .toLowerCase(Locale.ROOT);
            if (!required.stream().allMatch(text::contains) || excluded.stream().anyMatch(text::contains)) continue;
            long anyHits = any.stream().filter(text::contains).count();
            if (!any.isEmpty() && anyHits == 0) continue;
            if (!matchesWhere(resource, params)) continue;
            matches.add(resource);
            if (byDistance) {
                order.put(resource, distance(refLat, refLng, num(resource, "latitude"), num(resource, "longitude")));
            } else {
                String name = str(resource, "name").toLowerCase(Locale.ROOT);
                double nameHits = required.stream().filter(name::contains).count() + any.stream().filter(name::contains).count();
                order.put(resource, -(required.size() + anyHits + 2 * nameHits));
            }
        }
        matches.sort(Comparator.comparing((JsonObject r) -> order.get(r)).thenComparing(r -> str(r, "name")));

        int limit = Integer.parseInt(params.getOrDefault("limit", "25"));
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        JsonArray results = new JsonArray();
        for (int i = offset; i < Math.min(matches.size(), offset + limit); i++) results.add(summary(matches.get(i)));

        int historyId = offset == 0 ? searchHistoryIds.incrementAndGet()
                : Integer.parseInt(params.getOrDefault("search_history_id", "-1"));
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("total", matches.size());
        answer.addProperty("searchHistoryId", historyId);
        answer.addProperty("page", Integer.parseInt(params.getOrDefault("page", "1")));
        answer.addProperty("base", offset);
        answer.addProperty("range", results.size());
        answer.addProperty("limit", limit);
        return answer;
    }

    /** The advanced keys: physical place, areas served, volunteer and wishlist text, shelters, service codes. */
    private static boolean matchesWhere(JsonObject resource, Map<String, String> params) {
        JsonObject address = primaryAddress(resource);
        String[][] physical = { { "city", "city" }, { "county", "county" }, { "zipcode", "postalcode" } };
        for (String[] key : physical) {
            if (params.containsKey(key[0]) && !params.get(key[0]).equalsIgnoreCase(str(address, key[1]))) return false;
        }
        String[][] served = { { "geo_city", "city" }, { "geo_county", "county" }, { "geo_zipcode", "zipcode" } };
        for (String[] key : served) {
            if (!params.containsKey(key[0])) continue;
            boolean found = false;
            for (JsonElement area : array(resource, "areasServed")) {
                found |= params.get(key[0]).equalsIgnoreCase(str(area.getAsJsonObject(), key[1]));
            }
            if (!found) return false;
        }
        if (!containsAll(str(resource, "volunteerOpportunities"), params.get("volunteer_query"))) return false;
        if (!containsAll(str(resource, "wishlist"), params.get("wishlist_query"))) return false;
        if (params.containsKey("unit_list") && array(resource, "unitInfo").size() == 0) return false;
        if (params.containsKey("code")) {
            boolean found = false;
            for (String code : params.get("code").split("[,\\s]+")) {
                found |= !code.isEmpty() && serviceCodes(resource).stream().anyMatch(c -> c.startsWith(code));
            }
            return found;
        }
        return true;
    }

    private static boolean containsAll(String text, String words) {
        if (words == null) return true;
        for (String word : words.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.toLowerCase(Locale.ROOT).contains(word)) return false;
        }
        return true;
    }

    private static JsonObject summary(JsonObject resource) {
        JsonObject address = primaryAddress(resource);
        JsonObject summary = new JsonObject();
        summary.add("id", resource.get("id"));
        summary.add("providerId", resource.get("providerId"));
        summary.add("name", resource.get("name"));
        summary.addProperty("address1", str(address, "1"));
        summary.addProperty("address2", str(address, "2"));
        summary.addProperty("city", str(address, "city"));
        summary.addProperty("state", str(address, "province"));
        summary.add("latitude", resource.get("latitude"));
        summary.add("longitude", resource.get("longitude"));
        summary.add("url", resource.get("url"));
        JsonObject phones = resource.getAsJsonObject("phones");
        summary.addProperty("phone", phones == null || !phones.has("primary") ? "" : str(phones.getAsJsonObject("primary"), "number"));
        summary.add("isShelter", resource.get("isShelter"));
        summary.add("handicap_access", resource.get("accessibility_flag"));
        summary.addProperty("is_callcenter", false);
        return summary;
    }

    private static List<JsonObject> services(JsonObject resource) {
        List<JsonObject> services = new ArrayList<>();
        JsonObject groups = resource.getAsJsonObject("services");
        if (groups == null) return services;
        for (Map.Entry<String, JsonElement> group : groups.entrySet()) {
            for (Map.Entry<String, JsonElement> service : group.getValue().getAsJsonObject().entrySet()) {
                services.add(service.getValue().getAsJsonObject());
            }
        }
        return services;
    }

    private static String serviceNames(JsonObject resource) {
        StringBuilder names = new StringBuilder();
        for (JsonObject service : services(resource)) names.append(str(service, "name")).append(' ');
        return names.toString();
    }

    private static List<String> serviceCodes(JsonObject resource) {
        List<String> codes = new ArrayList<>();
        for (JsonObject service : services(resource)) codes.add(str(service, "code"));
        return codes;
    }

    private static JsonObject primaryAddress(JsonObject resource) {
        JsonObject addresses = resource.getAsJsonObject("addresses");
        return addresses == null || !addresses.has("primary") ? new JsonObject() : addresses.getAsJsonObject("primary");
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double num(JsonObject object, String key) {
        return object.get(key).getAsDouble();
    }

    /** Great-circle distance in kilometres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
