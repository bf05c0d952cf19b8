/*
 * Loopback stand-in for the app's own servers, which can't be had: sign-in (CDM login), device
 * registration and management, subscribed services, general settings, Wi-Fi data usage, push
 * registration, speed test, the connectivity probe and the upgrade page, where nothing is sold
 * (assets server_url.conf and url.conf point here), and the licence answer of the session upload,
 * which always refuses. It answers from the request and the accounts, sessions and devices it
 * holds, in the formats the app reads: response headers for sign-in, zip archives of .jsn files
 * for the rest.
 * Sign-in is a plain stand-in: accounts are name and password pairs added with addAccount.
 * Plain HTTP listens on HTTP_PORT, TLS (a self-signed certificate made at start) on HTTPS_PORT,
 * for the requests that the app sends over HttpsURLConnection; a client trusts it through
 * trustStore().
 */
package com.gallania.wififinder.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.codehaus.jackson.map.ObjectMapper;

public class AppServer implements HttpHandler {

    public static final int HTTP_PORT = 18461;
    public static final int HTTPS_PORT = 18462;
    /** The probe's body: open internet (the app's Constants.HOST_RESPONSE). */
    public static final String PROBE_BODY = "WFF internet available";
    /** How long a sign-in session lasts, sent as _expiryTime. */
    public static final long SESSION_LIFETIME = 30L * 24 * 60 * 60 * 1000;

    private static final String STORE_PASSWORD = "appserver";

    /** A device registered to an account, with its Wi-Fi usage by month (yyyyMM: down, up). */
    public static class Device {
        public String label;
        public final String macId;
        public boolean expired;
        public final Map<String, long[]> usage = new TreeMap<String, long[]>();

        Device(String label, String macId) {
            this.label = label;
            this.macId = macId;
        }

        public void addUsage(String month, long downBytes, long upBytes) {
            long[] bytes = usage.get(month);
            if (bytes == null) {
                usage.put(month, new long[] {downBytes, upBytes});
            } else {
                bytes[0] += downBytes;
                bytes[1] += upBytes;
            }
        }
    }

    public static class Account {
        public final String username;
        public String password;
        public boolean internetService = true;
        public boolean eligibleForWifi = true;
        public boolean deviceRegistration = true;
        public final Map<String, Device> devices = new LinkedHashMap<String, Device>();

