/*
 * Keeps ad style configs keyed by tag id in two preference stores: local styles from a string the
 * caller supplies, and remote styles fetched from a cloud config service. refreshStyleConfig
 * rewrites the local store from localStyleConfig, so setLocalStyleConfig must be called first. It
 * then requests the remote config, passing the stored lastUpdateTime. The callback stores the new
 * lastUpdateTime, the disableList and each valid style, and pushes each of those styles to
 * PlacementManager. A style is kept only if it has tagid, tid, sid and a styleInfo that is an
 * object or a non-empty string. isStyleDisabled checks an id against the stored disableList.
 */
package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.Const;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk;
import com.xiaomi.utils.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.process.Logger;
import app.util.GlobalHolder;
import app.util.JsonUtils;

public class StyleConfigRequest {

  // 名为 miadsdk_cache_style 的缓存，保存云端下发的风格配置、lastUpdateTime 与 disableList
  public final static SharedPreferencesHelper styleCache = new SharedPreferencesHelper("miadsdk_cache_style");
  // 名为 miadsdk_local_style 的缓存，保存本地设置的风格配置
  public final static SharedPreferencesHelper localStyleCache = new SharedPreferencesHelper("miadsdk_local_style");

  private String localStyleConfig;

  /**
   * Set true when a refresh starts; cleared only inside the remote callback, not on local
   * failures.
   */
  private volatile boolean loading = false;

  /**
   * volatile makes the double-checked locking in getInstance publish a fully constructed instance.
   */
  private static volatile StyleConfigRequest instance;

  private StyleConfigRequest() {
  }

  private void loadLocalStyleConfig() {
    try {
      // 先清空本地风格缓存，再写入有效的风格
      localStyleCache.clear();
      // Because the clear runs before this check, an empty local config removes all previously
      // stored local styles.
      if (TextUtils.isEmpty(localStyleConfig)) {
        Logger.debug("StyleConfigRequest", "localStyleConfig is invalid");
        return;
      }
      JSONObject jsonObject = new JSONObject(localStyleConfig);
      String styleString = jsonObject.optString("styleList");
      if (TextUtils.isEmpty(styleString)) {
        return;
      }

      JSONArray jsonArray = new JSONArray(styleString);
      if (jsonArray.length() == 0) {
        return;
      }
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject styleObj = jsonArray.optJSONObject(i);
        String tagId = styleObj.optString("tagid");
        if (isInvalidStyle(styleObj, tagId)) {
          continue;
        }
        // Keyed by tag id, so a later entry with the same tagid overwrites an earlier one.
        localStyleCache.putString(tagId, styleObj.toString());
      }
    } catch (Exception e) {
      Logger.error("StyleConfigRequest", "localStyleConfig is invalid", e);
    }
  }

  private void loadStyleConfigFromNetwork() {
    // Empty until a remote response has stored a value.
    String lastUpdateTime = styleCache.getString("lastUpdateTime", "");
    Logger.info("StyleConfigRequest", "loadStyleConfigFromNetwork");
    MediationConfigProxySdk.getStyleCloudConfig(
        GlobalHolder.getContext(),
        501201,
        Const.CONFIG_STYLE_SETTINGS,
        "overseaSdkAd",
        lastUpdateTime,
        new MediationConfigProxySdk.OnConfigListener() {
          @Override
          public void onConfig(String config, int code, String storyId) {
            Logger.debug("StyleConfigRequest", "onConfig state: " + code);
            // The state code is only logged; the payload is saved whatever the code is.
            String remote_config = saveRemoteStyleConfig(config);
            loading = false;
            Logger.debug("StyleConfigRequest", "remoteConfig: " + remote_config);
          }

          @Override
          public void onConfig(String config) {
          }
        });
  }

  public void setLocalStyleConfig(String string) {
    this.localStyleConfig = string;
  }

  public void refreshStyleConfig() {
    loading = true;
    loadLocalStyleConfig();
    loadStyleConfigFromNetwork();
  }

  public static StyleConfigRequest getInstance() {
    if (instance == null) {
      synchronized (StyleConfigRequest.class) {
        if (instance == null) {
          instance = new StyleConfigRequest();
        }
      }
    }
    return instance;
  }

  /**
   * Only the first array element is read, and its "app" field is itself a JSON string.
   * lastUpdateTime and disableList are stored before styleList is checked, so they update even
   * when no styles arrive. The return value is only logged: the style string, "", or null for an
   * empty list.
   */
  private String saveRemoteStyleConfig(String config) {
    if (TextUtils.isEmpty(config)) {
      return "";
    }
    try {
      JSONArray configArray = new JSONArray(config);
      JSONObject jsonObject = configArray.getJSONObject(0);
      if (jsonObject == null) {
        Logger.warn("StyleConfigRequest", "JsonObject is null");
        return "";
      }
      String appString = jsonObject.getString("app");
      JSONObject styleConfigObject = new JSONObject(appString);
      String lastUpdateTime = styleConfigObject.optString("lastUpdateTime");
      // optString gives "" when the field is missing, so the stored time is reset to "".
      styleCache.putString("lastUpdateTime", lastUpdateTime);
      JSONArray jsonArray = styleConfigObject.optJSONArray("disableList");
      if (jsonArray != null) {
        styleCache.putString("disableList", jsonArray.toString());
      }
      String styleString = styleConfigObject.optString("styleList");
      if (TextUtils.isEmpty(styleString)) {
        Logger.warn("StyleConfigRequest", "styleList is null");
        return "";
      }

      JSONArray jsonArray1 = new JSONArray(styleString);
      if (jsonArray1.length() == 0) {
        return null;
      }

      // styleCache is never cleared, so tag ids missing from a new response keep their earlier
      // stored styles.
      for (int i = 0; i < jsonArray1.length(); i++) {
        JSONObject styleObj = jsonArray1.optJSONObject(i);
        String tagId = styleObj.optString("tagid");
        if (isInvalidStyle(styleObj, tagId)) {
          continue;
        }
        styleCache.putString(tagId, styleObj.toString());
        PlacementManager.getInstance().updateStyle(tagId, styleObj.toString());
      }
      return styleString;
    } catch (Exception e) {
      Logger.error("StyleConfigRequest", "getStyleConfigString had error", e);
    }

    return "";
  }

  public static boolean isStyleDisabled(String styleId) {
    // The "[]" default means that with no stored list every style reads as enabled; unparsable
    // stored JSON also returns false.
    String style_disable_list = styleCache.getString("disableList", "[]");
    try {
      JSONArray jsonArray = new JSONArray(style_disable_list);
      if (JsonUtils.toList(jsonArray).contains(styleId)) {
        return true;
      }
    } catch (JSONException e) {
      Logger.verbose("StyleConfigRequest", "", e);
    }
    return false;
  }

  /**
   * Returns true to reject. For example, {"tagid":"a","tid":"1","sid":"2","styleInfo":{}} is kept,
   * while the same object with styleInfo "" is rejected.
   */
  private boolean isInvalidStyle(JSONObject object, String tagId) {
    if (TextUtils.isEmpty(tagId)) {
      return true;
    }
    if (TextUtils.isEmpty(object.optString("tid"))) {
      return true;
    }
    if (TextUtils.isEmpty(object.optString("sid"))) {
      return true;
    }

    // styleInfo may arrive either as a nested object or as a string, and both forms are accepted.
    if (object.optJSONObject("styleInfo") != null) {
      return false;
    } else {
      return TextUtils.isEmpty(object.optString("styleInfo"));
    }
  }

}
