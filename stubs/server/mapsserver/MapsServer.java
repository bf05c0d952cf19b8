/*
 * Loopback stand-in for Google's map web services, which can't be had: Places autocomplete
 * (model/PlacesAutoCompleteAdapter), Places details by the reference that autocomplete gave
 * (service/PlacesService.findLocation) and reverse geocoding by latlng
 * (utils/AsyncTaskReverseGeoCoding). It answers from the places of its data file (see places.csv
 * beside this file) and the request: the places whose names match the input, the place of the
 * reference, the address of the place nearest the point. Any key is taken.
 * The code's own addresses reach it through the test JVM's hosts file: maps.googleapis.com and
 * maps.google.com are ADDRESS, where TLS (a self-signed certificate for maps.googleapis.com, made
 * at start) listens on HTTPS_PORT and plain HTTP on HTTP_PORT; a client trusts it through
 * trustStore().
 */
package mapsserver;

import com.gallania.wififinder.appserver.AppServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import org.codehaus.jackson.map.ObjectMapper;

public class MapsServer implements HttpHandler {

    /** The loopback address that the hosts file gives maps.googleapis.com and maps.google.com. */
    public static final byte[] ADDRESS = {127, 0, 0, 2};
    /** The ports that the code's URLs name: https://maps.googleapis.com, http://maps.google.com. */
    public static final int HTTPS_PORT = 443;
    public static final int HTTP_PORT = 80;
    public static final String DEFAULT_PLACES = "stubs/server/mapsserver/places.csv";

    private static final String STORE_PASSWORD = "mapsserver";

    /** A place of the data file. */
    static class Place {
        String name;
        String number;
        String street;
        String city;
        String state;
        String stateCode;
        String zipCode;
        String country;
        double lat;
        double lng;
    }

    private final List<Place> places = new ArrayList<Place>();
    private final ObjectMapper mapper = new ObjectMapper();
    private final File workDir;
    private HttpServer httpServer;
    private HttpsServer httpsServer;

    /** Lines: name,number,street,city,state,state_code,zipcode,country,lat,lng; '#' starts a comment. */
    public MapsServer(File workDir, File placesFile) throws IOException {
        this.workDir = workDir;
        for (String line : Files.readAllLines(placesFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",", -1);
            if (f.length != 10) {
                throw new IOException("Bad place line in " + placesFile + ": " + line);
            }
            Place place = new Place();
            place.name = f[0];
            place.number = f[1];
            place.street = f[2];
            place.city = f[3];
            place.state = f[4];
            place.stateCode = f[5];
            place.zipCode = f[6];
            place.country = f[7];
            place.lat = Double.parseDouble(f[8]);
            place.lng = Double.parseDouble(f[9]);
            places.add(place);
        }
    }

    /** A trust store (PKCS12, password "mapsserver") holding the TLS listener's certificate. */
    public File trustStore() {
        return new File(workDir, "truststore.p12");
    }

    public void start() throws Exception {
        InetAddress address = InetAddress.getByAddress(ADDRESS);
        httpsServer = HttpsServer.create(new InetSocketAddress(address, HTTPS_PORT), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(makeTls()));
        httpServer = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 0);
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

