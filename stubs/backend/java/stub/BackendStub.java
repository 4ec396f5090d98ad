/*
 * Stand-in for the app's backend servers (the results, predictions, banner and subscription
 * APIs on the *.example hosts). An HTTPS server on 127.0.0.1:443, started once per JVM by the
 * first serve(dataDir) and never stopped; each serve call sets the data folder that answers from
 * then on. GET: 200 with the file at dataDir + URL path (whatever the host), 404 if there is none.
 * POST (any path) and GET of a path ending in /subscribe: one line "METHOD path?query body"
 * is appended to dataDir/recorded.txt and the answer is 200 {"status":"ok"}.
 * Its TLS key is the PKCS12 store named by javax.net.ssl.trustStore (password
 * javax.net.ssl.trustStorePassword), so the same self-signed certificate is served and trusted.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStub {

    private static HttpsServer server;
    private static volatile File dataDir;

    private BackendStub() {
    }

    public static synchronized void serve(File dir) {
        dataDir = dir;
        if (server != null) {
            return;
        }
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", BackendStub::handle);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("backend stub could not start on 127.0.0.1:443", e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            File dir = dataDir;
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (method.equals("POST") || (method.equals("GET") && path.endsWith("/subscribe"))) {
                String query = exchange.getRequestURI().getRawQuery();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String line = method + " " + exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query)
                        + (body.isEmpty() ? "" : " " + body.replaceAll("[\r\n]+", " ")) + "\n";
                synchronized (BackendStub.class) {
                    Files.writeString(new File(dir, "recorded.txt").toPath(), line, StandardCharsets.UTF_8,
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                send(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(dir, path).getCanonicalFile();
            boolean inside = file.toPath().startsWith(dir.getCanonicalFile().toPath());
            if (!method.equals("GET") || !inside || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".jpg")) return "image/jpeg";
        return "application/json";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
