/*
 * Runs SDK initialization once, through static state. Every public applicationInit overload
 * funnels into the six-argument form. That form checks the context, the app id and an earlier GDPR
 * consent, stores the application context, then runs startInit either inline or on
 * ThreadUtils.executor. startInit sets up crash monitoring and configuration and hands off to
 * AdapterConfigurationManager, whose callback alone marks the SDK initialized, while background
 * work refreshes style config and clears caches. Failures go through postInitFailure, and an
 * exception during setup saves enough state for checkShouldRetry and retryInit to try once more.
 */
package com.xiaomi.miglobaladsdk;

import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;

import advertising.AdvertisingIdHelper;
import app.process.Logger;
import app.process.NetworkConfig;
import app.util.GlobalHolder;
import background.BackgroundInitializer;
import com.xiaomi.miglobaladsdk.autoload.AutoloadAdManager;
import com.xiaomi.miglobaladsdk.config.AdSettings;
import com.xiaomi.miglobaladsdk.config.ConfigManager;
import com.xiaomi.miglobaladsdk.config.StyleConfigRequest;
import com.xiaomi.miglobaladsdk.config.mediationconfig.ConstantManager;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigCache;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk;
import com.xiaomi.miglobaladsdk.loader.AdLoaderFactory;
import com.xiaomi.miglobaladsdk.loader.AdapterConfigurationManager;
import com.xiaomi.miglobaladsdk.loader.SuggestionLayoutHelper;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;
import com.xiaomi.miglobaladsdk.report.ReportEvent;
import com.xiaomi.utils.DeviceUtils;
import com.xiaomi.utils.EncodingUtils;
import com.xiaomi.utils.ReflectUtils;
import com.xiaomi.utils.ThreadUtils;
import com.xiaomi.utils.ThrowableCaughtRunnable;
import com.zeus.gmc.sdk.mobileads.msa.analytics.experience.PubsubUserExperienceObserver;
import com.zeus.gmc.sdk.mobileads.msa.analytics.util.AnalyticsSdkConfig;

import java.lang.ref.SoftReference;

import crash.CrashMonitor;
import helper.AppHelper;
import monitor.AppStateMonitor;
import net.jalvovia.AdHttpClient;

/**
 * The MiAdManager class initializes the ad SDK.
 */
public abstract class MiAdManager {

    /**
     * Application context stored by the six-argument applicationInit once its checks pass;
     * getContext returns it and the config, cache, crash and background helpers use it.
     */
    private static Context appContext;
    private static String appId;
    private static String secondaryId;
    private static String appVersionCode;
    /**
     * Null until setGDPRConsent runs; applicationInit refuses to start while it is null.
     */
    private static Boolean gdprConsent;
    /**
     * Set only by the adapter-finished callback in startInit, and never cleared here.
     */
    private static volatile boolean initialized;
    /**
     * True from the start of each applicationInit call until the success callback or a failure
     * notification clears it.
     */
    private static volatile boolean initializing;

    /**
     * Together with retried this allows one retry: checkShouldRetry needs a recorded failure and
     * no earlier retry, and retryInit sets retried for good.
     */
    private static volatile boolean initFailed;
    private static volatile boolean retried;

    /**
     * Optional observer, told true on success and false on each failure that passes through
     * notifyInitFailure.
     */
    private static MiAdInitListener initListener;

    /**
     * Held softly, so the saved context can be reclaimed; retryInit then passes null.
     */
    private static SoftReference<Context> pendingContext;
    private static SuggestionLayoutHelper pendingAdConfig;
    private static boolean pendingCrashMonitor;
    private static String sessionFrom;

    /**
     * Wall-clock start of the latest applicationInit call; reportInitFinish subtracts it to get
     * the reported duration.
     */
    private static long initStartTime;


    /**
     * Initialize the ad SDK
     * @param context Context of current app
     * @param appId AppId of current app
     * @param sdkInitListener {@link SdkInitializationListener} to get callback
     */
    public static void applicationInit(Context context, String appId, final SdkInitializationListener sdkInitListener) {
        // Delegates with an empty secondary id; the chain ends in the six-argument overload with
        // no ad config and crash monitoring off.
        applicationInit(context,appId,"",null,sdkInitListener);
    }

    static void cleanupConfig() {
        clearConfigCache();
    }

