package com.xiaomi.miglobaladsdk.loader;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.config.AdInfo;
import com.xiaomi.utils.ReflectUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the adapter class that loads each ad type, filled from the adapter configurations.
 */
public final class AdLoaderFactory {

    private static final AdLoaderFactory INSTANCE = new AdLoaderFactory();

    private final Map<String, String> adapterClasses = new ConcurrentHashMap<>();

    private AdLoaderFactory() {
    }

    public static AdLoaderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * An empty name or class is ignored; a later class for the same name replaces the earlier one.
     */
    public void addAdapterClass(String adapterName, String className) {
        if (TextUtils.isEmpty(adapterName) || TextUtils.isEmpty(className)) {
            return;
        }
        adapterClasses.put(adapterName, className);
    }

    public String getAdapterClass(String adapterName) {
        return adapterName == null ? null : adapterClasses.get(adapterName);
    }

    /**
     * A new loader of the adapter class added for the config's ad type, or null when none was
     * added or it can't be built.
     */
    public Object createLoader(Context context, AdInfo config) {
        String className = getAdapterClass(config.adType);
        return className == null ? null : ReflectUtils.createInstance(className, Object.class);
    }
}
