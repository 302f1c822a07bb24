package app.prefs;

import com.android.inputmethod.keyboard.preferences.Preference;

/**
 * prefKey and prefValue have no setters here and start as null.
 */
public class PreferenceEntry extends Preference {
    private String prefKey;

    private String prefValue;

    public String getPrefKey() {
        return prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }

    /**
     * Passes null as the only superclass constructor argument.
     */
    protected PreferenceEntry() {
        super(null);
    }
}
