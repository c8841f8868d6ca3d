// Stand-in for the XingHui app's backend (local runs and tests only), not the real service.
// POST /aiphoto/func with an AES-encrypted `sign` (form field, or multipart part beside `file`),
// GET /img/... for placeholder images, uploads and the stand-in renderer's results.
package stubs.server;

import com.ai.xinghui.MainApplication;
import com.ai.xinghui.util.AESCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import stubs.server.Store.Task;
import stubs.server.Store.User;

/**
 * Answers POST /aiphoto/func by reading a form or multipart body, decrypting its sign field into
 * JSON parameters and passing them, with the Authorization and oaid headers and any file part, to
 * Api. An Api.Unauthorized becomes a 401 reply, and any other exception becomes a failure answer.
 * beforeReply sees the parameters just before the reply is sent. GET /img/ serves PNG placeholders
 * built once in the constructor from the data files' "{base}/img/" strings, or a task's upload, or
 * its rendered result once its status is "1". baseUrl, which abs puts in place of "{base}", is
 * only set by start, and stop allows a later start.
 */
public final class StandInServer {
    public static final Path DEFAULT_DATA_DIR = Path.of("stubs", "server", "data");
    private static final String BASE = "{base}";

    public final Store store = new Store();
    /** data/config.json, answered to funcid 500; tests may change it (e.g. put "paypattern" "0"). */
    public final JSONObject config;
    public final JSONArray banners, groups;
    /** How long an upload stays queued before it is done or failed (read when it is queued). */
    public volatile long processingMillis = 2000;
    /** Works per page of funcid 5: more than a screenful of My works' grid, which pages as it scrolls. */
    public volatile int pageSize = 24;
    /** Tests: runs with each request's params (null for a bad sign) once its answer is made, before it is sent. */
    public volatile Consumer<JSONObject> beforeReply = params -> { };

    private final Map<String, byte[]> placeholders = new HashMap<>();
    private final Api api = new Api(this);
    private HttpServer http;
    private ExecutorService executor;
    private volatile String baseUrl = "";

    public StandInServer(Path dataDir) throws IOException, JSONException {
        System.setProperty("java.awt.headless", "true");
        config = new JSONObject(read(dataDir, "config.json"));
        banners = new JSONArray(read(dataDir, "banners.json"));
        groups = new JSONArray(read(dataDir, "groups.json"));
        collectImages(banners, 1.0);
        collectImages(groups, 1.0);
    }

    public StandInServer() throws IOException, JSONException { this(DEFAULT_DATA_DIR); }

    private static String read(Path dir, String name) throws IOException {
        return Files.readString(dir.resolve(name), StandardCharsets.UTF_8);
    }

