/*
 * Stand-in for the app's ad configuration server (adconfig.example/addmob_admin/api.php).
 * Serves HTTPS on 127.0.0.1:443. A form POST with package_name gets that app's config object
 * from the JSON file (package name -> config); anything else gets a plain-text error.
 */
package adconfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;

public final class AdConfigServer {
    private final HttpsServer server;

    private AdConfigServer(HttpsServer server) { this.server = server; }

    public static AdConfigServer start(File configJson, File keyStore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) { ks.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/addmob_admin/api.php", ex -> handle(ex, configJson));
        s.start();
        return new AdConfigServer(s);
    }

    public void stop() { server.stop(0); }

    private static void handle(HttpExchange ex, File configJson) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) { reply(ex, 405, "text/plain", "POST only"); return; }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String pkg = null;
            for (String pair : body.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                if (k.equals("package_name")) pkg = URLDecoder.decode(i < 0 ? "" : pair.substring(i + 1), "UTF-8");
            }
            if (pkg == null || pkg.isEmpty()) { reply(ex, 400, "text/plain", "missing package_name"); return; }
            JSONObject all = new JSONObject(new String(Files.readAllBytes(configJson.toPath()), StandardCharsets.UTF_8));
            if (!all.has(pkg)) { reply(ex, 404, "text/plain", "unknown package"); return; }
            reply(ex, 200, "application/json", all.getJSONObject(pkg).toString());
        } catch (Exception e) {
            reply(ex, 500, "text/plain", "server error");
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }
}
