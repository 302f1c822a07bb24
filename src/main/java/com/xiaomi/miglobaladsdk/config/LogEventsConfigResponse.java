/*
 * Parses config JSON in two shapes. parseUploadConfig scans an array for ct "4" entries, applies
 * their pubsub_interval to PubSubManager and returns the entry's app object as text.
 * createFromJson reads the logEvents array into a list of non-empty strings.
 */
package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import app.process.Logger;
import app.util.GlobalHolder;
import com.zeus.gmc.sdk.mobileads.msa.analytics.pubsub.PubSubManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LogEventsConfigResponse {

    private final List<String> logEvents;

    /**
     * 查找 ct 为 "4" 的配置，设置 PubSub 上传间隔并返回其 app 内容
     */
    static String parseUploadConfig(String string) {
        String json = "";
        if (TextUtils.isEmpty(string)) {
            return json;
        }
        // The loop does not stop at a match, so with several ct "4" entries the last one reached
        // supplies the returned text and the final upload interval.
        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject entry = jsonArray.getJSONObject(i);
                if ("4".equals(entry.getString("ct"))) {
                    JSONObject obj = entry.getJSONObject("app");
                    // Assigned before getInt runs, so if pubsub_interval is missing the exception
                    // is logged but this entry's text is still returned.
                    json = obj.toString();
                    PubSubManager.setUploadInterval(GlobalHolder.getContext(), obj.getInt("pubsub_interval"));
                }
            }
        } catch (Exception e) {
            Logger.error("LogEventsConfigResponse", "LogEventsConfigResponse getConfigString error", e);
        }
        return json;
    }

    LogEventsConfigResponse() {
        logEvents = new ArrayList<>();
    }

    List<String> getLogEvents() {
        return logEvents;
    }

    /**
     * 解析形如 {"logEvents":["event1","event2"]} 的 JSON 中的 logEvents 字段
     */
    static LogEventsConfigResponse createFromJson(String cptJsonString) {
        if (TextUtils.isEmpty(cptJsonString)) {
            return null;
        }
        // Created before parsing, so a missing logEvents key or malformed JSON returns a response
        // with an empty list rather than null; only null or empty input returns null.
        LogEventsConfigResponse response = null;
        try {
            response = new LogEventsConfigResponse();

            final JSONObject jsonObject = new JSONObject(cptJsonString);
            final JSONArray jsonArray = jsonObject.getJSONArray("logEvents");

            saveLogEvents(response.logEvents, jsonArray);

        } catch (Exception e) {
            Logger.error("LogEventsConfigResponse", "LogEventsConfigResponse createFromConfigJson error", e);
        }
        return response;
    }

    private static void saveLogEvents(final List<String> list, final JSONArray jsonArray) {
        if (list == null) {
            Logger.warn("LogEventsConfigResponse", "logEvent is null");
            return;
        }
        if (jsonArray == null) {
            Logger.warn("LogEventsConfigResponse", "jsonArray is null");
            return;
        }
        try {
            // Clears before filling so the list holds only this array's entries, and empty strings
            // are skipped.
            list.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                final String logEvent = jsonArray.optString(i);
                if (!TextUtils.isEmpty(logEvent)) {
                    Logger.debug("LogEventsConfigResponse", "logEvent: " + logEvent);
                    list.add(logEvent);
                }
            }
        } catch (Exception e) {
            Logger.error("LogEventsConfigResponse", "LogEventsConfigResponse saveToList error", e);
        }
    }
}
