/*
 * Stand-in for the remote asset repository that serves library archives (.xlib) to the compiler's
 * AssetRepositoryService. It answers GET /xlib/<repository>/<name>/<version> on loopback from a
 * local folder: the file <folder>/<repository>/<name>/<version>.xlib, or the folder
 * <folder>/<repository>/<name>/<version>/ zipped; 404 when neither exists. It also stands in for
 * the token server the requests are authorized by: POST /realms/<realm>/protocol/openid-connect/token
 * answers a constant token, so KEYCLOAK_URI may point at it too.
 */
package ch.e2e.builder.compiler.assetRepository;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AssetRepositoryStandIn {

    private static final String PATH = "/xlib/";

    private final File folder;
    private final HttpServer server;

    /**
     * Serves the folder on the loopback port (0: any free port).
     */
    public AssetRepositoryStandIn(File folder, int port) throws IOException {
        this.folder = folder;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.createContext("/realms/", AssetRepositoryStandIn::token);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(PATH.length()), StandardCharsets.UTF_8.name());
        File xlib = new File(folder, path + ".xlib");
        File content = new File(folder, path);
        try {
            if (!"GET".equals(exchange.getRequestMethod()) || path.contains("..") || !(xlib.isFile() || content.isDirectory())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                if (xlib.isFile()) {
                    Files.copy(xlib.toPath(), out);
                } else {
                    zip(content.toPath(), out);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static void token(HttpExchange exchange) throws IOException {
        byte[] token = "{\"access_token\":\"stand-in\",\"token_type\":\"Bearer\",\"expires_in\":3600}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, token.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(token);
        }
    }

    private static void zip(Path root, OutputStream out) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(out);
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                zip.putNextEntry(new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        zip.finish();
    }

    /**
     * usage: AssetRepositoryStandIn &lt;folder&gt; &lt;port&gt;
     */
    public static void main(String[] args) throws IOException {
        AssetRepositoryStandIn standIn = new AssetRepositoryStandIn(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("asset repository stand-in on port " + standIn.getPort() + " serving " + args[0]);
    }
}
