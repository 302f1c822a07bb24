package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import app.process.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The DSP part of the cloud config: per placement, its options and the ad sources (AdInfo) that
 * may fill it, read from {"placeConfigs": {placeId: {...}}}.
 */
class DspConfigResponse {

    private final Map<String, PlaceConfig> placeConfigs = new HashMap<>();

    Map<String, PlaceConfig> getPlaceConfigs() {
        return placeConfigs;
    }

    /**
     * Returns the "app" string of the first entry whose ct is "1", or "" when none matches or the
     * content is not a config list.
     */
    static String extractConfig(String rawResponse) {
        if (TextUtils.isEmpty(rawResponse)) {
            return "";
        }
        try {
            JSONArray jsonArray = new JSONArray(rawResponse);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject entry = jsonArray.getJSONObject(i);
                if ("1".equals(entry.optString("ct"))) {
                    return entry.getString("app");
                }
            }
        } catch (Exception e) {
            Logger.error("DspConfigResponse", "extractConfig error", e);
        }
        return "";
    }

    static boolean isValid(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return false;
        }
        try {
            return new JSONObject(configJson).has("placeConfigs");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null for empty or unreadable content.
     */
    static DspConfigResponse fromJson(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return null;
        }
        try {
            DspConfigResponse response = new DspConfigResponse();
            JSONObject places = new JSONObject(configJson).getJSONObject("placeConfigs");
            Iterator<String> keys = places.keys();
            while (keys.hasNext()) {
                String placeId = keys.next();
                response.placeConfigs.put(placeId, PlaceConfig.fromJson(placeId, places.getJSONObject(placeId)));
            }
            return response;
        } catch (Exception e) {
            Logger.error("DspConfigResponse", "DspConfigResponse create error", e);
            return null;
        }
    }

    /**
     * The options of one placement; a missing key takes the type's zero value.
     */
    static class PlaceConfig {
        String placeId;
        boolean carousel;
        List<AdInfo> adInfos = new ArrayList<>();
        String extraInfo;
        String dcid;
        int refreshCount;
        int fillCount;
        int dataPeriod;
        int reqSize;
        int impSize;
        int slideInterval;
        int placeOption;
        String bucketId;
        String dropDspInfo;
        boolean smartDrop;
        int adImpressionRemove;
        boolean stopBid;
        boolean closed;
        String reportPlacement;
        String placementType;
        int styleId;
        int loadStrategy;
        int adaptMode;

        List<AdInfo> getAdInfoList() {
            return adInfos;
        }

        static PlaceConfig fromJson(String placeId, JSONObject json) {
            PlaceConfig config = new PlaceConfig();
            config.placeId = placeId;
            config.carousel = json.optBoolean("carousel");
            config.extraInfo = json.optString("extraInfo");
            config.dcid = json.optString("dcid");
            config.refreshCount = json.optInt("refreshCount");
            config.fillCount = json.optInt("fillCount");
            config.dataPeriod = json.optInt("dataPeriod");
            config.reqSize = json.optInt("reqSize");
            config.impSize = json.optInt("impSize");
            config.slideInterval = json.optInt("slideInterval");
            config.placeOption = json.optInt("placeOption");
            config.bucketId = json.optString("bucketId");
            config.dropDspInfo = json.optString("dropDspInfo");
            config.smartDrop = json.optBoolean("smartDrop");
            config.adImpressionRemove = json.optInt("adImpressionRemove");
            config.stopBid = json.optBoolean("stopBid");
            config.closed = json.optBoolean("closed");
            config.reportPlacement = json.optString("reportPlacement");
            config.placementType = json.optString("placementType");
            config.styleId = json.optInt("styleId");
            config.loadStrategy = json.optInt("loadStrategy");
            config.adaptMode = json.optInt("adaptMode");
            JSONArray ads = json.optJSONArray("adInfos");
            if (ads != null) {
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.optJSONObject(i);
                    if (ad == null) continue;
                    config.adInfos.add(new AdInfo.Builder()
                            .setAdType(ad.optString("adType"))
                            .setAdSource(ad.optString("adSource"))
                            .setAppId(ad.optString("appId"))
                            .setLabel(ad.optString("label"))
                            .setPriority(ad.optInt("priority"))
                            .setTimeout(ad.optInt("timeout"))
                            .setMaxCount(ad.optInt("maxCount"))
                            .setEnabled(ad.optBoolean("enabled", true))
                            .setEcpm(ad.has("ecpm") ? ad.optDouble("ecpm") : null)
                            .build());
                }
            }
            return config;
        }

        @Override
        public String toString() {
            return "PlaceConfig{placeId=" + placeId + ", adInfos=" + adInfos + "}";
        }
    }
}
