package com.oblevel.browser;

/**
 * The one setting that every server address of the app is read from: the base URL of the app's
 * servers (its own API, the news and ad servers and their report URLs). Each host that the code
 * names is a path under it. Runs and tests point it at this machine; the system property
 * {@code oblevel.server} overrides the default.
 */
public final class ServerConfig {
    public static final String BASE_URL = System.getProperty("oblevel.server", "http://127.0.0.1:8931");

    private ServerConfig() {
    }

    /** The base URL of one of the app's servers, {@code name} being its path under {@link #BASE_URL}. */
    public static String url(String name) {
        return BASE_URL + "/" + name;
    }
}
