/*
 * Drives splash startup and routing for the view it is attached to. The activity feeds it a
 * context and the intent's data URI through onReceive; onActivityCreated then runs one-time
 * startup work such as storing display metrics, counting app opens, registering the user and
 * looking up the install referrer. onDetach picks the next screen on a background executor. The
 * allowNavigation flag, cleared by onStart and set again by onStop, decides whether normal routing
 * may proceed. detachView releases the Rx subscriptions and the referrer connection.
 */
package com.lorlemex.keyboard.ui.splash;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import app.cdn.ApiRequests;
import async.AsyncExecutor;
import app.mvp.Presenter;
import app.mvp.PresenterView;
import app.threading.MainThreadScheduler;
import mvp.BasePresenterImpl;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.DevicePrefs;
import app.prefs.UserPrefs;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import app.util3.AppStartupHelper;
import app.util3.AppUtils;
import app.util3.InputMethodUtils;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.Utils;

import billing.BillingLifecycle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.lorlemex.keyboard.BobbleApp;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

public class SplashPresenter<V extends PresenterView> extends BasePresenterImpl<V>
        implements Presenter<V>, BillingLifecycle.BillingListener {

    /**
     * Set by onReceive. cancelSplashNotification, configureDisplayMetrics and the post-referrer
     * registration all use it, so onReceive must come first.
     */
    private Context context;
    /**
     * Data URI of the launching intent, or null. A valid URL here is checked for a webview route
     * before normal routing.
     */
    private Uri appLinkUri = null;
    /**
     * Holds the referrer-saving subscription so detachView can cancel it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private InstallReferrerClient referrerClient;
    /**
     * Gate for routeToNextScreen: true by default, and false while the notification permission
     * dialog is pending.
     */
    private Boolean allowNavigation = true;

    SplashPresenter() {}

    @Override
    public void attachView(V view) {
        super.attachView(view);
    }

    /**
     * Clearing and then disposing cancels pending work, and any disposable added later is disposed
     * at once. Ending the referrer connection stops further referrer callbacks.
     */
    @Override
    public void detachView() {
        super.detachView();
        try {
            if (null != disposables) {
                disposables.clear();
                disposables.dispose();
            }
            if (null != referrerClient) referrerClient.endConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All steps share one try, so an exception skips the remaining steps and is printed rather
     * than rethrown.
     */
    @Override
    public void onActivityCreated(Activity activity) {
        try {
            Utils.shareBobbleGuard();
            cancelSplashNotification();
            configureDisplayMetrics(activity);
            AppPrefs.getInstance().incrementAppOpenCount();
            runStartupWork();
            registerUserInBackground();
            startReferrerConnection(activity);
            handleXiaomiDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once the permission dialog is answered: reopens routing and starts it again.
     */
    @Override
    public void onStop() {
        allowNavigation = true;
        onDetach();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if(intent != null) appLinkUri = intent.getData();
    }

    /**
     * Fire-and-forget on the io scheduler; the subscription is not kept, so detachView does not
     * cancel it.
     */
    private void runStartupWork() {
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                AppStartupHelper.runAppStartupWork(BobbleApp.getInstance().getApplicationContext());
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void registerUserInBackground() {
        final boolean forceSync = false;
        // Makes a non-forced registration here; saveReferrer forces another one once a referrer is
        // stored.
        ApiRequests.registerUserAsync(BobbleApp.getInstance().getApplicationContext(), forceSync);
    }

    private void handleXiaomiDevice() {
        if (!AiUiPrefs.getInstance().isFetchSkus()) {
            Utils.fetchSkus();
        }
    }

    @Override
    public void onStart() {
        allowNavigation = false;
    }

    @Override
    public void onPause() {

    }

    /**
     * The only route into the view's showLoading, which in turn calls back into onActivityCreated
     * and onDetach.
     */
    @Override
    public void onResume() {
        ((PresenterView) getView()).showLoading();
    }

    /**
     * Runs routing off the calling thread, so the view callbacks below are invoked from the
     * executor. No URI, or a URI that is not a valid URL, falls through to routeToNextScreen.
     */
    @Override
    public void onDetach() {
        AsyncExecutor.execute(new Callable<Object>() {
            @Override
            public Object call() {
                if (appLinkUri != null) {
                    String uri = appLinkUri.toString();
                    if (StringUtils2.isValidUrl(uri))
                        routeByUrl(uri);
                    else
                        routeToNextScreen();
                } else
                    routeToNextScreen();
                return null;
            }
        }, AsyncExecutor.defaultExecutor);
    }

    /**
     * A URL containing "webview" goes to showError without consulting allowNavigation; any other
     * URL uses normal routing.
     */
    private void routeByUrl(String url) {
        if (url.contains("webview"))
            ((PresenterView) getView()).showError(url);
        else
            routeToNextScreen();
    }

    /**
     * Picks one of three screens: showEmpty when this keyboard is not the default, hideLoading for
     * a user not yet onboarded, and hideEmpty otherwise. Returns without navigating while
     * allowNavigation is false.
     */
    private void routeToNextScreen() {
        if (!allowNavigation) return;
        if (!InputMethodUtils.isMintKeyboardDefault(BobbleApp.getInstance().getApplicationContext()))
            ((PresenterView) getView()).showEmpty();
        else {
            if (!UserPrefs.getInstance().isUserOnboarded())
                ((PresenterView) getView()).hideLoading();
            else
                ((PresenterView) getView()).hideEmpty();
        }
    }

    /**
     * These billing callbacks are required by BillingListener and do nothing here.
     */
    @Override
    public void onPriceLoaded(String price) {

    }

    @Override
    public void onPurchaseCancelled() {

    }

    @Override
    public void onDatabaseUpdated() {

    }

    /**
     * Dismisses the notification posted under the fixed id 1020. Failures, such as a null context,
     * are printed and ignored.
     */
    private void cancelSplashNotification(){
        try{
            NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager!=null) notificationManager.cancel(1020);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Stores the referral and captures UTM parameters from it on the io scheduler, then forces a
     * user registration on the main scheduler. Errors from the save are dropped silently and skip
     * the registration.
     */
    private void saveReferrer(final AppPrefs prefs, final String installReferral) {
        try {
            Single.fromCallable(new Callable<Object>() {
                @Override
                public Object call() throws Exception {

                    prefs.setInstallReferral(installReferral);
                    Utils.captureUtmParams(installReferral);

                    prefs.applyChanges();

                    return null;
                }
            }).subscribeOn(Schedulers.io()).
                    observeOn(MainThreadScheduler.getMainScheduler()).subscribe(new SingleObserver<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onSuccess(Object o) {
                    ApiRequests.registerUser(context, true, null);
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On OK, reads the referrer string and saves its URL-decoded form, falling back to the raw
     * string if decoding throws. Any other response just closes the connection. Every path of the
     * OK branch ends the connection once the details are read.
     */
    private InstallReferrerStateListener referrerListener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    // Connection established.
                    try {
                        ReferrerDetails response = referrerClient.getInstallReferrer();
                        String referrerUrl = response.getInstallReferrer();
                        AppPrefs prefs = AppPrefs.getInstance();
                        try {
                            Logger.logTagged("SplashPresenter", "referrer received : " + referrerUrl);
                            String decoderUrl = URLDecoder.decode(referrerUrl, "UTF-8");
                            saveReferrer(prefs, decoderUrl);
                        } catch (Exception e) {
                            saveReferrer(prefs, referrerUrl);
                            Utils.logSilently("SplashPresenter", e);
                        }
                        new StringBuilder().append("onInstallReferrerSetupFinished: ").append(referrerUrl);
                        referrerClient.endConnection();
                    } catch (Exception e) {
                        if (null != referrerClient) referrerClient.endConnection();
                        e.printStackTrace();
                    }
                    break;
                default:
                    if (null != referrerClient) referrerClient.endConnection();
                    break;
            }
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            try {
                referrerClient.startConnection(referrerListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * getSize reports the display area, which is stored as both the device and the screen
     * dimensions. For example, a 1080 by 2280 area puts width 1080 and height 2280 into both
     * pairs. Screen density is updated only when DevicePrefs reports it was not yet loaded on
     * splash.
     */
    private void configureDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        DevicePrefs.getInstance().setDeviceHeight(point.y);
        DevicePrefs.getInstance().setDeviceWidth(point.x);
        DevicePrefs.getInstance().setScreenHeight(point.y);
        DevicePrefs.getInstance().setScreenWidth(point.x);
        DevicePrefs.getInstance().apply();
        if (!DevicePrefs.getInstance().isDevicePrefLoadedOnSplash()) {
            AppUtils.updateScreenDensity(context.getApplicationContext(), displayMetrics, true);
        }
    }

    /**
     * Keeps the client in a field so the listener and detachView can end its connection.
     */
    private void startReferrerConnection(Activity activity) {
        try {
            referrerClient = InstallReferrerClient.newBuilder(activity).build();
            referrerClient.startConnection(referrerListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
