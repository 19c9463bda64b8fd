package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Stand-in for PersistentCookieJar's cookie cache (see PersistentCookieJar): one cookie per
 * name, domain and path, the newest kept.
 */
public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    /**
     * Name, domain and path only; the library also tells cookies apart by their secure and
     * host-only flags.
     */
    static String key(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }

    public void addAll(List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    public List<Cookie> all() {
        return new ArrayList<>(cookies.values());
    }

    public void remove(Cookie cookie) {
        cookies.remove(key(cookie));
    }
}
