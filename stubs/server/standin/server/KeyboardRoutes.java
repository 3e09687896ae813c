/*
 * Stand-in routes of the virtual-keyboard store (in-stream keyboard panel, custom keyboard save):
 * POST /api/usersControl.php with the form field "data" = CryptoUtil.encrypt(JSON of the request,
 * "officalNetworkSecret"); the JSON holds event "keyboard" and the method (cateList, myKeyboard,
 * myCollect, search, like, collect, use, addKeyboard). The answer is {"data": encrypt(JSON
 * {status, msg, data})}, status 100 on success. Keyboards, categories, likes and collections are
 * kept in memory.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyboardRoutes {
    public static final String PATH = "/api/usersControl.php";
    static final String SECRET = "officalNetworkSecret";
    static final int PAGE_SIZE = 8;
    static final int OK = 100;
    static final int FAIL = 10001;
    static final int NAME_EXISTS = 10005;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();

    /** One stored keyboard. */
    static class Keyboard {
        int key_id;
        String username;
        String authorname;
        String key_name;
        String cate_name;
        int cate_id;
        int width;
        int height;
        String key_info;
        String line_info;
        int is_share;
        int use_num;
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> collectors = new LinkedHashSet<>();
    }

    private final Map<String, Integer> categories = new LinkedHashMap<>();
    private final Map<Integer, Keyboard> keyboards = new LinkedHashMap<>();
    private int nextKeyId = 1;
    /** Requests in the order they came, as decrypted maps (auth checked). */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    public KeyboardRoutes() {
        String[] names = {"射击", "动作", "角色扮演", "竞速", "体育"};
        for (int i = 0; i < names.length; i++) {
            categories.put(names[i], i + 1);
        }
        seed("样例玩家", "枪战通用", "射击", 3);
        seed("样例玩家", "格斗连招", "动作", 1);
        seed("键位达人", "射击进阶", "射击", 0);
    }

    private void seed(String user, String name, String cate, int uses) {
        Keyboard k = new Keyboard();
        k.key_id = nextKeyId++;
        k.username = user;
        k.authorname = user;
        k.key_name = name;
        k.cate_name = cate;
        k.cate_id = categories.get(cate);
        k.width = 1920;
        k.height = 1080;
        k.key_info = "[]";
        k.line_info = "[]";
        k.is_share = 1;
        k.use_num = uses;
        keyboards.put(k.key_id, k);
    }

    public static KeyboardRoutes install(StubServer server) {
        KeyboardRoutes routes = new KeyboardRoutes();
        server.route(PATH, routes::handle);
        return routes;
    }

    synchronized StubServer.Response handle(StubServer.Request r) {
        Map<String, String> p = decryptForm(r.param("data", ""));
        if (p == null) {
            return answer(FAIL, "请求无法解密", null);
        }
        if (!md5(sign(p)).equals(p.get("auth"))) {
            return answer(FAIL, "签名错误", null);
        }
        requests.add(p);
        if (!"keyboard".equals(p.get("event"))) {
            return answer(FAIL, "未知事件", null);
        }
        String user = p.get("username");
        if (user == null || user.isEmpty()) {
            return answer(FAIL, "用户名为空", null);
        }
        String method = String.valueOf(p.get("method"));
        switch (method) {
            case "cateList":
                return cateList();
            case "myKeyboard":
                return page(user, mine(user), p.get("page"));
            case "myCollect":
                return page(user, collected(user), p.get("page"));
            case "search":
                return page(user, search(p.get("cate_name"), p.get("key_name")), p.get("page"));
            case "like":
                return like(user, p.get("key_id"), p.get("status"));
            case "collect":
                return collect(user, p.get("key_id"), p.get("operation"));
            case "use":
                return use(p.get("key_id"));
            case "addKeyboard":
                return addKeyboard(user, p);
            default:
                return answer(FAIL, "未知方法", null);
        }
    }

    private StubServer.Response cateList() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : categories.entrySet()) {
            int n = 0;
            for (Keyboard k : keyboards.values()) {
                if (k.is_share == 1 && k.cate_name.equals(e.getKey())) n++;
            }
            Map<String, String> c = new LinkedHashMap<>();
            c.put("cate_id", String.valueOf(e.getValue()));
            c.put("cate_name", e.getKey());
            c.put("key_num", String.valueOf(n));
            list.add(c);
        }
        return answer(OK, "", list);
    }

    private List<Keyboard> mine(String user) {
        List<Keyboard> out = new ArrayList<>();
        for (Keyboard k : keyboards.values()) {
            if (k.username.equals(user)) out.add(k);
        }
        return out;
    }

    private List<Keyboard> collected(String user) {
        List<Keyboard> out = new ArrayList<>();
        for (Keyboard k : keyboards.values()) {
            if (k.collectors.contains(user)) out.add(k);
        }
        return out;
    }

    /** Shared keyboards of the category (when given) whose name holds the keyword (when given). */
    private List<Keyboard> search(String cate, String keyword) {
        List<Keyboard> out = new ArrayList<>();
        for (Keyboard k : keyboards.values()) {
            if (k.is_share != 1) continue;
            if (cate != null && !cate.isEmpty() && !k.cate_name.equals(cate)) continue;
            if (keyword != null && !keyword.isEmpty() && !k.key_name.contains(keyword)) continue;
            out.add(k);
        }
        return out;
    }

    private StubServer.Response page(String user, List<Keyboard> all, String pageText) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(pageText));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(view(all.get(i), user));
        }
        return answer(OK, "", list);
    }

    /** A keyboard as one user sees it (is_like / is_collect are that user's). */
    private static Map<String, Object> view(Keyboard k, String user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key_id", k.key_id);
        m.put("username", k.username);
        m.put("authorname", k.authorname);
        m.put("realname", k.authorname);
        m.put("key_name", k.key_name);
        m.put("cate_name", k.cate_name);
        m.put("cate_id", k.cate_id);
        m.put("width", k.width);
        m.put("height", k.height);
        m.put("key_info", k.key_info);
        m.put("line_info", k.line_info);
        m.put("is_share", k.is_share);
        m.put("use_num", k.use_num);
        m.put("zan_num", k.likes.size());
        m.put("is_like", k.likes.contains(user) ? 1 : 0);
        m.put("is_collect", k.collectors.contains(user) ? 1 : 0);
        return m;
    }

    private Keyboard find(String keyId) {
        try {
            return keyboards.get(Integer.parseInt(keyId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private StubServer.Response like(String user, String keyId, String status) {
        Keyboard k = find(keyId);
        if (k == null) return answer(FAIL, "键盘不存在", null);
        if ("1".equals(status)) {
            k.likes.add(user);
        } else {
            k.likes.remove(user);
        }
        return answer(OK, "", null);
    }

    private StubServer.Response collect(String user, String keyId, String operation) {
        Keyboard k = find(keyId);
        if (k == null) return answer(FAIL, "键盘不存在", null);
        if ("add".equals(operation)) {
            k.collectors.add(user);
        } else if ("cancel".equals(operation)) {
            k.collectors.remove(user);
        } else {
            return answer(FAIL, "未知操作", null);
        }
        return answer(OK, "", null);
    }

    private StubServer.Response use(String keyId) {
        Keyboard k = find(keyId);
        if (k == null) return answer(FAIL, "键盘不存在", null);
        k.use_num++;
        return answer(OK, "", null);
    }

    private StubServer.Response addKeyboard(String user, Map<String, String> p) {
        String operation = p.get("operation");
        Map<String, Object> part = new LinkedHashMap<>();
        if ("del".equals(operation)) {
            Keyboard k = find(p.get("key_id"));
            if (k == null || !k.username.equals(user)) return answer(FAIL, "键盘不存在", null);
            keyboards.remove(k.key_id);
            part.put("key_id", k.key_id);
            return answer(OK, "删除成功", part);
        }
        String name = p.get("key_name");
        String cate = p.get("cate_name");
        if (name == null || name.trim().isEmpty()) return answer(FAIL, "键盘名不能为空", null);
        Integer cateId = cate == null ? null : categories.get(cate);
        if (cateId == null) return answer(FAIL, "分类不存在", null);
        Keyboard k;
        if ("edit".equals(operation)) {
            k = find(p.get("key_id"));
            if (k == null || !k.username.equals(user)) return answer(FAIL, "键盘不存在", null);
            for (Keyboard other : mine(user)) {
                if (other != k && other.key_name.equals(name)) {
                    part.put("key_id", other.key_id);
                    return answer(NAME_EXISTS, "键盘名已存在", part);
                }
            }
        } else if ("add".equals(operation)) {
            for (Keyboard other : mine(user)) {
                if (other.key_name.equals(name)) {
                    part.put("key_id", other.key_id);
                    return answer(NAME_EXISTS, "键盘名已存在", part);
                }
            }
            k = new Keyboard();
            k.key_id = nextKeyId++;
            k.username = user;
            keyboards.put(k.key_id, k);
        } else {
            return answer(FAIL, "未知操作", null);
        }
        k.authorname = p.get("authorname") == null || p.get("authorname").isEmpty() ? user : p.get("authorname");
        k.key_name = name;
        k.cate_name = cate;
        k.cate_id = cateId;
        k.width = parseInt(p.get("width"));
        k.height = parseInt(p.get("height"));
        k.key_info = p.get("key_info") == null ? "[]" : p.get("key_info");
        k.line_info = p.get("line_info") == null ? "[]" : p.get("line_info");
        k.is_share = "1".equals(p.get("is_share")) ? 1 : 0;
        part.put("key_id", k.key_id);
        return answer(OK, "保存成功", part);
    }

    /** The stored keyboard of a user by name, or null (for tests and tries). */
    public synchronized Map<String, Object> keyboardNamed(String user, String name) {
        for (Keyboard k : keyboards.values()) {
            if (k.username.equals(user) && k.key_name.equals(name)) return view(k, user);
        }
        return null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static StubServer.Response answer(int status, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("msg", msg);
        body.put("data", data);
        Map<String, String> wrapped = new LinkedHashMap<>();
        wrapped.put("data", crypt(Cipher.ENCRYPT_MODE, GSON.toJson(body)));
        return StubServer.Response.json(GSON.toJson(wrapped));
    }

    private static Map<String, String> decryptForm(String data) {
        String plain = crypt(Cipher.DECRYPT_MODE, data);
        if (plain == null) return null;
        try {
            return GSON.fromJson(plain, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** SignUtil.sign: "k1=v1&k2=v2..." sorted by key, without auth and null values. */
    private static String sign(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if ("auth".equals(e.getKey()) || e.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** CryptoUtil.encrypt/decrypt(text, "officalNetworkSecret"). */
    private static String crypt(int mode, String text) {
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
}
