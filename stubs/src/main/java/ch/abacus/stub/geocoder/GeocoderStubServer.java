// Stands in for the reverse geocoder the app asks for the address of the device's position
// (https://geo-api.example/reverse/v1/{latitude}/{longitude}), which can't be had here.
package ch.abacus.stub.geocoder;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers in Nominatim's JSON. A small working replacement: an HTTPS server on loopback port 443
 * that answers with the nearest address of a small table it holds. The run's hosts file points geo-api.example
 * at 127.0.0.1; the server's self-signed certificate is for that name, and this JVM is made to
 * trust it (javax.net.ssl trust store properties, keeping the certificates of the store set before).
 * Requests without a bearer token are refused with 401.
 */
public final class GeocoderStubServer {

    public static final String HOST = "geo-api.example";
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** name, street, house number, postcode, city, latitude, longitude */
    private static final String[][] ADDRESSES = {
            {"Hauptbahnhof", "Bahnhofplatz", "1", "8001", "Zürich", "47.3779", "8.5403"},
            {"Bundeshaus", "Bundesplatz", "3", "3005", "Bern", "46.9466", "7.4440"},
            {"Rathaus", "Marktplatz", "9", "4001", "Basel", "47.5581", "7.5878"},
            {"Kapellbrücke", "Kapellplatz", "1", "6004", "Luzern", "47.0517", "8.3075"},
            {"Kathedrale", "Klosterhof", "6", "9000", "St. Gallen", "47.4233", "9.3772"},
    };

    private static KeyStore keyStore;
    private static File trustStoreFile;

    private GeocoderStubServer() {
    }

    /**
     * Starts the server once per JVM, and (again on each call) makes this JVM trust it.
     */
    public static synchronized void start() throws Exception {
        if (keyStore == null) {
            File dir = new File(System.getProperty("java.io.tmpdir"), "abaorder-geocoder-" + System.nanoTime());
            dir.mkdirs();
            File keyStoreFile = new File(dir, "server.p12");
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "3650",
                    "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStoreFile)) {
                keys.load(in, PASSWORD);
            }
            initJdkTls();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
            keyManagers.init(keys, PASSWORD);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers.getKeyManagers(), null, null);

            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            server.createContext("/reverse/v1/", exchange -> {
                try {
                    handle(exchange);
                } finally {
                    exchange.close();
                }
            });
            server.start();
            keyStore = keys;
            trustStoreFile = new File(dir, "trust.p12");
        }
        trust();
    }

    /**
     * Points the JVM's trust store at one holding this server's certificate and those of the trust
     * store set before (another stand-in's), unless it already is.
     */
    private static void trust() throws Exception {
        String current = System.getProperty("javax.net.ssl.trustStore");
        if (trustStoreFile.getPath().equals(current)) {
            return;
        }
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        if (current != null) {
            KeyStore before = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", KeyStore.getDefaultType()));
            String password = System.getProperty("javax.net.ssl.trustStorePassword");
            try (InputStream in = new FileInputStream(current)) {
                before.load(in, password == null ? null : password.toCharArray());
            }
            for (String alias : Collections.list(before.aliases())) {
                trustStore.setCertificateEntry(alias, before.getCertificate(alias));
            }
        }
        trustStore.setCertificateEntry("abaorder-geocoder", keyStore.getCertificate("server"));
        try (OutputStream out = new FileOutputStream(trustStoreFile)) {
            trustStore.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * Robolectric puts its Conscrypt provider first, whose EC parameters refuse the curves the
     * JDK's TLS tables are built with once per JVM; so they are built here without it.
     */
    private static void initJdkTls() throws Exception {
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try {
            SSLContext jdkTls = SSLContext.getInstance("TLS", "SunJSSE");
            jdkTls.init(null, null, null);
            jdkTls.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
    }

    /** GET /reverse/v1/{latitude}/{longitude}: the nearest address of the table. */
    private static void handle(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String[] coordinates = exchange.getRequestURI().getPath().substring("/reverse/v1/".length()).split("/");
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == 7) {
            send(exchange, 401, Collections.singletonMap("error", "bearer token required"));
            return;
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(coordinates[0]);
            longitude = Double.parseDouble(coordinates[1]);
        } catch (RuntimeException e) {
            send(exchange, 400, Collections.singletonMap("error", "latitude/longitude expected"));
            return;
        }
        String[] nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (String[] address : ADDRESSES) {
            double dLatitude = Double.parseDouble(address[5]) - latitude;
            double dLongitude = (Double.parseDouble(address[6]) - longitude) * Math.cos(Math.toRadians(latitude));
            double distance = dLatitude * dLatitude + dLongitude * dLongitude;
            if (distance < nearestDistance) {
                nearest = address;
                nearestDistance = distance;
            }
        }
        Map<String, String> address = new LinkedHashMap<>();
        address.put("name", nearest[0]);
        address.put("road", nearest[1]);
        address.put("house_number", nearest[2]);
        address.put("postcode", nearest[3]);
        address.put("city", nearest[4]);
        address.put("country", "Schweiz");
        address.put("country_code", "ch");
        Map<String, Object> result = new HashMap<>();
        result.put("lat", Double.parseDouble(nearest[5]));
        result.put("lon", Double.parseDouble(nearest[6]));
        result.put("address", address);
        send(exchange, 200, result);
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
