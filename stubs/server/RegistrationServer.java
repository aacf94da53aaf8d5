/*
 * Stand-in for the app's registration server (CommonUtilities.SERVER_URL, not in this repo): takes
 * POSTs of the form field regId on /nc/addads.php, keeps the ids, prints each, and lists them, one a
 * line, on a GET of the same path. Run: java stubs/server/RegistrationServer.java PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistrationServer {

    public final List<String> ids = new CopyOnWriteArrayList<>();
    public final HttpServer http;

    public RegistrationServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/nc/addads.php", this::handle);
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer = String.join("\n", ids);
        if ("POST".equals(exchange.getRequestMethod())) {
            String regId = null;
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                if (pair.startsWith("regId=")) {
                    regId = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                }
            }
            if (regId == null || regId.isEmpty()) {
                status = 400;
                answer = "regId missing";
            } else {
                ids.add(regId);
                System.out.println("registered: " + regId);
                answer = "OK";
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        RegistrationServer server = new RegistrationServer(Integer.parseInt(args[0]));
        System.out.println("registration server on port " + server.http.getAddress().getPort());
    }
}
