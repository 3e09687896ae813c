/*
 * Stand-in routes of the new UI's account area: the games whose accounts the account assistant can
 * keep (each with its regions, large areas and small areas) and whether each is still listed, logout
 * (ends the user's sessions kept by CloudRoutes), the logout notice of a device and account
 * cancellation requests.
 */
package standin.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountRoutes {
    private static final Gson GSON = new Gson();
    private static final Map<StubServer, AccountRoutes> INSTANCES = new ConcurrentHashMap<>();

    /** One game of the account assistant: code, name and its areas as "region/large/small" paths. */
    private static class Game {
        final int code;
        final String name;
        final List<String> areas = new ArrayList<>();
        volatile boolean listed = true;

        Game(int code, String name, String... areas) {
            this.code = code;
            this.name = name;
            for (String area : areas) {
                this.areas.add(area);
            }
        }
    }

    private final List<Game> games = new CopyOnWriteArrayList<>();
    private final List<String> logoutNotices = new CopyOnWriteArrayList<>();
    private final List<String> cancellations = new CopyOnWriteArrayList<>();
    private final List<String> statusAsked = new CopyOnWriteArrayList<>();
    private final CloudRoutes cloud;

    private AccountRoutes(CloudRoutes cloud) {
        this.cloud = cloud;
        games.add(new Game(101, "星海征途",
                "电信区/华东大区/星辰一服", "电信区/华东大区/星辰二服", "电信区/华南大区/南风一服",
                "网通区/华北大区/北辰一服"));
        games.add(new Game(102, "幻境对决", "官方区/一区/晨曦服", "官方区/二区/暮光服"));
        games.add(new Game(103, "像素农场"));
    }

    public static void install(StubServer server) {
        AccountRoutes routes = new AccountRoutes(CloudRoutes.of(server));
        INSTANCES.put(server, routes);
        server.route("/api/gameConfigList.php", routes::gameConfigList);
        server.route("/api/gameStatus.php", routes::gameStatus);
        server.route("/api/logout.php", routes::logout);
        server.route("/api/notifyLogout.php", routes::notifyLogout);
        server.route("/api/cancelAccount.php", routes::cancelAccount);
    }

    public static AccountRoutes of(StubServer server) {
        return INSTANCES.get(server);
    }

    /**
     * The games with their area trees. Ids are numbered per level in the order the areas first
     * appear, so one name under one parent always keeps its id.
     */
    private StubServer.Response gameConfigList(StubServer.Request r) {
        List<Map<String, Object>> data = new ArrayList<>();
        int nextId = 1;
        for (Game game : games) {
            Map<String, Map<String, Object>> regions = new LinkedHashMap<>();
            for (String area : game.areas) {
                String[] parts = area.split("/");
                Map<String, Object> region = regions.get(parts[0]);
                if (region == null) {
                    region = node(nextId++, parts[0], "large_area");
                    regions.put(parts[0], region);
                }
                Map<String, Object> large = child(region, "large_area", parts[1]);
                if (large == null) {
                    large = node(nextId++, parts[1], "small_area");
                    children(region, "large_area").add(large);
                }
                children(large, "small_area").add(node(nextId++, parts[2], null));
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("game_code", game.code);
            item.put("game_name", game.name);
            item.put("region", new ArrayList<>(regions.values()));
            data.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", true);
        body.put("status", 100);
        body.put("msg", "");
        body.put("data", data);
        return StubServer.Response.json(GSON.toJson(body));
    }

    /** Whether the game (its code as game_id) is listed (1) or off the shelf (0). */
    private StubServer.Response gameStatus(StubServer.Request r) {
        String id = r.param("game_id", "");
        statusAsked.add(id);
        for (Game game : games) {
            if (String.valueOf(game.code).equals(id)) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("success", true);
                body.put("status", 100);
                body.put("msg", "");
                body.put("data", java.util.Collections.singletonMap("status", game.listed ? 1 : 0));
                return StubServer.Response.json(GSON.toJson(body));
            }
        }
        return result(false, 104, "该游戏不存在");
    }

    /** Takes the game of code off the shelf, or lists it again. */
    public void setListed(int code, boolean listed) {
        for (Game game : games) {
            if (game.code == code) {
                game.listed = listed;
            }
        }
    }

    /** The game ids whose status was asked, in order. */
    public List<String> statusAsked() {
        return new ArrayList<>(statusAsked);
    }

    /**
     * Ends every session of uname when token proves one of them. A token that proves none ends
     * nothing and still succeeds: that caller holds no session to end.
     */
    private StubServer.Response logout(StubServer.Request r) {
        String uname = r.param("uname", "");
        if (uname.isEmpty()) {
            return result(false, 101, "参数错误");
        }
        boolean ended = uname.equals(cloud.sessionOwner(r.param("token", "")));
        if (ended) {
            cloud.endSessions(uname);
        }
        return result(true, 100, ended ? "已退出登录" : "当前未登录");
    }

    /** A device's notice that uname signed out on it (kept in order; read by logoutNotices()). */
    private StubServer.Response notifyLogout(StubServer.Request r) {
        String uname = r.param("uname", "");
        if (cloud.user(uname) == null) {
            return result(false, 101, "用户不存在");
        }
        logoutNotices.add(uname);
        return result(true, 100, "");
    }

    /**
     * A signed-in user's request to cancel the account: it is kept (the account goes after a
     * 15-day wait, during which the user stays signed in); a second request is refused.
     */
    private StubServer.Response cancelAccount(StubServer.Request r) {
        String uname = r.param("uname", "");
        if (uname.isEmpty() || !uname.equals(cloud.sessionOwner(r.param("token", "")))) {
            return result(false, 10003, "登录已失效，请重新登录");
        }
        if (cancellations.contains(uname)) {
            return result(false, 101, "注销申请已提交，请勿重复提交");
        }
        cancellations.add(uname);
        return result(true, 100, "注销申请已提交，账号将在 15 天后注销");
    }

    /** The logout notices received, oldest first. */
    public List<String> logoutNotices() {
        return new ArrayList<>(logoutNotices);
    }

    /** The users who asked to cancel their account. */
    public List<String> cancellations() {
        return new ArrayList<>(cancellations);
    }

    private static StubServer.Response result(boolean success, int status, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("status", status);
        body.put("msg", msg);
        return StubServer.Response.json(GSON.toJson(body));
    }

    private static Map<String, Object> node(int id, String name, String childKey) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", id);
        node.put("region_name", name);
        if (childKey != null) {
            node.put(childKey, new ArrayList<Map<String, Object>>());
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> children(Map<String, Object> node, String key) {
        return (List<Map<String, Object>>) node.get(key);
    }

    private static Map<String, Object> child(Map<String, Object> node, String key, String name) {
        for (Map<String, Object> c : children(node, key)) {
            if (name.equals(c.get("region_name"))) {
                return c;
            }
        }
        return null;
    }
}
