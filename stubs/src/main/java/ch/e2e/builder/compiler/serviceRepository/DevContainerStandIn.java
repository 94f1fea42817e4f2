/*
 * Stand-in for the development containers of a dev stack (the xUML container and the Angular
 * container) that the dev-stack tasks of the compiler talk to. On loopback it answers GET /health
 * with 200, accepts PUT /repository (the xUML repository) and PUT /angular/sources (the Angular dev
 * build) with 200 and records what it receives: "<method> <path>[?query] <body size>".
 */
package ch.e2e.builder.compiler.serviceRepository;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DevContainerStandIn {

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /**
     * Listens on the loopback port (0: any free port).
     */
    public DevContainerStandIn(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Every request received, in order.
     */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            int size = read(exchange.getRequestBody());
            requests.add(method + " " + path + (query == null ? "" : "?" + query) + " " + size);
            boolean known = ("GET".equals(method) && "/health".equals(path))
                    || ("PUT".equals(method) && ("/repository".equals(path) || "/angular/sources".equals(path)));
            exchange.sendResponseHeaders(known ? 200 : 404, -1);
        } finally {
            exchange.close();
        }
    }

    private static int read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.size();
    }

    /**
     * usage: DevContainerStandIn &lt;port&gt;
     */
    public static void main(String[] args) throws IOException {
        DevContainerStandIn standIn = new DevContainerStandIn(Integer.parseInt(args[0]));
        System.out.println("dev container stand-in on port " + standIn.getPort());
    }
}
