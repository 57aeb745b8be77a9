package net.ixlalor.launcher.quickpage.weatherassistant;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the weather service on 127.0.0.1, over HTTPS with a certificate made at start that
 * only {@link #clientContext()} trusts. It answers the launcher reminder request from its
 * coordinates and time: the real-feel range of the request's day and the day before follows the
 * latitude and the season, the UV index the noon sun's height, snow falls when the day stays below
 * freezing; a request without the key it was made with gets an error reply, and while
 * {@link #failing} is set it answers HTTP 503.
 */
public class WeatherServer {
    /**
     * Both lists get one entry per request, failing ones included, in arrival order. They are
     * copy-on-write because the server thread appends while the test thread reads.
     */
    public final List<String> queries = new CopyOnWriteArrayList<>();
    public final List<String> apiIds = new CopyOnWriteArrayList<>();
    public volatile boolean failing;

    private final String mApiKey;
    private final HttpsServer mServer;
    private final SSLContext mClientContext;

    public WeatherServer(String apiKey) throws Exception {
        mApiKey = apiKey;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X509V3CertificateGenerator cert = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=127.0.0.1");
        cert.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
        cert.setIssuerDN(name);
        cert.setSubjectDN(name);
        // The certificate is valid from a day before creation to a day after it. A server kept
        // running longer than that serves an expired certificate.
        cert.setNotBefore(new Date(System.currentTimeMillis() - 86_400_000L));
        cert.setNotAfter(new Date(System.currentTimeMillis() + 86_400_000L));
        cert.setPublicKey(keys.getPublic());
        cert.setSignatureAlgorithm("SHA256withRSA");
        cert.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        X509Certificate certificate = cert.generate(keys.getPrivate());

        // This password only guards the in-memory key store, but the same array must be passed to
        // kmf.init below.
        char[] password = "weather".toCharArray();
        KeyStore own = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty store; entries can't be set on a store that was never
        // loaded.
        own.load(null, null);
        own.setKeyEntry("server", keys.getPrivate(), password, new Certificate[]{certificate});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(own, password);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        // The client side trusts this one certificate and no system authorities, so it reaches
        // only this server.
        trusted.setCertificateEntry("server", certificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        mClientContext = SSLContext.getInstance("TLS");
        mClientContext.init(null, tmf.getTrustManagers(), null);

        // Port 0 lets the system pick a free port, which host() reports. Backlog 0 takes the
        // system default.
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The host the weather service setting takes. */
    public String host() {
        return "127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** A TLS context that trusts this server's certificate alone. */
    public SSLContext clientContext() {
        return mClientContext;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        queries.add(exchange.getRequestURI().getPath() + "?" + query);
        String apiId = exchange.getRequestHeaders().getFirst("x-api-id");
        // String.valueOf records a missing header as "null", so the list stays in step with
        // queries.
        apiIds.add(String.valueOf(apiId));
        // This is checked after recording, so requests answered with 503 are still counted.
        if (failing) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Each value is decoded only after the raw query is split, so an encoded '&' or '='
            // inside a value doesn't break the pair.
            params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        JSONObject reply;
        try {
            // The key is checked first, so a request with a wrong key gets the error reply without
            // its parameters being parsed. That reply is still sent with HTTP 200.
            reply = mApiKey.equals(apiId)
                    ? forecast(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lon")),
                            ZonedDateTime.parse(params.get("requestTime")))
                    : new JSONObject().put("error", "invalid_api_id")
                            .put("error_description", "unknown x-api-id");
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // The length is the UTF-8 byte count, not the character count.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JSONObject forecast(double lat, double lon, ZonedDateTime time) throws Exception {
        // Today and yesterday both start at midnight in the request's own zone. RealFeel lists
        // today first, then yesterday.
        ZonedDateTime today = time.toLocalDate().atStartOfDay(time.getZone());
        ZonedDateTime yesterday = today.minusDays(1);
        double meanToday = meanTemperature(lat, today);
        JSONArray realFeel = new JSONArray()
                .put(day(today, meanToday))
                .put(day(yesterday, meanTemperature(lat, yesterday)));
        JSONArray clothing = new JSONArray()
                .put(new JSONObject().put("Time", today.toString()).put("Value", clothingIndex(meanToday)))
                .put(new JSONObject().put("Time", yesterday.toString())
                        .put("Value", clothingIndex(meanTemperature(lat, yesterday))));
        return new JSONObject()
                .put("LocationKey", String.format(java.util.Locale.ROOT, "%.1f,%.1f", lat, lon))
                .put("LocalizedName", String.format(java.util.Locale.ROOT, "%.1f %.1f", lat, lon))
                .put("DateTime", time.toString())
                .put("AirQualityIndex", 20 + (int) Math.round(Math.abs(lon) / 4))
                .put("UVIndex", uvIndex(lat, today))
                .put("Rain", 0)
                .put("Snow", meanToday + 5 < 0 ? 1 : 0)
                .put("Ice", 0)
                .put("ContinuesRainDays", 0)
                .put("ContinuesSmogDays", 0)
                .put("DayIcon", 1)
                .put("RealFeelTemperature", realFeel)
                .put("ClothingIndex", clothing);
    }

    /** The sun's declination on that day, in degrees. */
    private static double declination(ZonedDateTime day) {
        // Zero near day 81 and peaking near day 172: sin(2π·91/365) ≈ 1, which gives ≈ 23.44.
        return 23.44 * Math.sin(2 * Math.PI * (day.getDayOfYear() - 81) / 365.0);
    }

    /** Warmer near the equator, warmer in the hemisphere's summer. */
    private static double meanTemperature(double lat, ZonedDateTime day) {
        // Season runs from +1 in the hemisphere's midsummer to −1 in its midwinter. signum flips
        // it for negative latitudes and makes it 0 on the equator.
        double season = Math.signum(lat) * declination(day) / 23.44;
        // At lat 48: 28 − 21.6 + 12 = 18.4 in midsummer and 28 − 21.6 − 12 = −5.6 in midwinter,
        // rounded to one decimal.
        return Math.round((28 - 0.45 * Math.abs(lat) + 0.25 * Math.abs(lat) * season) * 10) / 10.0;
    }

    private static JSONObject day(ZonedDateTime day, double mean) throws Exception {
        return new JSONObject().put("Time", day.toString()).put("Maximum", mean + 5).put("Minimum", mean - 5);
    }

    private static int clothingIndex(double mean) {
        // The int cast truncates toward zero and the result is clamped to 1..8. Mean 18.4 gives
        // 2.32, so 2; mean −5.6 gives 7; any mean above 25 gives 1.
        return Math.max(1, Math.min(8, (int) ((30 - mean) / 5)));
    }

    /** 12 with the noon sun overhead, less as it stands lower. */
    private static int uvIndex(double lat, ZonedDateTime day) {
        // The noon zenith angle is |lat − declination|. Lat 48 at declination 23.44 gives 24.56°,
        // cos 0.91, so UV 11. Past 90° the cosine turns negative and the index is held at 0.
        double zenith = Math.toRadians(Math.abs(lat - declination(day)));
        return (int) Math.max(0, Math.round(12 * Math.cos(zenith)));
    }
}
