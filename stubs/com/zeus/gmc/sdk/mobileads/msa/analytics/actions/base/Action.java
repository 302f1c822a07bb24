// Stand-in for the Zeus ads analytics SDK (an ad SDK that the registry does not serve; ad services are
// not rebuilt): one analytics action, a map of named values.
package com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base;

import java.util.HashMap;
import java.util.Map;

public class Action {
    private final Map<String, Object> map = new HashMap<>();

    public Action addParam(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Action addParam(String key, long value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
