/*
 * Keeps one InterstitialAdManager and one Observable per tag id in a single process-wide enum
 * instance, and turns each ad callback into an IntersState pushed to the registered Observers.
 * getAdManager creates the manager and observable as a pair, under both map locks, the first time
 * a tag id is asked for. addObserver creates that pair on demand before subscribing.
 * removeObserver releases the tag's current ad and unsubscribes. destroyManager destroys the
 * manager and drops both entries so a later request builds a fresh pair.
 */
package com.xiaomi.miglobaladsdk.interstitialad;

import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import app.process.Logger;

public enum GlobalIntersManagerHolder {

    /**
     * The single enum constant is the shared holder, so every caller in the process sees the same
     * two maps.
     */
    INSTANCE;
    private static final String TAG = "GlobalRewardManagerHolder";
    /**
     * Keyed by tag id; each entry is added together with the matching entry of the observable map
     * in getAdManager and removed together with it in destroyManager.
     */
    private final Map<String, InterstitialAdManager> mInterstitialAdManagerMap;
    private final Map<String, StateObservable> mInterstitialObservableMap;

    GlobalIntersManagerHolder() {
        mInterstitialAdManagerMap = new HashMap<>();
        mInterstitialObservableMap = new HashMap<>();
    }

    /**
     * Builds a manager on the context from MiAdManager and gives it a callback that only logs and
     * forwards each event as an IntersState through the given observable, so observers never hold
     * the callback themselves.
     */
    private InterstitialAdManager createInterstitialAdManager(String tagId,
                                                             final StateObservable stateObservable,
                                                             String tag) {
        final InterstitialAdManager interstitialAdManager = new InterstitialAdManager(MiAdManager.getContext(), tagId, tag);
        InterstitialAdCallback interstitialAdCallback = new InterstitialAdCallback() {
            @Override
            public void onAdLoaded() {
                Logger.info(TAG, "onAdLoaded");
                stateObservable.notifyState(IntersState.LOADED);
            }

            @Override
            public void onAdLoadedFailed(int errorCode) {
                Logger.info(TAG, "onAdLoadedFailed " + errorCode);
                stateObservable.notifyState(IntersState.FAIL);
            }

            @Override
            public void onAdClicked() {
                Logger.info(TAG, "onAdClicked");
                stateObservable.notifyState(IntersState.CLICK);
            }

            @Override
            public void onAdDisplayed() {
                Logger.info(TAG, "onAdDisplayed");
                stateObservable.notifyState(IntersState.DISPLAY);
            }

            @Override
            public void onAdDismissed() {
                Logger.info(TAG, "onAdDismissed");
                stateObservable.notifyState(IntersState.DISMISS);
            }

            @Override
            public void adDisliked(INativeAd ad, int closeType) {
                Logger.info(TAG, "AdDisliked nativeAd");
                stateObservable.notifyState(IntersState.DISLIKE);
            }
        };
        interstitialAdManager.setInterstitialAdCallback(interstitialAdCallback);
        return interstitialAdManager;
    }

    public void addObserver(Observer observer, String tagId) {
        if (observer == null) {
            Logger.warn(TAG, "observer is null!");
            return;
        }
        if (TextUtils.isEmpty(tagId)) {
            Logger.warn(TAG, "tagId is null!");
            return;
        }
        // Only the manager map is locked here; getAdManager then also locks the observable map,
        // keeping the same nested order as everywhere else.
        synchronized (mInterstitialAdManagerMap) {
            StateObservable stateObservable = mInterstitialObservableMap.get(tagId);
            // A missing observable means no pair exists yet, so getAdManager creates both, and the
            // map is read again to pick up the new observable.
            if (stateObservable == null) {
                getAdManager(tagId);
            }
            stateObservable = mInterstitialObservableMap.get(tagId);
            if (stateObservable != null) {
                stateObservable.addObserver(observer);
            }
        }
    }

    public void removeObserver(Observer observer, String tagId) {
        if (observer == null) {
            Logger.warn(TAG, "observer is null!");
            return;
        }
        if (TextUtils.isEmpty(tagId)) {
            Logger.warn(TAG, "tagId is null!");
            return;
        }
        InterstitialAdManager interstitialAdManager;
        synchronized (mInterstitialAdManagerMap) {
            interstitialAdManager = mInterstitialAdManagerMap.get(tagId);
        }
        // The tag's shown ad is unregistered before unsubscribing, so removing any one observer
        // releases that ad even if other observers remain subscribed.
        if (interstitialAdManager != null) {
            Logger.info(TAG, "recycle ad!");
            interstitialAdManager.recycleAd();
        }
        synchronized (mInterstitialObservableMap) {
            StateObservable stateObservable = mInterstitialObservableMap.get(tagId);
            if (stateObservable == null) {
                Logger.warn(TAG, "observable is null, no need to remove!");
                return;
            }
            stateObservable.deleteObserver(observer);
        }
    }

    public void destroyManager(String tagId) {
        // Locks are taken manager map first, then observable map, the same order as getAdManager,
        // so the two cannot deadlock each other.
        synchronized (mInterstitialAdManagerMap) {
            synchronized (mInterstitialObservableMap) {
                InterstitialAdManager interstitialAdManager = mInterstitialAdManagerMap.get(tagId);
                if (interstitialAdManager != null) {
                    interstitialAdManager.destroyAd();
                    mInterstitialAdManagerMap.remove(tagId);
                }
                StateObservable stateObservable = mInterstitialObservableMap.get(tagId);
                if (stateObservable != null) {
                    // deleteObservers drops every subscriber, so nothing from an old manager
                    // reaches observers added after a new pair is created.
                    stateObservable.deleteObservers();
                    mInterstitialObservableMap.remove(tagId);
                }
            }
        }
    }


    public InterstitialAdManager getAdManager(String tagId) {
        return getAdManager(tagId, null);
    }

    public InterstitialAdManager getAdManager(String tagId, String tag) {
        synchronized (mInterstitialAdManagerMap) {
            synchronized (mInterstitialObservableMap) {
                // For an existing tag id the cached manager is returned and the tag argument is
                // ignored, so a placement tag only takes effect when the pair is first created.
                if (mInterstitialAdManagerMap.containsKey(tagId)) {
                    return mInterstitialAdManagerMap.get(tagId);
                }
                StateObservable stateObservable = new StateObservable();
                InterstitialAdManager interstitialAdManager = createInterstitialAdManager(tagId, stateObservable, tag);
                mInterstitialAdManagerMap.put(tagId, interstitialAdManager);
                mInterstitialObservableMap.put(tagId, stateObservable);
                return interstitialAdManager;
            }
        }
    }

    /**
     * Observable.notifyObservers does nothing unless setChanged was called, so notifyState sets it
     * before every event; each observer's update receives the IntersState as its argument.
     */
    private class StateObservable extends Observable {

        private StateObservable() {
        }

        private void notifyState(IntersState state) {
            setChanged();
            notifyObservers(state);
        }
    }

}
