// Stand-in for the content server (outside code): the local HTTP server the tests and the example app start in-process.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves the content API on 127.0.0.1 from {@code contentserver/data.json}: every answer is
 * computed by a {@link ContentStore}. The token request must carry the SDK's signature
 * (SHA-1 of the sorted nonce, secure key, timestamp and uuid) and the config's partner; every
 * other API request must carry a live {@code access_token} (and the partner and the signature of
 * its nonce, secure key and timestamp when it sends them).
 * Refusals use the error shape {ret, msg} (with code/message too): 2 bad signature, 3 unknown
 * partner, 4 missing/unknown/expired token, 5 not found, 6 bad parameter. Issued tokens outlive
 * {@link #reset()} and restarts, as the SDK keeps them.
 */
public class ContentServer {
    public static final int BAD_SIGNATURE = 2;
    public static final int BAD_PARTNER = 3;
    public static final int BAD_TOKEN = 4;

    private static final Pattern ARTICLE = Pattern.compile("/a(\\d+)(/comment)?/?");
    private static ContentServer instance;

    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, Deque<Object[]>> failures = new HashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicLong requestCount = new AtomicLong();
    private HttpServer server;
    private ExecutorService executor;
    private volatile String baseUrl;
    private volatile ContentStore store;

    public static synchronized ContentServer get() {
        if (instance == null) {
            instance = new ContentServer();
        }
        return instance;
    }

    /** Starts on a free port (no-op when running); returns the base URL. */
    public String start() {
        return start(0);
    }

    public synchronized String start(int port) {
        if (server != null) {
            return baseUrl;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("content server cannot bind port " + port, e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        reset();
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            baseUrl = null;
        }
    }

    /** {@code http://127.0.0.1:<port>}, or null while stopped. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** Back to the data file's state; pending failures and the request log are dropped. */
    @SuppressWarnings("unchecked")
    public synchronized void reset() {
        try (InputStream in = ContentServer.class.getResourceAsStream("/contentserver/data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            store = new ContentStore((Map<String, Object>) Json.parse(text), baseUrl);
        } catch (IOException e) {
            throw new IllegalStateException("contentserver/data.json unreadable", e);
        }
        synchronized (failures) {
            failures.clear();
        }
        lastRequests.clear();
    }

    public ContentStore store() {
        return store;
    }

    /** The next request to this path (e.g. "/data/stream/v3/") gets {ret, msg} instead. */
    public void failNext(String path, int ret, String msg) {
        queueFailure(path, new Object[]{ret, msg, false});
    }

    /** The next request to this path gets this HTTP status (a transport failure for the SDK). */
    public void failNextHttp(String path, int status) {
        queueFailure(path, new Object[]{status, "failed on purpose", true});
    }

    /** The parameters (query and form) of the last request to this path, or null. */
    public Map<String, String> lastRequest(String path) {
        return lastRequests.get(route(path));
    }

    private void queueFailure(String path, Object[] failure) {
        synchronized (failures) {
            failures.computeIfAbsent(route(path), k -> new ArrayDeque<>()).add(failure);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            String route = route(path);
            lastRequests.put(route, Collections.unmodifiableMap(p));
            Object[] failure;
            synchronized (failures) {
                Deque<Object[]> queue = failures.get(route);
                failure = queue != null ? queue.poll() : null;
            }
            if (failure != null && (Boolean) failure[2]) {
                send(ex, (Integer) failure[0], "text/plain", ((String) failure[1]).getBytes(StandardCharsets.UTF_8));
            } else if (failure != null) {
                json(ex, error((Integer) failure[0], (String) failure[1]));
            } else {
                serve(ex, path, route, p);
            }
        } catch (Throwable t) {
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serve(HttpExchange ex, String path, String route, Map<String, String> p) throws IOException {
        ContentStore s = store;
        Matcher article = ARTICLE.matcher(path);
        try {
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                String name = path.substring(5, path.length() - 4);
                int w = (int) Math.max(1, Math.min(1024, ContentStore.longParam(p, "w", 64)));
                int h = (int) Math.max(1, Math.min(1024, ContentStore.longParam(p, "h", 64)));
                send(ex, 200, "image/png", images.computeIfAbsent(name + "@" + w + "x" + h, k -> png(s.color(name), w, h)));
            } else if (article.matches()) {
                long gid = Long.parseLong(article.group(1));
                String html = article.group(2) != null ? s.commentPage(gid) : s.articlePage(gid);
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/search/")) {
                send(ex, 200, "text/html; charset=utf-8", s.searchPage(p.get("keyword")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/s/") && s.shortTarget(path.substring(3)) != null) {
                ex.getResponseHeaders().set("Location", s.shortTarget(path.substring(3)));
                send(ex, 302, "text/plain", new byte[0]);
            } else {
                Map<String, Object> answer = api(s, route, path, p);
                if (answer == null) {
                    send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    json(ex, answer);
                }
            }
        } catch (ContentStore.Failure f) {
            if (article.matches() || path.startsWith("/img/")) {
                send(ex, 404, "text/plain", f.getMessage().getBytes(StandardCharsets.UTF_8));
            } else {
                json(ex, error(f.ret, f.getMessage()));
            }
        }
    }

    private Map<String, Object> api(ContentStore s, String route, String path, Map<String, String> p) {
        if (route.equals("/access_token/register/wap/v4")) {
            return ok(token(s, p));
        }
        if (route.equals("/get_domains/v4")) {
            return withCode(ok(Collections.singletonMap("data", s.domains())));
        }
        if (route.equals("/shorten")) {
            return withCode(ok(s.shorten(p.get("targets"))));
        }
        if (!ROUTES.contains(route)) {
            return null;
        }
        checkCaller(s, p);
        switch (route) {
            case "/config/stream/v1":
                return ok(Collections.singletonMap("data", s.settings()));
            case "/data/stream/v3":
                return ok(s.stream(p, p.get("access_token")));
            case "/data/stream/related/v1":
                return ok(s.related(Long.parseLong(path.split("/")[5]), p));
            case "/data/stream/article/search_suggest_words/v2":
                return ok(s.searchWords(ContentStore.longParam(p, "group_id", 0)));
            case "/data/stream/article/info/v4":
                return ok(s.articleInfo(ContentStore.longParam(p, "gid", 0), p.get("category")));
            case "/data/stream/item_action/v1":
                return ok(s.itemAction(p));
            case "/data/video/model/v1":
                return ok(s.videoModel(p.get("video_id")));
            case "/data/stream/user/video/list/v3":
                return ok(s.userVideos(p));
            case "/data/stream/user/tab/v3":
                return ok(s.profile());
            case "/data/stream/user/sdk/like/list/v3":
                return ok(s.likeList(p));
            case "/data/stream/sdk/batch_unlike/v3":
                return ok(s.batchUnlike(p.get("group_ids")));
            case "/relation/sdk/list/following/v1":
                return ok(s.followingList(p));
            case "/relation/sdk/action/follow/v3":
            case "/relation/sdk/action/unfollow/v3":
                return withCode(ok(s.follow(p.get("user_id"), route.endsWith("/follow/v3"))));
            case "/relation/sdk/action/block/v1":
            case "/relation/sdk/action/unblock/v1":
                return ok(s.block(p.get("user_id"), route.endsWith("/block/v1")));
            case "/comment/sdk/create/v1":
                return ok(s.createComment(ContentStore.longParam(p, "group_id", 0), p.get("text")));
            case "/comment/sdk/delete/v1":
                return ok(s.deleteComment(ContentStore.longParam(p, "id", 0)));
            case "/feedback/report/commit":
                return ok(s.report(p));
            default:
                return ok(s.refreshTip());
        }
    }

    private static final List<String> ROUTES = Arrays.asList("/config/stream/v1", "/data/stream/v3",
            "/data/stream/related/v1", "/data/stream/article/search_suggest_words/v2", "/data/stream/article/info/v4",
            "/data/stream/item_action/v1", "/data/video/model/v1", "/data/stream/user/video/list/v3",
            "/data/stream/user/tab/v3", "/data/stream/user/sdk/like/list/v3", "/data/stream/sdk/batch_unlike/v3",
            "/relation/sdk/list/following/v1", "/relation/sdk/action/follow/v3", "/relation/sdk/action/unfollow/v3",
            "/relation/sdk/action/block/v1", "/relation/sdk/action/unblock/v1", "/comment/sdk/create/v1",
            "/comment/sdk/delete/v1", "/feedback/report/commit", "/article/refresh_tip/v3");

    /** Checks partner and signature, then issues a token for the viewer. */
    private Map<String, Object> token(ContentStore s, Map<String, String> p) {
        if (!s.partner().equals(p.get("partner"))) {
            throw new ContentStore.Failure(BAD_PARTNER, "unknown partner: " + p.get("partner"));
        }
        String expected = sign(p.get("nonce"), s.secureKey(), p.get("timestamp"), p.get("uuid"));
        if (p.get("nonce") == null || p.get("timestamp") == null || !expected.equalsIgnoreCase(p.get("signature"))) {
            throw new ContentStore.Failure(BAD_SIGNATURE, "signature mismatch");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + s.tokenExpiresIn() * 1000);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("access_token", token);
        d.put("expires_in", s.tokenExpiresIn());
        d.put("user_id", s.viewer().get("user_id"));
        d.put("user_type", s.viewer().get("user_type"));
        return Collections.singletonMap("data", d);
    }

    private void checkCaller(ContentStore s, Map<String, String> p) {
        String token = p.get("access_token");
        Long expiry = token == null ? null : tokens.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            throw new ContentStore.Failure(BAD_TOKEN, token == null || token.isEmpty() ? "access_token missing"
                    : expiry == null ? "unknown access_token" : "access_token expired");
        }
        if (p.get("partner") != null && !s.partner().equals(p.get("partner"))) {
            throw new ContentStore.Failure(BAD_PARTNER, "unknown partner: " + p.get("partner"));
        }
        if (p.get("signature") != null
                && !sign(p.get("nonce"), s.secureKey(), p.get("timestamp")).equalsIgnoreCase(p.get("signature"))) {
            throw new ContentStore.Failure(BAD_SIGNATURE, "signature mismatch");
        }
    }

    /** As the SDK signs: the non-null parts sorted, joined, SHA-1, upper-case hex. */
    static String sign(String... parts) {
        List<String> list = new ArrayList<>();
        for (String part : parts) {
            if (part != null) {
                list.add(part);
            }
        }
        Collections.sort(list);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(String.join("", list).getBytes())) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> ok(Map<String, Object> body) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret", 0);
        r.put("msg", "success");
        r.put("req_id", String.format("%08x", requestCount.incrementAndGet()));
        r.putAll(body);
        return r;
    }

    private static Map<String, Object> withCode(Map<String, Object> r) {
        r.put("code", r.get("ret"));
        r.put("message", r.get("msg"));
        return r;
    }

    private Map<String, Object> error(int ret, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret", ret);
        r.put("msg", msg);
        r.put("req_id", String.format("%08x", requestCount.incrementAndGet()));
        return withCode(r);
    }

    /** A route is the path without trailing slash; the related paths share one. */
    private static String route(String path) {
        String r = path.replaceAll("/+$", "");
        return r.startsWith("/data/stream/related/v1/") ? "/data/stream/related/v1" : r;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] png(int rgb, int w, int h) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, rgb);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, Map<String, Object> body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
