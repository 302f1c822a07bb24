/*
 * Parses a JSON config string into two string lists, log keys from the "selectLogKey" array and
 * DSP names from the "selectDsp" array, dropping empty entries. It also pulls the "app" string
 * from the first element whose "ct" is "3" in a JSON array. create returns null for empty input.
 * If either array is missing or malformed, create still returns an instance with both lists empty,
 * because both arrays are read before either is copied.
 */
package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.process.Logger;

class ConfigResponse {

    private final List<String> logKeys = new ArrayList<>();
    private final List<String> dspList = new ArrayList<>();

    List<String> getDspList() {
        return dspList;
    }

    List<String> getLogKeys() {
        return logKeys;
    }

    static ConfigResponse create(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        ConfigResponse response = null;
        try {
            response = new ConfigResponse();
            JSONObject jsonObject = new JSONObject(content);
            // getJSONArray throws when the key is absent or not an array, which jumps to the catch
            // before any list is filled.
            JSONArray selectLogKey = jsonObject.getJSONArray("selectLogKey");
            JSONArray selectDsp = jsonObject.getJSONArray("selectDsp");
            copyNonEmpty(response.logKeys, selectLogKey);
            copyNonEmpty(response.dspList, selectDsp);
        } catch (Exception e) {
            Logger.error("ConfigResponse", "ConfigResponse create error", e);
        }
        return response;
    }

    private static void copyNonEmpty(List<String> list, JSONArray array) {
        if (list == null) {
            return;
        }

        if (array == null) {
            return;
        }

        // Clearing first makes the list mirror only this array; entries that read back empty are
        // skipped, so ["a","","b"] gives [a, b].
        list.clear();
        try {
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns "" on bad JSON, when no element has ct "3", or when an element before the match
     * lacks "ct" or is not an object, since getString and getJSONObject throw and end the loop.
     */
    static String parseCt3App(String value) {
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if ("3".equals(jsonObject.getString("ct"))) {
                    return jsonObject.getString("app");
                }
            }
        } catch (Exception ignore) {}
        return "";
    }
}
