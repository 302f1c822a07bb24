/*
 * Parses a config JSON object into a miInitType string and a list of non-empty dspInit strings. It
 * also separately extracts the "app" string of the first array entry whose ct is "7".
 */
package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import app.process.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析配置中的 miInitType 与 dspInit 字段
 */
class DspInitConfigResponse {

    private final List<String> dspInitList;

    /**
     * Static, so every parse overwrites the value that getMiInitType returns on all instances.
     */
    private static String miInitType;

    List<String> getDspInitList() {
        return dspInitList;
    }

    String getMiInitType() {
        return miInitType;
    }

    static DspInitConfigResponse fromConfigJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        // The instance is created before parsing, so a malformed string still yields a non-null
        // response with an empty list; only null or empty input returns null.
        DspInitConfigResponse configResponse = null;
        try {
            configResponse = new DspInitConfigResponse();

            final JSONObject json = new JSONObject(jsonString);
            miInitType = json.optString("miInitType");

            final JSONArray dspInit = json.optJSONArray("dspInit");
            fillDspInitList(configResponse.dspInitList, dspInit);

        } catch (Exception e) {
            Logger.error("DspInitConfigResponse", "ConfigResponse create error", e);
        }
        return configResponse;
    }

    /**
     * Returns "" when no entry has ct "7", or when any step throws, for example when an entry
     * scanned before the match has no ct key.
     */
    static String getAppFromJson(String jsonString){
        String json = "";
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject entry = jsonArray.getJSONObject(i);
                if ("7".equals(entry.getString("ct"))){
                    json = entry.getString("app");
                    break;
                }
            }
        } catch (Exception e) {

        }
        return json;
    }

    private static void fillDspInitList(final List<String> dspInitList, final JSONArray dspInit) {
        if (dspInitList == null) {
            return;
        }
        if (dspInit == null) {
            return;
        }
        try {
            // Clears first so the list reflects only this array, and blank entries are dropped.
            dspInitList.clear();
            for (int i = 0; i < dspInit.length(); i++) {
                final String str = dspInit.optString(i);
                if (!TextUtils.isEmpty(str)) {
                    dspInitList.add(str);
                }
            }
        } catch (Exception ignored) {
        }
    }

    DspInitConfigResponse() {
        dspInitList = new ArrayList<>();
    }
}
