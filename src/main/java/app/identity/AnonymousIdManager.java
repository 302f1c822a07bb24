package app.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorlemex.keyboard.BobbleApp;

import java.util.UUID;

import app.util3.Utils;

import app.prefs.UserPrefs;

/**
 * Keeps a random anonymous id in preferences and renews it once it has expired.
 */
public final class AnonymousIdManager {

    private static final String PREF_NAME = "browser_anonymous_id";

    // The stored id is reused while its timestamp is less than 90 days old.
    private static final long EXPIRE_MS = 90L * 24L * 60L * 60L * 1000L;

    private static final String KEY_ID_COLUMN_NAME = "anonymous_id";
    private static final String KEY_TS_COLUMN_NAME = "aigt";

    private static final String KEY_IS_OOBE = "isOobe";

    /**
     * Process-wide copy of the resolved id; null until the first resolve.
     */
    private static String cachedId = null;

    public static String getAnonymousId(Context context) {
        // A null context yields an empty string; otherwise the context itself is not used.
        if (context == null)
            return "";

        return resolveAnonymousId();
    }

    //get id from shared pref
    private static String getStoredId(String prefname) {
        return BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), prefname, Context.MODE_PRIVATE)
                .getString(KEY_ID_COLUMN_NAME, "");
    }

    //resolve anonymous id
    private static synchronized String resolveAnonymousId() {
        // Once cached, the id is returned for the rest of the process without rechecking expiry.
        // The method is synchronized so two first calls cannot each generate an id.
        if (!TextUtils.isEmpty(cachedId)) return cachedId;

        // Read currentTimeMillis once so all checks and writes use the same value.
        long currentTimeMillis = System.currentTimeMillis();

        //Get the last updated for this anonymousId from shared pref
        long lastRefreshTime = getLastRefreshTime();

        String prefName = PREF_NAME;
        String anonymousId = getStoredId(prefName);

        // Reuse the stored id if it was refreshed less than EXPIRE_MS ago.
        if (!TextUtils.isEmpty(anonymousId) && (currentTimeMillis - lastRefreshTime) < EXPIRE_MS) {
            // Reuse also falls through to the timestamp write below, so expiry counts from the
            // last resolve rather than from creation.
            cachedId = anonymousId;
        } else if(isOobeDone() && !TextUtils.isEmpty(anonymousId)) {
            storeTimestamp(currentTimeMillis);
            storeOobe(false);
            return cachedId = anonymousId;
        } else {
            // Generate and store a new random id
            storeId(cachedId = UUID.randomUUID().toString());
            // The flag is set only on a provisioned device.
            if (Utils.isDeviceProvisioned()) {
                storeOobe(true);
            }
            // A newly generated id clears the registered flag in UserPrefs.
            UserPrefs.getInstance().setRegistered(false);
            UserPrefs.getInstance().apply();
        }

        // This path will always set the current time as the last updation
        // time.
        storeTimestamp(currentTimeMillis);

        return cachedId;
    }

    /**
     * Returns 0 when no timestamp is stored, so any stored id then counts as expired.
     */
    private static long getLastRefreshTime() {
        return BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), PREF_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_TS_COLUMN_NAME, 0L);
    }

    /**
     * Defaults to false when the key was never written.
     */
    private static boolean isOobeDone() {
        return BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_IS_OOBE, false);
    }

    //store id
    private static void storeId(String anonymousId) {
        SharedPreferences.Editor editor = BobbleApp.getInstance()
                .getProtectedPreferences(BobbleApp.getInstance(), PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_ID_COLUMN_NAME, anonymousId);
        commitEdits(editor);

    }

    private static void storeOobe(boolean isOobe) {
        SharedPreferences.Editor editor = BobbleApp.getInstance()
                .getProtectedPreferences(BobbleApp.getInstance(), PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_IS_OOBE, isOobe);
        commitEdits(editor);
    }

    //store the id last modified timestamp
    private static void storeTimestamp(long ts) {
        SharedPreferences.Editor editor = BobbleApp.getInstance()
                .getProtectedPreferences(BobbleApp.getInstance(), PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(KEY_TS_COLUMN_NAME, ts);
        commitEdits(editor);
    }

    //call this function to refresh the stored anonymousId's timestamp
    public static void touchAnonymousId() {
        // Does nothing when no id is stored and leaves cachedId unchanged.
        String anonymousId = getStoredId(PREF_NAME);
        if (TextUtils.isEmpty(anonymousId)) {
            return;
        }
        storeTimestamp(System.currentTimeMillis());
    }

    private static void commitEdits(SharedPreferences.Editor editor) {

        // apply() updates memory at once and writes to disk in the background, reporting no
        // result.
        editor.apply();

    }
}
