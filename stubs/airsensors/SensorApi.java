/*
 * Stand-in for the sensor list API at www.airsensors.example, which can't be had here. It serves
 * GET /sensor_list/ and GET /sensor_view?pst=<place id>&sensor=<sensor key>, built from a data file
 * of tab-separated rows: place key, place id, place name, sensor key, sensor name (a place without
 * sensors has only the first three). Tests start it on 127.0.0.1 and point the app's requests at it
 * with the JVM settings http.proxyHost / http.proxyPort.
 */
package airsensors;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorApi {

    // Starts the server on a free port of 127.0.0.1
    public static HttpServer start(String dataFile) throws IOException {
        final List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/sensor_list/")) {
                send(exchange, 200, "application/json", sensorList(rows));
            } else if (path.equals("/sensor_view")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                for (String[] row : rows) {
                    if (row.length == 5 && row[1].equals(query.get("pst")) && row[3].equals(query.get("sensor"))) {
                        send(exchange, 200, "text/html", "<html><body><h1>" + row[2] + "</h1><p>" + row[4] + "</p></body></html>");
                        return;
                    }
                }
                send(exchange, 404, "text/plain", "No such sensor");
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        });
        server.start();
        return server;
    }

    // One key per place, in the file's order, each with its id, name and sensors
    static String sensorList(List<String[]> rows) {
        try {
            JSONObject places = new JSONObject();
            for (String[] row : rows) {
                if (!places.has(row[0])) {
                    places.put(row[0], new JSONObject().put("id", row[1]).put("name", row[2]).put("values", new JSONArray()));
                }
                if (row.length == 5) {
                    places.getJSONObject(row[0]).getJSONArray("values").put(new JSONObject().put("name", row[4]).put("key", row[3]));
                }
            }
            return places.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return query;
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
