// Stands in for the app's REST server, WeChat OAuth (sns/*) and Aliyun OSS object storage, on 127.0.0.1, in memory.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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

public class BackendServer {
    private static BackendServer last;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile String wrongSign, fail;
    final Api api;

    // one line each; pages may call the app's window.zxAPP bridge
    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        String close = "<button onclick=\"zxAPP.closewin()\">关闭</button>";
        String share = "<button onclick=\"zxAPP.share(JSON.stringify({title:'附近有红包',desc:'快来一起抢红包',link:location.href,image:location.origin+'/img/avatar.png'}))\">分享给好友</button>";
        PAGES.put("us", "<h3>关于我们</h3><p>在地图上发红包、抢红包，认识身边的人。</p>" + close);
        PAGES.put("usesta", "<h3>使用说明</h3><p>打开地图查看附近的红包，点击即可领取；发红包时可选择范围和领取条件。</p>" + close);
        PAGES.put("up", "<h3>用户协议</h3><p>使用本应用即表示您同意遵守法律法规，不发布违法信息。</p>" + close);
        PAGES.put("vip", "<h3>会员</h3><p>发一个10元红包即可开通会员。</p><button onclick=\"zxAPP.app_send_rp(JSON.stringify({id:'1',money:'10',type:'2'}))\">去发红包</button>");
        PAGES.put("wallet", "<h3>我的钱包</h3><p>余额：%s元</p><script>if(!location.search)location.search='token='+JSON.parse(zxAPP.get_app_parms()).token</script>" + close);
        PAGES.put("tc", "<h3>我的订单</h3><p>%s</p><script>if(!location.search)location.search='token='+JSON.parse(zxAPP.get_app_parms()).token</script>" + close);
        PAGES.put("tasks", "<h3>任务</h3><p>分享给好友，邀请他们一起抢红包。</p>" + share);
        PAGES.put("share", "<h3>分享</h3><p>把附近的红包分享给好友。</p>" + share);
        PAGES.put("mall", "<h3>商城</h3><p>商品正在上架中，敬请期待。</p>");
        PAGES.put("city", "<h3>城市合伙人</h3><p>成为城市合伙人，分享本城红包收益。</p>" + close);
        PAGES.put("cad", "<h3>商务合作</h3><p>合作请联系客服。</p>" + close);
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        api = new Api(url(), files);
        int[] colors = {0xE8483B, 0xF5A623, 0x4A90E2, 0xCCCCCC};
        for (int i = 0; i < 4; i++) files.put(i < 3 ? "/img/slide" + (i + 1) + ".png" : "/img/avatar.png", png(colors[i]));
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return last = new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- hooks for a run (tests, the start command) on the last started server ----

    /** Creates a user as if registered; returns the uid. */
    public static String createUser(String tel, String password, String nickname) {
        synchronized (last.api) { return last.api.newUser(tel, password, nickname).uid; }
    }

    /** A fresh login token for a user, as /user/login would give. */
    public static String token(String uid) {
        synchronized (last.api) { return last.api.token(last.api.need(uid)); }
    }

    /** The last SMS code sent to this phone, as the phone would show it. */
    public static String lastCode(String tel) {
        synchronized (last.api) { return last.api.lastCodes.get(tel); }
    }

    /** The push id the server keeps for a user (from login or /ud/bind_push_id). */
    public static String pushId(String uid) {
        synchronized (last.api) { return last.api.need(uid).pushId; }
    }

    /** Tops up a user's wallet (yuan, e.g. "20.00"). */
    public static void addMoney(String uid, String yuan) {
        synchronized (last.api) { last.api.need(uid).wallet += Api.cents(yuan); }
    }

    public static String balance(String uid) {
        synchronized (last.api) { return Api.yuan(last.api.need(uid).wallet); }
    }

    /** The out_trade_no of the last /pay/doit order. */
    public static String lastTradeNo() {
        synchronized (last.api) { return last.api.lastTrade; }
    }

    /** The WeChat Pay / Alipay notice that an order was paid. Only tests call this. */
    public static void markPaid(String outTradeNo) {
        synchronized (last.api) { last.api.settle(last.api.trades.get(outTradeNo)); }
    }

    /** The next call to this path (e.g. "/ud/notice_type") answers a refusal, as a busy server would. Only tests call this. */
    public static void refuseNext(String path) {
        synchronized (last.api) { last.api.refuse = path; }
    }

    /** The next POST to this path is checked with another salt, as if the app had signed it wrongly. Only tests call this. */
    public static void wrongSignNext(String path) {
        last.wrongSign = path;
    }

    /** The next call to this path answers HTTP 503, as an unreachable or overloaded server would. Only tests call this. */
    public static void failNext(String path) {
        last.fail = path;
    }

    /** The WeChat Pay / Alipay notice that an order failed. Only tests call this. */
    public static void markFailed(String outTradeNo) {
        synchronized (last.api) { last.api.trades.get(outTradeNo).state = 2; }
    }

