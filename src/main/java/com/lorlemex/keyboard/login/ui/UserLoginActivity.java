/*
 * Runs a login screen that signs the user in by phone number with a one-time code, or with a
 * Facebook, Google or Xiaomi account. The social flows pass their token or code to LoginPresenter,
 * which answers through onLoginSuccess or onLoginError. The phone flow asks ApiRequests for a
 * verification code and learns the outcome as String events on an app-wide observable that
 * onCreate subscribes to. A progress dialog is shown before each network step and dismissed on the
 * result paths. Heights and offsets measured by a global layout listener drive how the layout is
 * rearranged as the soft keyboard opens and closes.
 */
package com.lorlemex.keyboard.login.ui;

import analytics.LoginEvents;

import android.accounts.OperationCanceledException;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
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
import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.interfaces.TaskCallback;
import com.lorlemex.keyboard.profile.UserProfileActivity;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.xiaomi.account.openauth.XMAuthericationException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

import app.util3.AppConstants;
import app.util3.NetworkUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ViewUtils;

import app.prefs.CloudSyncPrefs;
import app.prefs.LoginPrefs;
import app.prefs.UserPrefs;

import app.cdn.ApiRequests;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import app.login.adapter.LoginHeaderPagerAdapter;
import io.reactivex.functions.Consumer;
import presenters.LoginPresenter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

