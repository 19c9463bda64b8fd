/*
 * Stand-in for the older native app's API server (com.seltevex), which cannot be had: a small HTTP
 * server on this machine that answers the endpoints its ApiClient calls, from the devices, users,
 * sessions and posts it keeps in memory. Device and user hashes are the client's AES format (a random IV,
 * then the AES-CBC text, keyed by the SHA-256 of the device's access token, in Base64). Start it,
 * then point the app's setting bbc.api.host at url().
 */
package com.seltevex.bbc.apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppApiServer {

    /** A device, known by the access token it was initialized with. */
    static class Device {
        String id, accessToken, token, sessionToken;
        User user;
    }

    static class User {
        String id, email, password, role;
        boolean verified;
        int verificationMails;
        Device device;
    }

    private final HttpServer server;
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Boolean> accessTokens = new HashMap<>();
    private final Map<String, JSONObject> posts = new HashMap<>();
    private String forceUpdateMessage;

    public AppApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a user who signs in by email (role "user" or "performer"). */
    public synchronized void addUser(String email, String password, String role, boolean verified) {
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.email = email;
        user.password = password;
        user.role = role;
        user.verified = verified;
        users.put(email, user);
    }

    /** Publishes a post: its performer and the stream that its viewer plays. */
    public synchronized void addPost(String postId, String nickname, String content, String stream) {
        try {
            posts.put(postId, new JSONObject().put("post_id", postId).put("user_id", "1").put("user_nickname", nickname)
                    .put("post_content", content).put("post_type", "vod").put("current_stream", stream)
                    .put("downstream1", stream).put("downstream2", stream).put("user_thumbnail_image", "")
                    .put("chat_secret", "").put("follow_status", "0").put("iis", new JSONArray()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account is signed in on a device of its own elsewhere. */
    public synchronized void signInElsewhere(String email) {
        Device elsewhere = new Device();
        elsewhere.id = String.valueOf(devices.size() + 1);
        devices.put(elsewhere.id, elsewhere);
        elsewhere.user = users.get(email);
        elsewhere.user.device = elsewhere;
    }

    /** How many verification mails this account was sent again. */
    public synchronized int verificationMailsSent(String email) {
        return users.get(email).verificationMails;
    }

    /** From now on, starting a device answers that this version must be updated. */
    public synchronized void requireUpdate(String message) {
        forceUpdateMessage = message;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            answer = answer(exchange.getRequestURI().getPath(), body);
        } catch (Exception e) {
            answer = error(400, "Bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject body) throws Exception {
        if (path.equals("/devices/access")) {
            String accessToken = UUID.randomUUID().toString().replace("-", "");
            accessTokens.put(accessToken, true);
            return data("access_token", accessToken);
        }
        if (path.equals("/posts/view")) {
            JSONObject post = posts.get(body.optString("post_id"));
            return post == null ? error(404, "No such post") : new JSONObject().put("data", post);
        }
        if (path.equals("/devices/init")) {
            if (forceUpdateMessage != null) {
                return forceUpdate();
            }
            if (!accessTokens.containsKey(body.optString("access_token"))) {
                return error(401, "Unknown access token");
            }
            Device device = new Device();
            device.id = String.valueOf(devices.size() + 1);
            device.accessToken = body.getString("access_token");
            device.token = body.optString("device_token");
            devices.put(device.id, device);
            return data("device_id", device.id, "device_hash", deviceHash(device), "user_hash", "");
        }
        Device device = devices.get(body.optString("device_id"));
        if (path.equals("/users/resendverify")) {
            User unverified = users.get(body.optString("email"));
            if (device == null || unverified == null) {
                return error(404, "Unknown device or email");
            }
            unverified.verificationMails++;
            return data("email", unverified.email);
        }
        if (device == null || !device.id.equals(deviceIdOf(device, body.optString("device_hash")))) {
            return error(401, "Unknown device");
        }
        switch (path) {
            case "/devices/login":
                if (forceUpdateMessage != null) {
                    return forceUpdate();
                }
                return session(device, "performer_registration_request", "0", "soft_update_message", "");
            case "/users/skip":
                device.user = null;
                return session(device);
            case "/users/logout":
                if (device.user != null) {
                    device.user.device = null;
                }
                device.user = null;
                return session(device);
            case "/users/login":
                JSONObject credentials = new JSONObject(decrypt(device.accessToken, body.getString("user_credentials")));
                if (!credentials.getString("t").equals("1")) {
                    // Social sign-ins name an account that this server does not hold.
                    return data("is_registered", "0", "social_media_id", credentials.getString("u"),
                            "social_media_info", credentials.getString("u"));
                }
                User user = users.get(credentials.getString("u"));
                if (user == null || !user.password.equals(credentials.getString("p"))) {
                    return error(403, "Incorrect email or password");
                }
                if (!user.verified) {
                    return data("is_registered", "1", "verify", "0", "email", user.email);
                }
                if (user.device != null && user.device != device && !body.optBoolean("dump")) {
                    return data("is_registered", "1", "user_multiple_login", "1");
                }
                if (user.device != null && user.device != device) {
                    user.device.user = null;
                }
                user.device = device;
                device.user = user;
                return session(device, "is_registered", "1", "verify", "1");
            default:
                return error(404, "No endpoint " + path);
        }
    }

    private JSONObject session(Device device, String... more) throws Exception {
        device.sessionToken = UUID.randomUUID().toString();
        JSONObject answer = data("session_token", device.sessionToken, "device_hash", deviceHash(device),
                "user_hash", device.user == null ? "" : encrypt(device.accessToken, device.user.id));
        for (int i = 0; i < more.length; i += 2) {
            answer.getJSONObject("data").put(more[i], more[i + 1]);
        }
        return answer;
    }

    private String deviceHash(Device device) throws Exception {
        String role = device.user == null ? "visitor" : device.user.role;
        return encrypt(device.accessToken, new JSONObject().put("device_id", device.id).put("user_role", role).toString());
    }

    /** The device id that a hash the server gave out holds, or null for any other text. */
    private static String deviceIdOf(Device device, String hash) {
        try {
            return new JSONObject(decrypt(device.accessToken, hash)).getString("device_id");
        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject forceUpdate() throws Exception {
        JSONObject answer = error(426, forceUpdateMessage);
        answer.getJSONObject("error").put("details",
                new JSONObject().put("force_update", true).put("update_message", forceUpdateMessage));
        return answer;
    }

    private static JSONObject data(String... keysAndValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject().put("data", data);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8");
        return text.isEmpty() ? "{}" : text;
    }

    private static SecretKeySpec key(String accessToken) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                .digest(accessToken.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    private static String encrypt(String accessToken, String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(accessToken), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = Arrays.copyOf(iv, 16 + sealed.length);
        System.arraycopy(sealed, 0, all, 16, sealed.length);
        return Base64.getEncoder().encodeToString(all);
    }

    private static String decrypt(String accessToken, String sealed) throws Exception {
        byte[] all = Base64.getDecoder().decode(sealed);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(accessToken), new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }
}
