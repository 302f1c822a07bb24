/*
 * Runs the keyboard settings screen: onCreate shows either a forced-upgrade page or a RecyclerView
 * whose KeyboardSettingsAdapter renders Preference rows, and onResume rebuilds those rows on an io
 * thread from several preference stores and kill switches. The adapter calls back through the
 * KeyboardSettingsInterface methods, which dispatch on Preference.Type either to open another
 * screen or to an apply method. An apply method writes the value to its store, sends the
 * package-local "com.settings.changed" broadcast, often mirrors the value into the current Theme,
 * and logs an event using the shared fromValue, toValue and eventName fields. onDestroy disposes
 * every subscription held in disposables.
 */
package com.lorlemex.keyboard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.preferences.CategoryPreference;
import com.android.inputmethod.keyboard.preferences.DividerPreference;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.KeyboardSettingsAdapter;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.android.inputmethod.keyboard.preferences.SeekBarPreference;
import com.android.inputmethod.keyboard.preferences.SpinnerPreference;
import com.android.inputmethod.keyboard.preferences.SwitchPreference;
import com.android.inputmethod.keyboard.preferences.UserProfileHeaderPreference;
import com.android.inputmethod.keyboard.preferences.VersionPreference;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.cre.ContentRecommendationMemeActivity;
import com.lorlemex.keyboard.content.cre.ContentRecommendationViewActivity;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.football.FootballEventListener;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.interfaces.ActionListener;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.login.ui.UserLoginActivity;
import com.lorlemex.keyboard.model.SmartComposeSettings;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.profile.UserProfileActivity;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.themes.view.ThemeActivity;

import analytics.EnableKeyboardLogger;
import analytics.SettingsEventLogger;
import app.dialogs.DialogHelper;
import app.dialogs.IndexListener;
import app.dialogs.OptionSelectListener;
import app.dictionary.DictionaryRepository;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.language.ActiveLayouts;
import app.analytics3.EventLogger;
import app.analytics3.KbSessionLogger;
import app.analytics3.SessionLogger;
import music.MintMusicManager;

import app.prefs.AdsPrefs;
import app.prefs.AiPrefsProvider;
import app.prefs.AppPrefs;
import app.prefs.CloudSyncPrefs;
import app.prefs.ContentPrefs;
import app.prefs.CricketPrefs;
import app.prefs.DirtyPrefs;
import app.prefs.FeatureFlags;
import app.prefs.KillSwitchPrefs;
import app.prefs.MiMusicPrefs;
import app.prefs.NotificationPrefs;
import app.prefs.PromptPrefs;
import app.prefs.SettingPrefs;
import app.prefs.AiUiPrefs;
import app.prefs.SmartComposePrefs;
import app.prefs.UserPrefs;

import app.date.RatingDialog;

import app.util3.AnalyticsKeys;
import app.util3.AppConstants;
import app.util3.AppUtils;
import util.DeviceUtils;
import app.util3.EnableKeyboardNotifier;
import app.util3.ImageShareUtil;
import app.util3.InputMethodUtils;
import app.util3.KeyboardSettings2;
import app.util3.StringUtils2;
import app.util3.ToastHelper;
import app.util3.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Acts as the adapter's callback target: setupRecyclerView passes this activity to
 * KeyboardSettingsAdapter, so every row tap, switch toggle, dialog open and seek bar tap comes
 * back into one of the overridden interface methods below.
 */