        Account(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public Device addDevice(String label, String macId) {
            Device device = new Device(label, macId);
            devices.put(macId.toLowerCase(Locale.US), device);
            return device;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** Push tokens by device (_esn). */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<String, String>();
    public final List<Map<String, Object>> speedTestResults = new ArrayList<Map<String, Object>>();
    /** The push sender id that the app registers with (header GCMSenderID). */
    public final String pushSenderId = Long.toString(100000000L + new SecureRandom().nextInt(900000000));
    /** The general settings served as settings/generalSettings.jsn. */
    public final Map<String, Object> generalSettings = new LinkedHashMap<String, Object>();
    /** The speed test settings; "durationBetweenTests" (minutes) spaces the tests out. */
    public final Map<String, Object> speedTestSettings = new LinkedHashMap<String, Object>();

    private final ObjectMapper mapper = new ObjectMapper();
    private final File workDir;
    private HttpServer httpServer;
    private HttpsServer httpsServer;
    private byte[] certificatePem;

    public AppServer(File workDir) {
        this.workDir = workDir;
        Map<String, Object> apiKeys = new LinkedHashMap<String, Object>();
        apiKeys.put("gmapPlacesAutoSearch", "");
        generalSettings.put("apiKeySettings", apiKeys);
        Map<String, Object> rating = new LinkedHashMap<String, Object>();
        rating.put("triggerPoints", List.of(trigger("HSVisit", 1), trigger("DataUsage", 2), trigger("RequestHotspot", 3)));
        rating.put("ratingPopupThresholds", List.of(10, 20, 30));
        rating.put("ratingCounterPauseInterval", 1440);
        rating.put("shouldResetCounterOnUpgrade", true);
        rating.put("initialDelay", 60);
        generalSettings.put("appRatingConfig", rating);
        generalSettings.put("searchIndexKeyword", "wifi hotspot");
        speedTestSettings.put("URL", "http://127.0.0.1:" + HTTP_PORT + "/speedtest/file?size=1048576");
        speedTestSettings.put("totalConnections", 2);
        speedTestSettings.put("testMaxDuration", 30000);
        speedTestSettings.put("pollTimer", 500);
        speedTestSettings.put("bufferSize", 51200);
        speedTestSettings.put("threshold", 512000);
        speedTestSettings.put("SSID", List.of("*"));
        speedTestSettings.put("maxRetryCount", 2);
        speedTestSettings.put("durationBetweenTests", 1440);
        speedTestSettings.put("retryDelay", 10000);
        speedTestSettings.put("initialDelay", 0);
    }

    private static Map<String, Object> trigger(String name, int value) {
        Map<String, Object> point = new LinkedHashMap<String, Object>();
        point.put("triggerName", name);
        point.put("triggerValue", value);
        return point;
    }

    public Account addAccount(String username, String password) {
        Account account = new Account(username, password);
        accounts.put(username.toLowerCase(Locale.US), account);
        return account;
    }

    public Account account(String username) {
        return username == null ? null : accounts.get(username.toLowerCase(Locale.US));
    }

    /** A trust store (PKCS12, password "appserver") holding the TLS listener's certificate. */
    public File trustStore() {
        return new File(workDir, "truststore.p12");
    }

    /**
     * The ports are fixed (the app's assets name them): while another run on this machine holds
     * them, start waits for them, a minute at most.
     */
    public void start() throws Exception {
        SSLContext tls = makeTls();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        for (int attempt = 1; ; attempt++) {
            try {
                httpServer = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
                httpsServer = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
                break;
            } catch (BindException busy) {
                if (httpServer != null) {
                    httpServer.stop(0);
                    httpServer = null;
                }
                if (attempt == 240) {
                    throw busy;
                }
                Thread.sleep(250);
            }
        }
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {httpServer, httpsServer}) {
            server.createContext("/", this);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    public void stop() {
        httpServer.stop(0);
        httpsServer.stop(0);
    }

    /** A self-signed certificate for 127.0.0.1, made with the JDK's keytool. */
    private SSLContext makeTls() throws Exception {
        workDir.mkdirs();
        KeyStore keyStore = makeKeyStore(new File(workDir, "appserver.p12"), "appserver", STORE_PASSWORD,
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-ext", "BC:c=ca:true");
        Certificate certificate = keyStore.getCertificate("appserver");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("appserver", certificate);
        try (OutputStream out = new FileOutputStream(trustStore())) {
            trust.store(out, STORE_PASSWORD.toCharArray());
        }
        certificatePem = ("-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(certificate.getEncoded())
                + "\n-----END CERTIFICATE-----\n").getBytes(StandardCharsets.US_ASCII);
        return serverTls(keyStore, STORE_PASSWORD);
    }

    /**
     * A PKCS12 key store at keyStoreFile with a new RSA key and its self-signed certificate under
     * alias, made with the JDK's keytool; names are keytool's -dname and -ext options. The loopback
     * stand-ins make their certificates with it.
     */
    public static KeyStore makeKeyStore(File keyStoreFile, String alias, String password, String... names)
            throws Exception {
        keyStoreFile.delete();
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", alias,
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-storetype", "PKCS12",
                "-keystore", keyStoreFile.getPath(), "-storepass", password, "-keypass", password));
        command.addAll(Arrays.asList(names));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password.toCharArray());
        }
        return keyStore;
    }

