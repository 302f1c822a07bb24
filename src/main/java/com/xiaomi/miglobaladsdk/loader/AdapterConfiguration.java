package com.xiaomi.miglobaladsdk.loader;

import android.content.Context;

import java.util.Map;

/**
 * One ad network's adapter setup: the loader classes it provides, by ad type, and its network
 * initialisation with the loader config from the cloud (null when there is none).
 */
public interface AdapterConfiguration {

    Map<String, String> getAdapterMap();

    void initializeNetwork(Context context, Map<String, Object> loaderConfig);
}
