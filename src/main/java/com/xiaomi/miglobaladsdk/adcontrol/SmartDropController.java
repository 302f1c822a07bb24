/*
 * Decides per placement whether loads from a given dsp should be skipped because too many recent
 * loads failed. The rules come from ConfigManager as a JSON array of dsp, threshold and percent
 * ratio. The load and failure counters live in a SharedPrefs store under keys starting with posId
 * and an underscore. recordBids and updateLoadCount feed the counters, and shouldDrop reads them,
 * starting or resetting a time window along the way. When smart drop is off for the placement at
 * construction, the public methods do nothing and shouldDrop returns false.
 */
package com.xiaomi.miglobaladsdk.adcontrol;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.bid.bean.BidDspListBean;
import com.xiaomi.miglobaladsdk.config.AdInfo;
import com.xiaomi.miglobaladsdk.config.ConfigManager;

import app.process.Logger;
import app.util.CollectionUtils;
import app.util.SharedPrefs;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartDropController {

    private SharedPrefs prefStore;
    /**
     * Window length from ConfigManager.getDataPeriod, passed to TimeUtils.isStartOfDayBefore to
     * decide when counters reset.
     */
    private int windowMs;
    /**
     * Read once in the constructor; it also decides whether loadDropConfig sets windowMs, timeKey
     * and the rule list at all.
     */
    private volatile boolean enabled;
    private String posId;
    private String timeKey;

    private String dropConfigJson;
    private List<DropDspInfo> dropDspList;

    public SmartDropController(Context context, String posId) {
        this.posId = posId;
        this.enabled = ConfigManager.getInstance().isSmartDrop(posId);
        loadDropConfig(posId);
        prefStore = new SharedPrefs(context, "SmartDrop");
    }

    /**
     * Removes every stored key starting with posId and "_" (load counts, failure counts and the window
     * start), then starts a new window at the current time.
     */
    private void resetLoadCounts() {
        if (prefStore != null) {
            Map<String, ?> maps = prefStore.getAll();
            if (maps != null) {
                Set<String> keySet = maps.keySet();
                for (String str : keySet) {
                    if (!TextUtils.isEmpty(str) && str.startsWith(posId + "_")) {
                        prefStore.remove(str);
                    }
                }
            }
            prefStore.putLong(timeKey, System.currentTimeMillis());
        }
    }

    private void loadDropConfig(String posId) {
        if (!enabled) {
            return;
        }
        windowMs = ConfigManager.getInstance().getDataPeriod(posId);
        dropConfigJson = ConfigManager.getInstance().getDropDspInfo(posId);
        timeKey = posId + "_t";
        try {
            if (!TextUtils.isEmpty(dropConfigJson)) {
                // The list exists before parsing starts, so a JSONException part-way keeps the
                // entries already added and is only logged.
                dropDspList = new ArrayList<>();
                JSONArray array = new JSONArray(dropConfigJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    DropDspInfo dropDspInfo = new DropDspInfo();
                    dropDspInfo.dsp = object.optString("dsp");
                    // A missing threshold gives 0, and a missing or empty ratio leaves the field
                    // at 0.0.
                    dropDspInfo.threshold = object.optInt("threshold");
                    String ratioStr = object.optString("ratio");
                    if (!TextUtils.isEmpty(ratioStr)) {
                        //20%-->0.2
                        dropDspInfo.ratio = Double.parseDouble(ratioStr.replace("%", "")) / 100;
                    }
                    dropDspList.add(dropDspInfo);
                }
            }
        } catch (JSONException e) {
            Logger.error("SmartDrop", "InitDrop exception",e);
        }

    }

    /**
     * Only the first rule whose dsp equals the argument is checked; a dsp with no rule is never
     * dropped.
     */
    public boolean shouldDrop(String dsp) {
        if (!enabled || CollectionUtils.isEmpty(dropDspList) || TextUtils.isEmpty(dsp)) {
            Logger.debug("SmartDrop", "isSmartDrop: " +
                    enabled + " DropDspInfoList: " + dropDspList + " dsp: " + dsp);
            return false;
        }
        for (DropDspInfo info : dropDspList) {
            if (info != null && dsp.equals(info.dsp)) {
                long spTime = prefStore.getLong(timeKey, 0L);
                // The first check with no stored window start records the current time as the
                // start and lets this load through.
                if (spTime == 0) {
                    Logger.debug("SmartDrop", "spTime is 0: " + dsp);
                    prefStore.putLong(timeKey, System.currentTimeMillis());
                    return false;
                }
                // When TimeUtils.isStartOfDayBefore holds for the stored start, now and windowMs,
                // all counters of this placement are wiped, a new window starts and this load goes
                // ahead.
                if (TimeUtils.isStartOfDayBefore(spTime, System.currentTimeMillis(), windowMs)) {
                    resetLoadCounts();
                    Logger.debug("SmartDrop", "reset load count: " + dsp);
                    return false;
                }
                String loadCountKey = loadCountKey(dsp);
                int loadCount = prefStore.getInt(loadCountKey, 0);
                // Too few loads to judge: with threshold 5, four recorded loads never trigger a
                // drop, and zero loads never does regardless of threshold.
                if (loadCount == 0 || loadCount < info.threshold) {
                    Logger.debug("SmartDrop", dsp + " threshold: " + loadCount);
                    return false;
                }
                String failCountKey = failCountKey(dsp);
                int failCount = prefStore.getInt(failCountKey, 0);
                // Success share of loads. For example, 10 loads with 9 failures gives 0.1, which
                // is below a ratio of 0.2 from 20%, so the dsp is dropped.
                double loadRatio = 1 - (double) failCount / loadCount;
                Logger.debug("SmartDrop", dsp + " ratio: " + loadRatio);
                return loadRatio < info.ratio;
            }
        }
        return false;
    }

    /**
     * Records a failed load for each non-cacheable, first-try config whose adType is outside
     * sourceConfigFilterDsps and has no bid with a price above zero. Configs that did bid get
     * nothing recorded here. Any exception stops the remaining entries and is only logged.
     */
    public void recordBids(List<AdInfo> adInfoList, ArrayList<BidDspListBean> bidDspListBeans, ArrayList<String> sourceConfigFilterDsps) {
        try {
            if (!enabled || CollectionUtils.isEmpty(adInfoList)) {
                return;
            }
            for (int i = 0; i < adInfoList.size(); i++) {
                AdInfo adInfo = adInfoList.get(i);
                if (adInfo.cacheable || adInfo.retryCount != 1 || (!CollectionUtils.isEmpty(sourceConfigFilterDsps) && sourceConfigFilterDsps.contains(adInfo.adType))) {
                    continue;
                }
                boolean bid = false;
                if (bidDspListBeans != null && bidDspListBeans.size() > 0) {
                    for (int j = 0; j < bidDspListBeans.size(); j++) {
                        if (adInfo.adType.equals(bidDspListBeans.get(j).getDsp()) && bidDspListBeans.get(j).getPrice() > 0) {
                            bid = true;
                            break;
                        }
                    }
                }
                if (!bid) {
                    updateLoadCount(adInfo.adType, false);
                }
            }
        } catch (Exception e) {
            Logger.error("SmartDrop", "recordBid exception",e);
        }
    }

    /**
     * A failure raises both the failure count and the load count, while a success raises only the
     * load count.
     */
    public void updateLoadCount(String dsp, boolean isLoadSuccess) {
        if (!enabled) {
            return;
        }
        Logger.debug("SmartDrop", "updateLoadCount: " + dsp + " loaded: " + isLoadSuccess);
        if (!isLoadSuccess) {
            int failCount = prefStore.getInt(failCountKey(dsp), 0);
            prefStore.putInt(failCountKey(dsp), failCount + 1);
        }
        int loadCount = prefStore.getInt(loadCountKey(dsp), 0);
        prefStore.putInt(loadCountKey(dsp), loadCount + 1);
    }

    /**
     * Loads are stored under posId_dsp and failures under posId_dsp_no. Both share the posId_
     * prefix that resetLoadCounts removes.
     */
    private String loadCountKey(String dsp) {
        return posId + "_" + dsp;
    }

    private String failCountKey(String dsp) {
        return posId + "_" + dsp + "_no";
    }

    /**
     * One drop rule: the dsp it applies to, the load count needed before it applies, and the
     * success share as a fraction below which that dsp is dropped.
     */
    class DropDspInfo {
        String dsp;
        int threshold;
        double ratio;
    }


}
