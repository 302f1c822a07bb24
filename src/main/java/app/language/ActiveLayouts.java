/*
 * Keeps one process-wide, ordered list of the keyboard layouts the user has enabled, plus the
 * position of the one in use, and answers queries about them for other parts of the keyboard. The
 * list is loaded from LanguagePrefs on first use; if nothing is stored, a single fallback layout
 * is built from the selected layout id. Layouts whose type is "macronian" count as hidden:
 * switching skips them and most list queries leave them out. The current position is read back
 * from LanguagePrefs on every getCurrentLayout call, so any change to it must be written with
 * setCurrentActiveLayoutPosition and applyChanges to last. Changes to the list go through
 * saveLayouts, which keeps the current layout selected by id, stores the list and passes the
 * current layout to LanguageLayoutManager.
 */
package app.language;

import android.content.Intent;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.singletons.LanguageLayoutManager;

import app.prefs.LanguagePrefs;
import app.util3.AppConstants;
import app.util3.FileUtils;
import app.util3.Logger;
import app.util3.StringUtils2;

import keyboard.language.KeyboardLanguageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ActiveLayouts {

    /**
     * Created on the first getInstance call and reused from then on.
     */
    private static ActiveLayouts instance;
    private final String defaultLanguageName = "English";
    /**
     * 0 cycles to the next layout in list order and 1 jumps to the user's preferred layout. The
     * constructor sets it from the switcher preference; if that preference matches neither key, it
     * stays 0.
     */
    int inputMode = 0;
    private List<LayoutsModel> layouts = null;
    /**
     * getCurrentLayout overwrites this from LanguagePrefs on every call, so a value set here only
     * survives if it is also saved there.
     */
    private int currentIndex = 0;

    private ActiveLayouts() {
        layouts = new ArrayList<>();
        // A stored, non-empty list replaces the empty one; otherwise one fallback layout is added,
        // so the list is never empty once construction ends.
        List<LayoutsModel> enabledLayouts = LanguagePrefs.getInstance().getEnabledLayouts();
        if (enabledLayouts != null && enabledLayouts.size() > 0) {
            layouts = enabledLayouts;
        } else {
            layouts.add(createDefaultLayout());
        }
        if (LanguagePrefs.getInstance().getKeyboardLanguageSwitcher().equalsIgnoreCase(AppConstants.languageSwitcherKey)) {
            inputMode = 0;
        } else if (LanguagePrefs.getInstance().getKeyboardLanguageSwitcher().equalsIgnoreCase(AppConstants.topBarIconName)) {
            inputMode = 1;
        }
    }


    /**
     * Builds a new, unstored layout from the selected layout id. Ids 34 and 115 get fixed
     * settings, and any other id gets English qwerty with id 1 and locale en_US. The short and
     * long names are set only when no layout is selected.
     */
    private LayoutsModel createDefaultLayout() {
        LayoutsModel layout = new LayoutsModel();
        long layoutId = KeyboardLanguageHelper.getSelectedLayoutId();
        switch ((int) layoutId) {
            case 34:
                layout.setId(34);
                layout.setLanguageId(28);
                layout.setType("inscript");
                layout.setIdentifier("qwerty");
                layout.setLanguageCode("in");
                layout.setLanguageLocale("in_ID");
                break;
            case 115:
                layout.setId(115);
                layout.setLanguageId(96);
                layout.setType("inscript");
                layout.setIdentifier("portuguese");
                layout.setLanguageCode("pt_BR");
                layout.setLanguageLocale("pt_BR");
                break;
            default:
                if (!KeyboardLanguageHelper.isLayoutSelected()) {
                    layout.setShortName(defaultLanguageName);
                    layout.setLongName(defaultLanguageName);
                }
                layout.setId(1);
                layout.setLanguageId(1);
                layout.setType("inscript");
                layout.setIdentifier("qwerty");
                layout.setLanguageCode("en");
                layout.setLanguageLocale("en_US");
                layout.setNativeName(defaultLanguageName);
                break;
        }
        return layout;
    }

    /**
     * Synchronized so that callers on different threads cannot each construct their own instance.
     */
    public static synchronized ActiveLayouts getInstance() {
        if (instance == null) {
            instance = new ActiveLayouts();
        }
        return instance;
    }

    /**
     * Returns the layout that switchLayout would move to, without changing any state. In mode 0
     * the skip past a macronian entry does not wrap. For example, with 3 layouts and currentIndex
     * 1, tempIndex is 2; if entry 2 is macronian it becomes 3, fails the range check, and the
     * method returns the fallback layout. Only one hidden entry in a row is skipped.
     */
    private LayoutsModel findLayout(int inputMode) {
        LayoutsModel layoutsModel = null;
        if (inputMode == 0) {
            if (layouts != null && layouts.size() > 0) {
                int tempIndex = (currentIndex + 1) % layouts.size();
                if (tempIndex >= 0 && tempIndex < layouts.size()) {
                    LayoutsModel layout = layouts.get(tempIndex);
                    if (StringUtils2.isNotEmpty(layout.getType()) && layout.getType().equalsIgnoreCase("macronian")) {
                        tempIndex++;
                    }
                }
                if (tempIndex >= 0 && tempIndex < layouts.size()) {
                    return layouts.get(tempIndex);
                }
            }
        } else if (inputMode == 1) {
            // If the current layout is already the preferred one, the target becomes the selected
            // layout id instead, so repeated presses move back and forth between these two
            // layouts.
            long preferredLayoutId = LanguagePrefs.getInstance().getUserPreferredLayoutId();
            if (getCurrentLayout().getId() == preferredLayoutId) {
                preferredLayoutId = KeyboardLanguageHelper.getSelectedLayoutId();
            }

            // -1 means no preferred layout, so the plain next-in-order rule is used.
            if (preferredLayoutId == -1) {
                return findLayout(0);
            }

            // Look ahead cyclically for the preferred layout, skipping macronian ones
            if (layouts != null && layouts.size() > 0) {
                // Visits each position once, starting just after currentIndex and wrapping. With 4
                // layouts and currentIndex 2, it visits 3, 0, 1 and 2.
                int lang = currentIndex;
                for (int i = 0; i < layouts.size(); i++) {
                    lang = (lang + 1) % layouts.size();
                    LayoutsModel activeLayout = layouts.get(lang);
                    if (StringUtils2.isNotEmpty(activeLayout.getType()) && activeLayout.getType().equalsIgnoreCase("macronian")) {
                        continue;
                    }
                    if (activeLayout.getId() == preferredLayoutId) {
                        layoutsModel = activeLayout;
                        break;
                    }
                }
            }

            // The preferred layout is not in the list or is hidden, so the method falls back to
            // cycling.
            if (layoutsModel == null) {
                return findLayout(0);
            }
            return layoutsModel;
        }
        // Reached when mode 0 finds nothing in range or when inputMode is neither 0 nor 1.
        return createDefaultLayout();
    }

    /**
     * Uses the same choice rules as findLayout, but moves currentIndex and saves it. In mode 0 the
     * macronian skip wraps: with 3 layouts and currentIndex 1, the index moves to 2, and if that
     * entry is macronian it moves on to 0.
     */
    private void switchLayout(int inputMode) {
        LayoutsModel layoutsModel = null;

        if (inputMode == 0) {
            if (layouts != null && layouts.size() > 0) {
                currentIndex = (currentIndex + 1) % layouts.size();
                if (layouts.get(currentIndex).getType().equalsIgnoreCase("macronian")) {
                    currentIndex = (currentIndex + 1) % layouts.size();
                }
            }
        } else if (inputMode == 1) {
            long preferredLayoutId = LanguagePrefs.getInstance().getUserPreferredLayoutId();
            if (getCurrentLayout().getId() == preferredLayoutId) {
                preferredLayoutId = KeyboardLanguageHelper.getSelectedLayoutId();
            }
            // The mode 0 call saves the position itself, so returning here keeps it from being
            // saved twice.
            if (preferredLayoutId == -1) {
                switchLayout(0);
                return;
            }

            if (layouts != null && layouts.size() > 0) {
                int tempIndex = currentIndex;
                for (int i = 0; i < layouts.size(); i++) {
                    tempIndex = (tempIndex + 1) % layouts.size();
                    LayoutsModel layout = layouts.get(tempIndex);
                    if (layout.getType().equalsIgnoreCase("macronian")) {
                        continue;
                    }
                    if (layout.getId() == preferredLayoutId) {
                        layoutsModel = layout;
                        currentIndex = tempIndex;
                        break;
                    }
                }
            }
            if (layoutsModel == null) {
                switchLayout(0);
                return;
            }
        }
        // This must be saved because getCurrentLayout reads the position from LanguagePrefs, not
        // from the field.
        LanguagePrefs.getInstance().setCurrentActiveLayoutPosition(currentIndex);
        LanguagePrefs.getInstance().applyChanges();
    }

    /**
     * True when at least one non-macronian layout has an id other than the selected layout id.
     */
    public boolean hasNonCurrentLayout() {
        return this.getLayouts().stream().anyMatch(l ->
                l.getId() != KeyboardLanguageHelper.getSelectedLayoutId() && !l.getType().equalsIgnoreCase("macronian"));
    }

    /**
     * When the entry at currentIndex has an id other than the selected layout id, it is removed
     * and getCurrentLayout() is inserted at the same position, so the order of the other entries
     * does not change. Any exception, such as an index out of range, is printed and ignored.
     */
    public void replaceCurrentLayout() {
        try {
            if (layouts.get(currentIndex).getId() != KeyboardLanguageHelper.getSelectedLayoutId()) {
                layouts.remove(currentIndex);
                layouts.add(currentIndex, getCurrentLayout());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the native name and the language identifier on every non-macronian layout of the given
     * language. This changes only the in-memory list and does not save it.
     */
    public void updateLanguage(long languageId, String languageNativeName, String languageCode) {
        for (int i = 0; i < layouts.size(); i++) {
            if (layouts.get(i).getLanguageId() == languageId && !layouts.get(i).getType().equalsIgnoreCase("macronian")) {
                layouts.get(i).setNativeName(languageNativeName);
                layouts.get(i).setLanguageIdentifier(languageCode);
            }
        }
    }

    /**
     * Replaces the entry whose id matches newLayout, keeping its position. When the dictionary URI
     * changes to a non-null value and this is the selected layout, a reload broadcast is sent.
     * When the transliteration model URI differs, a change broadcast is sent and the old file is
     * deleted. The list is then saved. If the current layout shares a language with newLayout,
     * KeyboardSwitcher is told about the change. Exceptions are printed and swallowed.
     */
    public void replaceLayout(LayoutsModel newLayout) {
        try {
            LayoutsModel currentLayout = getCurrentLayout();
            boolean sameLanguage = false;
            for (int i = 0; i < layouts.size(); i++) {
                LayoutsModel layout = layouts.get(i);
                // Compares only the current layout and the new layout, not the loop entry, so its
                // result is the same on every pass. It is set on the first pass whenever the list
                // is not empty.
                if (currentLayout.getLanguageId() == newLayout.getLanguageId()) {
                    sameLanguage = true;
                }
                if (layout.getId() == newLayout.getId()) {
                    String oldUri = layout.getDictionaryUri();
                    String newUri = newLayout.getDictionaryUri();
                    if (newUri != null && !newUri.equalsIgnoreCase(oldUri)) {
                        if (layout.getId() == KeyboardLanguageHelper.getSelectedLayoutId()) {
                            Intent dictionaryUpdateIntent = new Intent();
                            dictionaryUpdateIntent.setAction("com.reload.dictionary");
                            dictionaryUpdateIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                            BobbleApp.getInstance().getApplicationContext().sendBroadcast(dictionaryUpdateIntent);
                        }
                    }

                    String oldTransliterationModelUri = layout.getTransliterationModelURI();
                    String newTransliterationModelUri = newLayout.getTransliterationModelURI();
                    // StringUtils2.isEqual is used here so that the two URIs can be compared even
                    // when either is null.
                    if (!StringUtils2.isEqual(oldTransliterationModelUri, newTransliterationModelUri)) {
                        Intent wfstUpdateIntent = new Intent("com.wfst.file.changed");
                        wfstUpdateIntent.setPackage(BobbleApp.getInstance().getPackageName());
                        BobbleApp.getInstance().sendBroadcast(wfstUpdateIntent);
                        // The old model file is deleted only after the broadcast has been sent.
                        FileUtils.deleteFilePath(oldTransliterationModelUri);
                    }

                    layouts.set(i, newLayout);
                    break;
                }
            }
            // The list is saved even if no id matched, which still refreshes the stored position
            // and the stored list.
            saveLayouts(layouts, false);
            Logger.logTagged("LanguageDebugging", "ActiveLanguagesHolder:mActiveLayouts:" + layouts.toString());
            if (sameLanguage) {
                KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
                if (switcher != null) {
                    if (currentLayout.getLanguageId() == newLayout.getLanguageId()) {
                        switcher.updateLanguage(currentLayout, newLayout);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the preference order onto every layout of the same language, hidden ones included.
     * Nothing is saved here.
     */
    public void updateTransliterationOrder(LayoutsModel transliterationLayout) {
        List<LayoutsModel> layouts = this.getLayouts();
        for (LayoutsModel layout : layouts) {
            if (layout.getLanguageId() == transliterationLayout.getLanguageId()) {
                layout.setTransliterationAlgorithmPreferenceOrder(transliterationLayout.getTransliterationAlgorithmPreferenceOrder());
            }
        }
    }

    /**
     * Appends, in order, each new layout whose id is not already present. Because getLayouts
     * returns this same list, a repeated id later in newLayouts is seen as already present and is
     * added only once. The grown list is then saved.
     */
    public void addLayouts(List<LayoutsModel> newLayouts) {
        List<LayoutsModel> layouts = this.getLayouts();
        for (LayoutsModel layout : newLayouts) {
            boolean exists = false;
            for (LayoutsModel oldLayout : getLayouts()) {
                if (oldLayout.getId() == layout.getId()) {
                    exists = true;
                    break;
                }
            }
            if (!exists)
                layouts.add(layout);
        }
        saveLayouts(layouts, false);
    }

    /**
     * Returns a new list that keeps the stored order and leaves out macronian entries.
     */
    public List<LayoutsModel> getVisibleLayouts() {
        List<LayoutsModel> visibleLayoutsModels = new ArrayList<>();
        for (int i = 0; i < layouts.size(); i++) {
            if (layouts.get(i).getType().equalsIgnoreCase("macronian")) continue;
            visibleLayoutsModels.add(layouts.get(i));
        }
        return visibleLayoutsModels;
    }

    /**
     * Uses the current layout's mapping URI, or the fallback layout's URI when that is null.
     */
    public String getContentPanelIconMappingUri() {
        String mappingUri = getCurrentLayout().getContentPanelIconMappingDictionaryUri();
        if (mappingUri == null) {
            mappingUri = createDefaultLayout().getContentPanelIconMappingDictionaryUri();
        }
        return mappingUri;
    }

    /**
     * Returns distinct language ids in list order, hidden layouts included; the first occurrence
     * of each id decides its position.
     */
    public List<Long> getLanguageIds() {
        List<Long> languageIds = new ArrayList<>();
        for (int i = 0; i < layouts.size(); i++) {
            if (languageIds.contains(layouts.get(i).getLanguageId())) continue;
            languageIds.add(layouts.get(i).getLanguageId());
        }
        return languageIds;
    }

    /**
     * Returns every layout id in list order, duplicates included.
     */
    public List<Long> getLayoutIds() {
        List<Long> layoutIds = new ArrayList<>();
        for (int i = 0; i < layouts.size(); i++) {
            layoutIds.add(layouts.get(i).getId());
        }
        return layoutIds;
    }

    /**
     * Takes the position from LanguagePrefs, or 0 inside a secure field that is not incognito. If
     * that entry is macronian, it moves one step forward without wrapping. For example, a stored 2
     * in a list of 3 with a macronian entry 2 becomes 3, which is out of range, so the fallback
     * layout is returned. The position it uses is also written to currentIndex.
     */
    public LayoutsModel getCurrentLayout() {
        try {
            if (Settings.getInstance().getCurrent() != null &&
                    Settings.getInstance().getCurrent().mInputAttributes.isSecureField() &&
                    !Settings.getInstance().getCurrent().mInputAttributes.mIsIncognito) {
                currentIndex = 0;
            } else {
                currentIndex = LanguagePrefs.getInstance().getCurrentActiveLayoutPosition();
            }
            if (StringUtils2.hasItems(layouts)) {
                if (currentIndex >= 0 && currentIndex < layouts.size() && layouts.get(currentIndex).getType().equalsIgnoreCase("macronian")) {
                    currentIndex++;
                }
            }
            if (currentIndex >= 0 && currentIndex < layouts.size()) {
                return layouts.get(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createDefaultLayout();
    }

    /**
     * Returns the long name of the only macronian layout, or "" when there are none or more than
     * one. If that layout's id is in the auto-download set and the current layout's id is 1, it
     * returns "English" instead.
     */
    public String getMacronianName() {
        String macronianName = "";
        try {
            List<LayoutsModel> macroLayouts = new ArrayList<>();
            for (int i = 0; i < layouts.size(); i++) {
                if (layouts.get(i).getType().equalsIgnoreCase("macronian")) {
                    macroLayouts.add(layouts.get(i));
                }
            }
            if (macroLayouts.size() == 1) {
                Set<String> autoLayouts = LanguagePrefs.getInstance().getAutoDownloadLayouts();
                if (autoLayouts != null && autoLayouts.contains("" + macroLayouts.get(0).getId())
                        && getCurrentLayout().getId() == 1) {
                    macronianName = "English";
                } else {
                    macronianName = macroLayouts.get(0).getLongName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macronianName;
    }

    /**
     * Returns distinct language codes in list order. Null entries are skipped and hidden layouts
     * are counted.
     */
    public List<String> getLanguageCodes() {
        List<String> locales = new ArrayList<>();
        if (layouts != null) {
            for (int i = 0; i < layouts.size(); i++) {
                if (layouts.get(i) != null) {
                    if (!locales.contains(layouts.get(i).getLanguageCode())) {
                        locales.add(layouts.get(i).getLanguageCode());
                    }
                }
            }
        }
        return locales;
    }

    /**
     * Returns distinct language ids of non-macronian layouts whose id is not the selected layout
     * id.
     */
    public List<Long> getOtherLanguageIds() {
        List<Long> languageIds = new ArrayList<>();
        for (int i = 0; i < layouts.size(); i++) {
            if (layouts.get(i).getId() != KeyboardLanguageHelper.getSelectedLayoutId() && !languageIds.contains(layouts.get(i).getLanguageId()) && !layouts.get(i).getType().equalsIgnoreCase("macronian")) {
                languageIds.add(layouts.get(i).getLanguageId());
            }
        }
        return languageIds;
    }

    /**
     * Non-English, non-macronian layouts use their own keyword-emoji dictionary, and all others
     * use the Latin one. Either one may be null.
     */
    public String getKeywordEmojiUri() {
        LayoutsModel layout = getCurrentLayout();
        String uri = null;

        if (!layout.getType().equalsIgnoreCase("macronian") && !layout.getLanguageCode().equalsIgnoreCase("en")) {
            uri = layout.getKeywordEmojiMappingDictionaryURI();
        } else {
            uri = layout.getLatinKeywordEmojiMappingDictionaryURI();
        }

        return uri;
    }

    /**
     * Maps each language id, cast to int, to the native name of the first layout of that language
     * that passes the filter. The key check comes before the filter, so a skipped layout does not
     * claim the key, and a later layout of the same language can still fill it.
     */
    public HashMap<Integer, String> getNativeNamesByLanguage() {
        HashMap<Integer, String> languageIds = new HashMap<>();
        for (int i = 0; i < layouts.size(); i++) {
            if (languageIds.containsKey((int) layouts.get(i).getLanguageId())) continue;
            if (layouts.get(i).getId() != KeyboardLanguageHelper.getSelectedLayoutId() && !layouts.get(i).getType().equalsIgnoreCase("macronian")) {
                languageIds.put((int) layouts.get(i).getLanguageId(), layouts.get(i).getNativeName());
            }
        }
        return languageIds;
    }

    /**
     * Returns the non-macronian layouts of the language, in list order.
     */
    public List<LayoutsModel> getLayoutsForLanguage(long languageId) {
        List<LayoutsModel> layoutsModels = new ArrayList<>();
        for (int i = 0; i < layouts.size(); i++) {
            if (layouts.get(i).getLanguageId() == languageId && !layouts.get(i).getType().equalsIgnoreCase("macronian")) {
                layoutsModels.add(layouts.get(i));
            }
        }
        return layoutsModels;
    }

    /**
     * Works on a copy, so the caller's list is left unchanged. After a removal, i-- makes the next
     * pass look at the element that shifted into slot i. Null entries and entries with a null type
     * are kept.
     */
    public List<LayoutsModel> withoutMacronian(List<LayoutsModel> allLayouts) {
        List<LayoutsModel> layouts = new ArrayList<>(allLayouts);
        for (int i = 0; i < layouts.size(); i++) {
            LayoutsModel layout = layouts.get(i);
            if (layout != null && layout.getType() != null) {
                if (layout.getType().equalsIgnoreCase("macronian")) {
                    layouts.remove(layout);
                    i--;
                }
            }
        }
        return layouts;
    }

    /**
     * True when every non-macronian layout in the given list has the selected layout id; an empty
     * list also gives true.
     */
    public boolean isAllHidden(List<LayoutsModel> layouts) {
        for (int n = 0; n < layouts.size(); n++) {
            if (layouts.get(n).getType().equalsIgnoreCase("macronian")) {
                continue;
            }
            if (layouts.get(n).getId() != KeyboardLanguageHelper.getSelectedLayoutId()) {
                return false;
            }
        }
        return true;
    }


    public boolean isQwertyActive() {
        return getCurrentLayout().getType().equalsIgnoreCase("macronian") || getCurrentLayout().getIdentifier().equalsIgnoreCase("qwerty");
    }

    /**
     * Removes, from a copy, the first entry whose id matches each removed layout, then saves the
     * copy. The break stops the for-each loop right after the removal; without it, the next step
     * would throw ConcurrentModificationException.
     */
    public void removeLayouts(List<LayoutsModel> removedLayouts) {
        List<LayoutsModel> layouts = new ArrayList<>(this.getLayouts());
        for (LayoutsModel oldLayout : removedLayouts) {
            for (LayoutsModel layout : layouts) {
                if (layout.getId() == oldLayout.getId()) {
                    layouts.remove(layout);
                    break;
                }
            }
        }
        saveLayouts(layouts, false);
    }

    public void saveLayouts(List<LayoutsModel> newLayouts, boolean initial) {
        if (initial) {
            this.layouts = newLayouts;
            this.currentIndex = 0;
        } else {
            // This is read before this.layouts is replaced, so its id comes from the list that was
            // current before the change.
            LayoutsModel currentLayout = getCurrentLayout();
            int index = 0;
            for (LayoutsModel layout : newLayouts) {
                if (layout.getId() == currentLayout.getId()) {
                    currentIndex = index;
                }
                index++;
            }
            this.layouts = newLayouts;
        }
        LanguagePrefs.getInstance().setCurrentActiveLayoutPosition(currentIndex);
        LanguagePrefs.getInstance().applyChanges();
        LanguageLayoutManager.getInstance().setKeyboardLanguage(getCurrentLayout());
        LanguagePrefs.getInstance().setEnabledLayouts(layouts);
        LanguagePrefs.getInstance().applyChanges();
    }

    /**
     * Moves to and saves the position of the entry with the same id. The preferred id is stored
     * even when no entry matches, but nothing at all is stored when the list is empty.
     */
    public void selectLayout(LayoutsModel selectedLayout) {
        if (layouts == null || layouts.size() == 0) {
            return;
        }
        int index = 0;
        for (LayoutsModel layout : layouts) {
            if (layout.getId() == selectedLayout.getId()) {
                currentIndex = index;
                LanguagePrefs.getInstance().setCurrentActiveLayoutPosition(currentIndex);
                LanguagePrefs.getInstance().applyChanges();
                break;
            }
            index++;
        }
        LanguagePrefs.getInstance().setUserPreferredLayoutId(selectedLayout.getId());
        LanguagePrefs.getInstance().applyChanges();
    }

    /**
     * Whether the list holds the current layout (matched by id).
     */
    public boolean containsCurrentLayout(List<LayoutsModel> layouts) {
        LayoutsModel current = getCurrentLayout();
        for (LayoutsModel layout : layouts) {
            if (current != null && layout != null && layout.getId() == current.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, not a copy; addLayouts and other callers change it directly.
     */
    public List<LayoutsModel> getLayouts() {
        return layouts;
    }

    /**
     * Shows the next layout without switching to it, using the same rules as switchToNextLayout.
     */
    public LayoutsModel getNextLayout() {
        return findLayout(inputMode);
    }

    public void switchToNextLayout() {
        switchLayout(inputMode);
    }

    /**
     * Kept only in memory; a newly constructed instance reads the mode from LanguagePrefs again.
     */
    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }
}
