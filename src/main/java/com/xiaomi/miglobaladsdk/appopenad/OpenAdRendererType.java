/*
 * Lists the class names of the open-ad renderers that AppOpenAdManager tries to create by
 * reflection. getRendererClassNames copies each constant's name into a new HashSet on every call,
 * so callers get an unordered set they can change without affecting the enum.
 */
package com.xiaomi.miglobaladsdk.appopenad;

import java.util.HashSet;
import java.util.Set;

public enum OpenAdRendererType {
    ADMOB_OPEN_RENDERER("com.xiaomi.mobileads.admob.AdmobOpenAdRenderer"),
    FACEBOOK__OPEN_RENDERER("com.xiaomi.mobileads.facebook.FacebookOpenAdRenderer"),
    COLUMBUS_OPEN_RENDERER("com.xiaomi.mobileads.columbus.ColumbusOpenAdRenderer"),
    MYTARGET_OPEN_RENDERER("com.xiaomi.mobileads.mytarget.MytargetOpenAdRenderer"),
    YANDEX_OPEN_RENDERER("com.xiaomi.mobileads.yandex.YandexOpenAdRenderer"),
    PANGLE_OPEN_RENDERER("com.xiaomi.mobileads.pangle.PangleOpenAdRenderer");

    private final String rendererClassName;

    private OpenAdRendererType(String str) {
        this.rendererClassName = str;
    }

    public static Set<String> getRendererClassNames() {
        Set<String> hashSet = new HashSet<>();
        for (OpenAdRendererType openAdRendererType : values()) {
            hashSet.add(openAdRendererType.rendererClassName);
        }
        return hashSet;
    }
}
