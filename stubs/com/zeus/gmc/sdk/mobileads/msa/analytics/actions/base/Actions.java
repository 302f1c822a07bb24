// Stand-in for the Zeus ads analytics SDK (an ad SDK that the registry does not serve; ad services are
// not rebuilt): makes analytics actions.
package com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base;

public class Actions {
    public static Action newCustomAction() {
        return new Action();
    }
}
