/*
 * Stand-in for the game's web servers (scores, feedback, ads, analytics, prices): a plain local
 * server for runs and tests, listening on the loopback address only. The game's own URLs are left
 * as they are; the JVM running the game sets http.proxyHost/http.proxyPort to this server, so each
 * request line carries the full URL and the server answers by host and path:
 *   scores.example    POST /score.php     keeps each UUID's best score, answers "Rank r of n"
 *                     POST /feedback.php  logs the feedback text, answers "OK"
 *                     GET  other paths    (the score feed post) logged, answers "OK"
 *   adserver.example  POST /adManager/adapi.php  answers the ad document in the file named by the
 *                     system property stub.adfile as it is (re-read on each request), or "No Ad"
 *   any host          GET .../__utm.gif   analytics hit, logged, answers a 1x1 GIF
 *                     GET .../prices?mcc=NNN  answers "<mcc>:<currency>:1=<price>:..." from PRICES
 *                     GET *.png/.jpg/.gif answers a generated flat PNG (100x50)
 *                     GET anything else   a beacon or click URL, logged, answers "OK"
 * Every log line goes to stdout with the prefix "[stub] " and to the in-memory list log().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class StubServer {
    /** Price strings by MCC, in the form CarrierPriceList.getPriceInfo parses. */
    private static final Map<String, String> PRICES = new ConcurrentHashMap<>(Map.of(
            "404", "404:INR:1=19:2=29:3=49",
            "234", "234:GBP:1=0.79:2=1.49:3=2.49",
            "244", "244:EUR:1=0.99:2=1.99:3=2.99",
            "310", "310:USD:1=0.99:2=1.99:3=4.99"));
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /** Best score per UUID, with the name it was posted under. */
    private final Map<String, Best> scores = new HashMap<>();

    private record Best(long score, String name) {
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                log("error: " + ex.getRequestURI() + " " + e);
                try {
                    text(ex, 500, "error: " + e);
                } catch (IOException sent) {
                    // the answer had already begun
                }
            } finally {
                ex.close();
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the port (0 chooses a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the servers received, one entry a line, without the "[stub] " prefix (clear() to reset). */
    public static List<String> log() {
        return LOG;
    }

    /** Sets or replaces the price string answered for an MCC. */
    public static void setPrices(String mcc, String prices) {
        PRICES.put(mcc, prices);
    }

    static void log(String line) {
        LOG.add(line);
        System.out.println("[stub] " + line);
        System.out.flush();
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        host = host.replaceFirst(":\\d+$", "").toLowerCase();
        String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        String url = "http://" + host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        String method = ex.getRequestMethod();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String lower = path.toLowerCase();

        if (method.equals("POST") && host.equals("scores.example") && path.equals("/score.php")) {
            text(ex, 200, score(form(body)));
        } else if (method.equals("POST") && host.equals("scores.example") && path.equals("/feedback.php")) {
            log("feedback: " + form(body).getOrDefault("feedback", ""));
            text(ex, 200, "OK");
        } else if (method.equals("POST") && host.equals("adserver.example") && path.equals("/adManager/adapi.php")) {
            text(ex, 200, ad(form(body)));
        } else if (!method.equals("GET")) {
            log("unknown: " + method + " " + url);
            text(ex, 404, "Not Found");
        } else if (lower.endsWith("/__utm.gif")) {
            log("analytics: " + decode(uri.getRawQuery() == null ? "" : uri.getRawQuery()));
            reply(ex, 200, "image/gif", image(1, 1, Color.WHITE, "gif"));
        } else if (lower.matches(".*/prices[^/]*")) {
            String mcc = form(uri.getRawQuery() == null ? "" : uri.getRawQuery()).get("mcc");
            String prices = mcc == null ? null : PRICES.get(mcc);
            log("prices: mcc=" + mcc + " -> " + (prices == null ? "none" : prices));
            if (prices == null) {
                text(ex, 404, "no prices for mcc " + mcc);
            } else {
                text(ex, 200, prices);
            }
        } else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".gif")) {
            log("image: " + url);
            // one flat colour per path, so different images look different on screen
            reply(ex, 200, "image/png", image(100, 50, new Color(path.hashCode() & 0xffffff), "png"));
        } else if (host.equals("scores.example")) {
            log("scores: " + url);
            text(ex, 200, "OK");
        } else {
            log("beacon: " + url);
            text(ex, 200, "OK");
        }
    }

    /** Keeps the player's best score and answers the player's rank among all players' best scores. */
    private synchronized String score(Map<String, String> p) {
        String uuid = p.getOrDefault("UUID", "");
        String name = p.getOrDefault("fname", "");
        long score;
        try {
            score = Long.parseLong(p.getOrDefault("score", "").trim());
        } catch (NumberFormatException e) {
            log("score: bad score '" + p.get("score") + "' from UUID=" + uuid);
            return "Bad score";
        }
        if (!scores.containsKey(uuid) || scores.get(uuid).score() < score) {
            scores.put(uuid, new Best(score, name));
        }
        long best = scores.get(uuid).score();
        int rank = 1;
        for (Best other : scores.values()) {
            if (other.score() > best) {
                rank++;
            }
        }
        String answer = "Rank " + rank + " of " + scores.size();
        log("score: UUID=" + uuid + " fname=" + name + " score=" + score + " best=" + best + " -> " + answer);
        return answer;
    }

    /** Answers the ad document held in the file stub.adfile names, or "No Ad" when there is none. */
    private static String ad(Map<String, String> p) {
        String file = System.getProperty("stub.adfile");
        String doc = null;
        try {
            if (file != null && !file.isEmpty()) {
                doc = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            log("ad file unreadable: " + file + " " + e);
        }
        // a blank file, or one saying No Ad, is no ad (AdCanvas checks the body is exactly "No Ad")
        if (doc == null || doc.isBlank() || doc.trim().equalsIgnoreCase("No Ad")) {
            doc = "No Ad";
        }
        log("ad request: adLocation=" + p.get("adLocation") + " gaID=" + p.get("gaID") + " customUA=" + p.get("customUA")
                + " -> " + (doc.equals("No Ad") ? "No Ad" : file));
        return doc;
    }

    /** Decodes "&a=1&b=2" (form body or query) into its names and values. */
    private static Map<String, String> form(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] image(int w, int h, Color color, String format) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private static void text(HttpExchange ex, int code, String s) throws IOException {
        reply(ex, code, "text/plain", s.getBytes(StandardCharsets.UTF_8));
    }

    // A fixed length, so the game's loadImage gets a Content-Length to size its buffer from
    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Arguments: [port (default 8765)] [ad file]; the ad file sets stub.adfile. */
    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        if (args.length > 1) {
            System.setProperty("stub.adfile", args[1]);
        }
        StubServer server = start(port);
        System.out.println("[stub] listening on " + server.http.getAddress().getAddress().getHostAddress() + ":" + server.port());
        System.out.flush();
    }
}
