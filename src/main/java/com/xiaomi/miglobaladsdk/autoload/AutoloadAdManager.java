/*
 * Keeps a registry of ad tag ids and the preload-when codes each one accepts, and starts
 * interstitial loads for them on request. addAutoloadAdId fills the registry.
 * autoloadInterstitialAd picks either every registered interstitial id or one given id, checks
 * that the requested code is accepted, and passes it to loadAutoloadAd. Code 2 is deferred 30
 * seconds through a shared Handler and tracked in delayTasks, so a later request or
 * cancelDelayTask can drop it; any other code loads at once.
 */
package com.xiaomi.miglobaladsdk.autoload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.process.Logger;
import com.xiaomi.miglobaladsdk.interstitialad.GlobalIntersManagerHolder;
import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdManager;
import com.xiaomi.utils.ThrowableCaughtRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理需要自动加载广告且有延时加载的广告
 */
public class AutoloadAdManager {
    private static final String TAG = "AutoloadAdManager";
    /**
     * Created lazily by getHandler and then reused, so the Handler that posts a delayed load is
     * the same one removeCallbacks later asks to drop it.
     */
    private volatile Handler handler = null;
    /**
     * Maps a tag id to its pending delayed load. An entry is removed when its task runs or is
     * cancelled, so at most one is kept per tag id.
     */
    private final Map<String, Runnable> delayTasks = new HashMap<>();
    /**
     * Maps a tag id to its accepted preload-when codes, kept sorted by addAutoloadAdId so they can
     * be searched with Arrays.binarySearch.
     */
    private final Map<String, int[]> preloadWhenMap = new HashMap<>();

    private AutoloadAdManager() {
    }

    private static class InstanceHolder {
        private static final AutoloadAdManager instance = new AutoloadAdManager();
    }

    public static AutoloadAdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Treats the id as interstitial when its third dot-separated part is exactly "17". For
     * example, "a.b.17.c" splits into four parts and passes, while "a.b" has fewer than three
     * parts and fails.
     */
    private boolean isInterstitialTagId(String tagId) {
        if (tagId == null || tagId.length() == 0) {
            return false;
        }
        String[] tagParts = tagId.split("\\.");
        if (tagParts.length < 3) {
            return false;
        }
        return "17".equals(tagParts[2]);
    }

    private void loadAutoloadAd(String tagId, int preloadWhen) {
        // Drops any pending delayed load for this id first, so a repeated request restarts the
        // 30-second wait instead of queuing a second load.
        if (hasDelayTask(tagId)) {
            cancelDelayTask(tagId);
        }
        InterstitialAdManager manager = GlobalIntersManagerHolder.INSTANCE.getAdManager(tagId);
        if (preloadWhen == 2) {
            Logger.debug(TAG, "start autoload delay task, load ad after 30s");
            ThrowableCaughtRunnable task = new ThrowableCaughtRunnable(TAG, "delay load ad error, tagId: " + tagId) {
                @Override
                protected void execute() {
                    Logger.debug(TAG, "30s end, start loading");
                    // 30秒时间到，删除该任务，加载广告
                    delayTasks.remove(tagId);
                    manager.loadAdWithPreloadWhen(String.valueOf(preloadWhen));
                }
            };
            getHandler().postDelayed(task, 30 * 1000);
            delayTasks.put(tagId, task);
        } else {
            manager.loadAdWithPreloadWhen(String.valueOf(preloadWhen));
        }
    }

    public void addAutoloadAdId(String tagId, int[] preLoadWhens) {
        // Sorts the caller's array in place; the binarySearch checks in autoloadInterstitialAd
        // only give correct answers on a sorted array.
        Arrays.sort(preLoadWhens);
        Logger.debug(TAG, "addAutoloadAdId: " + tagId + ", preLoadWhen: " + Arrays.toString(preLoadWhens));
        preloadWhenMap.put(tagId, preLoadWhens);
    }

    public void autoloadInterstitialAd(String tagId, int preloadWhen) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "autoloadInterstitialAd, tagId is " + tagId + ", preloadWhen is " + preloadWhen);
        }
        // Stops when nothing is registered, or when a specific id was given but never registered.
        // A null or empty tagId means all registered ids.
        if (preloadWhenMap.isEmpty() || (!TextUtils.isEmpty(tagId) && !containsAutoloadTagId(tagId))) {
            Logger.debug(TAG, "no ads to autoload");
            return;
        }

        List<String> allInterstitialIds = new ArrayList<>();
        for (String id : preloadWhenMap.keySet()) {
            if (isInterstitialTagId(id)) {
                allInterstitialIds.add(id);
            }
        }
        if (allInterstitialIds.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(tagId)) {
            // 加载所有本地预加载的tagId
            for (String id : allInterstitialIds) {
                int[] preLoadWhen = preloadWhenMap.get(id);
                // With a stored array {1, 2, 3} and preloadWhen 2, binarySearch returns index 1,
                // so the load starts. With preloadWhen 4 it returns a negative insertion point,
                // and the id is skipped.
                if (null != preLoadWhen && Arrays.binarySearch(preLoadWhen, preloadWhen) >= 0) {
                    // 加载id
                    loadAutoloadAd(id, preloadWhen);
                } else {
                    Logger.debug(TAG, "ad preloadWhen type not support, tagId: " + tagId + ", preloadWhen: " + preloadWhen);
                }
            }
        } else {
            // 加载指定的tagId
            if (isInterstitialTagId(tagId)) {
                int[] preLoadWhen = preloadWhenMap.get(tagId);
                if (null != preLoadWhen && Arrays.binarySearch(preLoadWhen, preloadWhen) >= 0) {
                    // 加载广告
                    loadAutoloadAd(tagId, preloadWhen);
                } else {
                    Logger.debug(TAG, "ad preloadWhen type not support, tagId: " + tagId + ", preloadWhen: " + preloadWhen);
                }
            } else {
                Logger.info(TAG, "ad type not support, tagId: " + tagId);
            }
        }
    }

    private boolean hasDelayTask(String tagId) {
        if (delayTasks.isEmpty()) {
            return false;
        }
        return delayTasks.containsKey(tagId);
    }

    public void cancelDelayTask(String tagId) {
        if (!hasDelayTask(tagId)) {
            return;
        }
        Logger.debug(TAG, "stop autoload delay task");
        Runnable task = delayTasks.remove(tagId);
        if (task != null) {
            // A task that already ran has deleted its own entry, so only still-queued tasks reach
            // this removal.
            getHandler().removeCallbacks(task);
        }
    }

    // 在当前线程的 Looper 上创建 Handler，当前线程没有 Looper 时使用主线程的 Looper
    public Handler getHandler() {
        if (handler == null) {
            if (handler == null) {
                Looper looper = Looper.myLooper();
                if (looper == null) {
                    looper = Looper.getMainLooper();
                }
                // The Handler binds to the Looper of the thread that first calls this method, or to
                // the main Looper when that thread has none. Delayed loads run on that Looper.
                handler = new Handler(looper);
            }
        }
        return handler;
    }

    public boolean containsAutoloadTagId(String tagId) {
        return preloadWhenMap.containsKey(tagId);
    }
}
