// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): the extra values a
// load controller hands to its DSP loaders with each request.
package com.xiaomi.miglobaladsdk;

import java.util.HashMap;
import java.util.Map;

public class AdLoadParams {
    private final Map<String, Object> exposeExtras = new HashMap<>();
    private Object extraObject;
    private String configBeanExtra;

    public void setExposeExtra(String key, Object value) {
        exposeExtras.put(key, value);
    }

    public Object getExposeExtra(String key) {
        return exposeExtras.get(key);
    }

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }

    public void setConfigBeanExtra(String configBeanExtra) {
        this.configBeanExtra = configBeanExtra;
    }

    /** Drops every value held. */
    public void onDestory() {
        exposeExtras.clear();
        extraObject = null;
        configBeanExtra = null;
    }
}