    /** Listens on 127.0.0.1:port (0: any free port). */
    public synchronized void start(int port) throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/aiphoto/func", this::func);
        http.createContext("/img/", this::image);
        http.setExecutor(executor = Executors.newCachedThreadPool());
        http.start();
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        executor.shutdownNow();
        http = null;
    }

    public String baseUrl() { return baseUrl; }

    /** Starts on the port of the app's MainApplication.BASE_URL; stops on Ctrl-C or end of input. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Path.of(args[0]) : DEFAULT_DATA_DIR);
        server.start(URI.create(MainApplication.BASE_URL).getPort());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in backend (not the real service) on " + server.baseUrl() + "; Ctrl-C or end of input stops it");
        while (System.in.read() != -1) { /* wait for end of input */ }
        server.stop();
    }

    /** The config's pay plan of a level, or null. */
    JSONObject plan(int viplevel) {
        JSONArray plans = config.optJSONArray("paycontext");
        for (int i = 0; plans != null && i < plans.length(); i++) {
            JSONObject p = plans.optJSONObject(i);
            if (p != null && p.optInt("viplevel", -1) == viplevel) return p;
        }
        return null;
    }

    Set<String> templateIds() {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < groups.length(); i++) {
            JSONArray ts = groups.optJSONObject(i).optJSONArray("templates");
            for (int j = 0; ts != null && j < ts.length(); j++) ids.add(ts.optJSONObject(j).optString("template_id"));
        }
        return ids;
    }

    /** A copy of data-file JSON with "{base}" replaced by this server's address. */
    Object abs(Object node) throws Exception {
        if (node instanceof JSONObject o) {
            JSONObject copy = new JSONObject();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) { String k = it.next(); copy.put(k, abs(o.get(k))); }
            return copy;
        }
        if (node instanceof JSONArray a) {
            JSONArray copy = new JSONArray();
            for (int i = 0; i < a.length(); i++) copy.put(abs(a.get(i)));
            return copy;
        }
        return node instanceof String str ? str.replace(BASE, baseUrl) : node;
    }

    private void func(HttpExchange ex) throws IOException {
        try (ex) {
            if (!ex.getRequestMethod().equals("POST")) { send(ex, 405, "application/json", json(Api.fail("只支持POST"))); return; }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, byte[]> fields = type.startsWith("multipart/") ? multipart(body, type) : form(body);
            JSONObject params = decrypt(fields.get("sign"));
            JSONObject reply;
            int status = 200;
            try {
                reply = params == null ? Api.fail("sign无效: 无法解密")
                        : api.call(params, ex.getRequestHeaders().getFirst("Authorization"),
                                   ex.getRequestHeaders().getFirst("oaid"), fields.get("file"));
            } catch (Api.Unauthorized e) {
                status = 401;
                reply = Api.answer(401, "登录已过期，请重新登录", null);
            } catch (Exception e) {
                reply = Api.fail("请求无效: " + e.getMessage());
            }
            beforeReply.accept(params);
            send(ex, status, "application/json; charset=utf-8", json(reply));
        }
    }

    private void image(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] bytes = placeholders.get(path);
            Matcher m = Pattern.compile("/img/(uploads|results)/([^/]+)\\.jpg").matcher(path);
            if (bytes == null && m.matches()) {
                Task t = store.tasks.get(m.group(2));
                if (t != null) bytes = m.group(1).equals("uploads") ? t.upload : t.status().equals("1") ? t.result : null;
            }
            if (bytes == null) send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        }
    }

    private static byte[] json(JSONObject o) { return o.toString().getBytes(StandardCharsets.UTF_8); }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** Base64(AES/CBC/PKCS5Padding, zero IV, AESCrypto's key) of a JSON object, as NetworkHelper.post makes it. */
    static JSONObject decrypt(byte[] sign) {
        try {
            byte[] key = Base64.getDecoder().decode(AESCrypto.KEY_BASE64);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            byte[] data = Base64.getMimeDecoder().decode(new String(sign, StandardCharsets.US_ASCII).trim().replace(' ', '+'));
            return new JSONObject(new String(c.doFinal(data), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null; // also a missing sign
        }
    }

    static Map<String, byte[]> form(byte[] body) {
        Map<String, byte[]> fields = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
        }
        return fields;
    }

    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return parts;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length, next = indexOf(body, delimiter, start);
            int head = indexOf(body, headEnd, start);
            if (next < 0 || head < 0 || head > next) break; // "--" after the last delimiter, or a broken body
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(headers);
            if (n.find()) parts.put(n.group(1), Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2)));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The stand-in renderer (the real effect is not rebuilt): the photo's negative as JPEG, or null when it is no image. */
    static byte[] render(byte[] upload) {
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(upload));
            if (in == null) return null;
            BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < in.getHeight(); y++)
                for (int x = 0; x < in.getWidth(); x++) out.setRGB(x, y, ~in.getRGB(x, y) & 0xFFFFFF);
            return encode(out, "jpg");
        } catch (Exception e) {
            return null;
        }
    }

    /** Registers every "{base}/img/..." string as a placeholder sized by the nearest aspectratio (height / width). */
    private void collectImages(Object node, double ratio) {
        if (node instanceof JSONArray a) for (int i = 0; i < a.length(); i++) collectImages(a.opt(i), ratio);
        if (node instanceof JSONObject o) {
            double r = o.optDouble("aspectratio", ratio);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) collectImages(o.opt(it.next()), r);
        }
        if (node instanceof String s && s.startsWith(BASE + "/img/")) {
            String path = s.substring(BASE.length());
            if (!placeholders.containsKey(path)) placeholders.put(path, placeholder(placeholders.size(), ratio));
        }
    }

    /** One solid shape (disc, square or triangle) in its own colour on a light background. */
    private static byte[] placeholder(int index, double ratio) {
        int w = 360, h = (int) Math.max(1, Math.round(w * (ratio > 0 ? ratio : 1)));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor((index * 0.381966f) % 1f, 0.7f, 0.85f));
        int size = Math.min(w, h) * 3 / 5, x = (w - size) / 2, y = (h - size) / 2;
        switch (index % 3) {
            case 0 -> g.fillOval(x, y, size, size);
            case 1 -> g.fillRect(x, y, size, size);
            default -> g.fillPolygon(new int[] {x, x + size / 2, x + size}, new int[] {y + size, y, y + size}, 3);
        }
        g.dispose();
        return encode(img, "png");
    }

    private static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
