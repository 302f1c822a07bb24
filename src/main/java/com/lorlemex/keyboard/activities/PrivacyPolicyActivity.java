/*
 * Shows a settings list with a privacy header and two tappable rows: one opens the privacy policy
 * page in a browser, the other, when the device is online, shows a consent-withdrawal dialog. The
 * rows are built on an io thread in onResume and handed to the adapter on the main thread, with
 * the subscription held in disposables until onDestroy clears it. hasConsent mirrors the stored
 * acceptance flag; withdrawal sets it to false, and onStop writes it back to UserPrefs only when
 * it differs from the stored value.
 */
package com.lorlemex.keyboard.activities;

import analytics.SettingsEventLogger;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.preferences.CategoryPreference;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import app.login.adapter.PreferenceAdapter;
import app.dialogs.DialogHelper;
import app.prefs.UserPrefs;
import app.util3.NetworkUtils;
import app.util3.Utils;

public class PrivacyPolicyActivity extends BaseActivity implements PreferenceAdapter.PreferenceActionListener {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private PreferenceAdapter adapter;
    private RecyclerView recyclerView;
    List<Preference> preferences = new ArrayList<>();
    /**
     * Volatile because the background callable in loadPreferences writes it while onStop reads it
     * on the main thread.
     */
    private volatile boolean hasConsent;
    /**
     * Starts at construction time, so a tap within 500 ms of the activity being created is also
     * ignored.
     */
    private long lastClickTime = System.currentTimeMillis();

    final DialogHelper dialogHelper = new DialogHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_settings);
        // Read again off the main thread each time loadPreferences runs.
        hasConsent = UserPrefs.getInstance().isPrivacyPolicyAccepted();
        setupSettingsList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With adapter nulled, a result that still arrives skips updateList through the null check
        // in onSuccess.
        releaseViews();
        try {
            if (disposables != null) {
                disposables.clear();
                // After dispose the composite no longer holds new subscriptions; RxJava disposes
                // anything added to it later.
                disposables.dispose();
            }
            if (dialogHelper != null) {
                dialogHelper.clearDialogReferences();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The list holds only category and intent rows, so switches and spinners never report here.
    @Override
    public void onSwitchToggled(com.android.inputmethod.keyboard.preferences.SwitchPreference preference, boolean isChecked, int position) {
    }

    @Override
    public void onOpenSettingDialogTap(com.android.inputmethod.keyboard.preferences.SpinnerPreference preference, int position, int adapterPosition) {
    }

    @Override
    public void onIntentClicked(IntentPreference preference, int position, int selectedItemPosition) {
        // Both rows share one timer, so a quick second tap on either row is dropped.
        if (!isNotDoubleTap()) {
            return;
        }

        switch (preference.getType()) {
            case SETTING_PRIVACY_POLICY:
                openPrivacyPolicyInBrowser();
                break;
            case WITHDRAWAL_OF_CONSENT:
                // Without a connection the withdrawal dialog is never shown; a no-network dialog
                // appears instead.
                if (NetworkUtils.isConnected(this)) {
                    withdrawConsent();

                } else {
                    dialogHelper.showNoNetworkDialog(this);
                }
                break;
            default:
                break;
        }
    }

    // Ignores taps that come within 500 ms of the last accepted one.
    private boolean isNotDoubleTap() {
        long now = System.currentTimeMillis();
        // Example: last accepted tap at 1000 ms, next at 1400 ms gives 400 < 500 and is rejected
        // without moving the timer; a tap at 1600 ms is accepted and becomes the new mark.
        if (now - lastClickTime < 500) {
            return false;
        } else {
            lastClickTime = now;
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPreferences();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Skips the write and apply when the stored value already matches.
        if (hasConsent != UserPrefs.getInstance().isPrivacyPolicyAccepted()) {
            UserPrefs.getInstance().setPrivacyPolicyAccepted(hasConsent);
            UserPrefs.getInstance().apply();
        }
    }

    private void loadPreferences() {
        // The callable runs on an io thread, and the list is rebuilt on every resume.
        Single.fromCallable(new Callable<List<Preference>>() {
            @Override
            public List<Preference> call() {
                List<Preference> list = new ArrayList<>();
                list.add(new CategoryPreference(Preference.Type.PRIVACY_SETTINGS, getString(R.string.privacy_setting)));
                list.add(new IntentPreference(Preference.Type.SETTING_PRIVACY_POLICY, getString(R.string.privacy_policy), true, "", true));
                hasConsent = UserPrefs.getInstance().isPrivacyPolicyAccepted();
                list.add(new IntentPreference(Preference.Type.WITHDRAWAL_OF_CONSENT, getString(R.string.withdrawal_of_consent), true, "", true));
                return list;
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Preference>>() {
                    @Override
                    public void onSuccess(List<Preference> preferences) {
                        // Contents are copied into the activity's own list, so the adapter always
                        // receives the same list object.
                        if (PrivacyPolicyActivity.this.preferences != null) {
                            PrivacyPolicyActivity.this.preferences.clear();
                            PrivacyPolicyActivity.this.preferences.addAll(preferences);
                            if (!(adapter == null)) {
                                adapter.updateList(PrivacyPolicyActivity.this.preferences);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    // On failure the list keeps whatever it showed before.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void openPrivacyPolicyInBrowser() {
        try {
            final String PRIVACY_POLICY_URL = "https://app.example/privacy-policy";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL));
            // NEW_TASK with CLEAR_TASK opens the page in its own fresh task rather than on top of
            // this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The click event is logged only when some activity can handle the intent and the
            // start did not throw.
            if (Utils.isIntentResolvable(intent, this)) {
                startActivity(intent);
                KeyboardEventLogger.getInstance().logEvent("setting", "clicked_privacy_policy_on_setting", "", "setting", 1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void withdrawConsent() {
        try {
            dialogHelper.showWithdrawalDialog(this, new DialogHelper.WithdrawalCallback() {
                @Override
                public void onWithdraw() {
                    // Only the field changes here; onStop later writes false into UserPrefs
                    // because it then differs from the stored value.
                    hasConsent = false;
                    SettingsEventLogger.logClickedWithdrawalConsent(getString(R.string.off), getString(R.string.toggle_on));
                    Utils.clearAppData();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        try {
            // If a toolbar view is missing, the exception is printed and setupSettingsList still
            // goes on to build the list.
            Toolbar toolbar = findViewById(R.id.toolbar);
            TextView title = toolbar.findViewById(R.id.toolbar_title);
            AppCompatImageButton back = toolbar.findViewById(R.id.btn_back);
            back.setVisibility(View.VISIBLE);
            title.setText(R.string.privacy_policy);
            setSupportActionBar(toolbar);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate; the adapter starts empty and is filled once loadPreferences delivers
     * in onResume.
     */
    public void setupSettingsList() {
        setupToolbar();
        recyclerView = findViewById(R.id.settingsRecyclerView);
        adapter = new PreferenceAdapter(this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    public void releaseViews() {
        adapter = null;
        recyclerView = null;
    }
}
