/*
 * Serves as the launch screen: it handles notification and app-link entry, then hands control to
 * SplashPresenter, which calls back through the PresenterView methods to open the next screen.
 * onStart creates the presenter once, and the presenter's onResume calls showLoading, which asks
 * for the notification permission, runs startup work and starts routing through stopPresenter.
 * While the permission dialog is pending the presenter blocks routing; onRequestPermissionsResult
 * unblocks it and routes again. Each navigation callback starts one activity, finishes this one
 * and suppresses the transition animation.
 */
package com.lorlemex.keyboard.ui.splash;

import analytics.OnboardingEventLogger;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.mvp.Presenter;
import app.mvp.PresenterView;
import app.deeplink.DeepLinkHandlerKt;
import app.language.ActiveLayouts;
import app.prefs.AppPrefs;
import app.util3.AnalyticsKeys;
import app.util3.InputMethodUtils;
import app.util3.SettingsNotificationLoggerKt;
import app.util3.Utils;

import com.facebook.applinks.AppLinkData;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.login.ui.MintBrowserActivity;
import com.lorlemex.keyboard.login.ui.UserOnboardingActivity;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement;

import billing.BillingLifecycle;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements PresenterView {

    private Presenter presenter;
    /**
     * Tags the notification permission request so onRequestPermissionsResult reacts only to its
     * own result.
     */
    private final int requestCode = 1001;

    /**
     * Reads Facebook app-link data attached to the launch and passes its target URI to campaign
     * tracking; nothing happens when no link data is found.
     */
    private void handleAppLinks() {
        if (null != getIntent()) {
            final AppLinkData appLinkData = AppLinkData.createFromActivity(this);
            if (null != appLinkData) Utils.trackCampaignSource(this, appLinkData.getTargetUri());

        }
    }

    /**
     * Runs for launches from the app's notifications: logs the click, dismisses that notification
     * by the id in the extras, and, when a deep link is present, hands it to the deep-link handler
     * and closes the task. Any exception is printed and swallowed, and onCreate carries on
     * afterwards either way.
     */
    private void handleNotificationIntent(Intent intent) {
        //Checked for Notification Deeplink
        try{
            trackNotificationOpen(intent.getExtras());
            NotificationManager notificationManager=(NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager!=null) notificationManager.cancel(intent.getIntExtra("notification_id",0));
            String deepLink = intent.getStringExtra("notification_deeplink");
            if(deepLink!=null){
                DeepLinkHandleSource deepLinkHandleSource = new DeepLinkHandleSource(DeepLinkHandleSourceType.NOTIFICATION, DeepLinkSourcePlacement.NOTIFICATION);
                // The returned disposable is not kept, so nothing in this activity cancels the
                // deep-link handling.
                DeepLinkHandlerKt.handleDeeplinkRx(this,deepLink,deepLinkHandleSource).subscribe();
                finishAndRemoveTask();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Acts only on Android 13 and later, with a presenter, and while the permission is not
     * granted. presenter.onStart blocks routing before the dialog appears, so the user is not
     * navigated away while it is shown. On older versions, or when the permission is already
     * granted, routing stays open.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
        if (this.presenter == null) return;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            presenter.onStart();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAskForEnable = false;

        Intent intent = getIntent();
        // A notification_id of 0 is the default for a missing extra, so ordinary launches skip
        // notification handling.
        if (null != intent && intent.getIntExtra("notification_id",0) != 0) handleNotificationIntent(intent);

        // When the launcher starts this activity on top of a task that already has activities, it
        // finishes at once so the running task is shown instead of a fresh splash.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
            if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // Lets the window extend past the screen decorations for a full-bleed splash layout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_splash);

        // Marks this open as coming from the app icon and commits it before any other work.
        AppPrefs.getInstance().setAppOpenSource("app_icon");
        AppPrefs.getInstance().applyChanges();
        try {
            handleAppLinks();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OnboardingEventLogger.logSplashLaunched();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching clears the presenter's subscriptions and its install-referrer connection.
        // Nulling the field lets a later onStart build a new presenter.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        BillingLifecycle.getInstance().disconnectBillingClient();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An allow or deny event is logged only when a result exists; an empty result, as when the
        // request is interrupted, logs nothing. In every case presenter.onStop reopens routing and
        // routes again.
        if (requestCode == this.requestCode) {
            try {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SettingsNotificationLoggerKt.logNotificationPopupEvent(false, "allow");
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    SettingsNotificationLoggerKt.logNotificationPopupEvent(false, "deny");
                }
                presenter.onStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs once per presenter: it attaches the view and feeds in the intent, then onResume
        // triggers showLoading and the whole startup and routing sequence. onPause does nothing in
        // SplashPresenter.
        if (presenter == null) {
            initPresenter();
            presenter.onPause();
            presenter.onResume();
        }
    }

    /**
     * Builds a JSON payload from the notification extras, with each missing key falling back to an
     * empty string, and logs it as a notification-clicked event with count 1. A null bundle or any
     * other failure is swallowed and nothing is logged.
     */
    private void trackNotificationOpen(Bundle bundle){
        try{
            JSONObject jsonObject  = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName);
            jsonObject.put("language_code",ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode());
            jsonObject.put("notification_layout",bundle.getString("layoutType",""));
            jsonObject.put("content_title",bundle.getString("contentTitle",""));
            jsonObject.put("notification_id",bundle.getString("notificationId",""));
            jsonObject.put("notification_priority",bundle.getString("priority",""));
            jsonObject.put("cta_texts",bundle.getString("cta_texts",""));
            jsonObject.put("deeplink_id",bundle.getString("deeplink_id",""));
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, AnalyticsKeys.notificationClickedKey,"", AnalyticsKeys.notificationKey,1,jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * onReceive must run before showLoading, because the presenter's startup work reads the
     * context stored there.
     */
    public void initPresenter() {
        presenter = new SplashPresenter<>();
        presenter.attachView(this);
        presenter.onReceive(this, getIntent());
    }

    /**
     * Called when this keyboard is not the default input method: opens the keyboard setup
     * education flow and closes the splash.
     */
    @Override
    public void showEmpty() {
        try {
            InputMethodUtils.openKeyboardEducation(this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Order matters: the permission check may block routing first, then startup work runs, then
     * stopPresenter asks the presenter to route. If routing is blocked, the permission callback
     * triggers it later.
     */
    @Override
    public void showLoading() {
        try{
            requestNotificationPermission();
            presenter.onActivityCreated(this);
            stopPresenter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Reached for an app-link URL containing "webview": the string passed in is that URL, which is
     * opened in the in-app browser.
     */
    @Override
    public void showError(String errorMsg) {
        try {
            Intent intent = new Intent(this, MintBrowserActivity.class);
            intent.putExtra("web_url", errorMsg);
            this.startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Starts routing: SplashPresenter.onDetach picks the next screen on a background executor.
     */
    private void stopPresenter() {
        try {
            if (presenter != null) {
                presenter.onDetach();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the home screen for an onboarded user whose keyboard is the default, forwarding any
     * landing extra.
     */
    @Override
    public void hideEmpty() {
        try {
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
            intent.putExtra("landing", getIntent().getStringExtra("landing"));
            intent.putExtra("from", "splashScreen");
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Opens user onboarding when the keyboard is the default but the user is not yet onboarded,
     * forwarding the landing extra.
     */
    @Override
    public void hideLoading() {
        try {
            Intent intent = new Intent(SplashActivity.this, UserOnboardingActivity.class);
            intent.putExtra("landing", getIntent().getStringExtra("landing"));
            intent.putExtra("from", "splashScreen");
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean shouldSkipInAppUpdate() {
        return true;
    }
}
