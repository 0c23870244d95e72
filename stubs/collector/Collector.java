/*
 * Stand-in for the crash-report collector that acra_url names, which is not to be had here:
 * a small HTTP server on this machine that takes the form-encoded reports ACRA posts, answers
 * 401 to a request without the right HTTP basic-auth credentials, and keeps and prints each
 * report it accepts. Runs by itself with: java stubs/collector/Collector.java PORT USER PASSWORD
 */
package collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Collector {
    public final BlockingQueue<Map<String, String>> reports = new LinkedBlockingQueue<>();
    private final String authorization;

    public Collector(int port, String user, String password) throws IOException {
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"reports\"");
            exchange.sendResponseHeaders(401, -1);
        } else {
            Map<String, String> report = new TreeMap<>();
            for (String pair : body.split("&")) {
                String[] field = pair.split("=", 2);
                report.put(URLDecoder.decode(field[0], UTF_8), field.length > 1 ? URLDecoder.decode(field[1], UTF_8) : "");
            }
            System.out.println("Report received: " + report);
            reports.add(report);
            exchange.sendResponseHeaders(200, -1);
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new Collector(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Collecting reports on port " + args[0]);
    }
}
