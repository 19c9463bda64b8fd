/*
 * Stand-in for the membership sign-in server, a service that can't be had here: an
 * HTTPS server on this machine that answers the calls of com.cydara.bbcmembership at their paths
 * (with or without the "/frontend" prefix, which the React Native module's raw calls leave out),
 * reading the fields that the library sends and answering with the fields that it reads. It keeps
 * its state: devices and their access tokens, users and sessions, so that a user who registered
 * can log in and a wrong password can't. Credentials come AES-encrypted with the device's access
 * token as the library encrypts them. No mail is sent: a new user can log in at once, and a
 * password reset is only taken note of. Its certificate is self-signed, made at start by the
 * JDK's keytool; pin() gives its pin for AppConfig's setting (README.md).
 */
package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SignInServer {
    // Error codes: those that the library tells apart, and two of the stand-in's own.
    static final String DEVICE_UNKNOWN = "A_00000001";
    static final String BAD_DECRYPT = "A_00000032";
    static final String USER_TOKEN_NOT_MATCHED = "A_10102002";
    static final String NOT_REGISTERED = "A_10001001";
    static final String ALREADY_REGISTERED = "A_10000007";
    static final String FIELD_MISSING = "A_10000001";
    static final String WRONG_PASSWORD = "A_10001003";
    static final String NOT_SIGNED_IN = "A_00000002";

    static final String PASSWORD = "changeit";
    static KeyStore keyStore;

    static final class Device {
        String id, hash, accessToken, lifetimeId, language;
    }

    static final class User {
        String email, password, hash, token, firstName, lastName, nickname, socialData, userType;
        boolean tos, news, pics, privacyNotice;
    }

    private final HttpsServer server;
    private final List<String> accessTokens = new ArrayList<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    /** Whether the geo check places this machine in Europe (its own address is not). */
    public volatile boolean inEurope;
    /** The emails whose password reset was asked for. */
    public final List<String> resetRequests = new ArrayList<>();

    private SignInServer() throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), PASSWORD.toCharArray());
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Adds the certificate to this machine's trust store (which is the device's store in a run),
     * as a user who installs a certificate does: the library's own pin check stays in force.
     */
    private static void trustOnThisMachine(KeyStore store) throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            trusted.load(in, PASSWORD.toCharArray());
        }
        trusted.setCertificateEntry("signin", store.getCertificate("signin"));
        File file = File.createTempFile("trusted", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trusted.store(out, PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", KeyStore.getDefaultType());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init((KeyStore) null);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /** Starts a server with no devices and no users. */
    public static SignInServer start() throws Exception {
        return new SignInServer();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address of this server, "https://localhost:port". */
    public String url() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    /** The certificate, which a client trusts as its own (the device's store holds it). */
    public static X509Certificate certificate() throws Exception {
        return (X509Certificate) keyStore().getCertificate("signin");
    }

    /** The certificate's pin: Base64 of the SHA-256 of its public key, as the library pins. */
    public static String pin() throws Exception {
        byte[] key = certificate().getPublicKey().getEncoded();
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(key));
    }

    /** The key and certificate, made once on this machine (a run's sandboxes share them). */
    static synchronized KeyStore keyStore() throws Exception {
        if (keyStore == null) {
            String path = System.getProperty("signin.keystore");
            if (path == null) {
                File file = File.createTempFile("signin", ".p12");
                file.delete();
                file.deleteOnExit();
                String keytool = System.getProperty("java.home") + "/bin/keytool";
                Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "signin", "-keyalg", "RSA",
                        "-keysize", "2048", "-validity", "30", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                        "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD)
                        .redirectErrorStream(true).start();
                process.getInputStream().readAllBytes();
                if (process.waitFor() != 0) {
                    throw new IllegalStateException("keytool failed");
                }
                path = file.getPath();
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(path)) {
                store.load(in, PASSWORD.toCharArray());
            }
            keyStore = store;
            if (System.getProperty("signin.keystore") == null) {
                trustOnThisMachine(store);
                System.setProperty("signin.keystore", path);
            }
        }
        return keyStore;
    }

    private void handle(HttpExchange exchange) {
        JSONObject answer;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath().replaceFirst("^/frontend/", "/");
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Object data;
            synchronized (this) {
                data = answer(path, body.isEmpty() ? new JSONObject() : new JSONObject(body),
                        auth == null ? null : auth.replaceFirst("(?i)^bearer ", ""));
            }
            answer = data == null ? error("A_00000404", "No such call: " + path)
                    : path.startsWith("/geoip/") ? (JSONObject) data : new JSONObject().put("data", data);
            status = data == null ? 404 : 200;
        } catch (Failure failure) {
            answer = error(failure.code, failure.getMessage());
            status = 500;
        } catch (Exception e) {
            answer = error("A_00000000", e.toString());
            status = 500;
        }
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            out.write(bytes);
        } catch (Exception ignored) {
        }
    }

    private static JSONObject error(String code, String message) {
        try {
            JSONArray display = new JSONArray().put(new JSONObject().put("language", "en").put("message", message));
            return new JSONObject().put("errors", new JSONObject().put("code", code)
                    .put("messages", new JSONObject().put("display", display)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static final class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private Object answer(String path, JSONObject in, String bearer) throws Exception {
        if (path.equals("/geoip/check/platform/android")) {
            // The geo service's answer (not wrapped in "data") on this machine's address.
            return new JSONObject().put("is_europe", inEurope);
        }
        if (path.equals("/devices/access")) {
            String token = UUID.randomUUID().toString();
            accessTokens.add(token);
            return new JSONObject().put("access_token", token);
        }
        if (path.equals("/devices/init")) {
            if (!accessTokens.contains(in.optString("access_token"))) {
                throw new Failure(DEVICE_UNKNOWN, "Unknown access token");
            }
            Device device = new Device();
            device.id = UUID.randomUUID().toString();
            device.hash = UUID.randomUUID().toString();
            device.accessToken = in.getString("access_token");
            device.lifetimeId = in.optString("device_lifetime_id", null);
            device.language = in.optString("device_language");
            devices.put(device.id, device);
            return new JSONObject().put("device_id", device.id).put("device_hash", device.hash)
                    .put("access_token", device.accessToken);
        }
        if (path.equals("/countries/list")) {
            JSONArray countries = new JSONArray();
            String[][] all = {{"HK", "852", "Hong Kong", "0"}, {"MO", "853", "Macau", "0"},
                    {"SG", "65", "Singapore", "0"}, {"FR", "33", "France", "1"}};
            for (String[] country : all) {
                if (!in.has("eu_region") || in.getBoolean("eu_region") == country[3].equals("1")) {
                    countries.put(new JSONObject().put("country_code", country[0])
                            .put("phone_code", country[1]).put("country_name", country[2]));
                }
            }
            return new JSONObject().put("countries", countries);
        }
        if (path.equals("/users/update_profile")) {
            User user = sessions.get(bearer);
            if (user == null) {
                throw new Failure(NOT_SIGNED_IN, "Not signed in");
            }
            JSONObject account = in.getJSONObject("account");
            user.tos = account.has("acceptance_of_tos") ? "1".equals(account.getString("acceptance_of_tos")) : user.tos;
            user.news = account.has("acceptance_of_news") ? "1".equals(account.getString("acceptance_of_news")) : user.news;
            user.pics = user.pics || account.has("acceptance_of_pics");
            user.privacyNotice = user.privacyNotice || account.has("acceptance_of_privacy_notice");
            return acceptance(user, new JSONObject());
        }
        if (!path.startsWith("/devices/") && !path.startsWith("/users/")) {
            return null;
        }
        // All other calls come from an initialised device.
        Device device = devices.get(in.optString("device_id"));
        if (device == null || (in.has("device_hash") && !device.hash.equals(in.getString("device_hash")))) {
            throw new Failure(DEVICE_UNKNOWN, "Unknown device");
        }
        switch (path) {
            case "/devices/login":
                return session(device, find(u -> u.hash.equals(in.optString("user_hash")), USER_TOKEN_NOT_MATCHED));
            case "/devices/login_by_user":
                return session(device, find(u -> u.token.equals(in.optString("user_token")), USER_TOKEN_NOT_MATCHED));
            case "/devices/init_lifetime":
                device.lifetimeId = in.getString("device_lifetime_id");
                return new JSONObject().put("device_lifetime_id", device.lifetimeId);
            case "/devices/update_language":
                device.language = in.getString("language");
                return new JSONObject().put("device_id", device.id).put("language", device.language);
            case "/users/skip":
                String visitor = UUID.randomUUID().toString();
                sessions.put(visitor, null);
                return new JSONObject().put("session_token", visitor).put("device_hash", device.hash)
                        .put("user_hash", "").put("soft_update_message", "");
            case "/users/logout":
                User leaving = find(u -> u.hash.equals(in.optString("user_hash")), USER_TOKEN_NOT_MATCHED);
                sessions.values().removeIf(u -> u == leaving);
                return new JSONObject().put("user_hash", leaving.hash);
            case "/users/login":
                JSONObject credentials = new JSONObject(decrypt(device, in.getString("user_credentials")));
                String type = credentials.getString("t");
                String name = credentials.getString("u");
                User user = "1".equals(type) ? users.get(name) : find(u -> name.equals(u.socialData) && type.equals(u.userType), null);
                if (user == null) {
                    throw new Failure(NOT_REGISTERED, "This account is not registered");
                }
                if ("1".equals(type) && !user.password.equals(credentials.optString("p"))) {
                    throw new Failure(WRONG_PASSWORD, "Wrong email or password");
                }
                return session(device, user);
            case "/users/register/v2":
                return register(device, in);
            case "/users/forget_password":
            case "/users/request_email_verify":
                if (in.optString("email").isEmpty()) {
                    throw new Failure(FIELD_MISSING, "Please enter your email");
                }
                if (!users.containsKey(in.getString("email"))) {
                    throw new Failure(NOT_REGISTERED, "This account is not registered");
                }
                if (path.endsWith("forget_password")) {
                    resetRequests.add(in.getString("email"));
                }
                return new JSONObject().put("email", in.getString("email"));
            case "/users/change_password":
                User changing = find(u -> u.token.equals(in.optString("user_token")), USER_TOKEN_NOT_MATCHED);
                if (!changing.password.equals(decrypt(device, in.getString("old_password")))) {
                    throw new Failure(WRONG_PASSWORD, "Wrong password");
                }
                changing.password = decrypt(device, in.getString("new_password"));
                return new JSONObject().put("user_hash", changing.hash);
            default:
                return null;
        }
    }

    private Object register(Device device, JSONObject in) throws Exception {
        String email = in.optString("email");
        String password = decrypt(device, in.optString("password"));
        if (email.isEmpty() || password.isEmpty()) {
            throw new Failure(FIELD_MISSING, email.isEmpty() ? "Please enter your email" : "Please enter a password");
        }
        if (users.containsKey(email)) {
            throw new Failure(ALREADY_REGISTERED, "This email is already registered");
        }
        User user = new User();
        user.email = email;
        user.password = password;
        user.hash = UUID.randomUUID().toString();
        user.token = UUID.randomUUID().toString();
        user.firstName = in.optString("first_name");
        user.lastName = in.optString("last_name");
        user.nickname = in.optString("nickname");
        user.socialData = in.optString("social_data", null);
        user.userType = in.optString("user_type", null);
        user.tos = "1".equals(in.optString("acceptance_of_tos"));
        user.news = "1".equals(in.optString("acceptance_of_news"));
        user.pics = "1".equals(in.optString("acceptance_of_pics"));
        user.privacyNotice = "1".equals(in.optString("acceptance_of_privacy_notice"));
        users.put(email, user);
        return new JSONObject().put("email", email).put("user_hash", user.hash);
    }

    private JSONObject session(Device device, User user) throws Exception {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JSONObject data = new JSONObject().put("session_token", token).put("device_hash", device.hash)
                .put("user_hash", user.hash).put("user_token", user.token).put("is_registered", true)
                .put("email", user.email).put("nickname", user.nickname)
                .put("with_lifetime_id", device.lifetimeId != null).put("soft_update_message", "");
        return acceptance(user, data);
    }

    private static JSONObject acceptance(User user, JSONObject data) throws Exception {
        return data.put("acceptance_of_tos", user.tos).put("acceptance_of_news", user.news)
                .put("acceptance_of_pics", user.pics).put("acceptance_of_privacy_notice", user.privacyNotice);
    }

    private User find(java.util.function.Predicate<User> which, String code) throws Failure {
        for (User user : users.values()) {
            if (which.test(user)) {
                return user;
            }
        }
        if (code == null) {
            return null;
        }
        throw new Failure(code, "Unknown user");
    }

    /** Decrypts as the library encrypts: Base64 of IV and AES/CBC, the key SHA-256 of the access token. */
    private static String decrypt(Device device, String content) throws Failure {
        try {
            byte[] all = Base64.getDecoder().decode(content);
            byte[] key = MessageDigest.getInstance("SHA-256").digest(device.accessToken.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(Arrays.copyOfRange(all, 16, all.length)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Failure(BAD_DECRYPT, "Bad decrypt");
        }
    }
}
