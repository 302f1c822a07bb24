/*
 * Walks the user through turning on the keyboard in two steps: first enable its input method
 * service in system settings, then select it as the current input method. onResume reads the
 * enabled and default state and sets up step 1 or step 2, or moves on once both are true. Two
 * self-reposting runnables track progress. enableCheckTask runs every 100 ms until the keyboard
 * service shows up in the enabled list. pickerPollTask runs every 300 ms until the keyboard is the
 * default, and shows or hides a "select keyboard" hint row as it goes. The button, the consent
 * dialog and onResume all start these loops, and the lifecycle callbacks cancel them.
 */
package com.lorlemex.keyboard.activities;

import analytics.EnableKeyboardLogger;
import analytics.OnboardingEventLogger;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.interfaces.ActionListener;
import com.lorlemex.keyboard.login.ui.UserOnboardingActivity;

import java.util.List;

import app.dialogs.DialogHelper;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.DevicePrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.UserPrefs;
import app.util3.EnableKeyboardNotifier;
import app.util3.InputMethodUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ViewUtils;

public class KeyboardEducationActivity extends BaseActivity {
    private TextView titleText, subtitleText, termsText;
    private Button enableButton;
    private View rootView;
    /**
     * Drives enableCheckTask; its callbacks are removed only in onDestroy or by the task itself
     * once the service is found.
     */
    private Handler enableCheckHandler;
    private Runnable enableCheckTask;
    /**
     * Drives pickerPollTask; its callbacks are removed in onPause, onStop and onDestroy, and again
     * by the task once it is done.
     */
    private Handler pickerHandler;
    private Runnable pickerPollTask;
    /**
     * Set to "application_open" in onCreate and cleared in onStop. onResume then sets it to
     * "system_enable_kb" when blank. requestConsent reports it with the popup event.
     */
    private String launchSource = "";
    private Context context;
    private AppCompatImageView iconView;
    /**
     * Carries the delayed picker opening from onResume; onDestroy clears everything queued on it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private LinearLayout selectKeyboardLayout;
    /**
     * Taken from a device check in Utils. When false, the hint row is never shown and
     * hasSpaceForPicker returns false at once.
     */
    private boolean hasPriorSetup = false;
    private final DialogHelper dialogHelper = new DialogHelper(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_enable_keyboard);
        context = this;
        mAskForEnable = false;
        launchSource = "application_open";
        hasPriorSetup = Utils.isMiuiDevice();
        Bundle extras = getIntent().getExtras();
        // Only a launch whose extras hold a "Notification" key logs an enable action, with the
        // current default input method and that extra's string value.
        if (extras != null && extras.containsKey("Notification")) {
            EnableKeyboardLogger.logEnableKeyboardActionTaken(InputMethodUtils.getDefaultInputMethod(this), extras.getString("Notification"));
        }
        rootView = findViewById(R.id.rootView);
        iconView = findViewById(R.id.iconView);
        enableButton = findViewById(R.id.enableKBButton);
        titleText = findViewById(R.id.titleView);
        subtitleText = findViewById(R.id.subtitleView);
        termsText = findViewById(R.id.tvTermsAndConditions);
        selectKeyboardLayout = findViewById(R.id.selectKeyboardView);
        TextView selectKeyboardTextView = selectKeyboardLayout.findViewById(R.id.selectKeyboardTextView);
        selectKeyboardTextView.setText(String.format(getString(R.string.select_keyboard), getString(R.string.keyboard_name)));
        // Stays hidden until pickerPollTask decides that it fits beside the system picker.
        selectKeyboardLayout.setVisibility(View.GONE);

