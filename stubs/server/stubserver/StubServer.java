/*
 * One small local HTTP server for the servers that can't be had here: the station (its files,
 * playlists and ICY streams), the artist-info web service (artist.getinfo), the mail endpoint and
 * the artwork images. It answers from the files under stubs/www, laid out by host and path, from
 * the data files under stubs/data, and from the request. The app's URLs stay as they are: the
 * JVM's http.proxyHost and http.proxyPort point them at this server, which gets the whole URL.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final int META_INTERVAL = 1024;
    private static final long BLOCK_MILLIS = 100;
    private static final int BLOCKS_PER_SONG = 600;
    private static final String IMAGE_HOST = "http://img.stub.example/art/";
    private static final String[] IMAGE_SIZES = {"small", "medium", "large", "extralarge"};

    private final File www;
    private final File data;
    private final File outbox;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /** root is the stubs folder; outbox is the file that each accepted mail is appended to. */
    public StubServer(File root, File outbox) {
        this.www = new File(root, "www");
        this.data = new File(root, "data");
        this.outbox = outbox;
    }

    /** Starts on a free port of 127.0.0.1 and gives that port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The URLs asked for so far, each as METHOD URL. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
            String path = uri.getPath();
            requests.add(exchange.getRequestMethod() + " http://" + host + uri.getRawPath()
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            File file = new File(www, host + path);
            File songs = new File(www, host + path + ".songs");
            if (host.equals("ws.audioscrobbler.com") && path.equals("/2.0/")) {
                answer(exchange, 200, "application/json", artistInfo(query(uri.getRawQuery())));
            } else if (host.equals("mail.example") && path.equals("/email.php")) {
                answer(exchange, 200, "application/json", mail(exchange));
            } else if (songs.isFile()) {
                stream(exchange, Files.readAllLines(songs.toPath(), StandardCharsets.UTF_8));
            } else if (file.isFile()) {
                answer(exchange, 200, contentType(path), Files.readAllBytes(file.toPath()));
            } else {
                answer(exchange, 404, "text/plain", ("not found: " + host + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** artist.getinfo: the artist, trimmed and regardless of case, from data/artists.txt (name,image). */
    private byte[] artistInfo(Map<String, String> query) throws IOException {
        String wanted = query.containsKey("artist") ? query.get("artist").trim() : "";
        for (String line : Files.readAllLines(new File(data, "artists.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] artist = line.split(",", 2);
            if (artist.length == 2 && artist[0].trim().equalsIgnoreCase(wanted)) {
                StringBuilder images = new StringBuilder();
                for (String size : IMAGE_SIZES) {
                    images.append(images.length() == 0 ? "" : ",").append("{\"#text\":\"").append(IMAGE_HOST)
                            .append(artist[1].trim()).append("?size=").append(size)
                            .append("\",\"size\":\"").append(size).append("\"}");
                }
                return ("{\"artist\":{\"name\":\"" + artist[0].trim() + "\",\"image\":[" + images + "]}}")
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        return "{\"error\":6,\"message\":\"The artist you supplied could not be found\"}".getBytes(StandardCharsets.UTF_8);
    }

    /** email.php: a mail whose name and body are not blank is appended to the outbox. */
    private byte[] mail(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (exchange.getRequestMethod().equals("POST") && boundary.find()) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
                Matcher field = Pattern.compile("(?s)name=\"([^\"]*)\".*?\r\n\r\n(.*)\r\n$").matcher(part);
                if (field.find()) {
                    fields.put(field.group(1), field.group(2));
                }
            }
        }
        String name = fields.get("name");
        String message = fields.get("body");
        if (name == null || name.trim().isEmpty() || message == null || message.trim().isEmpty()) {
            return "{\"status\":\"0\"}".getBytes(StandardCharsets.UTF_8);
        }
        synchronized (this) {
            Files.write(outbox.toPath(), ("name: " + name + "\nbody: " + message + "\n\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return "{\"status\":\"1\"}".getBytes(StandardCharsets.UTF_8);
    }

    /**
     * An ICY stream: audio filler, and, when the client asks for it, a metadata block after every
     * META_INTERVAL bytes that announces the current song of the list, each song lasting
     * BLOCKS_PER_SONG blocks. It ends when the list is over or the client goes away.
     */
    private void stream(HttpExchange exchange, List<String> songs) throws IOException {
        boolean metadata = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().set("Content-Type", "audio/aacp");
        if (metadata) {
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(META_INTERVAL));
        }
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        byte[] audio = new byte[META_INTERVAL];
        try {
            for (String song : songs) {
                if (song.trim().isEmpty()) {
                    continue;
                }
                byte[] title = ("StreamTitle='" + song.trim() + "';").getBytes(StandardCharsets.UTF_8);
                byte[] block = new byte[(title.length + 15) / 16 * 16];
                System.arraycopy(title, 0, block, 0, title.length);
                for (int i = 0; i < BLOCKS_PER_SONG; i++) {
                    out.write(audio);
                    if (metadata) {
                        out.write(block.length / 16);
                        out.write(block);
                    }
                    out.flush();
                    Thread.sleep(BLOCK_MILLIS);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        return params;
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") ? "image/png" : lower.endsWith(".pls") ? "audio/x-scpls" : "text/plain";
    }
}
