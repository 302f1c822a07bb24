/*
 * Records the install referrer and UTM campaign fields in a private preference store behind one
 * lazily created instance. The store is opened with the platform's getSharedPreferences rather
 * than the getProtectedPreferences call the other stores here use. Setters queue puts on a static
 * editor that apply() persists; only the install referrer has a getter, which returns an empty
 * string when unset.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

import app.util3.Logger;

public class ReferralPrefs {

    private static ReferralPrefs instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static final String TAG = "f0";

    /**
     * Private singleton constructor.
     */
    @SuppressLint("CommitPrefEdits")
    private ReferralPrefs() {
        // Assigns the static store and shared editor once, when getInstance() first runs.
        prefs = BobbleApp.getInstance().getSharedPreferences("bobble_referral", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized ReferralPrefs getInstance() {
        if (instance == null) {
            instance = new ReferralPrefs();
        }
        return instance;
    }

    /**
     * Apply editor changes.
     */
    public void apply() {
        if (editor != null) {
            Logger.logTagged(TAG, "ReferralPrefs apply");
            editor.apply();
        }
    }

    public void setInstallRef(String installRef) {
        editor.putString("installRef", installRef);
    }

    public String getInstallRef() {
        return prefs.getString("installRef", "");
    }

    public void setUtmCampaign(String utmCampaign) {
        editor.putString("utmCampaign", utmCampaign);
    }

    public void setUtmContent(String utmContent) {
        editor.putString("utmContent", utmContent);
    }

    public void setUtmMedium(String utmMedium) {
        editor.putString("utmMedium", utmMedium);
    }

    public void setUtmSource(String utmSource) {
        editor.putString("utmSource", utmSource);
    }

    public void storeUtmCampaign(String utmCampaign) {
        // Writes the same utmCampaign key as setUtmCampaign, so whichever put is queued later
        // before apply() is the one stored.
        editor.putString("utmCampaign", utmCampaign);
    }
}
