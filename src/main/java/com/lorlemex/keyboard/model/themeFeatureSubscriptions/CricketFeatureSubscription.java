/*
 * Subscription for the feature named by FeatureSubscription.CRICKET that writes a team id into
 * CricketPrefs on subscribe and clears it on unsubscribe.
 */
package com.lorlemex.keyboard.model.themeFeatureSubscriptions;

import app.prefs.CricketPrefs;

public class CricketFeatureSubscription extends FeatureSubscription {

    public String teamId;

    public CricketFeatureSubscription(String teamId) {
        identifier = CRICKET;
        this.teamId = teamId;
    }

    @Override
    public void subscribe() {
        CricketPrefs.getInstance().setBarEnabled(true);
        CricketPrefs.getInstance().setSubscriptionTeamId(teamId);
        CricketPrefs.getInstance().apply();
    }

    @Override
    public void unsubscribe() {
        // Only the team id is cleared; the bar flag set true in subscribe is left as it is.
        CricketPrefs.getInstance().setSubscriptionTeamId("");
        CricketPrefs.getInstance().apply();
    }
}
