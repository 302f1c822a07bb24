package com.lorlemex.keyboard.model.themeFeatureSubscriptions;

/**
 * CRICKET is a non-final static, so setCRICKET changes the value that every later read of it
 * returns.
 */
public class FeatureSubscription {
    public static String CRICKET = "live_cricket_score_bar";
    public String identifier;
    public String teamId;

    public static String getCRICKET() {
        return CRICKET;
    }

    public static void setCRICKET(String CRICKET) {
        FeatureSubscription.CRICKET = CRICKET;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /** Turns the feature on for this theme; a feature the app does not know has nothing to turn on. */
    public void subscribe() {
    }

    public void unsubscribe() {
    }
}
