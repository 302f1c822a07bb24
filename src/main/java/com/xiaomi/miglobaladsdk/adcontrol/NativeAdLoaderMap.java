/*
 * Keeps one AdLoader2 per adType for a placement, rebuilt from a list of AdInfo configs.
 * updateConfigs compares the incoming list with the stored one. On any difference it destroys and
 * drops every cached loader. It then walks each config through getOrCreateLoader, which reuses a
 * cached loader or asks AdLoaderFactory for a new one. Configs that yield no loader are collected
 * in failedIds.
 */
package com.xiaomi.miglobaladsdk.adcontrol;

import android.content.Context;
import android.text.TextUtils;

import app.process.Logger;

import com.xiaomi.miglobaladsdk.config.AdInfo;
import com.xiaomi.miglobaladsdk.loader.AdLoader2;
import com.xiaomi.miglobaladsdk.loader.AdLoaderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoaderMap {
    private final Map<String, AdLoader2> loaderCache = new HashMap<>();
    private final List<String> failedIds = new ArrayList<>();
    private List<AdInfo> configBeans = new ArrayList<>();

    /**
     * Lists match only when they have the same length and, index by index, equal adType and appId
     * ignoring case. A null adType or appId in the first list counts as a mismatch, as does a null
     * in the second list where the first has a value.
     */
    private boolean configsMatch(List<AdInfo> oldConfigs, List<AdInfo> newConfigs) {
        if (oldConfigs.size() != newConfigs.size()) {
            return false;
        }
        for (int i = 0; i < newConfigs.size(); i++) {
            AdInfo oldConfig = oldConfigs.get(i);
            AdInfo newConfig = newConfigs.get(i);
            if (oldConfig.adType == null
                    || oldConfig.appId == null
                    || !oldConfig.adType.equalsIgnoreCase(newConfig.adType)
                    || !oldConfig.appId.equalsIgnoreCase(newConfig.appId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Destroys each non-null loader but leaves the map entries in place; updateConfigs clears the
     * map right after calling this, while clear() drops entries without destroying them.
     */
    public void destroyAll() {
        for (Map.Entry<String, AdLoader2> str : loaderCache.entrySet()) {
            String key = str.getKey();
            AdLoader2 asyncLoader = loaderCache.get(key);
            if (asyncLoader != null) {
                asyncLoader.destroy();
            }
        }
    }

    void updateConfigs(Context context, List<AdInfo> configs) {
        // The incoming list is passed as the first argument, so its null fields force a rebuild.
        // An unchanged list keeps the cached loaders, which the loop below then reuses.
        if (!configsMatch(configs, configBeans)) {
            configBeans = configs;
            destroyAll();
            loaderCache.clear();
        }
        // failedIds is rebuilt on every call, so a list obtained from getFailedIds earlier now
        // reflects only this run.
        failedIds.clear();
        for (AdInfo c : configs) {
            AdLoader2 loader = getOrCreateLoader(context, c);
            // The result is stored even when null. getLoader then returns null for that adType,
            // and getOrCreateLoader returns the cached null without calling the factory again
            // until the map is cleared.
            loaderCache.put(c.adType, loader);
            if (loader == null) {
                failedIds.add(c.adType);
            }
        }

        Logger.info("NativeAdLoaderMap", "mConfigBeans size: " + configs.size() + " ,mLoaderCacheMap size: " + loaderCache.size());
    }

    /**
     * Returns null without touching the cache when config is null, adType is empty or hasEcpm() is
     * false.
     */
    AdLoader2 getOrCreateLoader(Context context, AdInfo config) {
        if (config != null && !TextUtils.isEmpty(config.adType) && config.hasEcpm()) {
            if (loaderCache.containsKey(config.adType)) {
                return loaderCache.get(config.adType);
            }
            AdLoaderFactory adLoaderFactory = AdLoaderFactory.getInstance();
            AdLoader2 loader = (AdLoader2) adLoaderFactory.createLoader(context, config);
            if (loader != null) {
                loaderCache.put(config.adType, loader);
            }
            return loader;
        }
        return null;
    }

    public AdLoader2 getLoader(String adType) {
        if (loaderCache.containsKey(adType)) {
            return loaderCache.get(adType);
        }
        return null;
    }

    public void clear() {
        loaderCache.clear();
    }

    List<String> getFailedIds() {
        return failedIds;
    }

}
