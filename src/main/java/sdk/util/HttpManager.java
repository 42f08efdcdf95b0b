package sdk.util;

import sdk.http.HttpClient;

/**
 * Holds the one HTTP client the SDK shares, so common parameters set once go with every request.
 */
public final class HttpManager {

    /**
     * Created when the class loads, so every caller shares its common parameters and its log
     * setting.
     */
    private static final HttpClient INSTANCE = new HttpClient();

    private HttpManager() {
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }
}
