package com.xiaomi.miglobaladsdk;

/**
 * An initialisation listener that is also told why initialisation failed.
 */
public interface NewSdkInitializationListener extends SdkInitializationListener {
    void onInitializationFailed(String reason);
}
