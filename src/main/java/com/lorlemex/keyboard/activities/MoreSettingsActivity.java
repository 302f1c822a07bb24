/*
 * Shows typing options as toggles, saves each change and tells the rest of the app about it.
 * onCreate reads each toggle from the AI preferences, defaulting to true, and attaches listeners
 * only after the initial setChecked calls so loading does not trigger saves. onCheckedChanged
 * writes the preference key, clears and saves the KeyboardSettings2 entry, logs the old and new
 * values and, for most toggles, sends the "com.settings.changed" broadcast inside this package.
 * Turning suggestions off also forces word prediction off and disables it. Turning user experience
 * off goes through a dialog whose callbacks may set the toggle back.
 */
package com.lorlemex.keyboard.activities;

import analytics.SettingsEventLogger;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;

import app.dialogs.DialogHelper;
import app.prefs.AiPrefsProvider;
import app.prefs.UserPrefs;
import app.util3.KeyboardSettings2;
import app.util3.Utils;

public class MoreSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private ToggleButton suggestionsToggle, capitalizationToggle, doubleSpaceToggle, wordPredictionToggle, personalizationToggle, secureModeToggle, userExperienceToggle;
    private RelativeLayout wordPredictionsLayout;
    /**
     * Rewritten on every change to "on" or "off". currentValue is the new state and oppositeValue
     * the previous one; both go to the loggers.
     */
    private String currentValue = "", oppositeValue;
    /**
     * Turned off while suggestions force prediction off, so the re-entered prediction branch skips
     * its click log.
     */
    private boolean notifyPrediction = true;
    private boolean userExperienceValue = false;
    /**
     * Set by the dialog callbacks before they call setChecked, so the re-entered listener skips
     * the dialog and the saving. onCheckedChanged resets it afterwards.
     */
    private boolean userExperienceOverridden = false;


    /**
     * Shows the user experience dialog:
     * - Allow: Turn off user experience
     * - Deny: Keep user experience on
     * - Dismiss: Go back to the previous toggle position
     */
    private void confirmUserExperienceChange(String oppositeValue, String currentValue) {
        try {
            DialogHelper dialogHelper = new DialogHelper(this);
            // previousState is true unless oppositeValue equals the R.string.off text, ignoring
            // case. Dismissing the dialog restores it.
            boolean previousState = !oppositeValue.equalsIgnoreCase(getString(R.string.off));
            userExperienceOverridden = false;
            
            dialogHelper.showUserExperienceDialog(this, new DialogHelper.ExperienceCallback() {
                @Override
                public void onAllow() {
                    // Allow keeps the toggle off, stores false in UserPrefs and turns off crash
                    // collection through Utils.
                    if (userExperienceToggle != null) {
                        userExperienceValue = false;
                        userExperienceToggle.setChecked(false);
                        SettingsEventLogger.logClickedUserExperience(MoreSettingsActivity.this.getString(R.string.toggle_on), getString(R.string.off));
                        UserPrefs.getInstance().setUserExperienceProgramme(userExperienceValue);
                        UserPrefs.getInstance().apply();
                        Utils.setCrashlyticsCollection(userExperienceValue);
                    }
                }
                
                @Override
                public void onDeny() {
                    if (userExperienceToggle != null) {
                        // Deny sets the override flag before re-checking the toggle, so the
                        // re-entered listener neither reopens the dialog nor logs.
                        userExperienceValue = true;
                        userExperienceOverridden = true;
                        userExperienceToggle.setChecked(true);
                        UserPrefs.getInstance().setUserExperienceProgramme(userExperienceValue);
                        UserPrefs.getInstance().apply();
                    }
                }
                
                @Override
                public void onDismiss() {
                    if (userExperienceToggle != null) {
                        // Dismiss puts the toggle and the stored value back to previousState.
                        userExperienceValue = previousState;
                        userExperienceOverridden = true;
                        userExperienceToggle.setChecked(previousState);
                        UserPrefs.getInstance().setUserExperienceProgramme(userExperienceValue);
                        UserPrefs.getInstance().apply();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onResume, so the toolbar and back listener are set again on every resume. Back
     * finishes the screen and then logs.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton btnBack = toolbar.findViewById(R.id.btn_back);
        toolbarTitle.setText(R.string.more_settings_keyboard);
        setSupportActionBar(toolbar);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                SettingsEventLogger.logClickedUpOnAdditionalSetting();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            currentValue = "on";
            oppositeValue = "off";
        } else {
            currentValue = "off";
            oppositeValue = "on";
        }
        SharedPreferences.Editor editPrefs = AiPrefsProvider.getAiPrefs(this).edit();
        // setPackage limits the broadcast to this app's own package.
        String ACTION_SETTINGS_CHANGED = "com.settings.changed";
        Intent i = new Intent();
        i.setAction(ACTION_SETTINGS_CHANGED);
        if (buttonView == suggestionsToggle) {
            editPrefs.putBoolean("show_suggestions", isChecked);
            // This key is saved with apply, which is asynchronous; the other keys use commit,
            // which writes synchronously.
            editPrefs.apply();
            KeyboardSettings2.clearSetting("show_suggestions");
            KeyboardSettings2.saveSettings();
            i.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
            sendBroadcast(i);

            SettingsEventLogger.logClickedWordSuggestion(oppositeValue, currentValue);
            // Turning suggestions on re-enables the prediction toggle but leaves it unchecked.
            if (isChecked)
                wordPredictionToggle.setEnabled(true);
            else {
                // setChecked(false) re-enters this method for the prediction toggle while
                // notifyPrediction is false, so only the auto-switch event is logged. That event
                // is logged only if prediction was on. The flag is restored right after.
                notifyPrediction = false;
                if (wordPredictionToggle != null) {
                    if (wordPredictionToggle.isChecked()) {
                        SettingsEventLogger.logAutoSwitchedWordPrediction(oppositeValue, currentValue);
                    }
                    wordPredictionToggle.setChecked(false);
                    wordPredictionToggle.setEnabled(false);
                }
                notifyPrediction = true;
            }
        } else if (buttonView == capitalizationToggle) {
            editPrefs.putBoolean("auto_cap", isChecked);
            editPrefs.commit();
            KeyboardSettings2.clearSetting("auto_cap");
            KeyboardSettings2.saveSettings();
            SettingsEventLogger.logClickedAutoCapitalization(oppositeValue, currentValue);
            i.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
            sendBroadcast(i);
        } else if (buttonView == doubleSpaceToggle) {
            editPrefs.putBoolean("pref_key_use_double_space_period", isChecked);
            editPrefs.commit();
            KeyboardSettings2.clearSetting("pref_key_use_double_space_period");
            KeyboardSettings2.saveSettings();
            SettingsEventLogger.logClickedDoubleSpace(oppositeValue, currentValue);
            i.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
            sendBroadcast(i);
        } else if (buttonView == wordPredictionToggle) {
            editPrefs.putBoolean("next_word_prediction", isChecked);
            editPrefs.commit();
            KeyboardSettings2.clearSetting("next_word_prediction");
            KeyboardSettings2.saveSettings();
            // The click log fires only for a user change. A forced change just restores the flag.
            if (notifyPrediction)
                SettingsEventLogger.logClickedWordPrediction(oppositeValue, currentValue);
            else {
                notifyPrediction = true;
            }
        }
        // These are separate if statements, but a button equals at most one field, so only one
        // branch runs.
        if (buttonView == personalizationToggle) {
            editPrefs.putBoolean("pref_key_personalization", isChecked);
            editPrefs.commit();
            KeyboardSettings2.clearSetting("pref_key_personalization");
            KeyboardSettings2.saveSettings();
            SettingsEventLogger.logClickedPersonalisation(oppositeValue, currentValue);
            i.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
            sendBroadcast(i);
        }
        if (buttonView == secureModeToggle) {
            editPrefs.putBoolean("pref_key_securemode", isChecked);
            editPrefs.commit();
            KeyboardSettings2.clearSetting("pref_key_securemode");
            KeyboardSettings2.saveSettings();
            SettingsEventLogger.logClickedSecureMode(oppositeValue, currentValue);
            i.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
            sendBroadcast(i);
        }
        // The user experience toggle exists only when the Utils device check is false; otherwise
        // the field stays null and this branch is skipped.
        if (!Utils.isXiaomiDevice()) {
            if (buttonView == userExperienceToggle) {
                editPrefs.putBoolean("pref_key_user_experience", isChecked);
                editPrefs.commit();
                KeyboardSettings2.clearSetting("pref_key_user_experience");
                KeyboardSettings2.saveSettings();
                
                // There are three paths. A dialog callback already stored the value. Unchecking
                // opens the confirmation dialog. Checking stores true, enables crash collection
                // and logs.
                if (userExperienceOverridden) {
                    // The dialog callback has already stored the value
                } else if (!isChecked) {
                    // User is trying to disable user experience metrics
                    confirmUserExperienceChange(oppositeValue, currentValue);
                } else {
                    // User is enabling user experience metrics
                    userExperienceValue = true;
                    if (!userExperienceOverridden) {
                        UserPrefs.getInstance().setUserExperienceProgramme(userExperienceValue);
                        UserPrefs.getInstance().apply();
                        Utils.setCrashlyticsCollection(userExperienceValue);
                        SettingsEventLogger.logClickedUserExperience(oppositeValue, currentValue);
                    }
                }
                // The override flag lasts for exactly one listener call, so the next user tap goes
                // through the dialog again.
                userExperienceOverridden = false;
                UserPrefs.getInstance().apply();
                i.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                sendBroadcast(i);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_typing);
        SharedPreferences prefs = AiPrefsProvider.getAiPrefs(this);
        suggestionsToggle = (ToggleButton) findViewById(R.id.wordSuggestionsCheck);
        capitalizationToggle = (ToggleButton) findViewById(R.id.capitilizationcheck);
        doubleSpaceToggle = (ToggleButton) findViewById(R.id.doublespacecheck);
        wordPredictionToggle = (ToggleButton) findViewById(R.id.wordPredictionsCheck);
        personalizationToggle = (ToggleButton) findViewById(R.id.personalizationcheck);
        secureModeToggle = (ToggleButton) findViewById(R.id.securemodecheck);
        if (!Utils.isXiaomiDevice()) {
            RelativeLayout userExperienceLayout = findViewById(R.id.userExperienceLayout);
            userExperienceLayout.setVisibility(View.VISIBLE);
            userExperienceToggle = (ToggleButton) findViewById(R.id.userExperienceCheck);
            // The initial state comes from UserPrefs, not the AI preferences, and the listener is
            // attached after it is set.
            userExperienceValue = UserPrefs.getInstance().isUserExperienceProgramme();
            userExperienceToggle.setChecked(userExperienceValue);
            userExperienceToggle.setOnCheckedChangeListener(this);
        }
        wordPredictionsLayout = (RelativeLayout) findViewById(R.id.wordPredictionsLayout);
        suggestionsToggle.setChecked(prefs.getBoolean("show_suggestions", true));
        // Prediction is restored only while suggestions are on. Otherwise it is forced off and
        // disabled, matching the rule in onCheckedChanged.
        if (suggestionsToggle.isChecked()) {
            wordPredictionToggle.setChecked(prefs.getBoolean("next_word_prediction", true));
        } else {
            wordPredictionToggle.setChecked(false);
            wordPredictionToggle.setEnabled(false);
        }
        capitalizationToggle.setChecked(prefs.getBoolean("auto_cap", true));
        doubleSpaceToggle.setChecked(prefs.getBoolean("pref_key_use_double_space_period", true));
        personalizationToggle.setChecked(prefs.getBoolean("pref_key_personalization", true));
        secureModeToggle.setChecked(prefs.getBoolean("pref_key_securemode", true));
        // Listeners are attached after every setChecked above, so loading the saved state saves,
        // logs and broadcasts nothing.
        suggestionsToggle.setOnCheckedChangeListener(this);
        capitalizationToggle.setOnCheckedChangeListener(this);
        doubleSpaceToggle.setOnCheckedChangeListener(this);
        wordPredictionToggle.setOnCheckedChangeListener(this);
        personalizationToggle.setOnCheckedChangeListener(this);
        secureModeToggle.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The landing event is logged on every resume, not only on first open.
        setupToolbar();
        SettingsEventLogger.logLandedOnAdditionalSetting();
    }
}
