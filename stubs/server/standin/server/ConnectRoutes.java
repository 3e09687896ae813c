/*
 * Stand-in of the connect API (ConnectApi, api/connect/*, api/authority.php): a user asks for a
 * product's cloud machine and gets a meal that points at the streaming host this server hands
 * out (useHost); when no machine is free the user is offered the queue, joins it, gets position
 * updates and "wait success" over the push channel as machines are released, and may leave it.
 */
package standin.server;

import static standin.server.CloudRoutes.json;
import static standin.server.CloudRoutes.result;
import static standin.server.CloudRoutes.withData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectRoutes {
    private static final Map<StubServer, ConnectRoutes> INSTANCES = new ConcurrentHashMap<>();

    private final StubServer server;
    private String hostIp = "127.0.0.1";
    private int controlPort;
    private int audioPort;
    private int mousePort;
    private int delayPort;
    private int videoPort;
    private int toolPort;
    private String sessionKey = "";
    private int freeMachines = Integer.MAX_VALUE;
    /** Users waiting, first in line first; each entry is "uname/productcode". */
    private final List<String> queue = new CopyOnWriteArrayList<>();
    /** The meal each user holds, by "uname/productcode". */
    private final Map<String, Map<String, Object>> running = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger cids = new AtomicInteger(7000);

    private ConnectRoutes(StubServer server) {
        this.server = server;
    }

    public static ConnectRoutes install(StubServer server) {
        final ConnectRoutes routes = new ConnectRoutes(server);
        INSTANCES.put(server, routes);
        server.route("/api/authority.php", routes::authority);
        server.route("/api/connect/connect.php", routes::connect);
        server.route("/api/connect/connectChoice.php", routes::connect);
        server.route("/api/connect/joinQueue.php", routes::joinQueue);
        server.route("/api/connect/cancelQueue.php", routes::cancelQueue);
        server.route("/api/connect/ensureConsume.php", routes::mealAgain);
        server.route("/api/connect/ensureConnect.php", routes::mealAgain);
        server.route("/api/connect/timeLenMode.php", routes::mealAgain);
        server.route("/api/connect/switchStatus.php", routes::mealAgain);
        server.route("/api/connect/assistConnect.php", routes::mealAgain);
        server.route("/api/connect/cancelServer.php", r -> routes.done(r, "已取消"));
        server.route("/api/connect/releaseText.php", routes::releaseText);
        server.route("/api/connect/release.php", routes::release);
        server.route("/api/connect/changeServerText.php", r -> routes.done(r, "更换服务器将结束当前会话，是否更换？"));
        server.route("/api/connect/changeServer.php", routes::changeServer);
        server.route(PICTURE, ConnectRoutes::picture);
        return routes;
    }

    public static ConnectRoutes of(StubServer server) {
        return INSTANCES.get(server);
    }

    /** The streaming host that meals point at, and the session key it expects. */
    public void useHost(String ip, int control, int audio, int mouse, int delay, int video, int tool, String key) {
        hostIp = ip;
        controlPort = control;
        audioPort = audio;
        mousePort = mouse;
        delayPort = delay;
        videoPort = video;
        toolPort = tool;
        sessionKey = key;
        // the data centres' delay test is answered by this host's delay echo
        ServiceRoutes.of(server).useIdcs(new String[]{"华东一区", ip, String.valueOf(delay)});
    }

    private static final String PICTURE = "/api/service/picture.png";

    /** The product page's pictures: two, served by this server at the address the app asked. */
    static List<String> pictures(StubServer.Request r, String product) {
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            urls.add("http://" + r.headers.get("host") + PICTURE + "?productcode=" + product + "&n=" + i);
        }
        return urls;
    }

    /** A small picture whose shade tells the product and the picture number apart. */
    private static StubServer.Response picture(StubServer.Request r) throws Exception {
        int shade = (r.param("productcode", "").hashCode() & 0x7f) + 40 * Integer.parseInt(r.param("n", "1"));
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 18, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, 0x203040 + (shade & 0xff));
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return StubServer.Response.bytes("image/png", out.toByteArray());
    }

    /** How many more machines can be handed out before users have to queue. */
    public void setFreeMachines(int count) {
        freeMachines = count;
    }

    /** "uname/productcode" of each waiting user, first in line first. */
    public List<String> queue() {
        return new ArrayList<>(queue);
    }

    /** Paths of the requests served, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * A machine came free: the first in line is told over the push channel that the wait is over,
     * the others get their new positions.
     */
    public void releaseMachine() {
        freeMachines++;
        if (queue.isEmpty()) {
            return;
        }
        String first = queue.remove(0);
        CloudRoutes.PushServer push = CloudRoutes.of(server).push();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("productcode", first.substring(first.indexOf('/') + 1));
        push.push(first.substring(0, first.indexOf('/')), "push_single_queueing", data);
        for (int i = 0; i < queue.size(); i++) {
            String entry = queue.get(i);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("productcode", entry.substring(entry.indexOf('/') + 1));
            order.put("order", i + 1);
            push.push(entry.substring(0, entry.indexOf('/')), "queueing_order", order);
        }
    }

    private StubServer.Response authority(StubServer.Request r) {
        requests.add(r.path);
        if (CloudRoutes.of(server).user(r.param("uname", "")) == null) {
            return json(result(false, 102, "请先登录"));
        }
        return json(result(true, 100, ""));
    }

    private StubServer.Response connect(StubServer.Request r) {
        requests.add(r.path);
        String key = key(r, r.param("productcode", ""));
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> meal = running.get(key);
        if (meal == null && queue.contains(key)) {
            Map<String, Object> que = new LinkedHashMap<>();
            que.put("order", queue.indexOf(key) + 1);
            que.put("queue_assist", queueAssist(r));
            que.put("time", 0);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("queue_assist", queueAssist(r));
            data.put("que_data", que);
            data.put("user_data", user);
            return json(withData(result(true, 103, "排队中"), data));
        }
        if (meal != null && !ServiceRoutes.answers(meal)) {
            // the page offers the repair of the held machine over its host (the meal as the tag)
            data.put("c_data", new com.google.gson.Gson().toJson(meal));
            return json(withData(result(true, 107, "云电脑无响应，可尝试修复"), data));
        }
        if (meal == null && freeMachines <= 0) {
            data.put("c_data", r.param("productcode", ""));
            return json(withData(result(true, 105, "当前有 " + queue.size() + " 人在排队，是否排队？"), data));
        }
        if (meal == null) {
            meal = allocate(r, key);
        }
        List<Object> meals = new ArrayList<>();
        meals.add(meal);
        data.put("ser_data", meals);
        return json(withData(result(true, 100, ""), data));
    }

    private StubServer.Response joinQueue(StubServer.Request r) {
        requests.add(r.path);
        String product = r.param("cque_data", "");
        int amp = product.indexOf('&');
        String key = key(r, amp < 0 ? product : product.substring(0, amp));
        if (queue.contains(key)) {
            return json(result(false, 103, "您已在排队中"));
        }
        queue.add(key);
        Map<String, Object> que = new LinkedHashMap<>();
        que.put("order", queue.indexOf(key) + 1);
        que.put("queue_assist", queueAssist(r));
        que.put("time", 0);
        return json(withData(result(true, 100, ""), que));
    }

    /** The queue assist the user saved in the settings. */
    private int queueAssist(StubServer.Request r) {
        return SettingRoutes.of(server).settings(r.param("uname", "")).queueAssist;
    }

    private StubServer.Response cancelQueue(StubServer.Request r) {
        requests.add(r.path);
        String prefix = r.param("uname", "") + "/";
        for (String entry : queue) {
            if (entry.startsWith(prefix)) {
                queue.remove(entry);
                return json(result(true, 100, "已取消排队"));
            }
        }
        return json(result(false, 104, "您不在排队中"));
    }

    /**
     * Confirmations that end in the user's meal (a new one when none is held): the meal of the
     * product they name (the queue's wait success names the product queued for), else any held.
     */
    private StubServer.Response mealAgain(StubServer.Request r) {
        requests.add(r.path);
        String product = r.param("productcode", r.param("confirm_data", r.param("consume_data", "")));
        Map<String, Object> meal = running.get(key(r, product));
        String key = r.param("uname", "") + "/";
        if (meal == null && CloudRoutes.of(server).findProduct(product) == null) {
            for (Map.Entry<String, Map<String, Object>> e : running.entrySet()) {
                if (e.getKey().startsWith(key)) {
                    meal = e.getValue();
                    break;
                }
            }
        }
        return json(withData(result(true, 100, ""), meal != null ? meal : allocate(r, key(r, product))));
    }

    private StubServer.Response release(StubServer.Request r) {
        requests.add(r.path);
        Map<String, Object> meal = byCid(r.param("cid_auth", r.param("cid", "")));
        if (meal == null) {
            return json(result(false, 104, "该服务未在使用"));
        }
        running.values().remove(meal);
        releaseMachine();
        return json(result(true, 100, "已释放"));
    }

    private StubServer.Response changeServer(StubServer.Request r) {
        requests.add(r.path);
        Map<String, Object> meal = byCid(r.param("cid", ""));
        if (meal == null) {
            return json(result(false, 104, "该服务未在使用"));
        }
        meal.put("cid", String.valueOf(cids.incrementAndGet()));
        return json(withData(result(true, 100, "已更换服务器"), meal));
    }

    /** The meal uname holds for product (a live copy), or null; the service page's state reads it. */
    public Map<String, Object> meal(String uname, String product) {
        return running.get(uname + "/" + product);
    }

    /** The release prompt; the app reads it from "txt". */
    private StubServer.Response releaseText(StubServer.Request r) {
        requests.add(r.path);
        Map<String, Object> body = result(true, 100, "释放后将结束本次使用，是否释放？");
        body.put("txt", body.get("msg"));
        return json(body);
    }

    private Map<String, Object> allocate(StubServer.Request r, String key) {
        freeMachines--;
        String uname = key.substring(0, key.indexOf('/'));
        Map<String, Object> meal = new LinkedHashMap<>();
        meal.put("c_type", "dlflow");
        meal.put("cid", String.valueOf(cids.incrementAndGet()));
        meal.put("ip", hostIp);
        meal.put("session_key", sessionKey);
        meal.put("centport", controlPort);
        meal.put("audioport", audioPort);
        meal.put("videoport", videoPort);
        meal.put("cursorport", mousePort);
        meal.put("speed_port", delayPort);
        meal.put("toolport", toolPort);
        meal.put("login_name", uname);
        meal.put("productcode", key.substring(key.indexOf('/') + 1));
        meal.put("server_idc_id", "1");
        // a connect in overnight mode holds the machine in the time-slot mode (state mode 1)
        meal.put("time_slot", "1".equals(r.param("time_slot_notice", "")) ? 1 : 0);
        running.put(key, meal);
        return meal;
    }

    /** The meal held under cid, or null (ServiceRoutes asks too). */
    Map<String, Object> byCid(String cid) {
        for (Map<String, Object> meal : running.values()) {
            if (meal.get("cid").equals(cid)) {
                return meal;
            }
        }
        return null;
    }

    /** A visitor is known by device. */
    private static String key(StubServer.Request r, String product) {
        String who = "1".equals(r.param("tourists", "")) && r.param("uname") == null
                ? r.param("device_unique", "") : r.param("uname", "");
        return who + "/" + product;
    }

    private StubServer.Response done(StubServer.Request r, String msg) {
        requests.add(r.path);
        return json(result(true, 100, msg));
    }
}
