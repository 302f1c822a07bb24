/*
 * Starts the keyboard application process and holds the state that the rest of the app reads
 * through getInstance. onCreate runs the startup in a fixed order: the Rx error handler, the Gson
 * instance, storage folders, the loggers that their kill-switch prefs allow, the pinned OkHttp
 * clients, seeding, upgrade handling, then the core content SDK that receives those clients. Work
 * that needs credential-encrypted storage goes through runWhenUnlocked, which either runs it at
 * once or queues it in one UserUnlockReceiver until ACTION_USER_UNLOCKED arrives. The userUnlocked
 * flag is set by one of those queued actions, and actions queued with forceWait wait for it. Ads
 * setup and exit reporting run on Rx background threads.
 */
package com.lorlemex.keyboard;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiAsyncTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlemex.keyboard.model.themeFeatureSubscriptions.FeatureSubscription;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.quadarix.blackbox.BlackBox;
import com.quadarix.bobbleapp.nativeapi.api.BobbleAPI;
import com.quadarix.bobblesdk.content_activity.sdk.ContentEventLogger;
import com.quadarix.bobblesdk.content_core.config.BobbleStoryConfig;
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreConfig;
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK;
import com.quadarix.bobblesdk.content_core.util.ContentFontManager;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BigmojiConfig;
import com.quadarix.bobblesdk.core.config.BobbleAnimatedContentConfig;
import com.quadarix.bobblesdk.core.config.BobbleContentUiConfig;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.config.BobbleHeadConfig;
import com.quadarix.bobblesdk.core.config.BobbleStaticContentConfig;
import com.quadarix.bobblesdk.core.config.SmartSuggestionsCoreConfig;
import com.quadarix.bobblesdk.core.interfaces.BobbleModule;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.NewSdkInitializationListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;

import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import acid.AcidLogger;
import app.analytics3.AnalyticsTracker;
import app.analytics3.ErrorEventLogger;
import app.analytics3.EventLogger;
import app.analytics3.KbSessionLogger;
import app.analytics3.SessionLogger;
import app.autofill.AutofillImeManager;
import backoff.ExponentialBackoffInterceptor;
import app.cdn.BrotliInterceptor;
import app.cdn.CDNUrlParamsAdderInterceptor;
import app.crossapp.CrossAppImpl;
import emoji.datastore.EmojiDataStoreHelper;
import app.fonts.FontPrefs;
import app.identity.AnonymousIdManager;
import json.JsonHelper;
import logging.BackgroundEventLogger;
import music.MintMusicManager;
import elvizo.DalnoTroAdapterFactoryImpl;
import theme.subscription.json.CricketFeatureSubscriptionAdapter;
import ads3.SmartSuggestionsStoryImpl;
import app.swipe.ProximityInfoLogger;
import app.swipe.SwipeLogger;
import app.userdata.UserDataPeriodicUpdater;

import app.util3.AnalyticsKeys;
import app.util3.AppConstants;
import app.util3.AppLifecycleTracker;
import app.util3.AppStartupHelper;
import app.util3.AppUtils;
import app.util3.BootEventBus;
import app.util3.InputMethodUtils;
import app.util3.KeyboardSettings2;
import app.util3.Logger;
import app.util3.SeedLoader;
import app.util3.Utils;

import app.prefs.AcdPrefs;
import app.prefs.AdsPlacementsPrefs;
import app.prefs.AdsPrefs;
import app.prefs.AiPrefsProvider;
import app.prefs.AiUiPrefs;
import app.prefs.ApiCallPrefs;
import app.prefs.AppPrefs;
import app.prefs.CloudSyncPrefs;
import app.prefs.ContentPrefs;
import app.prefs.CricketPrefs;
import app.prefs.DevicePrefs;
import app.prefs.EmojiPrefs;
import app.prefs.EmojiStickerPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;
import app.prefs.NotificationPrefs;
import app.prefs.PromptPrefs;
import app.prefs.SettingPrefs;
import app.prefs.SuggestionStripPrefs;
import app.prefs.ThemePrefs;
import app.prefs.UserPrefs;
import app.prefs.WebViewSearchPrefs;

/**
 * Supplies WorkManager's configuration through getWorkManagerConfiguration, and keeps the
 * process-wide HTTP clients, Gson, boot event bus and unlock state in one instance.
 */
public class BobbleApp extends HiltApplicationBase implements Configuration.Provider {

    /**
     * emojiCompatReady becomes true in the EmojiCompat init callback. uiReady becomes true through
     * markUiReady, which onCreate queues with runWhenReady, so it turns true only once storage is
     * unlocked. Both are static, so they can be read without the instance.
     */
    public static boolean emojiCompatReady, uiReady;
    public static long startTimeMillis;
    /**
     * Single instance of the application class.
     */
    private static BobbleApp instance;
    /**
     * Registered as activity lifecycle callbacks in onCreate, and null before that, which is why
     * getSessionId checks it.
     */
    private AppLifecycleTracker sessionTracker;
    /**
     * HttpClient object to be used across the entire application
     **/
    private OkHttpClient httpClient;
    /**
     * The client built from the base builder, without the query-parameter interceptor; httpClient
     * is derived from it and adds that interceptor.
     */
    private OkHttpClient trackerHttpClient;
    /**
     * ready and initialized are changed only through their setters and start as false.
     */
    private boolean ready = false;
    private boolean initialized = false;
    /**
     * Set only by markUserUnlocked, which configureBobbleSdk queues through runWhenReady, so it is
     * true once storage is unlocked and the core SDK has been configured. Unlike
     * Utils.isUserUnlocked, it also gates actions queued with forceWait.
     */
    private boolean userUnlocked;
    /**
     * Written from the ads SDK's init listener, which initAds registers on a computation thread;
     * it stays false when the ads kill switch is off.
     */
    private boolean adsInitialized;
    /**
     * Filled in configureBobbleSdk from the module factory and handed to the core SDK's
     * initialiseV2.
     */
    Map<String, BobbleModule> modules;
    /**
     * getEventBus and getAppComponent both return this one bus. The unlock receiver calls
     * completeBoot on it after running its queued actions.
     */
    private BootEventBus appComponent;

