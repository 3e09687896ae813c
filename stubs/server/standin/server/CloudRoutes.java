/*
 * Stand-in routes of the new UI (com.lornelia.cloud): sign-in (password or SMS code), session check,
 * user info, home catalog (products, service kinds, banners, text banners) and the push channel
 * (a small websocket server on the HTTP port + 1, or on a free port when that one is taken).
 * Encrypted bodies follow the app's CryptoUtil rules: form field "data" = Base64(AES/CBC/PKCS5(JSON))
 * with key MD5(key name) and IV MD5(key name + "#iv"); the key name here is "officalNetworkSecret".
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CloudRoutes {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Key name that md5Bytes turns into the AES key and, with "#iv" appended, into the IV; every
     * encrypted route depends on this exact value.
     */
    private static final String SECRET = "officalNetworkSecret";
    private static final Gson GSON = new Gson();
    /**
     * One routes object per installed server, so several servers in one process keep separate
     * accounts and sessions.
     */
    private static final Map<StubServer, CloudRoutes> INSTANCES = new ConcurrentHashMap<>();

    /** One account of the stand-in. */
    public static class User {
        /**
         * Also the key of users; it is a phone number, since login registers by phone.
         */
        public final String uname;
        /**
         * Null for an account created by SMS sign-in, so that account can never match by password
         * (equals(null) is false).
         */
        public String password;
        public String nickname;
        /**
         * Numeric values kept as strings because userInfo emits them as they are; points and
         * growUpValue must stay digits, since userInfo and commentAward run Integer.parseInt on
         * them.
         */
        public String vipGrade = "0";
        public int preSell;
        public String points = "0";
        public String ext = "0";
        public String growUpValue = "0";
        public String couponNums = "0";
        public int speedMode;
        /**
         * Starts equal to uname; bindPhone changes only this field, never the map key or the
         * sessions.
         */
        public String phone;
        public boolean commentAwarded;
        public String avatar = "";
        /** The SMS code of the user's last sign-in by code: used up there, its session's checks still take it. */
        String signInCode;

        User(String uname, String password, String nickname) {
            this.uname = uname;
            this.password = password;
            this.nickname = nickname;
            this.phone = uname;
        }
    }

    /**
     * uname to account.
     */
    private final Map<String, User> users = new ConcurrentHashMap<>();
    /**
     * Phone to the last code sent; a new request overwrites it, and login, changePassword and
     * bindPhone remove it once used.
     */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /**
     * Token to uname; one user may hold many tokens, and only endSessions removes them.
     */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> kinds = new ArrayList<>();
    /**
     * Insertion-ordered, so its first kind is the first one added (RPG); get_commonproList and
     * memberOftenUsed rely on that order.
     */
    private final Map<String, List<Map<String, Object>>> productsByKind = new LinkedHashMap<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    /** The find tab's discover list. */
    private final List<Map<String, Object>> founds = new ArrayList<>();
    private final List<Map<String, Object>> adTexts = new ArrayList<>();
    private final List<String> feedbacks = new CopyOnWriteArrayList<>();
    private final java.util.Set<String> activationCodes = ConcurrentHashMap.newKeySet();
    /**
     * Counts only the handlers that increment it; the message, service-info and tip routes don't.
     */
    private final AtomicInteger requestCount = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private final PushServer push;

    private CloudRoutes(int pushPort) throws IOException {
        // The one seeded account: preSell 1 makes it a VIP for the banner route, and its
        // growUpValue 520 gives needExt5 "480" in userInfo.
        User known = new User("13800000001", "abc123", "云端玩家");
        known.vipGrade = "3";
        known.preSell = 1;
        known.points = "1280";
        known.ext = "66";
        known.growUpValue = "520";
        known.couponNums = "2";
        users.put(known.uname, known);
        // Every kind gets at least one product, which get_commonproList needs because it takes
        // list.get(0).
        addKind("RPG", "角色扮演", "#3A7BD5", "#00D2FF",
                product("PRODUCT68", "仙境传说", "#3A7BD5"), product("PRODUCT70", "剑与远征", "#5B86E5"));
        addKind("ACT", "动作竞技", "#F7971E", "#FFD200",
                product("PRODUCT80", "街头篮球", "#F7971E"));
        addKind("SIM", "模拟经营", "#11998E", "#38EF7D",
                product("PRODUCT90", "模拟城市", "#11998E"), product("PRODUCT91", "开心农场", "#38EF7D"));
        // The last argument is visual_group: 0 is shown to everyone, 1 only to VIPs.
        banners.add(banner("新春充值礼", "1", "https://cloudgame.example/act/spring", "1", 0));
        banners.add(banner("会员专享加速", "1", "https://cloudgame.example/act/vip", "1", 1));
        // Click type "4" is the only one for which banner() fills the bulletin text.
        banners.add(banner("维护公告", "4", "", "1", 0));
        Map<String, Object> suspend = banner("签到领时长", "1", "https://cloudgame.example/act/sign", "1", 0);
        // Overrides the default place "hometab", so this banner is returned only when the request
        // asks for place=suspend.
        suspend.put("place", "suspend");
        banners.add(suspend);
        Map<String, Object> service = banner("连续登录送时长", "1", "https://cloudgame.example/act/login", "1", 0);
        service.put("place", "service");
        banners.add(service);
        Map<String, Object> mine = banner("邀请好友得时长", "1", "https://cloudgame.example/act/invite", "1", 0);
        mine.put("place", "minetab");
        banners.add(mine);
        Map<String, Object> box = banner("每日福利", "1", "https://cloudgame.example/act/daily", "1", 0);
        box.put("place", "home");
        banners.add(box);
        founds.add(found("1", "新游上线：星海远征", "https://cloudgame.example/find/1"));
        founds.add(found("2", "周末活动回顾", "https://cloudgame.example/find/2"));
        adTexts.add(adText("新用户注册送 2 小时", "1", "https://cloudgame.example/act/new"));
        adTexts.add(adText("周末畅玩不排队", "1", "https://cloudgame.example/act/weekend"));
        // If the wanted push port is taken, port 0 lets the system choose a free one; getUrl then
        // reports the real port. A failure on the second try propagates to install.
        PushServer server;
        try {
            server = new PushServer(pushPort, this);
        } catch (IOException e) {
            server = new PushServer(0, this);
        }
        push = server;
    }

    /** Installs the routes on server and starts its push channel. */
    public static void install(StubServer server) {
        final CloudRoutes routes;
        try {
            // The push channel asks for the HTTP port plus one.
            routes = new CloudRoutes(server.getPort() + 1);
        } catch (IOException e) {
            // Without a push channel the instance is not registered and no route is installed.
            throw new IllegalStateException("push channel did not start", e);
        }
        INSTANCES.put(server, routes);
        server.route("/api/smsCode.php", routes::smsCode);
        server.route("/api/login.php", routes::login);
        server.route("/api/checkLogin.php", routes::checkLogin);
        server.route("/api/userInfo.php", routes::userInfo);
        server.route("/api/loginBusiness.php", routes::loginBusiness);
        // Accepts any pushId request without reading its parameters.
        server.route("/api/pushId.php", r -> json(result(true, 100, "")));
        server.route("/api/userSetting.php", routes::userSetting);
        server.route("/api/modifyNickname.php", routes::modifyNickname);
        server.route("/api/changePassword.php", routes::changePassword);
        server.route("/api/bindPhone.php", routes::bindPhone);
        server.route("/api/catalog.php", routes::catalog);
        server.route("/api/banner.php", routes::banner);
        server.route("/api/memberOftenUsed.php", routes::memberOftenUsed);
        server.route("/api/commentAward.php", routes::commentAward);
        server.route("/api/feedback.php", routes::feedback);
        server.route("/api/shareReward.php", routes::shareReward);
        server.route("/api/activate.php", routes::activate);
        server.route("/api/uploadAvatar.php", routes::uploadAvatar);
        // Serves the stored bytes of the uname parameter; the size parameter of the address is not
        // read here.
        server.route(AVATAR, r -> routes.avatars.containsKey(r.param("uname", ""))
                ? StubServer.Response.bytes("image/jpeg", routes.avatars.get(r.param("uname"))) : StubServer.Response.notFound());
        server.route("/api/service/info.php", routes::serviceInfo);
        server.route("/api/service/tip.php", routes::serviceTip);
        // the page's state, reset, repair and the data centres: ServiceRoutes
        server.route("/api/message/list.php", routes::messageList);
        server.route("/api/message/delete.php", routes::messageDelete);
        server.route("/api/message/read.php", routes::messageRead);
        server.route("/api/myIp.php", r -> {
            Map<String, Object> body = result(true, 100, "");
            // Echoes the caller's remote address as data.
            body.put("data", r.remoteAddress);
            return json(body);
        });
    }

    /** The routes (and their state) installed on server. */
    public static CloudRoutes of(StubServer server) {
        return INSTANCES.get(server);
    }

    public PushServer push() {
        return push;
    }

    /** The SMS code last "sent" to phone (the stand-in's outbox); null when none. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Requests served so far. */
    public int requestCount() {
        return requestCount.get();
    }

    // ---- sign-in ----

    private StubServer.Response smsCode(StubServer.Request r) {
        requestCount.incrementAndGet();
        String phone = r.param("uname", "");
        // Exactly 11 digits starting with 1, e.g. "13800000001"; anything else gets 101 and no
        // code.
        if (!phone.matches("1\\d{10}")) {
            return json(result(false, 101, "手机号格式不正确"));
        }
        // nextInt gives 0..999999 and %06d pads it, so 4217 becomes "004217"; codes are always six
        // digits.
        String code = String.format("%06d", random.nextInt(1000000));
        // Overwrites any earlier code for this phone, so only the latest one passes.
        smsCodes.put(phone, code);
        return json(result(true, 100, "验证码已发送"));
    }

    /** True when secret is the user's password, the SMS code last sent to the phone or the code that signed the user in. */
    private boolean credentialOk(String phone, String secret) {
        User user = users.get(phone);
        // Rejects null or empty secrets before comparing, so an account with no password can't
        // match an empty one.
        if (secret == null || secret.isEmpty()) {
            return false;
        }
        return (user != null && (secret.equals(user.password) || secret.equals(user.signInCode)))
                || secret.equals(smsCodes.get(phone));
    }

    /**
     * Password or SMS code sign-in; on success it registers the phone if new and adds a fresh
     * session token without ending older ones.
     */
    private StubServer.Response login(StubServer.Request r) {
        requestCount.incrementAndGet();
        String phone = r.param("uname", "");
        String secret = r.param("upasswd", "");
        if (phone.isEmpty()) {
            return json(result(false, 101, "请输入手机号"));
        }
        // Stored codes are never empty, so an empty secret is never taken as a code.
        boolean byCode = secret.equals(smsCodes.get(phone));
        // A phone with no account can only get past this check by code, since the password test
        // needs an existing user.
        if (!byCode && (!users.containsKey(phone) || !secret.equals(users.get(phone).password))) {
            // the way used shows in the secret: the codes sent are six digits
            return json(result(false, 101, secret.matches("\\d{6}") ? "验证码错误，请重新输入" : "账号或密码错误"));
        }
        if (!users.containsKey(phone)) {
            // a first sign-in by SMS code registers the phone
            users.put(phone, new User(phone, null, "玩家" + phone.substring(phone.length() - 4)));
        }
        if (byCode) {
            // Removing the code stops it from signing in again; its value lives on as signInCode.
            smsCodes.remove(phone);
        }
        // A password sign-in clears signInCode, so the code of an earlier SMS sign-in no longer
        // passes credentialOk.
        users.get(phone).signInCode = byCode ? secret : null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uname", phone);
        data.put("token", newToken(phone));
        data.put("push_tag", "tag_" + phone);
        Map<String, Object> body = result(true, 100, "");
        body.put("data", data);
        return json(body);
    }

    /**
     * Encrypted session check: the decrypted form's pwd may be the password, the pending SMS code
     * or the code the user signed in with.
     */
    private StubServer.Response checkLogin(StubServer.Request r) {
        requestCount.incrementAndGet();
        Map<String, String> p = decryptForm(r);
        if (p == null) {
            // decryptForm gives null when the data field is missing or can't be decrypted or
            // parsed.
            return encrypted(result(false, 105, "参数错误"));
        }
        String phone = p.get("uname");
        if (!credentialOk(phone, p.get("pwd"))) {
            return encrypted(result(false, 101, "登录已失效，请重新登录"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        // Each successful check adds another session token.
        data.put("token", newToken(phone));
        // MD5 hex of the phone and the current nanoTime, so it differs on every call.
        data.put("auth", md5(phone + ":" + System.nanoTime()));
        data.put("saltkey", Long.toHexString(random.nextLong()));
        Map<String, Object> body = result(true, 100, "");
        body.put("data", data);
        return encrypted(body);
    }

    /**
     * Needs a token whose session belongs to this uname; otherwise 10003.
     */
    private StubServer.Response userInfo(StubServer.Request r) {
        requestCount.incrementAndGet();
        String phone = r.param("uname", "");
        User user = users.get(phone);
        if (user == null || !phone.equals(sessions.get(r.param("token", "")))) {
            return json(result(false, 10003, "登录已失效，请重新登录"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uname", user.uname);
        data.put("nickname", user.nickname);
        data.put("avatar", user.avatar);
        data.put("phone", user.phone);
        data.put("vipGrade", user.vipGrade);
        data.put("preSell", user.preSell);
        data.put("ext", user.ext);
        data.put("points", user.points);
        data.put("growUpValue", user.growUpValue);
        // Distance left to 1000 growth points, never below zero: 520 gives "480", 1200 gives "0".
        data.put("needExt5", String.valueOf(Math.max(0, 1000 - Integer.parseInt(user.growUpValue))));
        data.put("coupon_nums", user.couponNums);
        data.put("is_identify", 1);
        Map<String, Object> body = result(true, 100, "");
        body.put("data", data);
        return json(body);
    }

    /**
     * Checks the same credentials as checkLogin but issues no token and answers only success or
     * 101, encrypted.
     */
    private StubServer.Response loginBusiness(StubServer.Request r) {
        requestCount.incrementAndGet();
        Map<String, String> p = decryptForm(r);
        boolean ok = p != null && credentialOk(p.get("uname"), p.get("pwd"));
        return encrypted(result(ok, ok ? 100 : 101, ok ? "" : "登录已失效，请重新登录"));
    }

    /**
     * Reads only uname; no token is checked here.
     */
    private StubServer.Response userSetting(StubServer.Request r) {
        requestCount.incrementAndGet();
        User user = users.get(r.param("uname", ""));
        if (user == null) {
            return json(result(false, 101, "用户不存在"));
        }
        Map<String, Object> data = new HashMap<>();
        data.put("speed_mode", user.speedMode);
        Map<String, Object> body = result(true, 100, "");
        body.put("data", data);
        return json(body);
    }

    /** The user of a request's uname whose token is one of that user's sessions; null otherwise. */
    private User sessionUser(StubServer.Request r) {
        String phone = r.param("uname", "");
        return phone.equals(sessions.get(r.param("token", ""))) ? users.get(phone) : null;
    }

    /**
     * The new nickname is trimmed; one that is blank after trimming is refused with 101 and the
     * old one kept.
     */
    private StubServer.Response modifyNickname(StubServer.Request r) {
        requestCount.incrementAndGet();
        User user = sessionUser(r);
        if (user == null) {
            return json(result(false, 10003, "登录已失效，请重新登录"));
        }
        String nickname = r.param("nickname", "").trim();
        if (nickname.isEmpty()) {
            return json(result(false, 101, "昵称不能为空"));
        }
        user.nickname = nickname;
        return json(result(true, 100, "修改成功"));
    }

    /**
     * No session is needed: the proof is the SMS code last sent to the account's phone.
     */
    private StubServer.Response changePassword(StubServer.Request r) {
        requestCount.incrementAndGet();
        String phone = r.param("uname", "");
        User user = users.get(phone);
        String code = r.param("code", "");
        if (user == null) {
            return json(result(false, 101, "该手机号未注册"));
        }
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return json(result(false, 101, "验证码错误，请重新输入"));
        }
        user.password = r.param("newpwd", "");
        // The code is spent, so a second change needs a new code.
        smsCodes.remove(phone);
        return json(result(true, 100, "密码修改成功"));
    }

    /**
     * The code must have been sent to the new phone, not to the account's own.
     */
    private StubServer.Response bindPhone(StubServer.Request r) {
        requestCount.incrementAndGet();
        User user = sessionUser(r);
        if (user == null) {
            return json(result(false, 10003, "登录已失效，请重新登录"));
        }
        String phone = r.param("phone", "");
        // With no code sent to that phone the map gives null and the check fails.
        if (!r.param("code", "").equals(smsCodes.get(phone))) {
            return json(result(false, 101, "验证码错误，请重新输入"));
        }
        user.phone = phone;
        smsCodes.remove(phone);
        return json(result(true, 100, "绑定成功"));
    }

    /**
     * Grants the reward once per user; a repeat gets 101 and no points.
     */
    private StubServer.Response commentAward(StubServer.Request r) {
        requestCount.incrementAndGet();
        User user = sessionUser(r);
        if (user == null) {
            return json(result(false, 10003, "登录已失效，请重新登录"));
        }
        if (user.commentAwarded) {
            return json(result(false, 101, "您已领取过好评奖励"));
        }
        user.commentAwarded = true;
        // Adds 50 to the stored string, e.g. "1280" becomes "1330".
        user.points = String.valueOf(Integer.parseInt(user.points) + 50);
        return json(result(true, 100, "好评奖励已发放：50 积分"));
    }

    /**
     * Needs no session; the stored line joins uname, type and the trimmed content with colons.
     */
    private StubServer.Response feedback(StubServer.Request r) {
        requestCount.incrementAndGet();
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            return json(result(false, 101, "请填写反馈内容"));
        }
        feedbacks.add(r.param("uname", "") + ":" + r.param("type", "") + ":" + content);
        return json(result(true, 100, "感谢您的反馈"));
    }

    /** Whether the share prize is open: the encrypted request carries only the event. */
    private StubServer.Response shareReward(StubServer.Request r) {
        requestCount.incrementAndGet();
        Map<String, String> p = decryptForm(r);
        boolean ok = p != null && "shareReward".equals(p.get("event"));
        return encrypted(result(ok, ok ? 100 : 105, ok ? "" : "参数错误"));
    }

    /** Debug activation: a code is good once; the codes are made by issueActivationCode. */
    private StubServer.Response activate(StubServer.Request r) {
        requestCount.incrementAndGet();
        String code = r.param("code", "").trim();
        // remove returns true only when the code was present, so the first use succeeds and a
        // repeat gets 101.
        boolean ok = activationCodes.remove(code);
        return json(result(ok, ok ? 100 : 101, ok ? "调试模式已开启" : "激活码无效"));
    }

    /** Makes a one-time debug activation code. */
    public String issueActivationCode() {
        // A value below 100000000 written in base 36 and upper-cased, e.g. 12345678 gives "7CLZI";
        // codes have at most six characters.
        String code = Long.toString(Math.abs(random.nextLong()) % 100000000L, 36).toUpperCase();
        activationCodes.add(code);
        return code;
    }

    private static final String AVATAR = "/api/avatar.jpg";
    /** Each user's avatar picture as uploaded. */
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    /** Multipart upload: the picture is kept and served at an address made of the user and the picture's size. */
    private StubServer.Response uploadAvatar(StubServer.Request r) {
        requestCount.incrementAndGet();
        // one char a byte, so that places in the text are places in the body
        String text = new String(r.body, Charset.forName("ISO-8859-1"));
        String uname = multipartField(text, "uname");
        String token = multipartField(text, "token");
        User user = users.get(uname);
        if (user == null || !uname.equals(sessions.get(token))) {
            return json(result(false, 10003, "登录已失效，请重新登录"));
        }
        // The first blank line after "filename=" ends the file part's headers; the picture starts
        // four bytes later.
        int file = text.indexOf("\r\n\r\n", text.indexOf("filename="));
        if (!text.contains("filename=") || file < 0) {
            return json(result(false, 101, "请选择图片"));
        }
        // The picture runs up to the next "\r\n--", where the closing boundary line starts.
        byte[] picture = java.util.Arrays.copyOfRange(r.body, file + 4, text.indexOf("\r\n--", file + 4));
        avatars.put(uname, picture);
        // The address carries the picture's size, so a new upload of another size changes it, e.g.
        // a 2048-byte picture ends in "&size=2048".
        user.avatar = "http://" + r.headers.get("host") + AVATAR + "?uname=" + uname + "&size=" + picture.length;
        Map<String, Object> body = result(true, 100, "头像上传成功");
        body.put("data", user.avatar);
        return json(body);
    }

    /**
     * Finds name="x" including the closing quote, so "uname" won't match a field named "unamex";
     * gives "" when the field or its end is missing.
     */
    private static String multipartField(String body, String name) {
        String marker = "name=\"" + name + "\"";
        int at = body.indexOf(marker);
        if (at < 0) {
            return "";
        }
        int start = body.indexOf("\r\n\r\n", at);
        int end = body.indexOf("\r\n--", start + 4);
        // The value lies between the blank line after the part's headers and the next boundary
        // line, trimmed.
        return start < 0 || end < 0 ? "" : body.substring(start + 4, end).trim();
    }

    /** Feedback received, as "uname:type:content". */
    public List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** The account of uname; null when there is none. */
    public User user(String uname) {
        return users.get(uname);
    }

    /** The user whose session token is; null when it is none. */
    public String sessionOwner(String token) {
        // ConcurrentHashMap.get throws on null, so a null token answers null first.
        return token == null ? null : sessions.get(token);
    }

    /** Ends every session of uname. */
    public void endSessions(String uname) {
        // removeIf on the values view deletes every token that maps to uname and leaves other
        // users' sessions.
        sessions.values().removeIf(uname::equals);
    }

    private String newToken(String phone) {
        // Two random longs in hex; leading zeros are not padded, so tokens vary in length up to 32
        // characters.
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, phone);
        return token;
    }

    // ---- home catalog ----

    private StubServer.Response catalog(StubServer.Request r) {
        requestCount.incrementAndGet();
        String op = r.param("op_type", "");
        Map<String, Object> body = result(true, 100, "");
        switch (op) {
            case "get_commonproList": {
                // the first product of each kind: the often-used ones of a visitor
                List<Map<String, Object>> often = new ArrayList<>();
                for (List<Map<String, Object>> list : productsByKind.values()) {
                    // One product per kind in insertion order: PRODUCT68, PRODUCT80, PRODUCT90.
                    often.add(list.get(0));
                }
                body.put("data", often);
                break;
            }
            case "get_servicesList":
                body.put("data", kinds);
                // last_modify_time is the count as text, "3" here.
                body.put("last_modify_time", String.valueOf(kinds.size()));
                break;
            case "get_productsList": {
                // An unknown service_code gives an empty list and last_modify_time "0".
                List<Map<String, Object>> list = productsByKind.get(r.param("service_code", ""));
                body.put("data", list == null ? Collections.emptyList() : list);
                body.put("last_modify_time", String.valueOf(list == null ? 0 : list.size()));
                break;
            }
            case "get_textBannerList":
                body.put("data", adTexts);
                break;
            case "get_discoverList":
                body.put("data", founds);
                break;
            default:
                return json(result(false, 105, "未知请求：" + op));
        }
        return json(body);
    }

    /** A member's often-used products: the products of the first kind, as product codes. */
    private StubServer.Response memberOftenUsed(StubServer.Request r) {
        requestCount.incrementAndGet();
        String phone = r.param("uname", "");
        if (!users.containsKey(phone) || !phone.equals(sessions.get(r.param("token", "")))) {
            return json(result(false, 102, "登录已失效，请重新登录"));
        }
        List<Map<String, Object>> codes = new ArrayList<>();
        // The first kind's products, PRODUCT68 and PRODUCT70, as code and name only.
        for (Map<String, Object> p : productsByKind.values().iterator().next()) {
            Map<String, Object> code = new LinkedHashMap<>();
            code.put("productcode", p.get("productcode"));
            code.put("name", p.get("name"));
            codes.add(code);
        }
        Map<String, Object> body = result(true, 100, "");
        body.put("data", codes);
        return json(body);
    }

    /**
     * Filters the banners by place and VIP state and sets each returned one's picture address for
     * this request.
     */
    private StubServer.Response banner(StubServer.Request r) {
        requestCount.incrementAndGet();
        User user = users.get(r.param("uname", ""));
        // VIP here means preSell == 1; vipGrade is not read.
        boolean vip = user != null && user.preSell == 1;
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> b : banners) {
            // Without a place parameter the home tab is assumed; only banners with the same place
            // are kept.
            if (!r.param("place", "hometab").equals(b.get("place"))) {
                continue;
            }
            int group = (Integer) b.get("visual_group");
            // Group 0 goes to everyone, 1 only to VIPs, 2 only to others; the seeded account sees
            // all three home-tab banners, a visitor two.
            if (group == 0 || (group == 1 && vip) || (group == 2 && !vip)) {
                // each banner's picture is served here, at the address the app asked
                Map<String, Object> answered = new LinkedHashMap<>(b);
                // The picture key uses the banner's index, which stays fixed because the list is
                // only filled in the constructor.
                answered.put("ad_image", ConnectRoutes.pictures(r, "banner" + banners.indexOf(b)).get(0));
                shown.add(answered);
            }
        }
        Map<String, Object> body = result(true, 100, "");
        body.put("data", shown);
        return json(body);
    }

    private void addKind(String code, String name, String start, String end, Map<String, Object>... products) {
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("sub_gradation_start", start);
        extra.put("sub_gradation_end", end);
        Map<String, Object> kind = new LinkedHashMap<>();
        kind.put("service_code", code);
        kind.put("service_name", name);
        kind.put("extra_configure", extra);
        kinds.add(kind);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : products) {
            // Tags each product map passed in with its kind's code, changing that map itself.
            p.put("service_code", code);
            list.add(p);
        }
        productsByKind.put(code, list);
    }

    // ---- message centre (MessageApi) ----

    /** Each user's messages, newest first; a user's list starts with a welcome note, pushed ones join it. */
    private final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();
    /**
     * Message ids start at 1001; this counter is separate from PushServer's, so a pushed message's
     * list msgid differs from the one sent on the channel.
     */
    private final AtomicInteger messageIds = new AtomicInteger(1000);

    /**
     * Creates a user's list on first use, with the welcome note as its only entry; later lookups
     * return the same list.
     */
    private List<Map<String, Object>> messagesOf(String uname) {
        List<Map<String, Object>> list = messages.get(uname);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            list.add(message("欢迎使用", "新用户礼包已放入账户，快去体验吧。", "2026-12-01 10:00"));
            messages.put(uname, list);
        }
        return list;
    }

    private Map<String, Object> message(Object title, Object content, String time) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Each message takes the next id, even the welcome note.
        m.put("msgid", String.valueOf(messageIds.incrementAndGet()));
        m.put("msg_type", "1");
        m.put("msg_title", title);
        m.put("msg_content", content);
        m.put("click_type", "0");
        m.put("click_event", "");
        m.put("create_time", time);
        m.put("is_read", 0);
        return m;
    }

    /**
     * Needs only a known uname, no token.
     */
    private StubServer.Response messageList(StubServer.Request r) {
        String uname = r.param("uname", "");
        if (!users.containsKey(uname)) {
            return json(result(false, 101, "请先登录"));
        }
        Map<String, Object> body = result(true, 100, "");
        body.put("data", messagesOf(uname));
        return json(body);
    }

    /**
     * msgid values are strings on both sides, so the comparison is by text.
     */
    private Map<String, Object> findMessage(StubServer.Request r) {
        for (Map<String, Object> m : messagesOf(r.param("uname", ""))) {
            if (m.get("msgid").equals(r.param("msgid", ""))) {
                return m;
            }
        }
        return null;
    }

    private StubServer.Response messageDelete(StubServer.Request r) {
        Map<String, Object> m = findMessage(r);
        if (m == null) {
            return json(result(false, 104, "消息不存在"));
        }
        // Removes the exact map found, so only that message goes.
        messagesOf(r.param("uname", "")).remove(m);
        return json(result(true, 100, "删除成功"));
    }

    private StubServer.Response messageRead(StubServer.Request r) {
        Map<String, Object> m = findMessage(r);
        if (m == null) {
            return json(result(false, 104, "消息不存在"));
        }
        // Marks the stored map in place; messageList returns the same maps, so later lists show it
        // read.
        m.put("is_read", 1);
        return json(result(true, 100, ""));
    }

    /** The catalog's product of code, or null (ServiceRoutes asks too). */
    Map<String, Object> findProduct(String code) {
        for (List<Map<String, Object>> list : productsByKind.values()) {
            for (Map<String, Object> p : list) {
                if (p.get("productcode").equals(code)) {
                    return p;
                }
            }
        }
        return null;
    }

    // ---- product detail and its tips (ServiceInfoApi; its state and the data centres: ServiceRoutes) ----

    private StubServer.Response serviceInfo(StubServer.Request r) {
        String code = r.param("productcode", "");
        Map<String, Object> product = findProduct(code);
        if (product == null) {
            return json(result(false, 104, "该服务不存在"));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("productcode", code);
        info.put("name", product.get("name"));
        // Derived from the code, e.g. "res-PRODUCT68".
        info.put("resid", "res-" + code);
        info.put("intro", product.get("name") + "：云端畅玩，无需下载");
        info.put("desc", "");
        info.put("pic_service_main", "");
        info.put("service_type", 2);
        info.put("gameList", new ArrayList<Object>());
        info.put("pic_service_info", ConnectRoutes.pictures(r, code));
        // The same map as the product's own extra_configure, holding its title_color.
        info.put("extra_configure", product.get("extra_configure"));
        info.put("productFunc", productFunctions());
        Map<String, Object> body = result(true, 100, "");
        body.put("data", info);
        return json(body);
    }

    /**
     * Types 1, 2 and 3 each have a fixed text; any other type, or none, gets 104.
     */
    private StubServer.Response serviceTip(StubServer.Request r) {
        String type = r.param("type", "");
        String tip = "1".equals(type) ? "重置后云电脑将恢复初始状态" : "2".equals(type) ? "释放后将结束本次使用"
                : "3".equals(type) ? "更换服务器需重新排队" : null;
        if (tip == null) {
            return json(result(false, 104, "未知的提示类型"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", tip);
        data.put("url", "");
        data.put("vip_status", 0);
        Map<String, Object> body = result(true, 100, "");
        body.put("data", data);
        return json(body);
    }

    private static Map<String, Object> product(String code, String name, String color) {
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("title_color", color);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("productcode", code);
        p.put("name", name);
        p.put("pic", "");
        p.put("extra_configure", extra);
        return p;
    }

    /**
     * place defaults to "hometab", and visual_group is kept as an Integer, which banner() casts
     * back.
     */
    private static Map<String, Object> banner(String title, String clickType, String url, String showRule, int group) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("title", title);
        b.put("click_type", clickType);
        b.put("click_url", url);
        b.put("show_rule", showRule);
        b.put("is_share", "0");
        b.put("bulletin", "4".equals(clickType) ? "今晚 2:00-4:00 服务器维护，请提前保存进度。" : "");
        b.put("visual_group", group);
        b.put("place", "hometab");
        return b;
    }

    private static Map<String, Object> found(String id, String title, String url) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", id);
        f.put("title", title);
        f.put("pic_url", "");
        f.put("video_url", "");
        f.put("click_url", url);
        return f;
    }

    /**
     * Uses camelCase keys, unlike the other lists.
     */
    private static Map<String, Object> adText(String name, String clickType, String url) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("name", name);
        t.put("clickType", clickType);
        t.put("clickUrl", url);
        return t;
    }

    /** The product page's function rows: the help desk ("2" + kefuActivity opens the KF5 help centre). */
    private static List<Map<String, Object>> productFunctions() {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("title", "在线客服");
        f.put("click_type", "2");
        f.put("click_url", "kefuActivity");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(f);
        return list;
    }

    // ---- coding ----

    /** The body every answer starts from; the routes classes of this package share it. */
    static Map<String, Object> result(boolean success, int status, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("status", status);
        body.put("msg", msg);
        return body;
    }

    static Map<String, Object> withData(Map<String, Object> body, Object data) {
        body.put("data", data);
        return body;
    }

    static StubServer.Response json(Object body) {
        return StubServer.Response.json(GSON.toJson(body));
    }

    /**
     * The whole answer becomes one encrypted string in the data field.
     */
    private static StubServer.Response encrypted(Object body) {
        Map<String, String> wrapped = new HashMap<>();
        wrapped.put("data", crypt(Cipher.ENCRYPT_MODE, GSON.toJson(body)));
        return json(wrapped);
    }

    private static Map<String, String> decryptForm(StubServer.Request r) {
        // A missing data field is decrypted as ""; any crypt failure gives null, which callers
        // answer with an error.
        String plain = crypt(Cipher.DECRYPT_MODE, r.param("data", ""));
        if (plain == null) {
            return null;
        }
        return GSON.fromJson(plain, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    /** CryptoUtil.encrypt/decrypt(text, "officalNetworkSecret"). */
    static String crypt(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(md5Bytes(SECRET), "AES"),
                    new IvParameterSpec(md5Bytes(SECRET + "#iv")));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] md5Bytes(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
    }

    /**
     * Lowercase hex of the 16 digest bytes, always 32 characters.
     */
    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : md5Bytes(text)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- push channel ----

    /**
     * A small websocket server (RFC 6455 text frames) for the push channel at /push?uname=..&ver=..
     * It answers each keep-alive ("get_online") with a keep-alive, records every "confirm_msgid"
     * and pushes messages to a user's open channels.
     */
    public static class PushServer {
        /**
         * The fixed value RFC 6455 appends to the client's key to compute Sec-WebSocket-Accept.
         */
        private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
        private final ServerSocket serverSocket;
        /**
         * uname to the output streams of its open channels; one user may have several.
         */
        private final Map<String, List<OutputStream>> channels = new ConcurrentHashMap<>();
        private final List<String> confirmed = new CopyOnWriteArrayList<>();
        private final AtomicInteger keepAlives = new AtomicInteger();
        private final AtomicInteger nextMsgId = new AtomicInteger(1000);
        private final CloudRoutes routes;

        PushServer(int port, CloudRoutes routes) throws IOException {
            this.routes = routes;
            // Listens on loopback only; a taken port throws here, which the CloudRoutes
            // constructor catches to retry on port 0.
            serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(this::acceptLoop, "push-accept");
            // Daemon threads don't keep the process running.
            accept.setDaemon(true);
            accept.start();
        }

        public String getUrl() {
            // Uses the socket's real port, right after a fallback to port 0 too.
            return "ws://127.0.0.1:" + serverSocket.getLocalPort() + "/push";
        }

        public int keepAliveCount() {
            return keepAlives.get();
        }

        public List<String> confirmedMsgIds() {
            return new ArrayList<>(confirmed);
        }

        public boolean isOnline(String uname) {
            List<OutputStream> list = channels.get(uname);
            // A user whose channels all closed keeps an empty list, which counts as offline.
            return list != null && !list.isEmpty();
        }

        /**
         * Sends {"type": type, "data": data + msgid} to every open channel of uname and returns the
         * msgid given, or null when the user has no open channel. A message_center push (title,
         * content) goes into the user's message list, channel or not.
         */
        public String push(String uname, String type, Map<String, Object> data) {
            if ("message_center".equals(type)) {
                // Stored before the channel check, so the message reaches the list even when the
                // user is offline.
                routes.messagesOf(uname).add(0, routes.message(data.getOrDefault("title", ""),
                        data.getOrDefault("content", ""), String.format("%tF %<tR", new java.util.Date())));
            }
            List<OutputStream> list = channels.get(uname);
            if (list == null || list.isEmpty()) {
                return null;
            }
            // An id is taken only when there is a channel to send to.
            String msgid = String.valueOf(nextMsgId.incrementAndGet());
            // A copy of data plus msgid, so the caller's map is not changed; msgid appears at the
            // top level and inside data.
            Map<String, Object> payload = new LinkedHashMap<>(data);
            payload.put("msgid", msgid);
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("type", type);
            message.put("msgid", msgid);
            message.put("data", payload);
            String text = GSON.toJson(message);
            for (OutputStream out : list) {
                send(out, text);
            }
            return msgid;
        }

        public void stop() throws IOException {
            // Closing the socket makes accept throw, which ends acceptLoop; channels already open
            // keep their threads.
            serverSocket.close();
        }

        private void acceptLoop() {
            while (!serverSocket.isClosed()) {
                try {
                    final Socket socket = serverSocket.accept();
                    // One daemon thread per connection, which reads frames until the channel
                    // closes.
                    Thread t = new Thread(() -> serve(socket), "push-channel");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }

        private void serve(Socket socket) {
            String uname = null;
            OutputStream out = null;
            try (Socket s = socket) {
                InputStream in = s.getInputStream();
                out = s.getOutputStream();
                // The request head up to its blank line; the first line is split into method,
                // target and version.
                String request = readHead(in);
                String[] first = request.split("\r\n")[0].split(" ");
                String key = null;
                for (String line : request.split("\r\n")) {
                    // Header names compare case-insensitively.
                    if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                        key = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                // Anything that isn't a websocket request for /push gets a 404 and the connection
                // closes.
                if (first.length < 2 || key == null || !first[1].startsWith("/push")) {
                    out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(UTF8));
                    return;
                }
                // A missing uname gives "", and the channel is registered under that.
                uname = queryParam(first[1], "uname");
                // Sec-WebSocket-Accept is Base64 of SHA-1 over the client key plus GUID.
                String accept = Base64.getEncoder().encodeToString(
                        MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(UTF8)));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(UTF8));
                out.flush();
                // Registered only after the handshake is flushed, so pushes never reach the socket
                // before the 101 answer.
                channels.computeIfAbsent(uname, k -> new CopyOnWriteArrayList<>()).add(out);
                while (true) {
                    int b0 = in.read();
                    int b1 = in.read();
                    if (b0 < 0 || b1 < 0) {
                        return;
                    }
                    // The low four bits are the opcode; the FIN bit is not read, so each fragment
                    // is handled on its own.
                    int opcode = b0 & 0x0f;
                    // Seven-bit length: 126 means a 16-bit length follows, 127 a 64-bit one, both
                    // big-endian; e.g. 0xFE is masked with a 16-bit length.
                    long len = b1 & 0x7f;
                    if (len == 126) {
                        len = (in.read() << 8) | in.read();
                    } else if (len == 127) {
                        len = 0;
                        for (int i = 0; i < 8; i++) {
                            len = (len << 8) | in.read();
                        }
                    }
                    // Stays all zeros for an unmasked frame, so the XOR below leaves its payload
                    // unchanged.
                    byte[] mask = new byte[4];
                    if ((b1 & 0x80) != 0) {
                        readFully(in, mask);
                    }
                    byte[] payload = new byte[(int) len];
                    readFully(in, payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    if (opcode == 8) {
                        // A close frame is answered with a close frame carrying the same payload,
                        // and the channel ends.
                        writeFrame(out, 0x88, payload);
                        return;
                    } else if (opcode == 9) {
                        // A ping is answered with a pong of the same payload; binary, pong and
                        // continuation frames are ignored.
                        writeFrame(out, 0x8A, payload);
                    } else if (opcode == 1) {
                        onText(out, new String(payload, UTF8));
                    }
                }
            } catch (Exception e) {
                // channel closed
            } finally {
                // Removes only this connection's stream, so the user's other channels stay open.
                if (uname != null && out != null) {
                    List<OutputStream> list = channels.get(uname);
                    if (list != null) {
                        list.remove(out);
                    }
                }
            }
        }

        private void onText(OutputStream out, String text) {
            // Text that is not a JSON object throws, and serve's catch then ends the channel.
            JsonObject message = new JsonParser().parse(text).getAsJsonObject();
            String type = message.has("type") ? message.get("type").getAsString() : "";
            if ("get_online".equals(type)) {
                keepAlives.incrementAndGet();
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("type", "get_online");
                // The keep-alive reply always carries msgid "0".
                reply.put("data", Collections.singletonMap("msgid", "0"));
                send(out, GSON.toJson(reply));
            } else if ("confirm_msgid".equals(type)) {
                JsonObject data = message.getAsJsonObject("data");
                // A confirm without a usable msgid is ignored.
                if (data != null && data.has("msgid") && !data.get("msgid").isJsonNull()) {
                    confirmed.add(data.get("msgid").getAsString());
                }
            }
        }

        private static void send(OutputStream out, String text) {
            try {
                // Write errors are dropped; the channel's reader thread ends and unregisters it
                // when the socket fails.
                writeFrame(out, 0x81, text.getBytes(UTF8));
            } catch (IOException e) {
                // the reader thread drops the channel
            }
        }

        private static void writeFrame(OutputStream out, int first, byte[] payload) throws IOException {
            // Locking the stream keeps push calls and the channel thread from mixing frames; each
            // frame is built first and written once.
            synchronized (out) {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(first);
                // Server frames are unmasked; e.g. a 300-byte payload is written as 126, 0x01,
                // 0x2C before the payload.
                if (payload.length < 126) {
                    frame.write(payload.length);
                } else if (payload.length < 65536) {
                    frame.write(126);
                    frame.write(payload.length >> 8);
                    frame.write(payload.length & 0xff);
                } else {
                    frame.write(127);
                    for (int i = 7; i >= 0; i--) {
                        frame.write((int) (((long) payload.length) >> (8 * i)) & 0xff);
                    }
                }
                frame.write(payload);
                out.write(frame.toByteArray());
                out.flush();
            }
        }

        private static String readHead(InputStream in) throws IOException {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int matched = 0;
            int c;
            while (matched < 4 && (c = in.read()) >= 0) {
                head.write(c);
                // Counts four CR or LF characters in a row, which the "\r\n\r\n" after the headers
                // gives; at end of stream it returns what was read.
                matched = (c == '\r' || c == '\n') ? matched + 1 : 0;
            }
            return new String(head.toByteArray(), UTF8);
        }

        private static void readFully(InputStream in, byte[] buf) throws IOException {
            int off = 0;
            while (off < buf.length) {
                // read may return fewer bytes than asked, so it loops until the buffer is full.
                int n = in.read(buf, off, buf.length - off);
                if (n < 0) {
                    throw new IOException("closed");
                }
                off += n;
            }
        }

        private static String queryParam(String target, String name) throws IOException {
            int q = target.indexOf('?');
            if (q < 0) {
                return "";
            }
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                // Takes the first pair whose name matches exactly and URL-decodes its value, e.g.
                // "/push?uname=13800000001&ver=3" gives "13800000001"; "" when absent.
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
            return "";
        }
    }
}
