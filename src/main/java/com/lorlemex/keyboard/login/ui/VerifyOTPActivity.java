/*
 * Runs the screen where a user enters a one-time verification code and completes login. onCreate
 * looks up the views, starts a 60-second countdown that turns the timer label into a resend link,
 * sets up the toolbar and subscribes to the app event bus. The code is submitted through
 * LoginPresenter.verifyOtp, whose onLoginSuccess and onLoginError callbacks store tokens and open
 * the profile screen. String events from the bus drive the toasts, preference updates and
 * navigation for verification results. A one-shot global layout listener records measurements that
 * the keyboard visibility listener uses to rearrange the header, pager and OTP panel when the soft
 * keyboard covers the panel.
 */
package com.lorlemex.keyboard.login.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.activities.KeyboardEducationActivity;
import com.lorlemex.keyboard.profile.UserProfileActivity;

import app.login.adapter.LoginHeaderPagerAdapter;
import analytics.LoginEvents;
import async.AsyncExecutor;
import app.cdn.ApiRequests;
import app.analytics3.TextHolder;
import io.reactivex.functions.Consumer;
import app.prefs.AppPrefs;
import app.prefs.CloudSyncPrefs;
import presenters.LoginPresenter;
import io.reactivex.disposables.CompositeDisposable;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import app.util3.AppConstants;
import app.util3.InputMethodUtils;
import app.util3.Logger;
import app.util3.NetworkUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ViewUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class VerifyOTPActivity extends BaseActivity implements View.OnClickListener,
        LoginPresenter.LoginCallback {

    private static final String TAG = VerifyOTPActivity.class.getName();

    private TextView timerView;
    private Button verifyButton;
    private ProgressDialog progressDialog;
    private EditText otpInput;
    private ImageView firstDot;
    private ImageView secondDot;
    private Timer timer;
    /**
     * Seconds left before resend is allowed. startCountdown resets it to 60, each timer tick
     * decrements it on the UI executor, and once it reaches zero or below the label switches to
     * the resend text.
     */
    private int secondsLeft = 60;
    private ViewPager headPager;
    private LinearLayout otpLayout;
    /**
     * Static, so one value is shared by every instance of this screen. The keyboard listener sets
     * it on open and checks it on close, so the layout restore runs once per open and close.
     */
    private static boolean keyboardShown;
    private TextView headerText;
    private TextView subHeaderText;
    private LinearLayout titleHeader;
    private Toolbar toolbar;
    private View rootView;
    private Context context;
    /**
     * Y position of otpLayout's bottom edge in root-view coordinates, measured by the layout
     * listener and again on keyboard close. The keyboard listener compares it with the visible
     * frame's bottom to tell whether the keyboard covers the OTP panel.
     */
    private int visibleBottom;
    /**
     * Baseline heights of the OTP panel and the header pager, used in the remaining-height
     * calculation when the keyboard opens.
     */
    private int otpLayoutHeight;
    private int pagerHeight;
    private LoginPresenter loginPresenter;
    /**
     * Read from the "splash" and "isFromKeyboard" intent extras; they pick where a successful
     * verification navigates and whether onDestroy broadcasts to reopen the keyboard.
     */
    private boolean fromSplash;
    private boolean fromKeyboard;
    /**
     * Set only in onLoginSuccess; while it is true, onDestroy skips the reopen-keyboard broadcast.
     */
    private boolean loginSucceeded = false;
    private String loginType = "otp";
    /**
     * Holds "splash", "keyboard" or stays empty, and is passed to LoginEvents.logLoginAttempt.
     */
    private String entrySource = "";
    /**
     * Holds the event bus subscription made in subscribeEvents; onDestroy clears and disposes it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        // initViews runs first because the countdown's ticks write to timerView, which it looks
        // up. setupToolbar assigns toolbar, whose height the keyboard listener reads when it fires
        // later.
        initViews();
        startCountdown();
        setupToolbar();
        subscribeEvents();
    }


    /**
     * Initialize and set the views
     */
    private void initViews() {
        this.rootView = findViewById(R.id.parentView);
        this.timerView = findViewById(R.id.otpTimer);
        this.verifyButton = findViewById(R.id.buttonVerifyOTP);
        this.otpInput = findViewById(R.id.otpInput);
        this.headPager = findViewById(R.id.loginHeadPager);
        LoginHeaderPagerAdapter adapter = new LoginHeaderPagerAdapter(this);
        headPager.setAdapter(adapter);
        this.firstDot = findViewById(R.id.firstPage);
        this.secondDot = findViewById(R.id.secondPage);
        this.headerText = findViewById(R.id.textViewHeader);
        this.subHeaderText = findViewById(R.id.textViewSubHeader);
        this.titleHeader = findViewById(R.id.titleHeaderView);
        this.otpLayout = findViewById(R.id.otpLayout);
        this.verifyButton.setOnClickListener(this);
        this.timerView.setOnClickListener(this);
        // The label starts at 60. The first tick has zero delay, so it moves to 59 almost at once.
        this.timerView.setText(String.format(Locale.ENGLISH,
            getResources().getQuantityString(R.plurals._60_sec, secondsLeft), secondsLeft));
        context = this;
        this.loginPresenter = new LoginPresenter(this);
        // Resets the shared static flag so a new instance does not inherit an open-keyboard state
        // from an earlier one.
        this.keyboardShown = false;

        if (getIntent() != null) {
            this.fromSplash = getIntent().getBooleanExtra("splash", false);
            // Both extras default to false when absent.
            this.fromKeyboard = getIntent().getBooleanExtra("isFromKeyboard", false);
        }
        // fromSplash is checked first, so when both flags are true the source is "splash".
        if(fromSplash){
            entrySource = "splash";
        } else if(fromKeyboard){
            entrySource = "keyboard";
        }

        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The expected length is read from CloudSyncPrefs on every change. With a length
                // of 6, "12345" disables the button, "123456" enables it and "1234567" disables it
                // again.
                int otpLength = CloudSyncPrefs.getInstance().getOtpVerificationCodeLength();
                if (charSequence.length() == 0 || charSequence.length() != otpLength) {
                    setVerifyButtonEnabled(false);
                } else {
                    setVerifyButtonEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        this.headPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Enter / Done on the OTP field submits it
        otpInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Either a hardware Enter key event or the IME Done action triggers submission,
                // but only while the button is enabled, that is, while the length matches.
                // Returning false leaves the action unconsumed, so the framework's default
                // handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (verifyButton.isEnabled()) {
                        submitOtp();
                    }
                }
                return false;
            }
        });

        try {
            // Rearranges the screen when the soft keyboard opens or closes. Any exception, here or
            // inside the callback, is printed and the layout is left as it is.
            KeyboardVisibilityEvent.setEventListener(this,
                    new KeyboardVisibilityEventListener() {
                        @Override
                        public void onVisibilityChanged(boolean b) {
                            try {
                                if (getWindow() == null || getWindow().getDecorView() == null) {
                                    return;
                                }
                                Rect r = new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                                if (b) {
                                    VerifyOTPActivity.this.keyboardShown = true;
                                    // visibleBottom greater than r.bottom means the OTP panel's
                                    // bottom edge lies below the visible frame and is hidden by
                                    // the keyboard. Otherwise the layout is not touched.
                                    if (visibleBottom > r.bottom) {
                                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) otpLayout.getLayoutParams();
                                        // Pins the panel to the parent's bottom so it sits just
                                        // above the keyboard. The subheader is hidden and the
                                        // title margins shrink to 12dp to free vertical space.
                                        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        p.removeRule(RelativeLayout.BELOW);
                                        otpLayout.setLayoutParams(p);
                                        subHeaderText.setVisibility(View.GONE);
                                        RelativeLayout.LayoutParams heightP = (RelativeLayout.LayoutParams) titleHeader.getLayoutParams();
                                        heightP.topMargin = ViewUtils.dpToPxRounded(12.0F, context);
                                        heightP.bottomMargin = ViewUtils.dpToPxRounded(12.0F, context);
                                        titleHeader.setLayoutParams(heightP);
                                        // Space left for the pager after the panel, toolbar,
                                        // title, dot and fixed dp margins (24+10+12+12+13 = 71dp).
                                        // At density 2 with a 1200px frame, 300px panel, 150px
                                        // toolbar, 100px title and 20px dot, this is
                                        // 1200-300-150-100-142-20 = 488px.
                                        int remainingHeight = r.height() - otpLayoutHeight - toolbar.getHeight()
                                                - titleHeader.getHeight() - ViewUtils.dpToPxRounded(24.0F, context)
                                                - ViewUtils.dpToPxRounded(10.0F, context) - ViewUtils.dpToPxRounded(12.0F, context)
                                                    - ViewUtils.dpToPxRounded(12.0F, context) - ViewUtils.dpToPxRounded(13.0F, context)
                                                        - firstDot.getHeight();
                                        // The pager only shrinks here. In the example, a 600px
                                        // pager becomes 488px, while a 400px pager is left alone.
                                        if (remainingHeight < pagerHeight) {
                                            RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) headPager.getLayoutParams();
                                            pagerParams.height = remainingHeight;
                                            pagerParams.topMargin = ViewUtils.dpToPxRounded(15.0F, context);
                                            headPager.setLayoutParams(pagerParams);
                                        }
                                    }
                                } else {
                                    if (VerifyOTPActivity.this.keyboardShown) {
                                        // Re-measures the panel while it is still pinned to the
                                        // bottom, before the restore below, so visibleBottom
                                        // reflects the open-keyboard placement.
                                        otpLayoutHeight = otpLayout.getHeight();
                                        Point point = new Point(0, otpLayoutHeight);
                                        visibleBottom = Utils.relativeOffset(point, otpLayout, rootView.getRootView()).y;
                                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) otpLayout.getLayoutParams();
                                        p.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        // Puts the panel back below pagerMenu, undoing the bottom
                                        // pin.
                                        p.addRule(RelativeLayout.BELOW, R.id.pagerMenu);
                                        otpLayout.setLayoutParams(p);
                                        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) headPager.getLayoutParams();
                                        pagerParams.height = getResources().getDimensionPixelSize(R.dimen.login_header_image);
                                        pagerParams.topMargin = ViewUtils.dpToPxRounded(32.0F, context);
                                        headPager.setLayoutParams(pagerParams);
                                        // Resets pagerHeight to the full dimension, so the next
                                        // keyboard open compares against the unshrunk size.
                                        pagerHeight = pagerParams.height;
                                        subHeaderText.setVisibility(View.VISIBLE);
                                        RelativeLayout.LayoutParams heightP = (RelativeLayout.LayoutParams) titleHeader.getLayoutParams();
                                        heightP.topMargin = ViewUtils.dpToPxRounded(27.0F, context);
                                        heightP.bottomMargin = ViewUtils.dpToPxRounded(32.0F, context);
                                        titleHeader.setLayoutParams(heightP);
                                        VerifyOTPActivity.this.keyboardShown = false;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Syncs the dots and header text with the initial page, and keeps the button disabled
        // until the entered length matches.
        updatePageIndicator();
        setVerifyButtonEnabled(false);
    }

    /**
     * Start countdown for enabling resend click
     */
    private void startCountdown() {
        // A new Timer is created on each call because the previous one is cancelled and set to
        // null when the count reaches zero. A cancelled java.util.Timer cannot schedule tasks
        // again.
        secondsLeft = 60;
        timer = new Timer();
        OtpCountdownTask task = new OtpCountdownTask();
        // Zero delay and a 1000ms period: tick 1 at 0s shows 59, and tick 60 at about 59s reaches
        // 0 and shows resend.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Runs on the Timer's background thread and only delegates to updateTimerTick, which hands the
     * view work to the UI executor.
     */
    private class OtpCountdownTask extends TimerTask {
        @Override
        public void run() {
            Logger.logTagged(TAG,"run");
            updateTimerTick();
        }
    }


    /**
     * Subscribe to events
     */
    private void subscribeEvents() {
        // Listens on the app component's event stream. TextHolder events carry a received code,
        // String events carry verification results, and any other type is ignored.
        disposables.add(BobbleApp.getInstance().getAppComponent().toObservable()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) {
                        if (event instanceof TextHolder) { //OTP received
                            TextHolder value = (TextHolder) event;
                            if (value != null && StringUtils2.isNotEmpty(value.getValue())) {
                                LoginEvents.logOtpReceived();
                                // Fills the field and submits at once. submitOtp checks the length
                                // itself, so it does not depend on the button state.
                                otpInput.setText(value.getValue());
                                submitOtp();
                            }
                        } else if (event instanceof String) {

                            String type = (String) event;
                            Logger.logTagged(TAG, "onEventMainThread type : " + type);
                            if (type.equals("successFromCodeVerification")) {
                                // Login state and cloud sync preferences are written and applied
                                // before any navigation, so the next screen sees them.
                                CloudSyncPrefs.getInstance().setUserPhoneNumber(String.valueOf(BobbleApp.startTimeMillis));
                                CloudSyncPrefs.getInstance().setEnableCloudSync(true);
                                CloudSyncPrefs.getInstance().setLoggedIn(true);
                                CloudSyncPrefs.getInstance().applyChanges();
                                if (fromSplash) {
                                    // The keyboard education screen opens only from the splash
                                    // path, when the app was not just updated and this keyboard is
                                    // not the default. Otherwise Home opens with the "heads"
                                    // landing extra.
                                    if (!(AppPrefs.getInstance().isAppUpdated()) && !(InputMethodUtils.isMintKeyboardDefault(getApplicationContext()))) {
                                        Intent intent = new Intent(context, KeyboardEducationActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(VerifyOTPActivity.this, HomeActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("landing", "heads");
                                        startActivity(intent);
                                        finish();
                                    }
                                } else if(fromKeyboard){
                                    // Closes this task's activities. The return skips both
                                    // logVerificationResult and the dismissProgress call below.
                                    finishAffinity();
                                    return;
                                } else {
                                    Intent intent = new Intent(VerifyOTPActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                                logVerificationResult(true, "");
                            } else if (type.equals("invalidVerificationCode")) {
                                Utils.showToastIfAllowed(context, context.getResources().getString(R.string.invalid_verification_code));
                                logVerificationResult(false, "invalidVerificationCode");
                            } else if (type.equals("successFromGenerateVerification")) {
                                Utils.showToastIfAllowed(context, context.getResources().getString(R.string.verification_code_sent));
                            } else if (type.equals("messageSendingFailed")) {
                                Utils.showToastIfAllowed(context, context.getResources().getString(R.string.cloud_sync_verification_message_sending_failed));
                                logVerificationResult(false, "messageSendingFailed");
                            } else if (type.equals("invalidCountryCode")) {
                                Utils.showToastIfAllowed(context, context.getResources().getString(R.string.cloud_sync_verification_message_invalid_country_code));
                                logVerificationResult(false, "invalidCountryCode");
                            } else if (type.equals("invalidPhoneNumber")) {
                                Utils.showToastIfAllowed(context, context.getResources().getString(R.string.cloud_sync_verification_message_invalid_phone_number));
                                logVerificationResult(false, "invalidPhoneNumber");
                            } else if (type.equals("regenerateVerificationCode")) {
                                Utils.showToastIfAllowed(context, "Maximum number of limit reached , please resend to generate new mCode");
                                logVerificationResult(false, "regenerateVerificationCode");
                            } else if (type.equals("limitReached")) {
                                Utils.showToastIfAllowed(context, context.getResources().getString(R.string.limit_reached));
                                timerView.setVisibility(View.INVISIBLE);
                                logVerificationResult(false, "limitReached");
                            } else if (type.equals("deviceIsNotRegistered") || type.contains("errorFromCodeVerification")
                                    || type.equalsIgnoreCase("errorFromGenerateVerification:unknownError:0")) {
                                if (!NetworkUtils.isConnected(context)){
                                    Utils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                                    logVerificationResult(false, "errorFromCodeVerification:" + type);
                                } else if(type.equalsIgnoreCase("errorFromGenerateVerification:unknownError:0")){
                                    Utils.showToastIfAllowed(context, context.getResources().getString(R.string.zero_internet_connection));
                                    logVerificationResult(false, "errorFromCodeVerification:" + type + ":unknown_connection_quality");
                                } else{
                                    Utils.showToastIfAllowed(context, context.getResources().getString(R.string.cloud_sync_verification_some_error_occurred));
                                    logVerificationResult(false, "errorFromCodeVerification:" + type);
                                }
                            }
                            // Runs for every String event that reaches this point, including
                            // unrecognised ones.
                            dismissProgress();
                        }
                    }
                }));
    }

    /**
     * Setup toolbar
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        View bottomDivider = toolbar.findViewById(R.id.toolbarDividerBottom);
        // Hides the bottom divider. The back button finishes the screen and logs the back event,
        // as onBackPressed does.
        bottomDivider.setVisibility(View.GONE);
        AppCompatImageButton backButton = toolbar.findViewById(R.id.btn_back);
        toolbarTitle.setText(R.string.login_toolbar_header);
        setSupportActionBar(toolbar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                LoginEvents.logBackOnOtp();
            }
        });
    }

    /**
     * Dismiss the default progress bar if shown
     */
    private void dismissProgress() {
        // Skips dismissal once the activity is finishing or destroyed. onDestroy dismisses the
        // dialog on its own.
        if(isDestroyed() || isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Enables or disables the verify button
     * @param enabled True for button to be enabled
     */
    private void setVerifyButtonEnabled(final boolean enabled) {
        if (enabled) {
            verifyButton.setEnabled(true);
            verifyButton.setTextColor(Color.WHITE);
        } else {
            verifyButton.setEnabled(false);
            // In dark mode a disabled button gets a different text colour. In light mode the text
            // stays white whether enabled or not.
            if (Utils.isDarkMode(context)) {
                verifyButton.setTextColor(Color.parseColor("#90FFFFFF"));
            } else {
                verifyButton.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Submit the entered OTP for verification
     */
    private void submitOtp() {

        verifyButton.setSelected(true);
        // The progress dialog is shown before the checks, so each early return below must dismiss
        // it.
        showProgress("Login with OTP..");
        if (!NetworkUtils.isConnected(context)) {
            Utils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
            dismissProgress();
            return;
        }
        // Keeps only digits: the first pass strips everything except digits and dots, the second
        // strips whitespace and dots. For example, "12 3.4-5" becomes "123.45" and then "12345".
        String otpCode = this.otpInput.getText().toString()
                .replaceAll("[^0-9.]", "").replaceAll("[\\s.]", "");
        // The cleaned code must match the configured length. With a length of 6, "12345" is
        // rejected with a toast.
        if (otpCode.length() != CloudSyncPrefs.getInstance().getOtpVerificationCodeLength()) {
            Utils.showToastIfAllowed(context, context.getResources().getString(R.string.enter_valid_code));
            dismissProgress();
            return;
        }
        if (!TextUtils.isEmpty(otpInput.getText().toString())) {
            // The result arrives asynchronously through onLoginSuccess or onLoginError, which
            // dismiss the progress dialog.
            loginPresenter.verifyOtp(otpCode);
        } else {
            Utils.showToastIfAllowed(context, context.getResources().getString(R.string.enter_valid_code));
            dismissProgress();
        }
        // Reached only when no early return fired, so the keyboard stays open after the offline
        // and wrong-length failures.
        hideKeyboard();
    }

    /**
     * Hide the keyboard if shown
     */
    void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // Uses the focused view's window token. Any exception, for example when no view
                // has focus, is caught and printed.
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Show a progress dialog
     * @param message The message to be indicated on the dialog
     */
    public void showProgress(final String message) {
        // One dialog is created lazily and reused on later calls. It is not cancelable, so it
        // stays up until code dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Update the circular page dots tied to the view pager to indicate page position
     */
    public void updatePageIndicator() {
        // Only two pages are indicated: item 0 selects the first dot and its texts, and any other
        // item selects the second.
        if (headPager.getCurrentItem() == 0) {
            secondDot.setImageResource(R.drawable.circle_login_unselected);
            firstDot.setImageResource(R.drawable.circle_login_selected);
            headerText.setText(R.string.sync_your_personalized_dictionary);
            subHeaderText.setText(R.string.sync_your_personalized_dictionary_subtitle);
        } else {
            firstDot.setImageResource(R.drawable.circle_login_unselected);
            secondDot.setImageResource(R.drawable.circle_login_selected);
            headerText.setText(R.string.sync_your_keyboard_preferences);
            subHeaderText.setText(R.string.sync_your_keyboard_preferences_subtitle);
        }
    }


    /**
     * Handle the back press and finish the current activity
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs the back event after starting the finish.
        supportFinishAfterTransition();
        LoginEvents.logBackOnOtp();
    }

    /**
     * Implement onclick behaviour of views
     */
    @Override
    public void onClick(View view) {
        // Ignore rapid repeated taps
        if (!Utils.isClickAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.buttonVerifyOTP:
                // Connectivity is checked here and again inside submitOtp.
                if (!NetworkUtils.isConnected(context)) {
                    Utils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                    dismissProgress();
                } else {
                    submitOtp();
                }
                break;
            case R.id.otpTimer:
                if (!NetworkUtils.isConnected(context)) {
                    Utils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                    dismissProgress();
                } else {
                    // Resend happens only when the label shows the resend text, that is, after the
                    // countdown ends. The countdown restarts before the new code is requested.
                    if (timerView.getText().toString().contains(getString(R.string.resend))) {
                        startCountdown();
                        ApiRequests.generateVerificationCode(context);
                    }
                    // Logged on every connected tap, whether or not a resend actually happened.
                    LoginEvents.logResendOtp();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (timer != null) {
            // Stops the ticks so they no longer touch views after destruction.
            timer.cancel();
        }

        // The listener is also removed here in case no layout pass ran after onResume registered
        // it.
        this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // When the screen was opened from the keyboard and login did not succeed, broadcasts the
        // open-keyboard action. setPackage limits delivery to this app's own package.
        if (fromKeyboard && !loginSucceeded) {
            Intent i = new Intent();
            i.setAction(AppConstants.openKeyboardAction);
            i.setPackage(context.getPackageName());
            context.sendBroadcast(i);
        }
        try {
            if (disposables != null) {
                // Clearing and disposing ends the event bus subscription so no more events reach
                // this destroyed activity.
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (loginPresenter != null && loginPresenter.disposables != null) {
            // Disposes the presenter's own subscriptions.
            loginPresenter.disposables.dispose();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is picked on every resume, so a theme change made while the screen was
        // away takes effect.
        if(isDarkMode()){
            verifyButton.setBackground(context.getDrawable(R.drawable.button_background_disable_enable_dark));
        } else {
            verifyButton.setBackground(context.getDrawable(R.drawable.button_background_disable_enable_light));
        }
        // Registered on every resume. The listener removes itself after its first run, so it
        // records baselines once per resume.
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Records the baseline measurements used by the keyboard listener: the OTP panel's height, its
     * bottom edge in root coordinates and the pager's height.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int resourceId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId > 0 && getResources().getBoolean(resourceId)) {
                resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    int bottomOffset = getResources().getDimensionPixelSize(resourceId);
                }
            }
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int topOffset = getResources().getDimensionPixelSize(resourceId);
            }
            if (getWindow() != null && getWindow().getDecorView() != null) {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Looks up the same parentView id that initViews stored in rootView.
                RelativeLayout parentView = (RelativeLayout) findViewById(R.id.parentView);
                if (otpLayout != null) {
                    otpLayoutHeight = otpLayout.getHeight();
                    Point point = new Point(0, otpLayoutHeight);
                    // The point (0, height) is otpLayout's bottom-left corner, so the offset's y
                    // is that corner's position relative to the root view.
                    visibleBottom = Utils.relativeOffset(point, otpLayout, parentView.getRootView()).y;
                }
                if (headPager != null) {
                    pagerHeight = headPager.getHeight();
                }
            }
            // Removes itself after the first pass so later layout changes, including the keyboard
            // rearrangement, do not overwrite the baselines.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    };

    @Override
    public void onLoginSuccess(JSONObject response, String loginResponseTypeId) {
        try {
            CloudSyncPrefs.getInstance().setLoggedIn(true);
            // Each token is stored only when its key is present. A missing key leaves the stored
            // value untouched.
            if(response.has("accessToken")){
                CloudSyncPrefs.getInstance().setAccessToken(response.getString("accessToken"));
            }
            if(response.has("refreshToken")){
                CloudSyncPrefs.getInstance().setRefreshToken(response.getString("refreshToken"));
            }
            CloudSyncPrefs.getInstance().setLoginType(loginResponseTypeId);
            CloudSyncPrefs.getInstance().setUserPhoneNumber(String.valueOf(BobbleApp.startTimeMillis));
            CloudSyncPrefs.getInstance().applyChanges();

            Intent profileIntent = new Intent(this, UserProfileActivity.class);
            profileIntent.putExtra("type", "login");
            // From the keyboard path, the profile intent also gets source 0 and the caller's
            // field_id, which defaults to -1 when absent.
            if(fromKeyboard){
                profileIntent.putExtra("source", 0);
                if (getIntent() != null) {
                    profileIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
                }
            }
            startActivity(profileIntent);
            // Posts "successFromOTPLogin" on the app event stream for other subscribers.
            BobbleApp.getInstance().getAppComponent().post("successFromOTPLogin");

            // Set before finish so that onDestroy sees it and skips the reopen-keyboard broadcast.
            loginSucceeded = true;
            finish();
            dismissProgress();
        } catch (Exception e) {
            // Any exception in the steps above, including a JSON read failure, shows an error
            // toast and leaves loginSucceeded false.
            e.printStackTrace();
            Utils.showToastIfAllowed(context, "Error Occured while Login");
            dismissProgress();
        }
        // Runs after the try block whatever its outcome.
        LoginEvents.logLoginAttempt(entrySource, loginResponseTypeId);

    }

    @Override
    public void onLoginError(Throwable e) {
        // Shows a generic error toast and dismisses the progress dialog.
        Utils.showToastIfAllowed(context,"Error Occured while Login");
        dismissProgress();
    }

    private void logVerificationResult(boolean successful,String errorResponse) {
        // Forwards the result and its error label, or an empty string on success, to LoginEvents.
        LoginEvents.logOtpVerification(successful, errorResponse);
    }

    /**
     * Decrements the secondsLeft count and updates the timer view accordingly
     */
    private void updateTimerTick(){
        // The decrement and all view updates run inside the callable passed with
        // AsyncExecutor.UI_THREAD_EXECUTOR, not on the Timer thread.
        AsyncExecutor.call(new Callable<Object>() {
            @Override
            public Object call() {
                secondsLeft--;

                // Uses zero or below as the end condition, so the resend state is still reached if
                // a tick overshoots zero.
                if(secondsLeft <= 0) {
                    timerView.setClickable(true);
                    timerView.setEnabled(true);
                    timerView.setTextColor(context.getResources().getColor(R.color.mint_theme_blue));
                    //change text to resend
                    timerView.setText(getString(R.string.resend));
                    // Cancels the timer and drops it so the next startCountdown builds a fresh
                    // Timer.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                } else {
                    timerView.setTextColor(ContextCompat.getColor(VerifyOTPActivity.this , R.color.edit_text_base_line));
                    // The quantity string is chosen by secondsLeft, so the label's plural form
                    // follows the count as it falls from 59 to 1.
                    timerView.setText(String.format(Locale.ENGLISH, getResources().getQuantityString(R.plurals._60_sec, secondsLeft), secondsLeft));
                }
                return null;
            }
        }, AsyncExecutor.UI_THREAD_EXECUTOR);
    }
}
