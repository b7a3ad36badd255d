/*
 * Stand-in for the login server, a sign-in service that can't be had here. The tests and the
 * example start it in-process on 127.0.0.1, ports 443 and 8443, where the hosts file in surefire's
 * argLine sends login.sdk.example and login-ext.sdk.example; its key store is the one the build
 * makes and the tests trust. It serves the login config, answers the login page with a redirect to
 * the caller's redirect_uri plus a new code, records error reports, and can refuse the main host
 * or both hosts.
 */
package loginserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LoginServer {
    /** The config's status and login URL; an empty URL makes the SDK build its own. */
    public volatile String status = "up";
    public volatile String loginUrl = "";
    public volatile boolean refuseMain;
    public volatile boolean refuseAll;
    /** The decoded query of each error report. */
    public final List<String> errorReports = new CopyOnWriteArrayList<String>();
    private final List<HttpsServer> servers = new ArrayList<HttpsServer>();

    public LoginServer start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        for (int port : new int[] {443, 8443}) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", this::handle);
            server.start();
            servers.add(server);
        }
        return this;
    }

    public void stop() {
        for (HttpsServer server : servers) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (refuseAll || (refuseMain && host.startsWith("login.sdk.example"))) {
            reply(exchange, 503, "");
        } else if (path.equals("/resource/game_center2.htm")) {
            reply(exchange, 200, "{\"status\":\"" + status + "\",\"login_and_register_url\":\"" + loginUrl + "\"}");
        } else if (path.equals("/oauth2/authorize.do") && query.containsKey("redirect_uri")) {
            String redirect = query.get("redirect_uri");
            String code = UUID.randomUUID().toString().replace("-", "");
            exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
            reply(exchange, 302, "");
        } else if (path.equals("/oauth2/authorize.do")) {
            reply(exchange, 200, "<html><body>redirect_uri is missing</body></html>");
        } else if (path.equals("/sdk/error_report.do")) {
            errorReports.add(query.toString());
            reply(exchange, 200, "{}");
        } else {
            reply(exchange, 404, "");
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