/**
 * Acts as its own click listener for the verify, country code and social buttons, and as the
 * LoginPresenter callback for social logins.
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener, LoginPresenter.LoginCallback {

    /**
     * Request code given to startActivityForResult for the Google sign-in intent and matched in
     * onActivityResult. It is public, static and not final, so a change anywhere alters both sides
     * together.
     */
    public static int GOOGLE_SIGN_IN_REQUEST_CODE = 1;

    private TextView countryCodeView;
    private Button verifyButton;
    private EditText phoneNumberInput;
    /**
     * Dialing code without a leading plus, such as "91". It is set from the launch intent, from
     * the country picker result or from the default shown in countryCodeView.
     */
    private String countryCode;
    private Context context;
    /**
     * Holds only the most recently created dialog, because showProgress builds a new one on each
     * call.
     */
    private ProgressDialog progressDialog;
    private LoginPresenter loginPresenter;
    /**
     * Reused by onDestroy for the broadcast that asks the keyboard to reopen.
     */
    private Intent resultIntent = new Intent();

    private ViewPager headerPager;
    private ImageView firstPageIndicator, secondPageIndicator;
    private TextView headerText, subHeaderText;
    private Toolbar toolbar;
    private LinearLayout otpLayout, titleHeaderContainer, socialContainer;
    private View rootView;
    /**
     * Filled by layoutListener and again when the keyboard hides. The keyboard listener compares
     * otpLayoutY with the bottom of the visible frame and uses the two heights to size the header
     * pager.
     */
    private int otpLayoutY, otpLayoutHeight, headerPagerHeight;
    /**
     * Static, so every instance of this activity shares it. initViews resets it to false, and the
     * keyboard listener reads it so the restore branch runs only after a keyboard-shown pass.
     */
    private static boolean keyboardShown;
    /**
     * fromKeyboard is true when the launch intent's "source" extra equals 0. Both flags are
     * forwarded to the code verification screen.
     */
    private boolean fromSplash, fromKeyboard;

    //Facebook Related Stuff
    private CallbackManager facebookCallbackManager;
    /**
     * Set from the access token of a successful Facebook login. The id holds the token's user id,
     * facebookProfileName holds the token string, and both are passed to
     * LoginPresenter.loginWithFacebook.
     */
    private String facebookProfileId = "";
    private String facebookProfileName = "";


    //google sign in
    String serverClientId;
    /**
     * Built in initViews with server_client_id, then replaced in onClick by a client that requests
     * an id token for google_client_id just before the sign-in intent is launched.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Runs the XiaomiLoginTask instances, so waiting on an OAuth result stays off the main thread.
     */
    private Executor taskExecutor = Executors.newCachedThreadPool();

    /**
     * Set once a login finishes. It stops onDestroy from sending the reopen-keyboard broadcast.
     */
    private boolean loginCompleted = false;
    /**
     * "splash" or "keyboard" from the launch intent, and empty otherwise. It is attached to the
     * landing and login-attempt analytics events.
     */
    private String loginSource = "";
    /**
     * Makes the phone-entered event fire at most once per activity instance, on the first valid
     * number typed.
     */
    private boolean phoneEntryTracked = false;
    /**
     * Coarse check used at submit time. The text must be non-empty, at least six characters long
     * and match the platform phone pattern, so "98765" fails on length. The country code plays no
     * part here, unlike in isValidPhoneNumber, which drives the button state.
     */
    private boolean isPhoneNumberValid() {
        return !TextUtils.isEmpty(phoneNumberInput.getText().toString()) && phoneNumberInput.getText().toString().length() >= 6
                && Patterns.PHONE.matcher(phoneNumberInput.getText().toString()).matches();
    }

    /**
     * Holds the verification-event subscription; onDestroy clears and disposes it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Resolves the Google sign-in task passed from onActivityResult. getResult throws ApiException
     * when sign-in failed or was cancelled, and that shows the login error toast. A returned
     * account shows progress and sends its id token and email to LoginPresenter, whose answer
     * arrives in onLoginSuccess or onLoginError.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        GoogleSignInAccount account;
        try {
            account = completedTask.getResult(ApiException.class);
            if (account != null) {
                showProgress(getString(R.string.login_with_google));
                loginPresenter.loginWithGoogle(account.getIdToken(), account.getEmail());
            } else {
                Utils.showToastIfAllowed(context, getResources().getString(R.string.login_error));
            }
        } catch (ApiException e) {
            Utils.showToastIfAllowed(context, getResources().getString(R.string.login_error));
            StringBuilder sb = new StringBuilder();
            sb.append("signInResult:failed code=");
            sb.append(e.getStatusCode());
        }
    }

    /**
     * Looks up the views and wires their listeners. onCreate calls it before setupToolbar, and
     * toolbar is read only later, when the keyboard listener runs.
     */
    private void initViews() {
        // Cleared here because the static flag may still hold a value from an earlier instance.
        keyboardShown = false;
        rootView = findViewById(R.id.parentView);
        countryCodeView = findViewById(R.id.countryCode);
        phoneNumberInput = findViewById(R.id.phoneNumberInput);
        verifyButton = findViewById(R.id.buttonVerifyPhoneNumber);
        ImageView xiaomiLoginView = findViewById(R.id.loginUsingXiomiAccount);
        ImageView facebookLoginView = findViewById(R.id.loginUsingFacebookAccount);
        ImageView googlesigninView = findViewById(R.id.loginUsingGoogleAccount);
        xiaomiLoginView.setContentDescription(getString(R.string.mint_account));
        facebookLoginView.setContentDescription(getString(R.string.facebook_account));
        googlesigninView.setContentDescription(getString(R.string.google_account));
        headerPager = findViewById(R.id.loginHeadPager);
        LoginHeaderPagerAdapter adapter = new LoginHeaderPagerAdapter(this);
        headerPager.setAdapter(adapter);
        verifyButton.setOnClickListener(this);
        firstPageIndicator = findViewById(R.id.firstPage);
        secondPageIndicator = findViewById(R.id.secondPage);
        headerText = findViewById(R.id.textViewHeader);
        subHeaderText = findViewById(R.id.textViewSubHeader);
        titleHeaderContainer = findViewById(R.id.titleHeaderView);
        otpLayout = findViewById(R.id.otpLayout);
        socialContainer = findViewById(R.id.socialView);

        // Each social button is hidden when LoginPrefs reports that provider disabled. Its click
        // listener is still attached, but a gone view cannot be tapped.
        if (!LoginPrefs.getInstance().isFacebookLoginEnabled()) {
            facebookLoginView.setVisibility(View.GONE);
        }
        if (!LoginPrefs.getInstance().isGoogleLoginEnabled()) {
            googlesigninView.setVisibility(View.GONE);
        }
        if (!LoginPrefs.getInstance().isMiLoginEnabled()) {
            xiaomiLoginView.setVisibility(View.GONE);
        }

        serverClientId = getString(R.string.server_client_id);

        facebookLoginView.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
        xiaomiLoginView.setOnClickListener(this);
        googlesigninView.setOnClickListener(this);

        // The presenter reports back through onLoginSuccess and onLoginError on this activity.
        loginPresenter = new LoginPresenter(this);

        googleSignInClient = GoogleSignIn.getClient(this,

                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)

                        .requestIdToken(serverClientId)
                        .requestEmail()

                        .build());

        // The listeners and updateContinueButton read context, so it must be assigned before they
        // run and before the final updateContinueButton call below.
        context = this;
        // Without a "country_code" extra the view shows "+91", and countryCode is read back from
        // it with the plus stripped, which gives "91".
        if (getIntent() != null && !android.text.TextUtils.isEmpty(getIntent().getStringExtra("country_code"))) {
            countryCode = getIntent().getStringExtra("country_code");
        }
        countryCodeView.setText(countryCode != null ? "+" + countryCode : "+91");
        if (countryCode == null) {
            countryCode = countryCodeView.getText().toString().replace("+", "");
        }

        if (getIntent() != null) {
            // Only the int value 0 in "source" counts as a keyboard launch; a missing extra yields
            // -1. When both flags hold, the splash label wins.
            fromKeyboard = getIntent().getIntExtra("source", -1) == 0;
            fromSplash = getIntent().getBooleanExtra("splash", false);
            if (fromSplash) {
                loginSource = "splash";
            } else if (fromKeyboard) {
                loginSource = "keyboard";
            }
        }

        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks the whole number against the current country code on every edit. An
                // empty field or an invalid number disables the button. A valid number enables it
                // and logs the entered event once.
                if (s.length() == 0 || !isValidPhoneNumber(countryCode, phoneNumberInput.getText().toString())) {
                    updateContinueButton(false);
                }
                else {
                    updateContinueButton(true);
                    if (!phoneEntryTracked) {
                        LoginEvents.logPhoneNumberEntered();
                        phoneEntryTracked = true;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        headerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the indicator dots and the header texts in step with the page the user
                // swiped to.
                updatePageIndicators();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        phoneNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key or the IME Done action submits only when the button is enabled,
                // which means the number last passed isValidPhoneNumber. Returning false leaves
                // the event to default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    {
                        if (verifyButton.isEnabled()) {
                            submitPhoneNumber();
                        }
                    }
                }
                return false;
            }
        });

        try {
            // Rearranges the layout when the soft keyboard opens or closes. Both the registration
            // and each callback are wrapped, so a layout failure only prints a stack trace.
            KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    try {
                        if (getWindow() == null || getWindow().getDecorView() == null) {
                            return;
                        }
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        // Keyboard shown: nothing moves unless the measured bottom of otpLayout
                        // lies below the bottom of the visible frame, that is, unless the keyboard
                        // would cover it. The social buttons are hidden in either case.
                        if (visible) {
                            keyboardShown = true;
                            if (otpLayoutY > r.bottom) {
                                RelativeLayout.LayoutParams otpLayoutParams = (RelativeLayout.LayoutParams) otpLayout.getLayoutParams();

                                // Pinning otpLayout to the parent bottom, instead of below the
                                // pager menu, places it directly above the keyboard.
                                otpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                otpLayoutParams.removeRule(RelativeLayout.BELOW);

                                otpLayout.setLayoutParams(otpLayoutParams);
                                // Hiding the sub-header and tightening the title margins to 12dp
                                // frees vertical space before the pager gap is computed.
                                subHeaderText.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleHeaderContainer.getLayoutParams();

                                titleLayoutParams.topMargin = ViewUtils.dpToPxRounded(12, context);
                                titleLayoutParams .bottomMargin = ViewUtils.dpToPxRounded(12, context);

                                titleHeaderContainer.setLayoutParams(titleLayoutParams);
                                // Height left for the header pager: the visible height minus the
                                // otp block, toolbar, title block, indicator and fixed gaps of 24,
                                // 10, 12, 12 and 13 dp. With a visible height of 1200 px, otp 400,
                                // toolbar 150, title 100, indicator 20 and dp terms totalling 142
                                // px, gap is 388, so a pager measured at 500 px shrinks to 388.
                                int gap = r.height() - otpLayoutHeight - toolbar.getHeight() - titleHeaderContainer.getHeight() - ViewUtils.dpToPxRounded(24, context) - ViewUtils.dpToPxRounded(10, context) - ViewUtils.dpToPxRounded(12, context) - ViewUtils.dpToPxRounded(12, context) - ViewUtils.dpToPxRounded(13, context) - firstPageIndicator.getHeight();

                                if (gap < headerPagerHeight) {
                                    RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerPager.getLayoutParams();
                                    headerParams.height = gap;
                                    headerParams.topMargin = ViewUtils.dpToPxRounded(15, context);
                                    headerPager.setLayoutParams(headerParams);
                                }
                            }
                            socialContainer.setVisibility(View.INVISIBLE);
                        } else {
                            // Keyboard hidden: runs only after a shown pass. It re-measures
                            // otpLayout, puts it back below the pager menu, and restores the pager
                            // height from its dimension resource, the 32dp pager top margin, the
                            // 27dp and 32dp title margins, the sub-header and the social buttons.
                            if (keyboardShown) {

                                otpLayoutHeight = otpLayout.getHeight();
                                otpLayoutY = Utils.relativeOffset(new Point(0, otpLayoutHeight), otpLayout, rootView.getRootView()).y;

                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) otpLayout.getLayoutParams();

                                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                layoutParams.addRule(RelativeLayout.BELOW, R.id.pagerMenu);

                                otpLayout.setLayoutParams(layoutParams);

                                RelativeLayout.LayoutParams headerPaleParams = (RelativeLayout.LayoutParams) headerPager.getLayoutParams();

                                headerPaleParams.height = getResources().getDimensionPixelSize(R.dimen.login_header_image);

                                headerPaleParams.topMargin = ViewUtils.dpToPxRounded(32, context);
                                headerPager.setLayoutParams(headerPaleParams);
                                // Resetting headerPagerHeight to the full resource height means
                                // the next shown pass compares gap with the unshrunk pager.
                                headerPagerHeight = headerPaleParams.height;
                                subHeaderText.setVisibility(View.VISIBLE);

                                RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleHeaderContainer.getLayoutParams();

                                titleLayoutParams.topMargin = ViewUtils.dpToPxRounded(27, context);
                                titleLayoutParams .bottomMargin = ViewUtils.dpToPxRounded(32, context);

                                titleHeaderContainer.setLayoutParams(titleLayoutParams);
                                socialContainer.setVisibility(View.VISIBLE);
                                keyboardShown = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sets the initial indicator state and starts with the continue button disabled until a
        // valid number is typed.
        updatePageIndicators();
        updateContinueButton(false);
    }

    /**
     * Must run after FacebookSdk.sdkInitialize in onCreate. onActivityResult forwards every result
     * to the callback manager created here, and that call would fail if this had not run.
     */
    private void initFacebookLogin() {
        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Shows progress, then passes the token's user id and token string to
                // LoginPresenter. A cancelled login does nothing, because no dialog has been shown
                // yet at that point.
                facebookProfileId = loginResult.getAccessToken().getUserId();
                facebookProfileName = loginResult.getAccessToken().getToken();
                showProgress(getString(R.string.login_with_facebook));
                loginPresenter.loginWithFacebook(facebookProfileId, facebookProfileName);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                // A Facebook error shows only the generic login error toast.
                Utils.showToastIfAllowed(context, getResources().getString(R.string.login_error));
                StringBuilder sb = new StringBuilder();
                sb.append(error.getMessage());
                sb.append("");
            }
        });
    }


    /**
     * Requests a verification code for the entered number, and first registers the device when
     * UserPrefs reports it unregistered. The outcome does not come back here; it arrives as a
     * String event handled in subscribeToVerificationStatus.
     */
    private void startKeyboardSync() {
        if (!UserPrefs.getInstance().isRegistered()) {
            ApiRequests.registerDevice(BobbleApp.getInstance().getApplicationContext(), true, new TaskCallback() {
                @Override
                public void onTaskStart() {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        Utils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                    } else {
                        Utils.showToastIfAllowed(context, getResources().getString(R.string.cloud_sync_verification_some_error_occurred));
                    }
                    dismissProgress();
                }

                @Override
                public void onTaskEnd() {
                    ApiRequests.generateVerificationCode(context);
                }
            });
        } else {
            ApiRequests.generateVerificationCode(context);
        }
    }

    /**
     * Access-token flow, used only as the fallback when the code flow's result carries error code
     * -1002. Its result goes through the same XiaomiLoginTask handling.
     */
    private void startXiaomiAuthorization() {
        executeLoginTask(new XiaomiOAuthorize()
                .setAppId(AppConstants.defaultMiuiAppId)
                .setRedirectUrl("https://api.typing-app.example/miLoginRedirect")
                .startGetAccessToken(this));
    }

    /**
     * Code flow started by the Xiaomi button. XiaomiLoginTask reads the result off the main
     * thread, and it reaches onXiaomiLoginSuccess only when it has no error and its code is
     * numeric.
     */
    private void startXiaomiCodeLogin() {
        executeLoginTask(new XiaomiOAuthorize()
                .setAppId(AppConstants.defaultMiuiAppId)
                .setRedirectUrl("https://api.typing-app.example/miLoginRedirect")
                .startGetOAuthCode(this));
    }

    /**
     * Ignores a null result. Otherwise it shows progress and sends the OAuth code to
     * LoginPresenter, which answers through onLoginSuccess or onLoginError.
     */
    private void onXiaomiLoginSuccess(XiaomiOAuthResults userInfo) {
        if (userInfo == null) return;

        if (loginPresenter != null) {
            showProgress(getString(R.string.logging_in_with_xiaomi));
            loginPresenter.loginWithXiaomi(userInfo.getCode());
        }
    }

    /**
     * Maps String events from the app-wide observable to outcomes of the phone flow; objects of
     * any other type are ignored. Every String event, matched or not, ends in dismissProgress.
     */
    private void subscribeToVerificationStatus() {
        disposables.add(BobbleApp.getInstance().getAppComponent().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object action) {
                if (action instanceof String) {
                    String event = (String) action;
                    // A sent code opens the OTP screen with the current number and country code.
                    if (event.equals("successFromGenerateVerification")) {
                        openOtpVerification();
                    } else if (event.equals("messageSendingFailed")) {
                        Utils.showToastIfAllowed(context, getResources().getString(R.string.cloud_sync_verification_message_sending_failed));
                    } else if (event.equals("invalidCountryCode")) {
                        Utils.showToastIfAllowed(context, getResources().getString(R.string.cloud_sync_verification_message_invalid_country_code));
                    } else if (event.equals("invalidPhoneNumber")) {
                        Utils.showToastIfAllowed(context, getResources().getString(R.string.cloud_sync_verification_message_invalid_phone_number));
                    } else if (event.equals("limitReached")) {
                        // Remaining cooldown in whole minutes, taken from the stored minimum
                        // timestamp. With 45 s left, 45000/1000/60 gives 0, so the seconds message
                        // shows 45. With 90 s left the result is 1, so the minutes message shows
                        // 1. The plural quantity and the format argument are the same integer, so
                        // the plural form matches the number shown.
                        if ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000 / 60 == 0) {
                            String message = String.format(Locale.ENGLISH, getResources().getQuantityString(R.plurals.cloud_sync_verification_message_limit_reached_sec, (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000)), (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000));
                            Utils.showToastIfAllowed(context, message);
                        } else {
                            String message = String.format(Locale.ENGLISH, getResources().getQuantityString(R.plurals.cloud_sync_verification_message_limit_reached_min, (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000 / 60)), (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000 / 60));
                            Utils.showToastIfAllowed(context, message);
                        }
                    } else if (event.equals("missingBlackboxId")) {
                        GeneralUtils.showToast(context, context.getResources().getString(R.string.cloud_sync_verification_some_error_occurred));
                        // A missing id also calls initBlackBoxAsync on the application instance
                        // before the user retries; an invalid id only shows the toast.
                        BobbleApp.getInstance().initBlackBoxAsync();
                    } else if (event.equals("invalidBlackboxId")) {
                        GeneralUtils.showToast(context, context.getResources().getString(R.string.cloud_sync_verification_some_error_occurred));
                    } else if (event.equals("deviceIsNotRegistered") || event.contains("errorFromGenerateVerification")) {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            Utils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                        } else {
                            if (event.equalsIgnoreCase("errorFromGenerateVerification:unknownError:0")) {
                                Utils.showToastIfAllowed(context, getResources().getString(R.string.zero_internet_connection));
                            } else {
                                Utils.showToastIfAllowed(context, getResources().getString(R.string.cloud_sync_verification_some_error_occurred));
                            }
                        }
                    } else if (event.equals("phoneLoginNotSupported")) {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            Utils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                        } else {
                            Utils.showToastIfAllowed(context, getResources().getString(R.string.phone_login_not_supported_message));
                        }
                    } else if (event.equals("successFromOTPLogin")) {
                        // A completed OTP login marks login as done, so onDestroy skips the
                        // reopen-keyboard broadcast, and then closes this screen.
                        loginCompleted = true;
                        finish();
                    }
                    dismissProgress();
                }
            }
        }));
    }

    /**
     * Installs the custom toolbar as the action bar. Its back button just finishes the activity,
     * so leaving this way still goes through the onDestroy broadcast rule.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView header = toolbar.findViewById(R.id.toolbar_title);
        toolbar.findViewById(R.id.toolbarDividerBottom).setVisibility(View.GONE);
        AppCompatImageButton imgButton = toolbar.findViewById(R.id.btn_back);
        header.setText(R.string.login_toolbar_header);
        setSupportActionBar(toolbar);
        imgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts the SMS Retriever listener before a new code is requested. Success and failure are
     * both ignored, so the phone flow continues either way.
     */
    private void clearSyncSession() {
        Task<Void> cleanSession = SmsRetriever.getClient(this).startSmsRetriever();
        cleanSession.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        cleanSession.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Forwards the number exactly as typed, the country code and the launch flags. selfieMode and
     * landing are copied from the launch intent and may be null. This activity stays open
     * underneath.
     */
    private void openOtpVerification() {
        Intent intent = new Intent(this, VerifyOTPActivity.class);
        intent.putExtra("country_code", countryCode);
        intent.putExtra("mobile_number", phoneNumberInput.getText().toString());
        intent.putExtra("splash", fromSplash);
        intent.putExtra("selfieMode", getIntent().getStringExtra("selfieMode"));
        intent.putExtra("landing", getIntent().getStringExtra("landing"));
        intent.putExtra("isFromKeyboard", fromKeyboard);
        startActivity(intent);
        dismissProgress();
    }

    /**
     * Does nothing when no dialog was created or the dialog is already hidden, so every result and
     * error path can call it unconditionally.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Enabled text is always white. Disabled text is a translucent white in dark mode and plain
     * white otherwise.
     */
    private void updateContinueButton(boolean enable) {
        if (enable) {
            verifyButton.setEnabled(true);
            verifyButton.setTextColor(Color.WHITE);
        } else {
            verifyButton.setEnabled(false);
            if (Utils.isDarkMode(context)) {
                verifyButton.setTextColor(Color.parseColor("#90FFFFFF"));
            }
            else {
                verifyButton.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Full check against the selected country. Input in which the symbol pattern finds a match is
     * rejected at once. The region comes from a numeric country code, so "91" maps to "IN", with
     * "IN" as the fallback, and libphonenumber's isValidNumber decides the rest. Parse failures
     * and any other exception return false.
     */
    private boolean isValidPhoneNumber(String defaultCountryCode, String phoneNumber) {
        try {
            if (Pattern.compile("[.,!@#$%&*()/_+=|<>?{}\\\\[\\\\]~-]").matcher(phoneNumber).find()) {
                return false;
            }
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            String country = StringUtils2.isNumeric(defaultCountryCode) ? phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(defaultCountryCode)) : "IN";
            Phonenumber.PhoneNumber phoneNumberSwiftProto = phoneUtil.parse(phoneNumber, country);
            if (phoneUtil.isValidNumber(phoneNumberSwiftProto)) {
                phoneUtil.format(phoneNumberSwiftProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
    }

    /**
     * Entry to the phone flow from the button or the Done key. Order matters: progress is shown
     * first, then come the network and cooldown checks, each of which dismisses the dialog before
     * returning, and only then isPhoneNumberValid.
     */
    private void submitPhoneNumber() {
        verifyButton.setSelected(true);
        showProgress(getString(R.string.signing_in));
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Utils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
            dismissProgress();
            return;
        }
        // The cooldown applies only when a minimum timestamp is stored (non-zero) and has not yet
        // passed. The message uses the same seconds-or-minutes split as the limitReached event.
        if (CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() != 0 && System.currentTimeMillis() <= CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp()) {
            if ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000 / 60 == 0) {
                String message = String.format(Locale.ENGLISH, getResources().getQuantityString(R.plurals.cloud_sync_verification_message_limit_reached_sec, (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000)), (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000));
                Utils.showToastIfAllowed(context, message);
            } else {
                String message = String.format(Locale.ENGLISH, getResources().getQuantityString(R.plurals.cloud_sync_verification_message_limit_reached_min, (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000 / 60)), (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000 / 60));
                Utils.showToastIfAllowed(context, message);
            }
            dismissProgress();
            return;
        }
        if (isPhoneNumberValid()) {
            // For a valid number the button stays enabled, the keyboard is hidden, the country
            // code is saved and the code request starts. The progress dialog stays up until a
            // verification event or a registration error dismisses it.
            verifyButton.setAlpha(1f);
            verifyButton.setClickable(true);
            verifyButton.setEnabled(true);
            hideKeyboard();
            BobbleApp.startTimeMillis = Long.parseLong(phoneNumberInput.getText().toString().replace(" ", ""));
            CloudSyncPrefs.getInstance().setUserCountryCode(countryCode);
            CloudSyncPrefs.getInstance().applyChanges();
            clearSyncSession();
            startKeyboardSync();
            phoneNumberInput.getText().toString().replace(" ", "");
            LoginEvents.logNextOnLogin();
        } else {
            // An invalid number dismisses progress, shows the invalid-number toast and disables
            // the button.
            dismissProgress();
            Utils.showToastIfAllowed(context, getResources().getString(R.string.cloud_sync_verification_message_invalid_phone_number));
            updateContinueButton(false);
        }
    }

    /**
     * Hides the soft keyboard from whichever view has focus. Nothing happens when no view is
     * focused.
     */
    void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm!= null && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new non-cancelable dialog on each call, and skips this once the activity is
     * finishing or destroyed.
     */
    public void showProgress(String title) {
        if (!isDestroyed() && !isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(title);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    // functions related to updating page indicator and header view
    public void updatePageIndicators() {
        // Position 0 shows the dictionary texts and any other page shows the preferences texts.
        // Dark mode changes only the dot drawables.
        int pagePosition = headerPager.getCurrentItem();
        if (!isDarkMode()) {
            if (pagePosition == 0) {
                secondPageIndicator.setImageResource(R.drawable.circle_login_unselected);
                firstPageIndicator.setImageResource(R.drawable.circle_login_selected);
                headerText.setText(R.string.sync_your_personalized_dictionary);
                subHeaderText.setText(R.string.sync_your_personalized_dictionary_subtitle);
            } else {
                firstPageIndicator.setImageResource(R.drawable.circle_login_unselected);
                secondPageIndicator.setImageResource(R.drawable.circle_login_selected);
                headerText.setText(R.string.sync_your_keyboard_preferences);
                subHeaderText.setText(R.string.sync_your_keyboard_preferences_subtitle);
            }
        } else {
            if (pagePosition == 0) {
                secondPageIndicator.setImageResource(R.drawable.circle_login_unselected_dark);
                firstPageIndicator.setImageResource(R.drawable.circle_login_selected_dark);
                headerText.setText(R.string.sync_your_personalized_dictionary);
                subHeaderText.setText(R.string.sync_your_personalized_dictionary_subtitle);
            } else {
                firstPageIndicator.setImageResource(R.drawable.circle_login_unselected_dark);
                secondPageIndicator.setImageResource(R.drawable.circle_login_selected_dark);
                headerText.setText(R.string.sync_your_keyboard_preferences);
                subHeaderText.setText(R.string.sync_your_keyboard_preferences_subtitle);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result goes first to the Facebook callback manager, which handles a Facebook login
        // result. After that, this method handles the Google request code, and the country picker
        // (request 10001 with RESULT_OK and non-null extras).
        facebookCallbackManager.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            handleGoogleSignInResult(task);
        } else if (requestCode != 64206 && requestCode == 10001 && resultCode == RESULT_OK && intent != null && intent.getExtras() != null) {
            // An empty picked code falls back to "91". The button state is recomputed because
            // validity depends on the country.
            countryCode = intent.getExtras().getString("country_code");
            if (StringUtils2.isNullOrEmpty(countryCode)) {
                countryCode = "91";
            }
            countryCodeView.setText(String.format("+%s", countryCode));
            if (isValidPhoneNumber(countryCode, phoneNumberInput.getText().toString())) {
                updateContinueButton(true);
            } else {
                updateContinueButton(false);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Every click returns early when Utils.isClickAllowed() returns false.
        if (!Utils.isClickAllowed()) return;

        switch (v.getId()) {
            case R.id.buttonVerifyPhoneNumber: {
                // The verify button checks the network here and again in submitPhoneNumber.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    submitPhoneNumber();
                } else {
                    Utils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                    dismissProgress();
                }
            }
            break;
            case R.id.countryCode: {
                Intent intent = new Intent(this, SelectCountryCodeActivity.class);
                // Passes the displayed code, plus sign included, to the picker. Its answer comes
                // back through onActivityResult with request 10001.
                intent.putExtra("selected_country_code", countryCodeView.getText().toString());
                startActivityForResult(intent, 10001);
            }
            break;
            case R.id.loginUsingFacebookAccount: {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // Requests the listed read permissions. The result comes back through
                    // onActivityResult to the callback registered in initFacebookLogin.
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_birthday", "email", "user_gender"));
                } else {
                    Utils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                    dismissProgress();
                }
            }
            break;
            case R.id.loginUsingGoogleAccount: {
                if (NetworkUtils.isNetworkAvailable(context)) {

                    // Replaces the client built in initViews with one whose id token request uses
                    // google_client_id. The result is handled by handleGoogleSignInResult.
                    GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestIdToken(getString(R.string.google_client_id))
                            .build();
                    googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
                    startActivityForResult(googleSignInClient.getSignInIntent(), GOOGLE_SIGN_IN_REQUEST_CODE);

                } else {
                    Utils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                    dismissProgress();
                }
            }
            break;
            case R.id.loginUsingXiomiAccount: {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    startXiaomiCodeLogin();
                } else {
                    Utils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                    dismissProgress();
                }
            }
            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before the Facebook setup and the toolbar, and the verification
        // subscription starts last, so no event handler can run before the views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        initViews();
        FacebookSdk.sdkInitialize(getApplicationContext());
        initFacebookLogin();
        setupToolbar();
        subscribeToVerificationStatus();
    }

    @Override
    public void onDestroy() {
        // When launched with "source" 0 and no login completed, this sends a broadcast limited to
        // this app's package that asks the keyboard to reopen, carrying the original "field_id"
        // (-1 when absent). It then disposes the local subscription and the presenter's
        // disposables.
        super.onDestroy();
        dismissProgress();
        Intent intent = getIntent();
        if (intent != null) {
            int source = intent.getIntExtra("source", -1);
            int fieldId = intent.getIntExtra("field_id", -1);
            if (source == 0 && !loginCompleted) {
                resultIntent.setAction(AppConstants.openKeyboardAction);
                resultIntent.putExtra("field_id", fieldId);
                if (context != null) {
                    resultIntent.setPackage(context.getPackageName());
                }
                sendBroadcast(resultIntent);
            }
        }
        try {
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (loginPresenter != null && loginPresenter.disposables != null) {
            loginPresenter.disposables.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the button background for the current theme on each resume. It also re-adds the
        // one-shot layout listener, so the measurements are refreshed every time the user returns
        // to this screen.
        if (isDarkMode()) {
            verifyButton.setBackground(context.getDrawable(R.drawable.button_background_disable_enable_dark));
        } else {
            verifyButton.setBackground(context.getDrawable(R.drawable.button_background_disable_enable_light));
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        LoginEvents.logLoginLanded(loginSource);
    }

    @Override
    public void onLoginSuccess(JSONObject data, String loginProvider) {

        try {
            CloudSyncPrefs.getInstance().setLoggedIn(true);
            if (data.has("accessToken")) {
                CloudSyncPrefs.getInstance().setAccessToken(data.getString("accessToken"));
            }
            if (data.has("refreshToken")) {
                CloudSyncPrefs.getInstance().setRefreshToken(data.getString("refreshToken"));
            }
            CloudSyncPrefs.getInstance().setLoginType(loginProvider);
            CloudSyncPrefs.getInstance().applyChanges();
            Intent intent = new Intent(this, UserProfileActivity.class);
            intent.putExtra("type", "login");
            if (fromKeyboard) {
                intent.putExtra("source", 0);
                if (getIntent() != null) {
                    intent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
                }
            }
            // Setting loginCompleted before finish keeps onDestroy from sending the
            // reopen-keyboard broadcast.
            loginCompleted = true;
            startActivity(intent);
            finish();
            dismissProgress();
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        LoginEvents.logLoginAttempt(loginSource, loginProvider);
    }

    @Override
    public void onLoginError(Throwable error) {
        // Any presenter failure shows the generic login error and dismisses progress.
        Utils.showToastIfAllowed(context, context.getResources().getString(R.string.login_error));
        dismissProgress();
    }

    /**
     * Waits for a Xiaomi OAuth future off the main thread and reports back on the main thread. The
     * activity is held weakly, so a pending task does not keep a closed screen alive.
     */
    private static class XiaomiLoginTask extends AsyncTask<Void, Void, XiaomiOAuthResults> {
        private final WeakReference<UserLoginActivity> activityRef;
        private final XiaomiOAuthFuture<XiaomiOAuthResults> loginRequest;

        XiaomiLoginTask(UserLoginActivity activity, XiaomiOAuthFuture<XiaomiOAuthResults> loginRequest) {
            this.activityRef = new WeakReference<>(activity);
            this.loginRequest = loginRequest;
        }

        @Override
        protected XiaomiOAuthResults doInBackground(Void... voids) {
            try {
                // I/O, cancellation and authorization exceptions become null, which onPostExecute
                // ignores without a toast. The progress dialog has not been shown on this path
                // yet, so there is nothing to dismiss.
                return loginRequest.getResult();
            } catch (IOException | OperationCanceledException | XMAuthericationException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(XiaomiOAuthResults userInfo) {
            UserLoginActivity activity = activityRef.get();
            // A result for a collected or finishing activity is dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (userInfo == null) return;

            if (userInfo.hasError()) {
                // Error -1002 retries with the access-token flow. Any other error, or a success
                // whose code is not numeric, shows the result's error message.
                if (userInfo.getErrorCode() == -1002) {
                    activity.startXiaomiAuthorization();
                } else {
                    activity.showXiaomiError(userInfo);
                }
            } else if (StringUtils2.isNumeric(userInfo.getCode())) {
                activity.onXiaomiLoginSuccess(userInfo);
            } else {
                activity.showXiaomiError(userInfo);
            }
        }
    }

    private void showXiaomiError(XiaomiOAuthResults userInfo) {
        if (userInfo == null) return;
        Utils.showToastIfAllowed(context, userInfo.getErrorMessage());
    }

    private void executeLoginTask(XiaomiOAuthFuture<XiaomiOAuthResults> request) {
        // Runs on the cached pool instead of AsyncTask's default serial executor, so several
        // requests do not queue behind each other.
        new XiaomiLoginTask(this, request).executeOnExecutor(taskExecutor);
    }

    /**
     * One-shot measurement after layout. It records otpLayout's height and offset and the header
     * pager's height for the keyboard listener, then removes itself; onResume registers it again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            int screenHeight = 0;

            int resourceId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId > 0) {
                if (getResources().getBoolean(resourceId)) {
                    resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        screenHeight = getResources().getDimensionPixelSize(resourceId);
                    }
                }
            }
            int statusBarHeight = 0;
            int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeightId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
            }
            // Measurement is skipped when the window or its decor view is missing, but the
            // listener is removed in every case.
            if (getWindow() != null && getWindow().getDecorView() != null) {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                android.widget.RelativeLayout relativeLayout = findViewById(R.id.parentView);
                if (otpLayout != null) {
                    otpLayoutHeight = otpLayout.getHeight();
                    otpLayoutY = Utils.relativeOffset(new Point(0, otpLayoutHeight), otpLayout, relativeLayout.getRootView()).y;
                }
                if (headerPager != null) {
                    headerPagerHeight = headerPager.getHeight();
                }
            }
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

}
