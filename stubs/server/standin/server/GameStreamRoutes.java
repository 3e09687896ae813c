/*
 * Part of the stand-in HTTP server (tests and tries on this machine only): the session calls the
 * stream screen makes (SiteApi). Answers are {"success", "status", "msg", "data"} computed from the
 * request and the small per-cid state kept here.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each install makes one instance kept per server in INSTANCES; every route closure captures that
 * instance, so of(server), setBalance and the routes all read and change the same sessions and
 * delays.
 */
public class GameStreamRoutes {
    /** Per cloud PC (cid) state. */
    static class Session {
        /**
         * Set when the Session is created, at the first request naming the id or at setBalance;
         * elapsed minutes and the online clock count from it, so a setBalance before any call
         * starts the clock early.
         */
        final long firstSeen = System.currentTimeMillis();
        int restarts;
        int resets;
        int repairs;
        boolean byVolume;
        boolean quit;
        boolean inDiscount;
        int timeOffType;
        int timeOffValue;
        /**
         * Starts at 100 beans; only setBalance changes it, and discountPeriod compares it with
         * DISCOUNT_PRICE without taking anything off.
         */
        int beans = 100;
    }

    /** Beans a switch into the discount period costs; below it the switch answers 101. */
    static final int DISCOUNT_PRICE = 10;
    private static final Map<StubServer, GameStreamRoutes> INSTANCES = new ConcurrentHashMap<>();

    /**
     * Keyed by the cid, or by userName for the time-off routes when no cid is sent, so both kinds
     * of id share one map.
     */
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /**
     * The last delay posted for each host, kept for readers in this package; a delay that is not a
     * number makes parseInt throw before anything is stored.
     */
    final Map<String, Integer> delays = new ConcurrentHashMap<>();

