/*
 * Stand-in of a service page's state and actions (ServiceInfoApi state/reset, ConnectService
 * repair/test/ip, IdcApi): a user's machine is the meal ConnectRoutes handed out, a reset keeps it
 * restarting for a while, and the data centres the delay test measures are streaming hosts'
 * delay ports (by default the stand-in host's 127.0.0.1:5804; tests point them at live hosts).
 */
package standin.server;

import static standin.server.CloudRoutes.json;
import static standin.server.CloudRoutes.result;
import static standin.server.CloudRoutes.withData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceRoutes {
    private static final Gson GSON = new Gson();
    private static final Map<StubServer, ServiceRoutes> INSTANCES = new ConcurrentHashMap<>();
    /** How long a reset machine stays restarting. */
    static final long RESTART_MS = 3000;
    /** Products offering the overnight (time-slot) mode. */
    private static final Set<String> OVERNIGHT = new HashSet<>(Arrays.asList("PRODUCT68", "PRODUCT70"));

    private final StubServer server;
    /** Data-centre nodes: id, title, ip, port. */
    private final List<String[]> idcs = new CopyOnWriteArrayList<>();
    /** The node each user picked, by uname. */
    private final Map<String, String> chosenIdc = new ConcurrentHashMap<>();
    /** Until when each machine (by cid) restarts. */
    private final Map<String, Long> restartingUntil = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private ServiceRoutes(StubServer server) {
        this.server = server;
        idcs.add(new String[]{"1", "华东一区", "127.0.0.1", "5804"});
    }

    public static ServiceRoutes install(StubServer server) {
        ServiceRoutes routes = new ServiceRoutes(server);
        INSTANCES.put(server, routes);
        server.route("/api/service/state.php", routes::state);
        server.route("/api/service/reset.php", routes::reset);
        server.route("/api/connect/repair.php", routes::repair);
        server.route("/api/connect/testServer.php", routes::testServer);
        server.route("/api/connect/getIp.php", routes::getIp);
        server.route("/api/idc/testDelay.php", routes::idcList);
        server.route("/api/idc/idcList.php", routes::idcList);
        server.route("/api/idc/select.php", routes::select);
        return routes;
    }

    public static ServiceRoutes of(StubServer server) {
        return INSTANCES.get(server);
    }

    /** Replaces the data-centre nodes; each entry is {title, ip, port}, ids are 1, 2, ... */
    public void useIdcs(String[]... nodes) {
        idcs.clear();
        for (int i = 0; i < nodes.length; i++) {
            idcs.add(new String[]{String.valueOf(i + 1), nodes[i][0], nodes[i][1], nodes[i][2]});
        }
    }

    /** The node title uname picked, or null. */
    public String chosenIdc(String uname) {
        String id = chosenIdc.get(uname);
        for (String[] idc : idcs) {
            if (idc[0].equals(id)) {
                return idc[1];
            }
        }
        return null;
    }

    /** The requests served, in order: their paths, with " cid=.." where a cid is sent. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private ConnectRoutes connect() {
        return ConnectRoutes.of(server);
    }

    /** The machine (meal) whose cid this is, or null. */
    private Map<String, Object> machine(String cid) {
        return connect().byCid(cid);
    }

    private boolean restarting(String cid) {
        Long until = restartingUntil.get(cid);
        return until != null && until > System.currentTimeMillis();
    }

    private StubServer.Response state(StubServer.Request r) {
        String code = r.param("productcode", "");
        if (CloudRoutes.of(server).findProduct(code) == null) {
            return json(result(false, 104, "该服务不存在"));
        }
        Map<String, Object> meal = connect().meal(r.param("uname", ""), code);
        String cid = meal == null ? "" : String.valueOf(meal.get("cid"));
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("cid", cid);
        state.put("c_type", meal == null ? "" : meal.get("c_type"));
        state.put("status", meal == null ? 0 : restarting(cid) ? 2 : 1);
        state.put("mode", meal != null && Integer.valueOf(1).equals(meal.get("time_slot")) ? 1 : 0);
        state.put("time_slot_status", OVERNIGHT.contains(code) ? 1 : 0);
        return json(withData(result(true, 100, ""), state));
    }

    /** A reset of the machine the cid names: it restarts for RESTART_MS. */
    private StubServer.Response reset(StubServer.Request r) {
        String cid = r.param("cid", "");
        requests.add(r.path + " cid=" + cid);
        if (machine(cid) == null) {
            return json(result(false, 104, "该云电脑未在使用"));
        }
        restartingUntil.put(cid, System.currentTimeMillis() + RESTART_MS);
        return json(result(true, 100, "正在重置云电脑，请稍候"));
    }

    /**
     * A repair of the machine the cid names: its streaming host must answer on its delay port (the
     * repair restarts the stream there); a restarting machine cannot be repaired.
     */
    private StubServer.Response repair(StubServer.Request r) {
        String cid = r.param("cid", "");
        requests.add(r.path + " cid=" + cid);
        Map<String, Object> meal = machine(cid);
        if (meal == null) {
            return json(result(false, 104, "未找到该云电脑"));
        }
        if (restarting(cid)) {
            return json(result(false, 105, "云电脑正在重启，请稍后再试"));
        }
        if (!answers(meal)) {
            return json(result(false, 106, "云电脑无响应，修复失败"));
        }
        return json(result(true, 100, "修复完成"));
    }

    /** Whether the meal's streaming host answers on its delay port (ConnectRoutes asks too). */
    static boolean answers(Map<String, Object> meal) {
        try (java.net.Socket host = new java.net.Socket()) {
            host.connect(new java.net.InetSocketAddress(String.valueOf(meal.get("ip")),
                    ((Number) meal.get("speed_port")).intValue()), 1000);
            return true;
        } catch (java.io.IOException | RuntimeException e) {
            return false;
        }
    }

    /** The check of a machine (by cid) or of a product's service (by its resid "res-CODE"). */
    private StubServer.Response testServer(StubServer.Request r) {
        String cid = r.param("cid", "");
        requests.add(r.path + " cid=" + cid);
        boolean product = cid.startsWith("res-") && CloudRoutes.of(server).findProduct(cid.substring(4)) != null;
        if (!product && machine(cid) == null) {
            return json(result(false, 104, "未找到该云电脑"));
        }
        boolean ok = product || !restarting(cid);
        return json(result(ok, 100, ok ? "服务器运行正常" : "服务器正在重启，请稍后再试"));
    }

    /** Whether the user has still to pick a data centre (the delay test comes first). */
    private StubServer.Response getIp(StubServer.Request r) {
        requests.add(r.path);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("first_set_idc", !chosenIdc.containsKey(r.param("uname", "")));
        return json(withData(result(true, 100, ""), data));
    }

    private StubServer.Response idcList(StubServer.Request r) {
        requests.add(r.path);
        List<Map<String, Object>> nodes = new ArrayList<>();
        for (String[] idc : idcs) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("id", idc[0]);
            n.put("title", idc[1]);
            n.put("ip", idc[2]);
            n.put("port", idc[3]);
            n.put("queue_num", "0");
            n.put("is_default", "1".equals(idc[0]));
            nodes.add(n);
        }
        Map<String, Object> group = new LinkedHashMap<>();
        String code = r.param("productcode", "");
        group.put("resid", code.isEmpty() ? "res-all" : "res-" + code);
        group.put("idc_list", nodes);
        List<Object> data = new ArrayList<>();
        data.add(group);
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("delay_param", level(30, 60, 100));
        extra.put("netWork_param", level(10, 30, 65));
        extra.put("max_idc", idcs.size());
        Map<String, Object> body = withData(result(true, 100, ""), data);
        body.put("extra", extra);
        return json(body);
    }

    /** Picks, among the tested nodes the app sends, the one with the least delay. */
    private StubServer.Response select(StubServer.Request r) {
        requests.add(r.path);
        List<Map<String, Object>> groups = GSON.fromJson(r.param("idc_list", "[]"),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        String[] best = null;
        double bestDelay = Double.MAX_VALUE;
        for (Map<String, Object> g : groups) {
            Object list = g.get("idc_list");
            if (!(list instanceof List)) {
                continue;
            }
            for (Object o : (List<?>) list) {
                Map<?, ?> n = (Map<?, ?>) o;
                double d = n.get("delay") instanceof Number ? ((Number) n.get("delay")).doubleValue() : Double.MAX_VALUE;
                for (String[] idc : idcs) {
                    if (idc[0].equals(String.valueOf(n.get("id"))) && (best == null || d < bestDelay)) {
                        best = idc;
                        bestDelay = d;
                    }
                }
            }
        }
        if (best == null) {
            return json(result(false, 104, "没有可用的机房"));
        }
        chosenIdc.put(r.param("uname", ""), best[0]);
        Map<String, Object> chosen = new LinkedHashMap<>();
        chosen.put("id", best[0]);
        chosen.put("title", best[1]);
        List<Object> data = new ArrayList<>();
        data.add(chosen);
        return json(withData(result(true, 100, ""), data));
    }

    private static Map<String, Object> level(int excellent, int medium, int inferior) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("excellent", excellent);
        l.put("medium", medium);
        l.put("inferior", inferior);
        return l;
    }
}