    /**
     * The full clearing of config and mediation caches runs only while the AdSettings flag is
     * unset and then sets it, whereas deleteCatchFile runs on every call.
     */
    private static void clearConfigCache() {
        if (!AdSettings.isFlagSet()) {
            ConfigManager.getInstance().clearCache();
            MediationConfigCache.getInstance(appContext).clear();
            AdSettings.setFlag();
            Logger.info("MiAdManager", "clearConfigSP");
        }
        MediationConfigCache.getInstance(appContext).deleteCatchFile();
    }

    /**
     * Turns on logging in the logger, analytics and HTTP client; extra logging follows a system
     * property and stays off when it is unset.
     */
    public static void enableDebug() {
        AdSdkConfig.debugEnabled = true;
        Logger.setDebug(true);
        AnalyticsSdkConfig.setDebug(true);
        Logger.setExtraLogging(SystemProperties.getBoolean(EncodingUtils.decode("ZGVidWcuYWQuc0xvZw=="), false));
        AdHttpClient.setLogging(true);
    }

    /**
     * Re-runs init with the saved app id, secondary id and crash-monitor choice but with no
     * listener, so only initListener hears the outcome. If the saved context was reclaimed, the
     * null context fails the argument check inside applicationInit, which records the failure
     * again; retried stays true, so checkShouldRetry will not allow another attempt.
     */
    public static void retryInit() {
        initFailed = false;
        retried = true;
        try {
            Logger.debug("MiAdManager", "retry applicationInit");
            Context context = pendingContext != null ? pendingContext.get() : null;
            applicationInit(context, appId, secondaryId, pendingAdConfig, pendingCrashMonitor, null);
            pendingContext = null;
        } catch (Exception e) {
            Logger.error("MiAdManager", "retry error", e);
        }
    }

    /**
     * May be called before init; the value is kept for the check in applicationInit and passed on
     * now with the current appContext, which stays null until applicationInit stores one.
     */
    public static void setGDPRConsent(Boolean consent) {
        gdprConsent = consent;
        ReflectUtils.setGdprConsent(appContext,consent);
    }

