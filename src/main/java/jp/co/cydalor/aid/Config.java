package jp.co.cydalor.aid;

/**
 * Library settings, read once when the class loads.
 */
final class Config {

    /**
     * 0 keeps the library quiet; 1 logs requests and touches, 2 adds their details.
     */
    static final int LOG_LEVEL_ = 0;

    /**
     * The ad server's base URL, ending with a slash. The system property "aid.baseURL" overrides
     * the default, which is the local stand-in server (stubs/www served on port 8765).
     */
    static final String BASE_URL_ = System.getProperty("aid.baseURL", "http://localhost:8765/aid/");
}
