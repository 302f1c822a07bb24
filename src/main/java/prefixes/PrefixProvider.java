package prefixes;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The URL prefixes that get no mandatory query parameters: the blacklisted URLs of the user
 * config's mandatory query param settings. Kept in prefs, so they hold until the next config.
 */
public class PrefixProvider {

    private static final PrefixProvider instance = new PrefixProvider();

    private volatile List<String> prefixes;

    public static PrefixProvider getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BobbleApp.getInstance().getSharedPreferences("url_prefixes", Context.MODE_PRIVATE);
    }

    public List<String> getPrefixes() {
        if (prefixes == null) {
            prefixes = new ArrayList<>(prefs().getStringSet("blacklisted_urls", new HashSet<>()));
        }
        return prefixes;
    }

    public void setBlacklistedUrls(List<String> urls) {
        prefixes = new ArrayList<>(urls);
        prefs().edit().putStringSet("blacklisted_urls", new HashSet<>(urls)).apply();
    }
}
