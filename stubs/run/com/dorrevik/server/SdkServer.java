/*
 * Stand-in for the SDK's account, init, message and payment server (the API, pay, pay-async and
 * message hosts that UrlBuilder talks to). It runs in-process on 127.0.0.1 on a free port;
 * start() sets the system property "dorrevik.server" to its base URL, which the client uses in
 * place of those hosts. State (accounts, tokens, sent codes, messages, remarks, the paid switch)
 * lives in memory only. Signatures (sig, par_sig, paySig, md5) are never checked.
 */
package com.dorrevik.server;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;
import java.util.zip.*;

public final class SdkServer {
    /** System property that carries the base URL to the client. */
    public static final String PROPERTY = "dorrevik.server";
    /** msg_code values: 2000 OK, 2001 verify code needed, 2002 no newer version, the rest are errors. */
    public static final int OK = 2000, NEED_VCODE = 2001, NO_UPDATE = 2002, BAD_LOGIN = 3001, TAKEN = 3002,
            BAD_CODE = 3003, BAD_PARAM = 3004, BAD_TOKEN = 3005, CLOSE_TEST = 3048;

    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final String VERIFY_CODE = "4321", APK_TYPE = "application/vnd.android.package-archive";
    private static final String TOKEN_ERROR = "登录已失效，请重新登录";
    private static SdkServer instance;

    private static final class Account {
        long mid;
        String name, password, nickname, phone, email, openid, token;
        LocalDateTime lastLogin = LocalDateTime.now();
    }

    /** A system message (mid > 0) or an announcement (mid 0). */
    private static final class Note {
        long id, mid;
        String title, content, time = MINUTES.format(LocalDateTime.now());
        boolean read;
    }

    private static final class Remark {
        String remark = "", lastAppName = "", lastTime = SECONDS.format(LocalDateTime.now());
    }

    private static final class Req {
        final String line, path;
        final Map<String, String> params;
        Req(String line, String path, Map<String, String> params) {
            this.line = line; this.path = path; this.params = params;
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        boolean streamed;
        Reply(int status, String type, byte[] body) {
            this.status = status; this.type = type; this.body = body;
        }
    }

    private final HttpServer http;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final byte[] icon = png(16, 16, 0x3a7bd5), vcodeImage = png(60, 24, 0xeeeeee);

