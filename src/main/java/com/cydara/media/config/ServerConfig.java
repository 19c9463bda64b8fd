/*
 * Builds SERVER_URL from its parts, leaving out the port when it is the scheme's default.
 */
package com.cydara.media.config;

/**
 * The player library's API server: SERVER_URL is its scheme, domain, port (left out when it is
 * the scheme's own) and path, set once by MediaAPI.init.
 */
public class ServerConfig {
    public static String SERVER_URL = "";

    public static void initialServerConfig(boolean https, String domain, int port, String path) {
        String scheme = https ? "https" : "http";
        boolean defaultPort = port == (https ? 443 : 80);
        SERVER_URL = scheme + "://" + domain + (defaultPort ? "" : ":" + port) + (path == null ? "" : path);
    }
}
