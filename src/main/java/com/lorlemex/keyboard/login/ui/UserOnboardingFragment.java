/*
 * Shows a list of keyboard settings (themes, height, key border, top keys) through
 * PreferenceAdapter and handles its callbacks. The views are built in onCreateView and released in
 * onDestroyView. Each onResume first lines up the typing-mode prefs with the current TalkBack
 * state, then rebuilds the list, so the rows show any values changed there. The save helpers write
 * to the settings stores and then broadcast to this app's own package, so other parts of the
 * keyboard reload. Height changes also notify the KeyboardSwitcher listener.
 */
package com.lorlemex.keyboard.login.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.DialogHelper;
import app.dialogs.OptionSelectListener;
import app.login.adapter.PreferenceAdapter;
import app.prefs.AiPrefsProvider;
import app.prefs.KillSwitchPrefs;
import app.prefs.SettingPrefs;
import app.util3.KeyboardSettings2;
import app.util3.Utils;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.android.inputmethod.keyboard.preferences.SpinnerPreference;
import com.android.inputmethod.keyboard.preferences.SwitchPreference;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.themes.view.ThemeActivity;

import java.util.ArrayList;
import java.util.List;

public class UserOnboardingFragment extends Fragment implements PreferenceAdapter.PreferenceActionListener {
    private PreferenceAdapter adapter;
    private View view;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Reused across resumes. loadPreferences clears and refills it, and its order sets the row
     * positions the adapter reports back.
     */
    List<Preference> preferences = new ArrayList<>();
    /**
     * Taken from the KeyboardSwitcher singleton in onCreateView and called after each height save.
     * It stays null before the view is created, so saveHeight checks it.
     */
    private HomeActivity.SettingsChangeListener heightListener;


    /**
     * Maps the stored mode to a spinner index, ignoring case: "short" is 0, "normal" is 1, "tall"
     * is 2. Any other value, including the empty string that toHeightValue can produce, falls back
     * to 0.
     */
    private int getHeightIndex() {
        String value = SettingPrefs.getInstance().getKeyboardSelectedHeightMode();
        if (value.equalsIgnoreCase("short")) return 0;
        else if (value.equalsIgnoreCase("normal")) return 1;
        else if (value.equalsIgnoreCase("tall")) return 2;
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context captured here is used by every helper below. It has to be set before
        // createView, which inflates with it.
        heightListener = KeyboardSwitcher.getInstance();
        context = getContext();
        return createView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseViews();
    }

    /**
     * Turns a displayed label back into the stored key. It compares against the same string
     * resources used to build the spinner entries. For example, the tall label becomes "tall",
     * which getHeightIndex maps to 2. An unmatched label gives "".
     */
    private String toHeightValue(String selectedHeight) {
        if (selectedHeight.equalsIgnoreCase(getString(R.string.short_height))) {
            return "short";
        } else if (selectedHeight.equalsIgnoreCase(getString(R.string.medium_height))) {
            return "normal";
        } else if (selectedHeight.equalsIgnoreCase(getString(R.string.tall_height))) {
            return "tall";
        }
        return "";
    }

    /**
     * Row order is themes at 0, height at 1, key border at 2 and top keys at 3. The adapter must
     * already exist, which holds because this runs from onResume, after createView.
     */
    private void loadPreferences() {
        preferences.clear();
        preferences.add(new IntentPreference(Preference.Type.SETTING_THEME, getString(R.string.themes), true, "", false));
        preferences.add(new SpinnerPreference(Preference.Type.SETTING_HEIGHT, getString(R.string.height),
                new String[]{getString(R.string.short_height), getString(R.string.medium_height), getString(R.string.tall_height)},
                getHeightIndex()));
        preferences.add(new SwitchPreference(Preference.Type.SETTING_KEY_BORDER, getString(R.string.key_border), KeyboardSettings2.getBooleanSetting("keyBorderEnabled"), true));
        preferences.add(new SwitchPreference(Preference.Type.SETTING_TOP_KEYS, getString(R.string.top_keys), KeyboardSettings2.getBooleanSetting("topKeyEnabled"), false));
        adapter.updateList(preferences);
    }

