/*
 * Stand-in for the SDK's server (sign-in, billing, platform and report services), for runs and tests
 * only. Loopback only. One HTTP server answers the paths of all three API hosts: point
 * HttpConstantsBase.ML_API_HOST, PLATFORM_API_HOST and PLATFORM_REPORT_TASK_API_HOST at baseUrl().
 * Every answer is the {code, message, data} envelope (code 0 = success, failures negative; positive
 * codes carry data.users / data.tips / data.account as HandleErrorInterceptor maps them). Accounts,
 * sessions, SMS codes (printed to System.out, readable through lastSmsCode) and orders live in memory.
 * Orders stay unpaid unless a test calls markPaid. The push channel is StubPushServer at wsUrl().
 */
package com.dordadex.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Each request goes through one handler. serve merges the query string and the form body into one
 * parameter map, with the body winning on duplicate keys. While activateHeld is set it holds
 * v1/device/activate, and then, under the server's lock, records the request and runs the handler
 * registered for its path; every v1/dynamic-content/click/ path shares one handler. A handler
 * answers by returning an envelope map, which is sent as JSON, or a String, which is sent as HTML.
 * It can also throw Fail, whose status, code, message and data become the response, while any
 * other runtime exception becomes status 500 with code -500. Sign-in endpoints open a session
 * whose token later requests send as "Bearer <token>" in Authorization, where user() looks it up.
 * A login whose account has checkType set instead stores a Pending under a fresh access_token,
 * which the v1/verify endpoints then consume.
 */
public class StubServer {
    // Server data the SDK branches on; tests may change these in-process.
    public String creditVerify = "pass";        // CREDIT_SCORE data.verify: pass / simple / middle / difficult
    public int mandatoryRealName = 1, closeRealNameAuth = 1, payRealNameAuth = 1, closePayRealNameAuth = 1; // IDENTIFY_CONFIG
    public boolean protocolOpen = true;         // PROTOCOL_SWITCH data.is_open
    public boolean channelState = true;         // CHANNEL_ACTIVATE data.state
    public int isH5Helper = 0;                  // INIT data.h5_helper.is_h5_helper
    public boolean isList = false;              // IS_LIST data.list
    public String indulgeType = "";             // INDULGE data.type: "" / auth / offline
    public boolean indulgeCloseable = true;     // INDULGE data.closeable
    public String orderType = null;             // CREATE_ORDER data.type; null: "auth" for a user without real name while payRealNameAuth == 1
    public final List<Map<String, Object>> vouchers = new ArrayList<>(); // CREATE_ORDER data.vouchers: {id, check, rule{reduction}, coupon{name, id}}
    public boolean dynamicContentShow = true;   // DYNAMIC_CONTENT_SHOW_OR_NOT answers success or not
    public Map<String, Object> levelUp = null;  // LEVEL_UP data {url, load_type, display_type, width, height}; null: nothing pops up
    public String payWay = "al_h5";             // PAY_WAY data: al_h5 / right_now_al_pay
    public volatile boolean activateHeld;       // SDKACTIVATION answers once this is false again (18 s at most)

    public static class Account {
        public String slug, account, password, tel, nickName, realName, idCode;
        public boolean authenticated;
        public int balance;        // YSDK balance (v1/balance/yyb), 0 unless a test sets it
        public String checkType;   // set: login answers the related-account check (data.users) of this type
        public String tips;        // set: login answers login-failed (data.tips)
        public final List<Account> related = new ArrayList<>(); // the accounts listed in data.users
    }

    public static class Order {
        public String fsNumber, gameFsNum, amount, slug;
        public boolean paid;
    }

    public static class Received {
        public final String method, path, auth;
        public final Map<String, String> params;

        Received(String method, String path, String auth, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.auth = auth;
            this.params = params;
        }
    }

    private static class Fail extends RuntimeException {
        final int status, code;
        final Object data;

        Fail(int status, int code, String message, Object data) {
            super(message);
            this.status = status;
            this.code = code;
            this.data = data;
        }
    }

    private static class Pending {
        Account main;
        List<Account> users;
    }

    private class Req {
        final String method, path, auth;
        final Map<String, String> params;
        String authOut;

