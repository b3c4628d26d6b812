/*
 * Keeps every upload, like, sign-in and token in memory only, so all of it is gone when the
 * process stops, whereas the public video sites it answers for (RenRen, YouTube, Facebook) keep
 * accounts and uploads on their own servers.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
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
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's server and the web services the app calls (its own servers are not
 * rebuilt). One JDK HTTP server on 127.0.0.1:80 (and HTTPS on 443 when a key store is given) serves
 * every host name that stubs/hosts maps to this machine, from what the requests carry, keeping what
 * is sent in memory: the photo API (upload services, pictures, likes, reports), the promo grid and
 * app config, news, push registration, the house ad and interstitial, the video lists and votes,
 * the offer services' points, and the video sites' sign-in and uploads (RenRen, YouTube, Facebook),
 * each upload kept and served back under the link it answers with. It starts with a few pictures
 * and videos of its own making as other users' uploads.
 * Run alone: java -cp ... standin.StandInServer; in tests: StandInServer.start().
 */
public final class StandInServer {
    static final String API = "http://api.example", VENDOR = "http://apps.vendor.example", CDN = "http://cdn.vendor.example";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The apps the promo grid and the house ad offer: package and title. */
    private static final String[][] APPS = {{"com.example.samplea", "Sample app A"},
            {"com.example.sampleb", "Sample app B"}, {"com.example.samplec", "Sample app C"}};
    private static StandInServer running;

