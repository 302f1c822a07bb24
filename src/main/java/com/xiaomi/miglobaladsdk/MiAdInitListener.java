package com.xiaomi.miglobaladsdk;

/**
 * Told once when MiAdManager's SDK initialisation has finished, and whether it succeeded.
 */
public interface MiAdInitListener {

    void onInitFinished(boolean isSuccess);
}
