package com.xiaomi.miglobaladsdk;

/**
 * Told when the ad SDK has finished initialising.
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
