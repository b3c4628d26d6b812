package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's server and the web services the app calls (its own servers are not
 * rebuilt). One JDK HTTP server on 127.0.0.1:80 (and HTTPS on 443 when a key store is given) serves
 * every host name that stubs/hosts maps to this machine, from what the requests carry, keeping what
 * is sent in memory: the photo API (upload services, pictures, likes, reports), the promo grid and
 * app config, news, push registration, the house ad and interstitial, the video lists and reports,
 * and the offer services' points. It starts with a few pictures of its own making as other users'
 * uploads. Run alone: java -cp ... standin.StandInServer; in tests: StandInServer.start().
 */
public final class StandInServer {
    static final String API = "http://api.example", VENDOR = "http://apps.vendor.example", CDN = "http://cdn.vendor.example";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static StandInServer running;

    /** Every request seen, "METHOD host path?query" then the body, newest last. */
    public final List<String> requests = new ArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<Map<String, String>> pictures = new ArrayList<>();
    final Map<String, List<Map<String, String>>> likesByOwner = new ConcurrentHashMap<>();
    final Map<String, String> pushRegistrations = new ConcurrentHashMap<>();
    final Map<String, Integer> points = new ConcurrentHashMap<>();
    final List<String> reports = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(100);
    private final long started = System.currentTimeMillis();

    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.seed();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 50);
            http.createContext("/", s::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            String ks = System.getProperty("standin.keystore");
            if (ks != null && new java.io.File(ks).exists()) {
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(ks)) {
                    store.load(in, "standin".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, "standin".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", s::handle);
                https.setExecutor(Executors.newCachedThreadPool());
                https.start();
            }
            running = s;
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:80");
    }

    /** Other users' pictures of the server's own making: a coloured face with a tongue. */
    private void seed() throws IOException {
        Color[] colors = {Color.ORANGE, Color.PINK, Color.CYAN, Color.YELLOW, Color.GREEN, Color.LIGHT_GRAY,
                Color.MAGENTA, new Color(200, 160, 120), new Color(120, 160, 200), new Color(180, 220, 140)};
        String[][] places = {{"si", "SLO"}, {"us", "USA"}, {"de", "GER"}, {"fr", "FRA"}, {"jp", "JPN"}};
        for (int i = 0; i < colors.length; i++) {
            String funny = store(face(colors[i], true)), normal = store(face(colors[i], false));
            String[] place = places[i % places.length];
            addPicture("seed-user-" + i, i % 2 == 0 ? "girl" : "boy", funny, normal, place[0], place[1]);
        }
    }

    private static byte[] face(Color c, boolean tongueOut) throws IOException {
        BufferedImage img = new BufferedImage(360, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 360, 480);
        g.setColor(c);
        g.fillOval(60, 80, 240, 320);
        g.setColor(Color.BLACK);
        g.fillOval(120, 180, 30, 30);
        g.fillOval(210, 180, 30, 30);
        g.setColor(Color.RED);
        g.fillRoundRect(150, 300, 60, tongueOut ? 110 : 20, 30, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static byte[] png(int w, int h, Color c) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillOval(w / 4, h / 4, w / 2, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private String store(byte[] data) {
        String id = "f" + ids.incrementAndGet();
        files.put(id, data);
        return id;
    }

    private synchronized Map<String, String> addPicture(String owner, String gender, String funnyId, String normalId,
                                                        String country, String ioccc) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("uri", API + "/images/" + funnyId + ".jpg");
        p.put("secondaryUri", API + "/images/" + normalId + ".jpg");
        p.put("ownerId", owner);
        p.put("country", country);
        p.put("ioccc", ioccc);
        p.put("gender", gender);
        p.put("created", Long.toString(System.currentTimeMillis()));
        p.put("creationOrder", Integer.toString(pictures.size() + 1));
        p.put("likeSum", "0");
        pictures.add(p);
        return p;
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = x.getRequestURI().getRawPath(), query = x.getRequestURI().getRawQuery();
            synchronized (requests) {
                requests.add(x.getRequestMethod() + " " + host + path + (query == null ? "" : "?" + query)
                        + "\n" + new String(body, StandardCharsets.UTF_8));
            }
            route(x, host, path, params(query), body);
        } catch (Exception e) {
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> params(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        if (query != null) {
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    m.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
                } else if (!kv.isEmpty()) {
                    m.put(dec(kv), "");
                }
            }
        }
        return m;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String b64(String s) {
        return new String(Base64.getDecoder().decode(dec(s)), StandardCharsets.UTF_8);
    }

    private void route(HttpExchange x, String host, String path, Map<String, String> q, byte[] body) throws Exception {
        String[] seg = path.split("/");
        String text = new String(body, StandardCharsets.UTF_8);
        if (path.startsWith("/bs/get-upload-service.jsp")) {
            String id = "u" + ids.incrementAndGet();
            json(x, 200, map("uploadUrl", API + "/upload/" + id, "fileParameterName", "file", "uploadServiceId", id,
                    "additionalParameters", List.of(map("name", "udid", "value", q.getOrDefault("udid", "")))));
        } else if (path.startsWith("/upload/")) {
            byte[] file = multipartFile(x.getRequestHeaders().getFirst("Content-Type"), body);
            if (file == null) {
                send(x, 400, "text/plain", "no file part".getBytes(StandardCharsets.UTF_8));
                return;
            }
            files.put(seg[2], file);
            send(x, 200, "text/plain", seg[2].getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/")) {
            byte[] data = files.get(seg[2].replaceAll("\\.\\w+$", ""));
            send(x, data == null ? 404 : 200, "image/jpeg", data == null ? new byte[0] : data);
        } else if (path.startsWith("/rest/smyt/2/Reports")) {
            synchronized (reports) {
                reports.add(text.isEmpty() ? String.valueOf(q) : text);
            }
            send(x, 204, null, null);
        } else if (path.startsWith("/rest/smyt/2/Users/")) {
            smyt(x, seg, q, text);
        } else if (path.matches("/rest/talkingFriends/v2/Android(-devel)?/?")) {
            json(x, 200, config(q, text));
        } else if (path.startsWith("/rest/talkingFriends/v2/report-ia")) {
            send(x, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/rest/talkingFriends/v1/pnp")) {
            pushRegistrations.put(q.getOrDefault("did", ""), q.getOrDefault("pt", ""));
            send(x, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/rest/talkingFriends/v1/push-notification/delete/")) {
            pushRegistrations.remove(seg.length > 7 ? seg[7] : "");
            send(x, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/rest/talkingFriends/v1/ping") || path.startsWith("/rest/talkingFriends/v1/assets-url")) {
            json(x, 200, map("ok", true, "assetsURLPrefix", CDN + "/assets/"));
        } else if (path.startsWith("/rest/talkingFriends/v1/video/report-event")) {
            send(x, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/rest/talkingFriends/v1/offers/flurry/get-points")) {
            json(x, 200, map("points", points.getOrDefault(q.getOrDefault("udid", ""), 0)));
        } else if (path.startsWith("/rest/talkingFriends/v1/offers/flurry/spend-points")) {
            points.merge(q.getOrDefault("udid", ""), -Integer.parseInt(q.getOrDefault("points", "0")), Integer::sum);
            json(x, 200, map("points", points.getOrDefault(q.getOrDefault("udid", ""), 0)));
        } else if (path.startsWith("/get_offers")) {
            json(x, 200, map("OfferArray", List.of()));
        } else if (path.startsWith("/feed/v1/offers.json")) {
            json(x, 200, map("offers", List.of()));
        } else if (path.startsWith("/PublicServices/")) {
            w3i(x, path, text);
        } else if (path.startsWith("/ad/ad.jsp")) {
            int w = Integer.parseInt(q.getOrDefault("w", "320")), h = Integer.parseInt(q.getOrDefault("h", "50"));
            json(x, 200, map("ad", map("actionURL", VENDOR + "/promo/app?from=ad", "imageURL", CDN + "/img/ad" + w + "x" + h + ".png")));
        } else if (path.startsWith("/img/")) {
            String name = seg[2];
            int w = 57, h = 57;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)x(\\d+)").matcher(name);
            if (m.find()) {
                w = Integer.parseInt(m.group(1));
                h = Integer.parseInt(m.group(2));
            } else if (name.matches(".*\\D(\\d+)\\.png")) {
                w = h = Integer.parseInt(name.replaceAll(".*\\D(\\d+)\\.png", "$1"));
            }
            send(x, 200, "image/png", png(w, h, new Color(Math.abs(name.hashCode()) & 0xffffff)));
        } else if (path.startsWith("/news/") || path.startsWith("/interstitial/") || path.startsWith("/grid")) {
            page(x, path, q);
        } else if (path.startsWith("/renren/") || path.startsWith("/promo/") || path.startsWith("/close")) {
            send(x, 200, "text/html", "<html><body>OK</body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/mlogin/auth/auth")) {
            x.getResponseHeaders().set("Location", q.getOrDefault("redirect_uri", CDN + "/renren/okay.htm")
                    + "?access_token=token-" + ids.incrementAndGet() + "&expires_in=3600");
            send(x, 302, null, null);
        } else if (path.startsWith("/videos/upload")) {
            String id = store(body);
            json(x, 200, map("id", id, "url", CDN + "/videos/" + id));
        } else if (path.startsWith("/videos/")) {
            byte[] data = files.get(seg[2]);
            send(x, data == null ? 404 : 200, "video/avi", data == null ? new byte[0] : data);
        } else {
            send(x, 404, "text/plain", ("no such endpoint on " + host).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The photo API: pictures of a user, the pictures other users sent, likes. */
    private void smyt(HttpExchange x, String[] seg, Map<String, String> q, String text) throws Exception {
        String udid = b64(seg[5]);
        String method = x.getRequestMethod();
        if (seg.length == 6) {
            List<Map<String, Object>> infos = new ArrayList<>();
            List<Map<String, String>> likes = likesByOwner.getOrDefault(udid, List.of());
            int since = Math.min(likes.size(), q.containsKey("lastLikes") ? Integer.parseInt(q.get("lastLikes")) : 0);
            for (Map<String, String> like : likes.subList(since, likes.size())) {
                Map<String, String> liked = find(like.get("uri")), liker = latestOf(like.get("liker"));
                infos.add(map("user", map("likeCount", Integer.toString(likes.size()),
                                "likeLocations", List.of(map("country", like.get("country"), "ioccc", like.get("ioccc")))),
                        "lastLikedPicture", liked, "lastLiker", map("id", like.get("liker"), "gender", like.get("gender")),
                        "lastLikerPicture", liker));
            }
            x.getResponseHeaders().set("X-SMYT-Reward", Boolean.toString(!infos.isEmpty()));
            if (infos.isEmpty()) {
                send(x, 204, null, null);
            } else {
                json(x, 200, map("smytUserInfo", infos));
            }
        } else if (seg.length == 7 && "POST".equals(method)) {
            JsonObject req = GSON.fromJson(text, JsonObject.class);
            String funny = b64(req.get("primaryUploadResponse").getAsString()).trim();
            String normal = b64(req.get("secondaryUploadResponse").getAsString()).trim();
            if (!files.containsKey(funny) || !files.containsKey(normal)) {
                send(x, 400, "text/plain", "unknown upload".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String gender = req.has("gender") ? req.get("gender").getAsString() : "";
            json(x, 200, addPicture(udid, gender, funny, normal, "xx", "---"));
        } else if (seg.length == 7) {
            List<Map<String, String>> others = new ArrayList<>();
            synchronized (this) {
                for (int i = pictures.size() - 1; i >= 0 && others.size() < 10; i--) {
                    if (!udid.equals(pictures.get(i).get("ownerId"))) {
                        others.add(pictures.get(i));
                    }
                }
            }
            json(x, 200, map("smytPicture", others));
        } else if (seg.length == 9 && "Likes".equals(seg[8])) {
            Map<String, String> picture = find(b64(seg[7]));
            if (picture == null) {
                send(x, 404, null, null);
                return;
            }
            JsonObject req = text.isEmpty() ? new JsonObject() : GSON.fromJson(text, JsonObject.class);
            Map<String, String> mine = latestOf(udid);
            Map<String, String> like = new LinkedHashMap<>();
            like.put("uri", picture.get("uri"));
            like.put("liker", udid);
            like.put("gender", req.has("gender") ? req.get("gender").getAsString() : "");
            like.put("country", mine == null ? "xx" : mine.get("country"));
            like.put("ioccc", mine == null ? "---" : mine.get("ioccc"));
            synchronized (this) {
                picture.put("likeSum", Integer.toString(Integer.parseInt(picture.get("likeSum")) + 1));
                likesByOwner.computeIfAbsent(picture.get("ownerId"), k -> new ArrayList<>()).add(like);
            }
            send(x, 204, null, null);
        } else {
            send(x, 404, null, null);
        }
    }

    private synchronized Map<String, String> find(String uri) {
        for (Map<String, String> p : pictures) {
            if (p.get("uri").equals(uri) || p.get("secondaryUri").equals(uri)) {
                return p;
            }
        }
        return null;
    }

    private synchronized Map<String, String> latestOf(String owner) {
        for (int i = pictures.size() - 1; i >= 0; i--) {
            if (pictures.get(i).get("ownerId").equals(owner)) {
                return pictures.get(i);
            }
        }
        return null;
    }

    /** The promo grid and app config, made for the app and device that ask. */
    private Map<String, Object> config(Map<String, String> q, String body) {
        String app = q.getOrDefault("appname", "app"), did = q.getOrDefault("did", "");
        String installed = params(body).getOrDefault("ia", "");
        List<Map<String, String>> items = new ArrayList<>();
        String[][] apps = {{"com.example.talkingcat", "Talking Cat"}, {"com.example.talkingdog", "Talking Dog"},
                {"com.example.jumpingfrog", "Jumping Frog"}};
        for (String[] a : apps) {
            if (!a[0].equals(app)) {
                String icon = a[0].substring(a[0].lastIndexOf('.') + 1);
                items.add(map("friendId", a[0], "title", a[1], "description", a[1] + " for free",
                        "storeUrl", "market://details?id=" + a[0], "iconUrl", CDN + "/img/" + icon + "57.png",
                        "gridButtonUrl", CDN + "/img/" + icon + "60.png", "ia", installed.contains(a[0]) ? "1" : "0", "hidden", "0"));
            }
        }
        Map<String, Object> news = map("timestamp", started, "newsId", "n" + started,
                "fullScreenNewsHtmlUrl", VENDOR + "/news/" + started + ".html?app=" + app,
                "closeUrl", VENDOR + "/close?news=" + started, "title", "News", "description", "Something new to try",
                "okButtonText", "Show", "closeButtonText", "Close", "url", VENDOR + "/promo/app?from=news",
                "requiredConnectivity", "any");
        List<Map<String, Object>> videos = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < Math.min(5, pictures.size()); i++) {
                String v = "v" + i;
                videos.add(map("videoId", v, "title", "Video " + (i + 1), "thumbnailUrl", CDN + "/img/thumb" + i + "120x90.png",
                        "impUrl", VENDOR + "/promo/imp?v=" + v, "clickUrl", VENDOR + "/promo/click?v=" + v, "rating", i));
            }
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("appGroups", List.of(map("id", "1", "title", "More apps", "appGroupItems", items)));
        c.put("news", news);
        c.put("pnp", VENDOR + "/rest/talkingFriends/v1/pnp");
        c.put("reportingUrl", API + "/rest/smyt/2/Reports");
        c.put("reportingId", did);
        c.put("gridHtmlUrl", VENDOR + "/grid?app=" + app);
        c.put("adProviderPriority", List.of("outfit7:http://apps.adserver.example/ad/ad.jsp", "mopub", "youmi"));
        c.put("adProviderWeights", List.of(50, 30, 20));
        c.put("adRefreshInterval", 30);
        c.put("interstitialAd", map("fullScreenNewsHtmlUrl", VENDOR + "/interstitial/" + started + ".html?app=" + app,
                "appId", app, "timestamp", started));
        c.put("offersProvider", "flurry");
        c.put("offersProviderMinPoints", 0);
        c.put("videoLists", GSON.toJson(map("newList", videos, "topList", videos)));
        c.put("sharingPromoText", List.of(map("name", "default", "list", List.of(
                map("id", "default", "text", "Show me your tongue! %s"), map("id", "SMS", "text", "Look at my tongue: %s"),
                map("id", "MAILSUBJECT", "text", "My tongue")))));
        c.put("aboutFBUrl", VENDOR + "/promo/fb?t=%s");
        c.put("aboutTWUrl", VENDOR + "/promo/tw");
        c.put("subscriptionEmail", "news@vendor.example");
        c.put("firstInstall", !installed.contains(app));
        return c;
    }

    private void page(HttpExchange x, String path, Map<String, String> q) throws IOException {
        String title = path.startsWith("/news/") ? "News" : path.startsWith("/grid") ? "More apps" : "Try this app";
        StringBuilder b = new StringBuilder("<html><head><script>function Init(){document.body.style.background='#ffd';}</script>"
                + "</head><body><h1>" + title + "</h1>");
        if (path.startsWith("/grid")) {
            b.append("<a href=\"o7urlhttp://apps.vendor.example/promo/app?from=grid\">Get more apps</a>");
        } else {
            b.append("<a href=\"" + VENDOR + "/promo/app?from=" + title.toLowerCase().charAt(0) + "\">Open</a>");
        }
        send(x, 200, "text/html", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The W3i offer API: a session for the device, no offers, the balance it holds. */
    private void w3i(HttpExchange x, String path, String text) throws IOException {
        if (path.endsWith("Session/Get")) {
            String id = "s" + ids.incrementAndGet();
            json(x, 200, map("Session", map("SessionIdAsString", id, "SessionId", id)));
        } else if (path.endsWith("Offer/Qualified/Get")) {
            json(x, 200, map("TotalOfferCount", 0, "Offers", List.of()));
        } else if (path.endsWith("Balance/Available/Get")) {
            json(x, 200, map("Balances", List.of(), "BalanceDateTime", "/Date(" + System.currentTimeMillis() + ")/"));
        } else {
            json(x, 200, map("Messages", List.of()));
        }
    }

    /** The file part of a multipart/form-data body. */
    static byte[] multipartFile(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(new String(sep, StandardCharsets.ISO_8859_1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("filename=")) {
                String data = part.substring(head + 4);
                if (data.endsWith("\r\n")) {
                    data = data.substring(0, data.length() - 2);
                }
                return data.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], (V) kv[i + 1]);
        }
        return m;
    }

    private static void json(HttpExchange x, int status, Object value) throws IOException {
        send(x, status, "application/json", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int status, String type, byte[] data) throws IOException {
        if (type != null) {
            x.getResponseHeaders().set("Content-Type", type);
        }
        boolean empty = data == null || data.length == 0 || status == 204;
        x.sendResponseHeaders(status, empty ? -1 : data.length);
        try (OutputStream out = x.getResponseBody()) {
            if (!empty) {
                out.write(data);
            }
        }
    }
}
