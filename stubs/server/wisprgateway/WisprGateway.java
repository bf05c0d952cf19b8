/*
 * Loopback stand-in for the WISPr gateway of Boingo hotspots (the sign-in service that the app's
 * wispr/WISPrConnectorService talks to at http://alive.boingo.com), which can't be had: not a
 * rebuilt gateway, just enough for the app's code to run. Until a client (by its address) signs
 * in, GET on the HTTP port answers a page carrying the WISPr redirect (WISPAccessGatewayParam,
 * Redirect) whose LoginURL is this gateway's TLS listener; POST /login there (WISPrVersion,
 * UserName, Password) checks the name and password against the accounts added with addAccount and
 * answers the WISPr authentication reply, response code 50 (login succeeded) or 100 (rejected).
 * After a success, GET answers a plain page: the client reaches the Internet.
 * The test JVMs reach it through src/test/resources/hosts (alive.boingo.com is 127.0.0.3), on the
 * ports that the URLs name: 80 for HTTP, 443 for TLS (a self-signed certificate made at start,
 * certificate() for a client's trust).
 */
package wisprgateway;

import com.gallania.wififinder.appserver.AppServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public class WisprGateway implements HttpHandler {

    public static final String ADDRESS = "127.0.0.3";
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    public static final String LOGIN_URL = "https://" + ADDRESS + "/login";

    private static final String STORE_PASSWORD = "wisprgateway";
    // WISPr message types and response codes
    private static final int MESSAGE_REDIRECT = 100;
    private static final int MESSAGE_AUTHENTICATION_REPLY = 120;
    private static final int CODE_NO_ERROR = 0;
    private static final int CODE_LOGIN_SUCCEEDED = 50;
    private static final int CODE_LOGIN_FAILED = 100;

    /** Passwords by user name, the name as clients send it (with its roaming prefix). */
    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    /** The addresses of the clients that have signed in. */
    private final Set<InetAddress> signedIn = ConcurrentHashMap.newKeySet();
    private final File workDir;
    private HttpServer httpServer;
    private HttpsServer httpsServer;
    private Certificate certificate;

    public WisprGateway(File workDir) {
        this.workDir = workDir;
    }

    public void addAccount(String username, String password) {
        accounts.put(username, password);
    }

    /** The TLS listener's certificate, for a client's trust store. */
    public Certificate certificate() {
        return certificate;
    }

    public void start() throws Exception {
        InetAddress address = InetAddress.getByName(ADDRESS);
        httpServer = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 0);
        httpsServer = HttpsServer.create(new InetSocketAddress(address, HTTPS_PORT), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(makeTls()));
        for (HttpServer server : new HttpServer[] {httpServer, httpsServer}) {
            server.createContext("/", this);
            server.start();
        }
    }

    public void stop() {
        httpServer.stop(0);
        httpsServer.stop(0);
    }

    /** A self-signed certificate for ADDRESS, made with the JDK's keytool. */
    private SSLContext makeTls() throws Exception {
        workDir.mkdirs();
        KeyStore keyStore = AppServer.makeKeyStore(new File(workDir, "wisprgateway.p12"), "wisprgateway", STORE_PASSWORD,
                "-dname", "CN=" + ADDRESS, "-ext", "SAN=ip:" + ADDRESS);
        certificate = keyStore.getCertificate("wisprgateway");
        return AppServer.serverTls(keyStore, STORE_PASSWORD);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            InetAddress client = exchange.getRemoteAddress().getAddress();
            if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals("/login")) {
                login(exchange, client);
            } else if (signedIn.contains(client)) {
                send(exchange, "<html><body>You are connected.</body></html>");
            } else {
                Map<String, Object> redirect = new LinkedHashMap<String, Object>();
                redirect.put("MessageType", MESSAGE_REDIRECT);
                redirect.put("ResponseCode", CODE_NO_ERROR);
                redirect.put("AccessProcedure", "1.0");
                redirect.put("LoginURL", LOGIN_URL);
                send(exchange, "<html><body>Sign in to use this hotspot.<!--" + wispr("Redirect", redirect)
                        + "--></body></html>");
            }
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange, InetAddress client) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String password = form.get("UserName") == null ? null : accounts.get(form.get("UserName"));
        boolean success = password != null && password.equals(form.get("Password"));
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("MessageType", MESSAGE_AUTHENTICATION_REPLY);
        reply.put("ResponseCode", success ? CODE_LOGIN_SUCCEEDED : CODE_LOGIN_FAILED);
        reply.put("ReplyMessage", success ? "Login succeeded" : "Invalid username or password");
        if (success) {
            signedIn.add(client);
        }
        send(exchange, "<html><body><!--" + wispr("AuthenticationReply", reply) + "--></body></html>");
    }

    /** A WISPAccessGatewayParam message holding one element of these fields. */
    private static String wispr(String message, Map<String, Object> fields) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WISPAccessGatewayParam"
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xsi:noNamespaceSchemaLocation=\"http://www.wballiance.net/wispr_2_0.xsd\">\n<" + message + ">\n");
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            xml.append('<').append(field.getKey()).append('>').append(field.getValue())
                    .append("</").append(field.getKey()).append(">\n");
        }
        return xml.append("</").append(message).append(">\n</WISPAccessGatewayParam>\n").toString();
    }

    private static void send(HttpExchange exchange, String page) throws IOException {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Starts the gateway (binding ports 80 and 443); each argument "name:password" adds an account. */
    public static void main(String[] args) throws Exception {
        WisprGateway gateway = new WisprGateway(new File(System.getProperty("java.io.tmpdir"), "wff-wisprgateway"));
        for (String arg : args) {
            int colon = arg.indexOf(':');
            gateway.addAccount(arg.substring(0, colon), arg.substring(colon + 1));
        }
        gateway.start();
        System.out.println("WISPr gateway on http://" + ADDRESS + ":" + HTTP_PORT + ", login " + LOGIN_URL);
    }
}