    /** A server's TLS with the key of keyStore. */
    public static SSLContext serverTls(KeyStore keyStore, String password) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals("/probe")) {
                send(exchange, 200, "text/plain", PROBE_BODY.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/cdm/login")) {
                login(exchange, query);
            } else if (path.equals("/device/registration")) {
                sendZip(exchange, "data.jsn", registerDevice(exchange, query, body));
            } else if (path.equals("/wifi/devices")) {
                sendZip(exchange, "data.jsn", listDevices(exchange, query));
            } else if (path.equals("/wifi/usage")) {
                sendZip(exchange, "data.jsn", dataUsage(exchange, query));
            } else if (path.equals("/services")) {
                sendZip(exchange, "currentServices.jsn", services(exchange, query));
            } else if (path.equals("/settings")) {
                sendZip(exchange, "generalSettings.jsn", generalSettings);
            } else if (path.equals("/push/registration")) {
                registerPush(exchange, body);
            } else if (path.equals("/speedtest/config")) {
                sendZip(exchange, "data.jsn", speedTestConfig(exchange));
            } else if (path.equals("/speedtest/result")) {
                speedTestResult(exchange, body);
            } else if (path.equals("/upgrade")) {
                // The upgrade page (BUY_FLOW_URL): billing can't be had, so nothing is sold.
                send(exchange, 200, "text/html", ("<html><body><h1>Upgrade</h1><p>No plan can be bought here:"
                        + " payments are not taken.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/access")) {
                // The licence answer of the session upload (GPAccessClient): never licensed.
                send(exchange, 403, "text/plain", new byte[0]);
            } else if (path.equals("/speedtest/file")) {
                String size = query.get("size");
                send(exchange, 200, "application/octet-stream", new byte[size == null ? 0 : Integer.parseInt(size)]);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * Headers _responseCode/_errormsg; on success also Wayfarer (the session) and _expiryTime,
     * with the server's CA certificate as the body.
     */
    private void login(HttpExchange exchange, Map<String, String> query) throws IOException {
        Account account = authenticate(exchange, query);
        if (account == null) {
            exchange.getResponseHeaders().add("_responseCode", "E3001");
            exchange.getResponseHeaders().add("_errormsg", "Credentials rejected");
            send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, account.username);
        exchange.getResponseHeaders().add("_responseCode", "s0000");
        exchange.getResponseHeaders().add("_errormsg", "Success");
        exchange.getResponseHeaders().add("Wayfarer", session);
        exchange.getResponseHeaders().add("_expiryTime", Long.toString(SESSION_LIFETIME));
        send(exchange, 200, "application/octet-stream", certificatePem);
    }

    /** _action add, edit, renew or remove; the body names the device (label, macId). */
    private Map<String, Object> registerDevice(HttpExchange exchange, Map<String, String> query, byte[] body)
            throws IOException {
        Account account = authenticate(exchange, query);
        if (account == null) {
            return status("E3001", "Credentials rejected");
        }
        if (!account.deviceRegistration) {
            return status("E1000", "Device registration is not available for this account");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> request = mapper.readValue(body, Map.class);
        String label = String.valueOf(request.get("label"));
        String macId = String.valueOf(request.get("macId"));
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("_action"));
        Device device = account.devices.get(macId.toLowerCase(Locale.US));
        if (action.equals("add")) {
            if (device == null) {
                account.addDevice(label, macId);
            } else {
                device.label = label;
                device.expired = false;
            }
        } else if (device == null) {
            return status("E2001", "Device " + macId + " is not registered");
        } else if (action.equals("edit")) {
            device.label = label;
        } else if (action.equals("renew")) {
            device.expired = false;
        } else if (action.equals("remove")) {
            account.devices.remove(macId.toLowerCase(Locale.US));
        } else {
            return status("E2002", "Unknown action " + action);
        }
        Map<String, Object> answer = status("S0000", "Device " + action + " done");
        answer.put("messageNearHotSpot", "Your device " + label + " can use WiFi hotspots with your account.");
        return answer;
    }

    private Map<String, Object> listDevices(HttpExchange exchange, Map<String, String> query) {
        Account account = authenticate(exchange, query);
        if (account == null) {
            return status("E3001", "Credentials rejected");
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Device device : account.devices.values()) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("deviceName", device.label);
            entry.put("macId", device.macId);
            entry.put("isExpired", device.expired);
            list.add(entry);
        }
        Map<String, Object> answer = status("S0000", "Success");
        answer.put("deviceList", list);
        return answer;
    }

    /**
     * Monthly totals of the account and of each device; the current month is always listed, and
     * each device lists the months of the totals, at zero where it had no usage.
     */
    private Map<String, Object> dataUsage(HttpExchange exchange, Map<String, String> query) {
        Account account = authenticate(exchange, query);
        if (account == null) {
            return status("E3001", "Credentials rejected");
        }
        Map<String, long[]> totals = new TreeMap<String, long[]>();
        totals.put(new SimpleDateFormat("yyyyMM", Locale.US).format(new Date()), new long[2]);
        long userDown = 0;
        long userUp = 0;
        for (Device device : account.devices.values()) {
            for (Map.Entry<String, long[]> month : device.usage.entrySet()) {
                long[] bytes = month.getValue();
                long[] total = totals.get(month.getKey());
                if (total == null) {
                    totals.put(month.getKey(), total = new long[2]);
                }
                total[0] += bytes[0];
                total[1] += bytes[1];
                userDown += bytes[0];
                userUp += bytes[1];
            }
        }
        List<Map<String, Object>> devices = new ArrayList<Map<String, Object>>();
        for (Device device : account.devices.values()) {
            List<Map<String, Object>> months = new ArrayList<Map<String, Object>>();
            for (String month : totals.keySet()) {
                long[] bytes = device.usage.getOrDefault(month, new long[2]);
                Map<String, Object> entry = new LinkedHashMap<String, Object>();
                entry.put("date", month);
                entry.put("downBytes", bytes[0]);
                entry.put("upBytes", bytes[1]);
                entry.put("totalBytes", bytes[0] + bytes[1]);
                months.add(entry);
            }
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("deviceName", device.label);
            entry.put("macId", device.macId);
            entry.put("monthlyWiFiUsage", months);
            devices.add(entry);
        }
        List<Map<String, Object>> totalList = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, long[]> month : totals.entrySet()) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("date", month.getKey());
            entry.put("totalDownBytes", month.getValue()[0]);
            entry.put("totalUpBytes", month.getValue()[1]);
            entry.put("totalBytes", month.getValue()[0] + month.getValue()[1]);
            totalList.add(entry);
        }
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("user", account.username);
        user.put("role", "primary");
        user.put("userDownBytes", userDown);
        user.put("userUpBytes", userUp);
        user.put("userTotalBytes", userDown + userUp);
        user.put("deviceLevelWiFiUsage", devices);
        String session = UUID.randomUUID().toString();
        sessions.put(session, account.username);
        Map<String, Object> answer = status("S0000", "Success");
        answer.put("nnusession", session);
        answer.put("user", query.get("_username"));
        answer.put("role", "primary");
        answer.put("totalWiFiUsage", totalList);
        answer.put("userLevelWiFiUsage", List.of(user));
        return answer;
    }

