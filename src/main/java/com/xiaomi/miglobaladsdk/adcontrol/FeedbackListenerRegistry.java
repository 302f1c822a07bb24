/*
 * Forwards a remote feedback-finished callback to the listener registered for the ad last passed
 * to setCurrentAd. The lookup happens when onFinished fires. Nothing is forwarded if that ad has
 * no listener.
 */
package com.xiaomi.miglobaladsdk.adcontrol;

import android.os.RemoteException;

import com.xiaomi.ad.feedback.IAdFeedbackListener;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.HashMap;
import java.util.Map;

public class FeedbackListenerRegistry extends IAdFeedbackListener.Stub {
    private final Map<INativeAd, IAdFeedbackListener> listeners = new HashMap<>();
    private INativeAd currentAd;

    @Override
    public void onFinished(int errno) throws RemoteException {
        IAdFeedbackListener listener = this.listeners.get(currentAd);
        if (listener != null) {
            listener.onFinished(errno);
        }
    }

    /**
     * Listeners sit in a HashMap keyed by ad, so registering the same ad again replaces its
     * earlier listener.
     */
    public void register(INativeAd ad, IAdFeedbackListener listener) {
        this.listeners.put(ad, listener);
    }

    public void unregister(INativeAd ad) {
        this.listeners.remove(ad);
    }

    public void setCurrentAd(INativeAd ad) {
        this.currentAd = ad;
    }
}