        Req(String method, String path, String auth, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.auth = auth;
            this.params = params;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    private interface Handler {
        Object on(Req r);
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Set<String> platformTokens = new HashSet<>();
    private final Map<String, Pending> pendings = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Received> received = new ArrayList<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private int seq = 10000;
    private HttpServer http;
    private ExecutorService executor;
    private StubPushServer push;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.executor = Executors.newCachedThreadPool();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(s.executor);
        s.http.start();
        s.push = new StubPushServer(port == 0 ? 0 : port + 1);
        s.push.start();
        try {
            s.push.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.addAccount("demo", "123456", "13800138000");
        System.out.println("[stub-server] " + s.baseUrl() + " push " + s.wsUrl() + " (account demo / 123456)");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + push.getPort() + "/ws";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try {
            push.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sends a text frame to every connected push client (see BubbleWebSocket for the shapes). */
    public void push(String json) {
        push.broadcast(json);
    }

    public int pushClients() {
        return push.getConnections().size();
    }

    /** Client frames received on the push channel. */
    public List<String> pushReceived() {
        return new ArrayList<>(push.received);
    }

    /** The requests that reached a path, oldest first; takes a path or a full URL. */
    public synchronized List<Received> received(String pathOrUrl) {
        String path = pathOrUrl.replaceFirst("^[a-z]+://[^/]+", "").replaceFirst("^/+", "");
        List<Received> out = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    public synchronized String lastSmsCode(String tel) {
        return smsCodes.get(tel);
    }

    public synchronized Account addAccount(String account, String password, String tel) {
        Account a = new Account();
        a.slug = "u" + (++seq);
        a.account = account;
        a.password = password;
        a.tel = tel;
        a.nickName = account;
        accounts.put(account, a);
        return a;
    }

    public synchronized Account account(String accountOrTel) {
        Account a = accounts.get(accountOrTel);
        if (a != null) return a;
        for (Account b : accounts.values()) {
            if (accountOrTel.equals(b.tel)) return b;
        }
        return null;
    }

    public synchronized Order order(String orderNo) {
        for (Order o : orders.values()) {
            if (orderNo.equals(o.fsNumber) || orderNo.equals(o.gameFsNum)) return o;
        }
        return null;
    }

    /** Marks an order paid (by the server's fs_number or the game's order number). */
    public synchronized void markPaid(String orderNo) {
        order(orderNo).paid = true;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Req r = new Req(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Authorization"), params);
        int status = 200;
        Object out;
        long heldUntil = System.currentTimeMillis() + 18000; // within the SDK's 20 s read timeout
        while (activateHeld && path.equals("v1/device/activate") && System.currentTimeMillis() < heldUntil) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        synchronized (this) {
            received.add(new Received(r.method, path, r.auth, params));
            System.out.println("[stub-server] " + r.method + " /" + path + " " + params);
            Handler h = handlers.get(path.startsWith("v1/dynamic-content/click/") ? "v1/dynamic-content/click/" : path);
            try {
                if (h != null) {
                    out = h.on(r);
                } else if (r.method.equals("GET") && (path.isEmpty() || path.startsWith("h5/"))) {
                    out = "<html><body><h3>stand-in page /" + path + "</h3></body></html>";
                } else {
                    throw new Fail(404, -404, "not found: /" + path, null);
                }
            } catch (Fail f) {
                status = f.status;
                out = env(f.code, f.getMessage(), f.data);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                out = env(-500, String.valueOf(e), null);
            }
        }
        boolean html = out instanceof String;
        byte[] body = (html ? (String) out : gson.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
        if (r.authOut != null) ex.getResponseHeaders().set("Authorization", r.authOut);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    // ---- envelope helpers ----

    private static Map<String, Object> env(int code, String message, Object data) {
        Map<String, Object> m = map("code", code, "message", message);
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(String message, Object data) {
        return env(0, message, data);
    }

    private static Map<String, Object> ok(Object data) {
        return env(0, "success", data);
    }

    private static Fail fail(String message) {
        return new Fail(200, -1, message, null);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- accounts and sessions ----

    private Account user(Req r) {
        Account a = r.auth == null ? null : sessions.get(r.auth.replace("Bearer ", ""));
        if (a == null) throw new Fail(401, -401, "登录已失效，请重新登录", null);
        return a;
    }

    private Account checked(String accountOrTel, String password) {
        Account a = account(accountOrTel);
        if (a == null || !a.password.equals(password)) throw fail("账号或密码错误");
        return a;
    }

    private Account created(String account, String password) {
        if (!account.matches("\\w{4,20}")) throw fail("账号需为4-20位字母或数字");
        if (account(account) != null) throw fail("账号已存在");
        password(password);
        return addAccount(account, password, null);
    }

    private void password(String password) {
        if (password.length() < 6) throw fail("密码至少6位");
    }

    private Map<String, Object> loginData(Account a, String token) {
        return map("slug", a.slug, "account", a.account, "tel", a.tel, "nick_name", a.nickName,
                "is_authenticated", a.authenticated, "token", token);
    }

    /** Logs the account in: a new session, its token in data.token and the Authorization header. */
    private Map<String, Object> session(Account a, Req r, String message) {
        String token = uuid();
        sessions.put(token, a);
        r.authOut = "Bearer " + token;
        return ok(message, loginData(a, r.authOut));
    }

    /** A first login: login-failed or the related-account check when the account is set so. */
    private Map<String, Object> entry(Account a, Req r) {
        if (a.tips != null) throw new Fail(200, 2, a.tips, map("tips", a.tips));
        if (a.checkType == null) return session(a, r, "登录成功");
        Pending v = new Pending();
        v.main = a;
        v.users = new ArrayList<>(a.related);
        String accessToken = uuid();
        pendings.put(accessToken, v);
        List<Object> users = new ArrayList<>();
        for (Account u : v.users) {
            boolean byTel = u.account.equals(u.tel);
            users.add(map("user", byTel ? u.tel : u.account, "slug", u.slug, "user_type", byTel ? "tel" : "account",
                    "account", u.account, "authenticated", u.authenticated, "can_not_me", true));
        }
        Map<String, Object> texts = new LinkedHashMap<>();
        for (int i = 0; i < TEXTS.length; i++) texts.put(String.format("auth_10%02d", i + 1), TEXTS[i]);
        throw new Fail(200, 1, "请验证关联账号", map("type", a.checkType, "access_token", accessToken, "login_d", true,
                "users", users, "introductionText", texts));
    }

    private static final String[] TEXTS = {"检测到多个关联账号，请选择要验证的账号", "请输入手机验证码", "验证后即可进入游戏",
            "请输入该账号的密码", "账号验证", "检测到一个关联账号，请完成验证", "确认账号 %s 不是您的吗？", "您的账号需要升级",
            "升级后账号更安全", "验证成功，即将进入游戏", "请输入账号密码", "手机号 %s 已注册，是否使用 %s 登录？",
            "升级后可使用手机号登录", "验证成功", "验证成功", "账号验证"};

    private Pending pending(Req r) {
        Pending v = pendings.get(r.p("access_token"));
        if (v == null) throw fail("验证信息已失效，请重新登录");
        return v;
    }

    private Account pendingUser(Pending v, String slugOrTel) {
        for (Account u : v.users) {
            if (u.slug.equals(slugOrTel) || slugOrTel.equals(u.tel)) return u;
        }
        throw fail("账号不存在");
    }

    private Map<String, Object> verified(Req r, Pending v, Account a) {
        v.main.checkType = null;
        pendings.remove(r.p("access_token"));
        return session(a, r, "登录成功");
    }

    /**
     * No message goes to the phone: each request draws a new random six-digit code that replaces
     * the number's earlier one, and checkSms never removes it, so a code stays valid for repeated
     * checks until the next send.
     */
    private Map<String, Object> sms(String tel) {
        if (!tel.matches("1\\d{10}")) throw fail("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        System.out.println("[stub-server] SMS code for " + tel + ": " + code);
        return ok("验证码已发送", null);
    }

    private void checkSms(String tel, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(tel))) throw fail("验证码错误");
    }

    private Order payOrder(Req r) {
        user(r);
        Order o = order(r.p("fs_number"));
        if (o == null) throw fail("订单不存在");
        return o;
    }

    // ---- endpoints (paths as in HttpConstants / YsdkConstants) ----

    private void on(String path, Handler h) {
        handlers.put(path, h);
    }

    private StubServer() {
        on("v1/user/login", r -> entry(checked(r.p("username"), r.p("password")), r));
        on("v1/user/is-list", r -> {
            user(r);
            return ok(map("list", isList));
        });
        on("v1/user/info", r -> ok(loginData(user(r), r.auth)));
        on("v1/user/phone-login", r -> {
            checkSms(r.p("tel"), r.p("code"));
            Account a = account(r.p("tel"));
            return entry(a != null ? a : addAccount(r.p("tel"), uuid().substring(0, 8), r.p("tel")), r);
        });
        on("v1/user/register", r -> session(created(r.p("account"), r.p("password")), r, "注册成功"));
        on("v1/user/phone-register", r -> {
            checkSms(r.p("tel"), r.p("code"));
            if (account(r.p("tel")) != null) throw fail("该手机号已注册");
            password(r.p("password"));
            return session(addAccount(r.p("tel"), r.p("password"), r.p("tel")), r, "注册成功");
        });
        on("v1/user/guest", r -> {
            String name;
            do {
                name = "yk" + (100000 + random.nextInt(900000));
            } while (account(name) != null);
            return ok(map("account", name, "password", uuid().substring(0, 8)));
        });
        on("v1/user/logout", r -> {
            if (r.auth != null) sessions.remove(r.auth.replace("Bearer ", ""));
            return ok("退出成功", null);
        });
        on("v1/user/forget-password", r -> {
            Account a = account(r.p("tel"));
            if (a == null) throw fail("该手机号未绑定账号");
            checkSms(r.p("tel"), r.p("code"));
            password(r.p("password"));
            a.password = r.p("password");
            return ok("密码修改成功", null);
        });
        on("v1/user/password", r -> {
            Account a = user(r);
            if (!a.password.equals(r.p("password"))) throw fail("原密码错误");
            if (!r.p("password_new").equals(r.p("password_new_confirmation"))) throw fail("两次输入的密码不一致");
            password(r.p("password_new"));
            a.password = r.p("password_new");
            return ok("密码修改成功", null);
        });
        on("v1/user/bind-phone", r -> {
            Account a = user(r);
            checkSms(r.p("tel"), r.p("code"));
            a.tel = r.p("tel");
            return ok("绑定成功", null);
        });
        on("v1/user/update-info", r -> {
            user(r).nickName = r.p("nick_name");
            return ok("修改成功", null);
        });
        on("v1/user/modify-phone", r -> {
            Account a = user(r);
            if (!r.p("tel_old").equals(a.tel)) throw fail("原手机号不正确");
            checkSms(r.p("tel_old"), r.p("code_old"));
            checkSms(r.p("tel_new"), r.p("code_new"));
            a.tel = r.p("tel_new");
            return ok("修改成功", null);
        });
        on("v1/sms/phone-login", r -> sms(r.p("tel")));
        on("v1/sms/register", r -> sms(r.p("tel")));
        on("v1/sms/forget-password", r -> {
            if (account(r.p("tel")) == null) throw fail("该手机号未绑定账号");
            return sms(r.p("tel"));
        });
        on("v1/sms/bind-phone", r -> {
            user(r);
            if (account(r.p("tel")) != null) throw fail("该手机号已绑定其他账号");
            return sms(r.p("tel"));
        });
        on("v1/sms/old-phone", r -> {
            if (!r.p("tel").equals(user(r).tel)) throw fail("原手机号不正确");
            return sms(r.p("tel"));
        });
        on("v1/sms/new-phone", r -> {
            user(r);
            if (account(r.p("tel")) != null) throw fail("该手机号已绑定其他账号");
            return sms(r.p("tel"));
        });
        on("v1/verify/tel-sms", r -> {
            Account u = pendingUser(pending(r), r.p("slug"));
            return sms(u.tel == null ? "" : u.tel);
        });
        on("v1/verify/tel", r -> {
            Pending v = pending(r);
            Account u = pendingUser(v, r.p("slug"));
            checkSms(u.tel, r.p("code"));
            return verified(r, v, u);
        });
        on("v1/verify/account", r -> {
            Pending v = pending(r);
            Account u = pendingUser(v, r.p("slug"));
            if (!u.password.equals(r.p("password"))) throw fail("密码错误");
            return verified(r, v, u);
        });
        on("v1/verify/sub-account-login", r -> {
            Pending v = pending(r);
            return verified(r, v, pendingUser(v, r.p("slug")));
        });
        on("v1/verify/sub-account-remove", r -> {
            Pending v = pending(r);
            Account u = pendingUser(v, r.p("slug"));
            v.users.remove(u);
            v.main.related.remove(u);
            return ok("移除成功", null);
        });
        on("v1/verify/do-login", r -> {
            Pending v = pending(r);
            return verified(r, v, r.p("account").isEmpty() ? v.main : created(r.p("account"), r.p("password")));
        });
        on("v1/verify/exist-do-login", r -> {
            Pending v = pending(r);
            return verified(r, v, checked(r.p("username"), r.p("password")));
        });
        on("v1/credit/score", r -> ok(map("verify", creditVerify)));
        on("v1/credit/captcha", r -> {
            if (r.p("ticket").isEmpty()) throw fail("验证失败");
            return ok(null);
        });
        on("v1/role/upload", r -> {
            user(r);
            return ok(null);
        });
        on("v1/role/level-up", r -> {
            user(r);
            return ok(null);
        });
        on("v1/device/activate", r -> ok(null));
        on("v1/device/certificate", r -> ok(map("cert_content", "-----BEGIN CERTIFICATE-----\nstand-in:" + r.p("package_name") + "\n-----END CERTIFICATE-----\n",
                "expired_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 365L * 86400000)))));
        on("v1/channel/activate", r -> ok(map("state", channelState)));
        on("v1/init/config", r -> ok(map("h5_helper", map("is_h5_helper", isH5Helper, "helper_url", baseUrl() + "h5/helper",
                        "jump_width", 90, "jump_height", 90, "jump_display_type", 2, "width", 90, "height", 90),
                "helper_menu", new ArrayList<>(), "ball_icon", map())));
        on("v1/init/protocol-switch", r -> ok(map("is_open", protocolOpen)));
        on("v1/crash", r -> ok(null));
        on("v1/order/create", r -> {
            Account a = user(r);
            if (r.p("game_fs_num").isEmpty() || !r.p("fs_value").matches("\\d+")) throw fail("订单参数错误");
            Order o = new Order();
            o.fsNumber = "FS" + (++seq);
            o.gameFsNum = r.p("game_fs_num");
            o.amount = r.p("fs_value");
            o.slug = a.slug;
            orders.put(o.fsNumber, o);
            String type = orderType != null ? orderType : !a.authenticated && payRealNameAuth == 1 ? "auth" : "";
            return ok("下单成功", map("fs_number", o.fsNumber, "type", type, "vouchers", vouchers));
        });
        on("v1/order/status", r -> {
            Order o = order(r.p("order_num"));
            return ok(map("money", o != null && o.paid ? Integer.parseInt(o.amount) / 100f : 0f));
        });
        on("v1/pay/way", r -> ok(payWay));
        // No payment provider is called: the four pay endpoints answer with strings built from the
        // order's fs_number that no payment app can complete, and an order turns paid only through
        // markPaid, never through these calls.
        on("v1/pay/alipay", r -> ok(Collections.singletonList("stand-in-alipay-order&out_trade_no=" + payOrder(r).fsNumber)));
        on("v1/pay/alipay-qrcode", r -> ok(map("url", baseUrl() + "h5/qrcode?alipay=" + payOrder(r).fsNumber)));
        on("v1/pay/wxpay", r -> ok(map("url", "weixin://wap/pay?prepayid%3D" + payOrder(r).fsNumber)));
        on("v1/pay/wxpay-qrcode", r -> ok(map("url", baseUrl() + "h5/qrcode?wxpay=" + payOrder(r).fsNumber)));
        on("v1/gift/list", r -> {
            user(r);
            return ok(Arrays.asList(map("id", 1, "name", "新手礼包", "content", "金币x100"),
                    map("id", 2, "name", "绑定手机礼包", "content", "钻石x10")));
        });
        on("v1/gift/obtain", r -> ok("领取成功", map("code", "GIFT" + r.p("id") + "-" + user(r).slug)));
        on("v1/gift/bind-phone", r -> {
            Account a = user(r);
            if (a.tel == null) throw fail("请先绑定手机号");
            return ok("领取成功", map("code", "PHONE-" + a.slug));
        });
        on("v1/identify/certify", r -> {
            Account a = user(r);
            String id = r.p("id_code").toUpperCase();
            if (r.p("real_name").isEmpty() || !id.matches("\\d{17}[\\dX]")) throw fail("姓名或身份证号码格式不正确");
            List<String> others = new ArrayList<>();
            for (Account o : accounts.values()) {
                if (o != a && id.equals(o.idCode)) others.add(o.account);
            }
            if (!others.isEmpty()) throw new Fail(200, 1, "该身份证已实名认证其他账号", map("account", others));
            a.realName = r.p("real_name");
            a.idCode = id;
            a.authenticated = true;
            return ok("实名成功", null);
        });
        on("v1/identify/config", r -> ok(map("is_mandatory_real_name", mandatoryRealName, "is_close_real_name_auth", closeRealNameAuth,
                "is_pay_real_name_auth", payRealNameAuth, "is_close_pay_real_name_auth", closePayRealNameAuth)));
        on("v1/identify/indulge", r -> {
            user(r);
            return ok(map("type", indulgeType, "closeable", indulgeCloseable, "shouldNotify", !indulgeType.isEmpty(),
                    "msg", map("smfcm_1001", "根据国家规定，游戏用户需要进行实名认证", "smfcm_1002", "未成年人仅可在规定时间内游戏",
                            "smfcm_1003", "根据国家规定，充值前需要进行实名认证", "smfcm_1004", "未成年人充值受到限制")));
        });
        on("v1/announcement", r -> ok(map("url", baseUrl() + "h5/announcement", "push_title", "游戏公告", "push_content", "欢迎来到游戏")));
        on("v1/dynamic-content", r -> ok(Collections.singletonList(map("id", 1, "title", "限时活动", "url", baseUrl() + "h5/dynamic",
                "load_type", 1, "display_type", 2, "width", "90", "height", "90"))));
        on("v1/dynamic-content/show", r -> {
            if (!dynamicContentShow) throw fail("暂无动态内容");
            return ok(null);
        });
        on("v1/dynamic-content/click/", r -> ok(null));
        on("v1/platform/token", r -> {
            String token = "Bearer pt" + uuid();
            platformTokens.add(token);
            return ok(map("platformToken", token));
        });
        on("v1/platform/game-id", r -> ok(map("platform_game_id", "pg-" + r.p("game_id"), "platform_zone_id", "pz-1")));
        on("v1/platform/bubble", r -> ok(map("content", "新活动上线啦", "log_slug", "bubble-1", "jump_url", baseUrl() + "h5/bubble")));
        on("v1/platform/bubble-click", r -> ok(null));
        on("v1/platform/event", r -> ok(null));
        on("v1/platform/level-up", r -> {
            if (!platformTokens.contains(r.auth)) throw new Fail(401, -401, "平台令牌无效", null);
            return ok(levelUp);
        });
        on("v1/platform/dialog", r -> ok(map("house", map("push_content", "跑马灯消息", "url", baseUrl() + "h5/house", "log_id", 1),
                "notice", map("push_title", "公告", "push_content", "公告内容"))));
        on("v1/platform/dialog-click", r -> ok(null));
        on("v1/report/play-event", r -> ok(null));
        on("web/v1/wx/scheme", r -> ok(map("openLink", "weixin://dl/business/?t=stand-in")));
        // YsdkConstants: login, the player's balance, delivery (only a paid order)
        on("v1/login/yyb", r -> {
            if (r.p("openid").isEmpty()) throw fail("登录失败");
            Account a = account("yyb_" + r.p("openid"));
            return session(a != null ? a : addAccount("yyb_" + r.p("openid"), uuid(), null), r, "登录成功");
        });
        on("v1/balance/yyb", r -> ok(map("balance", user(r).balance, "rate", 10)));
        on("v1/pay/yyb", r -> {
            user(r);
            Order o = order(r.p("billno"));
            if (o == null || !o.paid) throw fail("订单未支付");
            return ok("发货成功", null);
        });
    }
}
