/*
 * Chooses the settings string from a cloud message, a JSON array whose element with "ct" equal to
 * "5" carries the settings in "app". It caches that string in shared preferences, or falls back to
 * the cached copy when the message yields nothing. It then reads "configRetryInterval" as
 * comma-separated integers into the retry list. The constructor runs all of this, so
 * getRetryIntervals reflects the settings as soon as construction finishes.
 */
package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import com.xiaomi.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.process.Logger;

public class SettingsConfigResponse {
  private final String logTag;
  private final String settingsCt;
  private final String cacheKey = "miadsdk_config_settings";// 设置缓存
  private SharedPreferencesHelper cache;
  private final List<Integer> retryIntervals;
  private final String retryIntervalKey = "configRetryInterval";// 云控配置失败重试间隔键

  /**
   * The instance field points at this same list rather than a copy, so parsed intervals replace
   * these defaults for every reader of the constant and every instance.
   */
  public final static List<Integer> RETRY_INTERVALS = new ArrayList<>(Arrays.asList(30, 60, 180));

  public SettingsConfigResponse(String configSettings) {
    logTag = "SettingsConfigResponse";
    settingsCt = "5";
    cache = new SharedPreferencesHelper(SharedPreferencesHelper.getDefaultName());
    retryIntervals = RETRY_INTERVALS;
    applySettings(configSettings);
  }

  private String extractSettings(String cloudMsg) {
    if (TextUtils.isEmpty(cloudMsg)) {
      return "";
    }
    try {
      JSONArray jsonArray = new JSONArray(cloudMsg);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        // Only the first element with a matching "ct" is used; an element missing "ct" throws and
        // ends the search with "".
        if (settingsCt.equals(jsonObject.getString("ct"))) {
          return jsonObject.getString("app");
        }
      }
    } catch (Exception e) {
      Logger.error(logTag, "get Settings Config had error", e);
    }
    return "";
  }

  private void applySettings(String cloudMsg) {
    String settings = extractSettings(cloudMsg);
    // An empty result covers empty input, bad JSON and no matching element; a fresh non-empty
    // value overwrites the cache instead.
    if (TextUtils.isEmpty(settings)) {
      settings = loadCachedSettings();
      Logger.info(logTag, "get settings config from cache");
    } else {
      saveToCache(settings);
    }

    if (TextUtils.isEmpty(settings)) {
      Logger.debug(logTag, "settings config is empty, return");
      return;
    }

    try {
      JSONObject settingsObj = new JSONObject(settings);
      // A missing key yields "", which setRetryInterval treats as "keep the current list".
      String retryInterval = settingsObj.optString(retryIntervalKey, "");
      setRetryInterval(retryInterval);
    } catch (Exception e) {
      Logger.error(logTag, "analytics settings config had error", e);
    }
  }

  private void saveToCache(String cachedContent) {
    if (cache != null) {
      cache.putString(cacheKey, cachedContent);
    }
  }

  private void setRetryInterval(String intervalStr) {
    if (TextUtils.isEmpty(intervalStr)) {
      return;
    }
    try {
      Logger.debug(logTag, "config intervalStr = " + intervalStr);
      // "30,60,180" becomes [30, 60, 180]; tokens are not trimmed, so "30, 60" fails on " 60".
      String[] intervals = intervalStr.split(",");
      // Clearing and refilling happen under the list's own lock. A token that fails to parse stops
      // the loop after the clear, so "30,x,180" leaves only [30].
      synchronized (retryIntervals) {
        retryIntervals.clear();
        for (String interval : intervals) {
          int item = Integer.parseInt(interval);
          retryIntervals.add(item);
        }
      }
    } catch (Exception e) {
      Logger.error(logTag, "setRetryInterval had error:", e);
    }
  }

  private String loadCachedSettings() {
    if (cache != null) {
      return cache.getString(cacheKey, "");
    }
    return "";
  }

  public List<Integer> getRetryIntervals() {
    return retryIntervals;
  }
}
