// Stand-in for the app's servers, which cannot be had here: the app API (/api/...), the media
// hosts (GET of sample and uploaded files), WeChat sns/userinfo, Weibo 2/users/show.json and the
// Qiniu upload host. HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 (self-signed), answering by
// path whatever the host name. State lives in memory, seeded from stubs/server/seed.json; the SMS
// codes it issues are printed on the console.
package arserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static class User {
        String name = "", avatar = "";
        List<String> likes = new ArrayList<>();
    }

    static class Content {
        int id, inner_id, is_download, down_times;
        boolean is_public;
        double video_ratio;
        String photo_url, feature_photo_url, video_url, share_url = "", skip_url = "", stdio_logo = "", stdio_url = "", owner = "";
    }

    static class Comment {
        String phone, content;
    }

    static class Order {
        int id;
        String unique_code, title, cover_photo_url, updated_at;
        List<String> contents = new ArrayList<>();
    }

    static class Seed {
        Map<String, User> users = new HashMap<>();
        Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>(), third = new HashMap<>();
        Map<String, Map<String, Object>> wechat = new HashMap<>(), weibo = new HashMap<>();
        List<Content> contents = new ArrayList<>();
        Map<String, List<Comment>> comments = new HashMap<>();
        List<Map<String, String>> articles = new ArrayList<>(), banners = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<String> upload_tokens = new ArrayList<>(), media = new ArrayList<>();
        Map<String, Object> version = new HashMap<>();
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Random RANDOM = new Random();
    static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    static final Map<String, Object> NO_USER = err("401", "登录已失效，请重新登录");
    static final Map<String, Object> NO_CONTENT = err("404", "该资源不存在或已下架");
    static boolean started;
    static Seed s;
    static File media;
    /** When each phone was last sent a code, for the one-minute wait. */
    static final Map<String, Long> sentAt = new HashMap<>();
    /** WeChat access tokens handed out at sign-in, to the account's openid. */
    static final Map<String, String> wxTokens = new HashMap<>();

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Starts both servers once; ports already bound by another instance count as running. */
    public static synchronized void start() {
        if (started) return;
        try {
            System.setProperty("java.awt.headless", "true");
            File seed = new File(System.getProperty("arserver.seed", "stubs/server/seed.json"));
            try (Reader r = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
                s = GSON.fromJson(r, Seed.class);
            }
            media = Files.createTempDirectory("arserver-media").toFile();
            for (Content c : s.contents) {
                sample(c.photo_url);
                sample(c.feature_photo_url);
                sample(c.video_url);
                sample(c.stdio_logo);
            }
            for (Order o : s.orders) sample(o.cover_photo_url);
            for (Map<String, String> a : s.articles) sample(a.get("photo_url"));
            for (User u : s.users.values()) sample(u.avatar);
            for (String m : s.media) sample(m);
            // Servers started from a daemon thread have daemon threads, so a test JVM can exit.
            Exception[] failed = new Exception[1];
            Thread t = new Thread(() -> {
                try {
                    listen();
                } catch (Exception e) {
                    failed[0] = e;
                }
            });
            t.setDaemon(true);
            t.start();
            t.join();
            if (failed[0] instanceof BindException) System.out.println("[arserver] ports in use: taken as already running");
            else if (failed[0] != null) throw failed[0];
            else System.out.println("[arserver] listening on 127.0.0.1:80 and :443, media in " + media);
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private static void listen() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
    }

    /** A self-signed certificate made with keytool for this run. */
    private static SSLContext sslContext() throws Exception {
        File ks = new File(media, "server.p12");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "arserver", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost", "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", "arserver", "-keypass", "arserver")
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        p.waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, "arserver".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "arserver".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Writes a generated sample (an MP4 box skeleton, else a JPEG) for a seed path or URL. */
    private static void sample(String path) throws IOException {
        if (path == null || path.isEmpty()) return;
        File f = mediaFile(path.replaceFirst("^https?://[^/]+", ""));
        if (f == null || f.exists()) return;
        f.getParentFile().mkdirs();
        if (path.endsWith(".mp4")) {
            ByteBuffer b = ByteBuffer.allocate(140);
            b.putInt(24).put("ftypisom".getBytes()).putInt(512).put("isomiso2".getBytes());
            b.putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes());
            b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(3000).putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
            for (int v : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) b.putInt(v);
            b.put(new byte[24]).putInt(1);
            Files.write(f.toPath(), b.array());
            return;
        }
        int hue = path.hashCode();
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((hue & 0xff) / 255f, 0.6f, 0.9f));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.getHSBColor(((hue >> 8) & 0xff) / 255f, 0.8f, 0.4f));
        g.fillOval(40 + (hue >>> 16) % 120, 40, 120, 120);
        g.dispose();
        ImageIO.write(img, "jpg", f);
    }

    private static File mediaFile(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.isEmpty() || p.contains("..")) return null;
        return new File(media, p);
    }

    private static void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            byte[] body = x.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            query(x.getRequestURI().getRawQuery(), p);
            String type = x.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) multipart(body, type, p, files);
            else if ("POST".equals(x.getRequestMethod())) query(new String(body, StandardCharsets.UTF_8), p);
            Object answer;
            synchronized (StubServer.class) {
                if (path.startsWith("/api/")) answer = api(path.substring(5), p, files);
                else if (path.endsWith("/sns/userinfo")) answer = wechat(p);
                else if (path.endsWith("/2/users/show.json")) answer = weibo(p);
                else if (files.containsKey("file")) {
                    answer = qiniu(p, files.get("file"));
                    if (answer == null) {
                        send(x, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                } else {
                    serve(x, path);
                    return;
                }
            }
            if (answer == null) send(x, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            else send(x, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", new byte[0]);
        } finally {
            x.close();
        }
    }

    /** A media file, from the Range start when one is asked for (resumed downloads). */
    private static void serve(HttpExchange x, String path) throws IOException {
        File f = mediaFile(path);
        if (f == null || !f.isFile()) {
            send(x, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        String range = x.getRequestHeaders().getFirst("Range");
        int from = 0;
        // Only the start of a bytes range is read, so any end given is ignored and the rest of the
        // file is sent, whereas a server following the HTTP range rules would stop at the
        // requested end.
        if (range != null && range.matches("bytes=\\d+-.*")) from = Math.min(data.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
        if (from > 0) x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        String type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "image/jpeg";
        byte[] part = new byte[data.length - from];
        System.arraycopy(data, from, part, 0, part.length);
        send(x, from > 0 ? 206 : 200, type, part);
    }

    private static void send(HttpExchange x, int status, String type, byte[] data) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(data);
        }
    }

    private static void query(String q, Map<String, String> p) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(m.group(1), bytes);
            else p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object responses) {
        return obj("error_code", "200", "error_msg", "success", "responses", responses);
    }

    static Map<String, Object> err(Object code, String msg) {
        return obj("error_code", code, "error_msg", msg);
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Content content(String id, String inner) {
        for (Content c : s.contents)
            if (String.valueOf(c.id).equals(id) && String.valueOf(c.inner_id).equals(inner == null ? "0" : inner)) return c;
        return null;
    }

    private static Map<String, Object> item(Content c) {
        return obj("id", c.id, "inner_id", c.inner_id, "photo_url", c.photo_url,
                "feature_photo_url", c.feature_photo_url, "video_url", c.video_url);
    }

    private static Map<String, Object> userInfo(User u) {
        return obj("user_name", u.name, "user_avatar", u.avatar);
    }

    /** Takes (and uses up) the code last sent to a phone. */
    private static boolean codeOk(String mobile, String code) {
        if (mobile == null || code == null || code.isEmpty() || !code.equals(s.codes.get(mobile))) return false;
        s.codes.remove(mobile);
        return true;
    }

    /** The token of a phone's user, the user made on first sign-in. */
    private static String signIn(String mobile) {
        s.users.computeIfAbsent(mobile, k -> new User());
        String token = newToken();
        s.tokens.put(token, mobile);
        return token;
    }

    static Object api(String name, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        String phone = s.tokens.get(p.getOrDefault("token", ""));
        User u = phone == null ? null : s.users.get(phone);
        Content c = content(p.get("ar_content_id"), p.get("inner_id"));
        List<Object> list = new ArrayList<>();
        switch (name) {
            case "account/phone/sendCode": {
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) return err("手机号为空或错误", "手机号为空或错误");
                Long last = sentAt.get(mobile);
                if (last != null && System.currentTimeMillis() - last < 60000) return err("-1", "验证码已发送，1分钟后可再次发送");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                s.codes.put(mobile, code);
                sentAt.put(mobile, System.currentTimeMillis());
                System.out.println("[arserver] SMS code for " + mobile + ": " + code);
                return err("0", "发送成功");
            }
            case "account/phone/verifyCode":
            case "auth/login": {
                String type = p.getOrDefault("type", "3"), code = p.getOrDefault("code", "");
                if (type.equals("1") || type.equals("2")) {
                    // The WeChat code stands for the account's openid; Weibo sends the uid.
                    if (code.isEmpty()) return err("400", "授权失败");
                    Map<String, Map<String, Object>> accounts = type.equals("1") ? s.wechat : s.weibo;
                    accounts.computeIfAbsent(code, k -> type.equals("1")
                            ? obj("nickname", "微信用户" + k, "headimgurl", "http://wx.qlogo.cn/mmopen/sampleavatar/0")
                            : obj("name", "微博用户" + k, "avatar_hd", "http://tva1.sinaimg.cn/large/sampleavatar.jpg"));
                    String bound = s.third.get(type + ":" + code);
                    if (bound != null) return ok(obj("token", signIn(bound)));
                    String access = newToken();
                    wxTokens.put(access, code);
                    return ok(obj("third_token", code, "access_token", access));
                }
                String mobile = p.get("mobile");
                if (!codeOk(mobile, code)) return err("400", "验证码错误");
                return ok(obj("token", signIn(mobile)));
            }
            case "auth/bindPhone": {
                String type = p.getOrDefault("type", ""), third = p.getOrDefault("token", ""), mobile = p.get("mobile");
                if (!(type.equals("1") ? s.wechat : s.weibo).containsKey(third)) return err(404, "第三方账号不存在");
                if (!codeOk(mobile, p.get("code"))) return err(400, "验证码错误");
                s.third.put(type + ":" + third, mobile);
                return obj("error_code", "200", "error_msg", "绑定成功", "responses", obj("token", signIn(mobile)));
            }
            case "auth/getUserInfoByToken":
                return u == null ? NO_USER : ok(obj("user_info", userInfo(u)));
            case "auth/getLastVersion":
                return ok(s.version);
            case "article/get": {
                int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
                int size = Integer.parseInt(p.getOrDefault("page_size", "10"));
                for (int i = (page - 1) * size; i < Math.min(s.articles.size(), page * size); i++) list.add(s.articles.get(i));
                return obj("error_code", 0, "error_msg", "success", "responses", obj("ArticleList", list));
            }
            case "article/getBanner":
                return ok(obj("result", s.banners));
            case "arcontent/getLikedList": {
                if (u == null) return NO_USER;
                for (String key : u.likes) {
                    String[] k = key.split(":");
                    Content liked = content(k[0], k[1]);
                    if (liked != null) list.add(obj("ar_content_id", k[0], "inner_id", liked.inner_id, "photo_url", liked.photo_url));
                }
                return ok(obj("user_info", userInfo(u), "liked_list", list));
            }
            case "arcontent/isUpvote": {
                if (u == null) return NO_USER;
                if (c == null) return NO_CONTENT;
                String key = c.id + ":" + c.inner_id;
                boolean liked = u.likes.remove(key);
                if (!liked) u.likes.add(key);
                return err("200", liked ? "已取消点赞" : "点赞成功");
            }
            case "arcontent/getArContentPhoto": {
                if (c == null) return NO_CONTENT;
                boolean liked = u != null && u.likes.contains(c.id + ":" + c.inner_id);
                return ok(obj("result", obj("photo_url", c.photo_url, "video_url", c.video_url, "share_url", c.share_url,
                        "skip_url", c.skip_url, "is_download", c.is_download, "is_liked", liked, "video_ratio", c.video_ratio,
                        "stdio_logo", c.stdio_logo, "stdio_url", c.stdio_url)));
            }
            case "arcontent/uploadFile": {
                if (u == null) return NO_USER;
                if (!files.containsKey("file[0]") || !files.containsKey("file[1]")) return err("400", "缺少文件");
                Content made = new Content();
                for (Content old : s.contents) made.id = Math.max(made.id, old.id + 1);
                made.photo_url = made.feature_photo_url = "upload/" + made.id + "_photo.jpeg";
                made.video_url = "upload/" + made.id + "_video.mp4";
                made.owner = phone;
                made.is_download = 1;
                made.down_times = 10;
                mediaFile("upload").mkdirs();
                Files.write(mediaFile(made.photo_url).toPath(), files.get("file[0]"));
                Files.write(mediaFile(made.video_url).toPath(), files.get("file[1]"));
                s.contents.add(made);
                return ok(obj("result", item(made)));
            }
            case "arcontent/reduceDownTimes":
                if (c == null) return NO_CONTENT;
                c.down_times = Math.max(0, c.down_times - 1);
                return ok(obj("down_times", c.down_times));
            case "arcontent/isDownLoad":
                if (c == null) return NO_CONTENT;
                return ok(obj("is_download", c.is_download > 0 && c.down_times > 0 ? 1 : 0, "down_times", c.down_times));
            case "arcontent/getArcontentByPhone":
                for (Content own : s.contents) if (own.owner.equals(p.get("mobile"))) list.add(item(own));
                return ok(obj("ARContentList", list));
            case "arcontent/deleteArContentByToken":
                if (u == null) return NO_USER;
                if (c == null || !c.owner.equals(phone)) return NO_CONTENT;
                s.contents.remove(c);
                return err("200", "删除成功");
            case "account/updateUsername":
                if (u == null) return NO_USER;
                u.name = p.getOrDefault("username", "");
                return err(0, "修改成功");
            case "account/uploadAvatar":
                if (u == null) return NO_USER;
                u.avatar = p.getOrDefault("avatar", "");
                return err(0, "修改成功");
            case "order/getCommonList":
                for (Content pub : s.contents) if (pub.is_public) list.add(item(pub));
                return ok(obj("ARContentList", list));
            case "order/getPrivateList": {
                String id = p.get("order_id"), code = p.get("unique_code");
                for (Order o : s.orders) {
                    if (!(String.valueOf(o.id).equals(id) || o.unique_code.equalsIgnoreCase(code == null ? "" : code))) continue;
                    for (String key : o.contents) {
                        String[] k = key.split(":");
                        Content own = content(k[0], k[1]);
                        if (own != null) list.add(item(own));
                    }
                    return ok(obj("result", obj("order_info", obj("id", o.id, "title", o.title, "cover_photo_url", o.cover_photo_url,
                            "unique_code", o.unique_code, "updated_at", o.updated_at), "ar_content", list)));
                }
                return err("404", "订单不存在");
            }
            case "getQiniuToken": {
                String token = newToken();
                s.upload_tokens.add(token);
                return obj("uptoken", token);
            }
            case "comment/getComment": {
                if (c == null) return NO_CONTENT;
                List<Comment> all = new ArrayList<>(s.comments.getOrDefault(c.id + ":" + c.inner_id, new ArrayList<>()));
                Collections.reverse(all);
                int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
                int from = Math.max(0, Integer.parseInt(p.getOrDefault("page", "0")) - 1) * size;
                for (int i = from; i < Math.min(all.size(), from + size); i++) {
                    User by = s.users.getOrDefault(all.get(i).phone, new User());
                    list.add(obj("user_avatar", by.avatar, "user_name", by.name, "content", all.get(i).content));
                }
                return ok(obj("result", list));
            }
            case "comment/addComment": {
                if (u == null) return NO_USER;
                if (c == null) return NO_CONTENT;
                String text = p.getOrDefault("content", "").trim();
                if (text.isEmpty()) return err("400", "评论内容为空");
                Comment made = new Comment();
                made.phone = phone;
                made.content = text;
                s.comments.computeIfAbsent(c.id + ":" + c.inner_id, k -> new ArrayList<>()).add(made);
                return err("200", "评论成功");
            }
            default:
                return null;
        }
    }

    /** WeChat user info for an openid and the access token handed out with it. */
    static Object wechat(Map<String, String> p) {
        String openid = p.getOrDefault("openid", "");
        Map<String, Object> user = s.wechat.get(openid);
        if (user == null || !openid.equals(wxTokens.get(p.getOrDefault("access_token", ""))))
            return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid");
        Map<String, Object> m = obj("openid", openid);
        m.putAll(user);
        return m;
    }

    /** Weibo user info for a uid (the token comes from the Weibo app, so any one is taken). */
    static Object weibo(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        Map<String, Object> user = s.weibo.get(uid);
        if (p.getOrDefault("access_token", "").isEmpty()) return obj("error", "auth faild!", "error_code", 21301);
        if (user == null) return obj("error", "User does not exists!", "error_code", 20003);
        Map<String, Object> m = obj("id", uid);
        m.putAll(user);
        return m;
    }

    /** Qiniu form upload: stores the file under its key; null for an upload token not handed out. */
    static Object qiniu(Map<String, String> p, byte[] file) throws Exception {
        String key = p.getOrDefault("key", "");
        File f = mediaFile(key);
        // Qiniu's own upload tokens are signed upload policies checked by their signature, but
        // here only a random token handed out by getQiniuToken passes. An empty key is also
        // refused, whereas Qiniu would then name the stored file by its hash.
        if (!s.upload_tokens.contains(p.getOrDefault("token", "")) || f == null) return null;
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), file);
        StringBuilder hash = new StringBuilder();
        // The hash here is plain lowercase hex SHA-1 of the bytes, unlike Qiniu's upload reply,
        // whose hash is its etag in URL-safe Base64.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) hash.append(String.format("%02x", b));
        return obj("key", key, "hash", hash.toString());
    }
}