    // Everything below is guarded by this.
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(), smsActions = new HashMap<>();
    private final Map<String, String> emailCodes = new HashMap<>(), emailPasswords = new HashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private final Map<Long, Remark> remarks = new HashMap<>();
    private final List<Req> requests = new ArrayList<>();
    private long nextMid = 10001, nextNoteId = 1;
    private boolean requireVcode, paid, down, streamed;
    private String closeTest, versionName, updateTime;
    private int versionCode;
    private byte[] apk;
    private Map<String, Object> drogue;

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 16);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        AtomicInteger n = new AtomicInteger();
        http.setExecutor(Executors.newFixedThreadPool(6, r -> {
            Thread t = new Thread(r, "sdk-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        addAnnouncement("欢迎来到游戏", "<p>开服活动进行中，登录即送礼包。</p>");
        addAnnouncement("维护公告", "<p>每周二 06:00-08:00 例行维护。</p>");
        setUpdate("1.1", 2);
        // The dispatcher thread takes the daemon flag of the thread that starts it, so a running
        // server never keeps the JVM alive.
        Thread starter = new Thread(http::start, "sdk-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ------------------------------------------------------------------ API for tests

    /** Starts the server once (per class loader) and sets {@link #PROPERTY} to its base. */
    public static synchronized SdkServer start() {
        if (instance == null) {
            try {
                instance = new SdkServer();
            } catch (IOException e) {
                throw new UncheckedIOException("cannot start the stand-in server", e);
            }
        }
        System.setProperty(PROPERTY, instance.base);
        return instance;
    }

    /** "http://127.0.0.1:PORT/". */
    public String base() { return base; }
    /** Creates a name account, or gives an existing one this password; returns its mid. */
    public synchronized long register(String name, String password) { return seed(name, null, null, password); }
    /** Creates a phone account as verifyRegisterAccount does (or re-passwords it); returns its mid. */
    public synchronized long registerPhone(String phone, String password) { return seed(phone, phone, null, password); }
    /** Creates an e-mail account as verifyRegisterAccount does (or re-passwords it); returns its mid. */
    public synchronized long registerEmail(String email, String password) { return seed(email, null, email, password); }
    /** mid of the account with that user name, phone or e-mail, or -1. */
    public synchronized long midOf(String name) { return find(name) == null ? -1 : find(name).mid; }
    /** The account's current access token, or null when it has none (never logged in, logged out). */
    public synchronized String tokenOf(String name) { return find(name) == null ? null : find(name).token; }
    /** The last code api/common/sendSms "sent" to that phone, or null. */
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }
    /** The last code api/common/sendEmail "sent" to that address (any case), or null. */
    public synchronized String emailCode(String email) { return email == null ? null : emailCodes.get(lower(email)); }
    /** While on, login and loginPhone answer 2001 + vcode_url unless vcode == verifyCode(). */
    public synchronized void requireVerifyCode(boolean on) { requireVcode = on; }
    public String verifyCode() { return VERIFY_CODE; }
    /** While non-null, login, loginPhone and the OAuth callbacks answer 3048 with this msg_desc. */
    public synchronized void closeTest(String message) { closeTest = message; }
    /** The floating icon's images (name to url) each login answer carries, or null for none. */
    public synchronized void setDrogue(Map<String, Object> drogue) { this.drogue = drogue; }
    /** Whether the payment pages report paid (default false). */
    public synchronized void setPaid(boolean paid) { this.paid = paid; }
    /** While streamed, the APK is sent whole (200) with no length, whatever the Range. */
    public synchronized void setStreamed(boolean streamed) { this.streamed = streamed; }
    /** While down, every request is answered 503 Service Unavailable. */
    public synchronized void setDown(boolean down) { this.down = down; }
    /** Adds an unread system message for that member; returns its id. */
    public synchronized long addMessage(long mid, String title, String content) { return addNote(mid, title, content); }
    /** Adds an announcement for api/list_ann (two are seeded); returns its id. */
    public synchronized long addAnnouncement(String title, String content) { return addNote(0, title, content); }

    /** lastTime is shown when it reads "yyyy-MM-dd HH:mm:ss". */
    public synchronized void setRemark(long mid, String remark, String lastAppName, String lastTime) {
        Remark r = remarks.computeIfAbsent(mid, k -> new Remark());
        r.remark = remark;
        r.lastAppName = lastAppName;
        r.lastTime = lastTime;
    }

    /** Changes what api/common/checkUpdate offers; the APK bytes change with it. */
    public synchronized void setUpdate(String versionName, int versionCode) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.updateTime = SECONDS.format(LocalDateTime.now());
        this.apk = buildApk(versionName, versionCode);
    }

    /** The bytes served at update/sghzg.apk. */
    public synchronized byte[] apk() { return apk.clone(); }

    /** Every request, oldest first: "METHOD /path?rawquery", plus " body" for POST. */
    public synchronized List<String> requests() {
        List<String> out = new ArrayList<>();
        for (Req r : requests) out.add(r.line);
        return out;
    }

    /** The last request whose path ("api/user/login" or "/api/user/login") matches, or null. */
    public synchronized String lastRequest(String path) { return last(path) == null ? null : last(path).line; }

    /** That request's merged, decoded query and body parameters, or null. */
    public synchronized Map<String, String> lastParams(String path) {
        return last(path) == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(last(path).params));
    }

    /** Clears the switches (verify code, close test, paid, down, streamed, drogue, update offer) and the request log. */
    public synchronized void reset() {
        requireVcode = paid = down = streamed = false;
        closeTest = null;
        drogue = null;
        requests.clear();
        setUpdate("1.1", 2);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath(), query = uri.getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseParams(query, params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (!body.isEmpty() && (type == null || type.contains("x-www-form-urlencoded"))) parseParams(body, params);
            String line = method + " " + path + (query != null ? "?" + query : "") + ("POST".equals(method) ? " " + body : "");
            Reply reply;
            synchronized (this) {
                requests.add(new Req(line, path, params));
                try {
                    reply = route(path.substring(1), params, ex.getRequestHeaders().getFirst("Range"));
                } catch (RuntimeException e) {
                    reply = text(500, "server error: " + e);
                }
            }
            send(ex, reply, "HEAD".equals(method));
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Reply r, boolean head) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", r.type);
        h.set("Cache-Control", "no-store");
        r.headers.forEach(h::set);
        if (head) h.set("Content-Length", String.valueOf(r.body.length));
        if (head || r.body.length == 0) {
            ex.sendResponseHeaders(r.status, -1);
            return;
        }
        ex.sendResponseHeaders(r.status, r.streamed ? 0 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private Reply route(String path, Map<String, String> p, String range) {
        if (down) return text(503, "service unavailable");
        switch (path) {
        case "api/common/init": return json(init(p));
        case "api/common/checkUpdate": return json(version(p));
        case "update/sghzg.apk": return apkReply(range);
        case "api/common/sendSms": return json(sendSms(p));
        case "api/common/sendEmail": return json(sendEmail(p));
        case "api/user/checkRegAccountValid": return json(checkAccount(p));
        case "api/user/regByUsername": return json(regByUsername(p));
        case "api/user/verifyRegisterAccount": return json(verifyRegister(p));
        case "api/user/login": return json(login(p));
        case "api/user/loginPhone": return json(loginPhone(p));
        case "oauth/qq/callback.html": return json(oauth("qq", p));
        case "oauth/sina/callback.html": return json(oauth("sina", p));
        case "api/user/logout": return json(logout(p));
        case "api/user/info": return json(userInfo(p));
        case "api/user/getRemark": return json(getRemark(p));
        case "api/user/remark": return json(saveRemark(p));
        case "api/list_ann": return json(listNotes(0, "anns", "ann/"));
        case "api/list_msg": return json(listMessages(p));
        case "api/update_msg_status": return json(updateMessages(p));
        case "account/index": return accountPage(p);
        case "act/comsume.do": return consumePage(p);
        case "act/gocenter.do": case "act/charge.do": return rechargePage(p);
        case "order/getResult.do": return resultPage(p);
        case "open/pay-async/": return payAsync(p);
        case "oauth/weibo/login.html": return weiboPage(p);
        case "login/intercept": return html("微博登录", "<p>ok</p>");
        case "auth/goFindPwdWay.html": return html("找回密码", "<h1>找回密码</h1><p>请通过绑定的手机或邮箱找回密码。</p>");
        default:
            if (path.endsWith(".png")) return new Reply(200, "image/png", path.equals("vcode.png") ? vcodeImage : icon);
            if (path.matches("(adv|ann|msg|menu)/[A-Za-z0-9_-]+\\.html")) return infoPage(path);
            return text(404, "not found: /" + path);
        }
    }

    // ------------------------------------------------------------------ JSON endpoints

    private Map<String, Object> init(Map<String, String> p) {
        Map<String, Object> m = answer(OK, "");
        m.put("sov", or(opt(p, "sov"), "1.0"));
        m.put("pkg_sig_valid", 1);
        m.put("msg_loop_action", obj("fqcy_msg", 60, "fqcy_ann", 60, "fqcy_url", base));
        m.put("reg_limit", obj("username_min", 2, "username_max", 10, "password_min", 6, "password_max", 16,
                "allow_chinese", 0));
        List<Object> advs = new ArrayList<>(), logins = new ArrayList<>(), regists = new ArrayList<>();
        String[] advTitles = {"开服礼包", "登录活动", "精彩推荐"};
        for (int id = 1; id <= 3; id++) { // trigger_point 1 init, 2 login, 4 exit
            advs.add(obj("id", id, "title", advTitles[id - 1], "pic", base + "adv/" + id + ".png",
                    "url", base + "adv/" + id + ".html", "trigger_point", 1 << (id - 1)));
        }
        String[] loginTitles = {"账号登录", "手机登录", "QQ登录", "微博登录"};
        for (int t = 1; t <= 4; t++) {
            logins.add(entry(t, loginTitles[t - 1], "login_" + t, t == 4 ? base + "oauth/weibo/login.html" : ""));
        }
        String[] registTitles = {"手机注册", "账号注册", "邮箱注册"};
        for (int t = 1; t <= 3; t++) regists.add(entry(t, registTitles[t - 1], "regist_" + t, ""));
        m.put("advs", advs);
        m.put("third_logins", logins);
        m.put("third_regists", regists);
        m.put("frequency_limits", Collections.singletonList(
                obj("res", "api/common/sendSms", "interval", 60, "times", 5, "roll", false)));
        return m;
    }

    private Map<String, Object> entry(int type, String title, String icon, String url) {
        return obj("type", type, "support", 1, "title", title, "pic", base + "icon/" + icon + ".png",
                "pic_press", base + "icon/" + icon + "_press.png", "url", url);
    }

    /** Offers the update to a game older than it. */
    private Map<String, Object> version(Map<String, String> p) {
        if (toLong(opt(p, "game_version")) >= versionCode) return answer(NO_UPDATE, "已是最新版本");
        return ok("version_code", String.valueOf(versionCode), "version_name", versionName,
                "download_url", base + "update/sghzg.apk", "force", 0, "msg", "发现新版本 " + versionName,
                "size", apk.length, "time", updateTime);
    }

    private Map<String, Object> sendSms(Map<String, String> p) {
        String phone = opt(p, "phone");
        if (phone == null || !phone.matches("\\d{5,15}")) return answer(BAD_PARAM, "手机号码格式不正确");
        smsCodes.put(phone, code());
        smsActions.put(phone, or(opt(p, "action"), "1"));
        return answer(OK, "验证码已发送");
    }

    private Map<String, Object> sendEmail(Map<String, String> p) {
        String email = opt(p, "email");
        if (email == null || email.indexOf('@') < 1) return answer(BAD_PARAM, "邮箱格式不正确");
        emailCodes.put(lower(email), code());
        emailPasswords.put(lower(email), opt(p, "pwd"));
        return answer(OK, "验证邮件已发送");
    }

    private Map<String, Object> checkAccount(Map<String, String> p) {
        String account = opt(p, "account"), type = or(opt(p, "account_type"), "1");
        if (account == null) return answer(BAD_PARAM, "账号不能为空");
        for (Account a : accounts) {
            boolean taken = account.equalsIgnoreCase(a.name) || "2".equals(type) && account.equals(a.phone)
                    || "3".equals(type) && account.equalsIgnoreCase(a.email);
            if (taken) return answer(TAKEN, "2".equals(type) ? "该手机号已被注册" : "3".equals(type) ? "该邮箱已被注册" : "该用户名已被注册");
        }
        return answer(OK, "账号可用");
    }

    private Map<String, Object> regByUsername(Map<String, String> p) {
        String[] info = info(p, 3);
        if (info == null || info[0].isEmpty()) return answer(BAD_PARAM, "用户名不能为空");
        if (info[1].isEmpty()) return answer(BAD_PARAM, "密码不能为空");
        if (find(info[0]) != null) return answer(TAKEN, "该用户名已被注册");
        return accountJson(logIn(byMid(seed(info[0], null, null, info[1]))));
    }

    private Map<String, Object> verifyRegister(Map<String, String> p) {
        String phone = opt(p, "phone"), email = opt(p, "email"), vcode = opt(p, "vcode"), pwd = opt(p, "pwd");
        long mid;
        if (phone != null) {
            boolean codeOk = vcode != null && vcode.equals(smsCodes.get(phone)) && "1".equals(smsActions.get(phone));
            if (!codeOk) return answer(BAD_CODE, "验证码错误");
            if (find(phone) != null) return answer(TAKEN, "该手机号已被注册");
            mid = seed(phone, phone, null, or(pwd, ""));
        } else if (email != null) {
            // The client sends no code for e-mail: a mail sent to the address counts as confirmed.
            String sent = emailCodes.get(lower(email));
            if (sent == null) return answer(BAD_CODE, "请先获取验证邮件");
            if (vcode != null && !vcode.equals(sent)) return answer(BAD_CODE, "验证码错误");
            if (find(email) != null) return answer(TAKEN, "该邮箱已被注册");
            mid = seed(email, null, email, or(pwd, or(emailPasswords.get(lower(email)), "")));
        } else {
            return answer(BAD_PARAM, "手机号或邮箱不能为空");
        }
        Map<String, Object> m = accountJson(logIn(byMid(mid)));
        m.put("action", "login");
        return m;
    }

    private Map<String, Object> login(Map<String, String> p) {
        Map<String, Object> refused = gate(p, true);
        if (refused != null) return refused;
        String[] info = info(p, 3);
        if (info == null) return answer(BAD_PARAM, "参数错误");
        Account a = find(info[0]);
        // A saved login sends no password but the account's current token as its third field.
        boolean byToken = a != null && info[1].isEmpty() && a.token != null && a.token.equals(info[2]);
        boolean byPassword = a != null && a.password != null && !info[1].isEmpty() && passwordMatches(a.password, info[1]);
        if (!byToken && !byPassword) {
            return answer(BAD_LOGIN, "账号或密码错误");
        }
        return accountJson(logIn(a));
    }

    private Map<String, Object> loginPhone(Map<String, String> p) {
        Map<String, Object> refused = gate(p, true);
        if (refused != null) return refused;
        String[] info = info(p, 2);
        if (info == null || info[0].isEmpty()) return answer(BAD_PARAM, "参数错误");
        if (!info[1].equals(smsCodes.get(info[0])) || !"2".equals(smsActions.get(info[0]))) {
            return answer(BAD_CODE, "验证码错误");
        }
        Account a = find(info[0]);
        return accountJson(logIn(a != null ? a : byMid(seed(info[0], info[0], null, null))));
    }

    private Map<String, Object> oauth(String provider, Map<String, String> p) {
        Map<String, Object> refused = gate(p, false);
        if (refused != null) return refused;
        String openid = or(opt(p, "openid"), opt(p, "access_token")), nick = opt(p, "nick");
        if (openid == null) return answer(BAD_PARAM, "授权信息缺失");
        Account a = null;
        for (Account x : accounts) if ((provider + ":" + openid).equals(x.openid)) a = x;
        if (a == null) {
            a = byMid(seed(provider + "_" + openid, null, null, null));
            a.openid = provider + ":" + openid;
        }
        if (nick != null) a.nickname = nick;
        return accountJson(logIn(a));
    }

    private Map<String, Object> logout(Map<String, String> p) {
        Account a = tokens.remove(or(opt(p, "access_token"), ""));
        if (a == null) return answer(BAD_TOKEN, TOKEN_ERROR);
        a.token = null;
        return answer(OK, "ok");
    }

    private Map<String, Object> userInfo(Map<String, String> p) {
        Account a = tokens.get(or(opt(p, "access_token"), ""));
        return a == null ? answer(BAD_TOKEN, TOKEN_ERROR) : accountJson(a);
    }

    /** One entry per idInfos pair ("appId,mid;…") whose mid has a remark or an account. */
    private Map<String, Object> getRemark(Map<String, String> p) {
        List<Object> data = new ArrayList<>();
        for (String pair : or(opt(p, "idInfos"), "").split(";")) {
            String[] parts = pair.split(",", 2);
            long mid = toLong(parts[parts.length - 1]);
            Remark r = remarks.get(mid);
            Account a = byMid(mid);
            if (mid <= 0 || r == null && a == null) continue;
            data.add(obj("appId", parts.length == 2 ? toLong(parts[0]) : 0, "mid", mid,
                    "remark", r == null ? "" : r.remark, "lastAppName", r == null ? "" : r.lastAppName,
                    "lastTime", r == null ? SECONDS.format(a.lastLogin) : r.lastTime));
        }
        return ok("data", data);
    }

    private Map<String, Object> saveRemark(Map<String, String> p) {
        long mid = toLong(opt(p, "mid"));
        if (mid <= 0) return answer(BAD_PARAM, "参数错误");
        remarks.computeIfAbsent(mid, k -> new Remark()).remark = or(p.get("remark"), "");
        return ok("success", 1);
    }

    private Map<String, Object> listMessages(Map<String, String> p) {
        long mid = toLong(opt(p, "mid"));
        return tokenValid(mid, opt(p, "token")) ? listNotes(mid, "msgs", "msg/") : answer(BAD_TOKEN, TOKEN_ERROR);
    }

    /** Announcements (mid 0, under "anns") or one member's messages (under "msgs", with read). */
    private Map<String, Object> listNotes(long mid, String key, String dir) {
        List<Object> items = new ArrayList<>();
        for (Note n : notes) {
            if (n.mid != mid) continue;
            Map<String, Object> item = obj("id", n.id, "sender_nickname", "系统", "title", n.title,
                    "url", base + dir + n.id + ".html", "content_type", "2", "content", n.content,
                    "source", "system", "publish_time", n.time);
            if (mid != 0) item.put("read", n.read ? 1 : 0);
            items.add(item);
        }
        return ok(key, items);
    }

    private Map<String, Object> updateMessages(Map<String, String> p) {
        long mid = toLong(opt(p, "mid"));
        if (!tokenValid(mid, opt(p, "token"))) return answer(BAD_TOKEN, TOKEN_ERROR);
        for (String id : or(opt(p, "ids"), "").split(",")) {
            for (Note n : notes) if (n.mid == mid && n.id == toLong(id)) n.read = true;
        }
        return ok("updated", true);
    }

    /** Account JSON; the parser URL-decodes username and nickname, so they are encoded here. */
    private Map<String, Object> accountJson(Account a) {
        Map<String, Object> m = ok("mid", a.mid, "username", enc(a.name), "nickname", enc(a.nickname), "access_token", a.token);
        if (a.phone != null) m.put("phone", a.phone);
        m.put("is_bind_num", a.phone != null ? 1 : 0);
        if (drogue != null) m.put("drogue", drogue);
        // trigger_point bit 4 = user-centre tab, bit 2 = exit dialog; action 3 opens the messages,
        // action 6 a page still to come.
        m.put("menus", Arrays.asList(menu(1, "个人中心", "menu/profile.html", 4), menu(2, "礼包", "menu/gift.html", 6),
                menu(3, "消息", "menu/messages.html", 2), menu(6, "自由行", "", 2)));
        return m;
    }

    private Map<String, Object> menu(int action, String title, String page, int triggerPoint) {
        return obj("action", action, "pic", base + "icon/menu_" + action + ".png",
                "pic_press", base + "icon/menu_" + action + "_press.png", "support", "1", "title", title,
                "url", base + page, "trigger_point", triggerPoint);
    }

    /** 3048 while a close test is set; then 2001 with vcode_url when a verify code is due. */
    private Map<String, Object> gate(Map<String, String> p, boolean verify) {
        if (closeTest != null) return answer(CLOSE_TEST, closeTest);
        if (!verify || !requireVcode || VERIFY_CODE.equals(opt(p, "vcode"))) return null;
        Map<String, Object> m = answer(NEED_VCODE, "请输入验证码");
        m.put("vcode_url", base + "vcode.png");
        return m;
    }

    // ------------------------------------------------------------------ pages and files

    private Reply accountPage(Map<String, String> p) {
        Account a = tokens.get(or(opt(p, "access_token"), or(opt(p, "oa_at"), "")));
        if (a == null) return html("用户中心", "<p id=\"error\">" + TOKEN_ERROR + "</p>");
        String q = "?mid=" + a.mid + "&token=" + a.token + "&userName=" + enc(a.name);
        return html("用户中心", "<h1>用户中心</h1><p id=\"username\">" + esc(a.name) + "</p><p id=\"mid\">" + a.mid
                + "</p><p id=\"nickname\">" + esc(a.nickname) + "</p><a id=\"recharge\" href=\""
                + esc(base + "act/gocenter.do" + q) + "\">充值</a> <a id=\"messages\" href=\"" + base
                + "menu/messages.html\">消息</a>");
    }

    /** The item cashier: echoes the order, offers the quick-pay links, then leads to the result. */
    private Reply consumePage(Map<String, String> p) {
        if (!tokenValid(toLong(opt(p, "mid")), opt(p, "token"))) return tokenErrorPage();
        String transNo = or(opt(p, "transNo"), "");
        String data = "transNo=" + enc(transNo) + "&amount=" + enc(opt(p, "amount")) + "&subject="
                + enc(opt(p, "subject")) + "&body=" + enc(opt(p, "body"));
        StringBuilder b = new StringBuilder("<h1>收银台</h1><ul id=\"order\">");
        for (String k : new String[] {"userName", "amount", "transNo", "body", "subject"}) {
            b.append("<li id=\"").append(k).append("\">").append(esc(or(opt(p, k), ""))).append("</li>");
        }
        b.append("</ul><p id=\"state\">").append(paid ? "已支付" : "未支付").append("</p>")
                .append("<a id=\"alipay\" href=\"").append(esc("http://quickpay_alipay:m=alipayclient.do&" + data))
                .append("\">支付宝</a> <a id=\"udpay\" href=\"").append(esc("http://quickpay_udpay:m=upmpclient.do&" + data))
                .append("\">银联</a>");
        return html("收银台", b + redirect(paid ? "djpaymentresult://finish?order_no=" + enc(transNo) : "djpaymentresult://fail"));
    }

    private Reply rechargePage(Map<String, String> p) {
        if (!tokenValid(toLong(opt(p, "mid")), opt(p, "token"))) return tokenErrorPage();
        return html("充值中心", "<h1>充值中心</h1><p id=\"userName\">" + esc(or(opt(p, "userName"), ""))
                + "</p><p id=\"state\">" + (paid ? "已支付" : "未支付") + "</p>"
                + redirect(paid ? "djpaymentresult://success" : "djpaymentresult://fail"));
    }

    private Reply resultPage(Map<String, String> p) {
        String order = or(opt(p, "order_no"), opt(p, "transNo"));
        String target = !paid ? "djpaymentresult://fail"
                : order == null ? "djpaymentresult://success" : "djpaymentresult://finish?order_no=" + enc(order);
        return html("支付结果", "<p id=\"state\">" + (paid ? "code=1 支付成功" : "code=0 未支付") + "</p>" + redirect(target));
    }

    /** A payment page asked for with a spent token shows the error answer as its text. */
    private Reply tokenErrorPage() {
        return html("收银台", esc("{\"msg_code\":" + BAD_TOKEN + ",\"msg_desc\":\"" + TOKEN_ERROR + "\"}"));
    }

    private static String redirect(String target) {
        String t = esc(target);
        return "<a id=\"result\" href=\"" + t + "\">返回</a><script>window.location.href=\"" + t + "\";</script>";
    }

    private Reply payAsync(Map<String, String> p) {
        String act = or(opt(p, "act"), "");
        String transNo = or(opt(p, "transNo"), or(opt(p, "out_trade_no"), or(opt(p, "order_no"), "T" + System.currentTimeMillis())));
        if (act.equals("getquickpay_alipay")) {
            return text(200, "partner=\"2088000000000000\"&seller_id=\"seller@store.example\"&out_trade_no=\"" + transNo
                    + "\"&subject=\"" + or(opt(p, "subject"), "商品") + "\"&body=\"" + or(opt(p, "body"), "商品")
                    + "\"&total_fee=\"" + or(opt(p, "amount"), "0.01") + "\"&notify_url=\"" + base
                    + "open/pay-async/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                    + "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&sign=\"stand-in\"&sign_type=\"RSA\"");
        }
        if (act.equals("getquickpay_udpay")) {
            return text(200, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                    + String.format("%07d", random.nextInt(10_000_000)));
        }
        return text(400, "unknown act: " + act);
    }

    /** The Weibo authorisation page: its link is the URL WeiboWebViewClient intercepts. */
    private Reply weiboPage(Map<String, String> p) {
        String result = base + "login/intercept?login=weibo&msg_code=2000&openid=" + enc(or(opt(p, "openid"), "wb_1001"))
                + "&nick=" + enc(or(opt(p, "nick"), "微博用户")) + "&gender=" + enc(or(opt(p, "gender"), "m"));
        return html("微博登录", "<h1>微博授权</h1><a id=\"authorize\" href=\"" + esc(result) + "\">授权并登录</a>");
    }

    private Reply infoPage(String path) {
        long id = toLong(path.substring(path.indexOf('/') + 1, path.length() - 5));
        for (Note n : notes) {
            if (n.id == id && (path.startsWith("ann/") || path.startsWith("msg/"))) {
                return html(n.title, "<h1>" + esc(n.title) + "</h1><div id=\"content\">" + n.content + "</div>");
            }
        }
        return html(path, "<h1>" + esc(path) + "</h1><p>内容页</p>");
    }

    /** The whole APK, or with "Range: bytes=N-[M]" a 206 part (416 past the end). */
    private Reply apkReply(String range) {
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        Reply r;
        if (streamed) {
            r = new Reply(200, APK_TYPE, apk);
            r.streamed = true;
        } else if (m != null && m.matches()) {
            long from = Long.parseLong(m.group(1)), to = m.group(2).isEmpty() ? apk.length - 1 : Long.parseLong(m.group(2));
            if (from >= apk.length) {
                r = new Reply(416, APK_TYPE, new byte[0]);
                r.headers.put("Content-Range", "bytes */" + apk.length);
                return r;
            }
            int end = (int) (to < from ? apk.length - 1 : Math.min(to, apk.length - 1));
            r = new Reply(206, APK_TYPE, Arrays.copyOfRange(apk, (int) from, end + 1));
            r.headers.put("Content-Range", "bytes " + from + "-" + end + "/" + apk.length);
        } else {
            r = new Reply(200, APK_TYPE, apk);
        }
        r.headers.put("Accept-Ranges", "bytes");
        return r;
    }

    // ------------------------------------------------------------------ state helpers

    /** Finds or creates the account called name and sets its password; returns its mid. */
    private long seed(String name, String phone, String email, String password) {
        Account a = find(name);
        if (a == null) {
            a = new Account();
            a.mid = nextMid++;
            a.name = name;
            a.nickname = email != null ? email.substring(0, Math.max(1, email.indexOf('@'))) : name;
            a.phone = phone;
            a.email = email;
            accounts.add(a);
        }
        a.password = password;
        return a.mid;
    }

    /** By user name, phone or e-mail (names and e-mails ignore case). */
    private Account find(String login) {
        for (Account a : accounts) {
            if (login != null && (login.equalsIgnoreCase(a.name) || login.equals(a.phone) || login.equalsIgnoreCase(a.email))) return a;
        }
        return null;
    }

    private Account byMid(long mid) {
        for (Account a : accounts) if (a.mid == mid) return a;
        return null;
    }

    /** Issues a fresh random token; the previous one stops working. */
    private Account logIn(Account a) {
        if (a.token != null) tokens.remove(a.token);
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        a.token = hex(bytes);
        a.lastLogin = LocalDateTime.now();
        tokens.put(a.token, a);
        return a;
    }

    private boolean tokenValid(long mid, String token) {
        Account a = token == null ? null : tokens.get(token);
        return a != null && a.mid == mid;
    }

    /** The login form sends SHA-256 hex of the password (either case); the plain one works too. */
    private static boolean passwordMatches(String stored, String sent) {
        try {
            return stored.equals(sent) || hex(MessageDigest.getInstance("SHA-256")
                    .digest(stored.getBytes(StandardCharsets.UTF_8))).equalsIgnoreCase(sent);
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    private long addNote(long mid, String title, String content) {
        Note n = new Note();
        n.id = nextNoteId++;
        n.mid = mid;
        n.title = title;
        n.content = content;
        notes.add(n);
        return n.id;
    }

    private Req last(String path) {
        if (path == null) return null;
        if (path.startsWith(base)) path = path.substring(base.length());
        String want = path.startsWith("/") ? path : "/" + path;
        for (int i = requests.size() - 1; i >= 0; i--) if (requests.get(i).path.equals(want)) return requests.get(i);
        return null;
    }

    private String code() { return String.format("%06d", random.nextInt(1_000_000)); }

    /**
     * Decodes the Base64url "info" parameter into n fields. The first '&' ends the first field;
     * with three fields the last '&' starts the third, so a password may contain '&'.
     */
    private static String[] info(Map<String, String> p, int n) {
        String raw = opt(p, "info"), text;
        if (raw == null) return null;
        try {
            text = new String(Base64.getUrlDecoder().decode(raw.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int first = text.indexOf('&'), last = text.lastIndexOf('&');
        if (first < 0) return null;
        if (n == 2) return new String[] {text.substring(0, first), text.substring(first + 1)};
        if (last == first) return new String[] {text.substring(0, first), text.substring(first + 1), ""};
        return new String[] {text.substring(0, first), text.substring(first + 1, last), text.substring(last + 1)};
    }

    // ------------------------------------------------------------------ small utilities

    /** A parameter, or null when it is missing, empty or the text "null". */
    private static String opt(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private static String or(String v, String fallback) { return v != null ? v : fallback; }
    private static String lower(String s) { return s.toLowerCase(Locale.ROOT); }

    private static long toLong(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** Lenient: pairs split on '&' and the first '='; valid %XX and '+' are decoded, the rest kept. */
    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length();) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
                i++;
            } else if (c == '%' && digit(s, i + 1) >= 0 && digit(s, i + 2) >= 0) {
                out.write(digit(s, i + 1) * 16 + digit(s, i + 2));
                i += 3;
            } else {
                int j = i + 1;
                while (j < s.length() && s.charAt(j) != '+' && s.charAt(j) != '%') j++;
                out.writeBytes(s.substring(i, j).getBytes(StandardCharsets.UTF_8));
                i = j;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int digit(String s, int i) { return i < s.length() ? Character.digit(s.charAt(i), 16) : -1; }
    private static String enc(String s) { return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8); }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, Object> answer(int code, String desc) { return obj("msg_code", code, "msg_desc", desc); }

    /** msg_code 2000 with the given extra keys. */
    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = answer(OK, "");
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply json(Map<String, Object> m) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, m);
        return new Reply(200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void writeJson(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof List) {
            String sep = "[";
            for (Object item : (List<?>) v) {
                sb.append(sep);
                writeJson(sb, item);
                sep = ",";
            }
            sb.append(sep.equals("[") ? "[]" : "]");
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** A solid-colour RGB PNG. */
    private static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) {
                    z.write(0); // filter type none
                    for (int x = 0; x < w; x++) z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(d, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(d, "IDAT", pixels.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A small ZIP, deterministic per version: a manifest text and 4 KB of seeded bytes. */
    private static byte[] buildApk(String versionName, int versionCode) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry manifest = new ZipEntry("AndroidManifest.xml"), dex = new ZipEntry("classes.dex");
                manifest.setTimeLocal(LocalDateTime.of(2015, 3, 7, 9, 5));
                dex.setTimeLocal(LocalDateTime.of(2015, 3, 7, 9, 5));
                zip.putNextEntry(manifest);
                zip.write(("<manifest package=\"com.gardabex.sghzg\" versionName=\"" + versionName + "\" versionCode=\""
                        + versionCode + "\"/>\n").getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(dex);
                byte[] filler = new byte[4096];
                new Random(versionCode * 31L + versionName.hashCode()).nextBytes(filler);
                zip.write(filler);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
