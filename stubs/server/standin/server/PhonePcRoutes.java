/*
 * Stand-in routes of the old "cloud computer" UI (com.lornelia.phonepc, CommonUtils' requests). State:
 * users with passwords, phones, points and cloud packages; SMS codes sent per phone; reset keys; the
 * launcher ad with its zip; banners and recommended apps; statistics. Every answer is computed from the
 * request and that state. Markers the app reads: "CO103" wrong credentials, "C0101"/"C0100" logout or
 * activation done/failed; registration success is the plain text REGISTER_OK.
 */
package standin.server;

import standin.server.StubServer.Request;
import standin.server.StubServer.Response;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhonePcRoutes {
    /** The text the app compares with R.string.register_screen_mob_regist_ok. */
    public static final String REGISTER_OK = "注册成功";
    /** Wrong user name or password. */
    public static final String WRONG_CREDENTIALS = "CO103 用户名或密码错误";

    /** One cloud-computer package of a user (VOI kind unless indiesId is set). */
    public static class Pkg {
        public String cid;
        public String caption;
        public String productCode;
        public String server;
        public String rdpPort = "3389";
        public String state = "1";
        public String endTime = "2030-12-31";
        public String indiesId;
        public String loginPwd;
        public String vdiState = "2";
        /** System resets left today. */
        public int resetsLeft = 3;
        /** The package's own server is down: connecting offers a temporary server (status 103). */
        public boolean serverDown;
    }

    public static class User {
        public String name;
        public String password;
        public String phone = "";
        public String email = "";
        public int points = 100;
        public int yundou = 0;
        public String inviteCode;
        public final List<Pkg> packages = new ArrayList<>();
        public final List<String[]> pointsRecord = new ArrayList<>();
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> resetKeys = new ConcurrentHashMap<>();
    private final List<String> adStatistics = new ArrayList<>();
    private final List<String> clicks = new ArrayList<>();
    private final java.util.concurrent.atomic.AtomicInteger loginRequests = new java.util.concurrent.atomic.AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private final String adRtime = "1";
    private int latestVersionCode = 409;
    private String latestApkPath = "";
    private boolean latestMust;
    private int nextCid = 1001;
    private String baseUrl;
    /** The cloud PCs' web port (their file host): this server's. */
    private int webPort;

    private PhonePcRoutes() {
        User demo = addUser("demo", "demo123", "13800000000");
        Pkg voi = new Pkg();
        voi.caption = "办公云电脑";
        voi.productCode = "VPS01";
        voi.server = "127.0.0.1";
        demo.packages.add(voi);
        voi.cid = "" + nextCid++;
        Pkg vdi = new Pkg();
        vdi.caption = "豪华云电脑";
        vdi.productCode = "VDI01";
        vdi.server = "127.0.0.1";
        vdi.indiesId = "" + nextCid++;
        vdi.cid = vdi.indiesId;
        vdi.loginPwd = "vdi-pass";
        demo.packages.add(vdi);
    }

    private static PhonePcRoutes last;

    /** The state of the routes installed last (tests read SMS codes and statistics from it). */
    public static PhonePcRoutes state() {
        return last;
    }

    public static PhonePcRoutes install(StubServer server) {
        PhonePcRoutes r = new PhonePcRoutes();
        r.baseUrl = server.getBaseUrl();
        last = r;
        r.webPort = server.getPort();
        server.route("/VMDIR/", r::vmFile);
        server.route("/phonepc/login", r::login);
        server.route("/phonepc/userinfo", r::userInfo);
        server.route("/phonepc/update", r::update);
        server.route("/phonepc/app.apk", r::apk);
        server.route("/phonepc/player.zip", r::playerZip);
        server.route("/phonepc/launcher", r::launcher);
        server.route("/phonepc/ad.zip", r::adZip);
        server.route("/phonepc/adstat", r::adStat);
        server.route("/phonepc/banners", req -> r.list(req, "banners"));
        server.route("/phonepc/randomapps", req -> r.list(req, "randomapps"));
        server.route("/phonepc/recommendapps", req -> r.list(req, "recommendapps"));
        server.route("/phonepc/recommendclick", r::recommendClick);
        server.route("/phonepc/values", r::values);
        server.route("/phonepc/smscode", r::smsCode);
        server.route("/phonepc/register", r::register);
        server.route("/phonepc/resetcode", r::resetCode);
        server.route("/phonepc/newpassword", r::newPassword);
        server.route("/phonepc/bindphone", r::bindPhone);
        server.route("/phonepc/bindemail", r::bindEmail);
        server.route("/phonepc/addintegral", r::addIntegral);
        server.route("/phonepc/exchangeyundou", r::exchangeYundou);
        server.route("/phonepc/exchangetime", r::exchangeTime);
        server.route("/phonepc/pointsrecord", r::pointsRecord);
        server.route("/phonepc/testaccount", r::testAccount);
        server.route("/phonepc/logout", r::logout);
        server.route("/phonepc/restorenum", r::restoreNum);
        server.route("/phonepc/systemreset", r::systemReset);
        server.route("/phonepc/vdireset", r::systemReset);
        server.route("/phonepc/rename", r::rename);
        server.route("/phonepc/vdidisabled", r::vdiDisabled);
        server.route("/phonepc/vdistate", r::vdiState);
        server.route("/phonepc/vdipower", r::vdiPower);
        server.route("/phonepc/temporarystate", r::temporaryState);
        server.route("/phonepc/activate", r::activate);
        server.route("/phonepc/exchangeflow", r::exchangeFlow);
        server.route("/phonepc/optimize", r::optimize);
        server.route("/phonepc/packageupdate", r::packageUpdate);
        server.route("/phonepc/temporarylogin", r::temporaryLogin);
        server.route("/phonepc/exchangeserver", r::exchangeServer);
        server.route("/phonepc/filelist", r::fileList);
        server.route("/phonepc/experience/banner", r::experienceBanner);
        server.route("/phonepc/experience/userstate", r::experienceUserState);
        server.route("/phonepc/forum", req -> r.page("社区"));
        server.route("/phonepc/mall", req -> r.page("商城"));
        server.route("/phonepc/buy", req -> r.page("购买 " + req.param("type", "") + " " + req.param("productcode", "")));
        return r;
    }

    // ------------------------------------------------------------------ state helpers

    public synchronized User addUser(String name, String password, String phone) {
        User u = new User();
        u.name = name;
        u.password = password;
        u.phone = phone;
        u.inviteCode = "INV" + Math.abs(name.hashCode() % 100000);
        users.put(name, u);
        return u;
    }

    public User user(String name) {
        return name == null ? null : users.get(name);
    }

    /** The last code sent to this phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** How many login requests arrived. */
    public int loginRequests() {
        return loginRequests.get();
    }

    public synchronized List<String> adStatistics() {
        return new ArrayList<>(adStatistics);
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private User authed(Request req) {
        User u = user(req.param("uname"));
        return u != null && u.password.equals(req.param("pwd")) ? u : null;
    }

    private static Response ok(JSONObject json) {
        return Response.json(json.toString());
    }

    private static JSONObject result(boolean success, String msg) throws Exception {
        return new JSONObject().put("success", success ? "true" : "false").put("msg", msg);
    }

    private Pkg pkg(User u, String idOrName) {
        if (u == null) {
            return null;
        }
        for (Pkg p : u.packages) {
            if (idOrName != null && (idOrName.equals(p.cid) || idOrName.equals(p.indiesId))) {
                return p;
            }
        }
        return null;
    }

    private User owner(String pkgUserOrId) {
        for (User u : users.values()) {
            if (u.name.equals(pkgUserOrId)) {
                return u;
            }
            for (Pkg p : u.packages) {
                if (pkgUserOrId != null && (pkgUserOrId.equals(voiName(u, p)) || pkgUserOrId.equals(p.indiesId))) {
                    return u;
                }
            }
        }
        return null;
    }

    private static String voiName(User u, Pkg p) {
        return u.name + "_" + p.cid;
    }

    // ------------------------------------------------------------------ routes

    Response login(Request req) throws Exception {
        loginRequests.incrementAndGet();
        User u = authed(req);
        if (u == null) {
            return Response.text(WRONG_CREDENTIALS);
        }
        JSONObject json = new JSONObject();
        json.put("user_name", u.name).put("reg_phone", u.phone).put("reg_email", u.email)
                .put("push_tag", "tag_" + u.name).put("rdp_port", "3389").put("test_package_name", "体验云电脑")
                .put("testAccountWebport", "8080").put("intivating_state", u.packages.isEmpty() ? "0" : "1");
        JSONArray voi = new JSONArray();
        JSONArray vdi = new JSONArray();
        for (Pkg p : u.packages) {
            if (p.indiesId == null) {
                voi.put(new JSONObject().put("cid", p.cid).put("uname", voiName(u, p)).put("password", u.password)
                        .put("email", u.email).put("phone", u.phone).put("regtime", "2024-01-01")
                        .put("endtime", p.endTime).put("regcloudtime", "2024-01-01").put("state", p.state)
                        .put("vip", "1").put("deleted", "0").put("productcode", p.productCode).put("serip", p.server)
                        .put("webport", "" + webPort).put("rdpport", p.rdpPort).put("region", "本机")
                        .put("config", "2核4G").put("vipversionname", p.caption).put("caption", p.caption)
                        .put("usetime", "24").put("isdemoset", "0"));
            } else {
                vdi.put(new JSONObject().put("indiesid", p.indiesId).put("caption", p.caption)
                        .put("productcode", p.productCode).put("loginname", u.name).put("loginpwd", p.loginPwd)
                        .put("serip", p.server).put("ctime", "2024-01-01").put("etime", p.endTime).put("vip", "401")
                        .put("region", "本机").put("state", p.state).put("vipversionname", p.caption)
                        .put("config", "4核8G").put("usetime", "24"));
            }
        }
        json.put("voi", voi).put("vdi", vdi);
        return ok(json);
    }

    Response userInfo(Request req) throws Exception {
        User u = authed(req);
        if (u == null) {
            return Response.text(WRONG_CREDENTIALS);
        }
        return ok(new JSONObject().put("points", "" + u.points).put("ext", "" + u.yundou)
                .put("invitecode", u.inviteCode).put("avatar", ""));
    }

    Response update(Request req) throws Exception {
        int version;
        try {
            version = Integer.parseInt(req.param("version", "0"));
        } catch (NumberFormatException e) {
            version = 0;
        }
        if (version >= latestVersionCode || latestApkPath.isEmpty()) {
            return ok(new JSONObject().put("success", "false").put("msg", "已是最新版本"));
        }
        return ok(new JSONObject().put("success", "true").put("path", latestApkPath)
                .put("msg", "发现新版本 " + latestVersionCode).put("must", latestMust ? "1" : "0"));
    }

    /** Sets the newest version the update check offers. */
    public synchronized void setLatestVersion(int versionCode, String apkPath) {
        latestVersionCode = versionCode;
        latestApkPath = apkPath;
    }

    /** Sets the newest version, served as phonepc/app.apk; forced makes the update a must. */
    public synchronized void setLatestVersion(int versionCode, boolean forced) {
        setLatestVersion(versionCode, baseUrl + "phonepc/app.apk");
        latestMust = forced;
    }

    /** The newest version's package (a placeholder zip naming the version). */
    synchronized Response apk(Request req) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("version.txt"));
            out.write(("" + latestVersionCode).getBytes(Charset.forName("UTF-8")));
            out.closeEntry();
        }
        return Response.bytes("application/vnd.android.package-archive", zip.toByteArray());
    }

    /** The video player's library, as the player SDK's download address serves it (a placeholder .so in a zip). */
    Response playerZip(Request req) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("libcyberplayer.so"));
            out.write("placeholder player library".getBytes(Charset.forName("UTF-8")));
            out.closeEntry();
        }
        return Response.bytes("application/zip", zip.toByteArray());
    }

    Response launcher(Request req) throws Exception {
        return ok(new JSONObject().put("url", baseUrl + "phonepc/ad.zip").put("rtime", adRtime));
    }

    Response adZip(Request req) throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, 0x2F8CF0);
            }
        }
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpg);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<launcher>\n<index id=\"ad" + adRtime
                + "\" rtime=\"" + adRtime + "\" etime=\"\" action=\"0\" actionUrl=\"\">"
                + "<item type=\"jpg\" showtime=\"3\" skip=\"1\">ad" + adRtime + ".jpg</item></index>\n</launcher>\n";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("info.xml"));
            out.write(xml.getBytes(Charset.forName("UTF-8")));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("ad" + adRtime + ".jpg"));
            out.write(jpg.toByteArray());
            out.closeEntry();
        }
        return Response.bytes("application/zip", zip.toByteArray());
    }

    synchronized Response adStat(Request req) throws Exception {
        adStatistics.add(req.param("id", "") + ":" + req.param("type", "") + ":" + req.param("uname", ""));
        return ok(new JSONObject().put("success", "true").put("count", adStatistics.size()));
    }

    private final Map<String, JSONArray> lists = new LinkedHashMap<>();
    private final Map<String, String> listTimes = new ConcurrentHashMap<>();

    /** Replaces one of the lists (banners, randomapps, recommendapps); its modify time moves on. */
    public synchronized void setList(String name, JSONArray data) {
        lists.put(name, data);
        listTimes.put(name, "" + System.currentTimeMillis());
    }

    synchronized Response list(Request req, String name) throws Exception {
        String time = listTimes.containsKey(name) ? listTimes.get(name) : "0";
        if (time.equals(req.param("time"))) {
            return ok(new JSONObject().put("status", "101").put("success", "success").put("last_modify_time", time));
        }
        JSONArray data = lists.containsKey(name) ? lists.get(name) : new JSONArray();
        return ok(new JSONObject().put("status", "100").put("success", "success").put("last_modify_time", time)
                .put("data", data));
    }

    /** The recommended-app events reported: "id:event". */
    public synchronized List<String> recommendClicks() {
        return new ArrayList<>(clicks);
    }

    synchronized Response recommendClick(Request req) throws Exception {
        clicks.add(req.param("id", "") + ":" + req.param("event", ""));
        return ok(new JSONObject().put("success", "true").put("count", clicks.size()));
    }

    Response values(Request req) throws Exception {
        String rtime = "1";
        JSONObject json = new JSONObject().put("rtime", rtime);
        if (!rtime.equals(req.param("time"))) {
            json.put("valueAdBindEmail", "绑定邮箱送积分").put("valueAdPoints", "每日签到送积分")
                    .put("valueMainTestpagHint", "免费体验云电脑").put("valueMainTestpagFirstHint", "点此体验")
                    .put("valueYunComputerMyPcsHint", "我的云电脑").put("valueMainTestNoServer", "暂无空闲体验服务器")
                    .put("valuePublicIp", "127.0.0.1").put("valueShareTitle", "邀请好友")
                    .put("valueShareCopyContent", "注册时填写我的邀请码：");
        }
        return ok(json);
    }

    Response smsCode(Request req) throws Exception {
        String phone = req.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return ok(result(false, "手机号码格式不正确"));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return ok(result(true, "验证码已发送"));
    }

    private boolean codeOk(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    synchronized Response register(Request req) throws Exception {
        String name = req.param("uname", "");
        String phone = req.param("phone", "");
        if (!codeOk(phone, req.param("code"))) {
            return Response.text("验证码错误");
        }
        if (name.isEmpty() || req.param("pwd", "").isEmpty()) {
            return Response.text("用户名和密码不能为空");
        }
        if (users.containsKey(name)) {
            return Response.text("用户名已存在");
        }
        if (byPhone(phone) != null) {
            return Response.text("该手机号已注册");
        }
        smsCodes.remove(phone);
        addUser(name, req.param("pwd"), phone);
        User referrer = null;
        for (User u : users.values()) {
            if (u.inviteCode.equals(req.param("referral"))) {
                referrer = u;
            }
        }
        if (referrer != null) {
            referrer.points += 10;
        }
        return Response.text(REGISTER_OK);
    }

    synchronized Response resetCode(Request req) throws Exception {
        String phone = req.param("phone", "");
        if (byPhone(phone) == null) {
            return ok(result(false, "该手机号未注册"));
        }
        if (!codeOk(phone, req.param("code"))) {
            return ok(result(false, "验证码错误"));
        }
        smsCodes.remove(phone);
        String key = Long.toHexString(random.nextLong());
        resetKeys.put(phone, key);
        return ok(result(true, key));
    }

    synchronized Response newPassword(Request req) throws Exception {
        String phone = req.param("phone", "");
        String key = req.param("key", "");
        User u = byPhone(phone);
        if (u == null || !key.equals(resetKeys.get(phone))) {
            return ok(result(false, "请重新获取验证码"));
        }
        String pwd = req.param("pwd", "");
        if (pwd.isEmpty() || !pwd.equals(req.param("confirm"))) {
            return ok(result(false, "两次输入的密码不一致"));
        }
        resetKeys.remove(phone);
        u.password = pwd;
        return ok(result(true, u.name));
    }

    synchronized Response bindPhone(Request req) throws Exception {
        User u = authed(req);
        String phone = req.param("phone", "");
        if (u == null) {
            return ok(result(false, WRONG_CREDENTIALS));
        }
        if (!codeOk(phone, req.param("code"))) {
            return ok(result(false, "验证码错误"));
        }
        smsCodes.remove(phone);
        u.phone = phone;
        return ok(result(true, "绑定成功"));
    }

    synchronized Response bindEmail(Request req) throws Exception {
        User u = authed(req);
        String email = req.param("email", "");
        if (u == null) {
            return ok(result(false, WRONG_CREDENTIALS));
        }
        u.email = email;
        return ok(new JSONObject().put("msg", "验证邮件已发送到 " + email));
    }

    synchronized Response addIntegral(Request req) throws Exception {
        User u = authed(req);
        if (u == null) {
            return ok(result(false, WRONG_CREDENTIALS));
        }
        u.points += 5;
        u.pointsRecord.add(new String[]{"" + System.currentTimeMillis() / 1000, "签到", "+", "5"});
        return ok(result(true, "签到成功").put("points", "" + u.points));
    }

    /** Points to yundou at 100 to 1; num is the yundou wanted. */
    synchronized Response exchangeYundou(Request req) throws Exception {
        User u = authed(req);
        int num = parse(req.param("num"));
        if (u == null || num <= 0 || num * 100 > u.points) {
            return ok(new JSONObject().put("points", u == null ? "0" : "" + u.points)
                    .put("ext", u == null ? "0" : "" + u.yundou).put("success", "false"));
        }
        u.points -= num * 100;
        u.yundou += num;
        u.pointsRecord.add(new String[]{"" + System.currentTimeMillis() / 1000, "兑换云豆", "-", "" + num * 100});
        return ok(new JSONObject().put("points", "" + u.points).put("ext", "" + u.yundou).put("success", "true"));
    }

    synchronized Response exchangeTime(Request req) throws Exception {
        User u = authed(req);
        int hours = parse(req.param("hours"));
        int cost = hours * 100;
        if (u == null || hours <= 0) {
            return ok(result(false, "请输入正确的小时数"));
        }
        if (cost > u.points) {
            return ok(result(false, "积分不足，请先购买套餐"));
        }
        if (!"1".equals(req.param("confirm"))) {
            return ok(result(true, "将消耗 " + cost + " 积分"));
        }
        u.points -= cost;
        u.pointsRecord.add(new String[]{"" + System.currentTimeMillis() / 1000, "兑换时长", "-", "" + cost});
        return ok(result(true, "兑换成功").put("points", "" + u.points));
    }

    synchronized Response pointsRecord(Request req) throws Exception {
        User u = authed(req);
        JSONArray arr = new JSONArray();
        if (u != null) {
            for (String[] r : u.pointsRecord) {
                arr.put(new JSONObject().put("ctime", r[0]).put("name", r[1]).put("sign", r[2])
                        .put("extcredits4", parse(r[3])));
            }
        }
        return Response.json(arr.toString());
    }

    Response testAccount(Request req) throws Exception {
        User u = user(req.param("uname"));
        if (u == null) {
            return ok(result(false, "请先登录").put("status", "101"));
        }
        if (u.points < 10) {
            return ok(result(false, "积分不足，请先兑换时长").put("status", "102"));
        }
        JSONObject data = new JSONObject().put("uname", "guest_" + u.name)
                .put("pwd", Base64.getEncoder().encodeToString(("g" + u.inviteCode).getBytes(Charset.forName("UTF-8"))))
                .put("domain", "127.0.0.1").put("ip", "127.0.0.1").put("rdpport", 3389).put("cid", "0");
        return ok(new JSONObject().put("success", "true").put("data", data));
    }

    synchronized Response logout(Request req) throws Exception {
        User u = owner(req.param("uname"));
        return Response.text(u == null ? "C0100" : "C0101");
    }

    /** The package named by a VOI user name or a VDI id, or null. */
    private Pkg pkgOf(String voiUserOrId) {
        User u = owner(voiUserOrId);
        for (Pkg p : u == null ? new ArrayList<Pkg>() : u.packages) {
            if (voiUserOrId.equals(voiName(u, p)) || voiUserOrId.equals(p.indiesId)) {
                return p;
            }
        }
        return null;
    }

    Response restoreNum(Request req) throws Exception {
        Pkg p = pkgOf(req.param("uname", ""));
        return Response.text(p == null ? "-1" : "" + p.resetsLeft);
    }

    synchronized Response systemReset(Request req) throws Exception {
        Pkg p = pkgOf(req.param("indiesid", req.param("uname", "")));
        if (p == null) {
            return ok(result(false, "找不到该云电脑"));
        }
        if (p.resetsLeft <= 0) {
            return ok(result(false, "今日重置次数已用完"));
        }
        p.resetsLeft--;
        return ok(result(true, "系统还原已开始，剩余 " + p.resetsLeft + " 次"));
    }

    synchronized Response rename(Request req) throws Exception {
        User u = owner(req.param("indiesid") != null ? req.param("indiesid") : req.param("uname"));
        String name = req.param("name", "");
        if (u == null || name.isEmpty()) {
            return ok(result(false, "重命名失败"));
        }
        for (Pkg p : u.packages) {
            if (req.param("uname", "").equals(voiName(u, p)) || req.param("indiesid", "-").equals(p.indiesId)) {
                p.caption = name;
            }
        }
        return ok(result(true, "重命名成功"));
    }

    Response vdiDisabled(Request req) throws Exception {
        User u = owner(req.param("indiesid"));
        Pkg p = pkg(u, req.param("indiesid"));
        if (p != null && "3".equals(p.state)) {
            return ok(result(false, "该云电脑已被禁用"));
        }
        return Response.text("");
    }

    Response vdiState(Request req) throws Exception {
        Pkg p = pkg(authed(req), req.param("indiesid"));
        return Response.text(p == null ? "" : p.vdiState);
    }

    synchronized Response vdiPower(Request req) throws Exception {
        Pkg p = pkg(authed(req), req.param("indiesid"));
        if (p == null) {
            return ok(result(false, "操作失败"));
        }
        p.vdiState = "2";
        return ok(result(true, "restart".equals(req.param("op")) ? "重启成功" : "开机成功"));
    }

    Response temporaryState(Request req) throws Exception {
        Pkg p = pkgOf(req.param("uname", ""));
        if (p == null) {
            return ok(new JSONObject().put("status", "101").put("msg", "找不到该云电脑"));
        }
        return ok(new JSONObject().put("status", p.serverDown ? "103" : "100")
                .put("msg", p.serverDown ? "您的云电脑所在服务器正在维护，可先使用临时云电脑" : ""));
    }

    synchronized Response experienceBanner(Request req) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray banners = lists.get("banners");
        for (int i = 0; banners != null && i < banners.length(); i++) {
            JSONObject b = banners.getJSONObject(i);
            data.put(new JSONObject().put("picurl", b.optString("pic")).put("title", b.optString("title")));
        }
        return ok(new JSONObject().put("success", true).put("data", data));
    }

    private final Map<String, Integer> experienceAsks = new ConcurrentHashMap<>();

    /** The first ask of a user queues (103), the next one assigns the guest account (100) if points allow. */
    synchronized Response experienceUserState(Request req) throws Exception {
        User u = user(req.param("uname"));
        if (u == null) {
            return ok(new JSONObject().put("success", false).put("status", 101).put("msg", "请先登录"));
        }
        if (u.points < 10) {
            return ok(new JSONObject().put("success", false).put("status", 102).put("msg", "积分不足，请先兑换时长"));
        }
        int asks = experienceAsks.containsKey(u.name) ? experienceAsks.get(u.name) + 1 : 1;
        experienceAsks.put(u.name, asks);
        if (asks < 2) {
            return ok(new JSONObject().put("success", false).put("status", 103).put("msg", "正在排队分配体验电脑…"));
        }
        JSONObject data = new JSONObject().put("uname", "guest_" + u.name)
                .put("pwd", Base64.getEncoder().encodeToString(("g" + u.inviteCode).getBytes(Charset.forName("UTF-8"))))
                .put("domain", "127.0.0.1");
        return ok(new JSONObject().put("success", true).put("status", 100).put("msg", "").put("data", data));
    }

    /** An invitation code is another user's invite code; it gives the user a trial package. */
    synchronized Response activate(Request req) throws Exception {
        User u = authed(req);
        String code = req.param("code", "");
        User inviter = null;
        for (User other : users.values()) {
            if (other != u && other.inviteCode.equals(code)) {
                inviter = other;
            }
        }
        boolean done = u != null && inviter != null;
        if (done) {
            Pkg trial = new Pkg();
            trial.caption = "体验云电脑";
            trial.productCode = "TRIAL";
            trial.server = "127.0.0.1";
            trial.cid = "" + nextCid++;
            u.packages.add(trial);
            inviter.points += 10;
        }
        if ("json".equals(req.param("form"))) {
            return ok(result(done, done ? "激活成功" : "邀请码无效"));
        }
        return Response.text(done ? "C0101 激活成功" : "C0100 邀请码无效");
    }

    synchronized Response exchangeFlow(Request req) throws Exception {
        User u = authed(req);
        if (u == null) {
            return ok(result(false, WRONG_CREDENTIALS));
        }
        if (u.yundou < 10) {
            return ok(result(false, "云豆不足"));
        }
        u.yundou -= 10;
        return ok(result(true, "流量将充值到 " + req.param("phone", "")));
    }

    Response optimize(Request req) throws Exception {
        return ok(owner(req.param("uname")) == null ? result(false, "找不到该云电脑") : result(true, "优化完成"));
    }

    Response packageUpdate(Request req) throws Exception {
        User u = authed(req);
        Pkg p = pkg(u, req.param("cid"));
        if (p == null) {
            return ok(result(false, "找不到该套餐"));
        }
        return ok(result(true, baseUrl + "phonepc/buy?type=update&productcode=" + p.productCode));
    }

    Response temporaryLogin(Request req) throws Exception {
        User u = owner(req.param("uname"));
        if (u == null) {
            return ok(new JSONObject().put("status", "101").put("msg", "找不到该云电脑"));
        }
        return ok(new JSONObject().put("status", "104").put("msg", "已切换到临时服务器")
                .put("uname", req.param("uname")).put("server", "127.0.0.1").put("webport", "8080"));
    }

    /** The guest account (testAccount's "guest_<user>") asks for another server. */
    Response exchangeServer(Request req) throws Exception {
        String guest = req.param("uname", "");
        User u = guest.startsWith("guest_") ? user(guest.substring(6)) : null;
        if (u == null) {
            return ok(new JSONObject().put("success", "false").put("status", "106").put("msg", "暂无可用服务器"));
        }
        return ok(new JSONObject().put("success", "true").put("status", "100").put("server", "127.0.0.1")
                .put("msg", "已为您更换服务器"));
    }

    /** The drives of every cloud PC; each holds one file, FILE_NAME, and drive D also a video, VIDEO_NAME. */
    private static final String[] DRIVES = {"C", "D", "sharee"};
    public static final String FILE_NAME = "readme.txt";
    public static final String VIDEO_NAME = "clip.mp4";
    private final List<String> fileRequests = new ArrayList<>();

    /**
     * The cloud PC's files: at its root ("VMDIR/<user>/") the drive folders, in a drive its file.
     * inputDirRoot is the folder that holds the entry, without the closing slash.
     */
    Response fileList(Request req) throws Exception {
        String user = req.param("uname", "");
        if (owner(user) == null) {
            return ok(new JSONObject().put("folder", JSONObject.NULL).put("file", JSONObject.NULL));
        }
        String root = "VMDIR/" + user;
        String dir = req.param("dir", "");
        if (req.param("type") == null && dir.isEmpty()) {
            JSONArray folders = new JSONArray();
            for (String d : DRIVES) {
                folders.put(new JSONObject().put("foldername", d).put("inputDirRoot", root));
            }
            return ok(new JSONObject().put("folder", folders).put("file", JSONObject.NULL));
        }
        String folder = dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
        JSONArray files = new JSONArray();
        for (String d : DRIVES) {
            if (folder.equals(root + "/" + d)) {
                files.put(new JSONObject().put("filename", FILE_NAME)
                        .put("filesize", "" + fileBytes(folder + "/" + FILE_NAME).length).put("inputDirRoot", folder));
                if (d.equals("D")) {
                    files.put(new JSONObject().put("filename", VIDEO_NAME)
                            .put("filesize", "" + fileBytes(folder + "/" + VIDEO_NAME).length).put("inputDirRoot", folder));
                }
            }
        }
        return ok(new JSONObject().put("folder", JSONObject.NULL).put("file", files));
    }

    /** A file's content: its path repeated, 20000 bytes. */
    public static byte[] fileBytes(String path) {
        byte[] unit = (path + "\n").getBytes(Charset.forName("UTF-8"));
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = unit[i % unit.length];
        }
        return data;
    }

    /** A file of a cloud PC the server holds, at /VMDIR/<user>/<drive>/FILE_NAME (or D's VIDEO_NAME). */
    synchronized Response vmFile(Request req) {
        String[] parts = req.path.split("/");
        boolean held = false;
        for (User u : users.values()) {
            for (Pkg p : u.packages) {
                held |= parts.length == 5 && voiName(u, p).equals(parts[2]);
            }
        }
        boolean known = held && java.util.Arrays.asList(DRIVES).contains(parts[3])
                && (parts[4].equals(FILE_NAME) || parts[3].equals("D") && parts[4].equals(VIDEO_NAME));
        return known ? file(req, req.path.substring(1)) : Response.notFound();
    }

    synchronized Response file(Request req, String path) {
        byte[] data = fileBytes(path);
        String range = req.headers.get("range");
        fileRequests.add(path + (range == null ? "" : " " + range));
        if (range == null || !range.startsWith("bytes=")) {
            return Response.bytes("application/octet-stream", data);
        }
        String[] ends = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ends[0]);
        int to = ends[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(ends[1]), data.length - 1);
        return new Response(206, "application/octet-stream",
                java.util.Arrays.copyOfRange(data, Math.min(from, data.length), Math.max(from, to + 1)));
    }

    /** The file requests the host saw: "path" or "path bytes=a-b". */
    public synchronized List<String> fileRequests() {
        return new ArrayList<>(fileRequests);
    }

    Response page(String title) {
        return new Response(200, "text/html; charset=utf-8",
                ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                        + "</h1></body></html>").getBytes(Charset.forName("UTF-8")));
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
