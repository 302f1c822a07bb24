// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): what the app open
// splash tells the manager that showed it.
package com.xiaomi.miglobaladsdk.appopenad;

public interface AdEventListener {
    void onAdClicked();

    void onAdShowError(String message);

    void onAdSkipped();

    void onAdCompleted();
}
