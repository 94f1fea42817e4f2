/*
 * Stand-in for the dev-stack API of the remote service repository (a server that starts
 * development containers on other machines), as ServiceRepositoryService calls it. On loopback it
 * keeps the stacks in memory: POST /dev-stack creates a stack with a container per requested
 * container, each at host "localhost" and the port of the dev-container stand-in, for the project
 * of its "project.id" label; GET /dev-stack lists the stacks, GET /dev-stack/<id> gives one,
 * DELETE /dev-stack/<id> removes one (404 when unknown). Requests without a bearer token get 401.
 * It records what it receives: "<method> <path>" and, for a POST, its body.
 */
package ch.e2e.builder.compiler.serviceRepository;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceRepositoryStandIn {

    private static final String PATH = "/dev-stack";

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final int containerPort;
    private final Map<String, ObjectNode> stacks = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private int created;

    /**
     * Listens on the loopback port (0: any free port); the containers of the stacks it creates are
     * at localhost:containerPort.
     */
    public ServiceRepositoryStandIn(int port, int containerPort) throws IOException {
        this.containerPort = containerPort;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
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
            String id = exchange.getRequestURI().getPath().substring(PATH.length()).replaceAll("^/+", "");
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !authorization.startsWith("Bearer ")) {
                requests.add(method + " " + exchange.getRequestURI().getPath());
                send(exchange, 401, null);
            } else if ("POST".equals(method) && id.isEmpty()) {
                JsonNode request = mapper.readTree(exchange.getRequestBody());
                requests.add(method + " " + exchange.getRequestURI().getPath() + " " + request);
                send(exchange, 201, create(request));
            } else if ("GET".equals(method) && id.isEmpty()) {
                requests.add(method + " " + exchange.getRequestURI().getPath());
                ArrayNode all = mapper.createArrayNode();
                synchronized (stacks) {
                    all.addAll(stacks.values());
                }
                send(exchange, 200, all);
            } else if ("GET".equals(method) || "DELETE".equals(method)) {
                requests.add(method + " " + exchange.getRequestURI().getPath());
                ObjectNode stack = "GET".equals(method) ? stacks.get(id) : stacks.remove(id);
                send(exchange, stack == null ? 404 : 200, stack == null ? null : "GET".equals(method) ? stack : mapper.createObjectNode());
            } else {
                send(exchange, 404, null);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized ObjectNode create(JsonNode request) {
        ObjectNode stack = mapper.createObjectNode();
        String id = "stack-" + (++created);
        stack.put("id", id);
        ArrayNode containers = stack.putArray("containers");
        for (JsonNode requested : request.path("containers")) {
            ObjectNode container = containers.addObject();
            container.put("type", requested.path("type").asText());
            container.put("hostname", "localhost");
            container.put("port", containerPort);
            container.put("projectId", requested.path("labels").path("project.id").asText());
        }
        stacks.put(id, stack);
        return stack;
    }

    private void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = mapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * usage: ServiceRepositoryStandIn &lt;port&gt; &lt;dev container port&gt;
     */
    public static void main(String[] args) throws IOException {
        ServiceRepositoryStandIn standIn = new ServiceRepositoryStandIn(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("service repository stand-in on port " + standIn.getPort() + ", containers at port " + args[1]);
    }
}
