package smartcompose;

import com.android.inputmethod.latin.AiDictionary;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.model.SmartComposeSettings;

import java.util.Locale;

import app.language.ActiveLayouts;
import app.prefs.SmartComposePrefs;

/**
 * The smart-compose dictionary: it loads the smart compose model of the current layout the way the
 * AI prediction dictionary loads its model. The statics hold the ghost text shown after the cursor
 * and how it is drawn.
 */
public class SuggestionState extends AiDictionary {
    // The completion shown after the cursor, the word it completes, and the last suggestion made.
    public static String suggestedText = "";
    public static String smartComposeText = "";
    public static String lastSuggestion = "";
    public static String lastSuggestionInput = "";
    // Text colour of the ghost text ("" keeps the default), its x offset from the cursor and the
    // margin it keeps from the end of the input view, in dp.
    public static String suggestedTextColor = "";
    public static float suggestionOffset;
    public static float suggestedTextEndMarginDp;

    private static String sLastUsedURI = "";
    private static boolean sIsLoaded = false;

    public SuggestionState(final Locale locale) {
        super(locale);
    }

    /** The smart compose model of the current layout, or "" when smart compose is off or has none. */
    public static String getSmartComposeUri() {
        SmartComposeSettings settings = SmartComposePrefs.getInstance().getSmartComposeSettings();
        LayoutsModel layout = ActiveLayouts.getInstance().getCurrentLayout();
        if (settings == null || !settings.getEnable() || layout == null || layout.getSmartComposeModelURI() == null) {
            return "";
        }
        return layout.getSmartComposeModelURI();
    }

    public static String getDictionaryUri() {
        return getSmartComposeUri();
    }

    /** The model the last smart-compose dictionary loaded; the AI dictionary keeps its own. */
    public static String getLastUsedAIURI() {
        return sLastUsedURI;
    }

    /** Whether the last smart-compose dictionary loaded anything. */
    public static boolean getModelUsage() {
        return sIsLoaded;
    }

    /** Clears the ghost text and the last suggestion, before a suggestion is picked. */
    public void reset() {
        suggestedText = "";
        smartComposeText = "";
        lastSuggestion = "";
        lastSuggestionInput = "";
    }

    @Override
    protected String getModelUri() {
        return getSmartComposeUri();
    }

    @Override
    protected void onModelLoaded(String uri, boolean loaded) {
        sIsLoaded = loaded;
        sLastUsedURI = uri;
    }
}
