// Stand-in for the web host images.example: serves a folder over HTTP, builds the status
// photoset JSON from the images in it, and zips sticker packs when asked. Runs and tests reach
// it as an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=getPort()).
package webhost;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Requests arrive with the absolute URI a proxy gets ("GET http://images.example/a/b.jpg") or a
 * plain path; either way the decoded path is looked up under the root folder:
 * <ul>
 * <li>{@code /status/photoset.json}: built from the {@code <id>_o.*} images in {@code status/};</li>
 * <li>{@code /stickers/<type>.zip}: a zip of the files in {@code stickers/<type>/};</li>
 * <li>any other path: that file, or 404.</li>
 * </ul>
 */
public class ContentServer {

    private static final String HOST = "http://images.example";

    private final HttpServer server;
    private final File root;

    private ContentServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /** Serves root on 127.0.0.1 at a free port. */
    public static ContentServer start(File root) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            final ContentServer cs = new ContentServer(server, root);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        cs.serve(exchange);
                    } finally {
                        exchange.close();
                    }
                }
            });
            server.start();
            return cs;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        // getPath() is the decoded path, also for an absolute URI: "1%20(0).jpg" becomes "1 (0).jpg".
        String path = exchange.getRequestURI().getPath();
        if (path == null || path.contains("..")) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/status/photoset.json")) {
            send(exchange, 200, "application/json", photoset().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/stickers/") && path.endsWith(".zip")) {
            File pack = new File(root, path.substring(0, path.length() - ".zip".length()));
            if (pack.isDirectory()) {
                send(exchange, 200, "application/zip", zip(pack));
                return;
            }
        }
        File file = new File(root, path);
        if (file.isFile()) {
            send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The photoset JSON: one photo per {@code <id>_o} image in status/, sorted by name. */
    private String photoset() {
        File[] files = new File(root, "status").listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        JsonArray photos = new JsonArray();
        for (File f : files) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            if (!f.isFile() || dot < 0 || !isImage(name) || !name.substring(0, dot).endsWith("_o")) {
                continue;
            }
            String id = name.substring(0, dot - "_o".length());
            String ext = name.substring(dot);
            JsonObject photo = new JsonObject();
            photo.addProperty("id", id);
            photo.addProperty("title", id);
            photo.addProperty("url_o", HOST + "/status/" + id + "_o" + ext);
            photo.addProperty("url_m", HOST + "/status/" + id + "_t" + ext);
            photos.add(photo);
        }
        JsonObject set = new JsonObject();
        set.add("photo", photos);
        set.addProperty("page", "1");
        set.addProperty("total", photos.size());
        JsonObject response = new JsonObject();
        response.add("photoset", set);
        response.addProperty("stat", "ok");
        return response.toString();
    }

    /** The files of dir (not its sub-folders), each entry named by its file name only. */
    private static byte[] zip(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (File f : files) {
            if (f.isFile()) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** Sends the whole body with its Content-Length. */
    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of 0 would mean "chunked" to HttpServer; -1 means no body.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".json")) {
            return "application/json";
        }
        if (n.endsWith(".zip")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }
}