    /** A self-signed certificate for maps.googleapis.com, made with the JDK's keytool. */
    private SSLContext makeTls() throws Exception {
        workDir.mkdirs();
        KeyStore keyStore = AppServer.makeKeyStore(new File(workDir, "mapsserver.p12"), "mapsserver", STORE_PASSWORD,
                "-dname", "CN=maps.googleapis.com", "-ext", "SAN=dns:maps.googleapis.com");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("mapsserver", keyStore.getCertificate("mapsserver"));
        try (OutputStream out = new FileOutputStream(trustStore())) {
            trust.store(out, STORE_PASSWORD.toCharArray());
        }
        return AppServer.serverTls(keyStore, STORE_PASSWORD);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = AppServer.parseForm(exchange.getRequestURI().getRawQuery());
            if (path.equals("/maps/api/place/autocomplete/json")) {
                sendJson(exchange, autocomplete(query));
            } else if (path.equals("/maps/api/place/details/json")) {
                sendJson(exchange, details(query));
            } else if (path.equals("/maps/api/geocode/json")) {
                sendJson(exchange, reverseGeocode(query));
            } else {
                AppServer.send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            AppServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The places of the country that components names (country:us), if any, with a word of the
     * name that starts with the input; each with its description and a reference to it.
     */
    private Map<String, Object> autocomplete(Map<String, String> query) {
        String input = query.get("input");
        if (input == null || input.trim().isEmpty()) {
            return status("INVALID_REQUEST");
        }
        String words = input.trim().toLowerCase(Locale.US);
        String components = query.get("components");
        String country = components != null && components.startsWith("country:") ? components.substring(8) : null;
        List<Map<String, Object>> predictions = new ArrayList<Map<String, Object>>();
        for (Place place : places) {
            String name = place.name.toLowerCase(Locale.US);
            if ((country == null || country.equalsIgnoreCase(place.country))
                    && (name.startsWith(words) || name.contains(" " + words))) {
                Map<String, Object> prediction = new LinkedHashMap<String, Object>();
                prediction.put("description", place.name + ", " + place.city + ", " + place.stateCode + ", " + place.country);
                prediction.put("reference", reference(place));
                predictions.add(prediction);
            }
        }
        Map<String, Object> answer = status(predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
        answer.put("predictions", predictions);
        return answer;
    }

    /** The location of the place that the reference names. */
    private Map<String, Object> details(Map<String, String> query) {
        String reference = query.get("reference");
        for (Place place : places) {
            if (reference(place).equals(reference)) {
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("geometry", geometry(place));
                Map<String, Object> answer = status("OK");
                answer.put("result", result);
                return answer;
            }
        }
        return status(reference == null ? "INVALID_REQUEST" : "NOT_FOUND");
    }

    /** The address of the place nearest the point latlng ("lat,lng"). */
    private Map<String, Object> reverseGeocode(Map<String, String> query) {
        String[] latLng = String.valueOf(query.get("latlng")).split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latLng[0]);
            lng = Double.parseDouble(latLng[1]);
        } catch (RuntimeException e) {
            return status("INVALID_REQUEST");
        }
        Place nearest = null;
        for (Place place : places) {
            if (nearest == null || distance(place, lat, lng) < distance(nearest, lat, lng)) {
                nearest = place;
            }
        }
        if (nearest == null) {
            return status("ZERO_RESULTS");
        }
        List<Map<String, Object>> components = new ArrayList<Map<String, Object>>();
        if (!nearest.number.isEmpty()) {
            components.add(component(nearest.number, nearest.number, "street_number"));
        }
        components.add(component(nearest.street, nearest.street, "route"));
        components.add(component(nearest.city, nearest.city, "locality", "political"));
        components.add(component(nearest.state, nearest.stateCode, "administrative_area_level_1", "political"));
        components.add(component(nearest.country, nearest.country, "country", "political"));
        components.add(component(nearest.zipCode, nearest.zipCode, "postal_code"));
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("address_components", components);
        result.put("formatted_address", formattedAddress(nearest));
        Map<String, Object> answer = status("OK");
        answer.put("results", List.of(result));
        return answer;
    }

    /** An opaque reference: the place's name, Base64 (URL alphabet). */
    private static String reference(Place place) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(place.name.getBytes(StandardCharsets.UTF_8));
    }

    private static String formattedAddress(Place place) {
        return (place.number.isEmpty() ? "" : place.number + " ") + place.street + ", " + place.city + ", "
                + place.stateCode + " " + place.zipCode + ", " + place.country;
    }

    private static Map<String, Object> geometry(Place place) {
        Map<String, Object> location = new LinkedHashMap<String, Object>();
        location.put("lat", place.lat);
        location.put("lng", place.lng);
        Map<String, Object> geometry = new LinkedHashMap<String, Object>();
        geometry.put("location", location);
        return geometry;
    }

    private static Map<String, Object> component(String longName, String shortName, String... types) {
        Map<String, Object> component = new LinkedHashMap<String, Object>();
        component.put("long_name", longName);
        component.put("short_name", shortName);
        component.put("types", List.of(types));
        return component;
    }

    /** Great-circle distance in metres. */
    private static double distance(Place place, double lat, double lng) {
        double dLat = Math.toRadians(place.lat - lat);
        double dLng = Math.toRadians(place.lng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(place.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", status);
        return answer;
    }

    private void sendJson(HttpExchange exchange, Map<String, Object> content) throws IOException {
        AppServer.send(exchange, 200, "application/json; charset=UTF-8", mapper.writeValueAsBytes(content));
    }

    /** Arguments: [places file]. Ports 443 and 80 need root. */
    public static void main(String[] args) throws Exception {
        MapsServer server = new MapsServer(new File(System.getProperty("java.io.tmpdir"), "wff-mapsserver"),
                new File(args.length > 0 ? args[0] : DEFAULT_PLACES));
        server.start();
        System.out.println("Map web services stand-in on https://127.0.0.2:" + HTTPS_PORT + " (maps.googleapis.com)"
                + " and http://127.0.0.2:" + HTTP_PORT + " (maps.google.com); trust store " + server.trustStore()
                + " (password " + STORE_PASSWORD + ")");
    }
}
