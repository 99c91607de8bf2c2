/*
 * A Robolectric shadow that makes CookieManager.getInstance return one shared store, in which
 * setting an expired cookie deletes the stored cookie of that name.
 */
package app.weldefen.net;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;

import java.net.HttpCookie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's cookie store drops an expired cookie without deleting the stored one of that
 * name; Android deletes it, and the client's cookie wipe relies on that.
 */
@Implements(CookieManager.class)
public class ShadowExpiringCookieManager {
    /**
     * This is static, so one store serves every getInstance call in the process.
     */
    private static final RoboCookieManager STORE = new RoboCookieManager() {
        @Override
        public void setCookie(String url, String value) {
            if (!HttpCookie.parse(value).get(0).hasExpired()) {
                super.setCookie(url, value);
                return;
            }
            // The trailing "=" stops a cookie named "ab" from removing one named "abc".
            String name = value.split("=")[0].trim() + "=";
            // Reads the current cookies, clears the store, then writes back all but the named one;
            // null means no cookies were stored.
            String kept = getCookie(url);
            removeAllCookies(null);
            for (String cookie : kept == null ? new String[0] : kept.split("; ")) {
                if (!cookie.startsWith(name)) super.setCookie(url, cookie);
            }
        }
    };

    /**
     * Stands in for the platform getInstance in tests that apply this shadow.
     */
    @Implementation
    protected static CookieManager getInstance() {
        return STORE;
    }
}