    /** Places an official (operator) packet, paid at once; fw 1 = 1 km, 2 = country, 3 = city. Returns its id. */
    public static String placeOfficial(double lat, double lng, String fw, int num, String money, String content) {
        synchronized (last.api) {
            Api a = last.api;
            Api.User op = a.users.get("1000");
            if (op == null) {
                op = new Api.User();
                op.uid = "1000";
                op.nickname = "官方红包";
                op.head = a.base + "/img/avatar.png";
                a.users.put(op.uid, op);
            }
            Api.Rp r = new Api.Rp();
            r.id = a.id();
            r.uid = op.uid;
            r.official = r.paid = true;
            r.lat = lat;
            r.lng = lng;
            r.fw = fw;
            r.num = num;
            r.money = Api.cents(money);
            r.content = content;
            r.imgs.add(a.base + "/img/slide1.png"); // every packet carries a picture, as the app's send screen demands
            r.time = System.currentTimeMillis();
            a.rps.put(r.id, r);
            return r.id;
        }
    }

    /** Posts to an endpoint in-process as the holder of token (a run playing another user); returns the JSON reply. */
    public static String post(String path, String token, String... kv) {
        Map<String, String> q = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) q.put(kv[i], kv[i + 1]);
        q.put("token", token == null ? "" : token);
        return last.gson.toJson(last.api.handle(path, q));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String p = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (p.startsWith("/api/") && p.substring(4).equals(fail)) {
                fail = null;
                send(ex, 503, "text/plain", "Service Unavailable");
            } else if (p.startsWith("/api/")) {
                String f = new String(body, StandardCharsets.UTF_8), salt = p.substring(4).equals(wrongSign) ? "" : "YOUR_SIGN_SALT";
                if (salt.isEmpty()) wrongSign = null;
                q.putAll(form(f));
                boolean signed = !ex.getRequestMethod().equals("POST") || sign(f, salt).equals(q.get("sign"));
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(signed ? api.handle(p.substring(4), q) : Api.m("status", "1002", "info", "签名错误")));
            } else if (p.startsWith("/api.weixin.qq.com/sns/")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(wx(p.substring("/api.weixin.qq.com/sns/".length()), q)));
            } else if (p.startsWith("/h5/") && PAGES.containsKey(p.substring(4))) {
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                        + String.format(PAGES.get(p.substring(4)), h5Value(p.substring(4), q.getOrDefault("token", ""))) + "</body></html>");
            } else if (ex.getRequestMethod().equals("PUT")) { // OSS PutObject: path-style /bucket/key for an IP endpoint
                files.put(p, body);
                ex.getResponseHeaders().add("ETag", "\"" + md5(body).toUpperCase() + "\"");
                ex.getResponseHeaders().add("x-oss-request-id", md5(p.getBytes(StandardCharsets.UTF_8)));
                send(ex, 200, "text/plain", new byte[0]);
            } else {
                byte[] f = files.get(p);
                if (f == null) send(ex, 404, "text/plain", "Not Found");
                else send(ex, 200, p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", f);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private Object wx(String p, Map<String, String> q) {
        String code = q.getOrDefault("code", "");
        if (p.equals("oauth2/access_token")) {
            if (code.isEmpty()) return Api.m("errcode", 40029, "errmsg", "invalid code");
            String openid = "o" + md5(code.getBytes(StandardCharsets.UTF_8)).substring(0, 27), t;
            synchronized (api) { t = api.hex(32); }
            wxTokens.put(t, openid);
            return Api.m("access_token", t, "expires_in", 7200, "refresh_token", t + "r", "openid", openid, "scope", "snsapi_userinfo");
        }
        String openid = wxTokens.get(q.getOrDefault("access_token", ""));
        if (!p.equals("userinfo") || openid == null || !openid.equals(q.get("openid"))) return Api.m("errcode", 40001, "errmsg", "invalid credential");
        return Api.m("openid", openid, "nickname", "微信用户" + openid.substring(1, 5), "sex", 1, "province", "", "city", "", "country", "CN",
                "headimgurl", url() + "/img/avatar.png");
    }

    private String h5Value(String page, String token) {
        synchronized (api) {
            Api.User u = api.users.get(api.tokens.get(token));
            if (u == null) return "--";
            if (page.equals("wallet")) return Api.yuan(u.wallet);
            StringBuilder b = new StringBuilder();
            for (Api.Trade t : api.trades.values())
                if (t.uid.equals(u.uid)) b.append(t.no).append(" ").append(Api.yuan(t.cents)).append("元 ").append(t.state == 1 ? "已支付" : t.state == 2 ? "失败" : "待支付").append("<br>");
            return b.length() == 0 ? "暂无订单" : b.toString();
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> q = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return q;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // the app's sign of a POST (OKHttpInterceptor): md5(md5(its form pairs but sign, as name=value in String order, joined by &) + salt)
    private static String sign(String body, String salt) {
        List<String> pairs = new ArrayList<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0 && !kv.startsWith("sign="))
                pairs.add(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8) + "=" + URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        Collections.sort(pairs);
        return md5((md5(String.join("&", pairs).getBytes(StandardCharsets.UTF_8)) + salt).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, String s) throws IOException {
        send(ex, code, type, s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 32; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
