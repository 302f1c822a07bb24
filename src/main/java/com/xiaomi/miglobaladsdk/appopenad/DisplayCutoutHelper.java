package com.xiaomi.miglobaladsdk.appopenad;

import android.view.WindowManager;

/**
 * 刘海屏模式设置.
 */
public final class DisplayCutoutHelper {

    /**
     * 切换刘海屏模式.
     * @param params 窗口属性
     * @param value 模式
     */
    public static void setCutoutMode(final WindowManager.LayoutParams params, final int value) {
        // This field exists only from API 28, so callers must check the version first.
        params.layoutInDisplayCutoutMode = value;
    }
}
