/*
 * Part of the stand-in HTTP server (tests and tries on this machine only): the new UI's settings
 * screens: each user's settings (server-room choice, shared with the login's api/userSetting.php;
 * root switch; queue assist; safety code), the services the user has in use and the network
 * samplings uploaded for them, and the keyboard backgrounds (list and the pictures themselves).
 * Answers are {"success", "status", "msg", "data"} computed from the request and the small state
 * kept here.
 */
package standin.server;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class SettingRoutes {
    private static final Gson GSON = new Gson();
    static final String BG_PREFIX = "/static/vkeyboard/bg_";

    /** Keyboard backgrounds: name and colour of the picture served for it. */
    private final Map<String, Integer> backgrounds = new LinkedHashMap<>();

    /** One user's settings kept here (the server-room choice lives with the account). */
    public static class Settings {
        public boolean root;
        public boolean showRoot = true;
        public int queueAssist;
        public int safetyCode = 1;
        public long safetyCodeSetAt;
        /** Services in use: productcode to {testip, speedport, productcode, productName, title, resid}. */
        final Map<String, Map<String, String>> inUse = new LinkedHashMap<>();
        /** The network samplings uploaded, last one last. */
        public final List<Map<String, String>> samplings = new ArrayList<>();
    }

    private final Map<String, Settings> settings = new ConcurrentHashMap<>();
    /** Channels whose users are offered fast start with a saved game account. */
    public final List<String> fastStartChannels = new ArrayList<>(java.util.Collections.singletonList("official"));
    private StubServer server;

    SettingRoutes() {
        backgrounds.put("深空蓝", 0xFF1E3A5F);
        backgrounds.put("草地绿", 0xFF2E7D32);
        backgrounds.put("晚霞橙", 0xFFEF6C00);
    }

    public static SettingRoutes install(StubServer server) {
        final SettingRoutes r = new SettingRoutes();
        r.server = server;
        INSTANCES.put(server, r);
        server.route("/api/setting/get.php", r::getSetting);
        server.route("/api/setting/speedMode.php", r::speedMode);
        server.route("/api/setting/root.php", r::root);
        server.route("/api/setting/queueAssist.php", r::queueAssist);
        server.route("/api/setting/useServices.php", r::useServices);
        server.route("/api/setting/sampling.php", r::sampling);
        server.route("/api/safetyCode.php", r::safetyCode);
        server.route("/api/safetyCodeRest.php", r::safetyCodeRest);
        server.route("/api/vkeyboard/bgList.php", r::backgroundList);
        server.route("/api/switchControl.php", r::switchControl);
        for (int i = 1; i <= r.backgrounds.size(); i++) {
            final int index = i;
            server.route(BG_PREFIX + i + ".png", req -> r.backgroundPicture(index));
        }
        return r;
    }

    private static final Map<StubServer, SettingRoutes> INSTANCES = new ConcurrentHashMap<>();

    /** The routes (and their state) installed on server. */
    public static SettingRoutes of(StubServer server) {
        return INSTANCES.get(server);
    }

    /** The settings kept for uname (made on first use). */
    public Settings settings(String uname) {
        Settings s = settings.get(uname);
        if (s == null) {
            s = new Settings();
            settings.put(uname, s);
        }
        return s;
    }

    /**
     * Records that uname uses the product, measured at testip:speedport (what the connect flow
     * records when a service starts; for tests and tries).
     */
    public void startUsing(String uname, String productcode, String title, String testip, int speedport) {
        Map<String, String> service = new LinkedHashMap<>();
        service.put("testip", testip);
        service.put("speedport", String.valueOf(speedport));
        service.put("productcode", productcode);
        service.put("productName", title);
        service.put("title", title);
        service.put("resid", "res-" + productcode);
        settings(uname).inUse.put(productcode, service);
    }

    /** The account of a request's uname, or null when there is none. */
    private CloudRoutes.User account(StubServer.Request req) {
        CloudRoutes cloud = CloudRoutes.of(server);
        return cloud == null ? null : cloud.user(req.param("uname", ""));
    }

    private StubServer.Response getSetting(StubServer.Request req) {
        CloudRoutes.User user = account(req);
        if (user == null) return fail(101, "用户不存在");
        Settings s = settings(user.uname);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("speed_mode", user.speedMode);
        data.put("show_root", s.showRoot);
        data.put("queue_assist", s.queueAssist);
        data.put("is_root", s.root ? 1 : 0);
        return ok("", data);
    }

    private StubServer.Response speedMode(StubServer.Request req) {
        CloudRoutes.User user = account(req);
        if (user == null) return fail(101, "用户不存在");
        String mode = req.param("speed_mode", "");
        if (!"0".equals(mode) && !"1".equals(mode)) return fail(400, "参数错误");
        user.speedMode = Integer.parseInt(mode);
        return ok(user.speedMode == 1 ? "已切换为手动选择机房" : "已切换为自动选择机房", null);
    }

    private StubServer.Response switchControl(StubServer.Request req) {
        Map<String, Object> switches = new LinkedHashMap<>();
        switches.put("fastStartGame", fastStartChannels.contains(req.param("channelCode", "")));
        switches.put("commentBtnType", 0);
        switches.put("touchModelStatus", false);
        return ok("", switches);
    }

    private StubServer.Response root(StubServer.Request req) {
        CloudRoutes.User user = account(req);
        if (user == null) return fail(101, "用户不存在");
        settings(user.uname).root = "1".equals(req.param("is_root"));
        return ok("", null);
    }

    private StubServer.Response queueAssist(StubServer.Request req) {
        CloudRoutes.User user = account(req);
        if (user == null) return fail(101, "用户不存在");
        settings(user.uname).queueAssist = "1".equals(req.param("queue_assist")) ? 1 : 0;
        return ok("", null);
    }

    private StubServer.Response useServices(StubServer.Request req) {
        CloudRoutes.User user = account(req);
        if (user == null) return fail(101, "用户不存在");
        return ok("", new ArrayList<>(settings(user.uname).inUse.values()));
    }

    private StubServer.Response sampling(StubServer.Request req) {
        CloudRoutes.User user = account(req);
        if (user == null) return fail(101, "用户不存在");
        Settings s = settings(user.uname);
        if (!s.inUse.containsKey(req.param("productcode", ""))) return fail(104, "该服务未在使用");
        Map<String, String> sample = new LinkedHashMap<>(req.params);
        sample.remove("auth");
        synchronized (s.samplings) {
            s.samplings.add(sample);
        }
        return ok("检测结果已上传", null);
    }

    /** Safety code on (type 2) or off (1); it may be changed again a day after it was set. */
    private StubServer.Response safetyCode(StubServer.Request req) {
        CloudRoutes.User user = account(paramAs(req, "username"));
        if (user == null) return fail(101, "用户不存在");
        String type = req.param("type", "");
        if (!"1".equals(type) && !"2".equals(type)) return fail(400, "参数错误");
        Settings s = settings(user.uname);
        s.safetyCode = Integer.parseInt(type);
        s.safetyCodeSetAt = System.currentTimeMillis();
        return ok(s.safetyCode == 2 ? "安全码已开启" : "安全码已关闭", null);
    }

    private StubServer.Response safetyCodeRest(StubServer.Request req) {
        CloudRoutes.User user = account(paramAs(req, "username"));
        if (user == null) return fail(101, "用户不存在");
        Settings s = settings(user.uname);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("state", s.safetyCode);
        long left = s.safetyCodeSetAt == 0 ? 0 : s.safetyCodeSetAt + 24 * 3600 * 1000L - System.currentTimeMillis();
        data.put("rest_time", left <= 0 ? "" : (left / 3600000L + 1) + "小时");
        return ok("", data);
    }

    /** The request with its field name read as uname. */
    private static StubServer.Request paramAs(StubServer.Request req, String name) {
        req.params.put("uname", req.param(name, ""));
        return req;
    }

    private StubServer.Response backgroundList(StubServer.Request req) {
        String host = req.headers.get("host");
        List<Map<String, Object>> list = new ArrayList<>();
        int i = 1;
        for (String name : backgrounds.keySet()) {
            Map<String, Object> bg = new LinkedHashMap<>();
            bg.put("id", String.valueOf(i));
            bg.put("name", name);
            bg.put("img_url", "http://" + host + BG_PREFIX + i + ".png");
            list.add(bg);
            i++;
        }
        return ok("", list);
    }

    /** A 16:9 picture in the background's colour. */
    private StubServer.Response backgroundPicture(int index) throws Exception {
        int color = new ArrayList<>(backgrounds.values()).get(index - 1);
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return StubServer.Response.bytes("image/png", out.toByteArray());
    }

    static StubServer.Response ok(String msg, Object data) {
        return answer(true, 100, msg, data);
    }

    static StubServer.Response fail(int status, String msg) {
        return answer(false, status, msg, null);
    }

    private static StubServer.Response answer(boolean success, int status, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("status", status);
        body.put("msg", msg);
        body.put("data", data);
        return StubServer.Response.json(GSON.toJson(body));
    }
}
