/*
 * Keeps the SDK's ad configuration in one process-wide instance. It fetches a combined cloud
 * config, splits it into init, DSP placement, report, log-events and retry-interval sections,
 * saves each section as a JSON string in shared preferences, and rebuilds in-memory stores from
 * it. When a fetch gives nothing usable, each section falls back to its last cached JSON. A forced
 * default config replaces the DSP section and blocks network loads unless a refresh is asked for.
 * Callers must call init with a Context before loading. Loads set configLoading and initLoaded,
 * and listeners queued by addCallback are drained when a load finishes.
 */
package com.xiaomi.miglobaladsdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.Const;
import com.xiaomi.miglobaladsdk.config.mediationconfig.ConstantManager;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigCache;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;
import com.xiaomi.miglobaladsdk.report.event.ReportEventBuilder;
import com.xiaomi.utils.ReflectUtils;
import com.xiaomi.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.process.Logger;
import app.process.NetworkConfig;

public class ConfigManager {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ConfigManager instance;
    private Context context;
    /**
     * Built by the first init call and never replaced; every cached JSON string and the
     * loaded-time stamp go through it.
     */
    private SharedPreferencesHelper prefs;
    /**
     * Rebuilt each time the report section parses; until one succeeds it is null, so
     * isPlaceEnabled and isDspAvailable answer false.
     */
    private FilterLists reportConfigStore;
    /**
     * Rebuilt each time the log-events section parses; while null, isLogEventsEnabled answers
     * false.
     */
    private ExactMatchFilter logEventsConfigStore;
    /**
     * Null until an init section parses; isInitConfigLoaded is only a null test on this field.
     */
    private PrefixFilter initConfig;
    /**
     * Holds the listener given to loadInitConfigFromNetwork until a matching result arrives; a
     * second call before then replaces the first listener, which then never runs.
     */
    private volatile Runnable initConfigListener;
    /**
     * Set by setDefaultConfig and read only while forceDefaultConfig is true, when it takes the
     * place of any network or cached DSP section.
     */
    private String defaultConfigJson = null;
    private boolean forceDefaultConfig = false;
    /**
     * Turns true when the first load finishes and is not reset anywhere here; addCallback uses it
     * to answer at once instead of queueing.
     */
    private volatile boolean initLoaded = false;
    /**
     * True from the start of a cache or network load until finishLoading; loadConfigFromLocal and
     * retryLoadConfig skip their work while it is set.
     */
    private volatile boolean configLoading = false;
    /**
     * Guarded by its own monitor in addCallback, notifyCallbacks and removeCallback; holds
     * listeners waiting for a load to finish.
     */
    private List<CallbackEntry> callbacks = new ArrayList();
    /**
     * Keyed by placement id and replaced whole by a parsed DSP section; when parsing yields
     * nothing the old map stays, so the per-place getters keep serving the last good values.
     */
    private Map<String, DspConfigResponse.PlaceConfig> configMap = new HashMap();
    private Map<String, Map<String, AdInfo>> adsByPlace = new HashMap();
    private Map<String, Map<String, PlacementManager.PlacementSettings>> placeSettings = new HashMap();
    /**
     * While true, loadAllConfigs runs only in the main process; disableAutoUpdate lets other
     * processes load too.
     */
    private boolean autoUpdate = true;
    /**
     * Starts from the SettingsConfigResponse defaults and is replaced by a copy whenever the
     * settings section yields a list.
     */
    private List<Integer> retryIntervals = SettingsConfigResponse.RETRY_INTERVALS;

    private volatile int loadState;

    /**
     * Receives the ad list of one placement; the list is null when the loaded config has no entry
     * for that id.
     */
    public interface ConfigListener {
        void onConfigLoaded(String placeId, List<AdInfo> ads);
    }

    /**
     * Pairs a placement id with the listener to answer once loading finishes; entries with the
     * same id are all kept and each one fires.
     */
    static class CallbackEntry {
        String placeId;
        ConfigListener listener;

        CallbackEntry(String id, ConfigListener l) {
            this.placeId = id;
            this.listener = l;
        }
    }

    private ConfigManager() {
    }

    /**
     * The first test, outside the lock, keeps the common path lock-free; the second, inside the
     * lock, stops two racing threads from each building an instance.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * The context is overwritten on every call, but the preferences helper is built only the first
     * time.
     */
    public void init(Context context) {
        this.context = context;
        if (this.prefs == null) {
            this.prefs = new SharedPreferencesHelper(SharedPreferencesHelper.getDefaultName());
        }
    }

    /**
     * Gives false while no init config has loaded.
     */
    public static boolean isLite() {
        PrefixFilter initConfig = getInstance().initConfig;
        return initConfig != null && initConfig.isLite();
    }

