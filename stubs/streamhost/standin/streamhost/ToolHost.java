/*
 * Part of the stand-in streaming host (tests and tries on this machine only): the host's tool port,
 * where the app's game-account assistant sends its account list and heartbeats, and the statistics
 * port (5805, fixed by the app), where the app sends its user statistics once per session.
 *
 * Tool port frames: [int length LE][short 0x0A01 LE][length bytes]; length 0 is a heartbeat. A body
 * is Base64(AES/CBC/PKCS5(JSON)) under the key name "type_drive_secret" (key = MD5(name), IV =
 * MD5(name + "#iv")), ending in one NUL. Answers are framed the same way and carry {"state", "gcode",
 * "msg"}: a list (type 0) with accounts gets 3 (launching) then, once the game has started (half a
 * second), 0 (ok); a list with no accounts gets 11; a chosen game (type 1) gets 0 if that gcode was in
 * the last list, else 19; the assistant's request (type 2) gets 0 if a list was received, else 11.
 * Statistics frames: [int length LE][short type LE][byte subtype][JSON], then the app closes.
 */
package standin.streamhost;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ToolHost {
    public static final int STATISTICS_PORT = 5805;
    private static final short GAME_ACCOUNT_TYPE = 0x0A01;
    private static final int GAME_START_MS = 500;
    private static final String KEY = "type_drive_secret";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final StreamHost log;
    private final List<ServerSocket> servers = new ArrayList<>();
    private final Set<Integer> lastGcodes = new HashSet<>();
    private volatile boolean listReceived;
    private int toolPort;

    /** Logs into the given host's log. */
    public ToolHost(StreamHost log) {
        this.log = log;
    }

    public ToolHost start(int toolPort, int statisticsPort) throws IOException {
        this.toolPort = listen(toolPort, true);
        listen(statisticsPort, false);
        return this;
    }

    public int getToolPort() {
        return toolPort;
    }

    public void stop() {
        for (ServerSocket s : servers) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private int listen(int port, final boolean tool) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        servers.add(server);
        Thread t = new Thread("toolhost-accept") {
            @Override
            public void run() {
                while (true) {
                    final Socket s;
                    try {
                        s = server.accept();
                    } catch (IOException e) {
                        return;
                    }
                    Thread c = new Thread("toolhost-" + (tool ? "tool" : "statistics")) {
                        @Override
                        public void run() {
                            try {
                                if (tool) {
                                    serveTool(s);
                                } else {
                                    serveStatistics(s);
                                }
                            } catch (EOFException ignored) {
                            } catch (IOException | RuntimeException e) {
                                log.log((tool ? "tool" : "statistics") + " error: " + e);
                            } finally {
                                try {
                                    s.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    };
                    c.setDaemon(true);
                    c.start();
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    private void serveTool(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        int heartbeats = 0;
        while (true) {
            byte[] header = new byte[6];
            in.readFully(header);
            ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int length = h.getInt();
            short type = h.getShort();
            if (length == 0) {
                if (++heartbeats == 1) {
                    log.log("tool heartbeat");
                }
                continue;
            }
            byte[] body = new byte[length];
            in.readFully(body);
            if (type != GAME_ACCOUNT_TYPE) {
                log.log("tool: unknown type " + type);
                continue;
            }
            JsonObject request = new JsonParser().parse(decrypt(new String(body, UTF8).trim())).getAsJsonObject();
            int kind = request.get("type").getAsInt();
            if (kind == 0) {
                JsonElement list = request.get("list");
                JsonArray accounts = list == null || list.isJsonNull() ? new JsonArray() : list.getAsJsonArray();
                synchronized (lastGcodes) {
                    lastGcodes.clear();
                    for (JsonElement a : accounts) {
                        lastGcodes.add(a.getAsJsonObject().get("gcode").getAsInt());
                    }
                }
                listReceived = accounts.size() > 0;
                log.log("tool accounts=" + accounts.size() + " gcodes=" + lastGcodes);
                if (accounts.size() == 0) {
                    reply(out, 11, 0, "账号为空");
                } else {
                    reply(out, 3, 0, "启动中");
                    // the game takes a while to start; the app keeps the link alive with heartbeats
                    StreamHost.sleep(GAME_START_MS);
                    reply(out, 0, 0, "");
                }
            } else if (kind == 1) {
                int gcode = request.getAsJsonObject("data").get("gcode").getAsInt();
                boolean known;
                synchronized (lastGcodes) {
                    known = lastGcodes.contains(gcode);
                }
                log.log("tool game gcode=" + gcode);
                reply(out, known ? 0 : 19, gcode, "");
            } else {
                log.log("tool assistant");
                reply(out, listReceived ? 0 : 11, 0, "");
            }
        }
    }

    private void reply(OutputStream out, int state, int gcode, String msg) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("gcode", gcode);
        o.addProperty("msg", msg);
        byte[] body = encrypt(o.toString()).getBytes(UTF8);
        ByteBuffer b = ByteBuffer.allocate(6 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(body.length).putShort(GAME_ACCOUNT_TYPE).put(body);
        synchronized (out) {
            out.write(b.array());
            out.flush();
        }
        log.log("tool state=" + state);
    }

    private void serveStatistics(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            all.write(chunk, 0, n);
            if (all.size() >= 7) {
                int length = ByteBuffer.wrap(all.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (all.size() >= 6 + length) {
                    break;
                }
            }
        }
        byte[] data = all.toByteArray();
        if (data.length < 7) {
            return;
        }
        String json = new String(data, 7, data.length - 7, UTF8).trim();
        JsonObject o = new JsonParser().parse(json).getAsJsonObject();
        log.log("statistics subtype=" + data[6] + " user=" + o.get("userName").getAsString());
    }

    private static Cipher cipher(int mode) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] key = md5.digest(KEY.getBytes(UTF8));
        byte[] iv = MessageDigest.getInstance("MD5").digest((KEY + "#iv").getBytes(UTF8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }

    private static String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), UTF8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
