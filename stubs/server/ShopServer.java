// Stand-in for the shop's back-end servers (api.shop-server.example, app.shop-server.example,
// api.mall-server.example, sql.shop-server.example), their image hosts (img.shop.example,
// img.mall.example, img.cdn.example, api.shop.example) and the time source the punch tab reads the
// Date header from (www.baidu.com). A separate JDK-only process: HTTPS on 127.0.0.1:443 with the
// self-signed certificate in stubs/server/keystore.p12 (password "changeit") and plain HTTP on
// 127.0.0.1:80; the hosts reach it through -Djdk.net.hosts.file=stubs/hosts. The state lives in
// memory, seeded from stubs/server/seed.json (first account 13800000000 / 123456, invite code
// JYM10001, real-name done, exchange password 666666; its fan 13800000001 / 123456). Routes go by
// path only; every host shares them.
//
// Endpoints for tests and tries only (what the payment service and the warehouse would do), on
// both ports, form or JSON body:
//   POST /notify/pay   out_trade_no=<goods order id or real-name fee trade number>
//                      [&payment_type=2 (Alipay, default) | 1 (WeChat)]
//                      marks the order paid (goods order: orderStatus 1 -> 2; real-name fee order:
//                      the user's if_auth becomes 1, with the name and ID card given at payment).
//   POST /test/ship    orderId=<order id> [&tracking_num=...]  ships a paid order (2 -> 3).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {

    /** One endpoint: returns a JSON value (Map, List) or a Reply. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A raw answer. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One request: query, form, JSON and multipart fields all land in params. */
    static final class Req {
        String method;
        String path;
        String authorization;
        final Map<String, Object> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String str(String k) {
            Object v = params.get(k);
            return v == null ? "" : String.valueOf(v).trim();
        }

        long lng(String k) {
            return (long) num(k);
        }

        double num(String k) {
            try {
                return Double.parseDouble(str(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static final Map<String, Handler> routes = new HashMap<>();
    private static Store store;

    static void route(String path, Handler h) {
        routes.put(path, h);
    }

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(args.length > 0 ? args[0] : "stubs/server");
        store = new Store(dir.resolve("seed.json"));
        AccountApi.register(store);
        ShopApi.register(store);
        MineApi.register(store);
        AdApi.register(dir);
        route("/notify/pay", r -> store.notifyPay(r.str("out_trade_no").isEmpty() ? r.str("tradeNo") : r.str("out_trade_no"),
                r.str("payment_type").isEmpty() ? 0 : (int) r.lng("payment_type")));
        route("/test/ship", r -> store.ship(r.str("orderId"), r.str("tracking_num")));

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(dir.resolve("keystore.p12").toFile())) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", ShopServer::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("shop server stand-in up on 127.0.0.1:80 and :443");
    }

    private static void serve(HttpExchange ex) {
        try {
            Req r = read(ex);
            Object result;
            Handler h = routes.get(r.path);
            if (h == null) {
                h = prefixRoute(r.path);
            }
            synchronized (store) {
                if (h != null) {
                    result = h.handle(r);
                } else if (r.method.equals("GET") && store.image(r.path) != null) {
                    result = new Reply(200, r.path.matches(".*\\.jpe?g$") ? "image/jpeg" : "image/png", store.image(r.path));
                } else if (r.path.equals("/")) {
                    result = new Reply(200, "text/html; charset=utf-8", "<html><body>ok</body></html>".getBytes(StandardCharsets.UTF_8));
                } else {
                    result = new Reply(404, "application/json; charset=utf-8",
                            Json.write(Json.obj("code", 404, "message", "not found: " + r.path)).getBytes(StandardCharsets.UTF_8));
                }
            }
            System.out.println(r.method + " " + ex.getRequestHeaders().getFirst("Host") + r.path + " " + r.params.keySet());
            Reply reply = result instanceof Reply ? (Reply) result
                    : new Reply(200, "application/json; charset=utf-8", Json.write(result).getBytes(StandardCharsets.UTF_8));
            send(ex, reply);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, new Reply(500, "application/json; charset=utf-8",
                        Json.write(Json.obj("code", 500, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8)));
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    /** Routes ending in "/" take the rest of the path as an argument, e.g. /bigger/sso/update/10001. */
    private static Handler prefixRoute(String path) {
        int slash = path.lastIndexOf('/');
        return slash > 0 ? routes.get(path.substring(0, slash + 1)) : null;
    }

    private static void send(HttpExchange ex, Reply reply) throws Exception {
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
    }

    private static Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.authorization = ex.getRequestHeaders().getFirst("Authorization");
        form(r.params, ex.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (body.length == 0) {
            return r;
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data") || text.startsWith("--")) {
            multipart(r, body, text.substring(2, text.indexOf("\r\n")));
        } else if (type.contains("json") || text.trim().startsWith("{")) {
            Object json = Json.parse(text);
            if (json instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                    r.params.put(String.valueOf(e.getKey()), e.getValue() instanceof Map || e.getValue() instanceof List
                            ? Json.write(e.getValue()) : e.getValue());
                }
            }
        } else {
            form(r.params, text);
        }
        return r;
    }

    private static void form(Map<String, Object> params, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body by its boundary (read from the first line); file parts go to files. */
    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                r.files.put(name, content);
                r.fileNames.put(name, fileName);
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int k = head.indexOf(" " + key + "=\"");
        if (k < 0) {
            k = head.indexOf(";" + key + "=\"");
        }
        if (k < 0) {
            return null;
        }
        int from = k + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
