/*
 * Stand-in for the remote compiler service that ExternalTask posts build tasks to (the npm builds
 * of the Angular workspaces and the bundle, AI-agent and Angular 19 builds). It answers
 * POST /compiler/project/<project>/task/<URL-encoded task id> on loopback for the projects in a
 * local folder, as the service does on the project folders it shares with the compiler: a request
 * without a bearer token gets 401, an unknown project 404. For an Angular 13 id it checks the
 * generated workspace (angular/v13/angular or angular/v13/angular-lib in the work folder, without
 * the compiler's intermediate files): every source file still holding a "${placeholder." or a
 * binding marker "_-b"/"_-e" is an error, answered with 409 and {"errors":[...]}; without errors a
 * .zip id gets the zipped workspace in the work folder, a .tgz id (the packed library) the
 * workspace without the folder the archive goes to as a gzip-compressed tar, and the answer is 200
 * {"errors":[]}. Other ids are answered
 * 200 {"errors":[]}. It records the requests it gets.
 */
package com.elrorio.pas.compiler.core.tasks.external;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompilerServiceStandIn {

    private static final String PATH = "/compiler/project/";
    private static final String WORK_FOLDER = ".work";
    private static final String ANGULAR_13 = "angular/v13/";
    /**
     * Bookkeeping and intermediate files of the compiler in the workspace, which are no sources.
     */
    private static final String[] NO_SOURCES = {".hash", ".errors", ".sources", ".npm", ".file.list", ".clean", ".ts.xml", ".html.xml", ".json.xml", ".log.txt"};

    private final File projectsFolder;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /**
     * Serves the projects of the folder on the loopback port (0: any free port).
     */
    public CompilerServiceStandIn(File projectsFolder, int port) throws IOException {
        this.projectsFolder = projectsFolder;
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
     * "POST <path>" of every request received, in order.
     */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().substring(PATH.length());
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath());
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (!"POST".equals(exchange.getRequestMethod()) || !path.contains("/task/")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (authorization == null || !authorization.startsWith("Bearer ")) {
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            File project = new File(projectsFolder, URLDecoder.decode(path.substring(0, path.indexOf("/task/")), "UTF-8"));
            String taskId = URLDecoder.decode(path.substring(path.indexOf("/task/") + "/task/".length()), "UTF-8");
            if (!project.isDirectory() || taskId.contains("..")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            List<String> errors = new ArrayList<>();
            if (taskId.startsWith(ANGULAR_13)) {
                Path work = new File(project, WORK_FOLDER).toPath();
                Path workspace = work.resolve(ANGULAR_13 + (taskId.startsWith(ANGULAR_13 + "angular-lib/") ? "angular-lib" : "angular"));
                errors = check(workspace, taskId);
                if (errors.isEmpty() && taskId.endsWith(".zip")) {
                    zip(workspace, work.resolve(taskId));
                } else if (errors.isEmpty() && taskId.endsWith(".tgz")) {
                    tgz(workspace, work.resolve(taskId));
                }
            }
            byte[] answer = ("{\"errors\":[" + String.join(",", errors) + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(errors.isEmpty() ? 200 : 409, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * An error (as JSON) for every file of the workspace with an unresolved placeholder or binding
     * marker; one error when there is no workspace.
     */
    private static List<String> check(Path workspace, String taskId) throws IOException {
        List<String> errors = new ArrayList<>();
        if (!Files.isDirectory(workspace)) {
            errors.add(error("EXT0101", "folder", workspace.getFileName().toString(), "no workspace to build", taskId));
            return errors;
        }
        for (Path file : files(workspace)) {
            String text = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
            if (text.contains("${placeholder.") || text.contains("_-b") || text.contains("_-e")) {
                String name = workspace.relativize(file).toString().replace(File.separatorChar, '/');
                errors.add(error("EXT0100", "file", name, "unresolved placeholder in " + name, taskId));
            }
        }
        return errors;
    }

    private static String error(String code, String parameter, String value, String message, String taskId) {
        return String.format("{\"type\":\"Error\",\"code\":\"%s\",\"parameters\":{\"%s\":\"%s\"},\"message\":\"%s\",\"taskId\":\"%s\"}",
                code, parameter, value, message, taskId);
    }

    private static List<Path> files(Path workspace) throws IOException {
        try (Stream<Path> files = Files.walk(workspace)) {
            return files.filter(Files::isRegularFile)
                    .filter(file -> !workspace.relativize(file).startsWith("node_modules"))
                    .filter(file -> Stream.of(NO_SOURCES).noneMatch(file.getFileName().toString()::endsWith))
                    .sorted()
                    .collect(Collectors.toList());
        }
    }

    private static void zip(Path workspace, Path target) throws IOException {
        Files.createDirectories(target.getParent());
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(target))) {
            for (Path file : files(workspace)) {
                zip.putNextEntry(new ZipEntry(workspace.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
    }

    /**
     * The workspace files as a gzip-compressed ustar archive; the folder of the archive (the
     * library's dist folder) is left out, so the archive never holds itself.
     */
    private static void tgz(Path workspace, Path target) throws IOException {
        Files.createDirectories(target.getParent());
        List<Path> files = files(workspace);
        files.removeIf(file -> file.startsWith(target.getParent()));
        try (OutputStream tar = new GZIPOutputStream(Files.newOutputStream(target))) {
            for (Path file : files) {
                byte[] content = Files.readAllBytes(file);
                tar.write(tarHeader(workspace.relativize(file).toString().replace(File.separatorChar, '/'), content.length));
                tar.write(content);
                tar.write(new byte[(512 - content.length % 512) % 512]);
            }
            tar.write(new byte[1024]);
        }
    }

    /**
     * The 512-byte ustar header of a regular file; a name longer than 100 bytes is split into
     * prefix and name at a '/'.
     */
    private static byte[] tarHeader(String name, long size) {
        byte[] header = new byte[512];
        String prefix = "";
        if (name.getBytes(StandardCharsets.UTF_8).length > 100) {
            int split = name.lastIndexOf('/', 155);
            prefix = name.substring(0, split);
            name = name.substring(split + 1);
        }
        put(header, 0, name);
        put(header, 100, "0000644");
        put(header, 108, "0000000");
        put(header, 116, "0000000");
        put(header, 124, String.format("%011o", size));
        put(header, 136, String.format("%011o", System.currentTimeMillis() / 1000));
        put(header, 148, "        ");
        header[156] = '0';
        put(header, 257, "ustar");
        put(header, 263, "00");
        put(header, 345, prefix);
        int checksum = 0;
        for (byte b : header) {
            checksum += b & 0xff;
        }
        put(header, 148, String.format("%06o", checksum));
        header[154] = 0;
        return header;
    }

    private static void put(byte[] header, int offset, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, header, offset, bytes.length);
    }

    /**
     * usage: CompilerServiceStandIn &lt;projects folder&gt; &lt;port&gt;
     */
    public static void main(String[] args) throws IOException {
        CompilerServiceStandIn standIn = new CompilerServiceStandIn(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("compiler service stand-in on port " + standIn.getPort() + " building the projects in " + args[0]);
    }
}
