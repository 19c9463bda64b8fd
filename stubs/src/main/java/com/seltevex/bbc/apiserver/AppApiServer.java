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
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Every API request goes through one synchronized handler that parses the JSON body (an empty body
 * counts as {}) and first tries the Authorization header as a session token in answerSignedIn,
 * which hands unknown paths to answerLive; when that yields null, answer serves the request by
 * device id and device hash. Any exception becomes a 400 error object, yet the HTTP status is 200
 * either way. Device.user and User.device link each other, and a forced sign-in on another device
 * detaches the old one. A second HTTPS server on loopback stores bytes PUT to /media/<id> and
 * serves them to GET, reaching the same maps under the same lock. The public methods seed users,
 * posts, follows, wallets and pages, and read back what the app did, such as its requests,
 * messages and uploads, while stamped times come from a counter that advances one second per
 * stamp.
 */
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
    private final Map<String, JSONObject> publishedPosts = new HashMap<>();
    private String forceUpdateMessage;

    public AppApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        startMediaServer();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        mediaServer.stop(0);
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
            publishedPosts.put(postId, new JSONObject().put("post_id", postId).put("user_id", "1").put("user_nickname", nickname)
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
            JSONObject signedIn = answerSignedIn(exchange.getRequestHeaders().getFirst("Authorization"),
                    exchange.getRequestURI().getPath(), body);
            answer = signedIn != null ? signedIn : answer(exchange.getRequestURI().getPath(), body);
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
            JSONObject post = publishedPosts.get(body.optString("post_id"));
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
                return member(device, path, body);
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

    // The menu, profile, wallet, search and web screens: what a signed-in user keeps, posts, and
    // the media store. Uploads go over HTTPS, as to the real store's pre-signed URLs: a run trusts
    // sslContext() (its certificate names 127.0.0.1).

    /** A user's own state besides sign-in. */
    static class Member {
        final JSONObject profile = new JSONObject();
        final List<Post> favorites = new ArrayList<>(), history = new ArrayList<>();
        final List<JSONObject> notifications = new ArrayList<>(), redeemed = new ArrayList<>();
        final Set<User> following = new LinkedHashSet<>();
        /** When each followed user was followed ("yyyy-MM-dd HH:mm:ss"). */
        final Map<User, String> followedAt = new HashMap<>();
        /** How many of the notifications were there when the user last listed them. */
        int notificationsRead;
        String countryCode = "HK", mobile = "", backgroundId = "1";
        int coins, diamonds;
        JSONObject paymentMethod, redeem;
    }

    private static final String[][] COUNTRIES = {{"HK", "Hong Kong", "852"}, {"MO", "Macau", "853"},
            {"TW", "Taiwan", "886"}, {"MY", "Malaysia", "60"}};
    private static final String[][] PUBLISH_BEFORE = {{"1d", "1 day"}, {"7d", "7 days"}, {"30d", "30 days"}};
    private static final int PAGE = 10, MIN_REDEEM = 100;

    private HttpsServer mediaServer;
    private final Map<User, Member> members = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Map<String, JSONObject> coinPacks = new LinkedHashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    private final Set<String> orders = new HashSet<>();
    private int serial;

    /** A post that a user has posts (datetime "yyyy-MM-dd HH:mm:ss"). */
    public synchronized void publishPost(String ownerEmail, String postId, String content, String datetime) {
        Post post = new Post();
        post.id = postId;
        post.type = "vod";
        post.owner = users.get(ownerEmail);
        post.content = content;
        post.datetime = datetime;
        posts.put(postId, post);
    }

    public synchronized void addFavorite(String email, String postId) {
        member(users.get(email)).favorites.add(posts.get(postId));
    }

    /** The fan follows the other user, who is told so in a notification. */
    public synchronized void follow(String fanEmail, String email, String datetime) throws Exception {
        follow(users.get(fanEmail), users.get(email), datetime);
    }

    private void follow(User fan, User user, String datetime) throws Exception {
        member(fan).following.add(user);
        member(fan).followedAt.put(user, datetime);
        member(user).notifications.add(0, new JSONObject().put("user_nickname", nickname(fan))
                .put("user_type", fan.role).put("user_profile_image", member(fan).profile.getString("user_image_url"))
                .put("content", nickname(fan) + " followed you").put("deeplink_url", "bigbigchannel://users/" + fan.id)
                .put("user_badge", "").put("notification_datetime", datetime));
    }

    public synchronized void setWallet(String email, int coins, int diamonds) {
        member(users.get(email)).coins = coins;
        member(users.get(email)).diamonds = diamonds;
    }

    public synchronized void addCoinPack(String sku, String name, String price, int coins) throws Exception {
        coinPacks.put(sku, new JSONObject().put("sku", sku).put("name", name).put("image_url", mediaUrl(sku))
                .put("iap_id", sku).put("iab_id", sku).put("currency", "HKD").put("price", price)
                .put("virtual_coins_value", String.valueOf(coins)));
    }

    /** A promo ("promos") or event ("events") page and its address. */
    public synchronized void addPage(String kind, String postId, String url) {
        pages.put(kind + "/" + postId, url);
    }

    public SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = AppApiServer.class.getResourceAsStream("media.p12")) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "standin".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** The bytes uploaded to a media id, or null. */
    public synchronized byte[] media(String mediaId) {
        return media.get(mediaId);
    }

    private void startMediaServer() throws IOException {
        try {
            mediaServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            mediaServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        mediaServer.createContext("/media/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/media/".length());
            byte[] bytes;
            synchronized (this) {
                if (exchange.getRequestMethod().equals("PUT")) {
                    ByteArrayOutputStream upload = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
                        upload.write(buffer, 0, n);
                    }
                    media.put(id, upload.toByteArray());
                }
                bytes = media.get(id);
            }
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null || !exchange.getRequestMethod()
                    .equals("GET") ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (bytes != null && exchange.getRequestMethod().equals("GET")) {
                    out.write(bytes);
                }
            }
        });
        mediaServer.start();
    }

    private String mediaUrl(String id) {
        return "https://127.0.0.1:" + mediaServer.getAddress().getPort() + "/media/" + id;
    }

    private Member member(User user) {
        Member member = members.get(user);
        if (member == null) {
            member = new Member();
            members.put(user, member);
            try {
                member.profile.put("user_image_url", mediaUrl("avatar-" + user.id))
                        .put("user_nickname", user.email.substring(0, user.email.indexOf('@')))
                        .put("user_description", "").put("user_country", "HK").put("user_birthday", "")
                        .put("user_horoscope", "").put("user_homepage", "").put("user_facebook", "")
                        .put("user_instagram", "").put("user_weibo", "");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return member;
    }

    private String nickname(User user) {
        return member(user).profile.optString("user_nickname");
    }

    // The signed-in user's requests: users, posts, follows, bookmarks and messages. A request whose
    // Authorization header holds a session token the server gave out is the session's user's.

    static class Post {
        String id, type, content, datetime, uploadId, etags;
        User owner;
        boolean downloadable, live;
        int views;
    }

    static class Message {
        String id, content, datetime;
        User from, to;
        boolean read;
    }

    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int clock;

    /** Signs the user in on a new device, as the sign-in screens would; returns its session token. */
    public synchronized String signIn(String email) throws Exception {
        Device device = new Device();
        device.id = String.valueOf(devices.size() + 1);
        device.accessToken = UUID.randomUUID().toString().replace("-", "");
        devices.put(device.id, device);
        device.user = users.get(email);
        device.user.device = device;
        return session(device).getJSONObject("data").getString("session_token");
    }

    /** The access token of the device that the user last signed in on. */
    public synchronized String accessToken(String email) {
        return users.get(email).device.accessToken;
    }

    /** A post of the user's, of type "vod", "cookbook" or "live"; returns its id. */
    public synchronized String addPost(String email, String type, String content, boolean downloadable) {
        Post post = new Post();
        post.id = String.valueOf(posts.size() + 1);
        post.owner = users.get(email);
        post.type = type;
        post.content = content;
        post.downloadable = downloadable;
        post.datetime = now();
        posts.put(post.id, post);
        return post.id;
    }

    public synchronized boolean hasPost(String postId) {
        return posts.containsKey(postId);
    }

    public synchronized void follow(String fanEmail, String email) {
        followsOf(users.get(fanEmail)).add(users.get(email));
        member(users.get(fanEmail)).followedAt.put(users.get(email), now());
    }

    public synchronized boolean follows(String fanEmail, String email) {
        return followsOf(users.get(fanEmail)).contains(users.get(email));
    }

    public synchronized boolean hasBookmarked(String email, String postId) {
        return bookmarksOf(users.get(email)).contains(posts.get(postId));
    }

    /** The contents of the messages that one user sent the other, oldest first, with whether each was read. */
    public synchronized List<String> messagesFrom(String fromEmail, String toEmail) {
        List<String> sent = new ArrayList<>();
        for (Message message : messages) {
            if (message.from == users.get(fromEmail) && message.to == users.get(toEmail)) {
                sent.add(message.content + (message.read ? " (read)" : ""));
            }
        }
        return sent;
    }

    /** A message that one user sends another; returns its id. */
    public synchronized String sendMessage(String fromEmail, String toEmail, String content) {
        return send(users.get(fromEmail), users.get(toEmail), content).id;
    }

    /** The paths of the signed-in requests so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public String userId(String email) {
        return users.get(email).id;
    }

    private JSONObject answerSignedIn(String sessionToken, String path, JSONObject body) throws Exception {
        Device device = null;
        for (Device known : devices.values()) {
            device = sessionToken != null && sessionToken.equals(known.sessionToken) ? known : device;
        }
        User user = device == null ? null : device.user;
        if (user == null) {
            return null;
        }
        requests.add(path);
        Post post = posts.get(body.optString("post_id"));
        User other = userById(body.optString("user_id"));
        switch (path) {
            case "/users/logout":
                user.device = null;
                device.user = null;
                return session(device);
            case "/users/me":
                int unread = 0;
                for (Message message : messages) {
                    unread += message.to == user && !message.read ? 1 : 0;
                }
                return data("user_level", "1", "user_nickname", nickname(user), "notifications_unread_count",
                        String.valueOf(member(user).notifications.size() - member(user).notificationsRead),
                        "push_notifications_status", "1", "message_unread_count", String.valueOf(unread),
                        "user_thumbnail_image", "", "user_badge", user.role.equals("performer") ? "kol" : "",
                        "is_waiting", "0", "room_reserve_remaining", "");
            case "/users/follow":
                if (other == null || other == user) {
                    return error(404, "Unknown user");
                }
                if (!followsOf(user).remove(other)) {
                    follow(user, other, now());
                }
                return data("follow_status", followsOf(user).contains(other) ? "1" : "0");
            case "/users/profile/quick":
                if (other == null) {
                    return error(404, "Unknown user");
                }
                int fans = followers(other).size();
                return data("user_type", other.role, "profile_user_id", other.id, "user_nickname", nickname(other),
                        "user_description", "", "profile_user_image_url", "", "user_hearts_received", "0",
                        "follow_status", followStatus(user, other), "profile_user_background_url", "",
                        "user_badge", other.role.equals("performer") ? "kol" : "", "user_follow_counts", String.valueOf(fans));
            case "/posts/view":
                if (post == null) {
                    return null;
                }
                post.views++;
                member(user).history.remove(post);
                member(user).history.add(0, post);
                return new JSONObject().put("data", view(post, user));
            case "/posts/favorites/add":
                if (post == null) {
                    return error(404, "Unknown post");
                }
                if (!bookmarksOf(user).contains(post)) {
                    bookmarksOf(user).add(post);
                }
                return data("post_id", post.id);
            case "/posts/share":
            case "/posts/report":
                return post == null ? error(404, "Unknown post") : data("post_id", post.id);
            case "/posts/viral/request":
                if (post == null || !post.downloadable) {
                    return error(403, "This post cannot be downloaded");
                }
                return data("viral_url", url() + "/media/" + post.id + ".mp4");
            case "/users/profile/me/posts/remove":
                if (post == null || post.owner != user) {
                    return error(403, "Not your post");
                }
                posts.remove(post.id);
                return data("post_id", post.id);
            case "/users/profile/view/followed/list":
            case "/users/profile/view/followed/search":
            case "/users/profile/view/following/list":
            case "/users/profile/view/following/search":
                return member(device, path, body);
            case "/users/message/read":
                String conversationId = body.optString("conversation_id");
                if (other == null && conversationId.contains("-")) {
                    for (String id : conversationId.split("-")) {
                        other = id.equals(user.id) ? other : userById(id);
                    }
                }
                if (other == null) {
                    return error(404, "Unknown conversation");
                }
                String before = body.optString("datetime");
                JSONArray page = new JSONArray();
                for (int i = messages.size() - 1; i >= 0 && page.length() < 20; i--) {
                    Message message = messages.get(i);
                    boolean between = message.from == user && message.to == other || message.from == other && message.to == user;
                    if (between && (before.isEmpty() || message.datetime.compareTo(before) < 0)) {
                        page.put(message(message, user));
                    }
                }
                return new JSONObject().put("data", new JSONObject().put("conversation_is_system", "0")
                        .put("conversation_id", conversation(user, other)).put("conversation_name", nickname(other))
                        .put("messages", page));
            case "/users/message/send":
                String[] pair = body.optString("conversation_id").split("-");
                User to = pair.length != 2 ? null : userById(pair[0].equals(user.id) ? pair[1] : pair[0]);
                if (to == null || body.optString("message_content").isEmpty()) {
                    return error(400, "No such conversation or no message");
                }
                return new JSONObject().put("data", new JSONObject()
                        .put("message", message(send(user, to, body.getString("message_content")), user)));
            case "/users/message/receive":
                for (Message message : messages) {
                    if (message.id.equals(body.optString("message_id")) && message.to == user) {
                        message.read = true;
                        return new JSONObject().put("data", message(message, user));
                    }
                }
                return error(404, "Unknown message");
            default:
                return answerLive(user, path, body);
        }
    }

    // Lives: a performer goes live in one of the live rooms, or waits in the queue for one.

    private static final String[][] CATEGORIES = {{"1", "food", "Food"}, {"2", "music", "Music"}, {"3", "travel", "Travel"}};
    private final List<User> queue = new ArrayList<>();
    private final Map<User, String> performerRequests = new HashMap<>();
    private int liveRooms = 1;

    /** How many performers may be live at once; the rest wait in the queue. */
    public synchronized void setLiveRooms(int liveRooms) {
        this.liveRooms = liveRooms;
    }

    public synchronized boolean isQueued(String email) {
        return queue.contains(users.get(email));
    }

    /** The state of the user's application to become a performer: "0" in review, "1" accepted. */
    public synchronized void setPerformerRequest(String email, String status) {
        performerRequests.put(users.get(email), status);
    }

    private String uploadHost = "";
    private int uploads;

    /** The server that media and video chunks are PUT to: the uploads' addresses are under it. */
    public synchronized void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public synchronized boolean isLive(String postId) {
        return posts.get(postId).live;
    }

    /** The chunks' ETags that the upload of the post was submitted with, or null before that. */
    public synchronized String submittedEtags(String postId) {
        return posts.get(postId).etags;
    }

    private JSONObject answerLive(User user, String path, JSONObject body) throws Exception {
        switch (path) {
            case "/live/check":
                int live = 0;
                for (Post post : posts.values()) {
                    live += post.live ? 1 : 0;
                }
                if (queue.isEmpty() && liveRooms > live) {
                    return data("post_id", "", "is_waiting", "0", "room_reserve_remaining", "", "waiting_count", "0");
                }
                if (!queue.contains(user)) {
                    queue.add(user);
                }
                return data("post_id", "", "is_waiting", "1", "room_reserve_remaining", "",
                        "waiting_count", String.valueOf(queue.indexOf(user) + 1));
            case "/live/cancel":
                queue.remove(user);
                return data("is_waiting", "0");
            case "/posts/category/list":
                JSONArray categories = new JSONArray();
                for (String[] category : CATEGORIES) {
                    categories.put(new JSONObject().put("category_id", category[0]).put("category_slug", category[1])
                            .put("category_name", category[2]));
                }
                return new JSONObject().put("data", new JSONObject().put("categories", categories));
            case "/live/media/request":
                String mediaId = String.valueOf(++uploads);
                return data("media_id", mediaId, "media_upload_url", uploadHost + "/media/" + mediaId);
            case "/posts/video/upload/create":
                Post video = posts.get(addPost(user.email, "vod", body.optString("post_title"), false));
                video.uploadId = "";
                return data("post_id", video.id);
            case "/posts/video/upload/request":
                Post uploading = posts.get(body.optString("post_id"));
                if (uploading == null || uploading.owner != user || uploading.uploadId == null) {
                    return error(404, "No video post to upload to");
                }
                uploading.uploadId = String.valueOf(++uploads);
                JSONArray urls = new JSONArray();
                for (int i = 1; i <= Integer.parseInt(body.getString("chunk_count")); i++) {
                    urls.put(uploadHost + "/uploads/" + uploading.uploadId + "/" + i);
                }
                return new JSONObject().put("data", new JSONObject().put("video_upload_id", uploading.uploadId)
                        .put("video_upload_urls", urls));
            case "/posts/video/upload/submit":
                Post uploaded = posts.get(body.optString("post_id"));
                if (uploaded == null || !body.optString("video_upload_id").equals(uploaded.uploadId)) {
                    return error(404, "No such upload");
                }
                uploaded.etags = body.getJSONArray("video_etags").toString();
                return data("post_id", uploaded.id);
            case "/live/create":
                Post created = posts.get(addPost(user.email, "live", body.optString("post_title"), false));
                return new JSONObject().put("data", new JSONObject().put("post_id", created.id)
                        .put("upstream1", server.getAddress().getHostString()).put("upstream2", server.getAddress().getHostString())
                        .put("upstream_app_name", "live").put("upstream_stream_name", "post" + created.id)
                        .put("upstream_user", nickname(user)).put("upstream_pass", created.id).put("chat_secret", "chat-" + created.id)
                        .put("iis", new JSONArray()));
            case "/live/start":
            case "/live/end":
                Post own = posts.get(body.optString("post_id"));
                if (own == null || own.owner != user || !own.type.equals("live")) {
                    return error(404, "No live of yours");
                }
                own.live = path.equals("/live/start");
                return data("post_id", own.id, "status", own.live ? "1" : "0");
            case "/users/profile/picture":
                JSONObject pictures = new JSONObject();
                JSONArray ids = body.getJSONArray("user_ids");
                for (int i = 0; i < ids.length(); i++) {
                    pictures.put(ids.getString(i), url() + "/pictures/" + ids.getString(i) + ".png");
                }
                return new JSONObject().put("data", pictures);
            case "/users/performer/register/check":
                String request = performerRequests.get(user);
                return data("has_request", request == null ? "0" : "1", "request_status", request == null ? "" : request);
            default:
                return null;
        }
    }

    private JSONObject view(Post post, User viewer) throws Exception {
        JSONArray recommendations = new JSONArray();
        for (Post other : posts.values()) {
            if (other != post) {
                recommendations.put(new JSONObject().put("post_id", other.id).put("user_id", other.owner.id)
                        .put("user_nickname", nickname(other.owner)).put("user_thumbnail_image", "")
                        .put("user_type", other.owner.role).put("post_content", other.content)
                        .put("post_datetime", other.datetime).put("post_thumbnail_image", "")
                        .put("post_view_count", String.valueOf(other.views)));
            }
        }
        return new JSONObject().put("post_id", post.id).put("post_type", post.type).put("user_id", post.owner.id)
                .put("user_nickname", nickname(post.owner)).put("user_thumbnail_image", "")
                .put("user_badge", post.owner.role.equals("performer") ? "kol" : "")
                .put("follow_status", followStatus(viewer, post.owner))
                .put("downstream1", url() + "/media/" + post.id + ".m3u8").put("downstream2", url() + "/media/" + post.id + ".mp4")
                .put("current_stream", "1").put("chat_secret", "chat-" + post.id).put("cookies", "post=" + post.id)
                .put("post_content", post.content).put("post_datetime", post.datetime)
                .put("post_view_count", String.valueOf(post.views)).put("post_share_url", url() + "/posts/" + post.id)
                .put("post_download", post.downloadable ? "1" : "0").put("cookbook_url", url() + "/cookbook/" + post.id)
                .put("recommendations", recommendations.toString()).put("iis", new JSONArray());
    }

    private Message send(User from, User to, String content) {
        Message message = new Message();
        message.id = String.valueOf(messages.size() + 1);
        message.from = from;
        message.to = to;
        message.content = content;
        message.datetime = now();
        messages.add(message);
        return message;
    }

    private static JSONObject message(Message message, User reader) throws Exception {
        return new JSONObject().put("message_id", message.id).put("is_self", message.from == reader ? "1" : "0")
                .put("from_id", message.from.id).put("message_content", message.content)
                .put("message_datetime", message.datetime).put("profile_user_image_url", "");
    }

    private static String conversation(User one, User other) {
        return Integer.parseInt(one.id) < Integer.parseInt(other.id) ? one.id + "-" + other.id : other.id + "-" + one.id;
    }

    private String followStatus(User viewer, User user) {
        return viewer == user ? "2" : followsOf(viewer).contains(user) ? "1" : "0";
    }

    private Set<User> followsOf(User user) {
        return member(user).following;
    }

    private List<Post> bookmarksOf(User user) {
        return member(user).favorites;
    }

    private User userById(String id) {
        for (User user : users.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject member(Device device, String path, JSONObject body) throws Exception {
        User user = device.user;
        if (path.equals("/users/countries/list") || path.equals("/posts/filter/types")) {
            JSONArray countries = new JSONArray();
            for (String[] country : COUNTRIES) {
                countries.put(new JSONObject().put("country_code", country[0]).put("country_slug", country[0])
                        .put("country_name", country[1]).put("phone_code", country[2]));
            }
            JSONArray before = new JSONArray();
            for (String[] option : PUBLISH_BEFORE) {
                before.put(new JSONObject().put("publish_before_slug", option[0]).put("publish_before_name", option[1]));
            }
            return data("countries", countries, "publish_before", before);
        }
        if (path.equals("/posts/promos/read") || path.equals("/posts/events/read")) {
            String url = pages.get(path.split("/")[2] + "/" + body.optString("post_id"));
            return url == null ? error(404, "No such page") : data("url", url,
                    "fb_close_action", new JSONArray().put(new JSONArray().put("facebook.com/plugins/close_popup.php")
                            .put("facebook.com/dialog/return/close")),
                    "fb_embed", new JSONArray().put(new JSONArray().put("facebook.com/plugins")));
        }
        if (path.equals("/search/hot")) {
            List<User> performers = performers("");
            performers.sort((a, b) -> followers(b).size() - followers(a).size());
            List<String> keywords = new ArrayList<>(searches.keySet());
            keywords.sort((a, b) -> searches.get(b) - searches.get(a));
            return data("users", users(performers, user), "keywords", new JSONArray(keywords));
        }
        if (path.equals("/search/submit")) {
            String query = body.optString("q").trim();
            if (!query.isEmpty()) {
                searches.merge(query, 1, Integer::sum);
            }
            if (body.optString("type").equals("performer")) {
                JSONArray found = users(query.isEmpty() ? new ArrayList<>() : performers(query), user);
                for (int i = 0; i < found.length(); i++) {
                    found.getJSONObject(i).put("posts", posts(postsOf(userById(
                            found.getJSONObject(i).getString("profile_user_id")))));
                }
                return data("users", found);
            }
            List<Post> matching = new ArrayList<>();
            for (Post post : posts.values()) {
                if (!query.isEmpty() && post.content.toLowerCase().contains(query.toLowerCase())) {
                    matching.add(post);
                }
            }
            return data("posts", posts(matching));
        }
        if (user == null) {
            return error(401, "Please log in");
        }
        Member member = member(user);
        String amount = body.optString("redeem_amount");
        switch (path) {
            case "/users/profile/me/posts/favorites/list":
                return data("posts", posts(member.favorites));
            case "/users/profile/me/posts/favorites/remove":
                JSONArray ids = body.getJSONArray("post_ids");
                for (int i = 0; i < ids.length(); i++) {
                    member.favorites.remove(posts.get(ids.getString(i)));
                }
                return data("message", "done");
            case "/users/profile/me/posts/history":
                return data("posts", page(posts(member.history), "post_datetime", body.optString("last_datetime")));
            case "/users/profile/me/posts/history/remove":
                return member.history.remove(posts.get(body.optString("post_id")))
                        ? data("message", "done") : error(404, "Not in history");
            case "/users/profile/me/posts/history/remove/all":
                member.history.clear();
                return data("message", "done");
            case "/users/profile/me/posts/uploads":
                return data("posts", page(posts(postsOf(user)), "post_datetime", body.optString("last_datetime")));
            case "/users/profile/me/notifications":
                member.notificationsRead = member.notifications.size();
                return data("notifications", page(member.notifications, "notification_datetime",
                        body.optString("last_datetime")));
            case "/users/profile/me/personal/password/update":
                if (!user.password.equals(decrypt(device.accessToken, body.getString("old_password")))) {
                    return error(403, "Incorrect old password");
                }
                user.password = decrypt(device.accessToken, body.getString("new_password"));
                return data("message", "done");
            case "/users/profile/me/personal/mobile/read":
                return data("country_code", member.countryCode, "user_mobile", member.mobile);
            case "/users/profile/me/personal/mobile/update":
                if (!body.optString("user_mobile").matches("[0-9]{6,12}") || country(body.optString("country_code")) == null) {
                    return error(422, "Invalid mobile number");
                }
                member.countryCode = body.getString("country_code");
                member.mobile = body.getString("user_mobile");
                return data("message", "done");
            case "/users/profile/read":
                return new JSONObject().put("data", new JSONObject(member.profile.toString()));
            case "/users/profile/media/request":
                String mediaId = "m" + (++serial);
                return data("media_id", mediaId, "media_upload_url", mediaUrl(mediaId));
            case "/users/profile/update":
                if (body.optString("user_nickname").trim().isEmpty()) {
                    JSONObject answer = error(422, "Invalid profile");
                    answer.getJSONObject("error").put("details", new JSONObject().put("user_nickname", "Nickname is required"));
                    return answer;
                }
                String image = body.optString("media_id");
                if (!image.isEmpty() && !media.containsKey(image)) {
                    return error(404, "No upload for media " + image);
                }
                for (java.util.Iterator<String> keys = member.profile.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (body.has(key)) {
                        member.profile.put(key, body.getString(key));
                    }
                }
                if (!image.isEmpty()) {
                    member.profile.put("user_image_url", mediaUrl(image));
                }
                return data("message", "done");
            case "/users/profile/background/read":
                JSONArray backgrounds = new JSONArray();
                for (int i = 1; i <= 4; i++) {
                    backgrounds.put(new JSONObject().put("background_id", String.valueOf(i))
                            .put("background_url", mediaUrl("background-" + i)));
                }
                return data("selected_background_id", member.backgroundId,
                        "selected_background_url", mediaUrl(member.backgroundId.matches("[1-4]")
                                ? "background-" + member.backgroundId : member.backgroundId),
                        "profile_backgrounds", backgrounds);
            case "/users/profile/background/update":
                String background = body.optString("media_id");
                if (!background.matches("[1-4]") && !media.containsKey(background)) {
                    return error(404, "No upload for media " + background);
                }
                member.backgroundId = background;
                return data("message", "done");
            case "/users/profile/view/followed/list":
            case "/users/profile/view/followed/search":
                return data("followed_users", fans(body.optString("user_id").isEmpty() ? user
                        : userById(body.optString("user_id")), user, body.optString("q")));
            case "/users/profile/view/following/list":
            case "/users/profile/view/following/search":
                User of = body.optString("user_id").isEmpty() ? user : userById(body.optString("user_id"));
                JSONArray following = new JSONArray();
                for (User followed : of == null ? new HashSet<User>() : member(of).following) {
                    if (nickname(followed).toLowerCase().contains(body.optString("q").toLowerCase())) {
                        following.put(profile(followed, user).put("following_user_id", followed.id));
                    }
                }
                return data("following_users", following);
            case "/virtual/coins/list":
                return data("virtual_coins", new JSONArray(coinPacks.values()));
            case "/users/profile/me/coins":
                return data("virtual_coins", String.valueOf(member.coins));
            case "/virtual/coins/faqs":
            case "/users/profile/me/diamonds/redeem/faqs":
            case "/users/profile/me/diamonds/redeem/rules":
                return data("url", url() + "/pages" + path);
            case "/virtual/coins/iab/purchase":
                JSONObject pack = coinPacks.get(body.optString("sku"));
                if (pack == null || body.optString("purchase_token").isEmpty() || !orders.add(body.optString("order_id"))) {
                    return error(422, "Purchase not accepted");
                }
                member.coins += pack.getInt("virtual_coins_value");
                return data("virtual_coins", String.valueOf(member.coins));
            case "/users/profile/me/diamonds":
                return data("diamonds", String.valueOf(member.diamonds), "can_redeem",
                        member.diamonds >= MIN_REDEEM ? "1" : "0", "min_diamonds_redeem_amount", String.valueOf(MIN_REDEEM));
            case "/users/profile/me/diamonds/redeem/history/list":
                return data("transactions", page(member.redeemed, "redeem_date", body.optString("last_date")));
            case "/users/profile/me/diamonds/redeem/request":
                if (!amount.matches("[0-9]{1,9}") || Integer.parseInt(amount) < MIN_REDEEM
                        || Integer.parseInt(amount) > member.diamonds) {
                    return error(422, "You can redeem from " + MIN_REDEEM + " to " + member.diamonds + " diamonds");
                }
                member.redeem = new JSONObject().put("redeem_transaction_id", "r" + (++serial)).put("redeem_amount", amount);
                return data("redeem_transaction_id", member.redeem.getString("redeem_transaction_id"));
            case "/users/profile/me/diamonds/redeem/read":
                if (member.redeem == null || !member.redeem.getString("redeem_transaction_id")
                        .equals(body.optString("redeem_transaction_id"))) {
                    return error(404, "No such redeem request");
                }
                JSONObject method = member.paymentMethod == null ? new JSONObject() : member.paymentMethod;
                return new JSONObject().put("data", new JSONObject(member.redeem.toString())
                        .put("payment_method_id", method.optString("payment_method_id"))
                        .put("payment_method_type", method.optString("payment_method_type", "0"))
                        .put("bank_account_owner_name", method.optString("bank_account_owner_name"))
                        .put("bank_name", method.optString("bank_name"))
                        .put("bank_account_number", method.optString("bank_account_number")));
            case "/users/profile/me/diamonds/redeem/submit":
                if (member.redeem == null || !member.redeem.getString("redeem_transaction_id")
                        .equals(body.optString("redeem_transaction_id"))) {
                    return error(404, "No such redeem request");
                }
                if (member.paymentMethod == null) {
                    return error(422, "Add a payment method first");
                }
                member.diamonds -= member.redeem.getInt("redeem_amount");
                member.redeemed.add(0, new JSONObject().put("redeem_date", String.format("2026-12-%02d", ++serial % 28 + 1))
                        .put("redeem_amount", member.redeem.getString("redeem_amount")).put("redeem_status", "processing"));
                member.redeem = null;
                return data("message", "done");
            case "/users/profile/me/diamonds/redeem/cancel":
                member.redeem = null;
                return data("message", "done");
            case "/users/profile/me/personal/payment/method/add":
                member.paymentMethod = new JSONObject(body.toString()).put("payment_method_id", "p" + (++serial));
                return data("payment_method_id", member.paymentMethod.getString("payment_method_id"));
            case "/users/profile/me/personal/payment/method/read":
            case "/users/profile/me/personal/payment/method/update":
                if (member.paymentMethod == null || !member.paymentMethod.getString("payment_method_id")
                        .equals(body.optString("payment_method_id"))) {
                    return error(404, "No such payment method");
                }
                if (path.endsWith("/update")) {
                    member.paymentMethod = new JSONObject(body.toString());
                }
                JSONObject read = new JSONObject();
                for (String key : new String[]{"is_hong_kong", "bank_account_owner_name", "bank_account_owner_address",
                        "bank_name", "bank_account_number", "bank_country", "swift_code_type", "swift_code_number",
                        "bank_address", "bank_currency", "middle_bank_info", "payment_method_id"}) {
                    read.put(key, member.paymentMethod.optString(key));
                }
                return new JSONObject().put("data", read);
            default:
                return error(404, "No endpoint " + path);
        }
    }

    private static String[] country(String code) {
        for (String[] country : COUNTRIES) {
            if (country[0].equals(code)) {
                return country;
            }
        }
        return null;
    }

    /** The items after the one whose key holds the cursor (from the first when it is empty). */
    private static JSONArray page(List<JSONObject> items, String key, String cursor) {
        JSONArray page = new JSONArray();
        boolean started = cursor == null || cursor.isEmpty();
        for (JSONObject item : items) {
            if (started && page.length() < PAGE) {
                page.put(item);
            }
            started |= item.optString(key).equals(cursor);
        }
        return page;
    }

    private static JSONArray page(JSONArray items, String key, String cursor) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            list.add(items.getJSONObject(i));
        }
        return page(list, key, cursor);
    }

    private List<Post> postsOf(User user) {
        List<Post> own = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.owner == user) {
                own.add(0, post);
            }
        }
        return own;
    }

    private JSONObject post(Post post) throws Exception {
        return new JSONObject().put("post_id", post.id).put("user_id", post.owner.id)
                .put("user_nickname", nickname(post.owner)).put("user_thumbnail_image",
                        member(post.owner).profile.getString("user_image_url"))
                .put("user_type", post.owner.role).put("is_live", "0").put("post_content", post.content)
                .put("post_datetime", post.datetime).put("post_thumbnail_image", mediaUrl("thumbnail-" + post.id))
                .put("post_view_count", String.valueOf(post.views)).put("post_total_length", "00:30")
                .put("user_badge", "").put("is_cookbook", "0");
    }

    private JSONArray posts(List<Post> list) throws Exception {
        JSONArray array = new JSONArray();
        for (Post post : list) {
            array.put(post(post));
        }
        return array;
    }

    private List<User> performers(String query) {
        List<User> found = new ArrayList<>();
        for (User user : users.values()) {
            if (user.role.equals("performer") && nickname(user).toLowerCase().contains(query.toLowerCase())) {
                found.add(user);
            }
        }
        return found;
    }

    private List<User> followers(User user) {
        List<User> fans = new ArrayList<>();
        for (Map.Entry<User, Member> entry : members.entrySet()) {
            if (entry.getValue().following.contains(user)) {
                fans.add(entry.getKey());
            }
        }
        return fans;
    }

    private JSONObject profile(User user, User viewer) throws Exception {
        return new JSONObject().put("profile_user_id", user.id).put("profile_user_nickname", nickname(user))
                .put("profile_user_image_url", member(user).profile.getString("user_image_url"))
                .put("profile_user_type", user.role).put("profile_user_badge", "")
                .put("profile_user_description", member(user).profile.getString("user_description"))
                .put("profile_user_hearts_received", "0").put("follow_count", String.valueOf(followers(user).size()))
                .put("follow_status", viewer != null && member(viewer).following.contains(user) ? "1" : "0");
    }

    private JSONArray users(List<User> list, User viewer) throws Exception {
        JSONArray array = new JSONArray();
        for (User user : list) {
            array.put(profile(user, viewer));
        }
        return array;
    }

    private JSONArray fans(User user, User viewer, String query) throws Exception {
        JSONArray fans = new JSONArray();
        for (User fan : user == null ? new ArrayList<User>() : followers(user)) {
            if (nickname(fan).toLowerCase().contains(query.toLowerCase())) {
                fans.put(profile(fan, viewer).put("followed_user_id", fan.id)
                        .put("followed_date", member(fan).followedAt.get(user).substring(0, 10)));
            }
        }
        return fans;
    }

    private static JSONObject data(Object... keysAndValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject().put("data", data);
    }

    /** The server's clock: one second later at each event, so that times order the events. */
    private String now() {
        return String.format(Locale.US, "2026-12-01 10:%02d:%02d", ++clock / 60 % 60, clock % 60);
    }
}