    private Gson gson;
    /**
     * At most one receiver is registered at a time, and every queued action shares it. It is null
     * when nothing is waiting for unlock.
     */
    UserUnlockReceiver unlockReceiver;

    /**
     * getter for WorkManager
     *
     * @return WorkManager.getInstance(BobbleApp.getInstance())
     */
    public static WorkManager getWorkManager() {
        // Throws while the device's storage is still locked, so callers that can run at direct
        // boot must check first or wrap the call in runWhenReady.
        if (!Utils.isUserUnlocked(getInstance()))
            throw new IllegalArgumentException("user phone is locked.");
        return WorkManager.getInstance(getInstance());
    }

    // Configure the bobble SDK with necessary configurations
    private void configureBobbleSdk() {

        // Needs httpClient and trackerHttpClient to exist already, so onCreate calls
        // initHttpClient before this method. The core SDK would otherwise receive null clients.
        BobbleCoreConfig bobbleCoreConfig = new BobbleCoreConfig(new CrossAppImpl());
        ContentCoreConfig contentCoreConfig = new ContentCoreConfig();
        BobbleStoryConfig bobbleStoryConfig = new BobbleStoryConfig();
        bobbleStoryConfig.setAdsAdapterFactory(new DalnoTroAdapterFactoryImpl());
        bobbleStoryConfig.setStoryShareAppIconUrl(AiUiPrefs.getInstance().getSotdShareAppIconUrl());
        bobbleStoryConfig.setViewMoreStoryAutoClick(true);
        bobbleStoryConfig.setCanShowNumberOfShares(false);
        bobbleStoryConfig.setHideHeadIconOnStories(true);
        bobbleCoreConfig.setRetryButtonText(R.string.try_again);
        bobbleCoreConfig.setRetryButtonColor(R.color.bobble_blue);
        contentCoreConfig.setStoryConfig(bobbleStoryConfig);

        ContentCoreSDK.INSTANCE.setContentCoreConfig(contentCoreConfig);
        BobbleAnimatedContentConfig bobbleAnimatedContentConfig = new BobbleAnimatedContentConfig();
        // Automatic downloads are turned off for animated content here and for static content
        // further down.
        bobbleAnimatedContentConfig.setEnableAutoDownload(false);

        contentCoreConfig.setHideOtfInEvents(true);
        contentCoreConfig.setSeededWatermark(R.drawable.logo_mint_kb);

        bobbleCoreConfig.setFontManager(new ContentFontManager());
        bobbleCoreConfig.setOkHttpClient(httpClient);
        bobbleCoreConfig.setOkHttpClientForTrackers(trackerHttpClient);
        bobbleCoreConfig.setContentUiConfig(new BobbleContentUiConfig());

        SmartSuggestionsCoreConfig smartSuggestionsCoreConfig = new SmartSuggestionsCoreConfig();
        smartSuggestionsCoreConfig.setEnablePrivacyPolicyDismissDialog(false);
        smartSuggestionsCoreConfig.setEnableLoaderDelay(false);
        bobbleCoreConfig.setSmartSuggestionsCoreConfig(smartSuggestionsCoreConfig);
        // The constructor reference makes a new SmartSuggestionsStoryImpl each time the SDK asks
        // for one.
        smartSuggestionsCoreConfig.setSmartSuggestionsStoryInterface(SmartSuggestionsStoryImpl::new);

        BobbleStaticContentConfig bobbleStaticContentConfig = new BobbleStaticContentConfig();
        bobbleStaticContentConfig.setSeededWatermark(R.drawable.logo_mint_kb);
        bobbleStaticContentConfig.setSeededContentJson(R.raw.seeded_stickers);
        bobbleCoreConfig.setStaticContentConfig(bobbleStaticContentConfig);

        bobbleStaticContentConfig.setEnableAutoDownload(false);
        BigmojiConfig bigmojiConfig = new BigmojiConfig();
        bigmojiConfig.setEnableBigmojiAssetManagement(true);

        bobbleCoreConfig.setBigmojiConfig(bigmojiConfig);

        BobbleHeadConfig bobbleHeadConfig = new BobbleHeadConfig();
        bobbleHeadConfig.setSeededMascotHeads(R.raw.seeded_mascots);
        bobbleCoreConfig.setHeadConfig(bobbleHeadConfig);

        bobbleCoreConfig.setAnimatedContentConfig(bobbleAnimatedContentConfig);
        modules = BobbleModuleProvider.BobbleModuleFactory.getModules();
        // Initialises the core SDK with this application, the assembled config and the module map;
        // the ContentCoreConfig is set on ContentCoreSDK both before and after this call.
        BobbleCoreSDK.INSTANCE.initialiseV2(this, bobbleCoreConfig, modules);
        ContentCoreSDK.INSTANCE.setContentCoreConfig(contentCoreConfig);

        // Hands the user-data updater to the SDK, which runs it periodically.
        BobbleCoreSDK.INSTANCE.registerPeriodicUpdater(UserDataPeriodicUpdater.INSTANCE);
        // Runs at once if storage is already unlocked, otherwise on the unlock broadcast. Because
        // it is queued after SDK initialisation, actions using forceWait also wait for the SDK
        // setup to finish.
        runWhenReady(this::markUserUnlocked);
    }