    /**
     * The mode is written to two stores: SettingPrefs, and the AI prefs under
     * "pref_keyboard_mode". The broadcast is sent only after both are applied, so receivers read
     * the new value.
     */
    private void saveHeight(String selectedHeight) {
        String heightValue = toHeightValue(selectedHeight);
        SharedPreferences.Editor editor = AiPrefsProvider.getAiPrefs(context).edit();
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        SettingPrefs.getInstance().setKeyboardSelectedHeightMode(heightValue);
        SettingPrefs.getInstance().applyChanges();
        editor.putString("pref_keyboard_mode", heightValue);
        editor.apply();
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        if (heightListener != null) heightListener.onHeightChanged(heightValue);
    }

    /**
     * Both branches do the same steps and differ only in the toast text and the stored value. The
     * broadcast names the changed key in "com.settings.name" so a receiver can tell which setting
     * to reload.
     */
    private void applyKeyBorder(boolean isEnabled) {
        Intent intent = new Intent();
        intent.setAction("com.settings.update");
        intent.putExtra("com.settings.name", "keyBorderEnabled");
        if (!isEnabled) {
            Utils.showToastIfAllowed(context, context.getString(R.string.key_border_off));
            KeyboardSettings2.setBooleanSetting("keyBorderEnabled", false, false);
            KeyboardSettings2.commitSettings();
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } else {
            Utils.showToastIfAllowed(context, context.getString(R.string.key_border_on));
            KeyboardSettings2.setBooleanSetting("keyBorderEnabled", true, false);
            KeyboardSettings2.commitSettings();
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    private void openThemes() {
        Intent intent = new Intent(context, ThemeActivity.class);
        startActivity(intent);
    }

    /**
     * Follows the same toast, set, commit and broadcast sequence as applyKeyBorder, for
     * "topKeyEnabled". Here the package is set once before the branch.
     */
    private void applyTopKeys(boolean isEnabled) {
        Intent intent = new Intent();
        intent.setAction("com.settings.update");
        intent.putExtra("com.settings.name", "topKeyEnabled");
        intent.setPackage(context.getPackageName());
        if (!isEnabled) {
            Utils.showToastIfAllowed(context, context.getString(R.string.top_keys_off));
            KeyboardSettings2.setBooleanSetting("topKeyEnabled", false, false);
            KeyboardSettings2.commitSettings();
            context.sendBroadcast(intent);
        } else {
            Utils.showToastIfAllowed(context, context.getString(R.string.top_keys_on));
            KeyboardSettings2.setBooleanSetting("topKeyEnabled", true, false);
            KeyboardSettings2.commitSettings();
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Switch typing settings to match the current TalkBack state
        if (KillSwitchPrefs.getInstance().isBlindSupportTypingEnabled()) {
            AccessibilityManager mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // TalkBack counts as on only when accessibility is enabled and touch exploration is
            // also enabled.
            boolean talkbackEnabled = mAccessibilityManager.isEnabled() && mAccessibilityManager.isTouchExplorationEnabled();
            // The settings are switched only when the detected state differs from the stored one.
            // Touch typing and double-tap typing are always set to opposite values.
            if (talkbackEnabled != SettingPrefs.getInstance().isKeyboardTalkbackSetting()) {
                SettingPrefs.getInstance().setKeyboardTouchTypingEnable(!talkbackEnabled);
                SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(talkbackEnabled);
                SettingPrefs.getInstance().setKeyboardTalkbackSetting(talkbackEnabled);
                // On a switch to TalkBack, the tall height is applied through saveHeight, which
                // also broadcasts and notifies the listener. Autocorrect is set to light, and
                // vibration, key sound, key popups and top keys are turned off.
                if (talkbackEnabled) {
                    saveHeight(getString(R.string.tall_height));
                    SettingPrefs.getInstance().setAutoCorrectModeFromServer(getString(R.string.auto_correct_light));
                    KeyboardSettings2.setStringSetting("vibrationMode", "off", false);
                    KeyboardSettings2.setBooleanSetting("keySound", false, false);
                    KeyboardSettings2.setBooleanSetting("keyPopupEnabled", false, false);
                    KeyboardSettings2.setBooleanSetting("topKeyEnabled", false, false);
                    KeyboardSettings2.clearSetting("keyPopupEnabled");
                    KeyboardSettings2.clearSetting("topKeyEnabled");
                    KeyboardSettings2.clearSetting("keySound");
                    KeyboardSettings2.clearSetting("vibrationMode");
                    KeyboardSettings2.commitSettings();
                    KeyboardSettings2.saveSettings();
                }
            }
            // Whenever TalkBack is off, the defaults are written again even if nothing changed, so
            // the result is always touch typing on and double-tap off.
            if (!talkbackEnabled) {
                SettingPrefs.getInstance().setKeyboardTouchTypingEnable(true);
                SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(false);
                SettingPrefs.getInstance().setKeyboardTalkbackSetting(false);
            }
            SettingPrefs.getInstance().applyChanges();
        } else {
            SettingPrefs.getInstance().setKeyboardTouchTypingEnable(true);
            SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(false);
            SettingPrefs.getInstance().setKeyboardTalkbackSetting(false);
            SettingPrefs.getInstance().applyChanges();
        }
        // Runs last so that the switches show values the TalkBack handling may have just changed,
        // such as topKeyEnabled.
        loadPreferences();
    }

    public View createView() {
        // Inflated with no parent and returned as the fragment's view.
        view = LayoutInflater.from(context).inflate(R.layout.user_onboarding_menu_options, null);
        recyclerView = view.findViewById(R.id.userOnboardingRecyclerView);
        adapter = new PreferenceAdapter(context, UserOnboardingFragment.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false));
        return view;
    }

    @Override
    public void onIntentClicked(IntentPreference preference, int position, int adapterPosition) {
        // The theme screen opens only when Utils allows the click.
        if (!Utils.isClickAllowed()) return;
        // Only the theme row is an intent preference here, so other types fall through without
        // action.
        switch (preference.getType()) {
            case SETTING_THEME:
                openThemes();
                break;
        }
    }

    @Override
    public void onOpenSettingDialogTap(final SpinnerPreference preference, final int position, int adapterPosition) {
        if (!Utils.isClickAllowed()) return;
        final DialogHelper dialogHelper = new DialogHelper(context);
        dialogHelper.showSettingsDialog(context, preference.getTitle(), preference.mEntryValues, adapterPosition, new OptionSelectListener() {
            @Override
            public void onItemSelected(String entry, int selectedIndex) {
                saveHeight(entry);
                preference.setSelectedPosition(selectedIndex);
                adapter.updatePreference(position, preference, true);
                // The dialog is dismissed only when it exists, is showing and Utils says the UI
                // can still be shown.
                if (dialogHelper.getSettingsDialog() != null && dialogHelper.getSettingsDialog().isShowing() && Utils.canShowUi(context)) {
                    dialogHelper.getSettingsDialog().dismiss();
                }
            }
        });
    }

    @Override
    public void onSwitchToggled(SwitchPreference preference, boolean isChecked, int adapterPosition) {
        // Switch toggles are not click-throttled. Types other than top keys and key border are
        // ignored.
        switch (preference.getType()) {
            case SETTING_TOP_KEYS:
                applyTopKeys(isChecked);
                break;
            case SETTING_KEY_BORDER:
                applyKeyBorder(isChecked);
                break;
        }
    }

    /**
     * After this runs, the adapter is null until createView runs again. onResume, which uses the
     * adapter, runs only after a new view exists.
     */
    public void releaseViews() {
        this.view = null;
        this.adapter = null;
        this.recyclerView = null;
    }
}