    public static void applicationInit(Context context, String appId, String secondaryId, SdkInitializationListener sdkInitListener) {
        applicationInit(context,appId,secondaryId,null,false,sdkInitListener);
    }
    /**
     * Callers may be on any thread, so the failure callbacks are posted to the main thread unless
     * already on it.
     */
    private static void postInitFailure(final SdkInitializationListener sdkInitListener, final String reason) {
        if (AppHelper.isMainThread()) {
            notifyInitFailure(sdkInitListener, reason);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyInitFailure(sdkInitListener, reason);
                }
            });
        }
    }

    public static void applicationInit(Context context, String appId, SuggestionLayoutHelper adConfig, SdkInitializationListener sdkInitListener) {
        applicationInit(context,appId,"",adConfig,sdkInitListener);
    }

    /**
     * Only a NewSdkInitializationListener receives the reason; a plain SdkInitializationListener
     * hears nothing on failure. Clearing initializing here ends each failure path.
     */
    private static void notifyInitFailure(SdkInitializationListener sdkInitListener, String reason) {
        if (sdkInitListener instanceof NewSdkInitializationListener) {
            ((NewSdkInitializationListener)sdkInitListener).onInitializationFailed(reason);
        }
        initializing = false;
        if (initListener != null) {
            initListener.onInitFinished(false);
        }
    }

    static void reportInit(String code, String message) {
        reportInitFinish(code, message);
    }

    public static void applicationInit(Context context, String appId, String secondaryId, SuggestionLayoutHelper adConfig, SdkInitializationListener sdkInitListener) {
        applicationInit(context,appId,secondaryId,adConfig,false,sdkInitListener);
    }

    public static void applicationInit(Context context, String appId, String secondaryId, boolean enableCrashMonitor, SdkInitializationListener sdkInitListener) {
        applicationInit(context,appId,secondaryId,null,enableCrashMonitor,sdkInitListener);
    }


    /**
     * Crash monitoring starts only when asked for, limited to AdSdkConfig.adPackages and using the
     * same tag as the log.
     */
    private static void initCrashMonitor(boolean enableCrashMonitor) {
        Logger.verbose("MiAdManager", "initCrashMonitor: " + enableCrashMonitor);
        if (enableCrashMonitor) {
            GlobalHolder.init(appContext);
            CrashMonitor.getInstance().setPackages(AdSdkConfig.adPackages).setDebug(false).start(appContext, "MEDIATION");
        }
    }

    /**
     * Order matters: the start time and the initializing flag are set first, then the argument and
     * consent checks, then the context is stored and the HTTP client, log, global holder and
     * advertising id are set up before startInit needs them.
     */
    public static void applicationInit(final Context context, final String appId, String secondaryId, final SuggestionLayoutHelper adConfig, final boolean enableCrashMonitor, final SdkInitializationListener sdkInitListener) {
        initStartTime = System.currentTimeMillis();
        initializing = true;
        try {
            // The failure is notified and then thrown; the throw lands in the catch below, which
            // notifies again, saves retry state and reports code 10025.
            if (TextUtils.isEmpty(appId) || context == null) {
                String reason = "Context or AppId cannot be null or empty";
                postInitFailure(sdkInitListener, reason);
                throw new IllegalArgumentException(reason);
            }
            // Missing consent returns without throwing, so initFailed is not set and
            // checkShouldRetry does not become true from this path.
            if (gdprConsent == null) {
                String reason = "init failed, please call method setGDPRConsent()";
                postInitFailure(sdkInitListener, reason);
                Logger.warn("MiAdManager", "init failed please call method setGDPRConsent()");
                return;
            }
            MiAdManager.appId = appId;
            // The application context is kept instead of the caller's context, which may be an
            // activity.
            appContext = context.getApplicationContext();
            ReflectUtils.setGdprConsent(appContext,gdprConsent);
            AdHttpClient.setContext(appContext);
            AdSdkConfig.initLog(appContext);
            GlobalHolder.init(appContext);
            AdvertisingIdHelper.getInstance().refresh();
            // With a stored limit-ad-tracking record, startInit runs on the calling thread.
            // Otherwise it runs on ThreadUtils.executor, and its exceptions never reach the catch
            // below: there the failure is notified before the runnable logs the exception.
            if (AdSettings.hasLimitAdTracking()) {
                startInit(context, adConfig, enableCrashMonitor, sdkInitListener);
            } else {
                ThreadUtils.executor.execute(new ThrowableCaughtRunnable("MiAdManager", "applicationInit") {
                    @Override
                    protected void execute() {
                        try {
                            startInit(context, adConfig, enableCrashMonitor, sdkInitListener);
                        } catch (RuntimeException e) {
                            // The listener is told before the rethrow, so the wrapping runnable
                            // still receives the exception.
                            postInitFailure(sdkInitListener, "Init sdk error");
                            throw e;
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Saves what retryInit needs. appId itself is stored only after the checks pass, so a
            // failed argument check leaves checkShouldRetry false unless an earlier call stored an
            // id.
            initFailed = true;
            MiAdManager.secondaryId = secondaryId;
            pendingCrashMonitor = enableCrashMonitor;
            pendingContext = new SoftReference<>(context);
            postInitFailure(sdkInitListener, "Init sdk error");
            Logger.error("MiAdManager", "Init sdk error", e);
            // Code 10025 marks a crash during init in the INIT_FINISH report.
            reportInitFinish(String.valueOf(10025), "Init sdk crash");
        }
    }

    /**
     * Runs inside startInit after the mediation proxy is set up, on whichever thread startInit
     * uses.
     */
    private static void initDefaultConfig(Context context) {
        ConfigManager.getInstance().init(context);
        ConfigManager.getInstance().loadAllConfigs(false);
    }

    private static void startInit(final Context context, final SuggestionLayoutHelper adConfig, final boolean enableCrashMonitor, final SdkInitializationListener sdkInitListener) {
        // Init stops here, before any setup, when limit ad tracking is on and DeviceUtils reports
        // privacy status 0.
        if (AdvertisingIdHelper.getInstance().isLimitAdTrackingEnabled() && DeviceUtils.getPrivacyStatus() == 0) {
            String reason = "Google adTracking limit and PrivacyStatus == 0";
            postInitFailure(sdkInitListener, reason);
            Logger.warn("MiAdManager", reason);
            return;
        }
        // Crash monitor, mediation proxy and default config are all set up with the stored
        // application context before the adapters start.
        initCrashMonitor(enableCrashMonitor);
        MediationConfigProxySdk.init(appContext);
        initDefaultConfig(appContext);
        AdapterConfigurationManager adapterManager = AdapterConfigurationManager.getInstance();
        // a non-null adConfig is rejected here
        if (adConfig != null) {
            throw null;
        }
        // This callback is the only place that sets initialized; it reports success with an empty
        // code, tells the caller on the main thread and queues the interstitial autoload.
        adapterManager.initialize(context, null, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                initialized = true;
                reportInit("", "Init success");
                if (AppHelper.isMainThread()) {
                    if (sdkInitListener != null) {
                        sdkInitListener.onInitializationFinished();
                    }
                } else {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sdkInitListener != null) {
                                sdkInitListener.onInitializationFinished();
                            }
                        }
                    });
                }
                // The autoload is queued on the network executor rather than run inside the
                // callback.
                NetworkConfig.executor.execute(new ThrowableCaughtRunnable("MiAdManager", "autoloadInterstitialAd") {
                    @Override
                    protected void execute() {
                        AutoloadAdManager.getInstance().autoloadInterstitialAd(null, 0);
                    }
                });
                // The success path clears pendingContext, since no retry is needed.
                initializing = false;
                pendingContext = null;
                if (initListener != null) {
                    initListener.onInitFinished(true);
                }

            }
        });
        // Queued right after adapter initialization starts, so it may run before or after the
        // success callback; it depends only on appContext.
        ThreadUtils.executor.execute(new ThrowableCaughtRunnable("MiAdManager", "initOthers") {
            @Override
            protected void execute() {
                StyleConfigRequest.getInstance().refreshStyleConfig();
                BackgroundInitializer.init();
                AppStateMonitor.getInstance().register(appContext);
                PubsubUserExperienceObserver.getInstance().register(appContext);
                cleanupConfig();
            }
        });
    }

    /**
     * The duration is taken when the report is requested, not when it is sent: with a start at
     * 1000 ms and a call at 1350 ms it is 350. The event is sent on the network executor.
     */
    private static void reportInitFinish(final String code, final String message) {
        final long dura = System.currentTimeMillis() - initStartTime;
        NetworkConfig.executor.execute(new Runnable() {
            @Override
            public void run() {
                AdReportHelper.report(new ReportEvent.Builder().setEventName("INIT_FINISH").setCode(String.valueOf(code)).setMessage(message).setDuration(dura).build());
            }
        });
    }
    /**
     * Adds an ad adapter class by name.
     * @param adapterName Adapter name
     * @param clazz Ad adapter class to add
     */
    public static void addAdapterClass(String adapterName, String clazz) {
        AdLoaderFactory.getInstance().addAdapterClass(adapterName, clazz);
    }

    /**
     * True only after a failed attempt that had stored an app id, and only until the first retry.
     */
    public static boolean checkShouldRetry() {
        return initFailed && !retried && !TextUtils.isEmpty(appId);
    }

    /**
     * Turns off automatic config updates; onlyMainProcess turns them back on.
     */
    public static void disenableOnlyMainProcess() {
        com.xiaomi.miglobaladsdk.config.ConfigManager.getInstance().disableAutoUpdate();
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * The staging flag picks which of the two config key names is returned.
     */
    public static String getConfigKey() {
        return ConstantManager.getInstace().issUseStaging() ? "miglobaladsdk_commonappstaging" : "miglobaladsdk_commonapp";
    }

    public static Context getContext() {
        return appContext;
    }

    public static Boolean getDarkMode() {
        return ReflectUtils.getDarkMode();
    }

    public static String getSessionFrom() {
        return sessionFrom;
    }

    public static boolean isDebug() {
        return AdSdkConfig.debugEnabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isInitializing() {
        return initializing;
    }

    public static void onlyMainProcess() {
        com.xiaomi.miglobaladsdk.config.ConfigManager.getInstance().enableAutoUpdate();
    }

    public static void setAppVersionCode(String versionCode) {
        appVersionCode = versionCode;
    }

    public static void setDarkMode(Boolean enable) {
        ReflectUtils.setDarkMode(enable);
    }

    public static void setDefaultConfig(String configKey, boolean isClear) {
        com.xiaomi.miglobaladsdk.config.ConfigManager.getInstance().setDefaultConfig(configKey, isClear);
    }

    public static void setDefaultStyleConfig(String styleConfig) {
        StyleConfigRequest.getInstance().setLocalStyleConfig(styleConfig);
    }

    public static void setInitListener(MiAdInitListener listener) {
        initListener = listener;
    }

    public static void setPersonalizedAdEnabled(boolean enable) {
        ReflectUtils.setPersonalizedAdEnabled(enable);
    }

    public static void setSessionFrom(String sessionFrom) {
        MiAdManager.sessionFrom = sessionFrom;
    }

}
