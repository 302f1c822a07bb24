/*
 * Keeps a cache of at most one native ad filled from a NativeAdManager and retries failed loads
 * with growing delays. replenishCache calls loadAd only while the cache is empty and no load is
 * running. managerListener then takes ads from the manager until one passes the duplicate-title
 * check, caches it and loads again. After a failure, the handler reruns replenishCache after the
 * next delay in RETRY_DELAYS. The loading, retryScheduled and retryCount fields are shared by the
 * listener, the retry runnable and replenishCache.
 */
package com.xiaomi.miglobaladsdk.nativead.streamad;

import android.os.Handler;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

import app.process.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

@Deprecated
public class StreamAdPool
{
  /**
   * Delays in milliseconds, indexed by retryCount - 1. A retryCount of 1 waits 1000 ms and 6 waits
   * 300000 ms.
   */
  static final int[] RETRY_DELAYS = new int[] { 1000, 3000, 5000, 25000, 60000, 300000 };
  
  private final List<INativeAd> adCache;
  
  private final AdRendererRegistry rendererRegistry;
  
  private final Handler handler;
  
  private final Runnable retryRunnable;
  
  /**
   * Size of the window of recent ad titles checked for duplicates. A value of 0 or 1 turns the
   * check off.
   */
  private int allowAdRepeatInterval = 0;
  
  /**
   * Titles of recently accepted ads, oldest first, kept to at most allowAdRepeatInterval entries
   * by isRepetitive.
   */
  private Queue<String> adTitleQueue = new LinkedList<String>();
  
  private final NativeAdManager.NativeAdManagerListener managerListener;
  
  private AdDislikedListener adDislikedListener;
  
  private NativeAdManager adManager;
  
  private AdsAvailableListener adsAvailableListener;
  
  /**
   * Count of consecutive failed loads, kept between 0 and RETRY_DELAYS.length.
   */
  int retryCount;
  
  boolean retryScheduled;
  
  /**
   * Stays true from loadAd until adLoaded or adFailedToLoad, so replenishCache never starts a
   * second load alongside one in progress.
   */
  boolean loading;
  
  StreamAdPool() {
    this(new ArrayList<INativeAd>(1), new Handler(), new AdRendererRegistry());
  }
  
  public void setAllowAdRepeatInterval(int allowAdRepeatInterval) {
    this.allowAdRepeatInterval = allowAdRepeatInterval;
    Logger.debug("StreamAd_StreamAdPool", "isRepetitive: set mAllowAdRepeatInterval=" + this.allowAdRepeatInterval);
  }
  
  interface AdsAvailableListener
  {
    void onAdsAvailable();
  }
  
  StreamAdPool(List<INativeAd> adCache, Handler handler, AdRendererRegistry rendererRegistry) {
    this.adCache = adCache;
    this.handler = handler;
    this.retryRunnable = new Runnable()
      {
        @Override
        public void run() {
          // The flag is cleared before replenishing, so a failure inside this run can schedule a
          // fresh retry.
          StreamAdPool.this.retryScheduled = false;
          StreamAdPool.this.replenishCache();
        }
      };
    this.rendererRegistry = rendererRegistry;
    
    this.managerListener = new NativeAdManager.NativeAdManagerListener()
      {
        @Override
        public void adDisliked(INativeAd ad, int dislikeType) {
          if (StreamAdPool.this.adDislikedListener != null) {
            StreamAdPool.this.adDislikedListener.onAdDisliked(ad, dislikeType);
          }
        }

        @Override
        public void adClicked(INativeAd ad) {}

        @Override
        public void adImpression(INativeAd ad) {}
        
        @Override
        public void adFailedToLoad(int errorCode) {
          Logger.info("StreamAd_StreamAdPool", "onAdFailedToLoad errorCode: " + errorCode);
          // Clearing loading lets the retry's replenishCache call loadAd again.
          StreamAdPool.this.loading = false;
          
          // On the sixth failure in a row, retryCount goes to 6 and waits 300000 ms. On the
          // seventh, the else branch resets the count to 0 and schedules nothing, so loading stops
          // until replenishCache is called again.
          if (StreamAdPool.this.retryCount < StreamAdPool.RETRY_DELAYS.length) {
            StreamAdPool.this.incrementRetries();
            StreamAdPool.this.retryScheduled = true;
            // The delay is read after the increment, so the first failure waits RETRY_DELAYS[0],
            // which is 1000 ms.
            StreamAdPool.this.handler.postDelayed(StreamAdPool.this.retryRunnable, StreamAdPool.this.getRetryDelay());
          } else {
            StreamAdPool.this.resetRetries();
          } 
        }

        @Override
        public void adLoaded() {
          // A late callback that arrives after adManager is gone is ignored.
          if (StreamAdPool.this.adManager == null)
            return; 
          StreamAdPool.this.loading = false;
          StreamAdPool.this.resetRetries();
          
          // Ads flagged as repeats are passed over. The loop stops at the first accepted ad,
          // leaving any further ads for the next getAd.
          for (INativeAd ad = StreamAdPool.this.adManager.getAd(); ad != null; ad = StreamAdPool.this.adManager.getAd()) {
            Logger.info("StreamAd_StreamAdPool", "onAdLoaded & getAd(): " + ad + ", " + ad.getAdTitle());
            if (!StreamAdPool.this.isRepetitive(ad)) {
              StreamAdPool.this.adCache.add(ad);
              Logger.info("StreamAd_StreamAdPool", "onAdLoaded & not Repetitive: " + ad.getAdTypeName() + ", " + ad.getAdTitle());
              break;
            } 
          } 
          
          // The listener is notified whenever the cache holds exactly one ad after this drain.
          if (StreamAdPool.this.adCache.size() == 1 && StreamAdPool.this.adsAvailableListener != null) {
            StreamAdPool.this.adsAvailableListener.onAdsAvailable();
          }
          
          // If every ad was a repeat, the cache is still empty and loading is false, so another
          // load starts at once.
          StreamAdPool.this.replenishCache();
        }
      };
    
    resetRetries();
  }
  