        // Sizing needs real measured heights, which exist only after the first layout pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the margin and resize are applied once, not on
                // every later relayout.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int totalHeight = rootView.getHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                // The top margin is a fixed fraction of the root height; for example, a 2000 px
                // root gives (int)(2000 × 0.19279849638935603) = 385 px.
                layoutParams.topMargin = (int) (totalHeight * (0.19279849638935603));
                iconView.setLayoutParams(layoutParams);
                // If less than 60 dp separates the subtitle's bottom from the button's top, the
                // icon is shrunk to a 100 dp square to make room. The positions used are those
                // measured before this margin change.
                if (enableButton.getTop() - subtitleText.getBottom() < ViewUtils.dpToPxRounded(60, context)) {
                    layoutParams.height = ViewUtils.dpToPxRounded(100, context);
                    layoutParams.width = ViewUtils.dpToPxRounded(100, context);
                    iconView.setLayoutParams(layoutParams);
                }
            }
        });

        // Handlers built without a Looper bind to the calling thread's looper, here the main
        // thread, so both polls run on the UI thread.
        pickerHandler = new Handler();
        enableCheckHandler = new Handler();
        enableCheckTask = new Runnable() {
            @Override
            public void run() {
                boolean found = false;
                try {
                    List<InputMethodInfo> imes = getEnabledImeList();
                    if (imes != null) {
                        for (InputMethodInfo ima : imes) {
                            // The match is on the service class name, ignoring case. A single
                            // match ends the scan.
                            if (ima.getServiceName().equalsIgnoreCase("com.lorlemex.keyboard.services.MintKeyboard")) {
                                found = true;
                                break;
                            }
                        }
                    }
                } catch (Throwable th) {
                    // The next check is queued before the throwable is rethrown, so a failing
                    // lookup still leaves a pending retry.
                    enableCheckHandler.postDelayed(this, 100);
                    throw th;
                }
                if (!found) {
                    enableCheckHandler.postDelayed(this, 100);
                } else {
                    // Drops any queued copy of this task, finishes this screen and hands over to
                    // InputMethodUtils.openKeyboardEducation.
                    enableCheckHandler.removeCallbacks(enableCheckTask);
                    finish();
                    InputMethodUtils.openKeyboardEducation(context);
                    OnboardingEventLogger.logKbEnabledOnSystem();
                }
            }
        };
        pickerPollTask = new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    // Once the keyboard is the default, the task moves on, marks itself done and
                    // hides the hint row.
                    boolean isDefault = InputMethodUtils.isMintKeyboardDefault(context);
                    if (isDefault) {
                        proceedAfterEnabled();
                        done = true;
                        selectKeyboardLayout.setVisibility(View.GONE);
                    } else if (!hasWindowFocus() && hasPriorSetup) {
                        selectKeyboardLayout.setVisibility(hasSpaceForPicker() ? View.VISIBLE : View.GONE);
                    } else {
                        selectKeyboardLayout.setVisibility(View.GONE);
                    }
                } finally {
                    // The finally block reposts even if a call above throws, so polling continues
                    // until the done flag is set.
                    if (!done) pickerHandler.postDelayed(this, 300);
                    else pickerHandler.removeCallbacks(pickerPollTask);
                }
            }
        };
        enableButton.setOnClickListener(v -> onEnableClicked());
        setupStatusBar();
        // The same flag is checked again inside promptOverlayPermission, together with the
        // shown-once preference.
        if (KillSwitchPrefs.getInstance().isRootDetectionDialogEnabled()) {
            promptOverlayPermission();
        }
    }

    private void promptOverlayPermission() {
        // The shown flag is stored right after the dialog is shown, so later launches skip the
        // dialog.
        if (!AppPrefs.getInstance().isRootedDeviceStatusShown() && KillSwitchPrefs.getInstance().isRootDetectionDialogEnabled()) {
            dialogHelper.showRootDetectedDialog(this);
            AppPrefs.getInstance().setRootedDeviceStatusShown(true);
        }
    }

    /**
     * Routes by state: not enabled leads to settings and the enable poll, enabled but not default
     * leads to the picker and the picker poll, and both true leads on directly. Privacy acceptance
     * is recorded in every case.
     */
    private void onEnableClicked() {
        boolean mintEnabled = InputMethodUtils.isMintKeyboardEnabled(context);
        boolean mintDefault = InputMethodUtils.isMintKeyboardDefault(context);
        if (!mintEnabled) {
            startImeEnableCheck();
        } else if (!mintDefault) {
            showImePickerAndPoll();
        } else {
            proceedAfterEnabled();
        }
        UserPrefs.getInstance().setPrivacyPolicyAccepted(true);
    }

    private void openImeSettings() {
        Intent intentToStart = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // Opens settings in a new, cleared task. If no activity can handle the intent, this screen
        // just finishes.
        intentToStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentToStart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (Utils.isIntentResolvable(intentToStart, getApplicationContext())) {
            startActivity(intentToStart);
            launchDefaultKeyboardDelayed();
        } else {
            finish();
        }
    }

    /**
     * Starts the enable-check loop and opens the system input method settings
     * so the user can enable the keyboard.
     */
    private void startImeEnableCheck() {
        OnboardingEventLogger.logStep1ContinueClicked();
        // The first check runs 200 ms after the tap and later ones every 100 ms, while the
        // settings screen is in front.
        enableCheckHandler.postDelayed(enableCheckTask, 200);
        openImeSettings();
    }

    /**
     * Counts all enabled IME subtypes across all input methods.
     */
    private int countEnabledImeSubtypes() {
        // Each enabled input method adds its number of enabled subtypes, or 1 when it has none.
        // For example, one method with 3 subtypes and one with none give 4. With no
        // InputMethodManager the count is 0.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        int count = 0;
        if (imm == null) return count;
        List<InputMethodInfo> enabledImeList = getEnabledImeList();
        if (enabledImeList == null) return count;
        for (InputMethodInfo ima : enabledImeList) {
            List<InputMethodSubtype> subtypeList = imm.getEnabledInputMethodSubtypeList(ima, true);
            if (subtypeList != null && subtypeList.size() > 0) {
                count += subtypeList.size();
            } else {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Returns null when the input method service can't be obtained; every caller checks for this.
     */
    private List<InputMethodInfo> getEnabledImeList() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) return imm.getEnabledInputMethodList();
        else return null;
    }

    /**
     * Counts the shortcut entries reported by the manager; returns 0 without a manager.
     */
    private int countShortcutImes() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) return imm.getShortcutInputMethodsAndSubtypes().size();
        else return 0;
    }

    /**
     * Onboarded users go to HomeActivity and others to UserOnboardingActivity. The enable reminder
     * notification is cancelled, and finish keeps this screen out of the back stack.
     */
    private void proceedAfterEnabled() {
        UserPrefs.getInstance().setPrivacyPolicyAccepted(true);
        if (UserPrefs.getInstance().isUserOnboarded()) startActivity(new Intent(this, HomeActivity.class));
        else startActivity(new Intent(this, UserOnboardingActivity.class));
        EnableKeyboardNotifier.cancelNotification(this);
        finish();
        OnboardingEventLogger.logSwitchedKbToMint();
    }

    private void showImePickerAndPoll() {
        showInputMethodPicker();
        // The picker is shown first, then polling starts 300 ms later to catch the selection.
        pickerHandler.postDelayed(pickerPollTask, 300);
        OnboardingEventLogger.logStep2MintKbChosen();
    }

    /**
     * Estimates the picker's height and, if it fits, moves the hint row below it. Example in dp,
     * with 3 subtypes and a margin of 20: 2 × 54.54 + 3 × 49.45 + 20 ≈ 277.4, each term converted
     * to pixels separately.
     */
    private void adjustKeyboardMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectKeyboardLayout.getLayoutParams();
        int enabledImeSubtypes = countEnabledImeSubtypes() - countShortcutImes(); //subtract shortcut ime subtypes
        int marginBottom = ViewUtils.dpToPxRounded(54.54f, context) * 2 + enabledImeSubtypes * ViewUtils.dpToPxRounded(49.45f, context) + ViewUtils.dpToPxRounded(getMarginDp(), context);
        int statusBarHeight = Utils.getStatusBarHeight(context);
        int navBarHeight = Utils.getNavigationBarHeight(context);
        // The fit test adds 60 dp, the status and navigation bar heights and the margin a second
        // time to the picker estimate.
        int minMarginFactor = ViewUtils.dpToPxRounded(60, context) + marginBottom + statusBarHeight + navBarHeight + ViewUtils.dpToPxRounded(getMarginDp(), context);

        // When the total reaches the stored device height, the row keeps its current margin.
        if (minMarginFactor < DevicePrefs.getInstance().getDeviceHeight()) {
            layoutParams.bottomMargin = marginBottom;
            selectKeyboardLayout.setLayoutParams(layoutParams);
        }
    }

    private float getMarginDp() {
        // Height divided by width. For example, 1920/1080 ≈ 1.78 gives 40 dp and 2400/1080 ≈ 2.22
        // gives 20 dp. A stored width of 0 makes the float ratio Infinity, which gives 20.
        float aspectRatio = (float) DevicePrefs.getInstance().getDeviceHeight() / (float) DevicePrefs.getInstance().getDeviceWidth();
        return (aspectRatio <= 1.8) ? 40F : 20F;
    }

    /**
     * Whether the "Select keyboard" row fits on screen below the input method picker.
     */
    private boolean hasSpaceForPicker() {
        if (!hasPriorSetup) return false;
        // Runs the same estimate as adjustKeyboardMargin but only reports whether the total stays
        // under the device height.
        int enabledImeSubtypes = countEnabledImeSubtypes() - countShortcutImes(); //subtract shortcut ime subtypes
        int marginBottom = ViewUtils.dpToPxRounded(54.54f, context) * 2 + enabledImeSubtypes * ViewUtils.dpToPxRounded(49.45f, context) + ViewUtils.dpToPxRounded(getMarginDp(), context);
        int statusBarHeight = Utils.getStatusBarHeight(context);
        int navBarHeight = Utils.getNavigationBarHeight(context);
        int minMarginFactor = ViewUtils.dpToPxRounded(60, context) + marginBottom + statusBarHeight + navBarHeight + ViewUtils.dpToPxRounded(getMarginDp(), context);
        return minMarginFactor < DevicePrefs.getInstance().getDeviceHeight();
    }

    private void launchDefaultKeyboardDelayed() {
        // Runs only when the AiUiPrefs flag is on. 500 ms after settings open, it starts
        // DefaultKeyboardActivity with NO_HISTORY so that screen is not kept in the back stack.
        // Nothing starts if no activity resolves.
        if (!AiUiPrefs.getInstance().isDefaultKeyboardLaunchEnabled()) return;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent defaultIntent = new Intent(KeyboardEducationActivity.this.getApplicationContext(), DefaultKeyboardActivity.class);
                defaultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                if (defaultIntent.resolveActivity(KeyboardEducationActivity.this.getPackageManager()) != null) {
                    KeyboardEducationActivity.this.startActivity(defaultIntent);
                }
            }
        }, 500);
    }

    /**
     * Logs the popup with launchSource. Accept starts the same flow as the step 1 button; reject
     * only logs.
     */
    private void requestConsent() {
        OnboardingEventLogger.logEnableKbPopupDisplayed(launchSource);
        app.util3.DialogHelper.showEnableKeyboardBackDialog(this, new ActionListener() {
            @Override
            public void onAccept() {
                KeyboardEducationActivity.this.startImeEnableCheck();
                OnboardingEventLogger.logLocationPermissionAllowed();
            }

            @Override
            public void onReject() {
                OnboardingEventLogger.logLocationPermissionDenied();
            }
        });
    }

    private void showInputMethodPicker() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showInputMethodPicker();
            // The hint row's margin is adjusted only when the manager exists and the picker was
            // requested.
            adjustKeyboardMargin();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes every pending callback so no runnable touches the activity after it is
        // destroyed.
        enableCheckHandler.removeCallbacks(enableCheckTask);
        pickerHandler.removeCallbacks(pickerPollTask);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (dialogHelper != null) {
            dialogHelper.clearDialogReferences();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Picker polling stops while paused; onResume restarts it in step 2.
        pickerHandler.removeCallbacks(pickerPollTask);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // launchSource is blank here only after onStop has cleared it, so this marks a return from
        // elsewhere.
        if (StringUtils2.isBlank(launchSource)) launchSource = "system_enable_kb";
        boolean mintEnabled = InputMethodUtils.isMintKeyboardEnabled(context);
        boolean mintDefault = InputMethodUtils.isMintKeyboardDefault(context);
        // Step 1: the keyboard is not yet enabled, so the hint row is hidden and the terms text
        // with links is shown.
        if (!mintEnabled) {
            selectKeyboardLayout.setVisibility(View.GONE);
            titleText.setText(R.string.step1);
            subtitleText.setText(R.string.switch_on_mint_keyboard);
            termsText.setVisibility(View.VISIBLE);
            enableButton.setText(R.string.continue_enable);
            String acceptanceTermsConditions = getString(R.string.user_agreement);
            String privacyPolicy = getString(R.string.privacy_policy);
            String allTermAndConditions = getString(R.string.terms_and_conditions);
            // The spannable is built from the same string as allTermAndConditions, so indices
            // found in one are valid in the other.
            SpannableString termsAndCondition = new SpannableString(getString(R.string.terms_and_conditions));

            ClickableSpan clickableSpanTermsAndCondition = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(AppPrefs.getInstance().getAppServiceTermsUrl()));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (Utils.isIntentResolvable(browserIntent, getApplicationContext())) {
                        startActivity(browserIntent);
                    }
                }
            };
            int startIndexOfTermsAndCondition = allTermAndConditions.indexOf(acceptanceTermsConditions);
            if (startIndexOfTermsAndCondition != -1) {
                try {
                    // Applies the span only if it ends within the text and is non-empty after
                    // trimming. Any exception from setSpan is printed and the link is skipped.
                    if (termsAndCondition.length() >= startIndexOfTermsAndCondition + acceptanceTermsConditions.trim().length() &&
                            startIndexOfTermsAndCondition + acceptanceTermsConditions.trim().length() > startIndexOfTermsAndCondition) {
                        termsAndCondition.setSpan(clickableSpanTermsAndCondition, startIndexOfTermsAndCondition, +startIndexOfTermsAndCondition + acceptanceTermsConditions.trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ClickableSpan clickablePrivacyPolicy = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(AppPrefs.getInstance().getAppPrivacyPolicyUrl()));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (Utils.isIntentResolvable(browserIntent, getApplicationContext())) {
                        startActivity(browserIntent);
                    }
                }
            };
            // Same placement rule for the privacy policy phrase.
            int startIndexOfPrivacyPolicy = allTermAndConditions.indexOf(privacyPolicy);
            if (startIndexOfPrivacyPolicy != -1) {
                try {
                    if (termsAndCondition.length() >= startIndexOfPrivacyPolicy + privacyPolicy.trim().length() &&
                            startIndexOfPrivacyPolicy + privacyPolicy.trim().length() > startIndexOfPrivacyPolicy) {
                        termsAndCondition.setSpan(clickablePrivacyPolicy, startIndexOfPrivacyPolicy, +startIndexOfPrivacyPolicy + privacyPolicy.trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            termsText.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            termsText.setText(termsAndCondition, TextView.BufferType.SPANNABLE);
                            // ClickableSpan receives taps only when the TextView has
                            // LinkMovementMethod.
                            termsText.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
            );
            // The consent dialog appears on resume only after an earlier enable attempt has been
            // recorded.
            if (AppPrefs.getInstance().isAppEnableMintKeyboardAttempted()) {
                requestConsent();
            }
            OnboardingEventLogger.logEnableKbLanded();
        } else if (!mintDefault) {
            // Step 2: the keyboard is enabled but not selected, so the picker opens 600 ms after
            // the UI is set.
            titleText.setText(R.string.step2);
            subtitleText.setText(R.string.default_mint_keyboard);
            termsText.setVisibility(View.GONE);
            enableButton.setText(R.string.choose_mint_keyboard);
            enableButton.setEnabled(true);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInputMethodPicker();
                    // After the picker opens, everything else queued on mainHandler is dropped as
                    // well.
                    mainHandler.removeCallbacksAndMessages(null);
                }
            }, 600);
            // Polling starts before the picker opens, so a quick selection is still caught.
            pickerHandler.postDelayed(pickerPollTask, 300); // Start polling for selection
            OnboardingEventLogger.logStep2Landed();
        } else {
            proceedAfterEnabled();
        }
    }

    @Override
    protected void onStop() {
        // Clearing launchSource lets the next onResume record the return as "system_enable_kb".
        launchSource = "";
        pickerHandler.removeCallbacks(pickerPollTask);
        super.onStop();
    }

    private boolean isDarkTheme() {
        // Compares only the night-mode bits of uiMode.
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    protected void setupStatusBar() {
        // Dark mode gives a black status bar. Light mode gives a white bar with dark status icons
        // through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        if (isDarkTheme()) {
            setTheme(R.style.AppDarkTheme);
            getWindow().setStatusBarColor(0xff000000);
        } else {
            setTheme(R.style.AppLightTheme);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(0xffffffff);
        }
    }
}