    public static boolean isInitConfigLoaded() {
        return getInstance().initConfig != null;
    }

    /**
     * An empty id or a missing report config both give false; otherwise the answer is the report
     * store's white-list test.
     */
    public static boolean isPlaceEnabled(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        FilterLists store = getInstance().reportConfigStore;
        return store != null && store.isInWhiteList(placementId);
    }

    /**
     * A forced default config allows every id, even an empty one, before any other check;
     * otherwise it needs a loaded init config whose prefix test matches, so with force off and
     * initConfig null the result is false.
     */
    public static boolean isInitConfigAllowed(String mediationId) {
        if (instance.forceDefaultConfig) {
            return true;
        }
        if (TextUtils.isEmpty(mediationId)) {
            return false;
        }
        PrefixFilter initStore = getInstance().initConfig;
        return initStore != null && initStore.matchesPrefix(mediationId);
    }

    /**
     * Same guards as isPlaceEnabled, but the answer comes from the report store's black-list test.
     */
    public static boolean isDspAvailable(String dspCode) {
        if (TextUtils.isEmpty(dspCode)) {
            return false;
        }
        FilterLists store = getInstance().reportConfigStore;
        return store != null && store.isInBlackList(dspCode);
    }

    /**
     * The log-events store is asked through containsItem with the whole placement id.
     */
    public static boolean isLogEventsEnabled(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        ExactMatchFilter store = getInstance().logEventsConfigStore;
        return store != null && store.containsItem(placementId);
    }

    public void disableAutoUpdate() {
        this.autoUpdate = false;
    }

    public void enableAutoUpdate() {
        this.autoUpdate = true;
    }

    /**
     * Forcing requires a non-empty JSON, so the forced path in updateDspConfigToLocal never swaps
     * in an empty default; without force a null JSON is accepted and only stored.
     */
    public void setDefaultConfig(String json, boolean isForce) {
        if (isForce && TextUtils.isEmpty(json)) {
            throw new IllegalArgumentException("force is true, default config cannot be null or empty");
        }
        this.defaultConfigJson = json;
        this.forceDefaultConfig = isForce;
    }