public class HomeActivity extends BaseActivity
        implements KeyboardSettingsAdapter.KeyboardSettingsInterface {

  /**
   * Settings Contract
   */
  public interface SettingsChangeListener {

    /**
     * Receives the stored height mode string, one of "short", "normal" or "tall" from applyHeight,
     * an empty string when applyHeight gets a label it does not recognise, or whatever non-empty
     * mode AppUtils.updateFontSizeMode returns in onStart.
     */
    void onHeightChanged(String height);

    /**
     * Receives false when the chosen label maps to "off" or to no known mode, and true for
     * "light", "moderate" or "strict"; see applyAutoCorrect.
     */
    void autoCorrectEnabled(boolean isEnabled);
  }

  /**
   * Null on the forced-upgrade branch of onCreate and again after releaseViews.
   */
  private RecyclerView recyclerView;
  /**
   * Built in setupRecyclerView; callbacks that run after onDestroy see null here, so onSuccess and
   * the settings dialog listener check it before calling updateList or updatePreference.
   */
  private KeyboardSettingsAdapter settingsAdapter;
  /**
   * The KeyboardSwitcher singleton, set in onCreate and nulled in releaseViews; applyAutoCorrect,
   * applyHeight and onStart all check for null before calling it.
   */
  private SettingsChangeListener listener;
  /**
   * The shared preferences from AiPrefsProvider, read by loadSettingsList for the phone number and
   * by getAutoCorrectModeIndex for the stored threshold; loadSettingsList and
   * getAutoCorrectModeIndex must run only after onCreate has set it.
   */
  private SharedPreferences preferences;
  /**
   * Holds the rows currently shown; onSuccess swaps its contents in place rather than replacing
   * the object. applyVibration indexes it by adapter position, so its order must match the
   * adapter's order.
   */
  List<Preference> preferenceList = new ArrayList<>();
  /**
   * Starts at construction time rather than zero, so a tap within 500 ms of the activity being
   * constructed is also dropped by isClickAllowed.
   */
  private long lastClickTime = System.currentTimeMillis();
  /**
   * Always this activity once set; onCreate assigns it only on the normal branch, before
   * setupRecyclerView hands it to the adapter.
   */
  private Context context;
  /**
   * fromValue and toValue are scratch values for the event being logged; each apply method
   * overwrites them before logging, so they never carry meaning from one tap to the next.
   */
  private String fromValue;
  /**
   * Starts as "" from the constructor; onOpenSettingDialogTap logs whatever value is left here
   * when a title matches none of its checks.
   */
  private String eventName;
  private String toValue;
  /**
   * Used only in onDestroy, where it carries the field id back to the keyboard.
   */
  private Intent broadcastIntent = new Intent();
  /**
   * True when isUpdateRequired judged the upgrade date passed; onCreate then shows only the
   * upgrade page.
   */
  private boolean updateRequired = false;
  /**
   * Looked up only on the normal branch of onCreate, so it stays null on the upgrade page.
   */
  private CustomSSLPinningErrorView sslErrorView;
  /**
   * Collects the list-load subscriptions and the event bus subscription; onDestroy clears and
   * disposes them all together.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();

  public HomeActivity() {
    // fromValue is not set here, so it stays null until the first apply method runs; the touch and
    // double tap loggers wrap it in String.valueOf.
    eventName = "";
    toValue = "";
  }

  /**
   * Debounces taps to one every 500 ms. A rejected tap does not move lastClickTime. Example: with
   * lastClickTime 1000, a tap at 1300 gives 300 < 500 and is rejected; a tap at 1600 gives 600, is
   * accepted and sets lastClickTime to 1600.
   */
  private boolean isClickAllowed() {
    long clickTime = System.currentTimeMillis();
    if (clickTime - lastClickTime < 500) {
        return false;
    }
    lastClickTime = clickTime;
    return true;
  }

  /**
   * Drops the adapter, view, listener and preferences references; onDestroy calls it after the
   * adapter has disposed its own work.
   */
  public void releaseViews() {
    settingsAdapter = null;
    recyclerView = null;
    listener = null;
    preferences = null;
  }

  /**
   * Clicks on intent preferences
   */
  @Override
  public void onIntentSettingTap(IntentPreference pref, int position) {
    // Every intent row shares the same 500 ms debounce with the sign-up, profile, upgrade,
    // spinner, dialog and seek bar taps, so a tap on one blocks a quick tap on any other.
    if(!isClickAllowed()){
      return;
    }
    // Types with no case here, such as SETTING_VERSION, fall to default and are ignored.
    switch (pref.getType()) {
      case SETTING_LANGUAGES:
        openLanguages();
        break;
      case SETTING_THEME:
        openThemes();
        break;
      case SETTING_ADDITIONAL_SETTINGS:
        openAdditionalSettings();
        break;
      case SETTING_FEEDBACK:
        openFeedback();
        break;
      case SETTING_PRIVACY_POLICY:
        openPrivacyPolicy();
        break;
      case SETTING_MEME:
        openMeme();
        break;
      case SETTING_STICKERS:
        openStickers();
        break;
      case SETTING_CHECK_FOR_UPDATES:
        checkForUpdates();
        break;
      case SETTING_IPL_SCORE_BAR:
        openIplScoreBar();
        break;
      default:
        break;
    }
  }

  /**
   * Privacy policy
   */
  private void openPrivacyPolicy() {
    // Any exception from building or starting the intent is caught and printed, so the tap then
    // has no visible effect.
    try {
      Intent intent = new Intent(this, PrivacyPolicyActivity.class);
      // Starts the activity and logs only when some activity resolves the intent; otherwise the
      // tap does nothing.
      if (Utils.isIntentResolvable(intent, context)) {
        context.startActivity(intent);
        eventName = "clicked_privacy_policy_on_setting";
        KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,"");
        // logging end
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Additional settings
   */
  private void openAdditionalSettings() {
    // Starts the screen first and logs after, with an empty extra payload.
    Intent intent = new Intent(context, MoreSettingsActivity.class);
    startActivity(intent);
    eventName = "clicked_additional_setting_on_setting";
    KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,"");
    // logging end
  }

  /**
   * Check for updates
   */
  private void checkForUpdates() {
    // 144000001 is the version code of this build
    String currentVersion = String.valueOf(144000001);
    // Captures the store version as text for the log payload before the comparison reads it again.
    String versionFound = String.valueOf(AppPrefs.getInstance().getPlayStoreAppVersion());
    // Only a strictly newer store version opens the store URL. Example: a store version of
    // 144000002 opens the link; 144000001 or anything lower shows the already-updated toast.
    if (AppPrefs.getInstance().getPlayStoreAppVersion() > 144000001) {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(AppPrefs.getInstance().getPlayStoreUrl()));
        // NEW_TASK is added to the store intent before it is started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } catch (Exception e) {
        // Reached when the URL cannot be parsed or started, for instance when no app handles
        // ACTION_VIEW for it; the user sees a not-available toast.
        Utils.showToastIfAllowed(
            context, getResources().getString(R.string.get_apps_not_available));
        e.printStackTrace();
      }
    } else {
      Utils.showToastIfAllowed(context, getResources().getString(R.string.already_updated));
    }
    // logging start
    try {
      // Logging runs after either branch, so both the update and already-updated outcomes are
      // recorded with the found and current versions.
      JSONObject eventInfo = new JSONObject();
      eventInfo.put("version_found", versionFound);
      eventInfo.put("current_version", currentVersion);
      eventName = "clicked_check_update_on_setting";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // logging end
  }

  /**
   * Open meme
   */
  private void openMeme() {

    // When the Utils check passes, the screen opens directly; otherwise the privacy policy dialog
    // decides, opening it on accept and showing a toast on reject.
    if (Utils.isCrashlyticsOn()) {
      Intent intent = new Intent(this, ContentRecommendationMemeActivity.class);
      intent.putExtra("intent_coming_from", "meme_chat");
      // The direct path attaches an empty Bundle under the landing key; the accept path below
      // starts the same activity without that extra.
      Bundle resourceBundle = new Bundle();
      intent.putExtra("landing_category_meme_deeplink", resourceBundle);
      startActivity(intent);
    } else {
      app.util3.DialogHelper.showPrivacyPolicyDialog(context, new ActionListener() {
        @Override
        public void onAccept() {
          Intent intent = new Intent(HomeActivity.this, ContentRecommendationMemeActivity.class);
          intent.putExtra("intent_coming_from", "meme_chat");
          startActivity(intent);
        }

        @Override
        public void onReject() {
          Utils.showToastIfAllowed(context, getResources().getString(R.string.accept_privacy_policy_to_continue));
        }
      });
    }
  }

  /**
   * Open stickers
   */
  private void openStickers() {

    // Same gate as openMeme; both paths pass the same source tag and the localized feedback hint
    // text.
    if (Utils.isCrashlyticsOn()) {
      Intent intent = new Intent(this, ContentRecommendationViewActivity.class);
      intent.putExtra("intent_coming_from", "stickers");
      intent.putExtra(
          "feedback_hint_text", context.getString(R.string.request_for_new_sticker_or_pack));
      startActivity(intent);
    } else {
      app.util3.DialogHelper.showPrivacyPolicyDialog(context, new ActionListener() {
        @Override
        public void onAccept() {
          Intent intent = new Intent(HomeActivity.this, ContentRecommendationViewActivity.class);
          intent.putExtra("intent_coming_from", "stickers");
          intent.putExtra(
              "feedback_hint_text", context.getString(R.string.request_for_new_sticker_or_pack));
          startActivity(intent);
        }

        @Override
        public void onReject() {
          Utils.showToastIfAllowed(context, getResources().getString(R.string.accept_privacy_policy_to_continue));
        }
      });
    }
  }

  @Override
  public void onSignUpTap() {
    // Debounced, then gated exactly like openStickers, with identical login extras on both paths.
    if(!isClickAllowed()){
      return;
    }
    if (Utils.isCrashlyticsOn()) {
      Intent intent = new Intent(this, UserLoginActivity.class);
      // The login screen receives a fixed "91" country code and flags marking it as opened neither
      // from a splash screen nor from the keyboard.
      intent.putExtra("country_code", "91");
      intent.putExtra("splash", false);
      intent.putExtra("mIsFromKeyboard", false);
      startActivity(intent);
    } else {
      app.util3.DialogHelper.showPrivacyPolicyDialog(context, new ActionListener() {
        @Override
        public void onAccept() {
          Intent intent = new Intent(HomeActivity.this, UserLoginActivity.class);
          intent.putExtra("country_code", "91");
          intent.putExtra("splash", false);
          intent.putExtra("mIsFromKeyboard", false);
          startActivity(intent);
        }

        @Override
        public void onReject() {
          Utils.showToastIfAllowed(context, getResources().getString(R.string.accept_privacy_policy_to_continue));
        }
      });
    }
  }

  @Override
  public void onEditProfileTap() {
    if(!isClickAllowed()){
      return;
    }
    // Logged-in users go to their profile; others go straight to login without the privacy policy
    // dialog that onSignUpTap shows.
    if (CloudSyncPrefs.getInstance().isLoggedIn()) {
      Intent intent = new Intent(this, UserProfileActivity.class);
      startActivity(intent);
    } else {
      Intent intent = new Intent(this, UserLoginActivity.class);
      intent.putExtra("country_code", "91");
      intent.putExtra("splash", false);
      intent.putExtra("mIsFromKeyboard", false);
      startActivity(intent);
    }
  }

  /**
   * Whether the forced update date has passed (never on Xiaomi devices)
   */
  private boolean isUpdateRequired(String version) {
    // Starts false, so any parse failure caught below, such as an empty or malformed stored date,
    // leaves the answer false.
    boolean isRequired = false;
    try {
      // A manufacturer match returns false before any date work, so those devices never see the
      // upgrade page.
      if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")){
        return false;
      }

      // With the server flag off, the stored date is ignored entirely.
      if (!AiUiPrefs.getInstance().isUpgradeSettingEnable()) {
        return false;
      }
      // Both dates are parsed from a "yyyy-MM-dd" string, so each lands on midnight of its day and
      // the comparison is by whole days.
      SimpleDateFormat sdf;
      sdf = new SimpleDateFormat("yyyy-MM-dd");
      String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
      Date dateTime1 = sdf.parse(version);
      Date dateTime2 = sdf.parse(currentDateandTime);
      // Strictly after: if the stored date is today the result is false; from the following day it
      // is true.
      if (dateTime2.compareTo(dateTime1) > 0) {
        isRequired = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isRequired;
  }

  @Override
  protected void onCreate(final Bundle extras) {
    super.onCreate(extras);
    Intent intent = getIntent();
    // Decides the whole layout before anything else is inflated; the two branches set up different
    // views.
    updateRequired = isUpdateRequired(AiUiPrefs.getInstance().getUpgradeSettingDate());
    if (!updateRequired) {
      setContentView(R.layout.activity_keyboard_settings);
      sslErrorView = findViewById(R.id.ssl_errorview);
      // A "source" extra of 0 counts as coming from the keyboard home; a missing extra reads as -1
      // and counts as other.
      if (intent != null) {
        int source = intent.getIntExtra("source",-1);
        boolean fromHome = source == 0;
        logKeyboardSource(fromHome);
      }
      // A one-shot request: the flag is cleared only after all three syncs have been started, so
      // if one of them throws, the flag stays set and the sync is tried again on the next
      // onCreate.
      if (AppPrefs.getInstance().isAppEventSyncOnHomeActivity()) {
        try {
          KbSessionLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).forceSync(false);
          SessionLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).forceSync(false);
          EventLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).requestForceSync(false);
          AppPrefs.getInstance().setAppEventSyncOnHomeActivity(false);
          AppPrefs.getInstance().applyChanges();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      listener = com.android.inputmethod.keyboard.KeyboardSwitcher.getInstance();
      // context and preferences must be set before setupRecyclerView builds the adapter with
      // context and before onResume calls loadSettingsList, which reads both.
      context = this;
      preferences = AiPrefsProvider.getAiPrefs(this);
      setupRecyclerView();
      subscribeToProfileUpdates();
    } else {
      try {
        // The framework requires requestWindowFeature to be called before setContentView, so this
        // order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
            .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.update_dialog);
        TextView titleTxt = findViewById(R.id.upgradeTitle);
        TextView descriptionTxt = findViewById(R.id.upgradeDesc);
        // The text colours are picked by dark mode so the upgrade text stays readable on either
        // background.
        if (Utils.isDarkMode(this)) {
          titleTxt.setTextColor(Color.WHITE);
          descriptionTxt.setTextColor(Color.WHITE);
        } else {
          titleTxt.setTextColor(Color.BLACK);
          descriptionTxt.setTextColor(Color.BLACK);
        }
        Button actionButton = findViewById(R.id.upgradeButton);
        // Both texts come from server-driven prefs, so the page shows whatever copy AiUiPrefs
        // holds.
        descriptionTxt.setText(AiUiPrefs.getInstance().getUpgradePageText());
        actionButton.setText(AiUiPrefs.getInstance().getUpgradePageButtonText());
        // The button routes through onUpgradeClick to onUpgradeButtonTap, so it gets the same
        // debounce and logging as the in-list upgrade tap.
        actionButton.setOnClickListener(this::onUpgradeClick);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Logs how the settings screen was opened
   */
  private void logKeyboardSource(boolean fromHome) {
    try {
      // 0 for a light theme and 1 otherwise; this value is passed to the landing event.
      int val = ThemeIconManager.getInstance().getTheme().isLightTheme() ? 0 : 1;
      Intent intent = getIntent();
      // Only the presence of the "keyboard_source" extra is checked, not its value.
      boolean isKeyboardSource = intent != null && intent.hasExtra("keyboard_source");
      String from = fromHome ? "kb_home" : "others";
      SettingsEventLogger.logLandedOnSetting(fromHome, isKeyboardSource, val, from);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onUpgradeButtonTap() {
    // Also reached from the upgrade page button; the 500 ms debounce applies to both.
    if(!isClickAllowed()){
      return;
    }
      try {
          // If parsing or starting the URL throws, the catch also skips the log call, so only
          // successful launches are logged.
          Intent browserIntent = new Intent(Intent.ACTION_VIEW);
          browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          browserIntent.setData(Uri.parse(AiUiPrefs.getInstance().getUpgradeUrl()));
          startActivity(browserIntent);
          // logging start
          KeyboardEventLogger.getInstance().logEvent("setting", "clicked_on_upgrade", "", "setting",1,"");
          // logging end
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  /**
   * Spinner preference taps
   */
  @Override
  public void onSpinnerSettingTap(SpinnerPreference pref, String value, int position,
                                  int headIndex) {
    if(!isClickAllowed()){
      return;
    }
    // Choosing the already selected entry is ignored, with one exception: vibration at position 2
    // falls through to the switch below.
    if (pref.getSelectedPosition() == position) {
      if (pref.getType() == Preference.Type.SETTING_VIBRATION && position == 2) {

      } else {
        return;
      }
    }
    switch (pref.getType()) {
      case SETTING_VIBRATION:
        // For vibration the row is only re-enabled and reselected; no vibration setting is written
        // on this path.
        pref.setEnabled(true);
        pref.setSelectedPosition(position);
        settingsAdapter.updatePreference(headIndex, pref, true);
        break;
      case SETTING_AUTO_CORRECT:
        // For auto correct and height the value is applied first, then the row is moved to the new
        // position and redrawn.
        applyAutoCorrect(value);
        pref.setSelectedPosition(position);
        settingsAdapter.updatePreference(headIndex, pref, false);
        break;
      case SETTING_HEIGHT:
        applyHeight(value);
        pref.setSelectedPosition(position);
        settingsAdapter.updatePreference(headIndex, pref, false);
        break;
      default:
        break;
    }
  }

  /**
   * position is the vibration switch's adapter index; the duration spinner is expected one row
   * below it.
   */
  private void applyVibration(boolean isVibrationOn, int position) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    // From and to are fixed by the switch direction rather than read from the stored mode.
    if (!isVibrationOn) {
      toValue = "off";
      fromValue = "on";
      KeyboardSettings2.setStringSetting("vibrationMode", "off", false);
    } else {
      toValue = "on";
      fromValue = "off";
      // Turning vibration on restores "default" when no custom duration has been stored, and
      // "custom" otherwise.
      if (KeyboardSettings2.getIntSetting("customVibrationDuration") == FeatureFlags.unsetValue) {
        KeyboardSettings2.setStringSetting("vibrationMode", "default", false);
      } else {
        KeyboardSettings2.setStringSetting("vibrationMode", "custom", false);
      }
    }
    KeyboardSettings2.commitSettings();
    KeyboardSettings2.clearSetting("vibrationMode");
    KeyboardSettings2.saveSettings();

    // the vibration duration spinner follows the vibration switch
    int durationIndex = position + 1;
    // Relies on loadSettingsList adding the duration spinner right after the vibration switch.
    // Example: a switch at index 18 updates the spinner at 19; any other row type there is
    // skipped.
    if (preferenceList.get(durationIndex) instanceof SpinnerPreference) {
      SpinnerPreference vibrationDuration = (SpinnerPreference) preferenceList.get(durationIndex);
      vibrationDuration.setEnabled(isVibrationOn);
      if (KeyboardSettings2.getIntSetting("customVibrationDuration")
          == FeatureFlags.unsetValue) {
        // Selection 0 is the default-duration entry and 1 the custom one, matching the spinner's
        // entry order.
        vibrationDuration.setSelectedPosition(0);
      } else {
        vibrationDuration.setSelectedPosition(1);
      }
      settingsAdapter.updatePreference(durationIndex, vibrationDuration, true);
    }

    // logging start
    SettingsEventLogger.logClickedVibrationSwitch(fromValue, toValue);
    // logging end
    intent.setPackage(context.getPackageName());
    // The broadcast goes out after the settings are saved and the spinner has been redrawn.
    context.sendBroadcast(intent);
  }

  public void setupRecyclerView() {
    // The toolbar is set up first; setupToolbar looks up views from the inflated layout, so it
    // must run after setContentView.
    setupToolbar();
    recyclerView = findViewById(R.id.settingsRecyclerView);
    // The adapter gets this activity as its callback interface; the list is filled later by
    // loadSettingsList.
    settingsAdapter = new KeyboardSettingsAdapter(context, this);
    recyclerView.setAdapter(settingsAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(context,
        RecyclerView.VERTICAL,
        false));
  }

  /**
   * Maps the selected auto correct label to its stored mode
   */

  private String toAutoCorrectMode(String value) {

    // Compares the chosen label, ignoring case, against the localized spinner labels. The "modest"
    // label maps to "moderate" and "aggressive" to "strict"; any other text returns "".
    if (value.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_off))) {
      return "off";
    } else if (value.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_light))) {
      return "light";
    } else if (value.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_modest))) {
      return "moderate";
    } else if (value.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_aggressive))) {
      return "strict";
    }
    return "";
  }

  /**
   * The medium label is stored as "normal"; an unrecognised label returns "" and applyHeight
   * stores that as is.
   */
  private String toHeightMode(String value) {
    if (value.equalsIgnoreCase(getString(R.string.short_height))) {
      return "short";
    } else if (value.equalsIgnoreCase(getString(R.string.medium_height))) {
      return "normal";
    } else if (value.equalsIgnoreCase(getString(R.string.tall_height))) {
      return "tall";
    }
    return "";
  }

  /**
   * The indices follow the height spinner's entry order in loadSettingsList: short, medium, tall.
   * An unknown stored mode shows the first entry.
   */
  private int getHeightModeIndex() {
    String heightMode = SettingPrefs.getInstance().getKeyboardSelectedHeightMode();
    if (heightMode.equalsIgnoreCase("short")) {
      return 0;
    } else if (heightMode.equalsIgnoreCase("normal")) {
      return 1;
    } else if (heightMode.equalsIgnoreCase("tall")) {
      return 2;
    }
    return 0;
  }

  private int getAutoCorrectModeIndex() {
    // The user's selected mode wins over the server mode.
    String autoCorrectMode = SettingPrefs.getInstance().getUserSelectedAutoCorrectMode();
    if (TextUtils.isEmpty(autoCorrectMode)) {
      autoCorrectMode = SettingPrefs.getInstance().getAutoCorrectModeFromServer();
    }
    // The stored threshold, or the modest index string when none is stored, is read here. A value
    // of "0" forces index 0 whatever the mode. Example: mode "strict" with threshold "0" returns
    // 0.
    String autoCorrectThreshold = preferences.getString("auto_correction_threshold", context
        .getString(R.string.auto_correction_threshold_mode_index_modest));

    // The indices follow the spinner's order: off, light, modest, aggressive; an unknown mode also
    // returns 0.
    if (autoCorrectMode.equalsIgnoreCase("off") || autoCorrectThreshold.equals("0")) {
      return 0;
    } else if (autoCorrectMode.equalsIgnoreCase("light")) {
      return 1;
    } else if (autoCorrectMode.equalsIgnoreCase("moderate")) {
      return 2;
    } else if (autoCorrectMode.equalsIgnoreCase("strict")) {
      return 3;
    }
    return 0;
  }

  /**
   * Only "custom" selects the second entry; "default", "off" and empty all show the
   * default-duration entry.
   */
  private int getVibrationModeIndex() {
    String vibrationMode = KeyboardSettings2.getStringSetting("vibrationMode");
    if (!TextUtils.isEmpty(vibrationMode)) {
      if (vibrationMode.equals("custom")) {
        return 1;
      }
    }
    return 0;
  }

  private String toEmojiNumberMode(String value) {
    if (value.equalsIgnoreCase(getString(R.string.off))) {
      return "off";
    } else if (value.equalsIgnoreCase(getString(R.string.emoji_row))) {
      return "emoji";
    } else if (value.equalsIgnoreCase(getString(R.string.number_row))) {
      return "number";
    } else if (value.equalsIgnoreCase(getString(R.string.dynamic))) {
      return "dynamic";
    }
    return "";
  }

  /**
   * Indices follow the emoji row spinner's order: dynamic, emoji, number, off. An empty or unknown
   * stored mode shows "dynamic".
   */
  private int getEmojiNumberModeIndex() {
    String emojiNumberMode = KeyboardSettings2.getStringSetting("emojiNumberMode");

    if (!TextUtils.isEmpty(emojiNumberMode)) {
      switch (emojiNumberMode) {
        case "dynamic":
          return 0;
        case "emoji":
          return 1;
        case "number":
          return 2;
        case "off":
          return 3;
      }
    }
    return 0;
  }

  /**
   * Touch typing and double tap typing are kept opposite: turning one off turns the other on, and
   * the double tap method mirrors this.
   */
  private void applyTouchTyping(boolean isEnabled) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    if (!isEnabled) {
      toValue = "off";
      fromValue = "on";
      Utils.showToastIfAllowed(context,
          getResources().getString(R.string.disbling_touch_typing));
      // Both flags are set together and then applied in one applyChanges call below.
      SettingPrefs.getInstance().setKeyboardTouchTypingEnable(false);
      SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(true);
    } else {
      toValue = "on";
      fromValue = "off";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.enabling_touch_typing));
      SettingPrefs.getInstance().setKeyboardTouchTypingEnable(true);
      SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(false);
    }
    context.sendBroadcast(intent);
    SettingPrefs.getInstance().applyChanges();
    // logging start
    SettingsEventLogger.logClickedTouchTyping(String.valueOf(fromValue), String.valueOf(toValue));
    // logging end
  }

  /**
   * The mirror of applyTouchTyping: the double tap flag follows the switch and touch typing takes
   * the opposite value.
   */
  private void applyDoubleTapTyping(boolean isEnabled) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    if (!isEnabled) {
      toValue = "off";
      fromValue = "on";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.disbling_double_tap_typing));
      SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(false);
      SettingPrefs.getInstance().setKeyboardTouchTypingEnable(true);
    } else {
      toValue = "on";
      fromValue = "off";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.enabling_double_tap_typing));
      SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(true);
      SettingPrefs.getInstance().setKeyboardTouchTypingEnable(false);
    }
    context.sendBroadcast(intent);

    SettingPrefs.getInstance().applyChanges();
    // logging start
    SettingsEventLogger.logClickedDoubleTap(String.valueOf(fromValue), String.valueOf(toValue));
    // logging end
  }

  @Override
  protected void onDestroy() {
    // The superclass call comes first; the rest releases this screen's work and may hand control
    // back to the keyboard.
    super.onDestroy();
    Intent intent = getIntent();
    if(intent != null) {
      int source = intent.getIntExtra("source",-1);
      if (source == 0) { /* source 0: broadcast the field id back to the keyboard */
        // The field id from the launching intent, or -1 when absent, is sent back in the
        // keyboard-open broadcast.
        int specificFieldId = intent.getIntExtra("field_id",-1);
        broadcastIntent.setAction(AppConstants.openKeyboardAction);
        broadcastIntent.putExtra("field_id",specificFieldId);
        // The broadcast is limited to this app's own package.
        broadcastIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
        sendBroadcast(broadcastIntent);
      }
    }
    if(settingsAdapter!=null){
      // The adapter is asked to dispose its own work before releaseViews drops the reference to
      // it.
      settingsAdapter.disposeDisposable();
    }
    releaseViews();
    try {
      if(disposables != null){
        // Disposing the container cancels pending list loads and the event bus subscription; in
        // RxJava, anything added to it after this is disposed at once.
        disposables.clear();
        disposables.dispose();
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  private void applyAutoCorrect(String value) {
    // An unrecognised label yields "", which shows no toast, reports false to the listener and is
    // stored as the user mode; getAutoCorrectModeIndex then falls back to the server mode.
    String autoCorrectMode = toAutoCorrectMode(value);
    boolean autoCorrectEnabled = false;

    if (autoCorrectMode.equalsIgnoreCase("off")) {
      Utils.showToastIfAllowed(context, getResources().getString(R.string.auto_correct_off));
      autoCorrectEnabled = false;
    } else if (autoCorrectMode.equalsIgnoreCase("light")) {
      Utils.showToastIfAllowed(context, getResources().getString(R.string.auto_correct_light));
      autoCorrectEnabled = true;
    } else if (autoCorrectMode.equalsIgnoreCase("moderate")) {
      Utils.showToastIfAllowed(context, getResources().getString(R.string.auto_correct_modest));
      autoCorrectEnabled = true;
    } else if (autoCorrectMode.equalsIgnoreCase("strict")) {
      Utils.showToastIfAllowed(context, getResources().getString(R.string.auto_correct_aggressive));
      autoCorrectEnabled = true;
    }
    if (listener != null) {
      listener.autoCorrectEnabled(autoCorrectEnabled);
    }
    // The old user mode is read before it is overwritten, so the log payload records the change
    // from old to new.
    fromValue = SettingPrefs.getInstance().getUserSelectedAutoCorrectMode();
    SettingPrefs.getInstance().setUserSelectedAutoCorrectMode(autoCorrectMode);
    SettingPrefs.getInstance().applyChanges();
    // The key is marked dirty after the new mode is applied.
    DirtyPrefs.getInstance().setUserSettingDirty("user_selected_auto_correct_mode");
    DirtyPrefs.getInstance().apply();

    ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
    // logging start
    try {
      JSONObject eventInfo = new JSONObject();
      eventInfo.put("from", fromValue);
      eventInfo.put("to", autoCorrectMode);
      eventName = "selected_auto_correct_mode";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1, eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // logging end
  }

  private void applyIplScoreBar(boolean isChecked) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    // Each branch writes the flag, applies it, then broadcasts with the "hideIplScoreBar" extra
    // set to the new switch state, and toasts the server-given setting name.
    if (!isChecked) {
      toValue = "off";
      fromValue = "on";
      CricketPrefs.getInstance().setBarEnabled(false);
      CricketPrefs.getInstance().apply();
      intent.putExtra("hideIplScoreBar", false);
      context.sendBroadcast(intent);
      Utils.showToastIfAllowed(context, CricketPrefs.getInstance().getSettingsName() + " OFF");
    } else {
      toValue = "on";
      fromValue = "off";
      CricketPrefs.getInstance().setBarEnabled(true);
      CricketPrefs.getInstance().apply();
      intent.putExtra("hideIplScoreBar", true);
      context.sendBroadcast(intent);
      Utils.showToastIfAllowed(context, CricketPrefs.getInstance().getSettingsName() + " ON");
    }
    String source = "setting";
    // The log source becomes "via_popup" when the prompt's turn-on flag is set, and "setting"
    // otherwise.
    if(FootballPref.getInstance().isTurnOnPromptClicked()) {
      source = "via_popup";
    }
    // The sport label follows the football kill switch: "football" when it is on, "cricket" when
    // it is off.
    FootballEventListener.INSTANCE.logScoreBarKBSettingTapped(
            source,
            KillSwitchPrefs.getInstance().isFootballScoreBarEnabled() ?
                    "football" : "cricket",
            fromValue, toValue
    );
  }

  private void applyRecommendedApps(boolean isChecked) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    // Turning recommended apps off also resets the stored call timestamp to 0; this method sets
    // neither fromValue nor toValue and logs nothing.
    if (!isChecked) {
      AdsPrefs.getInstance().setRecommendedAdsEnabled(false);
      AdsPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(0L);
      AdsPrefs.getInstance().apply();
      intent.putExtra("recommendedApps", false);
      context.sendBroadcast(intent);
      Utils.showToastIfAllowed(context,
          context.getString(R.string.recommended_apps) + " " +getString(R.string.switch_off));
    } else {
      AdsPrefs.getInstance().setRecommendedAdsEnabled(true);
      AdsPrefs.getInstance().apply();
      intent.putExtra("recommendedApps", true);
      context.sendBroadcast(intent);
      Utils.showToastIfAllowed(context,
          context.getString(R.string.recommended_apps)+ " " + getString(R.string.switch_on));
    }
  }

  private void applyContextualPrompt(boolean isChecked) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    // The shared helper writes the flag and sends the broadcast; this method only adds the from
    // and to values and the log event.
    if (!isChecked) {
      toValue = "off";
      fromValue = "on";
      applyContextualPromptSetting(intent, false, getString(R.string.switch_off));
    } else {
      toValue = "on";
      fromValue = "off";
      applyContextualPromptSetting(intent, true, getString(R.string.switch_on));
    }
    // logging start
    try {
      JSONObject eventInfo = new JSONObject();
      eventInfo.put("session_id", AppPrefs.getInstance().getAppSessionId());
      eventInfo.put("from", fromValue);
      eventInfo.put("to", toValue);
      eventInfo.put("feature", "contextual_nudge");
      eventName = "settings_feature_toggle_icon_clicked";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,
              eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // logging end
  }

    /**
     * The third argument is the localized on or off label appended to the toast, not a boolean.
     */
    private void applyContextualPromptSetting(Intent intent, boolean isChecked, String isChecked2) {
        AdsPrefs.getInstance().setContextualPromptSettingEnabled(isChecked);
        AdsPrefs.getInstance().apply();
        intent.putExtra("contextualPrompt", isChecked);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        Utils.showToastIfAllowed(context,
                context.getString(R.string.contextual_prompt) + " " + isChecked2);
    }

    /**
     * Mirrors applyRecommendedApps for the smart suggestion flag, with a "smartSuggestions" extra
     * and no logging.
     */
    private void applySmartSuggestions(boolean isChecked) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    if (!isChecked) {
      AdsPrefs.getInstance().setVelviTecEnabled(false);
      AdsPrefs.getInstance().apply();
      intent.putExtra("smartSuggestions", false);
      context.sendBroadcast(intent);
      Utils.showToastIfAllowed(context,
          context.getString(R.string.smart_suggestion) + " " + getString(R.string.switch_off));
    } else {
      AdsPrefs.getInstance().setVelviTecEnabled(true);
      AdsPrefs.getInstance().apply();
      intent.putExtra("smartSuggestions", true);
      context.sendBroadcast(intent);
      Utils.showToastIfAllowed(context,
          context.getString(R.string.smart_suggestion)+ " " + getString(R.string.switch_on));
    }
  }

  /**
   * The toast, the setting write and the broadcast happen in applyAutoOpenSdSetting; this method
   * adds the theme update and the log event.
   */
  private void applyAutoOpenSd(boolean isEnabled) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    if (!isEnabled) {
      toValue = "off";
      fromValue = "on";
      applyAutoOpenSdSetting(intent, false, R.string.suggestion_drawer_auto_open_off);
    } else {
      toValue = "on";
      fromValue = "off";
      applyAutoOpenSdSetting(intent, true, R.string.suggestion_drawer_auto_open_on);
    }

    // After the change, the current topKeyEnabled value is copied into the theme's keyboard
    // settings.
    Theme theme = ThemeIconManager.getInstance().getTheme();
    if (theme.getKeyboardSettings() != null) {
      theme.getKeyboardSettings().setEnableKeyboardTopKeys(String.valueOf(KeyboardSettings2.getBooleanSetting("topKeyEnabled")));
    }

    // logging start
    try {
      JSONObject eventInfo = new JSONObject();
      eventInfo.put("session_id", AppPrefs.getInstance().getAppSessionId());
      eventInfo.put("from", fromValue);
      eventInfo.put("to", toValue);
      eventInfo.put("icon_type", "sd_auto_open");
      eventName = "settings_feature_toggle_icon_clicked";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,
          eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // logging end
  }

  private void applyAutoOpenSdSetting(Intent intent, boolean isEnabled, int resId) {
    Utils.showToastIfAllowed(context, getResources().getString(resId));
    // Writes the setting, then runs clear, commit and save; the broadcast is sent only after the
    // save.
    KeyboardSettings2.setBooleanSetting("auto_open_sd", isEnabled, false);
    KeyboardSettings2.clearSetting("auto_open_sd");
    KeyboardSettings2.commitSettings();
    KeyboardSettings2.saveSettings();
    intent.setPackage(context.getPackageName());
    context.sendBroadcast(intent);
  }

  private void applyHeight(String value) {
    // Marks that a height mode has been set before the new mode itself is stored.
    SettingPrefs.getInstance().setKeyboardHeightModeCalled(true);
    SettingPrefs.getInstance().applyChanges();
    String heightMode = toHeightMode(value);
    SharedPreferences.Editor editor = AiPrefsProvider.getAiPrefs(this).edit();
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    // The previous mode is read before being replaced, for the from/to log payload.
    fromValue = SettingPrefs.getInstance().getKeyboardSelectedHeightMode();
    SettingPrefs.getInstance().setKeyboardSelectedHeightMode(heightMode);
    SettingPrefs.getInstance().applyChanges();
    DirtyPrefs.getInstance().setUserSettingDirty("keyboard_selected_height_mode");
    DirtyPrefs.getInstance().apply();
    // The same mode is also written to the AiPrefs key "pref_keyboard_mode", so both stores hold
    // it.
    editor.putString("pref_keyboard_mode", heightMode);
    editor.apply();
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
    // The listener hears the new mode after the broadcast; onResume also reaches this method with
    // the tall label.
    if (listener != null) {
      listener.onHeightChanged(heightMode);
    }
    // logging start
    try {
      JSONObject eventInfo = new JSONObject();
      eventInfo.put("from", fromValue);
      eventInfo.put("to", heightMode);
      eventName = "selected_height";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    //logging end
  }

  /**
   * duration comes straight from the long-press dialog and is written without range checks of its
   * own.
   */
  private void applyLongPressDuration(int duration) {
    KeyboardSettings2.setIntSetting("longPressDuration", duration, false);
    KeyboardSettings2.commitSettings();
    KeyboardSettings2.clearSetting("longPressDuration");
    KeyboardSettings2.saveSettings();
    // The localized format string receives the duration as its argument for the toast.
    String toastMsg = String.format(getString(R.string.key_long_press_duration_toast), duration);
    Utils.showToastIfAllowed(context, toastMsg);
  }

  private void applyKeyPopup(boolean isEnabled) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    // Besides the stored setting, each branch tells KeyboardSwitcher the new key preview state
    // directly.
    if (!isEnabled) {
      toValue = "off";
      fromValue = "on";
      Utils.showToastIfAllowed(context,
          getResources().getString(R.string.key_popup_off));
      KeyboardSettings2.setBooleanSetting("keyPopupEnabled", false, false);
      KeyboardSettings2.commitSettings();
      KeyboardSettings2.clearSetting("keyPopupEnabled");
      KeyboardSettings2.saveSettings();
      context.sendBroadcast(intent);
      KeyboardSwitcher.getInstance().setKeyPreviewState(false);
    } else {
      toValue = "on";
      fromValue = "off";
      Utils.showToastIfAllowed(context,
          getResources().getString(R.string.key_popup_on));
      KeyboardSettings2.setBooleanSetting("keyPopupEnabled", true, false);
      KeyboardSettings2.clearSetting("keyPopupEnabled");
      KeyboardSettings2.commitSettings();
      KeyboardSettings2.saveSettings();
      context.sendBroadcast(intent);
      KeyboardSwitcher.getInstance().setKeyPreviewState(true);
    }

    // The theme's keyboard settings receive the switch state as a string, but only when the theme
    // has keyboard settings.
    Theme theme = ThemeIconManager.getInstance().getTheme();
    if (theme.getKeyboardSettings() != null) {
      theme.getKeyboardSettings().setEnableKeyboardKeyPopup(String.valueOf(isEnabled));
    }

    // logging start
    try {
      JSONObject eventInfo = new JSONObject();
      eventInfo.put("from", fromValue);
      eventInfo.put("to", toValue);
      eventName = "clicked_pop_up_on_setting";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,
          eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // logging end
  }

  private void applySuggestionDrawerAnimation(boolean isEnabled) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    // This flag lives in ContentPrefs rather than KeyboardSettings2; each branch applies it before
    // broadcasting.
    if (!isEnabled) {
      toValue = "off";
      fromValue = "on";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.suggestion_drawer_animation_off));
      ContentPrefs.getInstance().setSuggestionDrawerAnimation(false);
      ContentPrefs.getInstance().applyChanges();
      context.sendBroadcast(intent);
    } else {
      toValue = "on";
      fromValue = "off";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.suggestion_drawer_animation_on));
      ContentPrefs.getInstance().setSuggestionDrawerAnimation(true);
      ContentPrefs.getInstance().applyChanges();
      context.sendBroadcast(intent);
    }

    // Copies the current topKeyEnabled value into the theme, the same step applyAutoOpenSd
    // performs.
    Theme theme = ThemeIconManager.getInstance().getTheme();
    if (theme.getKeyboardSettings() != null) {
      theme.getKeyboardSettings().setEnableKeyboardTopKeys(String.valueOf(KeyboardSettings2.getBooleanSetting("topKeyEnabled")));
    }

    // logging start
    try {
      JSONObject eventInfo = new JSONObject();
      eventInfo.put("session_id", AppPrefs.getInstance().getAppSessionId());
      eventInfo.put("from", fromValue);
      eventInfo.put("to", toValue);
      eventInfo.put("icon_type", "sd_animation");
      eventName = "settings_feature_toggle_icon_clicked";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,
          eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // logging end
  }

  private void applyKeyBorder(boolean isEnabled) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    // Each branch writes the flag with clear, commit and save before sending its own broadcast.
    if (!isEnabled) {
      toValue = "off";
      fromValue = "on";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.key_border_off));
      KeyboardSettings2.setBooleanSetting("keyBorderEnabled", false, false);
      KeyboardSettings2.clearSetting("keyBorderEnabled");
      KeyboardSettings2.commitSettings();
      KeyboardSettings2.saveSettings();
      context.sendBroadcast(intent);
    } else {
      toValue = "on";
      fromValue = "off";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.key_border_on));
      KeyboardSettings2.setBooleanSetting("keyBorderEnabled", true, false);
      KeyboardSettings2.clearSetting("keyBorderEnabled");
      KeyboardSettings2.commitSettings();
      KeyboardSettings2.saveSettings();
      context.sendBroadcast(intent);
    }

    Theme theme = ThemeIconManager.getInstance().getTheme();
    if (theme.getKeyboardSettings() != null) {
      theme.getKeyboardSettings().setEnableKeyboardKeyBorder(String.valueOf(isEnabled));
    }

    // logging start
    try {
      JSONObject eventInfo = new JSONObject();
      eventInfo.put("from", fromValue);
      eventInfo.put("to", toValue);
      eventName = "clicked_key_border_on_setting";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,
          eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // logging end
  }

  private void applySmartEmoji(boolean isEnabled) {
    // The acknowledge flag is set before the choice, whichever way the switch goes.
    SettingPrefs.getInstance().setSmartEmojiAcknowledge(true);
    if (!isEnabled) {
      SettingPrefs.getInstance().setSmartEmojiUserEnable(false);
      // This uses ToastHelper rather than Utils.showToastIfAllowed and sends no broadcast.
      ToastHelper.getInstance().showToast(SettingPrefs.getInstance().getSmartEmojiName() + " OFF");
    } else {
      SettingPrefs.getInstance().setSmartEmojiUserEnable(true);
      ToastHelper.getInstance().showToast(SettingPrefs.getInstance().getSmartEmojiName() + " ON");
    }
    // logging start
    try {
      JSONObject eventInfo = new JSONObject();
      // From and to are derived inline from isEnabled, so the shared fromValue and toValue fields
      // are left untouched.
      eventInfo.put("from", (isEnabled ? "off" : "on"));
      eventInfo.put("to", (isEnabled ? "on" : "off"));
      eventInfo.put("source", "settings");
      KeyboardEventLogger.getInstance().logEvent(
          AnalyticsKeys.contentKey, "smart_emoji_setting_clicked", "", "setting", 1,
          eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // logging end
  }

  private void applySmartCompose(boolean isEnabled) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    // Both branches write the flag; a single broadcast after them covers either outcome.
    if (!isEnabled) {
      toValue = "off";
      fromValue = "on";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.smart_compose_off));
      KeyboardSettings2.setBooleanSetting("smartcompose", false, false);
      KeyboardSettings2.clearSetting("smartcompose");
      KeyboardSettings2.commitSettings();
      KeyboardSettings2.saveSettings();
    } else {
      toValue = "on";
      fromValue = "off";
      Utils.showToastIfAllowed(context,
          getResources().getString(R.string.smart_compose_on));
      KeyboardSettings2.setBooleanSetting("smartcompose", true, false);
      KeyboardSettings2.clearSetting("smartcompose");
      KeyboardSettings2.commitSettings();
      KeyboardSettings2.saveSettings();
    }
    context.sendBroadcast(intent);
    // logging start
    try {
      JSONObject eventInfo = new JSONObject();
      eventInfo.put("from", fromValue);
      eventInfo.put("to", toValue);
      eventName = "clicked_smart_compose_on_setting";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,
          eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // logging end
  }

  private void applyKeySound(boolean isEnabled) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    // Each branch writes keySound with clear, commit and save, then broadcasts.
    if (!isEnabled) {
      toValue = "off";
      fromValue = "on";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.sound_off));
      KeyboardSettings2.setBooleanSetting("keySound", false, false);
      KeyboardSettings2.clearSetting("keySound");
      KeyboardSettings2.commitSettings();
      KeyboardSettings2.saveSettings();
      context.sendBroadcast(intent);
    } else {
      toValue = "on";
      fromValue = "off";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.sound_on));
      KeyboardSettings2.setBooleanSetting("keySound", true, false);
      KeyboardSettings2.clearSetting("keySound");
      KeyboardSettings2.commitSettings();
      KeyboardSettings2.saveSettings();
      context.sendBroadcast(intent);
    }

    // The theme's keypress sound setting follows the switch state when the theme has keyboard
    // settings.
    Theme theme = ThemeIconManager.getInstance().getTheme();
    if (theme.getKeyboardSettings() != null) {
      theme.getKeyboardSettings().setEnableKeyboardKeypressSound(String.valueOf(isEnabled));
    }

    // logging start
    try {
      JSONObject eventInfo = new JSONObject();
      eventInfo.put("from", fromValue);
      eventInfo.put("to", toValue);
      eventName = "clicked_sound_on_setting";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,
          eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // logging end
  }

  private void applyTopKeys(boolean isEnabled) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    // Turning top keys on or off writes topKeyEnabled, the same value applyAutoOpenSd and
    // applySuggestionDrawerAnimation copy into the theme.
    if (!isEnabled) {
      toValue = "off";
      fromValue = "on";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.top_keys_off));
      KeyboardSettings2.setBooleanSetting("topKeyEnabled", false, false);
      KeyboardSettings2.clearSetting("topKeyEnabled");
      KeyboardSettings2.commitSettings();
      KeyboardSettings2.saveSettings();
      context.sendBroadcast(intent);
    } else {
      toValue = "on";
      fromValue = "off";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.top_keys_on));
      KeyboardSettings2.setBooleanSetting("topKeyEnabled", true, false);
      KeyboardSettings2.clearSetting("topKeyEnabled");
      KeyboardSettings2.commitSettings();
      KeyboardSettings2.saveSettings();
      context.sendBroadcast(intent);
    }

    Theme theme = ThemeIconManager.getInstance().getTheme();
    if (theme.getKeyboardSettings() != null) {
      theme.getKeyboardSettings().setEnableKeyboardTopKeys(String.valueOf(isEnabled));
    }

    // logging start
    try {
      JSONObject eventInfo = new JSONObject();
      eventInfo.put("from", fromValue);
      eventInfo.put("to", toValue);
      eventName = "clicked_top_key_on_setting";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,
          eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // logging end
  }

  private void openIplScoreBar() {
  }

  private void applyBigmojiSound(boolean isEnabled) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    // Each branch writes the bigMoji sound flag; one broadcast after them covers both.
    if (!isEnabled) {
      toValue = "off";
      fromValue = "on";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.bigmoji_sound_off));
      KeyboardSettings2.setBooleanSetting("bigMojiSoundsEnabled", false, false);
      KeyboardSettings2.clearSetting("bigMojiSoundsEnabled");
      KeyboardSettings2.commitSettings();
      KeyboardSettings2.saveSettings();
    } else {
      toValue = "on";
      fromValue = "off";
      Utils.showToastIfAllowed(context, getResources().getString(R.string.bigmoji_sound_on));
      KeyboardSettings2.setBooleanSetting("bigMojiSoundsEnabled", true, false);
      KeyboardSettings2.clearSetting("bigMojiSoundsEnabled");
      KeyboardSettings2.commitSettings();
      KeyboardSettings2.saveSettings();
    }
    context.sendBroadcast(intent);
    // logging start
    try {
      JSONObject eventInfo = new JSONObject();
      eventInfo.put("from", fromValue);
      eventInfo.put("to", toValue);
      eventName = "clicked_bigmoji_sound_on_setting";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,
          eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // logging end
  }

  /**
   * Emoji / number row
   */
  private void applyEmojiNumberMode(String value) {
    // An unrecognised label yields "", which is stored as the mode and matches no toast case
    // below.
    String emojiNumberMode = toEmojiNumberMode(value);
    // The old mode is read before it is overwritten, for the log payload.
    fromValue = KeyboardSettings2.getStringSetting("emojiNumberMode");

    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    // This broadcast is sent before the new mode is written below.
    context.sendBroadcast(intent);

    KeyboardSettings2.setStringSetting("emojiNumberMode", emojiNumberMode, false);
    KeyboardSettings2.commitSettings();
    KeyboardSettings2.clearSetting("emojiNumberMode");
    KeyboardSettings2.saveSettings();
    switch (emojiNumberMode) {
      case "emoji":
        Utils.showToastIfAllowed(context,
            getResources().getString(R.string.emoji_row_emoji_default_toast));
        break;
      case "number":
        Utils.showToastIfAllowed(context,
            getResources().getString(R.string.emoji_row_number_default_toast));
        break;
      case "off":
        Utils.showToastIfAllowed(context,
            getResources().getString(R.string.emoji_row_off_toast));
        break;
      case "dynamic":
        Utils.showToastIfAllowed(context,
            getResources().getString(R.string.emoji_row_dynamic_toast));
        break;
    }

    // logging start
    try {
      JSONObject eventInfo = new JSONObject();
      eventInfo.put("from", fromValue);
      eventInfo.put("to", emojiNumberMode);
      eventName = "selected_emoji_number_mode";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,
          eventInfo.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // logging end
  }

  /**
   * Mi Music bar
   */
  private void applyMiMusicBar(boolean isEnabled) {
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    intent.setPackage(context.getPackageName());
    // Each branch writes the music bar flag and reuses the "hideIplScoreBar" extra for its
    // broadcast.
    if (!isEnabled) {
      toValue = "off";
      fromValue = "on";
      MiMusicPrefs.getInstance().setMiMusicBarEnable(false);
      MiMusicPrefs.getInstance().apply();
      intent.putExtra("hideIplScoreBar", false);
      context.sendBroadcast(intent);
      Utils.showToastIfAllowed(context, context.getString(R.string.mi_music_bar) + " OFF");
    } else {
      toValue = "on";
      fromValue = "off";
      MiMusicPrefs.getInstance().setMiMusicBarEnable(true);
      MiMusicPrefs.getInstance().apply();
      intent.putExtra("hideIplScoreBar", true);
      context.sendBroadcast(intent);
      Utils.showToastIfAllowed(context, context.getString(R.string.mi_music_bar) + " ON");
    }
    // enableMediaBar runs after either change, so it sees the flag already applied.
    MintMusicManager.enableMediaBar(context);

    // logging start
    SettingsEventLogger.logClickedMusic(fromValue, toValue);
    // logging end
  }

  @Override
  public void onStart() {
    super.onStart();
    // A non-empty mode from AppUtils is passed to the listener as a height change; an empty result
    // or a null listener skips the call.
    String updatedMode = AppUtils.updateFontSizeMode(this);
    if (StringUtils2.isNotEmpty(updatedMode) && listener != null) {
      listener.onHeightChanged(updatedMode);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Open languages
   */
  private void openLanguages() {
    // No privacy policy gate applies here, unlike themes and stickers; the screen opens first and
    // the tap is logged after.
    Intent intent = new Intent(context, LanguageBaseActivity.class);
    startActivity(intent);
    eventName = "clicked_language_on_setting";
    KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,"");
    // logging end
  }

  /**
   * Themes
   */
  private void openThemes() {

    // Same gate as openMeme; both paths open ThemeActivity and log the same event.
    if (Utils.isCrashlyticsOn()) {
      Intent intent = new Intent(context, ThemeActivity.class);
      startActivity(intent);
      eventName = "clicked_theme_on_setting";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,"");
      // logging end
    } else {
      app.util3.DialogHelper.showPrivacyPolicyDialog(context, new ActionListener() {
        @Override
        public void onAccept() {
          Intent intent = new Intent(context, ThemeActivity.class);
          startActivity(intent);
          eventName = "clicked_theme_on_setting";
          KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,"");
          // logging end
        }

        @Override
        public void onReject() {
          Utils.showToastIfAllowed(context, getResources().getString(R.string.accept_privacy_policy_to_continue));
        }
      });
    }
  }

  /**
   * Open feedback
   */
  private void openFeedback() {

    // Shows the rating dialog with a fixed tag string, behind the same privacy policy gate as the
    // other content screens; onResume also calls this for the dismiss-notification extra.
    if (Utils.isCrashlyticsOn()) {
      new RatingDialog().show(this, "Sttings");
      eventName = "clicked_feedback_on_setting";
      KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,"");
      // logging end
    } else {
      app.util3.DialogHelper.showPrivacyPolicyDialog(context, new ActionListener() {
        @Override
        public void onAccept() {
          new RatingDialog().show(HomeActivity.this, "Sttings");
          eventName = "clicked_feedback_on_setting";
          KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,"");
          // logging end
        }

        @Override
        public void onReject() {
          Utils.showToastIfAllowed(context, getResources().getString(R.string.accept_privacy_policy_to_continue));
        }
      });
    }
  }

  // Setup the  back button bar as per settings
  private void setupToolbar() {
    // The views are looked up inside the toolbar, so the settings layout must already be inflated.
    Toolbar mToolbar = findViewById(R.id.toolbar);
    TextView title = mToolbar.findViewById(R.id.toolbar_title);
    AppCompatImageButton backBtn = mToolbar.findViewById(R.id.btn_back);
    title.setText(R.string.keyboard_settings);
    setSupportActionBar(mToolbar);
    // The back button simply finishes the activity.
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    Intent intent = getIntent();
    if (intent != null) {
      int source = intent.getIntExtra("source", -1);
      // The back button shows only when source is 0; without an intent its visibility is left as
      // the layout sets it.
      if (source == 0) {
        backBtn.setVisibility(View.VISIBLE);
      } else {
        backBtn.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The whole touch exploration sync runs only while the blind support kill switch is on;
    // otherwise both typing flags are reset below.
    if(KillSwitchPrefs.getInstance().isBlindSupportTypingEnabled()){
      AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
      // Exploration counts as on only when accessibility is enabled and touch exploration is
      // active.
      boolean isExplorationEnabled = am.isEnabled() && am.isTouchExplorationEnabled();
      // When the system touch exploration state differs from the stored one, switch between
      // touch typing and double tap typing. If it was turned on, also set a tall keyboard,
      // light auto correct and turn off vibration, key sound, key popup and top keys.
      // While it is off, touch typing stays on.
      if(isExplorationEnabled != SettingPrefs.getInstance().isKeyboardTalkbackSetting()){
        SettingPrefs.getInstance().setKeyboardTouchTypingEnable(!isExplorationEnabled);
        SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(isExplorationEnabled);
        SettingPrefs.getInstance().setKeyboardTalkbackSetting(isExplorationEnabled);
        String previousSetting = "on";
        String newSetting = "off";
        if(isExplorationEnabled){
          previousSetting = "off";
          newSetting = "on";
        }
        SettingsEventLogger.logSystemTalkbackEnabled(previousSetting,newSetting);
        if(isExplorationEnabled){
          // applyHeight stores and logs the tall mode and notifies the listener, like a user
          // choice.
          applyHeight(getString(R.string.tall_height));
          // The light mode is written as the server mode, so a mode the user picked earlier still
          // wins in getAutoCorrectModeIndex.
          SettingPrefs.getInstance().setAutoCorrectModeFromServer("light");
          KeyboardSettings2.setStringSetting("vibrationMode", "off", false);
          KeyboardSettings2.setBooleanSetting("keySound", false, false);
          KeyboardSettings2.setBooleanSetting("keyPopupEnabled", false, false);
          KeyboardSettings2.setBooleanSetting("topKeyEnabled", false, false);

          KeyboardSettings2.clearSetting("keyPopupEnabled");
          KeyboardSettings2.clearSetting("topKeyEnabled");
          KeyboardSettings2.clearSetting("keySound");
          KeyboardSettings2.clearSetting("vibrationMode");

          // All four writes are committed and saved together once they have been cleared.
          KeyboardSettings2.commitSettings();
          KeyboardSettings2.saveSettings();

          SettingsEventLogger.logClickedDoubleTap(previousSetting,newSetting);
        }
      }
      // Whenever exploration is off, the flags are reset to touch typing, whether or not the
      // stored state changed.
      if(!isExplorationEnabled){
        SettingPrefs.getInstance().setKeyboardTouchTypingEnable(true);
        SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(false);
        SettingPrefs.getInstance().setKeyboardTalkbackSetting(false);
      }
      SettingPrefs.getInstance().applyChanges();
    }else{
      SettingPrefs.getInstance().setKeyboardTouchTypingEnable(true);
      SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(false);
      SettingPrefs.getInstance().setKeyboardTalkbackSetting(false);
      SettingPrefs.getInstance().applyChanges();
    }
    // The list is rebuilt on every resume, so changes made on other screens show up when the user
    // returns.
    loadSettingsList();
    AppPrefs.getInstance().setContentLanguageChanged(false);
    AppPrefs.getInstance().applyChanges();
    // The SSL error view is hidden each time the settings screen resumes.
    AppUtils.showErrorView(sslErrorView, false, this, "settings");
    Bundle bundle = getIntent().getExtras();
    // The extra is handled once: it is removed after the notification is cancelled, feedback is
    // opened and the dismissal is logged, so later resumes skip this block.
    if(bundle != null && bundle.containsKey("Dismiss_Notification")){
      EnableKeyboardNotifier.cancelNotification(context);
      openFeedback();
      NotificationPrefs.getInstance().setUserDismissed(true);
      String defaultIme = InputMethodUtils.getDefaultInputMethod(context);
      EnableKeyboardLogger.logEnableKeyboardActionTaken(defaultIme, "dismissed");
      getIntent().removeExtra("Dismiss_Notification");
    }
  }

  /**
   * A public way for other code to rebuild the list; it does the same as onResume's reload.
   */
  public void refreshSettings() {
    loadSettingsList();
  }

  // Load all settings from resource and fill the list
  private void loadSettingsList() {
    // The list is built on an io thread and delivered on the main thread; each call starts a new
    // load and adds its subscription to disposables.
    Single.fromCallable(new Callable<List<Preference>>() {
      @Override
      public List<Preference> call() {
        List<Preference> preferences = new ArrayList<>();
        // The phone number is read from the AiPrefs using a localized string resource as its key,
        // with "" as the fallback.
        preferences.add(new UserProfileHeaderPreference(Preference.Type.USER_PROFILE_HEAD,CloudSyncPrefs.getInstance().getImageUri(),CloudSyncPrefs.getInstance().getUserName(),HomeActivity.this.preferences.getString(getString(R.string.phone_number),"")));
        int count = DictionaryRepository.getInstance().countFor(AiUiPrefs.getInstance().getPremiumProductKey());
          if (count == 0) {
            Utils.isXiaomiDevice();
          }
          preferences.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));
          preferences.add(new CategoryPreference(Preference.Type.CATEGORY_GENERAL, context.getString(R.string.general)));
          preferences.add(new IntentPreference(Preference.Type.SETTING_LANGUAGES, getString(R.string.languages), true, "",true));
          preferences.add(new IntentPreference(Preference.Type.SETTING_THEME, getString(R.string.themes), true, "",true));

          // The score bar row appears when either sport's kill switch is on, and shows checked
          // when the bar or its default is enabled.
          if (KillSwitchPrefs.getInstance().isCricketScoreBarEnabled() ||
                  KillSwitchPrefs.getInstance().isFootballScoreBarEnabled()) {
            preferences.add(new SwitchPreference(Preference.Type.SETTING_IPL_SCORE_BAR, CricketPrefs.getInstance().getSettingsName(),
                    CricketPrefs.getInstance().isBarEnabled() || CricketPrefs.getInstance().isDefaultBarEnabled(), false));
          }

          if (Utils.isXiaomiDevice() && Utils.isAppVersionSupported(context)) {
            if(KillSwitchPrefs.getInstance().isMiMusicBarEnabled()) {
              preferences.add(new SwitchPreference(Preference.Type.SETTING_MI_MUSIC_BAR, getString(R.string.mi_music_bar), MiMusicPrefs.getInstance().isMiMusicBarEnable(), false));
            }
          }

          preferences.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));

          preferences.add(new CategoryPreference(Preference.Type.CATEGORY_CONTENT, getString(R.string.content)));
          preferences.add(new IntentPreference(Preference.Type.SETTING_STICKERS, getString(R.string.cre_setting_title), true, "",true));
          if(KillSwitchPrefs.getInstance().isMemeChatEnabled()) {
            preferences.add(new IntentPreference(Preference.Type.SETTING_MEME, getString(R.string.setting_meme), true, "",true));
          }

          preferences.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));

          count = DictionaryRepository.getInstance().countFor(AiUiPrefs.getInstance().getPremiumProductKey());

            boolean isXiaomi = Utils.isXiaomiDevice();
            // Every load also writes the exclusive member flag from the device check, as a side
            // effect run on the io thread.
            UserPrefs.getInstance().setUserExclusiveMember(isXiaomi);
            UserPrefs.getInstance().apply();

            boolean isAdLayoutEmojiNumRowEnabled = KillSwitchPrefs.getInstance().isAdLayoutEmojiNumRowEnabled();
            boolean isStaticAdLayoutEmojiNumRowEnabled = KillSwitchPrefs.getInstance().isStaticAdLayoutEmojiNumRowEnabled();
            preferences.add(new CategoryPreference(Preference.Type.CATEGORY_SMART_SERVICES, getString(R.string.smart_service)));
            if (isAdLayoutEmojiNumRowEnabled || isStaticAdLayoutEmojiNumRowEnabled) {
              boolean isSettingChecked;
              // On devices that fail the check, recommended ads are forced on and the row is
              // always shown checked; on matching devices the row shows the stored value.
              if (!isXiaomi) {
                if (!AdsPrefs.getInstance().isRecommendedAdsEnabled()) {
                  AdsPrefs.getInstance().setRecommendedAdsEnabled(true);
                  AdsPrefs.getInstance().apply();
                }
                isSettingChecked = true;
              } else {
                isSettingChecked = AdsPrefs.getInstance().isRecommendedAdsEnabled();
              }
              preferences.add(new SwitchPreference(Preference.Type.RECOMMENDED_APPS, getString(R.string.recommended_apps), isSettingChecked, true, isXiaomi));
            }

            boolean isVelviTecLayoutEnabled = KillSwitchPrefs.getInstance().isVelviTecLayoutEnabled();
            boolean isKeyboardPromptEnabled = KillSwitchPrefs.getInstance().isKeyboardPromptEnabled();
            if (isVelviTecLayoutEnabled) {
              boolean isSettingChecked;
              // Smart suggestions follow the same rule: forced on unless the device check passes.
              if (!isXiaomi) {
                if (!AdsPrefs.getInstance().isVelviTecEnabled()) {
                  AdsPrefs.getInstance().setVelviTecEnabled(true);
                  AdsPrefs.getInstance().apply();
                }
                isSettingChecked = true;
              } else {
                isSettingChecked = AdsPrefs.getInstance().isVelviTecEnabled();
              }
              preferences.add(new SwitchPreference(Preference.Type.SMART_SUGGESTIONS, getString(R.string.smart_suggestion), isSettingChecked, true, isXiaomi));
            }

            if (isKeyboardPromptEnabled) {
              boolean isSettingChecked = AdsPrefs.getInstance().isContextualPromptSettingEnabled();
              // The row title is the server-given setting name rather than a string resource.
              String contextualPromptSettingName = AdsPrefs.getInstance().getContextualPromptServerSettingName();
              preferences.add(new SwitchPreference(Preference.Type.CONTEXTUAL_PROMPT, contextualPromptSettingName, isSettingChecked, true));
            }

            // The divider is added only when at least one of the rows above could have been added.
            if (isAdLayoutEmojiNumRowEnabled || isStaticAdLayoutEmojiNumRowEnabled
                || isVelviTecLayoutEnabled || isKeyboardPromptEnabled) {
              preferences.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));
            }

          preferences.add(new CategoryPreference(Preference.Type.CATEGORY_KEYBOARD, getString(R.string.keyboard)));
          // Auto correct entry order must stay off, light, modest, aggressive to match
          // getAutoCorrectModeIndex.
          preferences.add(new SpinnerPreference(Preference.Type.SETTING_AUTO_CORRECT, getString(R.string.auto_correct),
              new String[]{getString(R.string.auto_correction_threshold_mode_off),
                  getString(R.string.auto_correction_threshold_mode_light),
                  getString(R.string.auto_correction_threshold_mode_modest),
                  getString(R.string.auto_correction_threshold_mode_aggressive)}, getAutoCorrectModeIndex()));
          preferences.add(new SpinnerPreference(Preference.Type.SETTING_HEIGHT, getString(R.string.height),
              new String[]{getString(R.string.short_height),
                  getString(R.string.medium_height),
                  getString(R.string.tall_height)}, getHeightModeIndex()));
          // The vibration switch shows checked unless the stored mode is "off".
          preferences.add(new SwitchPreference(Preference.Type.SETTING_VIBRATION, getString(R.string.vibration),
              !(KeyboardSettings2.getStringSetting("vibrationMode").equalsIgnoreCase("off")),true));
          // The duration spinner must stay right after the vibration switch, because
          // applyVibration updates the row one index below the switch.
          SpinnerPreference vibrationDuration = new SpinnerPreference(Preference.Type.SETTING_VIBRATION_DURATION, getString(R.string.vibration_duration),
              new String[]{HomeActivity.this.getString(R.string.default_vibration),
                  getString(R.string.custom)}, getVibrationModeIndex());
          vibrationDuration.setEnabled(!(KeyboardSettings2.getStringSetting("vibrationMode").equalsIgnoreCase("off")));
          preferences.add(vibrationDuration);
          preferences.add(new SwitchPreference(Preference.Type.SETTING_KEY_POPUP, getString(R.string.key_pop_up),KeyboardSettings2.getBooleanSetting("keyPopupEnabled"),true));
          preferences.add(new SwitchPreference(Preference.Type.SETTING_KEY_BORDER, getString(R.string.key_border),KeyboardSettings2.getBooleanSetting("keyBorderEnabled"),true));
          preferences.add(new SwitchPreference(Preference.Type.SETTING_TOP_KEYS, getString(R.string.top_keys),KeyboardSettings2.getBooleanSetting("topKeyEnabled"),true));
          // The seek bar bounds come from the two FeatureFlags constants; progress is the stored
          // long-press duration.
          int progress = KeyboardSettings2.getIntSetting("longPressDuration");
          int min = FeatureFlags.countLimit;
          int max = FeatureFlags.sizeLimit;

          preferences.add(new SeekBarPreference(Preference.Type.SETTING_LONG_PRESS_DURATION,getString(R.string.key_long_press_delay), min, max, progress));
          preferences.add(new SwitchPreference(Preference.Type.SETTING_SOUND, getString(R.string.sound), KeyboardSettings2.getBooleanSetting("keySound"),true));
          preferences.add(new SwitchPreference(Preference.Type.SETTING_BIGMOJI_SOUND, getString(R.string.bigmoji_sounds), KeyboardSettings2.getBooleanSetting("bigMojiSoundsEnabled"),true));
          // Two label arrays are passed, both in the dynamic, emoji, number, off order that
          // getEmojiNumberModeIndex relies on.
          preferences.add(new SpinnerPreference(Preference.Type.SETTING_EMOJI_ROW, getString(R.string.emoji_number_row),
              new String[]{getString(R.string.dynamic),
                  getString(R.string.emoji_row),
                  getString(R.string.number_row),
                  getString(R.string.off)},
              new String[]{getString(R.string.dynamic),
                  getString(R.string.emoji),
                  getString(R.string.number),
                  getString(R.string.off)},
              getEmojiNumberModeIndex()));

          if(ImageShareUtil.isKeyboardEnabled()) {
            boolean isSuggestionDrawerAnimation = ContentPrefs.getInstance().isSuggestionDrawerAnimation();
            preferences.add(new SwitchPreference(Preference.Type.SETTING_SUGGESTION_DRAWER_ANIMATION, getString(R.string.suggestion_drawer_animation), isSuggestionDrawerAnimation, true));
          }

          // This row appears only when the prompt setting details string is non-empty, and that
          // string is used as its title.
          if(StringUtils2.isNotEmpty(PromptPrefs.getInstance().getAutoOpenSuggestionDrawerSettingDetails())) {
            preferences.add(new SwitchPreference(Preference.Type.SETTING_AUTO_OPEN_SD, PromptPrefs.getInstance().getAutoOpenSuggestionDrawerSettingDetails(), KeyboardSettings2.getBooleanSetting("auto_open_sd"), true));
          }

          if(KillSwitchPrefs.getInstance().isSmartEmojiEnabled()){
            boolean isSmartEmojiEnabled = SettingPrefs.getInstance().isSmartEmojiUserEnable();
            preferences.add(new SwitchPreference(Preference.Type.SETTING_SMART_EMOJI, SettingPrefs.getInstance().getSmartEmojiName(), isSmartEmojiEnabled, true ));
          }

          final SmartComposeSettings smartComposeSettings = SmartComposePrefs.getInstance()
                  .getSmartComposeSettings();
          // Smart compose needs server settings present and enabled, and the device must not be
          // classed as low end.
          if( smartComposeSettings != null &&
                  smartComposeSettings.getEnable() && !DeviceUtils.isLowEndDevice(BobbleApp.getInstance())) {
            preferences.add(new SwitchPreference(Preference.Type.SETTING_SMART_COMPOSE, getString(R.string.smart_compose), KeyboardSettings2.getBooleanSetting("smartcompose"), true));
          }
          preferences.add(new IntentPreference(Preference.Type.SETTING_ADDITIONAL_SETTINGS, getString(R.string.additional_settings), true, "", false));

          preferences.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));
          // Accessibility rows appear only under the same kill switch that onResume checks before
          // syncing these flags.
          if(KillSwitchPrefs.getInstance().isBlindSupportTypingEnabled()) {
            preferences.add(new CategoryPreference(Preference.Type.ACCESSIBILITY, getString(R.string.accessibility)));
            preferences.add(new SwitchPreference(Preference.Type.TOUCH_TYPING, getString(R.string.touch_typing), SettingPrefs.getInstance().isKeyboardTouchTypingEnabled(), true));
            preferences.add(new SwitchPreference(Preference.Type.DOUBLE_TAP_TYPING, getString(R.string.double_tap_typing), SettingPrefs.getInstance().isKeyboardDoubleTapTypingEnable(), true));
            preferences.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));
          }

          preferences.add(new CategoryPreference(Preference.Type.CATEGORY_HELP_AND_SUPPORT, getString(R.string.help_support)));
          preferences.add(new IntentPreference(Preference.Type.SETTING_FEEDBACK, getString(R.string.feedback), true, "",true));
          preferences.add(new IntentPreference(Preference.Type.SETTING_CHECK_FOR_UPDATES, getString(R.string.check_for_update), true, "",true));
          preferences.add(new IntentPreference(Preference.Type.SETTING_PRIVACY_POLICY, getString(R.string.privacy_policy), true, "",false));
          preferences.add(new VersionPreference(Preference.Type.SETTING_VERSION));

        return preferences;
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<List<Preference>>() {
      @Override
      public void onSubscribe(Disposable d) {
        // Adding the subscription to disposables lets onDestroy cancel a load that is still
        // running.
        if(disposables!=null){
          disposables.add(d);
        }
      }

      @Override
      public void onSuccess(List<Preference> preferences) {
        // The contents are swapped in place, so the adapter receives the same list object each
        // time.
        if(preferenceList != null) {
          preferenceList.clear();
          preferenceList.addAll(preferences);

          if(settingsAdapter!=null) {
            settingsAdapter.updateList(preferenceList);
          }
        }
      }

      // Errors are dropped, so a failed load leaves the previous rows on screen.
      @Override
      public void onError(Throwable e) {

      }
    });
  }

  @Override
  public void onSwitchSettingTap(SwitchPreference pref, boolean isChecked, int headIndex) {
    // Switch toggles are not debounced; only vibration receives the row's index, which it needs to
    // find the duration spinner.
    switch (pref.getType()) {
      case SETTING_VIBRATION:
        applyVibration(isChecked, headIndex);
        break;
      case SETTING_IPL_SCORE_BAR:
        applyIplScoreBar(isChecked);
        break;
      case SETTING_KEY_POPUP:
        applyKeyPopup(isChecked);
        break;
      case SETTING_KEY_BORDER:
        applyKeyBorder(isChecked);
        break;
      case SETTING_SOUND:
        applyKeySound(isChecked);
        break;
      case SETTING_TOP_KEYS:
        applyTopKeys(isChecked);
        break;
      case SETTING_BIGMOJI_SOUND:
        applyBigmojiSound(isChecked);
        break;
      case SETTING_SMART_COMPOSE:
        applySmartCompose(isChecked);
        break;
      case RECOMMENDED_APPS:
        applyRecommendedApps(isChecked);
        break;
      case CONTEXTUAL_PROMPT:
        applyContextualPrompt(isChecked);
        break;
      case SMART_SUGGESTIONS:
        applySmartSuggestions(isChecked);
        break;
      case SETTING_AUTO_OPEN_SD:
        applyAutoOpenSd(isChecked);
        break;
      case SETTING_SUGGESTION_DRAWER_ANIMATION:
        applySuggestionDrawerAnimation(isChecked);
        break;
      case TOUCH_TYPING:
        applyTouchTyping(isChecked);
        break;
      case DOUBLE_TAP_TYPING:
        applyDoubleTapTyping(isChecked);
        break;
      case SETTING_MI_MUSIC_BAR:
        applyMiMusicBar(isChecked);
        break;
      case SETTING_SMART_EMOJI:
        applySmartEmoji(isChecked);
        break;
      default:
        break;
    }
  }

  @Override
  public void onOpenSettingDialogTap(final SpinnerPreference preference, final int headIndex,
                                     int selectedEntry) {
    if(!isClickAllowed()){
      return;
    }
    // The event name is chosen by title substring, checked in this order; a title matching none
    // keeps whatever eventName the last action left.
    if (preference.getTitle().contains(getString(R.string.auto_correct))) {
      eventName = "clicked_auto_correct_on_setting";
    } else if (preference.getTitle().contains(getString(R.string.height))) {
      eventName = "clicked_height_on_setting";
    } else if (preference.getTitle().contains(getString(R.string.vibration))) {
      eventName = "clicked_vibration_on_setting";
    } else if (preference.getTitle().contains(getString(R.string.emoji_number_row))) {
      eventName = "clicked_emoji_number_on_setting";
    }
    KeyboardEventLogger.getInstance().logEvent("setting", eventName, "", "setting",1,"");
    final DialogHelper dialogHelper = new DialogHelper(context);
    dialogHelper.showSettingsDialog(context, preference.getTitle(),
        preference.mEntryValues, selectedEntry,
        new OptionSelectListener() {
          @Override
          public void onItemSelected(String value, int position) {
            // The dialog can outlive the activity; after releaseViews the selection is ignored.
            if (settingsAdapter == null) {
              return;
            }
            switch (preference.getType()) {
              // For vibration duration, a selection only shows the chosen label; nothing is stored
              // here.
              case SETTING_VIBRATION_DURATION:
                Utils.showToastIfAllowed(context, value);
                break;
              case SETTING_AUTO_CORRECT:
                applyAutoCorrect(value);
                preference.setSelectedPosition(position);
                settingsAdapter.updatePreference(headIndex, preference, true);
                break;
              case SETTING_HEIGHT:
                applyHeight(value);
                preference.setSelectedPosition(position);
                settingsAdapter.updatePreference(headIndex, preference, true);
                break;
              case SETTING_EMOJI_ROW:
                applyEmojiNumberMode(value);
                preference.setSelectedPosition(position);
                settingsAdapter.updatePreference(headIndex, preference, true);
                break;
              default:
                break;
            }
            // The dialog is dismissed only when it exists, is showing and Utils reports the UI can
            // still be shown.
            if (dialogHelper.getSettingsDialog() != null && dialogHelper.getSettingsDialog().isShowing() && Utils.canShowUi(context)) {
              dialogHelper.getSettingsDialog().dismiss();
            }
          }
        });
  }

  @Override
  public void onCustomVibrationTap(final SpinnerPreference preference, final int headIndex,
                                   int value) {
    // Not debounced; the current custom duration is logged before the dialog opens.
    SettingsEventLogger.logClickedVibrationStrength(KeyboardSettings2.getIntSetting("customVibrationDuration"));
    DialogHelper dialogHelper = new DialogHelper(context);
    // The dialog offers values from 0 to 100, starting at the stored custom duration.
    dialogHelper.showVibrationDialog(context, 0, 100,
        KeyboardSettings2.getIntSetting("customVibrationDuration"),
        new IndexListener() {
          @Override
          public void onPositionChanged(int pos) {
            switch (preference.getType()) {
              case SETTING_VIBRATION_DURATION:
                // The row shows the default entry only when the stored mode is exactly "default",
                // ignoring case; any other mode selects custom, and the row is re-enabled.
                if (KeyboardSettings2.getStringSetting("vibrationMode").equalsIgnoreCase("default")) {
                  preference.setSelectedPosition(0);
                } else {
                  preference.setSelectedPosition(1);
                }
                preference.setEnabled(true);
                settingsAdapter.updatePreference(headIndex, preference, true);
                break;
              default:
                break;
            }
          }
        });
  }

  @Override
  public void onSeekBarSettingTap(final SeekBarPreference preference, final int headIndex, int min,
                                  int max,
                                  int progress) {
    if(!isClickAllowed()){
      return;
    }
    // The current duration is logged before the dialog opens, so the event records the value the
    // user started from.
    SettingsEventLogger.logClickedKeyLongPressDelay(KeyboardSettings2.getIntSetting("longPressDuration"));
    DialogHelper dialogHelper = new DialogHelper(context);
    dialogHelper.showLongPressDelayDialog(context, "", min, max, progress, new IndexListener() {
      @Override
      public void onPositionChanged(int pos) {
        switch (preference.getType()) {
          case SETTING_LONG_PRESS_DURATION:
            // The value is written and toasted first, then the row's shown value is updated and
            // redrawn.
            applyLongPressDuration(pos);
            preference.setCurrentValue(pos);
            settingsAdapter.updatePreference(headIndex, preference, true);
            break;
          default:
            break;
        }
      }
    });
  }

  /**
   * The method reference target for the upgrade page button; the View argument is not used.
   */
  private void onUpgradeClick(View view) {
    onUpgradeButtonTap();
  }

  /**
   * Reloads the list when the user profile or the config changes.
   */
  private void subscribeToProfileUpdates() {
    // The event bus subscription lives until onDestroy disposes it, alongside the list loads.
    disposables.add(
        BobbleApp
            .getInstance()
            .getEventBus()
            .toObservable()
            .subscribe(new Consumer<Object>() {
              @Override
              public void accept(Object object) {
                // Non-string events are ignored. "updateUserProfile" must match exactly, while
                // "configAPISuccess" matches ignoring case; either starts a new list load.
                if (object instanceof String) {
                  String valueObject = (String) object;
                  if (valueObject.equals("updateUserProfile")
                      || ((String) object).equalsIgnoreCase("configAPISuccess")) {
                    loadSettingsList();
                  }
                }
              }
            })
    );
  }
}