    private void initAds() {
        // When the kill switch disables these ads, nothing is initialised and adsInitialized stays
        // false.
        if (!KillSwitchPrefs.getInstance().isMiAdsEnabled()) return;
        // Consent is set on both ad SDKs before applicationInit runs.
        MiAdManager.setGDPRConsent(true);
        AdGlobalSdk.setGDPRConsent(true);
        // Initialises with the device-protected context from getAppContext; the listener below
        // records the result in adsInitialized.
        MiAdManager.applicationInit(getAppContext(), "APP_TAG_PLACEHOLDER", "miglobaladsdk_commonapp", new NewSdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                adsInitialized = true;
            }

            @Override
            public void onInitializationFailed(String errorMessage) {
                adsInitialized = false;
                // Failures are logged as a background error tagged with the package that currently
                // has the keyboard open.
                ErrorEventLogger.logError(AnalyticsKeys.backgroundKey, BobbleKeyboardService.currentPackageName, "unknown", errorMessage,"mint-mediation-ads", "SDK initialization failed");
            }
        });
    }

    // Creates the prefs singletons ahead of their first use
    private static void initSingletons() {
        // App Prefs
        LanguagePrefs.getInstance();
        // initSingletonsAsync runs this on an io thread, after onCreate has already created some
        // of these on the main thread (AppPrefs, KillSwitchPrefs, AiUiPrefs and UserPrefs among
        // them), so for those the call only returns the existing instance.
        UserPrefs.getInstance();
        AdsPrefs.getInstance();
        AdsPlacementsPrefs.getInstance();
        ApiCallPrefs.getInstance();
        AppPrefs.getInstance();
        CloudSyncPrefs.getInstance();
        ContentPrefs.getInstance();
        CricketPrefs.getInstance();
        DevicePrefs.getInstance();
        EmojiStickerPrefs.getInstance();
        EmojiPrefs.getInstance();
        PromptPrefs.getInstance();
        KillSwitchPrefs.getInstance();
        SettingPrefs.getInstance();
        SettingPrefs.getInstance();
        SuggestionStripPrefs.getInstance();
        ThemePrefs.getInstance();

        AiUiPrefs.getInstance();
        // This getter sits on the Kotlin companion object, hence the Companion access.
        WebViewSearchPrefs.Companion.getInstance();

    }

    /**
     * Runs on a computation thread from initBlackBoxAsync, after onCreate has tried to load the
     * native library. Any exception is printed and startup goes on.
     */
    private void initBlackBox() {
        try {
            BlackBox.init(getAppContext());
            // The generated id is stored in AiUiPrefs and applied immediately, so later readers of
            // AiUiPrefs can see it.
            String bbid = BlackBox.generateBBID();
            AiUiPrefs.getInstance().setBlackboxEncryptedId(bbid);
            AiUiPrefs.getInstance().applyChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WorkManager logs only at INFO level and above.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setMinimumLoggingLevel(android.util.Log.INFO).build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex installs its secondary dex files right after the base context is attached,
        // before onCreate runs, and the call to super must come first. getInstance still returns
        // null at this point.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    private Response addCommonHeaders(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!Utils.startsWithKnownPrefix(request.url().toString())) {
            HttpUrl url = request.url().newBuilder()
                    .addQueryParameter("instanceId", AnonymousIdManager.getAnonymousId(getAppContext()))
                    .addQueryParameter("appId", getAppContext().getPackageName())
                    .addQueryParameter("deviceManufacturer", android.os.Build.MANUFACTURER)
                    .build();
            request = request.newBuilder().url(url).build();
        }

        return chain.proceed(request);
    }


    /**
     * The call is not waited on. Any exception goes to the global Rx handler that onCreate
     * installs first, which prints it and does not crash the app.
     */
    private void initSingletonsAsync() {
        Completable.fromAction(BobbleApp::initSingletons)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    /**
     * UnsatisfiedLinkError is an Error, not an Exception, so it is caught separately; a missing
     * native library then does not stop startup.
     */
    private void loadNativeLibrary() {
        try {
            System.loadLibrary("blackbox");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new client with one timeout for connect, read and write, sharing the old client's
     * interceptors and pools. Only callers that fetch getHttpClient afterwards get it, because the
     * field is replaced while the instance given earlier to the SDK and AndroidNetworking stays
     * the same. It must be called after onCreate has built httpClient.
     */
    public void setHttpTimeout(long timeoutInSecond) {
        httpClient = httpClient.newBuilder()
                .connectTimeout(timeoutInSecond, TimeUnit.SECONDS)
                .readTimeout(timeoutInSecond, TimeUnit.SECONDS)
                .writeTimeout(timeoutInSecond, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void onCreate() {
        Logger.logTagged("BobbleApp", "onCreate Start Main Application Class");
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The channels that push notifications are posted on (NotificationThemeUtil picks one by
        // the message's priority); from Android 8 a notification on a missing channel is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel("com.lorlemex.keyboard.HIGH", "Important", NotificationManager.IMPORTANCE_HIGH));
            notificationManager.createNotificationChannel(new NotificationChannel("com.lorlemex.keyboard.MEDIUM", "General", NotificationManager.IMPORTANCE_DEFAULT));
            notificationManager.createNotificationChannel(new NotificationChannel("com.lorlemex.keyboard.LOW", "Updates", NotificationManager.IMPORTANCE_LOW));
        }
        // Installed first, so errors from the fire-and-forget Completables scheduled later in
        // onCreate are printed instead of reaching RxJava's default handler, which crashes the
        // thread.
        installRxErrorHandler();
        // Created before any unlock receiver can exist, because the receiver calls completeBoot on
        // it.
        appComponent = new BootEventBus();
        // Glide needs its tag id set before any ViewTarget is used.
        ViewTarget.setTagId(R.id.glide_request);
        // From here on getInstance and getAppContext work; several calls below depend on them,
        // starting with createStorageDirectories and initHttpClient.
        instance = this;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Fitzpatrick values are handled by their own adapter in the shared Gson instance.
        gsonBuilder.registerTypeAdapter(Emoji.Fitzpatrick.class, new Emoji.Fitzpatrick.Adapter());
        gson = gsonBuilder.create();
        JsonHelper.init(getApplicationContext());
        // The keyboard settings are read by the app's screens too, not only once the keyboard runs.
        Settings.init(this);
        disableLogging();
        gsonBuilder.registerTypeAdapter(FeatureSubscription.class, new CricketFeatureSubscriptionAdapter());

        // True only for an upgrade: the stored version is non-zero and lower than the installed
        // one. With stored 120 and installed 125 the database moves; with stored 0, a first run,
        // it does not. handleAppUpdate later checks the same condition and saves the new version,
        // so this has to run before it.
        if (AppPrefs.getInstance().getAppVersion() != 0 && AppUtils.getVersionCode(this) > AppPrefs.getInstance().getAppVersion()) {
            migrateDatabase();
        }

        Utils.initialize();

        // The prebundled flag set here is read by handleAppUpdate when it decides how to carry
        // over privacy-policy acceptance.
        if (Utils.isDeviceProvisioned()) {
            AppPrefs.getInstance().setAppPrebundled(true);
            AppPrefs.getInstance().applyChanges();
        }

        createStorageDirectories();
        // Queues markUiReady to run once storage is unlocked.
        setFlagWhenUnlocked();
        // Configures and starts EmojiCompat but leaves the font metadata load for later, after
        // unlock.
        initEmojiCompat();
        // Loaded before initBlackBoxAsync schedules the BlackBox setup.
        loadNativeLibrary();
        initBlackBoxAsync();
        startSyncServices();
        initPhotoStuff();
        // The core SDK's stores read its context: it is set before the HTTP client's interceptor
        // reads its first stored setting, which starts the SDK's log keeper on a worker thread.
        BobbleCoreSDK.setApplicationContext(getApplicationContext());
        // Must come before configureBobbleSdk, which passes both clients on to the core SDK.
        initHttpClient();
        initBobbleApi();
        sessionTracker = new AppLifecycleTracker();
        registerActivityLifecycleCallbacks(sessionTracker);

        // Seeds themes, layouts, voice-to-text, font stickers and fonts. The voice-to-text seed
        // runs asynchronously.
        SeedLoader.runThemeSeed();
        SeedLoader.runLayoutSeed();
        SeedLoader.seedVoiceToTextAsync();
        SeedLoader.seedFontStickersIfEmpty();
        SeedLoader.seedFonts(this);
        startOfflineSync();
        handleAppUpdate();
        configureBobbleSdk();
        // Creates the rest of the prefs singletons off the main thread.
        initSingletonsAsync();
        // Each of these forwards its callback events to KeyboardEventLogger through a static
        // helper that replaces the referrer with an empty string.
        MintMusicManager.setMediaCallback((c, a, r, l, v, p) -> logFirebaseEvent(c, a, r, l, v, p));
        BackgroundEventLogger.setListener((c, a, r, l, v, p) -> logAnalyticsEvent(c, a, r, l, v, p));

        // The autofill listener is registered only on Android 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AutofillImeManager.setActionListener((c, a, r, l, v, p) -> logTrackingEvent(c, a, r, l, v, p));
        }

        // userUnlocked is true here only if storage was unlocked when configureBobbleSdk ran.
        // Otherwise ContentEventLogger is queued and started once storage is unlocked.
        runWhenUnlocked(ContentEventLogger.INSTANCE::start, true);

        Logger.logTagged("BobbleApp", "onCreate End Main Application Class");
        AppStartupHelper.runPeriodicTasks();

        // The exit report needs Crashlytics switched on and enabled, unlocked storage, and API 30,
        // where getHistoricalProcessExitReasons exists.
        boolean isExitReportAllowed = Utils.isCrashlyticsOn() && Utils.isCrashlyticsEnabled();
        if (isExitReportAllowed && Utils.isUserUnlocked(getAppContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Runs on a computation thread; scheduleExitReport then calls runWhenReady, which runs
            // the report at once here because storage was checked as unlocked.
            Completable.fromAction(this::scheduleExitReport).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe();
        }
        // Ads are set up on a computation thread, so onCreate does not wait for them.
        Completable.fromAction(this::initAds).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe();
    }

    /**
     * Lets Glide release its memory caches when the system reports low memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(BobbleApp.getInstance().getAppContext()).onLowMemory();
    }

    /**
     * Android calls onTerminate only in emulated process environments, so these stop calls do not
     * run on real devices.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        EventLogger.getInstance(this).stopLogger();
        AcidLogger.getInstance(this).stopLogger();
        SwipeLogger.getInstance(this).stop();
        ProximityInfoLogger.getInstance(this).stopLogger();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Glide trims only for these three levels; other levels such as background or complete are
        // ignored here. Any Glide exception is printed and swallowed.
        if (level == TRIM_MEMORY_RUNNING_LOW
                || level == TRIM_MEMORY_RUNNING_CRITICAL
                || level == TRIM_MEMORY_UI_HIDDEN) {
            // let Glide trim its in-memory cache
            try {
                Glide.get(getInstance().getAppContext()).onTrimMemory(level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the name of the current activity from the lifecycle tracker, or null before onCreate
     * has registered it.
     */
    public String getSessionId(){
        if (sessionTracker != null) {
            return sessionTracker.getCurrentActivityName();
        }
        return null;
    }

    /**
     * Where Utils.isBuildCompatSupported holds, returns a new device-protected storage context on
     * each call, so files and prefs reached through it can be read before the user unlocks the
     * device. Otherwise, or when creating it throws, it returns the application itself.
     */
    public Context getAppContext() {
        try {
            if (Utils.isBuildCompatSupported()) {
                return ContextCompat.createDeviceProtectedStorageContext(BobbleApp.getInstance());
            } else {
                return BobbleApp.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BobbleApp.getInstance();
    }

    /**
     * Each call first tries to move the named preference file from the given context into
     * device-protected storage, and then reads it from there. A failed move is only logged. If
     * anything throws, it falls back to the given context's own preferences, so callers always get
     * a SharedPreferences object.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public SharedPreferences getProtectedPreferences(Context context, String tag, int mode) {
        Context protectedContext;
        try {

            if (Utils.isBuildCompatSupported()) {
                protectedContext = context.createDeviceProtectedStorageContext();

                if (!protectedContext.moveSharedPreferencesFrom(context, tag)) {
                    Logger.logTagged("BobbleApp", "Failed to migrate shared preferences");
                }
            } else {
                protectedContext = context;
            }
            return protectedContext.getSharedPreferences(tag, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context.getSharedPreferences(tag, mode);
    }

    /**
     * Queued by configureBobbleSdk through runWhenReady; once it runs, actions queued with
     * forceWait can run.
     */
    private void markUserUnlocked() {
        userUnlocked = true;
    }

    /**
     * Forwards a music event to KeyboardEventLogger; the referrer argument is dropped and an empty
     * string is logged in its place.
     */
    private static void logFirebaseEvent(String category, String action, String referrer, String label, int dataValue, String jsonExtra) {
        KeyboardEventLogger.getInstance().logEvent(category, action, "", label, dataValue, jsonExtra);
    }

    /**
     * Forwards background events the same way, with the referrer replaced by an empty string.
     */
    private static void logAnalyticsEvent(String category, String action, String referrer, String label, int dataValue, String jsonExtra) {
        KeyboardEventLogger.getInstance().logEvent(category, action, "", label, dataValue, jsonExtra);
    }

    /**
     * Forwards autofill events the same way, with the referrer replaced by an empty string.
     */
    private static void logTrackingEvent(String category, String action, String referrer, String label, int dataValue, String jsonExtra) {
        KeyboardEventLogger.getInstance().logEvent(category, action, "", label, dataValue, jsonExtra);
    }


    /**
     * Runs on a computation thread; the report either runs at once or waits in the unlock queue.
     */
    private void scheduleExitReport() {
        runWhenReady(this::reportLastExitReason);
    }

    /**
     * The config uses LOAD_STRATEGY_MANUAL, so the emoji font metadata is not loaded until this
     * call. initEmojiCompat queues it to run only after unlock.
     */
    private static void warmUpEmojiCompat() {
        EmojiCompat.get().load();
    }

    private static void markUiReady() {
        uiReady = true;
    }

    /**
     * Prints every error that Rx delivers here and swallows it, so failures in fire-and-forget
     * Completables never crash the process.
     */
    private void installRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    /**
     * uiReady becomes true only once storage is unlocked, either at once or when the broadcast
     * arrives.
     */
    private void setFlagWhenUnlocked() {
        runWhenReady(BobbleApp::markUiReady);
    }

    /**
     * An inner class, so it works on the outer app's receiver registration, unlockReceiver field
     * and appComponent. One broadcast releases every queued action.
     */
    public class UserUnlockReceiver extends BroadcastReceiver {
        /**
         * Runnables run in the order they were queued; duplicates are kept and each copy runs.
         */
        private final List<Runnable> pendingActions = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter used at registration matches only this action.
            if (intent.getAction().equals(Intent.ACTION_USER_UNLOCKED)) {
                // Run all pending actions
                for (Runnable action : pendingActions) {
                    // Runs on the thread that delivers the broadcast, normally the main thread, so
                    // long actions here delay it.
                    action.run();
                }
                pendingActions.clear();
                // Unregister receiver
                unregisterReceiver(this);
                // Clearing the field lets the next runWhenUnlocked call that must wait register a
                // new receiver.
                unlockReceiver = null;
                if (appComponent != null) {
                    // Tells the boot event bus that boot is complete, after all queued actions
                    // have run.
                    appComponent.completeBoot();
                }
            }
        }

        private void enqueue(Runnable action) {
            pendingActions.add(action);
        }
    }

    /**
     * Before Android N there is no direct-boot lock, so the action runs at once. After that it
     * runs at once only when storage is unlocked and, if forceWait is set, userUnlocked is also
     * true; otherwise it waits for the unlock broadcast. At a locked boot, configureBobbleSdk
     * queues markUserUnlocked before onCreate queues ContentEventLogger.start, so on unlock the
     * flag is set first.
     */
    public void runWhenUnlocked(Runnable action, boolean forceWait) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            action.run();
            return;
        }

        if (Utils.isUserUnlocked(this) && (!forceWait || userUnlocked)) {
            action.run();
        } else {
            // All actions that have to wait share one receiver; it is registered only for the
            // first of them.
            if (unlockReceiver == null) {
                unlockReceiver = new UserUnlockReceiver();
                IntentFilter filter = new IntentFilter(Intent.ACTION_USER_UNLOCKED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Android 8 and above the receiver is registered as not exported.
                    registerReceiver(unlockReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(unlockReceiver, filter);
                }
            }

            unlockReceiver.enqueue(action);
        }
    }

    /**
     * Asks for only the most recent exit record of this package, with pid 0 matching any process.
     * For reason R, timestamp T and description D, the Crashlytics key becomes "R - T - Details-
     * D", and the same three values go into an analytics event. Any exception is recorded to
     * Crashlytics rather than thrown.
     */
    private void reportLastExitReason() {
        try {
            ActivityManager am = (ActivityManager)
                    getSystemService(Context.ACTIVITY_SERVICE);
            List<ApplicationExitInfo> list =
                    am.getHistoricalProcessExitReasons(getPackageName(), 0, 1);

            // With no exit record on file, neither the key nor the event is written.
            if (!list.isEmpty()) {
                FirebaseCrashlytics.getInstance()
                        .setCustomKey(
                                "last_app_exit_reason",
                                list.get(0).getReason() + " - " + list.get(0).getTimestamp() + " - Details-  " + list.get(0).getDescription()
                        );
            }

            if (!list.isEmpty()) {
                Bundle params = new Bundle();

                params.putInt("reason", list.get(0).getReason());
                params.putString("description", list.get(0).getDescription());
                params.putLong("time_stamp", list.get(0).getTimestamp());

                AnalyticsTracker.logEvent(
                        "last_app_exit_reason",
                        params
                );
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * EmojiAsyncTask is initialised first and initialised again in onInitialized once the compat
     * font is ready. The font comes from the Google Play services font provider and is checked
     * against the certificates in the resource array.
     */
    private void initEmojiCompat() {
        EmojiAsyncTask.initialise();
        final FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);

        EmojiCompat.Config config = new FontRequestEmojiCompatConfig(this, fontRequest);
        // With replaceAll, EmojiCompat renders every emoji with its own font, not only those the
        // system font lacks.
        config.setReplaceAll(true);
        config.setMetadataLoadStrategy(EmojiCompat.LOAD_STRATEGY_MANUAL);
        config.registerInitCallback(new EmojiCompat.InitCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                Logger.logError("EmojiCompat", "Failed", throwable);
            }

            @Override
            public void onInitialized() {
                Logger.logTagged("EmojiCompat", "Success");
                BobbleApp.emojiCompatReady = true;
                EmojiAsyncTask.reInitialise();
            }
        });

        EmojiCompat.init(config);
        // The manual metadata load starts only after unlock.
        runWhenReady(BobbleApp::warmUpEmojiCompat);
    }


    /**
     * Each logger starts only when its own kill-switch pref allows it; onTerminate stops
     * EventLogger.
     */
    private void startSyncServices() {
        if (KillSwitchPrefs.getInstance().isEventLoggingEnabled()) {
            EventLogger.getInstance(this).startLogger();
        }
        if (KillSwitchPrefs.getInstance().isSessionEventLoggingEnabled()) {
            SessionLogger.getInstance(this).start();
        }
        if (KillSwitchPrefs.getInstance().isKeyboardSessionEventEnabled()) {
            KbSessionLogger.getInstance(this).startWorker();
        }
    }

    /**
     * Connections to the four listed hosts succeed only if their certificate chain contains one of
     * that host pair's listed public-key pins. Other hosts are not pinned. Each pin string is the
     * prefix from AppConstants followed by its base64 hash.
     */
    private void initHttpClient() {

        String prefix = AppConstants.certificatePinPrefix;
        String pin1 = prefix + "Cd+3O5S5D/ShNtx5VtuIf1Rd79J50KZ9uRCO5F8N93A=";
        String pin2 = prefix + "ZKir4xLy+QpJs4FJp+1L6ByN+nFmxuFtL1qzL4wHjSY=";
        String pin3 = prefix + "btuf777tjWOIWA9VvJLSaO0/K/yjJs6bl8ktJK8ptZc=";
        String pin4 = prefix + "Nf9wH1/nwmvCryDvKzH9FeD0Ed7sCTPu0zegZTFklnU=";
        String pin5 = prefix + "FNDnRTRA8vRxNTXfIrqOgWCAWfESA0avWX/t7XQpFdc=";
        String pin6 = prefix + "y6Ww9oQvXBxbtleJjOHC/MYi0wPocR7LRr8bDsRRN3I=";
        String comCertPin1 = prefix + "9JUVfOeHWsayVtBjG9YxAbjIwwdx4NCKD5AsDY7oUAQ=";
        String comCertPin2 = prefix + "l3Rgzvc7nvfcSSwoBijFHvq0d8FTEXps1Y1S7uvoxpc=";
        String comCertPin3 = prefix + "8DDNp6zlDqLZaxmOtZNKk51GJOV7ju1DHtuEtXIR7QU=";
        String comCertPin4 = prefix + "mjah83EZfI4eIvlZjqd8iL+RzqcnAFLPgLsOeMeGnuo=";
        String comCertPin5 = prefix + "zj5xvaofLUh4VKA1RXS/rSK++JnMGLZJYin6BAwqXCk=";
        String comCertPin6 = prefix + "xJ6lnxGBbMJFZD7ZhOtmI7Z9+5cPzqPypdcagnBRgR0=";
        String comCertPin7 = prefix + "NXQ3BZ+nTog+u3+uKDx+sTGIFxnnietpF/7zTqznaCQ=";

        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add("api.typing.example", comCertPin1, comCertPin2, comCertPin3, comCertPin4, comCertPin5, comCertPin6, comCertPin7)
                .add("log-api.typing.example", comCertPin1, comCertPin2, comCertPin3, comCertPin4, comCertPin5, comCertPin6, comCertPin7)
                .add("log-api.typing-legacy.example", pin1, pin2, pin3, pin4, pin5, pin6)
                .add("api.typing-legacy.example", pin1, pin2, pin3, pin4, pin5, pin6)
                .build();
        // The cache folder is under getAppContext's cache dir, which is device-protected storage
        // where supported, so the cache can also be used before unlock.
        File cacheFolder = new File(getAppContext().getCacheDir(), "http-cache");
        // 25 * 1024 * 1024 = 26,214,400 bytes, a 25 MiB disk cache.
        Cache cache = new Cache(cacheFolder, 25 * 1024 * 1024);
        Interceptor httpInterceptor = this::addCommonHeaders;
        // The backoff interceptor is a network interceptor, so it sees each actual network call
        // rather than the single call the caller made.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .cache(cache)
                .addNetworkInterceptor(ExponentialBackoffInterceptor.getInstance());

        // Redirects are not followed: a 3xx response, on HTTPS too, is returned to the caller as
        // it is.
        clientBuilder.certificatePinner(certificatePinner)
                .followRedirects(false)
                .followSslRedirects(false);

        clientBuilder.addInterceptor(new CDNUrlParamsAdderInterceptor(this, BobbleCoreSDK.INSTANCE.getApplicationScope()));
        clientBuilder.addInterceptor(new BrotliInterceptor(BobbleCoreSDK.INSTANCE.getApplicationScope())).build();
        // Both clients come from the same builder state, so they share the pinning, cache,
        // redirect policy and CDN and Brotli interceptors. newBuilder also makes httpClient share
        // this client's connection pool and threads.
        trackerHttpClient = clientBuilder.build();
        // Only this client adds the instanceId, appId and deviceManufacturer query parameters;
        // trackers use the one without them.
        httpClient = trackerHttpClient.newBuilder()
                .addInterceptor(httpInterceptor)
                .build();
        // passes the shared client on
        com.androidnetworking.AndroidNetworking.initialize(getApplicationContext(), httpClient);
    }

    /**
     * SwipeLogger starts when the pref checked by isAppNextApiCallEnabled is on, and
     * ProximityInfoLogger when isFirebaseEventLoggingEnabled is on; onTerminate stops both.
     */
    private void startOfflineSync() {
        if (KillSwitchPrefs.getInstance().isAppNextApiCallEnabled()) {
            SwipeLogger.getInstance(this).start();
        }
        if (KillSwitchPrefs.getInstance().isFirebaseEventLoggingEnabled()) {
            ProximityInfoLogger.getInstance(this).startLogger();
        }
    }

    /**
     * Called only on an upgrade, from onCreate. It moves the mint_keyboard database into
     * device-protected storage so it can be opened before unlock. Failures are printed and startup
     * goes on.
     */
    private void migrateDatabase() {
        try {
            if (Utils.isBuildCompatSupported()) {
                BobbleApp bobbleApp = BobbleApp.getInstance();
                Context protectedContext = ContextCompat.createDeviceProtectedStorageContext(
                        BobbleApp.getInstance());

                if (bobbleApp != null && protectedContext != null)
                    protectedContext.moveDatabaseFrom(bobbleApp, "mint_keyboard");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates <files>/mintkeyboard and records it as both the private and the sharing directory,
     * then puts a .nomedia file in it so media scanners skip it. It then creates a mintkeyboard
     * folder under the public Pictures directory and records that path too. The mkdirs results are
     * not checked, and any exception is printed.
     */
    private void createStorageDirectories() {
        try {
            String internalStorageDir = this.getFilesDir().getAbsolutePath();

            File appPrivateDir = new File(internalStorageDir + File.separator + "mintkeyboard");
            appPrivateDir.mkdirs();
            AppPrefs.getInstance().setAppPrivateDirectory(appPrivateDir.getAbsolutePath());
            AppPrefs.getInstance().setAppSharingDirectory(appPrivateDir.getAbsolutePath());

            // createNewFile returns false and does nothing when the file already exists, so this
            // is harmless on every launch.
            File noMediaFile = new File(internalStorageDir + File.separator + "mintkeyboard" + File.separator + ".nomedia");
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                Utils.logSilently("BobbleApp", e);
            }

            File appPublicDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "mintkeyboard");
            appPublicDir.mkdirs();
            AppPrefs.getInstance().setAppPublicDirectory(appPublicDir.getAbsolutePath());
            AppPrefs.getInstance().applyChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The catch here covers only scheduling the work; exceptions thrown inside initBlackBox are
     * caught there.
     */
    public void initBlackBoxAsync() {
        try {
            Completable.fromAction(this::initBlackBox)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three cases depend on the stored version. For an upgrade, such as stored 120 and installed
     * 125, it resets the fields below and saves 125. For a first run, stored 0, it only saves the
     * version. With the version unchanged it does neither. The install time is recorded in every
     * case.
     */
    private void handleAppUpdate() {
        if (AppPrefs.getInstance().getAppVersion() != 0 && AppUtils.getVersionCode(this) > AppPrefs.getInstance().getAppVersion()) {
            AnonymousIdManager.touchAnonymousId();
            // Acceptance carries over if AcdPrefs has it. Otherwise, a copy that is not prebundled
            // counts as accepted when this keyboard is enabled as an input method.
            if (AcdPrefs.getInstance().isPrivacyPolicyAccepted()) {
                UserPrefs.getInstance().setPrivacyPolicyAccepted(true);
            } else if (!AppPrefs.getInstance().isAppPrebundled()) {
                if (InputMethodUtils.isMintKeyboardEnabled(getApplicationContext())) {
                    UserPrefs.getInstance().setPrivacyPolicyAccepted(true);
                }
            }

            // Clears registration and the stored GCM id so that both start from empty after the
            // upgrade.
            UserPrefs.getInstance().setRegistered(false);
            UserPrefs.getInstance().setGcmSent(false);
            UserPrefs.getInstance().setGcmId("");
            UserPrefs.getInstance().applyChanges();

            AppPrefs.getInstance().setAppUpdated(true);
            AppPrefs.getInstance().applyChanges();

            LanguagePrefs.getInstance().setShouldSanitisePersonalisedDict(true);
            LanguagePrefs.getInstance().applyChanges();

            FontPrefs.getInstance().saveFonts(new ArrayList<>());
            FontPrefs.getInstance().saveUsedCount(0);
            FontPrefs.getInstance().applyEdits();

            EmojiDataStoreHelper.setKeyboardEmojisUsedTopRow(0);
            NotificationPrefs.getInstance().setUserDismissed(false);

            // emoji mode migration old to new
            SharedPreferences aiPrefs = AiPrefsProvider.getAiPrefs(this);
            // Maps the old emoji-row boolean, read with true as its default, to the new mode: true
            // gives "dynamic", false gives "off". Nothing changes when the prefs are unavailable.
            if (aiPrefs != null) {
                if (aiPrefs.getBoolean("pref_emoji_row", true)) {
                    KeyboardSettings2.setStringSetting("emojiNumberMode", "dynamic", false);
                } else {
                    KeyboardSettings2.setStringSetting("emojiNumberMode", "off", false);
                }
            }


            // Saving the new version here means the upgrade branch runs once per version change;
            // the next launch sees equal versions.
            AppUtils.saveVersionCode(this);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("android_version", Build.VERSION.RELEASE);
                jsonObject.put("app_version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                jsonObject.put("manufacturer", Build.MANUFACTURER);
                jsonObject.put("model", Build.MODEL);


                KeyboardEventLogger.getInstance()
                        .logEvent("acquisition", "app_is_updated", "", "", 1, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (AppPrefs.getInstance().getAppVersion() == 0) {
            // First run: only the version is stored, so the next upgrade can be detected.
            AppUtils.saveVersionCode(this);
        }
        AppUtils.recordInstallTime();
    }

    /**
     * AcidLogger starts only when the ACD logging kill switch allows it; onTerminate stops it.
     */
    private void initPhotoStuff() {
        if (KillSwitchPrefs.getInstance().isAcdLoggingEnabled()) {
            AcidLogger.getInstance(this).startLogger();
        }
    }

    /**
     * Errors from BobbleAPI setup are printed and logged silently, and startup goes on.
     */
    private void initBobbleApi() {
        try {
            BobbleAPI bobbleAPI = new BobbleAPI(getApplicationContext());
            bobbleAPI.init();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.logSilently("BobbleApp", e);
        }
    }

    /**
     * Returns null until onCreate assigns the instance, for example during attachBaseContext.
     */
    public static synchronized BobbleApp getInstance() {
        return instance;
    }

    /**
     * Turns off both the app's Logger and the SDK's BLog; the first onCreate log line runs before
     * this.
     */
    private void disableLogging() {
        Logger.disableLogging();
        BLog.disableLogging();
    }

    /**
     * The content activity logger is started only once storage is unlocked, so it takes events
     * from then on.
     */
    public boolean isContentActivityLoggingEnabled() {
        return userUnlocked;
    }

    /**
     * True only after the queued markUserUnlocked has run, which can be later than the system
     * reporting unlocked storage.
     */
    public boolean isUserUnlocked(){
        return userUnlocked;
    }

    /**
     * Ignores userUnlocked and waits only for the system's unlock state.
     */
    public void runWhenReady(Runnable action) {
        runWhenUnlocked(action, false);
    }

    /**
     * Null until initHttpClient has run in onCreate, and replaced by each call to setHttpTimeout.
     */
    public OkHttpClient getHttpClient() {
        return httpClient;
    }


    public boolean isInitialized() {
        return initialized;
    }

    public boolean isReady() {
        return ready;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Returns the same BootEventBus as getAppComponent.
     */
    public BootEventBus getEventBus() {
        return appComponent;
    }

    public BootEventBus getAppComponent() {
        return appComponent;
    }

    /**
     * Null until onCreate builds it; it includes the Fitzpatrick adapter.
     */
    public Gson getGson() {
        return gson;
    }
}
