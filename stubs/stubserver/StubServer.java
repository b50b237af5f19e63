/*
 * Stand-in for the SDK's servers (small-SDK server, master server, analytics, OAID certificate, notice board).
 * These are sign-in, billing and a game's servers, which are not here: this small HTTP server on 127.0.0.1 answers
 * the endpoints the code calls, in the reply shapes the code parses, from what it was sent. It never marks an
 * order paid; only a test's own call to markPaid may.
 * The app finds it through the manifest meta-data SDK_BASE_URL (http://127.0.0.1:18089/).
 */
package stubserver;

import com.qc.qcbasecompose.utils.HashUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final int PORT = 18089;

    /** One request: its path, headers, and the parameters of its query, form or JSON body together. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;

        Request(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            String body = out.toString("UTF-8");
            parseForm(ex.getRequestURI().getRawQuery());
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(trimmed);
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String k = it.next();
                        params.put(k, String.valueOf(json.get(k)));
                    }
                } catch (Exception ignored) {
                }
            } else {
                parseForm(trimmed);
            }
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                try {
                    params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (Exception e) {
                    params.put(k, v);
                }
            }
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** True when sign is the SDK's signing (HashUtils) of the other parameters with this secret. */
        public boolean signedWith(String secret) {
            Map<String, Object> others = new HashMap<>(params);
            others.remove("sign");
            return HashUtils.getSign(others, secret).equals(get("sign"));
        }

        public String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }
    }

    /** A reply: HTTP status and body. */
    public static class Reply {
        public final int status;
        public final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** Accounts, tokens and orders the server issued, shared by every endpoint. */
    public static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Every request seen, in order (path and parameters). */
    public static final List<Request> requests = new ArrayList<>();

    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private static HttpServer server;

    /** The update package an answer names: a few bytes stand in for it, and a Range request gets it whole (200). */
    static final Handler PACKAGE = r -> r.path.endsWith(".apk") ? new Reply(200, "PK stand-in package " + r.path)
            : new Reply(404, "not found");

    /** Registers a handler for a path (the part of the URL after the host), or for a folder when it ends in "/". */
    public static void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** {"ret":1,"msg":"ok","content":content} */
    public static Reply ok(Object content) {
        JSONObject o = new JSONObject();
        try {
            o.put("ret", 1).put("msg", "ok").put("content", content == null ? JSONObject.NULL : content);
        } catch (Exception ignored) {
        }
        return new Reply(200, o.toString());
    }

    /** {"ret":ret,"msg":msg} */
    public static Reply fail(int ret, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("ret", ret).put("msg", msg);
        } catch (Exception ignored) {
        }
        return new Reply(200, o.toString());
    }

    /** Only a test may call this: the billing service would. */
    public static void markPaid(String orderId) {
        JSONObject order = orders.get(orderId);
        if (order != null) {
            try {
                order.put("paid", true);
            } catch (Exception ignored) {
            }
        }
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        MasterEndpoints.register();
        SmallSdkEndpoints.register();
        LoginEndpoints.register();
        ChannelEndpoints.register();
        ShareEndpoints.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StubServer::serve);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request request = new Request(ex);
            synchronized (requests) {
                requests.add(request);
            }
            Handler handler = handlers.get(request.path);
            if (handler == null) {
                handler = handlers.get(request.path.substring(0, request.path.lastIndexOf('/') + 1));
            }
            reply = handler == null ? new Reply(404, "not found") : handler.handle(request);
        } catch (Exception e) {
            reply = new Reply(500, String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
