// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): the SDK's constants that the project's ad code names. The config types are only handed to
// the cloud config stand-in, which serves no config.
package com.xiaomi.miglobaladsdk;

import java.util.Collections;
import java.util.List;

public final class Const {

    public static final String CONFIG_TYPE_INIT = "init";
    public static final String CONFIG_TYPE_ALL = "all";
    public static final String CONFIG_STYLE_SETTINGS = "style_settings";

    private Const() {
    }

    /** The key of a DSP in reports: its name, marked when the ad came from the local cache. */
    public static String getDspKey(String dspName, boolean isLocalAd) {
        return isLocalAd ? dspName + "_local" : dspName;
    }

    /** Ad domains that get special DNS handling; none in the stand-in. */
    public static List<String> getDomainList() {
        return Collections.emptyList();
    }
}
