/*
 * Shows the native ad from the current OpenAdSession full screen, under a slogan bar with the
 * app's icon and name, plus a skip button and a timeout. onCreate takes the session from
 * OpenAdSessionManager, moves the ad's view into its container and starts the timeout. Without a
 * session or a view, it closes at once. A skip reports onAdSkipped. The timeout reports
 * onAdCompleted, sometimes deferred to onResume. A recorded click followed by onPause reports
 * onAdClicked. onDestroy cancels the timeout and destroys the session.
 */
package com.xiaomi.miglobaladsdk.appopenad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.miglobaladsdk.R;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.utils.ReflectUtils;
import com.xiaomi.utils.ThreadUtils;
import com.xiaomi.utils.ThrowableCaughtRunnable;

import helper.AppHelper;
import app.process.Logger;
import app.util.MiuiUtils;
import app.util.TimeUtils;

public class OpenNativeAdActivity extends Activity {
    /**
     * Delay for timeoutRunnable: three times TimeUtils.millisPerSecond.
     */
    public static final int SPLASH_TIMEOUT = TimeUtils.millisPerSecond * 3;
    private FrameLayout adContainer;
    private AdEventListener adListener;
    private OpenAdSession adSession;
    /**
     * Set by the ad's click listener and acted on only in onPause.
     */
    private boolean clicked = false;
    /**
     * Once true, finishAd and onPause's click path no longer end the display again, and key events
     * go to the default handling.
     */
    private boolean finished = false;
    private INativeAd nativeAd;
    private boolean paused = false;
    private TextView skipButton;
    private boolean stopped = false;
    private ImageView sloganIcon;
    private TextView appNameText;
    private RelativeLayout sloganBg;

    private final Runnable timeoutRunnable = new ThrowableCaughtRunnable("OpenNativeAdActivity", "SplashTimeout exception") {
        @Override
        public void execute() {
            Logger.info("OpenNativeAdActivity", "Splash timeout");
            finishAd();
        }
    };

    /**
     * The finished guard means completion is reported from here at most once. If the timeout fires
     * after onPause but before onStop, only the flag is set, and onResume then reports completion
     * and finishes.
     */
    private void finishAd() {
        if (this.finished) {
            Logger.debug("OpenNativeAdActivity", "already finish");
        } else {
            this.finished = true;
            // 已暂停但未停止时，等 onResume 再关闭
            if (!this.paused || this.stopped) {
                if (this.adListener != null) {
                    this.adListener.onAdCompleted();
                }
                finish();
                overridePendingTransition(R.anim.open_fade_out, R.anim.open_fade_in);
            }
        }
    }


    private boolean isNightMode() {
        if (ReflectUtils.getNightModeOverride() != null) {
            return ReflectUtils.getNightModeOverride();
        }
        return AppHelper.isNightModeOn(this);
    }

    private void adjustSloganBackground() {
        try {
            // Scales the slogan bar's height by screen height over the reference height. If
            // getRefDimension gives 851 and the screen is 1702 high, a height of 100 becomes 200.
            // Any exception is logged, and the height is left unchanged.
            int refHeight = AppHelper.getRefDimension(this, 851);
            float heightScale = ((float) AppHelper.getScreenHeight(this)) / refHeight;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.sloganBg.getLayoutParams();
            lp.height = (int) (heightScale * lp.height);
        } catch (Exception e) {
            Logger.error("OpenNativeAdActivity", "modifySloganBgView error", e);
        }
    }

    private void startSplashTimeout() {
        // Cancelling first means at most one timeout is queued when this runs again.
        cancelSplashTimeout();
        ThreadUtils.postDelayed(this.timeoutRunnable, SPLASH_TIMEOUT);
    }

    /**
     * 全面屏 + 刘海
     */
    private void setupFullScreen(){
        View decorView = getWindow().getDecorView();
        int sdkInt = Build.VERSION.SDK_INT;
        decorView.setSystemUiVisibility(5894);
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        // API 28 and later set the cutout mode through DisplayCutoutHelper; older versions add a
        // flag through MiuiUtils instead.
        if (sdkInt >= 28) {
            DisplayCutoutHelper.setCutoutMode(localLayoutParams, 1);
        }else {
            MiuiUtils.addNotchFlag(localLayoutParams, 768);
        }
    }

    private void applyNightTheme(){
            sloganBg.setBackgroundColor(Color.parseColor("#1C1C1C"));
            this.appNameText.setTextColor(Color.parseColor("#FFFFFF"));
            this.skipButton.setTextColor(Color.parseColor("#CCFFFFFF"));
            this.skipButton.setBackgroundResource(R.drawable.open_ad_bg_skip_night);
    }

