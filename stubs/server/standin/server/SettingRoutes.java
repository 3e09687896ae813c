/*
 * Part of the stand-in HTTP server (tests and tries on this machine only): the new UI's settings
 * screens. Keyboard backgrounds (list and the pictures themselves). Answers are
 * {"success", "status", "msg", "data"} computed from the request and the small state kept here.
 */
package standin.server;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class SettingRoutes {
    private static final Gson GSON = new Gson();
    static final String BG_PREFIX = "/static/vkeyboard/bg_";

    /** Keyboard backgrounds: name and colour of the picture served for it. */
    private final Map<String, Integer> backgrounds = new LinkedHashMap<>();

    SettingRoutes() {
        backgrounds.put("深空蓝", 0xFF1E3A5F);
        backgrounds.put("草地绿", 0xFF2E7D32);
        backgrounds.put("晚霞橙", 0xFFEF6C00);
    }

    public static SettingRoutes install(StubServer server) {
        final SettingRoutes r = new SettingRoutes();
        server.route("/api/vkeyboard/bgList.php", r::backgroundList);
        for (int i = 1; i <= r.backgrounds.size(); i++) {
            final int index = i;
            server.route(BG_PREFIX + i + ".png", req -> r.backgroundPicture(index));
        }
        return r;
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