    /** Needs the session (header _sessionID) that sign-in gave this user. */
    private Map<String, Object> services(HttpExchange exchange, Map<String, String> query) {
        String session = exchange.getRequestHeaders().getFirst("_sessionID");
        String owner = session == null ? null : sessions.get(session);
        Account account = account(query.get("_username"));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        if (account == null || owner == null || !owner.equalsIgnoreCase(account.username)) {
            answer.put("status", "E3002");
            return answer;
        }
        Map<String, Object> internet = new LinkedHashMap<String, Object>();
        internet.put("servicename", "internet");
        internet.put("serviceAvailable", account.internetService);
        internet.put("isEligibleForWifi", account.eligibleForWifi);
        answer.put("status", "s0000");
        answer.put("availableservices", List.of(internet));
        return answer;
    }

    /** Form fields _token and _os; answers the sender id in header GCMSenderID. */
    private void registerPush(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        String token = form.get("_token");
        String device = exchange.getRequestHeaders().getFirst("_esn");
        if (token == null || token.isEmpty() || device == null) {
            send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        pushTokens.put(device, token);
        exchange.getResponseHeaders().add("GCMSenderID", pushSenderId);
        send(exchange, 200, "text/plain", new byte[0]);
    }

    /** The test is due once durationBetweenTests minutes have passed since lastExecutionTime. */
    private Map<String, Object> speedTestConfig(HttpExchange exchange) {
        String last = exchange.getRequestHeaders().getFirst("lastExecutionTime");
        long lastRun = last == null ? 0 : Long.parseLong(last.trim());
        long spacing = ((Number) speedTestSettings.get("durationBetweenTests")).longValue() * 60000L;
        Map<String, Object> answer = status("S0000", "Success");
        answer.put("speedTestEnabled", System.currentTimeMillis() - lastRun >= spacing);
        answer.putAll(speedTestSettings);
        return answer;
    }

    private void speedTestResult(HttpExchange exchange, byte[] body) throws IOException {
        @SuppressWarnings("unchecked")
        Map<String, Object> result = mapper.readValue(body, Map.class);
        synchronized (speedTestResults) {
            speedTestResults.add(result);
        }
        send(exchange, 200, "text/plain", new byte[0]);
    }

    /**
     * The account named by _username whose password, the pieces _pwd, _pwd1 … decrypted, matches;
     * the key is made from the headers _esn, _mdn and user-agent as the app makes it.
     */
    private Account authenticate(HttpExchange exchange, Map<String, String> query) {
        Account account = account(query.get("_username"));
        if (account == null || query.get("_pwd") == null) {
            return null;
        }
        String key = exchange.getRequestHeaders().getFirst("_esn") + exchange.getRequestHeaders().getFirst("_mdn")
                + exchange.getRequestHeaders().getFirst("user-agent");
        if (key.length() < 32) {
            key += key;
        }
        key = key.substring(0, 32);
        StringBuilder password = new StringBuilder();
        try {
            for (int i = 0; query.containsKey(i == 0 ? "_pwd" : "_pwd" + i); i++) {
                password.append(decrypt(key, query.get(i == 0 ? "_pwd" : "_pwd" + i)));
            }
        } catch (Exception e) {
            return null;
        }
        return password.toString().equals(account.password) ? account : null;
    }

    private static String decrypt(String key, String piece) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes, 0, 16));
        return new String(cipher.doFinal(Base64.getDecoder().decode(piece)), StandardCharsets.UTF_8);
    }

    private static Map<String, Object> status(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("statusCode", code);
        answer.put("statusMsg", message);
        return answer;
    }

    /** The name=value pairs of a form or query, decoded (the loopback stand-ins share it). */
    public static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    private void sendZip(HttpExchange exchange, String name, Map<String, Object> content) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(mapper.writeValueAsBytes(content));
            zip.closeEntry();
        }
        send(exchange, 200, "application/zip", zipped.toByteArray());
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Starts the server; each argument "name:password" adds an account. */
    public static void main(String[] args) throws Exception {
        AppServer server = new AppServer(new File(System.getProperty("java.io.tmpdir"), "wff-appserver"));
        for (String arg : args) {
            int colon = arg.indexOf(':');
            server.addAccount(arg.substring(0, colon), arg.substring(colon + 1));
        }
        server.start();
        System.out.println("App server on http://127.0.0.1:" + HTTP_PORT + " and https://127.0.0.1:" + HTTPS_PORT
                + "; trust store " + server.trustStore() + " (password " + STORE_PASSWORD + ")");
    }
}
