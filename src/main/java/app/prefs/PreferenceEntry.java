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
     * The texts of the upgrade row: the plain part and the part shown in bold. Null until set.
     */
    private String upgradeText;

    private String boldText;

    public String getUpgradeText() {
        return upgradeText;
    }

    public String getBoldText() {
        return boldText;
    }

    /**
     * Passes null as the only superclass constructor argument.
     */
    protected PreferenceEntry() {
        super(null);
    }
}