    /** Every request seen, "METHOD host path?query" then the body, newest last. */
    public final List<String> requests = new ArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Set<String> uploadServices = ConcurrentHashMap.newKeySet();
    final List<Map<String, String>> pictures = new ArrayList<>();
    final Map<String, List<Map<String, String>>> likesByOwner = new ConcurrentHashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    final Set<String> devicesSeen = ConcurrentHashMap.newKeySet();
    final Map<String, String> installedApps = new ConcurrentHashMap<>();
    final Map<String, String> pushRegistrations = new ConcurrentHashMap<>();
    final Map<String, Integer> points = new ConcurrentHashMap<>();
    final List<Map<String, Object>> videos = new ArrayList<>();
    final Map<String, String> accounts = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>();
    final List<Map<String, String>> posts = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(100);
    private final long started = System.currentTimeMillis();

    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.seed();
            InetAddress ip = InetAddress.getByName(System.getProperty("standin.ip", "127.0.0.1"));
            HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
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
                HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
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
        System.setProperty("standin.log", "true");
        start();
        System.out.println("stand-in server on " + System.getProperty("standin.ip", "127.0.0.1") + ":80");
    }

    /** Other users' pictures and videos of the server's own making: a coloured face with a tongue. */
    private void seed() throws IOException {
        Color[] colors = {Color.ORANGE, Color.PINK, Color.CYAN, Color.YELLOW, Color.GREEN, Color.LIGHT_GRAY,
                Color.MAGENTA, new Color(200, 160, 120), new Color(120, 160, 200), new Color(180, 220, 140)};
        String[][] places = {{"si", "SLO"}, {"us", "USA"}, {"de", "GER"}, {"fr", "FRA"}, {"jp", "JPN"}};
        for (int i = 0; i < colors.length; i++) {
            String funny = store(face(colors[i], true)), normal = store(face(colors[i], false));
            String[] place = places[i % places.length];
            Map<String, String> p = addPicture("seed-user-" + i, i % 2 == 0 ? "girl" : "boy", funny, normal, "0");
            p.put("country", place[0]);
            p.put("ioccc", place[1]);
            if (i < 3) {
                addVideo(null, "Tongue show " + (i + 1), "Tongues of " + place[1], p.get("ownerId"), p.get("uri"));
            }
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
                                                        String offsetUTC) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("uri", API + "/images/" + funnyId + ".jpg");
        p.put("secondaryUri", API + "/images/" + normalId + ".jpg");
        p.put("ownerId", owner);
        p.put("country", "xx");
        p.put("ioccc", "---");
        p.put("gender", gender);
        p.put("offsetUTC", offsetUTC);
        p.put("created", Long.toString(System.currentTimeMillis()));
        p.put("creationOrder", Integer.toString(pictures.size() + 1));
        p.put("likeSum", "0");
        pictures.add(p);
        return p;
    }

    /** A video of the gallery; data is the uploaded file (null for the server's own entries). */
    private synchronized String addVideo(byte[] data, String title, String description, String author, String thumbnail) {
        String id = "v" + ids.incrementAndGet();
        if (data != null) {
            files.put(id, data);
        }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("videoId", id);
        v.put("title", title);
        v.put("description", description);
        v.put("author", author);
        v.put("thumbnailUrl", thumbnail != null ? thumbnail : CDN + "/img/" + id + "-120x90.png");
        v.put("impUrl", VENDOR + "/promo/imp?v=" + id);
        v.put("clickUrl", VENDOR + "/promo/click?v=" + id);
        v.put("rating", 50);
        v.put("viewCount", 0L);
        v.put("up", 0);
        v.put("down", 0);
        videos.add(0, v);
        return id;
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = x.getRequestURI().getRawPath(), query = x.getRequestURI().getRawQuery();
            String line = x.getRequestMethod() + " " + host + path + (query == null ? "" : "?" + query);
            synchronized (requests) {
                requests.add(line + "\n" + new String(body, StandardCharsets.UTF_8));
            }
            if (Boolean.getBoolean("standin.log")) {
                System.out.println("standin: " + line);
            }
            route(x, host, path, params(query), body);
        } catch (Exception e) {
            send(x, 500, "text/plain", utf8(String.valueOf(e)));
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

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(utf8(s))));
    }

    private void route(HttpExchange x, String host, String path, Map<String, String> q, byte[] body) throws Exception {
        String[] seg = path.split("/");
        String text = new String(body, StandardCharsets.UTF_8), type = x.getRequestHeaders().getFirst("Content-Type");
        if (path.startsWith("/bs/get-upload-service.jsp")) {
            String id = "u" + ids.incrementAndGet();
            uploadServices.add(id);
            json(x, 200, map("uploadUrl", API + "/upload/" + id, "fileParameterName", "file", "uploadServiceId", id,
                    "additionalParameters", List.of(map("name", "udid", "value", q.getOrDefault("udid", "")))));
        } else if (path.startsWith("/upload/")) {
            byte[] file = parts(type, body).get("file");
            if (file == null || !uploadServices.remove(seg[2])) {
                send(x, 400, "text/plain", utf8(file == null ? "no file part" : "unknown upload service"));
                return;
            }
            files.put(seg[2], file);
            send(x, 200, "text/plain", utf8(seg[2]));
        } else if (path.startsWith("/images/") || path.startsWith("/videos/")) {
            byte[] data = files.get(seg[2].replaceAll("\\.\\w+$", ""));
            send(x, data == null ? 404 : 200, path.startsWith("/images/") ? "image/jpeg" : "video/mp4", data);
        } else if (path.startsWith("/rest/smyt/2/Reports")) {
            Map<String, String> report = params(text);
            if (find(report.get("uri")) == null) {
                send(x, 404, null, null);
                return;
            }
            synchronized (reports) {
                reports.add(report);
            }
            send(x, 204, null, null);
        } else if (path.startsWith("/rest/smyt/2/Users/")) {
            smyt(x, seg, q, text);
        } else if (path.matches("/rest/talkingFriends/v2/Android(-devel)?/?")) {
            json(x, 200, config(q, params(text).getOrDefault("ia", "")));
        } else if (path.startsWith("/rest/talkingFriends/v2/report-ia")) {
            String udid = q.getOrDefault("udid", ""), list = params(text).getOrDefault("ia", "");
            String did = udid.length() > 32 ? udid.substring(0, udid.length() - 32) : "";
            if (!udid.equals(did + md5(did + list))) {
                send(x, 403, "text/plain", utf8("bad signature"));
                return;
            }
            installedApps.put(did, list);
            send(x, 200, "text/plain", utf8("OK"));
        } else if (path.startsWith("/rest/talkingFriends/v1/pnp")) {
            pushRegistrations.put(q.getOrDefault("appname", "") + "/" + q.getOrDefault("did", ""), q.getOrDefault("pt", ""));
            send(x, 200, "text/plain", utf8("OK"));
        } else if (path.startsWith("/rest/talkingFriends/v1/push-notification/delete/") && seg.length > 7) {
            boolean known = pushRegistrations.remove(seg[6] + "/" + seg[7]) != null;
            send(x, known ? 200 : 404, "text/plain", utf8(known ? "OK" : "not registered"));
        } else if (path.startsWith("/rest/talkingFriends/v1/video/report-event")) {
            votes(text);
            send(x, 200, "text/plain", utf8("OK"));
        } else if (path.startsWith("/rest/talkingFriends/v1/offers/flurry/")) {
            String udid = q.getOrDefault("udid", "");
            int held = points.getOrDefault(udid, 0), spend = Integer.parseInt(q.getOrDefault("points", "0"));
            if (path.contains("spend-points") && (spend < 0 || spend > held)) {
                json(x, 409, map("points", held, "error", "not enough points"));
                return;
            }
            points.put(udid, path.contains("spend-points") ? held - spend : held);
            json(x, 200, map("points", points.get(udid)));
        } else if (path.startsWith("/get_offers")) {
            json(x, 200, map("OfferArray", List.of()));
        } else if (path.startsWith("/feed/v1/offers.json")) {
            json(x, 200, map("code", "OK", "offers", List.of()));
        } else if (path.startsWith("/PublicServices/")) {
            w3i(x, path);
        } else if (path.startsWith("/ad/ad.jsp")) {
            String[] app = promoted(q.getOrDefault("appid", ""), params(text).getOrDefault("ia", ""));
            if (app == null) {
                json(x, 200, map("code", "no ad"));
                return;
            }
            json(x, 200, map("ad", map("actionURL", VENDOR + "/promo/app?id=" + app[0] + "&from=ad",
                    "imageURL", CDN + "/img/" + app[0] + "-" + q.getOrDefault("w", "320") + "x" + q.getOrDefault("h", "50") + ".png")));
        } else if (path.startsWith("/img/")) {
            int w = 57, h = 57;
            Matcher m = Pattern.compile("(\\d+)x(\\d+)\\.png$").matcher(seg[2]);
            if (m.find()) {
                w = Integer.parseInt(m.group(1));
                h = Integer.parseInt(m.group(2));
            } else if (seg[2].matches(".*\\D(\\d+)\\.png")) {
                w = h = Integer.parseInt(seg[2].replaceAll(".*\\D(\\d+)\\.png", "$1"));
            }
            send(x, 200, "image/png", png(w, h, new Color(Math.abs(seg[2].replaceAll("\\d+(x\\d+)?\\.png$", "").hashCode()) & 0xffffff)));
        } else if (path.startsWith("/news/") || path.startsWith("/interstitial/") || path.startsWith("/grid")) {
            page(x, path, q);
        } else if (path.equals("/promo/app") && q.containsKey("id")) {
            x.getResponseHeaders().set("Location", "market://details?id=" + q.get("id"));
            send(x, 302, null, null);
        } else if (path.equals("/promo/imp") || path.equals("/promo/click")) {
            Map<String, Object> v = video(q.get("v"));
            if (v != null && path.endsWith("click")) {
                synchronized (this) {
                    v.put("viewCount", (Long) v.get("viewCount") + 1);
                }
            }
            send(x, v == null ? 404 : 200, "text/plain", utf8(v == null ? "no such video" : "OK"));
        } else if (path.startsWith("/renren/") || path.startsWith("/promo/") || path.startsWith("/close")) {
            send(x, 200, "text/html", utf8("<html><body>" + path.substring(1) + "</body></html>"));
        } else if (path.startsWith("/mlogin/auth/auth") && q.containsKey("redirect_uri")) {
            // The RenRen authorize call hands out a token at once, for any client_id, and
            // redirects straight to redirect_uri; a real OAuth authorize page first asks the user
            // to sign in and consent.
            String token = "rr-" + ids.incrementAndGet();
            tokens.put(token, "renren:" + q.getOrDefault("client_id", ""));
            x.getResponseHeaders().set("Location", q.get("redirect_uri") + "?access_token=" + token + "&expires_in=3600");
            send(x, 302, null, null);
        } else if (path.equals("/restserver.do")) {
            Map<String, byte[]> form = parts(type, body);
            String token = form.containsKey("access_token") ? new String(form.get("access_token"), StandardCharsets.UTF_8) : "";
            if (!tokens.containsKey(token) || !"video.upload".equals(new String(form.getOrDefault("method", new byte[0]), StandardCharsets.UTF_8))
                    || form.get("data") == null) {
                json(x, 401, map("error_code", 2002, "error_msg", "invalid access_token or request"));
                return;
            }
            String id = addVideo(form.get("data"), new String(form.getOrDefault("title", new byte[0]), StandardCharsets.UTF_8),
                    new String(form.getOrDefault("description", new byte[0]), StandardCharsets.UTF_8), tokens.get(token), null);
            json(x, 200, map("vid", id, "url", CDN + "/videos/" + id));
        } else if (path.equals("/accounts/ClientLogin")) {
            Map<String, String> form = params(text);
            String email = form.getOrDefault("Email", ""), password = form.getOrDefault("Passwd", "");
            // A first ClientLogin for an email registers whatever password it brings, and later
            // logins for that email must repeat it; Google's ClientLogin instead checked the pair
            // against an existing Google account and rejected unknown emails.
            if (email.isEmpty() || password.isEmpty() || !password.equals(accounts.computeIfAbsent(email, k -> password))) {
                send(x, 403, "text/plain", utf8("Error=BadAuthentication\n"));
                return;
            }
            String token = "yt-" + ids.incrementAndGet();
            tokens.put(token, email);
            send(x, 200, "text/plain", utf8("SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n"));
        } else if (path.equals("/feeds/api/users/default/uploads")) {
            youTubeUpload(x, body, type);
        } else if (path.equals("/watch") || path.equals("/video/video.php")) {
            Map<String, Object> v = video(q.get("v"));
            String src = v == null ? "" : files.containsKey(q.get("v")) ? "<video controls src=\"" + CDN + "/videos/" + q.get("v") + "\"></video>"
                    : "<img src=\"" + v.get("thumbnailUrl") + "\">";
            send(x, v == null ? 404 : 200, "text/html", utf8(v == null ? "<html><body>No such video</body></html>"
                    : "<html><body><h1>" + v.get("title") + "</h1>" + src + "<p>" + v.get("description") + "</p></body></html>"));
        } else if (path.startsWith("/me")) {
            facebook(x, path, q, text, type, body);
        } else {
            send(x, 404, "text/plain", utf8("no such endpoint on " + host));
        }
    }

    /** The photo API: pictures of a user, the pictures other users sent, likes. */
    private void smyt(HttpExchange x, String[] seg, Map<String, String> q, String text) throws Exception {
        String udid = b64(seg[5]);
        String method = x.getRequestMethod();
        if (seg.length == 6) {
            List<Map<String, Object>> infos = new ArrayList<>();
            synchronized (this) {
                List<Map<String, String>> likes = likesByOwner.getOrDefault(udid, List.of());
                int since = Math.min(likes.size(), q.containsKey("lastLikes") ? Integer.parseInt(q.get("lastLikes")) : 0);
                for (int i = since; i < likes.size(); i++) {
                    Map<String, String> like = likes.get(i);
                    infos.add(map("user", user(udid, i + 1), "lastLikedPicture", find(like.get("uri")),
                            "lastLiker", user(like.get("liker"), Integer.MAX_VALUE), "lastLikerPicture", latestOf(like.get("liker"))));
                }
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
            if (!funny.equals(q.get("primaryServiceId")) || !normal.equals(q.get("secondaryServiceId"))
                    || !files.containsKey(funny) || !files.containsKey(normal)) {
                send(x, 400, "text/plain", utf8("unknown upload"));
                return;
            }
            json(x, 200, addPicture(udid, string(req, "gender"), funny, normal, string(req, "offsetUTC")));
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
            synchronized (this) {
                List<Map<String, String>> likes = likesByOwner.computeIfAbsent(picture.get("ownerId"), k -> new ArrayList<>());
                if (likes.stream().noneMatch(l -> l.get("uri").equals(picture.get("uri")) && l.get("liker").equals(udid))) {
                    likes.add(map("uri", picture.get("uri"), "liker", udid));
                    picture.put("likeSum", Integer.toString(Integer.parseInt(picture.get("likeSum")) + 1));
                }
            }
            send(x, 204, null, null);
        } else {
            send(x, 404, null, null);
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A user as the likes screen shows one: the count of the first n likes they got and where those came from. */
    private synchronized Map<String, Object> user(String id, int n) {
        List<Map<String, String>> likes = likesByOwner.getOrDefault(id, List.of());
        List<Map<String, String>> places = new ArrayList<>();
        for (Map<String, String> like : likes.subList(0, Math.min(n, likes.size()))) {
            Map<String, String> liker = latestOf(like.get("liker"));
            places.add(map("country", liker == null ? "xx" : liker.get("country"), "ioccc", liker == null ? "---" : liker.get("ioccc")));
        }
        return map("likeCount", Integer.toString(places.size()), "likeLocations", places);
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

    private synchronized Map<String, Object> video(String id) {
        for (Map<String, Object> v : videos) {
            if (v.get("videoId").equals(id)) {
                return v;
            }
        }
        return null;
    }

    /** The gallery's votes: {"events":[{"videoId","thumbsUp","thumbsDown","removed"}]}. */
    private synchronized void votes(String text) {
        for (JsonElement e : GSON.fromJson(text, JsonObject.class).getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            Map<String, Object> v = video(string(event, "videoId"));
            if (v != null) {
                boolean up = event.has("thumbsUp") && event.get("thumbsUp").getAsBoolean();
                boolean down = event.has("thumbsDown") && event.get("thumbsDown").getAsBoolean();
                v.put("up", (Integer) v.get("up") + (up ? 1 : 0));
                v.put("down", (Integer) v.get("down") + (down ? 1 : 0));
                int all = (Integer) v.get("up") + (Integer) v.get("down");
                v.put("rating", all == 0 ? 50 : 100 * (Integer) v.get("up") / all);
            }
        }
    }

    /** The first app of the grid that is neither the asking app nor installed on the device. */
    private static String[] promoted(String app, String installed) {
        for (String[] a : APPS) {
            if (!a[0].equals(app) && !installed.contains(a[0])) {
                return a;
            }
        }
        return null;
    }

    /** The promo grid and app config, made for the app and device that ask. */
    private Map<String, Object> config(Map<String, String> q, String installedNow) {
        String app = q.getOrDefault("appname", "app"), did = q.getOrDefault("did", "");
        String installed = installedApps.getOrDefault(did, "") + "," + installedNow;
        List<Map<String, String>> items = new ArrayList<>();
        for (String[] a : APPS) {
            if (!a[0].equals(app)) {
                String icon = a[0].substring(a[0].lastIndexOf('.') + 1);
                items.add(map("friendId", a[0], "title", a[1], "description", a[1] + " for free",
                        "storeUrl", "market://details?id=" + a[0], "iconUrl", CDN + "/img/" + icon + "57.png",
                        "gridButtonUrl", CDN + "/img/" + icon + "60.png", "ia", installed.contains(a[0]) ? "1" : "0", "hidden", "0"));
            }
        }
        String[] promo = promoted(app, installed);
        List<Map<String, Object>> newList = new ArrayList<>(), topList;
        synchronized (this) {
            for (Map<String, Object> v : videos) {
                Map<String, Object> entry = new LinkedHashMap<>(v);
                entry.remove("up");
                entry.remove("down");
                newList.add(entry);
            }
        }
        topList = new ArrayList<>(newList);
        topList.sort(Comparator.comparing(v -> -(Integer) v.get("rating")));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("appGroups", List.of(map("id", "1", "title", "More apps", "appGroupItems", items)));
        if (promo != null) {
            c.put("news", map("timestamp", started, "newsId", "n" + started, "appId", promo[0],
                    "fullScreenNewsHtmlUrl", VENDOR + "/news/" + started + ".html?app=" + promo[0],
                    "closeUrl", VENDOR + "/close?news=" + started, "title", promo[1], "description", "Try " + promo[1] + " for free",
                    "okButtonText", "Show", "closeButtonText", "Close", "url", VENDOR + "/promo/app?id=" + promo[0] + "&from=news",
                    "imageBigUrl", CDN + "/img/news-" + promo[0] + "-480x320.png", "requiredConnectivity", "any"));
            c.put("interstitialAd", map("fullScreenNewsHtmlUrl", VENDOR + "/interstitial/" + started + ".html?app=" + promo[0],
                    "appId", promo[0], "timestamp", started));
        }
        c.put("pnp", VENDOR + "/rest/talkingFriends/v1/pnp");
        c.put("reportingUrl", API + "/rest/smyt/2/Reports");
        c.put("reportingId", did);
        if (Boolean.getBoolean("standin.gridHtml")) {
            c.put("gridHtmlUrl", VENDOR + "/grid?app=" + app);
        }
        if (Boolean.getBoolean("standin.newerVersion")) {
            c.put("updateUrl", "market://details?id=" + app);
        }
        c.put("adProviderPriority", List.of("outfit7:http://apps.adserver.example/ad/ad.jsp", "mopub", "youmi"));
        c.put("adProviderWeights", List.of(50, 30, 20));
        c.put("adRefreshInterval", 30);
        c.put("offersProvider", "flurry");
        c.put("offersProviderMinPoints", 0);
        c.put("videoLists", GSON.toJson(map("newList", newList, "topList", topList)));
        c.put("sharingPromoText", List.of(map("name", "default", "list", List.of(
                map("id", "default", "text", "See my tongue photo! %s"), map("id", "SMS", "text", "Look at my tongue: %s"),
                map("id", "MAILSUBJECT", "text", "My tongue")))));
        c.put("aboutFBUrl", VENDOR + "/promo/fb?t=%s");
        c.put("aboutTWUrl", VENDOR + "/promo/tw");
        c.put("subscriptionEmail", "news@vendor.example");
        c.put("firstInstall", devicesSeen.add(app + "/" + did));
        return c;
    }

    private void page(HttpExchange x, String path, Map<String, String> q) throws IOException {
        String title = path.startsWith("/news/") ? "News" : path.startsWith("/grid") ? "More apps" : "Try this app";
        StringBuilder b = new StringBuilder("<html><head><script>function Init(){document.body.style.background='#ffd';}</script>"
                + "</head><body><h1>" + title + "</h1>");
        for (String[] a : APPS) {
            if (a[0].equals(q.get("app")) != path.startsWith("/grid")) {
                String icon = a[0].substring(a[0].lastIndexOf('.') + 1);
                b.append("<p><a href=\"").append(path.startsWith("/grid") ? "o7url" : "").append(VENDOR).append("/promo/app?id=")
                        .append(a[0]).append("&from=").append(title.charAt(0)).append("\"><img src=\"").append(CDN).append("/img/")
                        .append(icon).append("57.png\">").append(a[1]).append("</a></p>");
            }
        }
        send(x, 200, "text/html", utf8(b.append("</body></html>").toString()));
    }

    /** The W3i offer API: a session for the device, no offers, the balance it holds. */
    private void w3i(HttpExchange x, String path) throws IOException {
        long now = System.currentTimeMillis();
        if (path.endsWith("Session/Get")) {
            int id = ids.incrementAndGet();
            json(x, 200, map("Session", map("SessionIdAsString", Integer.toString(id), "SessionId", id),
                    "W3iDeviceIdAsString", "d" + id, "IsAfppOfferwallEnabled", true));
        } else if (path.endsWith("Offer/Qualified/Get")) {
            json(x, 200, map("TotalOfferCount", 0, "Offers", List.of(), "DateTime", now));
        } else if (path.endsWith("Balance/Available/Get")) {
            json(x, 200, map("Balances", List.of(), "DateTime", now, "BalanceDateTime", now));
        } else {
            json(x, 200, map("Messages", List.of()));
        }
    }

    /** A YouTube direct upload (GData): the Atom entry and the video as multipart/related. */
    private void youTubeUpload(HttpExchange x, byte[] body, String type) throws IOException {
        String auth = String.valueOf(x.getRequestHeaders().getFirst("Authorization")).replace("GoogleLogin auth=", "");
        Map<String, byte[]> p = parts(type, body);
        String entry = new String(p.getOrDefault("application/atom+xml", new byte[0]), StandardCharsets.UTF_8);
        byte[] data = p.get("video/avi");
        if (!tokens.containsKey(auth) || data == null) {
            send(x, tokens.containsKey(auth) ? 400 : 401, "text/plain", utf8(data == null ? "no video" : "Token invalid"));
            return;
        }
        String title = tag(entry, "media:title"), id = addVideo(data, title, tag(entry, "media:description"), tokens.get(auth), null);
        send(x, 201, "application/atom+xml", utf8("<?xml version='1.0' encoding='UTF-8'?><entry xmlns='http://www.w3.org/2005/Atom' "
                + "xmlns:yt='http://gdata.youtube.com/schemas/2007'><id>tag:youtube.com,2008:video:" + id + "</id><title>"
                + title.replace("&", "&amp;").replace("<", "&lt;") + "</title><link rel='alternate' href='http://www.youtube.com/watch?v=" + id + "'/><yt:videoid>" + id
                + "</yt:videoid></entry>"));
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "[^>]*>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&amp;", "&") : "";
    }

    /** The Graph API calls: upload limits of the user, a link post on the feed, a video upload. */
    private void facebook(HttpExchange x, String path, Map<String, String> q, String text, String type, byte[] body) throws IOException {
        Map<String, String> form = params(text);
        Map<String, byte[]> p = path.equals("/me/videos") ? parts(type, body) : Map.of();
        String token = q.containsKey("access_token") ? q.get("access_token") : form.containsKey("access_token") ? form.get("access_token")
                : p.containsKey("access_token") ? new String(p.get("access_token"), StandardCharsets.UTF_8) : "";
        // Any token that is not empty and not the text "null" is accepted here, whereas the real
        // Graph API rejects a token it did not issue or that has expired with an OAuthException.
        if (token.isEmpty() || token.equals("null")) {
            json(x, 400, map("error", map("message", "An active access token must be used", "type", "OAuthException", "code", 2500)));
            return;
        }
        // The user id comes from the token's hash, so the same token always gives the same id, but
        // two sign-ins of one person with different tokens look like two users.
        String me = "fb" + Math.abs(token.hashCode());
        if (path.equals("/me") && "GET".equals(x.getRequestMethod())) {
            json(x, 200, map("id", me, "video_upload_limits", map("length", 1200, "size", 1L << 30)));
        } else if (path.equals("/me/feed") && form.containsKey("link")) {
            synchronized (posts) {
                posts.add(map("from", me, "link", form.get("link"), "name", form.getOrDefault("name", ""),
                        "description", form.getOrDefault("description", "")));
                json(x, 200, map("id", me + "_" + posts.size()));
            }
        } else if (path.equals("/me/videos") && p.get("source") != null) {
            String description = new String(p.getOrDefault("description", new byte[0]), StandardCharsets.UTF_8);
            // The uploaded video gets an empty title, because the Graph API's title field is never
            // read here; only source and description are used.
            json(x, 200, map("id", addVideo(p.get("source"), "", description, me, null)));
        } else {
            json(x, 400, map("error", map("message", "Unsupported request", "type", "GraphMethodException", "code", 100)));
        }
    }

    /** The parts of a multipart body by form field name or, without one, by content type. */
    static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0) {
                String headers = part.substring(0, head), data = part.substring(head + 4);
                Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(headers);
                Matcher ctype = Pattern.compile("(?i)content-type:\\s*([^;\\r\\n]+)").matcher(headers);
                String key = name.find() ? name.group(1) : ctype.find() ? ctype.group(1).trim() : "part" + parts.size();
                parts.put(key, data.substring(0, data.endsWith("\r\n") ? data.length() - 2 : data.length())
                        .getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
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
        send(x, status, "application/json", utf8(GSON.toJson(value)));
    }

    private static void send(HttpExchange x, int status, String type, byte[] data) throws IOException {
        if (type != null) {
            x.getResponseHeaders().set("Content-Type", type);
        }
        boolean empty = data == null || data.length == 0 || status == 204 || "HEAD".equals(x.getRequestMethod());
        x.sendResponseHeaders(status, empty ? -1 : data.length);
        try (OutputStream out = x.getResponseBody()) {
            if (!empty) {
                out.write(data);
            }
        }
    }
}