    /**
     * No load runs until init has supplied a context. The cache is read first when the default is
     * forced, or when a network DSP config was saved before and no load has finished in this
     * process yet. Example: first run, no saved stamp, no force → the cache is skipped and only
     * the network is asked.
     */
    public void loadAllConfigs(boolean isRefresh) {
        Context context = this.context;
        if (context == null) {
            return;
        }
        // With auto update on, only the main process loads; after disableAutoUpdate any process
        // may.
        if (!ReflectUtils.isMainProcess(context) && this.autoUpdate) {
            Logger.debug("ConfigRequest", "this process is not main process");
            return;
        }
        // A saved load time above 0 means a validated network DSP config was stored earlier, so
        // the cache can answer early while the network request is still pending.
        if (this.forceDefaultConfig || (getConfigLoadedTime() > 0L && !this.initLoaded)) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("ConfigRequest", "DspConfig: use default config = " + forceDefaultConfig);
            }
            loadConfigFromLocal();
        }
        // A refresh goes to the network even when the default is forced; without a refresh,
        // forcing keeps the config local.
        if (isRefresh || canLoadNetworkConfig()) {
            loadFromNetwork(0);
        }
    }

    /**
     * Skipped while any load is running or the default is forced; the count is handed to
     * loadFromNetwork, which passes it to MediationConfigCache before the request.
     */
    public void retryLoadConfig(int retryTimes) {
        if (this.context != null && !this.configLoading && canLoadNetworkConfig()) {
            loadFromNetwork(retryTimes);
        }
    }

    //加载远端init配置
    public void loadInitConfigFromNetwork(Runnable loadedListener) {
        Logger.debug("ConfigRequest", "loadInitConfigFromNetwork");
        // Stored before the request so the callback can read it; after running once it is cleared.
        this.initConfigListener = loadedListener;
        MediationConfigProxySdk.getCloudConfig(this.context, 501201, Const.CONFIG_TYPE_INIT, "overseaSdkAd",
                new MediationConfigProxySdk.OnConfigListener() {
                    @Override
                    public void onConfig(String cacheData, int flag, String message) {
                        // Only flags -200 and -100 apply the result and run the listener; with any
                        // other flag the listener stays stored and does not run.
                        if (flag == -200 || flag == -100) {
                            loadInitConfig(cacheData);
                            Logger.debug("ConfigRequest", "loadInitConfigFromNetwork end");
                            if (initConfigListener != null) {
                                initConfigListener.run();
                                initConfigListener = null;
                            }
                        }
                    }

                    @Override
                    public void onConfig(String data) {
                    }
                });
    }

    //加载远端init配置进行缓存，初始化initConfig控制
    private void loadInitConfig(String rawResponse) {
        // An empty extraction still goes on with null, which makes saveInitConfig reuse the init
        // JSON cached earlier.
        String responseJson = DspInitConfigResponse.getAppFromJson(rawResponse);
        if (TextUtils.isEmpty(responseJson)) {
            Logger.warn("ConfigRequest", "to load from network, getInitConfig failed: empty");
            saveInitConfigAsync(null);
            return;
        }
        saveInitConfigAsync(responseJson);
    }

    private void saveInitConfigAsync(final String cachedDataJson) {
        Logger.infoArgs("ConfigRequest", "async update init config to local: ", cachedDataJson);
        saveInitConfig(cachedDataJson);
    }

    private void saveInitConfig(String cachedDataJson) {
        Logger.debug("ConfigRequest", "updateInitConfigToLocal");
        // Empty input falls back to the stored JSON; fresh input is written before it is parsed,
        // so it is cached even if parsing then fails.
        if (TextUtils.isEmpty(cachedDataJson)) {
            Logger.debug("ConfigRequest", "use last local init config");
            cachedDataJson = getLocalConfig("miadsdk_init_config_cache");
        } else {
            saveLocalValue("miadsdk_init_config_cache", cachedDataJson);
        }
        if (TextUtils.isEmpty(cachedDataJson)) {
            Logger.warn("ConfigRequest", "request server and last init config failed, config is not available");
            return;
        }
        DspInitConfigResponse initConfigResponse = DspInitConfigResponse.fromConfigJson(cachedDataJson);
        // When parsing fails, the previous initConfig stays in place.
        if (initConfigResponse != null) {
            this.initConfig = new PrefixFilter(initConfigResponse.getDspInitList(), initConfigResponse.getMiInitType());
            Logger.info("ConfigRequest", "update init config is success: true");
        } else {
            Logger.info("ConfigRequest", "update init config is success: false");
        }
    }

    private ConfigResponse saveReportConfig(String cachedDataJson) {
        Logger.debug("ConfigRequest", "updateReportConfigToLocal");
        // Empty input falls back to the report JSON cached earlier.
        if (TextUtils.isEmpty(cachedDataJson)) {
            Logger.debug("ConfigRequest", "use last local report config");
            cachedDataJson = getLocalConfig("miadsdk_report_config_cache");
        }
        if (TextUtils.isEmpty(cachedDataJson)) {
            Logger.warn("ConfigRequest", "request server and last report config failed, config is not available");
            return null;
        }
        // Runs for fresh and cached JSON alike, writing a cached value back unchanged.
        saveLocalValue("miadsdk_report_config_cache", cachedDataJson);
        ConfigResponse response = ConfigResponse.create(cachedDataJson);
        if (response != null) {
            Logger.debug("ConfigRequest", "report config response create success: true");
        } else {
            Logger.debug("ConfigRequest", "report config response create success: false");
        }
        return response;
    }

    private void loadReportConfig(String rawResponse) {
        // An empty extraction passes null on, which makes saveReportConfig read the cached report
        // JSON.
        String responseJson = ConfigResponse.parseCt3App(rawResponse);
        if (TextUtils.isEmpty(responseJson)) {
            Logger.warn("ConfigRequest", "to load from network, getReportConfig failed: empty");
            applyReportConfig(null);
            return;
        }
        applyReportConfig(responseJson);
    }

    private LogEventsConfigResponse saveLogEventsConfig(String cachedDataJson) {
        Logger.debug("ConfigRequest", "updateLogEventsConfigToLocal");
        // Empty input falls back to the log-events JSON cached earlier.
        if (TextUtils.isEmpty(cachedDataJson)) {
            Logger.debug("ConfigRequest", "use last local logEvents config");
            cachedDataJson = getLocalConfig("miadsdk_log_events_config_cache");
        }
        if (TextUtils.isEmpty(cachedDataJson)) {
            Logger.warn("ConfigRequest", "request server and last logEvents config failed, config is not available");
            return null;
        }
        saveLocalValue("miadsdk_log_events_config_cache", cachedDataJson);
        LogEventsConfigResponse response = LogEventsConfigResponse.createFromJson(cachedDataJson);
        if (response != null) {
            Logger.debug("ConfigRequest", "logEvents config response create success: true");
        } else {
            Logger.debug("ConfigRequest", "logEvents config response create success: false");
        }
        return response;
    }

    private void loadLogEventsConfig(String rawData) {
        // An empty extraction passes null on, so the cached log-events JSON is used instead.
        String responseJson = LogEventsConfigResponse.parseUploadConfig(rawData);
        if (TextUtils.isEmpty(responseJson)) {
            Logger.warn("ConfigRequest", "to load from network, getLogEventsConfig failed: empty");
            applyLogEventsConfig(null);
            return;
        }
        applyLogEventsConfig(responseJson);
    }

    private void applyLogEventsConfig(String cachedDataJson) {
        LogEventsConfigResponse response = saveLogEventsConfig(cachedDataJson);
        // A null response keeps the previous log-events store rather than clearing it.
        if (response != null) {
            this.logEventsConfigStore = new ExactMatchFilter(response.getLogEvents());
        }
    }

    private void loadConfigFromLocal() {
        Logger.debug("ConfigRequest", "DspConfig: to load from local");
        // The guard lets only one load run at a time; the flag is cleared by finishLoading inside
        // updateConfigToLocalAsync.
        if (this.configLoading) {
            Logger.debug("ConfigRequest", "DspConfig: loading from local");
            return;
        }
        this.configLoading = true;
        // The DSP, report and log-events caches are read on the local executor, so queued
        // listeners are called on that thread. The DSP step comes first, and its finishLoading
        // notifies listeners before the report and log-events stores are rebuilt.
        NetworkConfig.localExecutor.execute(new Runnable() {
            @Override
            public void run() {
                updateConfigToLocalAsync(null, false, null);
                applyReportConfig(null);
                applyLogEventsConfig(null);
            }
        });
        // The init config is rebuilt from cache on the calling thread, without waiting for the
        // executor task.
        saveInitConfig(null);
    }

    private void applyReportConfig(String cachedDataJson) {
        Logger.debug("ConfigRequest", "async update report config to local: " + cachedDataJson);
        ConfigResponse response = saveReportConfig(cachedDataJson);
        Logger.debug("ConfigRequest", "update report config is success: " + (response != null));
        // A null response keeps the previous report store.
        if (response != null) {
            this.reportConfigStore = new FilterLists(response.getLogKeys(), response.getDspList());
        }
    }

    private boolean canLoadNetworkConfig() {
        // Only a forced default blocks network loads here.
        if (this.forceDefaultConfig) {
            Logger.info("ConfigRequest", "mForceDefaultConfig is true. Just can use defualt-config.txt");
        }
        return !this.forceDefaultConfig;
    }

    private void saveConfigLoadedTime(long timeStamp) {
        // Read back by loadAllConfigs; only loadDspConfig sets it, after a network DSP section
        // passes validation.
        this.prefs.putLong("miadksdk_config_loaded_time", timeStamp);
    }

    /**
     * Takes error_msg, error_code and retry_times from the JSON info string; the first two are
     * added only when non-empty. If info is not valid JSON, the exception is caught and the event
     * is still sent with no params. Example: info {"error_code":"5","retry_times":"2"} with
     * isUpdate 1 → error_code=5, retry_times=2, config_update=1.
     */
    private void reportConfigResult(String eventName, String eventInfo, int isUpdate) {
        Map<String, String> params = new HashMap();
        try {
            JSONObject jsonObject = new JSONObject(eventInfo);
            String errorMsg = jsonObject.optString("error_msg");
            if (!TextUtils.isEmpty(errorMsg)) {
                params.put("error_msg", errorMsg);
            }
            String errorCode = jsonObject.optString("error_code");
            if (!TextUtils.isEmpty(errorCode)) {
                params.put("error_code", errorCode);
            }
            params.put("retry_times", jsonObject.optString("retry_times"));
            params.put("config_update", String.valueOf(isUpdate));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(eventName, params);
    }

    /**
     * Synchronized on the manager so reads and writes of cached JSON from the caller thread and
     * the executors do not interleave.
     */
    private synchronized String getLocalConfig(String key) {
        return this.prefs.getString(key, "");
    }

    private synchronized void saveLocalValue(String key, String value) {
        this.prefs.putString(key, value);
    }

    private long getConfigLoadedTime() {
        return this.prefs.getLong("miadksdk_config_loaded_time", 0L);
    }

    /**
     * configMap is replaced only by a non-null place map; otherwise the last map stays. Only
     * places whose carousel flag is true are pushed to PlacementManager, so a place now false is
     * not reset there. finishLoading sits inside the try, so an exception thrown before it is
     * logged and finishLoading is skipped.
     */
    private void updateConfigToLocalAsync(final String cachedDataJson, final boolean isNetConfig, final String fileContents) {
        try {
            DspConfigResponse reponse = updateDspConfigToLocal(cachedDataJson, isNetConfig, fileContents);
            Logger.debug("ConfigRequest", "update config is success: " + (reponse != null));
            if (reponse != null && reponse.getPlaceConfigs() != null) {
                this.configMap = reponse.getPlaceConfigs();
            }
            if (this.configMap != null && !this.configMap.isEmpty()) {
                for (Map.Entry<String, DspConfigResponse.PlaceConfig> entry : this.configMap.entrySet()) {
                    DspConfigResponse.PlaceConfig item = entry.getValue();
                    if (item.carousel) {
                        PlacementManager.getInstance().setCarousel(item.placeId, item.carousel);
                    }
                }
            }
            finishLoading();
        } catch (Exception e) {
            Logger.error("ConfigRequest", "updateToLocalAsync exception", e);
        }
    }

    /**
     * initLoaded is set before callbacks are drained; addCallback checks the flag again under the
     * callbacks lock, so each listener is either queued in time to be drained or answered
     * directly.
     */
    private void finishLoading() {
        this.configLoading = false;
        this.initLoaded = true;
        notifyCallbacks();
    }

    /**
     * configResult records the source of the DSP JSON: 0 for fresh network JSON, 1 for the cached
     * JSON, 2 for the forced default. Example: forced default with network JSON and
     * isNetworkActive true → the JSON is replaced by the default and GET_CONFIG_SUCCESS goes out
     * with config_update 2. Empty network JSON with no force → the cache is read and config_update
     * is 1.
     */
    private DspConfigResponse updateDspConfigToLocal(String rawConfigJson, boolean isNetworkActive, String info) {
        Logger.debug("ConfigRequest", "updateToLocal");
        int configResult = 0;
        if (this.forceDefaultConfig) {
            Logger.debug("ConfigRequest", "DspConfigResult: use default config");
            configResult = 2;
            rawConfigJson = this.defaultConfigJson;
        } else if (TextUtils.isEmpty(rawConfigJson)) {
            Logger.debug("ConfigRequest", "DspConfigResult: use last local config");
            configResult = 1;
            rawConfigJson = getLocalConfig("miadsdk_config_cache");
        } else {
            Logger.debug("ConfigRequest", "DspConfigResult: save config to sp: ");
            // Only fresh JSON is cached; the forced default is never written to preferences.
            saveLocalValue("miadsdk_config_cache", rawConfigJson);
        }
        // The success event depends only on the caller's flag, not on whether parsing below
        // succeeds.
        if (isNetworkActive) {
            reportConfigResult("GET_CONFIG_SUCCESS", info, configResult);
        }
        if (TextUtils.isEmpty(rawConfigJson)) {
            Logger.warn("ConfigRequest", "DspConfigResult: request server and default config failed, config is not available");
            return null;
        }
        DspConfigResponse response = DspConfigResponse.fromJson(rawConfigJson);
        Logger.debugArgs("ConfigRequest", "DspConfigResult: ",
                "config response create success: " + (response != null));
        return response;
    }

    private void loadDspConfig(String rawResponse, boolean isNetworkActive, String info) {
        // Only non-empty JSON that passes isValid updates the loaded-time stamp and reaches the
        // cache; empty and invalid data both fall back to the stored DSP JSON. Every branch goes
        // on to updateConfigToLocalAsync, the step that finishes the load.
        String dspConfigJson = DspConfigResponse.extractConfig(rawResponse);
        if (TextUtils.isEmpty(dspConfigJson)) {
            Logger.warn("ConfigRequest", "to load from network, getDspConfig failed: empty");
            updateConfigToLocalAsync(null, isNetworkActive, info);
        } else if (DspConfigResponse.isValid(dspConfigJson)) {
            saveConfigLoadedTime(System.currentTimeMillis());
            updateConfigToLocalAsync(dspConfigJson, isNetworkActive, info);
        } else {
            Logger.warn("ConfigRequest", "to load from network, getDspConfig failed: invalid");
            updateConfigToLocalAsync(null, isNetworkActive, info);
        }
    }

    private void loadSettingsConfig(String rawResponse) {
        // A null list keeps the current intervals; a non-null one is copied and pushed to
        // ConstantManager.
        List<Integer> retries = new SettingsConfigResponse(rawResponse).getRetryIntervals();
        if (retries != null) {
            this.retryIntervals = new ArrayList(retries);
            ConstantManager.getInstace().setRetryIntervalTime(this.retryIntervals);
        }
    }

    /**
     * Each loader extracts its own section from the same raw response. The order matters: the DSP
     * step finishes loading and notifies listeners after the init config is set, while the report,
     * log-events and retry settings are updated only after that.
     */
    private void parseAllConfigs(String rawResponse, boolean isNetworkActive, String info) {
        loadInitConfig(rawResponse);
        loadDspConfig(rawResponse, isNetworkActive, info);
        loadReportConfig(rawResponse);
        loadLogEventsConfig(rawResponse);
        loadSettingsConfig(rawResponse);
    }

    /**
     * Before the first finished load, the listener is queued and a cache load is started, or
     * skipped if a load is already running. The listener is called once: on this thread if loading
     * is already done, otherwise on the thread that finishes the load.
     */
    public void addCallback(String placeId, ConfigListener listener) {
        if (this.initLoaded) {
            notifyConfigListener(placeId, listener);
            return;
        }
        // Started before queueing so a cached config can answer the listener without waiting for
        // the network.
        loadConfigFromLocal();
        Logger.infoArgs("ConfigRequest", "add callback ", placeId);
        synchronized (this.callbacks) {
            // Checked again under the lock because finishLoading may have set the flag since the
            // first check; in that case the code falls through to a direct call.
            if (!this.initLoaded) {
                this.callbacks.add(new CallbackEntry(placeId, listener));
                return;
            }
        }
        notifyConfigListener(placeId, listener);
    }

    private void notifyConfigListener(String placeId, ConfigListener listener) {
        // A null listener is ignored; an unknown place produces a null ad list.
        if (listener != null) {
            List<AdInfo> bids = null;
            DspConfigResponse.PlaceConfig position = this.configMap.get(placeId);
            if (Logger.isDebugEnabled()) {
                Logger.info("ConfigRequest", "getBeansSync => mConfigMap=" + this.configMap);
                Logger.info("ConfigRequest", "getBeansSync => adPos= " + position);
            }
            if (position != null) {
                bids = position.adInfos;
            }
            listener.onConfigLoaded(placeId, bids);
        }
    }

    private void notifyCallbacks() {
        List<CallbackEntry> pending;
        synchronized (this.callbacks) {
            // Listeners run from this copy after the lock is released, so their code runs without
            // holding the callbacks lock.
            pending = new ArrayList(this.callbacks);
            // Cleared before notifying, so each queued listener fires at most once.
            this.callbacks.clear();
        }
        for (CallbackEntry item : pending) {
            // Null entries and entries with null listeners are skipped.
            if (!(item == null || item.listener == null)) {
                notifyConfigListener(item.placeId, item.listener);
            }
        }
    }

    public List<AdInfo> getAdList(String placeId) {
        // Gives null for an unknown placement.
        DspConfigResponse.PlaceConfig placeConfig = this.configMap.get(placeId);
        return placeConfig != null ? placeConfig.adInfos : null;
    }

    public Map<String, Map<String, AdInfo>> getAdsByPlace() {
        // Returns the field itself, so every caller shares the same map.
        return this.adsByPlace;
    }

    public String getExtraInfo(String mPlacementId) {
        Logger.debug("ConfigRequest", "getExtraInfo: " + mPlacementId);
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(mPlacementId);
            if (posConfig != null) {
                return posConfig.extraInfo;
            }
        }
        return null;
    }

    public String getDcid(String mPlacementId) {
        Logger.debugArgs("ConfigRequest", "getDcid->placeId: ", mPlacementId);
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(mPlacementId);
            if (posConfig != null) {
                return posConfig.dcid;
            }
        }
        return null;
    }

    /**
     * Returns 1 as soon as any ad entry has bidType 1, otherwise 0; a missing place or an empty
     * list gives 0. Example: bidTypes 0, 0, 1 → 1, found at the third entry.
     */
    public int hasBid(String mPlacementId) {
        Logger.debugArgs("ConfigRequest", "hasBid->placeId: ", mPlacementId);
        if (this.configMap == null) {
            return 0;
        }
        DspConfigResponse.PlaceConfig posConfig = this.configMap.get(mPlacementId);
        if (posConfig == null) {
            return 0;
        }
        int i;
        if (posConfig.getAdInfoList() == null || posConfig.getAdInfoList().isEmpty()) {
            return 0;
        }
        for (i = 0; i < posConfig.getAdInfoList().size(); i++) {
            AdInfo bid = (AdInfo) posConfig.getAdInfoList().get(i);
            if (1 == bid.bidType) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Gives 0 for an unknown placement, like the other numeric per-place getters that follow.
     */
    public int getRefreshCount(String mPlacementId) {
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(mPlacementId);
            if (posConfig != null) {
                return posConfig.refreshCount;
            }
        }
        return 0;
    }

    public int getFillCount(String mPlacementId) {
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(mPlacementId);
            if (posConfig != null) {
                return posConfig.fillCount;
            }
        }
        return 0;
    }

    public int getDataPeriod(String placeId) {
        Logger.debugArgs("ConfigRequest", "getDataPeriod->placeId: ", placeId);
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(placeId);
            if (posConfig != null) {
                return posConfig.dataPeriod;
            }
        }
        return 0;
    }

    public int getReqSize(String placeId) {
        Logger.debugArgs("ConfigRequest", "getReqSize->placeId: ", placeId);
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(placeId);
            if (posConfig != null) {
                return posConfig.reqSize;
            }
        }
        return 0;
    }

    public int getImpSize(String placeId) {
        Logger.debugArgs("ConfigRequest", "getImpSize->placeId: ", placeId);
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(placeId);
            if (posConfig != null) {
                return posConfig.impSize;
            }
        }
        return 0;
    }

    public int getSlideInterval(String placeId) {
        Logger.debugArgs("ConfigRequest", "getSlideInterval->placeId: ", placeId);
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(placeId);
            if (posConfig != null) {
                return posConfig.slideInterval;
            }
        }
        return 0;
    }

    public int getPlaceOption(String placeId) {
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(placeId);
            if (posConfig != null) {
                return posConfig.placeOption;
            }
        }
        return 0;
    }

    public String getBucketId(String placeId) {
        Logger.debugArgs("ConfigRequest", "getBucketId->placeId: ", placeId);
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(placeId);
            if (posConfig != null) {
                return posConfig.bucketId;
            }
        }
        return null;
    }

    /**
     * The null-safe lookup fits in one expression; an unknown place gives null.
     */
    public String getReportPlacement(String placeId) {
        DspConfigResponse.PlaceConfig posConfig = this.configMap != null ? this.configMap.get(placeId) : null;
        return posConfig != null ? posConfig.reportPlacement : null;
    }

    public String getPlacementType(String placeId) {
        DspConfigResponse.PlaceConfig posConfig = this.configMap != null ? this.configMap.get(placeId) : null;
        return posConfig != null ? posConfig.placementType : null;
    }

    /**
     * An unknown place gives style 0.
     */
    public int getStyleId(String placeId) {
        DspConfigResponse.PlaceConfig posConfig = this.configMap != null ? this.configMap.get(placeId) : null;
        return posConfig != null ? posConfig.styleId : 0;
    }

    /**
     * 1 favours loading speed over DSP order; 0 (also for an unknown place) keeps the order.
     */
    public int getLoadStrategy(String placeId) {
        DspConfigResponse.PlaceConfig posConfig = this.configMap != null ? this.configMap.get(placeId) : null;
        return posConfig != null ? posConfig.loadStrategy : 0;
    }

    public int getAdaptMode(String placeId) {
        DspConfigResponse.PlaceConfig posConfig = this.configMap != null ? this.configMap.get(placeId) : null;
        return posConfig != null ? posConfig.adaptMode : 0;
    }

    /**
     * The state of the latest ad load; 0 when a load starts.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public String getDropDspInfo(String placeId) {
        Logger.debugArgs("ConfigRequest", "getDropDspInfo->placeId: ", placeId);
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(placeId);
            if (posConfig != null) {
                return posConfig.dropDspInfo;
            }
        }
        return null;
    }

    public boolean isSmartDrop(String placeId) {
        Logger.debugArgs("ConfigRequest", "isSmartDrop->placeId: ", placeId);
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(placeId);
            if (posConfig != null) {
                return posConfig.smartDrop;
            }
        }
        return false;
    }

    /**
     * True only when the flag is exactly 1; a value of 0 or 2 gives false, as does an unknown
     * place.
     */
    public boolean isAdImpressionRemoved(String placeId) {
        boolean adImpressionRemove = false;
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(placeId);
            if (posConfig != null) {
                Logger.debugArgs("ConfigRequest", "adImpressionRemove->placeId: ", placeId, "  " + posConfig.adImpressionRemove);
                if (posConfig.adImpressionRemove == 1) {
                    adImpressionRemove = true;
                }
                return adImpressionRemove;
            }
        }
        return false;
    }

    /**
     * Reads the same per-place flag that updateConfigToLocalAsync pushes to PlacementManager.
     */
    public boolean isCarousel(String placeId) {
        Logger.debugArgs("ConfigRequest", "isCarousel->placeId: ", placeId);
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(placeId);
            if (posConfig != null) {
                Logger.debugArgs("ConfigRequest", "isCarousel->placeId: ", placeId, "  " + posConfig.carousel);
                return posConfig.carousel;
            }
        }
        return false;
    }

    /**
     * Unlike the other flags, an unknown placement gives true here.
     */
    public boolean isStopBid(String placeId) {
        Logger.debug("ConfigRequest", "isStopBid->placeId: " + placeId);
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(placeId);
            if (posConfig != null) {
                return posConfig.stopBid;
            }
        }
        return true;
    }

    /**
     * The config stores a closed flag, so the result is its negation; an unknown place counts as
     * not open.
     */
    public boolean isAdPositionOpen(String placeId) {
        Logger.debug("ConfigRequest", "isAdPositionOpen: " + placeId);
        if (this.configMap != null) {
            DspConfigResponse.PlaceConfig posConfig = this.configMap.get(placeId);
            if (posConfig != null) {
                return !posConfig.closed;
            }
        }
        return false;
    }

    /**
     * Removes every queued entry for the id, duplicates included, through the iterator so the list
     * can shrink during the walk; an empty id is ignored. Entries that notifyCallbacks has already
     * drained can no longer be removed.
     */
    public void removeCallback(String placeId) {
        if (!TextUtils.isEmpty(placeId)) {
            try {
                synchronized (this.callbacks) {
                    Iterator<CallbackEntry> it = this.callbacks.iterator();
                    while (it.hasNext()) {
                        CallbackEntry entry = it.next();
                        if (entry != null && placeId.equals(entry.placeId)) {
                            Logger.info("ConfigRequest", "find and remove callback" + placeId);
                            it.remove();
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.error("ConfigRequest", "removeCallback error", ex);
            }
        }
    }

    /**
     * Clears the preferences under that name through a new helper; configMap and the in-memory
     * stores stay as they are.
     */
    public void clearCache() {
        new SharedPreferencesHelper("miadsdk_null").clear();
    }

    /**
     * configLoading is set before the task is queued, so retries and cache loads skip while the
     * request is pending. Only the three-argument callback is handled, and its result goes to
     * onConfigResult on the thread the proxy calls back on.
     */
    private void loadFromNetwork(final int retryTimes) {
        Logger.debug("ConfigRequest", "DspConfig: to load from network");
        this.configLoading = true;
        NetworkConfig.networkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The retry count is recorded before the request is made.
                MediationConfigCache.getInstance(context).setInitRetryTimes(retryTimes);
                MediationConfigProxySdk.getCloudConfig(context, 501201, Const.CONFIG_TYPE_ALL, "overseaSdkAd",
                        new MediationConfigProxySdk.OnConfigListener() {
                            @Override
                            public void onConfig(String rawdata) {
                            }

                            @Override
                            public void onConfig(String cacheData, int flag, String message) {
                                onConfigResult(cacheData, flag, message);
                            }
                        });
            }
        });
    }

    /**
     * A flag of -1 reports GET_CONFIG and parses nothing, so every store keeps its previous value.
     * Loading is still finished, so queued listeners fire.
     */
    private void onConfigResult(String cachedData, int flag, String message) {
        Logger.info("ConfigRequest", message);
        if (flag == -1) {
            reportConfigResult("GET_CONFIG", message, 0);
            finishLoading();
            return;
        }
        boolean isNetworkOk = false;
        // -200 counts as a network result unless the message says the data came from the cache; in
        // that case no success event is sent.
        if (flag == -200) {
            if ("get config from cache".equals(message)) {
                isNetworkOk = false;
            } else {
                isNetworkOk = true;
            }
            Logger.info("ConfigRequest", "DspConfig: to load from network, request all config success: " + cachedData);
        } else {
            // Any other flag, such as -100, reports GET_CONFIG_FAILED but still parses cachedData,
            // and empty sections fall back to their caches.
            reportConfigResult("GET_CONFIG_FAILED", message, 0);
            Logger.info("ConfigRequest", "DspConfig: to load from network, request all config failed: info = " + message);
        }
        parseAllConfigs(cachedData, isNetworkOk, message);
    }

    /**
     * retry_times is added as an extra for any event that has it; config_update is added only to
     * GET_CONFIG_SUCCESS, and a missing value is passed as null.
     */
    private void reportEvent(String eventName, Map<String, String> params) {
        ReportEventBuilder reportEvent = new ReportEventBuilder().setEventName(eventName);
        if (params != null) {
            if (params.containsKey("retry_times")) {
                reportEvent.addExtra("retry_times", params.get("retry_times"));
            }
            if (params.containsKey("error_msg")) {
                reportEvent.setErrorMsg(params.get("error_msg"));
            }
            if (params.containsKey("error_code")) {
                reportEvent.setErrorCode(params.get("error_code"));
            }
            if ("GET_CONFIG_SUCCESS".equals(eventName)) {
                reportEvent.addExtra("config_update", params.get("config_update"));
            }
        }
        AdReportHelper.report(reportEvent.build());
    }
}
