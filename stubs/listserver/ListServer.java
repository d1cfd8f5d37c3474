/*
 * Stand-in for the list server that the sync's RestConnector talks to, which can't be had here.
 * It serves, on 127.0.0.1, the lists and entries of a JSON data file that it reads anew for each
 * request:
 *   {"lists": [{"id": 1, "name": "Food", "entries": [{"name": "Milk", "done": false}]}]}
 * GET /lists gives [{"id": 1, "name": "Food"}], GET /lists/1/entries gives that list's entries.
 * A request without "Authorization: Bearer <token>" gets 401, an unknown path or list 404.
 *
 * Start: java -cp <json-simple-1.1.1.jar> stubs/listserver/ListServer.java <data.json> <port> <token>
 */
package listserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ListServer {
    private static final Pattern ENTRIES = Pattern.compile("/lists/(\\d+)/entries");

    private final HttpServer server;
    private final Path data;
    private final String token;

    public ListServer(Path data, int port, String token) throws IOException {
        this.data = data;
        this.token = token;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "{\"error\": \"unauthorized\"}");
            return;
        }
        JSONArray lists;
        try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            lists = (JSONArray) ((JSONObject) new JSONParser().parse(reader)).get("lists");
        } catch (ParseException e) {
            send(exchange, 500, "{\"error\": \"bad data file\"}");
            return;
        }
        if (path.equals("/lists")) {
            JSONArray result = new JSONArray();
            for (Object o : lists) {
                JSONObject list = new JSONObject();
                list.put("id", ((JSONObject) o).get("id"));
                list.put("name", ((JSONObject) o).get("name"));
                result.add(list);
            }
            send(exchange, 200, result.toJSONString());
            return;
        }
        Matcher m = ENTRIES.matcher(path);
        if (m.matches()) {
            for (Object o : lists) {
                if (String.valueOf(((JSONObject) o).get("id")).equals(m.group(1))) {
                    send(exchange, 200, ((JSONArray) ((JSONObject) o).get("entries")).toJSONString());
                    return;
                }
            }
        }
        send(exchange, 404, "{\"error\": \"not found\"}");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ListServer server = new ListServer(Paths.get(args[0]), Integer.parseInt(args[1]), args[2]);
        System.out.println("serving " + args[0] + " on 127.0.0.1:" + server.getPort());
    }
}
