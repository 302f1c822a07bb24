/*
 * Starts ad network adapters once the SDK's init config is available, fetching that config first
 * when needed. The default adapter classes that the config allows are merged into the caller's
 * set. Each class is created by reflection and skipped when the limit-ad-tracking rule applies.
 * Otherwise its network setup is queued on a shared executor while its adapter map is registered
 * with MiAdManager. Only the Columbus configuration receives a config entry; the others get null.
 * The listener fires after the loop, without waiting for the queued work.
 */
package com.xiaomi.miglobaladsdk.loader;

import android.content.Context;

import advertising.AdvertisingIdHelper;
import app.process.Logger;
import app.process.NetworkConfig;
import app.util.GlobalHolder;

import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.SdkInitializationListener;
import com.xiaomi.miglobaladsdk.config.ConfigManager;
import com.xiaomi.utils.DeviceUtils;
import com.xiaomi.utils.ReflectUtils;
import com.xiaomi.utils.ThrowableCaughtRunnable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdapterConfigurationManager {
    private static final String TAG = "AdapterConfigurationManager";

    private AdapterConfigurationManager() {}

    /**
     * Holder idiom: the single instance is built on the first call, and class initialization makes
     * that creation thread-safe.
     */
    public static AdapterConfigurationManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Registers every key to class-name pair that the configuration exposes with MiAdManager, on
     * the caller's thread.
     */
    private static void addAdapters(BaseAdapterConfiguration adapterConfiguration) {
        Map<String, String> adapterMap = adapterConfiguration.getAdapterMap();
        for (Map.Entry<String, String> entry: adapterMap.entrySet()) {
            String value = entry.getValue();
            Logger.debug(TAG, "KEY: ", entry.getKey(), " VALUE: ", value);
            MiAdManager.addAdapterClass(entry.getKey(), value);
        }
    }

    private static void initNetwork(Context context,
                                    Map<String, Map<String, Object>> adapterConfig,
                                    BaseAdapterConfiguration config, String name) {
        Map<String, Object> loaderConfig;
        // An empty map yields null, and a non-empty map without this name also yields null through
        // Map.get. As a result, every adapter except Columbus is initialized with a null config.
        if (!adapterConfig.isEmpty()) {
            loaderConfig = adapterConfig.get(name);
        } else {
            loaderConfig = null;
        }
        config.initializeNetwork(context, loaderConfig);
    }

    private void startNetworkInit(Context context,
                                  Map<String, Map<String, Object>> adapterConfig,
                                  BaseAdapterConfiguration adapterConfiguration,
                                  String name) {
        // Network setup is handed to the shared executor, while the adapter classes below are
        // registered at once. Registration can therefore finish before the network is ready.
        NetworkConfig.executor.execute(new ThrowableCaughtRunnable(TAG, "initializeNetwork()") {
            @Override
            protected void execute() {
                AdapterConfigurationManager.initNetwork(context, adapterConfig, adapterConfiguration, name);
            }
        });
        addAdapters(adapterConfiguration);
    }

    private void initWithAdapters(Context context, Set<String> adapterConfigurationClasses, SdkInitializationListener initializationListener) {
        SdkSetup.initialize(context);
        Set<String> defaultAdapters = DefaultAdapterClasses.getDefaultAdapterClasses();
        // The caller's set is extended in place, so it must be mutable. A null set is replaced by
        // the defaults.
        if (adapterConfigurationClasses != null) {
            adapterConfigurationClasses.addAll(defaultAdapters);
        } else {
            adapterConfigurationClasses = defaultAdapters;
        }

        initializeAdapters(context, adapterConfigurationClasses, buildConfigMap(), initializationListener);
    }

    public void initialize(Context context, Set<String> adapterConfigurationClasses, SdkInitializationListener initializationListener) {
        if (ConfigManager.isInitConfigLoaded()) {
            initWithAdapters(context, adapterConfigurationClasses, initializationListener);
        } else {
            // Only a weak reference is kept across the network load, so the pending callback does
            // not keep the caller's context alive.
            WeakReference<Context> contextRef = new WeakReference<>(context);
            ConfigManager.getInstance().loadInitConfigFromNetwork(() -> initializeWithRef(contextRef, adapterConfigurationClasses, initializationListener));
        }
    }

    private void initializeWithRef(WeakReference<Context> contextRef, Set adapterConfigurationClasses, SdkInitializationListener initializationListener) {
        Context context = contextRef.get();
        // If the context was collected before the config arrived, the global application context
        // is used instead.
        if (context == null) {
            context = GlobalHolder.getContext();
        }

        initWithAdapters(context, adapterConfigurationClasses, initializationListener);
    }

    private Map<String, Map<String, Object>> buildConfigMap() {
        // init config
        Map<String, Map<String, Object>> configMap = new HashMap<>(3);
        // Always returns exactly one entry, keyed by the Columbus configuration class, so the
        // non-empty check in initializeAdapters always passes for this map.
        Map<String, Object> hashMap = new HashMap<>(5);
        hashMap.put(BaseAdapterConfiguration.IS_LITE, ConfigManager.isLite());
        hashMap.put(BaseAdapterConfiguration.MEDIATION_VERSION, "5.1.2.1");
        configMap.put("com.xiaomi.mobileads.columbus.ColumbusAdapterConfiguration", hashMap);
        return configMap;
    }

    private void initializeAdapters(Context context,
                                    Set<String> adapterConfigurationClasses,
                                    Map<String, Map<String, Object>> adapterConfig,
                                    SdkInitializationListener initializationListener) {
        if (adapterConfigurationClasses == null) {
            Logger.warn(TAG, "AdapterConfigurationClasses is null");
            return;
        }

        if (adapterConfig != null && !adapterConfig.isEmpty()) {
            for (String adapterConfigurationClass : adapterConfigurationClasses) {
                Logger.debug(TAG, "adapterConfigurationClass: ", adapterConfigurationClass);
                BaseAdapterConfiguration adapterConfiguration = ReflectUtils.createObject(
                        adapterConfigurationClass, BaseAdapterConfiguration.class);
                // Classes that fail to instantiate or that isAdapterSkipped rejects are logged and
                // left out. The remaining classes go on to network setup.
                if (adapterConfiguration == null || isAdapterSkipped(adapterConfigurationClass)) {
                    Logger.warnParts(TAG, "CreateObject fail: ", adapterConfigurationClass, " OR google LimitAd");
                    continue;
                }
                startNetworkInit(context, adapterConfig, adapterConfiguration, adapterConfigurationClass);
            }
        }
        // Called once after all tasks are submitted, even when none was started. Nothing here
        // waits for the network setups to complete.
        if (initializationListener != null) {
            initializationListener.onInitializationFinished();
        }
    }

    private boolean isAdapterSkipped(String adapterConfigurationClass) {
        // With limit ad tracking on and a device type of 1, every class other than Columbus is
        // skipped. In every other case, nothing is skipped.
        if (AdvertisingIdHelper.getInstance().isLimitAdTrackingEnabled()) {
            int type = DeviceUtils.getDeviceType();
            if (type == 1
                    && !"com.xiaomi.mobileads.columbus.ColumbusAdapterConfiguration".equals(adapterConfigurationClass)) {
                return true;
            }
        }
        return false;
    }

    private static class InstanceHolder {
        private static final AdapterConfigurationManager instance = new AdapterConfigurationManager();
    }

    public interface Task {
        void run();
    }
}