    public static GameStreamRoutes install(StubServer server) {
        final GameStreamRoutes r = new GameStreamRoutes();
        INSTANCES.put(server, r);
        server.route("/api/stream/quitSessionTip", req -> {
            Session s = r.session(req, "cid");
            if (s == null) return fail(400, "缺少参数");
            JsonObject data = new JsonObject();
            // tourists=1 answers type 1; anything else, absence included, answers type 2.
            boolean tourist = "1".equals(req.param("tourists"));
            data.addProperty("type", tourist ? 1 : 2);
            return ok("本次已使用" + minutes(s) + "分钟，确定退出吗？", data);
        });
        server.route("/api/stream/quitSession", req -> {
            Session s = r.session(req, "cid");
            if (s == null) return fail(400, "缺少参数");
            s.quit = true;
            JsonObject data = new JsonObject();
            data.addProperty("use_time", String.valueOf(minutes(s)));
            // One tenth per minute: 25 minutes gives "2.5". Quitting only sets the flag, so the
            // session stays and later calls on this cid keep counting from firstSeen.
            data.addProperty("used_money", String.valueOf(minutes(s) / 10.0));
            data.addProperty("yundou_amount", String.valueOf(s.beans));
            return ok("已退出", data);
        });
        server.route("/api/stream/postDelay", req -> {
            String host = req.param("host");
            if (host == null || host.isEmpty()) return fail(400, "缺少参数");
            r.delays.put(host, Integer.parseInt(req.param("delay", "0")));
            return ok("", null);
        });
        server.route("/api/stream/restart", req -> {
            Session s = r.session(req, "cid");
            if (s == null) return fail(400, "缺少参数");
            s.restarts++;
            return ok("正在重启，第" + s.restarts + "次", null);
        });
        server.route("/api/stream/systemReset", req -> {
            Session s = r.session(req, "cid");
            if (s == null) return fail(400, "缺少参数");
            s.resets++;
            return ok("系统正在重置", null);
        });
        server.route("/api/stream/consumptionByVolume", req -> {
            Session s = r.session(req, "cid");
            if (s == null) return fail(400, "缺少参数");
            if (s.byVolume) return fail(102, "已是按量计费");
            s.byVolume = true;
            return ok("已转为按量计费", null);
        });
        server.route("/api/stream/discountPeriod", req -> {
            Session s = r.session(req, "cid");
            if (s == null) return fail(400, "缺少参数");
            int type = Integer.parseInt(req.param("switchType", "0"));
            // Any non-zero switchType needs at least 10 beans, so 9 beans answers 101; switchType
            // 0 turns the discount off whatever the balance.
            if (type != 0 && s.beans < DISCOUNT_PRICE) return fail(101, "余额不足");
            s.inDiscount = type != 0;
            return ok(s.inDiscount ? "已切换到优惠时段计费" : "已切换到普通计费", null);
        });
        server.route("/api/stream/partnerConsumeConfirm", req -> {
            String account = req.param("account");
            if (account == null || account.isEmpty()) return fail(400, "缺少参数");
            JsonObject data = new JsonObject();
            // The hex of the String hashCode of "account|productCode|switchType", so equal inputs
            // always give the same value; a negative hash gives eight hex digits.
            data.addProperty("partner_data", Integer.toHexString((account + "|" + req.param("productCode", "")
                    + "|" + req.param("switchType", "0")).hashCode()));
            return ok("", data);
        });
        server.route("/api/stream/repairServer", req -> {
            Session s = r.session(req, "cid");
            if (s == null) return fail(400, "缺少参数");
            s.repairs++;
            return ok("修复完成（错误码 " + req.param("errorCode", "0") + "）", null);
        });
        server.route("/api/stream/sessionUserInfo", req -> {
            Session s = r.session(req, "cid");
            if (s == null) return fail(400, "缺少参数");
            long secs = (System.currentTimeMillis() - s.firstSeen) / 1000;
            JsonObject online = new JsonObject();
            online.addProperty("time_slot_in", s.inDiscount ? 1 : 0);
            // Counts seconds from firstSeen: 3725 seconds shows as 01:02:05. Hours are not
            // wrapped, so past 99 hours the field grows wider.
            online.addProperty("value", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
            JsonObject data = new JsonObject();
            data.add("onlinetime", online);
            data.addProperty("timeSlotStatus", s.inDiscount ? 1 : 0);
            data.addProperty("timeSlotMsg", s.inDiscount ? "优惠时段中" : "");
            data.addProperty("usedMoney", minutes(s) / 10.0);
            data.addProperty("yundouAmount", String.valueOf(s.beans));
            return ok("", data);
        });
        server.route("/api/stream/getTimeOff", req -> {
            // Falls back to userName only when cid is absent; an empty cid still picks "cid", so
            // session gives null and the answer is 400.
            Session s = r.session(req, req.param("cid") != null ? "cid" : "userName");
            if (s == null) return fail(400, "缺少参数");
            JsonObject o = base(true, 0, "");
            o.addProperty("type", s.timeOffType);
            o.addProperty("value", s.timeOffValue);
            return StubServer.Response.json(o.toString());
        });
        server.route("/api/stream/setTimeOff", req -> {
            Session s = r.session(req, req.param("cid") != null ? "cid" : "userName");
            if (s == null) return fail(400, "缺少参数");
            int type = Integer.parseInt(req.param("type", "0"));
            // Only types 0 to 4 are kept; value is stored as sent, and a type or value that is not
            // a number throws from parseInt.
            if (type < 0 || type > 4) return fail(400, "类型错误");
            s.timeOffType = type;
            s.timeOffValue = Integer.parseInt(req.param("value", "0"));
            return ok("设置成功", null);
        });
        return r;
    }

    /** The routes (and their state) installed on server. */
    public static GameStreamRoutes of(StubServer server) {
        return INSTANCES.get(server);
    }

    /** Sets the bean balance of the cloud PC cid (as a recharge or a spend would leave it). */
    public void setBalance(String cid, int beans) {
        // Creates the session if absent, so a later request with this cid finds it holding this
        // balance.
        sessions.computeIfAbsent(cid, k -> new Session()).beans = beans;
    }

    /**
     * A missing or empty id gives null, which every caller turns into a 400; otherwise putIfAbsent
     * makes two concurrent first requests for one id end up with the same Session.
     */
    private Session session(StubServer.Request req, String key) {
        String id = req.param(key);
        if (id == null || id.isEmpty()) {
            return null;
        }
        Session s = sessions.get(id);
        if (s == null) {
            s = new Session();
            Session old = sessions.putIfAbsent(id, s);
            if (old != null) {
                s = old;
            }
        }
        return s;
    }

    /**
     * Whole minutes, rounded down: 59 seconds counts as 0.
     */
    private static long minutes(Session s) {
        return (System.currentTimeMillis() - s.firstSeen) / 60000;
    }

    private static JsonObject base(boolean success, int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    private static StubServer.Response ok(String msg, JsonObject data) {
        // Success answers here carry status 0, where AccountRoutes answers 100; data is left out
        // when it is null.
        JsonObject o = base(true, 0, msg);
        if (data != null) {
            o.add("data", data);
        }
        return StubServer.Response.json(o.toString());
    }

    private static StubServer.Response fail(int status, String msg) {
        return StubServer.Response.json(base(false, status, msg).toString());
    }
}
