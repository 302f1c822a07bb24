/*
 * A FrameLayout that tracks the native ads shown in it and forwards their dislike events to an
 * IOnAdEventListener. It relays optimal-ad notices to an IOnAdRefreshListener and rebuilds its
 * content through CricketMatchManager.bindAdView. setNative and addAds register ads and attach
 * dislike listeners. destroy detaches every listener, unregisters each ad's view and sets the list
 * to null, so it must be the last call: a later setNative or addAds with an ad would fail.
 */
package com.xiaomi.miglobaladsdk.nativead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.miglobaladsdk.adcontrol.CricketMatchManager;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import app.process.Logger;
import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AdView extends FrameLayout
{
  /**
   * Every ad added here is cleaned up in destroy.
   */
  private List<INativeAd> ads = new ArrayList<INativeAd>();
  
  private CricketMatchManager nativeManager;
  
  private IOnAdEventListener eventListener;
  
  private IOnAdRefreshListener refreshListener;

  public interface IOnAdEventListener {
    void onAdDisliked(int dislikeType);
  }
  
  public interface IOnAdRefreshListener {
    void OnOptimalAdComing();
  }
  
  public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public AdView(Context context) {
    super(context);
  }
  
  public void destroy() {
    Logger.debug("AdView", "destroy");
    if (this.eventListener != null) {
      this.eventListener = null;
    }
    // Each ad has all of its listeners removed and its view unregistered, not only the dislike
    // listener this view set.
    if (!CollectionUtils.isEmpty(this.ads)) {
      for (INativeAd ad : this.ads) {
        clearAdListeners(ad);
      }
    }
    this.ads = null;
  }
  
  private void clearAdListeners(INativeAd ad) {
    ad.setAdOnClickListener(null);
    ad.setBannerClosedListener(null);
    ad.setImpressionListener(null);
    ad.setOnAdDislikedListener(null);
    ad.setOnAdCompletedListener(null);
    ad.setOnAdRewardedListener(null);
    ad.setOnAdDismissedListener(null);
    ad.unregisterView();
  }
  
  public void setNativeMangerInternal(CricketMatchManager mgr) {
    this.nativeManager = mgr;
  }
  
  public void setOnAdEventListener(IOnAdEventListener listener) {
    this.eventListener = listener;
  }
  
  public void setOnAdRefreshListener(IOnAdRefreshListener listener) {
    this.refreshListener = listener;
  }
  
  /**
   * Called from outside to pass the notice on; with no refresh listener it does nothing.
   */
  public void onOptimalAdComing() {
    if (this.refreshListener != null) {
      this.refreshListener.OnOptimalAdComing();
    }
  }
  
  /**
   * setNativeMangerInternal must be called first. Children are replaced only when a view is
   * returned and the layout already has children, so an empty AdView stays empty.
   */
  public void refreshAdView() {
    View view = this.nativeManager.bindAdView(this);
    if (view != null && getChildCount() > 0) {
      removeAllViews();
      addView(view);
    } 
  }
  
  /**
   * A null ad is ignored. The dislike listener passes on only dislikeType and reads eventListener
   * when the event fires, so a listener set later still receives events.
   */
  public void setNative(INativeAd nativeAd) {
    if (nativeAd != null) {
      this.ads.add(nativeAd);
      nativeAd.setOnAdDislikedListener(new INativeAd.IOnAdDislikedListener()
          {
            @Override
            public void onAdDisliked(INativeAd nativeAd, int dislikeType) {
              if (AdView.this.eventListener != null) {
                AdView.this.eventListener.onAdDisliked(dislikeType);
              }
            }
          });
    } 
  }
  
  /**
   * Same as setNative for each ad in the list. A null or empty list changes nothing.
   */
  void addAds(List<INativeAd> allAds) {
    if (!CollectionUtils.isEmpty(allAds)) {
      this.ads.addAll(allAds);
      for (final INativeAd ad : allAds) {
        ad.setOnAdDislikedListener(new INativeAd.IOnAdDislikedListener()
            {
              @Override
              public void onAdDisliked(INativeAd nativeAd, int dislikeType) {
                if (AdView.this.eventListener != null)
                  AdView.this.eventListener.onAdDisliked(dislikeType); 
              }
            });
      } 
    } 
  }
}