  /**
   * With the check on, an ad with a null title counts as a repeat, and the first title into an
   * empty queue is always accepted. Example with an interval of 3 and queue [A,B,C]: incoming A
   * first evicts A, then finds no match and is accepted, leaving [B,C,A]. A rejected ad still
   * causes an eviction when the queue is full, so the queue shrinks.
   */
  boolean isRepetitive(INativeAd ad) {
    if (this.allowAdRepeatInterval <= 1) {
      Logger.debug("StreamAd_StreamAdPool", "isRepetitive: allow Repetitive, always return false!");
      return false;
    } 
    String adTitle = ad.getAdTitle();
    if (adTitle == null) {
      Logger.debug("StreamAd_StreamAdPool", "isRepetitive: adTitle is null!");
      return true;
    } 
    
    if (this.adTitleQueue.size() == 0) {
      Logger.debug("StreamAd_StreamAdPool", "isRepetitive: mAdTitleQueue.size() == 0, return false.");
      
      this.adTitleQueue.offer(adTitle);
      return false;
    } 
    
    // Eviction happens before the comparison, so the window holds at most allowAdRepeatInterval -
    // 1 titles to compare against.
    if (this.adTitleQueue.size() >= this.allowAdRepeatInterval) {
      Logger.debug("StreamAd_StreamAdPool", "isRepetitive: mAdTitleQueue.size() == mAllowAdRepeatInterval, poll it!");
      this.adTitleQueue.poll();
    } 
    
    if (!isTitleRepeated(ad)) {
      this.adTitleQueue.offer(adTitle);
      return false;
    } 
    
    return true;
  }
  
  /**
   * Uses exact, case-sensitive equals. The title must be non-null, which isRepetitive checks
   * before calling this.
   */
  boolean isTitleRepeated(INativeAd ad) {
    String adTitle = ad.getAdTitle();
    for (String each : this.adTitleQueue) {
      Logger.debug("StreamAd_StreamAdPool", "isRepetitiveInternal: comparing with adTitle=" + each);
      if (adTitle.equals(each)) {
        Logger.debug("StreamAd_StreamAdPool", "isRepetitiveInternal: already has an ad with the same title, return true.");
        return true;
      } 
    } 
    
    Logger.debug("StreamAd_StreamAdPool", "isRepetitiveInternal: there are no identical ad, return false");
    
    return false;
  }
  
  void resetRetries() {
    this.retryCount = 0;
  }
  
  void incrementRetries() {
    if (this.retryCount < RETRY_DELAYS.length) {
      this.retryCount++;
    }
  }
  
  void replenishCache() {
    // Nothing happens unless no load is running, a manager is set and the cache is empty.
    if (!this.loading && this.adManager != null && this.adCache.size() < 1) {
      this.loading = true;
      Logger.info("StreamAd_StreamAdPool", "------------------------------------------------------------------------");
      Logger.info("StreamAd_StreamAdPool", "replenishCache: CurrentRetries=" + this.retryCount + ", RetryTime=" + getRetryDelay());
      this.adManager.loadAd();
    } 
  }
  
  /**
   * Clamps retryCount to the table length. A count of 0, meaning no failures yet, gives no delay.
   */
  int getRetryDelay() {
    if (this.retryCount > RETRY_DELAYS.length) {
      this.retryCount = RETRY_DELAYS.length;
    }
    
    if (this.retryCount == 0) {
      return 0;
    }
    
    return RETRY_DELAYS[this.retryCount - 1];
  }

  public AdRenderer getAdRendererForViewType(int viewType) {
    return this.rendererRegistry.getAdRendererForViewType(viewType);
  }

  public int getViewTypeForAd(INativeAd ad) {
    return this.rendererRegistry.getViewTypeForAd(ad);
  }
}
