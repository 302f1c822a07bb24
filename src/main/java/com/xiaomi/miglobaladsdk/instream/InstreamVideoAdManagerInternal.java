/*
 * Specialises CricketMatchManager for in-stream video. pauseAdLoader and resumeAdLoader act on the
 * loader the inherited loaderManager holds under gis. showRegisteredAd fetches the ad with getAd,
 * keeps it in currentAd and registers it for interaction with a null view, returning false when
 * there is none.
 */
package com.xiaomi.miglobaladsdk.instream;

import android.content.Context;

import app.process.Logger;

import com.xiaomi.miglobaladsdk.adcontrol.CricketMatchManager;
import com.xiaomi.miglobaladsdk.loader.AdLoader2;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

class InstreamVideoAdManagerInternal extends CricketMatchManager {

    private INativeAd currentAd;

    InstreamVideoAdManagerInternal(Context context, String posId) {
        super(context, posId);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void pauseAdLoader() {
        AdLoader2 adLoader = loaderManager.getLoader("gis");
        if (adLoader != null) {
            adLoader.pause();
        }
    }

    public void resumeAdLoader() {
        AdLoader2 adLoader = loaderManager.getLoader("gis");
        if (adLoader != null) {
            adLoader.resume();
        }
    }

    /**
     * The returned value is whatever registerViewForInteraction returns, and currentAd is
     * overwritten on each call, even with null.
     */
    boolean showRegisteredAd() {
        Logger.debug("InstreamVideoAdManagerInternal", "showAd");
        currentAd = getAd();
        if (currentAd != null) {
            Logger.debug("InstreamVideoAdManagerInternal", "registerViewForInteraction");
            return currentAd.registerViewForInteraction((android.view.View) null);
        }
        return false;
    }

}
