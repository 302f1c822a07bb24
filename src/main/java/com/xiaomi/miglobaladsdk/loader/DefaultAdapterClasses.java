/*
 * Picks the adapter configuration classes to start by default, filtering a fixed table of short
 * keys by what the init config allows.
 */
package com.xiaomi.miglobaladsdk.loader;

import app.process.Logger;
import app.util.CollectionUtils;

import com.xiaomi.miglobaladsdk.config.ConfigManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultAdapterClasses {

    private static final HashMap<String, String> adapterClassMap;

    static {
        // Maps each short network key, as passed to ConfigManager.isInitConfigAllowed, to its
        // adapter configuration class name.
        adapterClassMap = new HashMap<>(9);

        adapterClassMap.put("mi", "com.xiaomi.mobileads.columbus.ColumbusAdapterConfiguration");
        adapterClassMap.put("ab", "com.xiaomi.mobileads.admob.AdmobAdapterConfiguration");
        adapterClassMap.put("fb", "com.xiaomi.mobileads.facebook.FacebookAdapterConfiguration");
        adapterClassMap.put("mt", "com.xiaomi.mobileads.mytarget.MyTargetAdapterConfiguration");
        adapterClassMap.put("yd", "com.xiaomi.mobileads.yandex.YandexAdapterConfiguration");
        adapterClassMap.put("pg", "com.xiaomi.mobileads.pangle.PangleAdapterConfiguration");
    }

    public static Set<String> getDefaultAdapterClasses() {
        // A new set is built on each call, so callers may change it freely.
        Set<String> defaultAdapterConfigurationClasses = new HashSet<>(9);

        for (Map.Entry<String, String> entry: adapterClassMap.entrySet()) {
            if (ConfigManager.isInitConfigAllowed(entry.getKey())) {
                String value = entry.getValue();
                Logger.info("DefaultAdapterClasses", value);
                defaultAdapterConfigurationClasses.add(value);
            }
        }

        // If the config allows no key, this falls back to the mi, ab and fb classes. For example,
        // allowing only pg returns just the Pangle class, while allowing none returns three
        // classes.
        if (CollectionUtils.isEmpty(defaultAdapterConfigurationClasses)) {
            defaultAdapterConfigurationClasses.add(adapterClassMap.get("mi"));
            defaultAdapterConfigurationClasses.add(adapterClassMap.get("ab"));
            defaultAdapterConfigurationClasses.add(adapterClassMap.get("fb"));
        }

        return defaultAdapterConfigurationClasses;
    }
}