    private void bindAppInfo(){
            Drawable icon = MiuiUtils.getFancyIconDrawable(this, getPackageName());
            // When no icon or name is found, the layout's own icon and text stay.
            if (icon != null) {
                sloganIcon.setImageDrawable(icon);
            }
            String appName = AppHelper.getAppName(this, getPackageName());
            if (! TextUtils.isEmpty(appName)) {
                appNameText.setText(appName);
            }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(R.anim.open_fade_out, R.anim.open_fade_in);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.style_native_open_layout);
        setupFullScreen();
        this.adContainer = (FrameLayout) findViewById(R.id.open_ad_container);
        this.sloganBg = (RelativeLayout) findViewById(R.id.slogan_bg);
        this.sloganIcon = (ImageView) findViewById(R.id.imageView_slogan_icon);
        this.appNameText = (TextView) findViewById(R.id.textView_slogan_app_name);
        this.skipButton = (TextView) findViewById(R.id.open_ad_skip);
        adjustSloganBackground();
        this.finished = false;
        // The session is the handoff from AppOpenAdManagerInternal. With no session, the activity
        // closes without notifying anyone.
        this.adSession = OpenAdSessionManager.getInstance().getCurrentSession();
        if (this.adSession == null) {
            Logger.debug("OpenNativeAdActivity", "open ad is null");
            closeActivity();
            return;
        }
        this.adListener = this.adSession.getListener();
        this.nativeAd = this.adSession.getNativeAd();
        if (this.nativeAd != null && this.nativeAd.getAdView() != null) {
            View view = this.nativeAd.getAdView();
            // A view that still has a parent can't be added to another. removeAllViews clears
            // every child of the old parent, not only this view.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            this.adContainer.removeAllViews();
            this.adContainer.addView(view);
            if(isNightMode()){
                applyNightTheme();
            }
            bindAppInfo();
            startSplashTimeout();
            // A click only sets the clicked flag; the report waits for onPause.
            this.nativeAd.setAdOnClickListener(ad -> updateClickState(ad));
            this.skipButton.setOnClickListener(v -> onSkipClicked(v));
            return;
        }
        Logger.debug("OpenNativeAdActivity", "ad or view is null");
        // Reports a show error only when a session exists but its ad or view is missing.
        if (this.adListener != null) {
            this.adListener.onAdShowError("no ad");
        }
        closeActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a queued timeout from calling finishAd after destruction. Destroying
        // the session unregisters the ad's view.
        cancelSplashTimeout();
        if (this.adContainer != null) {
            this.adContainer.removeAllViews();
        }
        if (this.nativeAd != null) {
            this.nativeAd.setAdOnClickListener(null);
        }
        if (this.adSession != null) {
            this.adSession.destroy();
            this.adSession = null;
        }
        this.adListener = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until finished, every key event, the back key included, is consumed and returns true.
        if (this.finished) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.paused = true;
        // A recorded click followed by a pause before finishing is reported as onAdClicked; then
        // the timeout is stopped and the activity closes.
        if (this.clicked && !this.finished) {
            if (this.adListener != null) {
                this.adListener.onAdClicked();
            }
            cancelSplashTimeout();
            closeActivity();
            return;
        }
        Logger.debug("OpenNativeAdActivity", "already finish or no clicked");
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.paused = false;
        // Completes a close that finishAd deferred while the activity was paused.
        if (this.finished) {
            if (this.adListener != null) {
                this.adListener.onAdCompleted();
            }
            finish();
            overridePendingTransition(R.anim.open_fade_out, R.anim.open_fade_in);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Never reset, so after the first onStop, finishAd completes at once even while paused.
        this.stopped = true;
    }

    private void updateClickState(INativeAd ad) {
        // Reads the session's ad, not the argument. For type names containing the listed
        // substring, a click that arrives while paused is not counted; all other clicks set the
        // flag.
        String adTypeName = this.nativeAd.getAdTypeName();
        if (! TextUtils.isEmpty(adTypeName) && adTypeName.contains("fb") && this.paused) {
            this.clicked = false;
        } else {
            this.clicked = true;
        }
    }

    private void onSkipClicked(View view) {
        // closeActivity marks the display finished, so the timeout and onPause's click path can't
        // report again.
        if (this.adListener != null) {
            this.adListener.onAdSkipped();
        }
        cancelSplashTimeout();
        closeActivity();
    }

    private void closeActivity() {
        // Unlike finishAd, this closes at once without reporting completion or waiting for
        // onResume.
        this.finished = true;
        finish();
        overridePendingTransition(R.anim.open_fade_out, R.anim.open_fade_in);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, OpenNativeAdActivity.class));
    }

    private void cancelSplashTimeout() {
        ThreadUtils.removeCallbacks(this.timeoutRunnable);
    }
}
