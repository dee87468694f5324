/* Stand-in for the app's store server, which can't be reached here (see the class comment). */
package com.prilelin.storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's store server, which can't be reached here. Serves, on a free loopback
 * port, the answers StoreNetUtil / ContentsRepository ask for (POST .../api?funid=1|5|8, form
 * fields handle, shandle, pkey, sign, data = Base64 JSON) from its data files
 * (stubs/storeserver/store.json, or the folder named by -Dstore.data), and the preview images and
 * sticker pack zips under /files/. start() sets the app's server address setting
 * (system property "store.url", read by ServerUrl).
 */
public class StoreServer {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private final HttpServer server;
    private final File dataDir;
    private final JSONObject modules;
    private volatile boolean broken;
    private boolean stopped;

    private StoreServer(File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        modules = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "store.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject("modules");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StoreServer");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/store/api", this::api);
        server.createContext("/files/", this::file);
    }

    /** Starts a server on a free loopback port and points the app's store address at it. */
    public static StoreServer start() throws IOException, JSONException {
        File dir = new File(System.getProperty("store.data", "stubs/storeserver"));
        StoreServer s = new StoreServer(dir.getAbsoluteFile());
        s.server.start();
        System.setProperty("store.url", s.getUrl());
        return s;
    }

    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            server.stop(0);
        }
    }

    /** The request address the app appends "funid=N" to. */
    public String getUrl() {
        return getBase() + "/store/api?";
    }

    private String getBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** While true, every API answer is a broken (non-JSON) body. */
    public void setBroken(boolean broken) {
        this.broken = broken;
    }

    private void api(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
            String query = ex.getRequestURI().getQuery();
            String json = new String(Base64.getDecoder().decode(form.get("data")), StandardCharsets.UTF_8);
            if (!md5(SIGN_KEY + json + SIGN_KEY).equals(form.get("sign"))) {
                send(ex, 400, "text/plain", "bad sign".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (broken) {
                send(ex, 200, "text/html", "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject req = new JSONObject(json);
            String answer;
            if ("funid=1".equals(query)) {
                answer = module(req.optInt("moduleId"), Math.max(1, req.optInt("pageid", 1)));
            } else if ("funid=5".equals(query)) {
                answer = new JSONObject().put("status", 1).toString();
            } else if ("funid=8".equals(query)) {
                answer = detail(req.optInt("mapid"));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            send(ex, 200, "application/json", answer.replace("{base}", getBase() + "/files")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One page of a module: {"result":{"status":1},"datas":{"<id>":{..., pageid, pages, contents}}}. */
    private String module(int moduleId, int page) throws JSONException {
        JSONObject m = modules.optJSONObject(String.valueOf(moduleId));
        if (m == null) {
            return new JSONObject().put("result", new JSONObject().put("status", 0)).toString();
        }
        JSONObject out = new JSONObject(m.toString());
        out.put("moduleId", moduleId);
        out.put("pageid", page);
        JSONArray all = m.optJSONArray("contents");
        if (all != null) {
            int size = Math.max(1, m.optInt("pagesize", 10));
            JSONArray slice = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
                slice.put(all.get(i));
            }
            out.put("pages", (all.length() + size - 1) / size);
            out.put("contents", slice);
        } else {
            out.put("pages", 1);
        }
        return new JSONObject().put("result", new JSONObject().put("status", 1))
                .put("datas", new JSONObject().put(String.valueOf(moduleId), out)).toString();
    }

    /** A sticker's content info at the top level beside "result" (as StickerNetBean reads it). */
    private String detail(int mapid) throws JSONException {
        for (java.util.Iterator<String> keys = modules.keys(); keys.hasNext(); ) {
            JSONArray contents = modules.getJSONObject(keys.next()).optJSONArray("contents");
            for (int i = 0; contents != null && i < contents.length(); i++) {
                JSONObject info = contents.getJSONObject(i).optJSONObject("contentInfo");
                if (info != null && info.optInt("mapid") == mapid) {
                    return new JSONObject(info.toString()).put("result", new JSONObject().put("status", 1)).toString();
                }
            }
        }
        return new JSONObject().put("result", new JSONObject().put("status", 0)).toString();
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File f = new File(new File(dataDir, "files"), name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, name.endsWith(".png") ? "image/png" : "application/zip", Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
