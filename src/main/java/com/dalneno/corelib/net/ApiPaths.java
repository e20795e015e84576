/*
 * Builds request URLs from a base address that a stored preference can override, falling back to
 * the server_url string resource. resolve returns absolute http: or https: paths as they are and
 * joins relative ones with one slash. For example, base "x/" or "x" with "vip/info" both give
 * "x/vip/info".
 */
package com.dalneno.corelib.net;

import com.dalneno.corelib.R;
import com.dalneno.corelib.common.PreferenceStore;

import felinkad.app.AppContext;

/** Where the app's server is. */
public class ApiPaths {
    private static final String KEY_SERVER_URL = "server_url";

    public static final String VIP_INFO_URL = "vip/info";
    public static final String VIP_CHECK_URL = "vip/orders";

    public static String getBaseUrl() {
        String url = PreferenceStore.getInstance().getString(KEY_SERVER_URL, null);
        return url != null ? url : AppContext.getResources().getString(R.string.server_url);
    }

    /**
     * Writes synchronously with commit; per SharedPreferences, a null url removes the override, so
     * getBaseUrl falls back to the resource.
     */
    public static void setBaseUrl(String url) {
        PreferenceStore.getInstance().getPreferences().edit().putString(KEY_SERVER_URL, url).commit();
    }

    public static String resolve(String path) {
        if (path.startsWith("http:") || path.startsWith("https:")) {
            return path;
        }
        String base = getBaseUrl();
        return base.endsWith("/") ? base + path : base + "/" + path;
    }
}
