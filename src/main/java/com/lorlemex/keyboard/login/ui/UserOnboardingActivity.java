/*
 * Shows a welcome screen with a text box where the user tries the keyboard, and unlocks a done
 * button that leads to HomeActivity. The broadcast action "user_onboarding_action" hides the
 * welcome layout, changes the hint and enables the done button. onResume does the same when the
 * user is already marked onboarded. The receiver is registered in onCreate and unregistered in
 * onDestroy. Back and pause clear the privacy-policy-view flag, logging terms revoked when it was
 * set. IME back finishes the activity only while the welcome layout is still visible.
 */
package com.lorlemex.keyboard.login.ui;

import analytics.OnboardingEventLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import app.prefs.AiUiPrefs;
import app.prefs.UserPrefs;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.custom.CustomEditText;

import java.lang.ref.WeakReference;

public class UserOnboardingActivity extends BaseActivity {
    private RelativeLayout fragmentContainer, editBoxContainer;
    private CustomEditText mOnboardingEdit;
    private View rootView;
    private Toolbar toolbar;
    private TextView doneButton;
    private LinearLayout welcomeLayout;

    @Override
    protected void onCreate(Bundle savedInstanaceState) {
        super.onCreate(savedInstanaceState);
        setContentView(R.layout.activity_user_onboarding);
        setupToolbar();
        editBoxContainer = findViewById(R.id.editBoxContainer);
        fragmentContainer = findViewById(R.id.userOnboardingFragment);
        rootView = findViewById(R.id.root_onboarding);
        mOnboardingEdit = findViewById(R.id.onboarding_edit);
        mOnboardingEdit.setContentDescription(getString(R.string.welcome_to_mint_keyboard));
        doneButton = findViewById(R.id.doneButton);
        welcomeLayout = findViewById(R.id.welcomeLayout);
        // The filter matches this one action only; onReceive checks the action again before
        // changing any views.
        IntentFilter onboardingIntentFilter = new IntentFilter();
        onboardingIntentFilter.addAction("user_onboarding_action");
        // From API 26 the three-argument overload with an export flag is used; older devices use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(onboardingReceiver, onboardingIntentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(onboardingReceiver, onboardingIntentFilter);
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
            }
        });
        // The listener holds the activity through a WeakReference, so a callback that arrives
        // after the activity is collected does nothing.
        mOnboardingEdit.setOnEditTextImeBackListener(new ImeBackListener(UserOnboardingActivity.this));
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton backButton = toolbar.findViewById(R.id.btn_back);
        toolbarTitle.setText(R.string.personalize_your_keyboard);
        setSupportActionBar(toolbar);
        // The toolbar back button is hidden, so back arrives only through the key handler or the
        // system.
        backButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent to onBackPressed and consumed, so the privacy-policy check below runs even
        // when the key comes from this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The terms-revoked event is logged and the flag is cleared only when the privacy policy
        // view was active. Otherwise the stored prefs are left unchanged.
        if (AiUiPrefs.getInstance().isPrivacyPolicyViewActive()) {
            OnboardingEventLogger.logTermsRevoked();
            AiUiPrefs.getInstance().setPrivacyPolicyViewActive(false);
            AiUiPrefs.getInstance().applyChanges();
        }
    }

    // Finishes the activity on IME back while the welcome screen is still shown
    private static class ImeBackListener implements CustomEditText.EditTextImeBackListener {
        private WeakReference<UserOnboardingActivity> mActivity;

        ImeBackListener(UserOnboardingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onImeBack(CustomEditText mOnboardingEdit, String text) {
            // get() can return null once the activity is collected, so both the reference and its
            // target are checked before the call.
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().finishIfWelcomeVisible();
            }
        }

    }

    public void finishIfWelcomeVisible() {
        // Once the welcome layout is GONE (after the broadcast or onResume), IME back no longer
        // closes the activity.
        if (welcomeLayout.getVisibility() == View.VISIBLE) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("editText", mOnboardingEdit.getText().toString());
    }

    private void openHome() {
        // Finishing before starting HomeActivity removes this screen from the back stack, so back
        // from home does not return here.
        finish();
        Intent intentMainActivity = new Intent(this, HomeActivity.class);
        intentMainActivity.putExtra("intent_coming_from", "ON_BOARDING");
        startActivity(intentMainActivity);
    }

    private void hideKeyboard(View view) {
        // Failures are only printed, so onPause and onStop still go on to clear focus and update
        // prefs.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mOnboardingEdit.requestFocus();
        // For a user who is already onboarded, this gives the same state as the broadcast, except
        // that the hint is not changed.
        if (UserPrefs.getInstance().isUserOnboarded()) {
            welcomeLayout.setVisibility(View.GONE);
            doneButton.setEnabled(true);
            doneButton.setAlpha(1.0f);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard(mOnboardingEdit);
        mOnboardingEdit.clearFocus();
        // The log entry depends on the flag, but the flag is cleared and applied on every pause.
        if (AiUiPrefs.getInstance().isPrivacyPolicyViewActive()) {
            OnboardingEventLogger.logTermsRevoked();
        }
        AiUiPrefs.getInstance().setPrivacyPolicyViewActive(false);
        AiUiPrefs.getInstance().applyChanges();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mOnboardingEdit.requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard(mOnboardingEdit);
        mOnboardingEdit.clearFocus();
    }

    /**
     * Created with the instance, so it exists before onCreate registers it.
     */
    private final BroadcastReceiver onboardingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("user_onboarding_action")) {
                welcomeLayout.setVisibility(View.GONE);
                mOnboardingEdit.setHint(getString(R.string.tryout_keyboard));
                doneButton.setEnabled(true);
                doneButton.setAlpha(1.0f);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Each created activity registers exactly once.
        unregisterReceiver(onboardingReceiver);
    }
}
