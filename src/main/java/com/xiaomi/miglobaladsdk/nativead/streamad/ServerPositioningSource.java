/*
 * Turns the ad configuration that ConfigManager reports for a tag into a
 * NativeAdPositioning.ClientPositioning and gives it to the listener, or reports failure when the
 * configuration is null or empty. loadPositions stores the tag and listener and registers a
 * callback. The callback hands the list to handleConfig, which chooses between applyPositioning
 * and handleMissingConfig. Both of those clear the listener once they have reported, so any later
 * callback reaches no one.
 */
package com.xiaomi.miglobaladsdk.nativead.streamad;

import app.process.Logger;

import com.xiaomi.miglobaladsdk.config.AdInfo;
import com.xiaomi.miglobaladsdk.config.ConfigManager;

import java.util.List;

class ServerPositioningSource implements PositioningSource
{
  /**
   * Replaced on each loadPositions call and set to null after the first onLoaded or onFailed, so
   * each call gets at most one result.
   */
  private PositioningListener listener;
  
  private String tagId;
  
  @Override
  public void loadPositions(String tagId, PositioningListener listener) {
    this.listener = listener;
    this.tagId = tagId;
    // The callback ignores its own tagId argument and passes only the list on. The stored tagId is
    // used only for the warning log.
    ConfigManager.getInstance().addCallback(tagId, new ConfigManager.ConfigListener()
    {
      @Override
      public void onConfigLoaded(String tagId, List<AdInfo> configuration) {
        handleConfig(configuration);
      }
    });
  }

  private void handleConfig(List<AdInfo> configuration) {
    List<Integer> fixedPositions;
    int repeatInterval;
    int allowAdRepeatInterval;
    int xoutStrategy;
    if (configuration != null && !configuration.isEmpty()) {
      // Only the first AdInfo is read. Its preloadWhenList, startTime, endTime and refreshInterval
      // become the fixed positions, repeat interval, allowed repeat interval and xout strategy.
      AdInfo adInfo = configuration.get(0);
      fixedPositions = adInfo.preloadWhenList;
      repeatInterval = adInfo.startTime;
      allowAdRepeatInterval = adInfo.endTime;
      xoutStrategy = adInfo.refreshInterval;
      
      Logger.info("StreamAd_ServerPositioningSource", "getPositionsFromConfig: fixedPositions=" + fixedPositions + ", repeatInterval=" + repeatInterval + ", allowAdRepeatInterval=" + allowAdRepeatInterval + ", xoutStrategy=" + xoutStrategy);
      applyPositioning(fixedPositions, repeatInterval, allowAdRepeatInterval, xoutStrategy);
    } else {
      handleMissingConfig();
    }
  }
  
  private void applyPositioning(List<Integer> fixedPositions, int repeatInterval, int allowAdRepeatInterval, int xoutStrategy) {
    NativeAdPositioning.ClientPositioning positioning = new NativeAdPositioning.ClientPositioning();
    
    // A null or empty list adds no fixed positions, but the repeating interval and the other
    // settings are still applied.
    if (fixedPositions != null && !fixedPositions.isEmpty()) {
      for (Integer position : fixedPositions) {
        positioning.addFixedPosition(position);
      } 
    } 
    
    positioning.enableRepeatingPositions(repeatInterval);
    positioning.setAllowAdRepeatInterval(allowAdRepeatInterval);
    positioning.setXoutStrategy(xoutStrategy);
    
    if (this.listener != null) {
      this.listener.onLoaded(positioning);
    }
    
    this.listener = null;
  }
  
  /**
   * Reached when the configuration list is null or empty.
   */
  private void handleMissingConfig() {
    Logger.warn("StreamAd_ServerPositioningSource", "loadPositions: the tagId: " + this.tagId + " no config, may be has closed");
    if (this.listener != null) {
      this.listener.onFailed();
    }
    this.listener = null;
  }
}
