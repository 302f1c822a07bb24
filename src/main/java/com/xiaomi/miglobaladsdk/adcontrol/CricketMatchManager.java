/*
 * Runs the ad-load cycle for one ad position and then hands out the ads it loaded. A request runs
 * on the executor and waits for this position's config. It then issues a few per-source loads
 * through loaders kept in NativeAdLoaderMap and starts a priority timer. Sources marked as bidders
 * first go through an auction, whose response decides which sources load and in what order. Each
 * loader callback records a per-type result in bidStatusPool and posts a finish check and a
 * next-load task. The finish check decides when enough ads, or none, are available;
 * notifyAdLoadFinished then sets isFinished and tells the listener. getAdList and getAd take ads
 * from the loaders in bid order and report what was handed out.
 */
package com.xiaomi.miglobaladsdk.adcontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.miglobaladsdk.AdLoadParams;
import com.xiaomi.miglobaladsdk.Const;
import com.xiaomi.miglobaladsdk.MiAdInitListener;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.advalue.AdImpressValue;
import com.xiaomi.miglobaladsdk.advalue.OnAdPaidEventListener;
import com.xiaomi.miglobaladsdk.autoload.AutoloadAdManager;
import com.xiaomi.miglobaladsdk.bannerad.BannerAdSize;
import com.xiaomi.miglobaladsdk.bid.AuctionManager;
import com.xiaomi.miglobaladsdk.bid.BidCallback;
import com.xiaomi.miglobaladsdk.bid.bean.BidDataBean;
import com.xiaomi.miglobaladsdk.bid.bean.BidDspListBean;
import com.xiaomi.miglobaladsdk.bid.bean.BidResponse;
import com.xiaomi.miglobaladsdk.config.AdInfo;
import com.xiaomi.miglobaladsdk.config.ConfigManager;
import com.xiaomi.miglobaladsdk.config.PlacementManager;
import com.xiaomi.miglobaladsdk.loader.AdLoader2;
import com.xiaomi.miglobaladsdk.loader.NativeAdProvider;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRendererRegistry;
import com.xiaomi.miglobaladsdk.nativead.view.AdView;
import com.xiaomi.miglobaladsdk.nativead.view.LooperRenderer;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;
import com.xiaomi.miglobaladsdk.report.AdReportStats;
import com.xiaomi.miglobaladsdk.report.PvReporter;
import com.xiaomi.miglobaladsdk.report.ReportEvent.ReportEventBuilder;
import com.xiaomi.utils.DeviceUtils;
import com.xiaomi.utils.ModelUtils;
import com.xiaomi.utils.ThreadUtils;
import com.xiaomi.utils.ThrowableCaughtRunnable;
import com.xiaomi.utils.TimeoutTask;
import com.zeus.gmc.sdk.mobileads.columbus.ad.PreAdManager;

import helper.AppHelper;
import app.process.Logger;
import app.process.NetworkConfig;
import app.util.CollectionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * Implements the load, click and dislike callbacks itself, so every loader configured by
 * requestDspAd or bindDspListeners reports straight back to this instance.
 */
public class CricketMatchManager
        implements AdLoader2.AdLoadListener,
        INativeAd.IAdOnClickListener,
        INativeAd.IOnAdDislikedListener {
    private static final String TAG = "NativeAdManagerInternal";

    /**
     * How many ads the caller wants from one cycle. It is set from LoadConfigBean.adSize, or from
     * the config request size in stream mode. A value above 1 sends checkIfAllFinished down its
     * multi-ad branch, and checkIsFinishedBySpeed uses it to cap the local-ad counts.
     */
    private int needLoadAdSize;

    /**
     * Impression size from the position config; in stream mode getAdView asks getAdList for max(1,
     * this) ads, so 0 still yields one.
     */
    private int needLoadCount;

    private int styleId;

    /**
     * Only matters together with loadStrategy: checkIsNeedRefresh does anything only when both are
     * 1.
     */
    private int adaptMode;

    /**
     * Order value of the first config entry, with -1 replaced by a default in computeLoadCount;
     * kept so the count is visible after the call.
     */
    private int initialLoadCount;

    /**
     * Count passed to a list listener's adLoaded; set only by notifyAdLoaded, so
     * notifyAdLoadedSuccess leaves the previous value in place.
     */
    private int loadedAdCount;

    /**
     * Total pooled ad count across the configured loaders, recomputed from zero on each finish
     * check; isAllDspReady reads whatever the last check left here.
     */
    private int allDspLoadAdSize;

    protected final Context context;

    private AdLoadParams adLoadParams;
    private boolean isReload;
    private boolean isAdPoolReady;
    /**
     * True while no load cycle is running. It starts true so the first request passes the
     * in-flight guard, is set false in requestAdInternal and set true again by tryGetLocalAdList
     * or notifyAdLoadFinished. It is volatile because executor and posted tasks both read it.
     */
    private volatile boolean isFinished;
    /**
     * Set when updateReadyState(1) runs, so that the following updateReadyState(2) skips its
     * report.
     */
    private volatile boolean isReadyPending;


    /**
     * In-memory copy of the persisted dislike flag; isXoutBlocked refreshes it from preferences on
     * every call.
     */
    private boolean isDisliked;

    /**
     * Ordered source configs for the current cycle. Index i here matches slot i in loadIndexStatus
     * and the index passed to each loader, so the list must not be reordered while a cycle runs.
     */
    private List<AdInfo> configBeans;

    /**
     * Types added by addDisabledTypes; applyConfigAndLoad removes every matching entry from each
     * config list before loading, and the list only grows.
     */
    private List<String> disabledTypes;

    protected NativeAdLoaderMap loaderManager;

    /**
     * Types of config entries treated as bidders (not cacheable and retryCount 1), rebuilt by
     * resetBidStatus at the start of each auction.
     */
    private List<String> bidDspNames;

    /**
     * Types named in the bid response that parseBidResponse handled; onDspAdFailed and
     * judgeBiddingOver use it to tell auction-driven loads from waterfall loads.
     */
    private List<String> bidRespondedDsps;

    /**
     * One flag per config index, set when a load for that index has been issued or reserved, so
     * issueNextLoad never loads the same slot twice in a cycle.
     */
    private SlotFlags loadIndexStatus;
    private SmartDropController smartDropManager;
    /**
     * Last error string per source type; it is reported as a whole through toString in
     * reportNoFill and in the final no-fill log line.
     */
    private ConcurrentHashMap<String, String> noFillReasons;

    /**
     * Lets only one auction start per cycle; loadDspAt checks it, and notifyAdLoadFinished clears
     * it.
     */
    private boolean isBidding;

    /**
     * Comma-joined bidder types built by resetBidStatus, for example "a,c,", and used as the key
     * for storing and looking up the auction response.
     */
    private String bidKey;

    private String lastBidKey;

    private AuctionManager auctionManager;

    /**
     * Per-type load result. The finish checks treat a type with no status as still pending, and
     * requestDspAd removes a type's status just before loading it.
     */
    private BidStatusPool bidStatusPool;
    /**
     * Selects the finish check in checkFinishTask: 1 runs checkIsFinishedBySpeed, any other value
     * runs checkIfAllFinished.
     */
    private int loadStrategy;
    private AdRendererRegistry rendererRegistry;
    private List<BannerAdSize> bannerSizes;
    private LoadConfigBean loadConfig;
    private List<INativeAd> loadedAds;
    /**
     * Impression value per DSP placement id, filled from config in cacheImpressValue and from the
     * bid response in fillImpressValues; applied to ads as they are handed out.
     */
    private ConcurrentHashMap<String, AdImpressValue> impressValues;
    private final String posId;

    protected NativeAdManager.NativeAdManagerListener listener;
    private long requestStartTime;
    private long firstLoadTime;
    /**
     * Priority timer started by loadChildAds. Its isFinished state tells the finish checks that
     * the waiting time is over, and releaseTimer stops it and drops it.
     */
    private TimeoutTask priorityTimer;
    /**
     * Waiting time in ms for the priority timer: 8000 by default, replaced in loadChildAds by the
     * first config entry's width field.
     */
    private int timeoutMillis;
    private String reportPlacement;
    private String configBucketId;
    /**
     * Local ads held by loaders of dsp type "mi", recomputed on each finish check alongside
     * allDspLoadAdSize.
     */
    private int localAdCount;
    private long xoutStartTime; // when to start block ad request
    private SharedPreferences xoutPrefs;
    private SharedPreferences.Editor xoutPrefsEditor;
    /**
     * How long a dislike blocks requests. The default 86400000 ms is 24 hours; applyConfigAndLoad
     * replaces it with the first entry's maxCount in minutes.
     */
    private long xoutDurationMillis;
    /**
     * True when no auction is holding back the finish. requestDspAd sets it to the loaded entry's
     * cacheable flag, so loading a non-cacheable entry makes the checks wait. judgeBiddingOver,
     * endBidding or the timeout task set it back to true.
     */
    private boolean isBidStopped;
    /**
     * Dislike blocking is on only when this equals 1. It starts at 1 and is taken from the first
     * config entry's refreshInterval.
     */
    private int xoutSwitchOn;
    private OnAdPaidEventListener paidEventListener;
    /**
     * Price type passed to each ad together with its impression value; taken from the first config
     * entry's version.
     */
    private int impressPriceType;
    private boolean isStreamMode;
    private LooperRenderer nativeViewFactory;
    private String placementTag;
    private String preloadWhen;
    private String reportExtra;
    private String viewScene;
    private AdReportStats reportStats;
    private boolean notifyEnabled;
    /**
     * Reported with every event: 0 before any success, 1 after a successful load reaches the
     * listener, and 2 after the next GET_AD report.
     */
    private int adLoadState;

    /**
     * Stores the application context rather than the caller's, sets defaults for one position and
     * reads its stream mode, sizes, style and strategy from ConfigManager.
     */
    public CricketMatchManager(Context context, String posId) {
        this.context = AppHelper.getApplicationContext(context);
        this.posId = posId;
        this.adLoadParams = new AdLoadParams();
        this.isReload = false;
        this.isAdPoolReady = false;
        this.isFinished = true;
        this.isReadyPending = false;
        this.isDisliked = false;
        this.priorityTimer = null;
        this.disabledTypes = new ArrayList();
        this.loaderManager = new NativeAdLoaderMap();
        this.auctionManager = new AuctionManager();
        this.bidDspNames = new ArrayList();
        this.bidRespondedDsps = new ArrayList();
        this.bidStatusPool = new BidStatusPool();
        this.loadIndexStatus = new SlotFlags();
        this.noFillReasons = new ConcurrentHashMap();
        this.bannerSizes = new ArrayList();
        this.loadedAds = new ArrayList();
        this.impressValues = new ConcurrentHashMap();
        this.requestStartTime = 0L;
        this.firstLoadTime = 0L;
        this.timeoutMillis = 8000;
        this.localAdCount = 0;
        this.xoutStartTime = 0L;
        this.xoutDurationMillis = 86400000L;
        this.isBidStopped = true;
        this.xoutSwitchOn = 1;
        this.impressPriceType = 0;
        this.placementTag = null;
        this.preloadWhen = "-1";
        this.reportExtra = null;
        this.viewScene = null;
        this.reportStats = new AdReportStats();
        this.notifyEnabled = false;
        this.adLoadState = 0;

        // Registers this position with the page-view reporter and resets its record, so processPv
        // starts from a fresh record.
        PvReporter.getInstance().initPosition(posId);
        PvReporter.getInstance().resetPosition(posId);
        this.rendererRegistry = new AdRendererRegistry();

        this.reportPlacement = ConfigManager.getInstance().getReportPlacement(posId);
        this.configBucketId = ConfigManager.getInstance().getBucketId(posId);

        this.isStreamMode = ConfigManager.getInstance().isCarousel(posId);
        this.needLoadCount = ConfigManager.getInstance().getImpSize(posId);
        this.styleId = ConfigManager.getInstance().getStyleId(posId);

        this.loadStrategy = ConfigManager.getInstance().getLoadStrategy(posId);
        this.adaptMode = ConfigManager.getInstance().getAdaptMode(posId);
        this.nativeViewFactory = new LooperRenderer(this.context, posId, this.isStreamMode);

        // Smart drop and the dislike preferences need a context; with a null context both stay
        // null, and the code that checks them skips that work.
        if (this.context != null) {
            smartDropManager = new SmartDropController(this.context, posId);
            // One preference file per position, opened in mode 0 (private), so a dislike blocks
            // only this position.
            this.xoutPrefs = this.context.getSharedPreferences("X-out_" + posId, 0);
            if (xoutPrefs != null)
                xoutPrefsEditor = xoutPrefs.edit();
        }

    }

    /**
     * Stops and drops the priority timer; called on finish and on release so a late expiry cannot
     * post another finish check.
     */
    private void releaseTimer() {
        if (this.priorityTimer != null) {
            this.priorityTimer.stop();
            this.priorityTimer = null;
        }

    }

    /**
     * Starts a new SDK init only when MiAdManager says a retry is allowed.
     */
    private void retryInitIfNeeded() {
        if (MiAdManager.checkShouldRetry()) {
            MiAdManager.retryInit();
        }

    }

    /**
     * Runs after a bid response has been handled. Every bidder the response did not name gets a
     * failed result, so the finish checks stop waiting for it. If the response led to no handled
     * source at all, bidding ends at once.
     */
    private void onBidServerBack() {
        if ((this.bidDspNames != null) && (this.bidDspNames.size() > 0)) {
            for (String dspName : this.bidDspNames) {
                if (!this.bidRespondedDsps.contains(dspName)) {
                    this.bidStatusPool.setResult(dspName, false, "");
                }
            }
        }
        if (this.bidRespondedDsps.size() == 0) {
            Logger.debug(TAG, "bid-> bid server back, no request ad, bid is over");
            endBidding(false);
        }
    }

    /**
     * Orders configs by the auction result. Example: configs [a, b, c] and response [c, x] give
     * [c, x, a, b]: response order first, then the unnamed configs in their own order.
     */
    private List<AdInfo> sortDspByBidding() {
        Logger.debug(TAG, "bid-> sortDspByRTBBidding");
        List<AdInfo> sortedList = new ArrayList();
        List<AdInfo> tempList = new ArrayList(this.configBeans);
        BidResponse response = this.auctionManager.getBidResponse(this.bidKey);
        if (response == null) {
            // With no stored response for the current key, the config order is used unchanged.
            return this.configBeans;
        }
        ArrayList<BidDspListBean> dspList = response.getDspList();
        if ((dspList == null) || (dspList.isEmpty())) {
            return tempList;
        }
        for (int i = 0; i < dspList.size(); i++) {
            // Names are lower-cased, and matching against config types ignores case.
            String dspName = ((BidDspListBean) dspList.get(i)).getDsp().toLowerCase();
            boolean ifFindInConfigBeans = false;
            for (int j = 0; j < this.configBeans.size(); j++) {
                AdInfo tempInfo = (AdInfo) this.configBeans.get(j);
                if (!dspName.equalsIgnoreCase(tempInfo.adType)) continue;
                tempList.remove(tempInfo);
                sortedList.add(tempInfo);
                ifFindInConfigBeans = true;
                break;
            }


            // A response source with no config entry still gets a place in the order, as a bare
            // AdInfo with only its type set.
            if (!ifFindInConfigBeans) {
                AdInfo adInfo = new AdInfo.Builder()
                        .setAdType(dspName).build();
                sortedList.add(adInfo);
            }
        }


        if (!tempList.isEmpty()) {
            sortedList.addAll(tempList);
        }
        // An empty result can only come from an empty config list, and then the config list itself
        // is returned.
        return sortedList.isEmpty() ? this.configBeans : sortedList;
    }

    /**
     * Gives every bidder the given result and releases the auction's hold on finishing, then posts
     * a finish check so the cycle can complete without the auction.
     */
    private void endBidding(boolean isStartBidding) {
        updateBidPool(false, isStartBidding);
        this.isBidStopped = true;
        checkFinishAsync("bid");
    }

    /**
     * With isClear the bidders' statuses are removed, so they count as pending again; otherwise
     * each bidder gets the given success value.
     */
    private void updateBidPool(boolean isClear, boolean isSuccess) {
        for (int i = 0; i < this.bidDspNames.size(); i++) {
            String dspName = this.bidDspNames.get(i);
            if (isClear) {
                this.bidStatusPool.removeStatus(dspName);
            } else {
                this.bidStatusPool.setResult(dspName, isSuccess, "");
            }
        }
    }

    /**
     * Marks the slot of the first config with the same appId as issued, so issueNextLoad does not
     * load that source a second time after the auction loaded it.
     */
    private void markBidLoading(AdInfo bean) {
        try {
            if ((this.configBeans == null) || (this.configBeans.size() <= 0)) return;

            for (int i = 0; i < this.configBeans.size(); i++) {
                AdInfo info = (AdInfo) this.configBeans.get(i);
                if (bean.appId.equals(info.appId)) {
                    this.loadIndexStatus.setFlag(i, true);
                    return;
                }
            }

        } catch (Exception e) {
            // An exception, for example a null appId on the given bean, is only logged, and the
            // slot stays unmarked.
            Logger.debug(TAG, "bid-> setBidBeanLoadindStatus is exception: " + e.getMessage());
        }
    }

    /**
     * Claims slot index and loads it. Processing goes on only if setFlag reports that the slot
     * could be marked. A bidder entry starts the single auction of the cycle and counts as issued.
     * A second bidder while bidding returns false, but its slot stays marked. Other entries load
     * directly.
     */
    private boolean loadDspAt(int index) {
        if ((index >= 0) && (index < this.configBeans.size())) {
            boolean canMarked = this.loadIndexStatus.setFlag(index, true);
            if (canMarked) {
                AdInfo bean = (AdInfo) this.configBeans.get(index);
                if ((!bean.cacheable) && (bean.retryCount == 1)) {
                    Logger.debugConcat(TAG, "bid-> start Bidding:dsp -> ", bean.adType, " is RTB Bidder!");
                    if (!this.isBidding) {
                        this.isBidding = true;
                        startBid(bean);
                        return true;
                    }
                } else {
                    return loadDspWithoutBid(bean);
                }
            }
        }
        return false;
    }

    /**
     * Runs the auction off the calling thread. Error code 1 also feeds an empty list to smart
     * drop, and any failure ends bidding as unsuccessful. On success the response is stored under
     * bidKey before parsing, so sort and display logic can find it.
     */
    private void startBid(final AdInfo bean) {
        ThreadUtils.executor.execute(new ThrowableCaughtRunnable(TAG, "bid()") {
            @Override
            protected void execute() {
                Logger.debug(TAG, "bid-> start request bid server-------------------");
                CricketMatchManager.this.prepareBidding(bean);
                CricketMatchManager.this.auctionManager.bid(CricketMatchManager.this.context, bean, new BidCallback() {
                    @Override
                    public void bidFailed(int errorCode) {
                        Logger.debug(TAG, "bid-> request bid server failed");
                        if (1 == errorCode) {
                            CricketMatchManager.this.updateSmartDrop(null);
                        }
                        CricketMatchManager.this.endBidding(false);
                    }

                    @Override
                    public void bidSuccess(BidResponse response) {
                        CricketMatchManager.this.auctionManager.setBidResponse(CricketMatchManager.this.bidKey, response);
                        CricketMatchManager.this.parseBidResponse(response);
                    }
                });
            }
        });
    }

    // Calls PreAdManager.preLoadAdInfos through reflection, as it is not publicly accessible.
    private boolean preLoadColumbusAd(String info) {
        // Any failure, such as a missing constructor or method, is logged and returns false;
        // preloadBidAdInfos ignores the result.
        try {
            int version = PreAdManager.a;
            Constructor con = PreAdManager.class.getDeclaredConstructor();
            con.setAccessible(true);
            Method method = PreAdManager.class.getDeclaredMethod("preLoadAdInfos", String.class);
            method.setAccessible(true);
            method.invoke(con.newInstance(), info);
        } catch (Exception e) {
            Logger.errorWithCause(TAG, "Columbus version mismatch!", e);
            return false;
        }
        return true;
    }


    /**
     * True only when every config entry has a status and some loader holds a normal or local ad.
     * An empty config list gives false because the loop never sets the flag.
     */
    private boolean isAllDspReady() {
        boolean isAllDspSet = false;
        for (AdInfo adInfo : this.configBeans) {
            BidStatusPool.BidStatus status = this.bidStatusPool.getStatus(adInfo.adType);
            if (status == null) {
                isAllDspSet = false;
                break;
            }
            isAllDspSet = true;
        }
        return (((isAllDspSet) && (this.allDspLoadAdSize > 0)) || ((isAllDspSet) && (this.localAdCount > 0)));
    }


    /**
     * Looks in config order for the first loader holding any normal or local ad; with no configs
     * it records error 10001 in reportStats before returning false.
     */
    private boolean hasAvailableAd() {
        if (CollectionUtils.isEmpty(this.configBeans)) {
            Logger.debug(TAG, "ConfigBeans is null");
            this.reportStats.update(10001, "ssp error");
            return false;
        }
        for (AdInfo adInfo : this.configBeans) {
            String dspName = adInfo.adType;
            AdLoader2 provider = this.loaderManager.getLoader(dspName);
            if ((provider != null) && ((provider.getAdCount() > 0) || (provider.getLocalAdCount() > 0))) {
                logDebug(new String[]{"hasAvailableAd: ", dspName});
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the persisted dislike block. Example: start 1000, duration 1800000 and now 500000
     * give delta 499000, so it is blocked and logs 1301000 ms remaining. Once delta reaches the
     * duration, the flag is cleared in memory and in preferences, and requests go through again.
     */
    private boolean isXoutBlocked() {
        if (this.xoutPrefs != null) {
            this.isDisliked = this.xoutPrefs.getBoolean("IsDisliked", false);
            Logger.info(TAG, "Xout get mIsDisliked: " + this.isDisliked);
            if (!this.isDisliked) return false;
            this.xoutStartTime = this.xoutPrefs.getLong("XoutStartTime", 0L);
            this.xoutDurationMillis = this.xoutPrefs.getLong("XoutTime", this.xoutDurationMillis);
            long delta = System.currentTimeMillis() - this.xoutStartTime;
            if (delta < this.xoutDurationMillis) {
                Logger.info(TAG, "Xout please try again after " + (this.xoutDurationMillis - delta) + "ms");
                return true;
            }
            this.isDisliked = false;
            // commit writes synchronously, so a following read in this or another instance sees
            // the cleared flag.
            this.xoutPrefsEditor.putBoolean("IsDisliked", false);
            this.xoutPrefsEditor.commit();
            Logger.info(TAG, "Xout onTimeRunOut mIsDisliked: " + this.xoutPrefs.getBoolean("IsDisliked", false));
        }
        return false;
    }

    /**
     * Walks the slots in config order and loads the first unmarked one whose load is issued. A
     * slot whose load fails stays marked, and the loop moves on to the next. Returns false once
     * the cycle has finished or no slot could be issued.
     */
    private boolean issueNextLoad() {
        if (Logger.isDebug()) {
            logDebug(new String[]{"issueToLoadNext index waiting : " + this.loadIndexStatus.countClear() + " ,config size: " + this.configBeans.size()});
        }
        if (this.isFinished) {
            return false;
        }
        boolean load = false;
        for (int i = 0; i < this.configBeans.size(); i++) {
            if (!this.loadIndexStatus.getFlag(i)) {
                load = loadDspAt(i);
                if (load) {
                    break;
                }
            }
        }
        if (!load) {
            Logger.info(TAG, "the load index is last one,remove no callback task");
        }
        return load;
    }

    /**
     * Starts the loads of a cycle. Statuses are cleared and the slot flags sized to the configs.
     * The first entry's version, adSource and region override price type, placement and bucket.
     * Then computeLoadCount loads are issued; with 3, up to three issueNextLoad calls each claim
     * the next free slot.
     */
    private void loadChildAds() {
        this.bidStatusPool.clear();
        this.loadIndexStatus.resize(this.configBeans.size());
        if (!this.configBeans.isEmpty()) {
            this.impressPriceType = configBeans.get(0).version;
            this.reportPlacement = configBeans.get(0).adSource;
            this.configBucketId = configBeans.get(0).region;
        }
        int maxLoad = computeLoadCount();
        boolean isLoaded = false;
        for (int i = 0; i < maxLoad; i++) {
            if (issueNextLoad()) {
                isLoaded = true;
            }
        }
        // No load issued at all, for example with an empty config list or every source dropped,
        // ends the cycle as failed with 10005.
        if (!isLoaded) {
            Logger.info(TAG, "loadChildAds no-loader was issued");
            notifyAdFailed(10005);
            this.reportStats.update(10005, "no loader");
           reportEventWithCode("LOAD_BLOCKED", 10005, "no loader");
        } else {
            Logger.info(TAG, "loadAds start success");
            reportLoadEvent("LOAD_AD_SUCCESS");

            // The timer runs timeoutTask when it expires, which releases the auction hold and
            // posts a finish check.
            this.priorityTimer = new TimeoutTask(this.timeoutTask, "PriorityProtectionTimer");

            if (!this.configBeans.isEmpty()) {
                // The first entry's width field is used as the timeout in ms.
                this.timeoutMillis = ((AdInfo) this.configBeans.get(0)).width;
            }
            this.priorityTimer.start(this.timeoutMillis);
        }
    }

    private void clearLoaders() {
        this.loaderManager.destroyAll();
    }

    /**
     * Creates the view for just one ad ahead of use: the first pooled ad, in bid order, with no
     * view yet and a matching renderer. It does nothing until renderers are registered, and logs
     * any exception instead of throwing.
     */
    private void renderFirstAd() {
        try {
            if ((this.configBeans == null) || (this.configBeans.isEmpty()) || (this.loaderManager == null) || (this.rendererRegistry == null) || (this.rendererRegistry.getAdRendererCount() <= 0)) {
                return;
            }
            List<AdInfo> beans = sortDspByBidding();
            for (AdInfo info : beans) {
                Logger.debugConcat(TAG, "RendererFristAd--->dsp=", info.adType);
                AdLoader2 loader = this.loaderManager.getLoader(info.adType);
                if (loader != null) {
                    List<INativeAd> adList = loader.getAdPool();

                    for (INativeAd ad : adList) {
                        if ((ad.getAdView() == null) && (this.rendererRegistry.isAdRenderer())) {
                            AdRenderer render = this.rendererRegistry.getRendererForAd(ad);
                            if (render != null) {

                                ad.createAdView(this.context);
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.errorWithCause(TAG, "RendererFristAd error", e);
        }

    }

    /**
     * Describes only the first loaded ad key, as the list's toString, for example "[a]" or "[]"
     * when nothing is pooled.
     */
    private String getAvailableAdsDesc() {
        List<String> availableAds = new ArrayList();
        List<String> dsps = collectLoadedAdTypes();
        if (!dsps.isEmpty()) {
            availableAds.add(dsps.get(0));
        }
        return availableAds.toString();
    }

    /**
     * First-load delay is 0 when no source has loaded yet, because firstLoadTime still equals
     * requestStartTime; the total load time is then reported in its place.
     */
    private void reportNoFill() {
        long loadTime = System.currentTimeMillis() - this.requestStartTime;
        long firstLoadDelay = this.firstLoadTime - this.requestStartTime;
        AdReportHelper.report(new ReportEventBuilder()
                .setEventName("NO_FILL_REASON")
                .setReload(this.isReload)
                .setPositionId(this.posId)
                .setNoFillReason(this.noFillReasons.toString())
                .setPlacement(this.reportPlacement)
                .setPlacementTag(this.placementTag)
                .setPreloadWhen(this.preloadWhen)
                .setReportExtra(this.reportExtra)
                .putExtra("configBucketId", this.configBucketId)
                .setDuration(loadTime)
                .setFirstLoadDuration(firstLoadDelay > 0L ? firstLoadDelay : loadTime)
                .build());
    }

    /**
     * Prepares bidder bookkeeping for a new auction. Every bidder slot is marked issued so the
     * waterfall skips it, and its status is removed so the checks wait for it. The key is rebuilt:
     * bidders a and c give "a,c,".
     */
    private void resetBidStatus() {
        Logger.debug(TAG, "bid-> resetBidLoadingStatus");
        this.bidRespondedDsps.clear();
        this.bidDspNames.clear();
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < this.configBeans.size(); i++) {
                AdInfo adInfo = (AdInfo) this.configBeans.get(i);
                if ((!adInfo.cacheable) && (adInfo.retryCount == 1)) {
                    String dspName = adInfo.adType;
                    this.loadIndexStatus.setFlag(i, true);
                    this.bidStatusPool.removeStatus(dspName);
                    this.bidDspNames.add(dspName);
                    sb.append(dspName + ",");
                }
            }
            this.bidKey = sb.toString();
        } catch (Exception e) {
            Logger.error(TAG, "bid->clearBidAdPoolAndReport exception" + e.getMessage());
        }
    }

    /**
     * Null or empty input is ignored; duplicates are kept, and each copy removes the same entries
     * again.
     */
    public void addDisabledTypes(List<String> types) {
        if ((types == null) || (types.isEmpty())) {
            return;
        }
        this.disabledTypes.addAll(types);
    }

    public void reportLoadEvent(String event) {
        reportEventWithAdList(event, null, 0L);
    }


    public void setPlacementTag(String tag) {
        this.placementTag = tag;
    }

    public void setPreloadWhen(String preloadWhen) {
        this.preloadWhen = preloadWhen;
    }

    public void setReportExtra(String reportExtra) {
        this.reportExtra = reportExtra;
    }

    public void setViewScene(String viewScene) {
        this.viewScene = viewScene;
    }

    /**
     * Same walk as isAllDspReady without the ad-count part: true only if every config entry has a
     * result, and false for an empty list.
     */
    protected boolean isAllDspStatusSet() {
        boolean isAllDspSet = false;
        for (AdInfo adInfo : this.configBeans) {
            BidStatusPool.BidStatus status = this.bidStatusPool.getStatus(adInfo.adType);
            if (status != null) {
                isAllDspSet = true;
            } else {
                isAllDspSet = false;
                break;
            }
        }
        return isAllDspSet;
    }

    /**
     * Single-ad success path: reports a load count of 1 and leaves loadedAdCount as it was.
     */
    protected void notifyAdLoadedSuccess() {
        logDebug(new String[]{"notifyAdLoaded time(ms): " + (System.currentTimeMillis() - this.requestStartTime)});
        notifyAdLoadFinished(true,0);
        reportLoadSuccess(1L);
    }

    /**
     * Detaches every listener and view from the ads handed out by getAdList or loadAdsFromConfig,
     * then forgets them so they are not detached twice.
     */
    public void unregisterAds() {
        for (INativeAd ad : this.loadedAds) {
            if (ad != null) {
                ad.setAdOnClickListener(null);
                ad.setBannerClosedListener(null);
                ad.setImpressionListener(null);
                ad.setOnAdDislikedListener(null);
                ad.setOnAdCompletedListener(null);
                ad.setOnAdRewardedListener(null);
                ad.setOnAdDismissedListener(null);
                ad.unregisterView();
            }
        }
        this.loadedAds.clear();
    }


    /**
     * Returns one key per pooled ad, not per loader, so two ads from source b give ["b", "b"]. A
     * native MiNativeAd whose type name starts with "mi" uses Const.getDspKey with its local flag
     * instead.
     */
    private List<String> collectLoadedAdTypes() {
        List<String> result = new ArrayList();
        if ((CollectionUtils.isEmpty(this.configBeans)) || (this.loaderManager == null)) {
            Logger.debug(TAG, "ConfigBeans or loaderMap is null");
            return result;
        }
        for (AdInfo adInfo : this.configBeans) {
            if (adInfo == null) continue;
            String dspName = adInfo.adType;
            AdLoader2 loader = this.loaderManager.getLoader(dspName);
            if (loader == null) continue;
            List<INativeAd> ads = loader.getAdPool();
            for (int i = 0; i < ads.size(); i++) {
                INativeAd ad = (INativeAd) ads.get(i);
                if ((ad != null) && (ad.isNativeAd()) && (ad.getAdTypeName() != null) && (ad.getAdTypeName().startsWith("mi")) && ((ad instanceof MiNativeAd))) {
                    result.add(Const.getDspKey(dspName, ((MiNativeAd) ad).isLocalAd()));
                } else {
                    result.add(dspName);
                }
            }
        }
        return result;
    }


    /**
     * Returns null when there is no auction manager or no bidder key yet, that is before any
     * auction in this instance.
     */
    private BidResponse getCurrentBidResponse() {
        BidResponse response = null;
        if ((this.auctionManager == null) || (TextUtils.isEmpty(this.bidKey))) {
            Logger.debug(TAG, "bid->can not find bid manager");
            return response;
        }
        response = this.auctionManager.getBidResponse(this.bidKey);
        return response;
    }


    /**
     * Reads the first entry's order. -1 becomes 1 on a reload and 3 otherwise, then the result is
     * capped by the config size. Example: 5 entries, order -1, first load gives min(5, 3) = 3.
     */
    private int computeLoadCount() {
        if ((this.configBeans == null) || (this.configBeans.isEmpty())) {
            return 0;
        }
        this.initialLoadCount = this.configBeans.get(0).order;

        if (this.isReload) {
            if (this.initialLoadCount == -1) {
                this.initialLoadCount = 1;
            }
            return Math.min(this.configBeans.size(), this.initialLoadCount);
        }
        if (this.initialLoadCount == -1) {
            this.initialLoadCount = 3;
        }
        return Math.min(this.configBeans.size(), this.initialLoadCount);
    }

    protected void setNotifyEnabled(boolean enabled) {
        this.notifyEnabled = enabled;
    }

    public boolean isStreamMode() {
        return this.isStreamMode;
    }

    /**
     * Refreshes the remote device query first if one is due, then requires an open position, ads
     * not closed by the user and a finished init.
     */
    public boolean canRequestAd() {
        if (DeviceUtils.needQueryRemote()) {
            Logger.debug(TAG, "new query from remote");
            DeviceUtils.queryRemote(this.context);
        }
        return (ConfigManager.getInstance().isAdPositionOpen(this.posId)) && (!DeviceUtils.isAdClosedByUser()) && (MiAdManager.isInitialized());
    }

    /**
     * Keys for ads actually handed out. Here a type name that contains "mi" qualifies for
     * Const.getDspKey, and null ads or ads with empty names are skipped.
     */
    private List<String> collectAdDspKeys(List<INativeAd> ads) {
        List<String> adTypeList = new ArrayList();
        if (ads == null) {
            return adTypeList;
        }
        for (INativeAd native_ad : ads) {
            if ((native_ad == null) || (TextUtils.isEmpty(native_ad.getAdTypeName()))) continue;
            if ((!native_ad.isNativeAd()) || (!native_ad.getAdTypeName().contains("mi")) || (!(native_ad instanceof MiNativeAd))) {

                adTypeList.add(native_ad.getAdTypeName());
            } else {
                adTypeList.add(Const.getDspKey(native_ad.getAdTypeName(), ((MiNativeAd) native_ad).isLocalAd()));
            }
        }
        return adTypeList;
    }

    /**
     * Waterfall load of one source with an empty except-packages value.
     */
    private boolean loadDspWithoutBid(AdInfo adInfo) {
        return requestDspAd(adInfo, "");
    }


    /**
     * Catches any Throwable raised while scheduling the request, so callers never see it.
     */
    public void requestAdSafely(boolean isReload) {
        try {

            requestAdAsync(isReload, null);
        } catch (Throwable e) {
            Logger.errorWithCause(TAG, "RequestAd error", e);
        }
    }

    protected void notifyAdFailed(int errorCode) {
        logDebug(new String[]{"notifyAdFailed time(ms): " + (System.currentTimeMillis() - this.requestStartTime)});
        notifyAdLoadFinished(false, errorCode);
    }

    /**
     * Before a new auction, tells the auction that the previous winner lost, with the value 200,
     * if its loader still holds unused ads.
     */
    private void notifyBidLose() {
        BidResponse bidResponse = getCurrentBidResponse();
        if (bidResponse == null) {
            return;
        }
        String winBidder = bidResponse.getWinBidder();
        if ((TextUtils.isEmpty(winBidder)) || (this.loaderManager == null)) {
            return;
        }
        NativeAdProvider provider = this.loaderManager.getLoader(winBidder);
        if ((provider != null) && (provider.getAdCount() > 0)) {
            this.auctionManager.notifyLose(bidResponse, winBidder, 200);
        }
    }

    /**
     * Blocks a source only when the device is a high-end model and the entry's enabled flag is
     * true.
     */
    private boolean isDspAllowedOnDevice(AdInfo bean) {
        return (!ModelUtils.isHighEndModel()) || (!bean.enabled);
    }


    /**
     * Runs on the executor. It refreshes placement and bucket, checks init, the user switch and
     * in-flight state, then starts the cycle and waits for the config callback to carry on
     * loading.
     */
    private void requestAdInternal(boolean isReloadLocal, String exceptPackageName) {
        this.nativeViewFactory.release();
        this.reportPlacement = ConfigManager.getInstance().getReportPlacement(this.posId);
        this.configBucketId = ConfigManager.getInstance().getBucketId(this.posId);
        if (this.isStreamMode) {
            this.needLoadAdSize = ConfigManager.getInstance().getReqSize(this.posId);
        }

        reportLoadEvent("LOAD_AD");

        // Without init, the request fails with 10020 only when init is not running and no retry is
        // allowed. Otherwise an init listener repeats the request when init finishes.
        if (!MiAdManager.isInitialized()) {
            Logger.error(TAG, "requestAd failed-> no initialized");
            if (!MiAdManager.isInitializing()) {
                if (!MiAdManager.checkShouldRetry()) {
                    Logger.error(TAG, "LOAD_BLOCKED : not retry, because (media not call init) || (params error) || (google limit)!");


                    notifyAdFailed(10020);
                    this.reportStats.update(10020, "no initialized");
                    reportEventWithCode("LOAD_BLOCKED", 10020, "no initialized");

                    return;
                }
            }
            Logger.debug(TAG, "retry init");
            reportEventWithCode("LOAD_BLOCKED", 10026, "initializing");

            initAndRetry(isReloadLocal, exceptPackageName);
            return;
        }
        if (this.adLoadParams != null) {
            this.adLoadParams.setExposeExtra("except_packages", exceptPackageName);
        }
        if (DeviceUtils.needQueryRemote()) {
            Logger.debug(TAG, "new query from remote");
            DeviceUtils.queryRemote(this.context);
        }

        // A user ad switch-off fails the request with 10014 and replaces all no-fill reasons with
        // one entry.
        if (DeviceUtils.isAdClosedByUser()) {
            Logger.debug(TAG, "network error");

            notifyAdFailed(10014);
            this.noFillReasons.clear();
            this.noFillReasons.put("adSwitch", "adUsersClose");
            this.reportStats.update(10014, "adSwitch");
            reportEventWithCode("LOAD_BLOCKED", 10014, "adSwitch");
            return;
        }
        ConfigManager.getInstance().setLoadState(0);

        // A cycle still running and started less than 60000 ms ago makes this call return without
        // any listener call; the caller gets the running cycle's result. Example: started 30 s
        // ago, skipped; 90 s ago, a new cycle starts.
        if ((!this.isFinished) && (System.currentTimeMillis() - this.requestStartTime < 60000L)) {
            Logger.info(TAG, "wait and reuse for last result");
            this.noFillReasons.clear();
            this.noFillReasons.put("adSwitch", "tooFrequently");
            this.reportStats.update(20006, "tooFrequently");
            reportEventWithCode("LOAD_BLOCKED", 20006, "tooFrequently");
            return;
        }
        this.isReload = isReloadLocal;
        // isFinished is set before waiting for config, so a second request arriving meanwhile is
        // held back by the check above.
        this.isFinished = false;
        this.reportStats.update(20006, "loading");

        this.requestStartTime = System.currentTimeMillis();
        // firstLoadTime equal to the start time means no source has loaded yet; onDspAdLoaded and
        // the reports rely on that equality.
        this.firstLoadTime = this.requestStartTime;
        processPv(this.requestStartTime);

        ConfigManager config = ConfigManager.getInstance();

        // Loading goes on only when ConfigManager delivers this position's config; releaseAdPool
        // removes the callback again.
        config.addCallback(this.posId, new ConfigManager.ConfigListener() {
            @Override
            public void onConfigLoaded(String s, List<AdInfo> list) {
                applyConfigAndLoad(list);
            }
        });
    }


    /**
     * Case-insensitive position of a type in the current configs, or -1 when absent.
     */
    protected int indexOfDsp(String dspName) {
        for (int i = 0; i < this.configBeans.size(); i++) {
            if (((AdInfo) this.configBeans.get(i)).adType.equalsIgnoreCase(dspName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Acts only while the auction holds the finish and the reporting type was named in the
     * response. It walks the named types in response order. It keeps waiting at the first loader
     * still loading, and ends bidding at the first finished loader with ads or when the last one
     * finished empty. Types without a loader are skipped.
     */
    private void judgeBiddingOver(String adTypeName) {
        if ((!this.isBidStopped) && (this.bidRespondedDsps.size() > 0)) {
            if (!this.bidRespondedDsps.contains(adTypeName)) {
                return;
            }
            Logger.debug(TAG, "bid-> judgeBiddingOver start mIsStopBid=" + this.isBidStopped);
            int i = 0;
            while (i < this.bidRespondedDsps.size()) {
                String dspType = this.bidRespondedDsps.get(i);
                AdLoader2 provider = this.loaderManager.getLoader(dspType);
                if (provider != null) {
                    if (!provider.isLoadFinished()) {
                        Logger.debug(TAG, "bid-> first One not back,continue waiting");
                        break;
                    }
                    if (provider.getAdCount() > 0) {
                        Logger.debug(TAG, "bid-> adPool has ad , bidding is over");
                        this.isBidStopped = true;
                        break;
                    }
                    if (i == this.bidRespondedDsps.size() - 1) {
                        Logger.debug(TAG, "bid->adPool no ad , bidding is over");
                        this.isBidStopped = true;
                        break;
                    }
                }
                i++;
            }
            Logger.debug(TAG, "bid-> judgeBiddingOver end mIsStopBid = " + this.isBidStopped);
        }
    }


    /**
     * Returns the first type in config order, not bid order, whose loader holds a normal ad; local
     * ads are not counted.
     */
    public String getBestAdDsp() {
        if (CollectionUtils.isEmpty(this.configBeans)) {
            Logger.debug(TAG, "ConfigBeans is null");
            return null;
        }
        for (AdInfo adInfo : this.configBeans) {
            String dspName = adInfo.adType;
            NativeAdProvider provider = this.loaderManager.getLoader(dspName);
            if ((provider != null) && (provider.getAdCount() > 0)) {
                logDebug(new String[]{dspName, " is the best ad by now"});
                return dspName;
            }
        }
        return null;
    }

    /**
     * Destroys loaders and releases the timer and config callback before clearing ads and
     * listeners. With no configs only the listeners are cleared.
     */
    public void destroy() {
        clearLoaders();
        if (posId != null) {
            releaseAdPool(posId);
        }
        if (this.adLoadParams != null) {
            this.adLoadParams.onDestory();
            this.adLoadParams = null;
        }
        if (CollectionUtils.isEmpty(this.configBeans)) {
            Logger.debug(TAG, "ConfigBeans is empty");
            setListener((NativeAdManager.NativeAdManagerListener) null);
            MiAdManager.setInitListener(null);
            return;
        }

        for (AdInfo adInfo : this.configBeans) {
            if (adInfo == null) continue;
            String dspName = adInfo.adType;
            NativeAdProvider provider = this.loaderManager.getLoader(dspName);
            if (provider == null) continue;
            INativeAd ad = provider.getNativeAd();
            if (ad != null) {
                ad.setAdOnClickListener(null);
                ad.setBannerClosedListener(null);
                ad.setImpressionListener(null);
                ad.setOnAdDislikedListener(null);
                ad.setOnAdCompletedListener(null);
                ad.setOnAdRewardedListener(null);
                ad.setOnAdDismissedListener(null);
                ad.unregisterView();
            }
            // Each configured loader is prepared after its current ad is detached, then the loader
            // map is cleared.
            provider.prepare();
        }

        if (this.loaderManager != null) {
            this.loaderManager.clear();
        }

        for (INativeAd ad : this.loadedAds) {
            if (ad != null) {
                ad.setAdOnClickListener(null);
                ad.setBannerClosedListener(null);
                ad.setImpressionListener(null);
                ad.setOnAdDislikedListener(null);
                ad.setOnAdCompletedListener(null);
                ad.setOnAdRewardedListener(null);
                ad.setOnAdDismissedListener(null);
                ad.unregisterView();
            }
        }
        this.loadedAds.clear();


        setListener((NativeAdManager.NativeAdManagerListener) null);
        MiAdManager.setInitListener(null);
    }


    /**
     * Outside stream mode, wraps the single ad from getAd and marks the view as current with a
     * back link to this instance. In stream mode the factory polls a view from a list of ads.
     */
    public AdView getAdView() {
        if (!this.isStreamMode) {
            AdView adView = this.nativeViewFactory.getAdView(getAd(), this.rendererRegistry);

            if (adView != null) {
                adView.setNativeMangerInternal(this);
                this.nativeViewFactory.setCurrentAdView(adView);
            }
            return adView;
        }
        return this.nativeViewFactory.pollAdView(getAdList(Math.max(1, this.needLoadCount)), this.rendererRegistry, this.styleId);


    }


    /**
     * Cancels any pending autoload for this position, then moves the work to the executor so the
     * caller is not blocked by init or config.
     */
    public void requestAdAsync(boolean isReloadLocal, String exceptPackageName) {
        final boolean isReload = isReloadLocal;
        final String exceptName = exceptPackageName;
        AutoloadAdManager.getInstance().cancelDelayTask(this.posId);

        ThreadUtils.executor.execute(new ThrowableCaughtRunnable(TAG, "requestAd") {
            @Override
            public void execute() {
                CricketMatchManager.this.requestAdInternal(isReload, exceptName);
            }
        });
    }

    /**
     * Sets the wanted ad count and copies banner and render options into the shared load params
     * that requestDspAd passes to each loader. is_banner and support_webview are written only if
     * not set already. A width of 320 with a height of 50 replaces the size list with that single
     * size.
     */
    public void applyLoadConfig(LoadConfigBean loadConfig) {
        this.loadConfig = loadConfig;
        this.needLoadAdSize = loadConfig.adSize;
        AdLoadParams params = this.adLoadParams;

        if (params != null) {
            if (params.getExposeExtra("is_banner") == null) {
                params.setExposeExtra("is_banner", this.loadConfig.bannerWidth != -1);
            }
            if ((this.loadConfig.bannerWidth >= 0) && (this.loadConfig.bannerHeight > 0)) {
                this.bannerSizes.clear();
                BannerAdSize size = new BannerAdSize(this.loadConfig.bannerWidth, this.loadConfig.bannerHeight);
                this.bannerSizes.add(size);
                params.setExposeExtra("banner_ad_sizes", this.bannerSizes);
            }

            if (params.getExposeExtra("support_webview") == null) {
                params.setExposeExtra("support_webview", this.loadConfig.isWebBannerSupported);
            }

            params.setExposeExtra("mopub_native_render", this.loadConfig.mopubRender);
            params.setExposeExtra("is_adaptivebanner", this.loadConfig.isAdaptiveBanner);
            params.setExposeExtra("launcher_activity", this.loadConfig.initActivity);
            params.setExposeExtra("native_media_aspect_ratio", this.loadConfig.mediaAspectRatio);
            params.setExposeExtra("imgWidthFromMedia", Integer.valueOf(this.loadConfig.imgWidth));
        }
    }


    /**
     * Runs on the executor before the auction request. The previous winner is told it lost and its
     * response is removed while bidKey still has its old value. Only then does resetBidStatus
     * build the new key.
     */
    private void prepareBidding(AdInfo bean) {
        this.isBidding = true;
        notifyBidLose();
        this.auctionManager.setConfigBeans(this.configBeans);
        this.auctionManager.setSmartDrop(this.smartDropManager);
        this.auctionManager.removeBidResponse(this.bidKey);
        this.lastBidKey = "";
        resetBidStatus();
    }


    /**
     * State 1 marks a check as pending without reporting. State 2 reports unless a 1 came just
     * before, and clears the mark. Other states never report. Example: 1 then 2 gives no report, 2
     * alone gives one. Availability is returned in every case.
     */
    public boolean updateReadyState(int state) {
        boolean isAvailable = hasAvailableAd();
        boolean shouldReport = true;
        switch (state) {
            case 2:
                shouldReport = !this.isReadyPending;
                this.isReadyPending = false;
                break;
            case 1:
                this.isReadyPending = true;
                break;
            default:
                shouldReport = false;
                break;
        }

        if (shouldReport) {
            reportIsReady(isAvailable);
        }
        return isAvailable;
    }

    /**
     * Stops the timer and removes the config callback for the given position id.
     */
    protected void releaseAdPool(String pid) {
        releaseTimer();
        ConfigManager.getInstance().removeCallback(pid);
    }

    /**
     * Records the view scene first, so loaders and the GET_AD report see it.
     */
    public INativeAd getAdWithViewScene(String viewWhen) {
        this.viewScene = viewWhen;
        return getAd();
    }

    /**
     * When a failing source is the auction winner, the auction is told it lost with the value 200.
     */
    private void notifyBidLoseIfMatch(String adName) {
        BidResponse bidResponse = getCurrentBidResponse();
        if (bidResponse == null) {
            return;
        }
        String winBidder = bidResponse.getWinBidder();
        if ((!TextUtils.isEmpty(adName)) && (!TextUtils.isEmpty(winBidder)) && (adName.equalsIgnoreCase(winBidder))) {
            this.auctionManager.notifyLose(bidResponse, winBidder, 200);
        }
    }


    /**
     * An empty result reports the last load error from reportStats, or 20009 when there is none.
     * After a successful load, the first GET_AD report moves adLoadState from 1 to 2.
     */
    private void reportGetAd(List<INativeAd> adList) {
        if ((adList == null) || (adList.isEmpty())) {
            if ((this.reportStats == null) || (this.reportStats.getCode() == 0)) {
                reportEventWithCode("GET_AD", 20009, "error unknown, not load or no ads");
            } else {
                reportEventWithCode("GET_AD", this.reportStats.getCode(), this.reportStats.getMessage());
            }
        } else {
            reportEventWithAdList("GET_AD", adList, adList.size());
        }
        if (this.adLoadState == 1) {
            this.adLoadState = 2;
        }
    }

    /**
     * Records the count for a list listener, finishes the cycle as a success and reports the
     * count.
     */
    protected void notifyAdLoaded(int loadedCount) {
        this.loadedAdCount = loadedCount;
        logDebug(new String[]{"notifyAdLoaded time(ms): " + (System.currentTimeMillis() - this.requestStartTime)});
        notifyAdLoadFinished(true, 0);
        reportLoadSuccess(loadedCount);
    }


    /**
     * Finish check for loadStrategy 1. It sums pooled ads loader by loader and notifies with the
     * running sum as soon as it is above zero. Otherwise it falls back to local ads on timeout, or
     * when every source has a status and bidding has stopped.
     */
    protected void checkIsFinishedBySpeed() {
        Logger.debug(TAG, "checkIsFinishedBySpeed==============start");
        if (this.isFinished) {
            Logger.debug(TAG, "checkIsFinishedBySpeed---->already finished");
            return;
        }
        this.allDspLoadAdSize = 0;
        this.localAdCount = 0;
        AdLoader2 localAdLoader = null;

        for (AdInfo adInfo : this.configBeans) {
            Logger.debug(TAG, "checkIsFinishedBySpeed---->dspName = " + adInfo.adType);
            String adTypeName = adInfo.adType;
            AdLoader2 provider = this.loaderManager.getLoader(adTypeName);
            if (provider != null) {
                this.allDspLoadAdSize += provider.getAdCount();
                if ("mi".equals(provider.getDspType())) {
                    this.localAdCount += provider.getLocalAdCount();
                    if (localAdLoader == null) {
                        localAdLoader = provider;
                    }
                }
                Logger.debug(TAG, "checkIsFinishedBySpeed---->mNeedLoadAdSize = " + this.needLoadAdSize + "   mAllDspLoadAdSize=" + this.allDspLoadAdSize);
                if (((this.needLoadAdSize > 1) && (this.allDspLoadAdSize >= this.needLoadAdSize)) || (this.allDspLoadAdSize > 0)) {
                    Logger.debug(TAG, "checkIsFinishedBySpeed---->Match the requested AD count, call back to the media");

                    notifyAdLoaded(this.allDspLoadAdSize);
                    return;
                }
            }
        }
        Logger.debug(TAG, "checkIsFinishedBySpeed---->mNeedLoadAdSize = " + this.needLoadAdSize);
        // For one wanted ad, the fallback asks for one local ad, with 10004 after the timeout or
        // 10002 once all sources have answered.
        if (this.needLoadAdSize <= 1) {
            if ((this.priorityTimer != null) && (this.priorityTimer.isFinished())) {
                Logger.debug(TAG, "checkIsFinishedBySpeed---->Time out, see if there is a bottom AD");
                tryGetLocalAdList(localAdLoader, 1, 10004);
            } else if ((!this.isFinished) && (isAllDspStatusSet()) && (this.isBidStopped)) {
                Logger.debug(TAG, "checkIsFinishedBySpeed---->All dsp requests are completed");
                tryGetLocalAdList(localAdLoader, 1, 10002);
            }
        } else if ((this.priorityTimer != null) && (this.priorityTimer.isFinished())) {
            Logger.debug(TAG, "checkIsFinishedBySpeed---->Time out, see if there is a bottom AD： mAllDspLoadAdSize = " + this.allDspLoadAdSize + "mLocalAdSize =" + this.localAdCount);
            if (this.allDspLoadAdSize > 0) {
                notifyAdLoaded(this.allDspLoadAdSize);
            } else if (this.localAdCount > 0) {
                notifyAdLoaded(Math.min(this.localAdCount, this.needLoadAdSize));
            } else {
                tryGetLocalAdList(localAdLoader, this.needLoadAdSize, 10004);
            }
        }
        else if ((!this.isFinished) && (isAllDspStatusSet()) && (this.isBidStopped)) {
            Logger.debug(TAG, "checkIsFinishedBySpeed---->All dsp requests are completed  mAllDspLoadAdSize = " + this.allDspLoadAdSize + "mLocalAdSize = " + this.localAdCount);

            if (this.allDspLoadAdSize > 0) {
                notifyAdLoaded(this.allDspLoadAdSize);
            } else if (this.localAdCount > 0) {
                notifyAdLoaded(Math.min(this.localAdCount, this.needLoadAdSize));
            } else {
                tryGetLocalAdList(localAdLoader, this.needLoadAdSize, 10002);
            }
        }
    }



    /**
     * Takes the first ad of getAdList(1), which also reports GET_AD, and stamps it with the time
     * it was taken; any Throwable gives null.
     */
    public INativeAd getAd() {
        INativeAd ad = null;
        try {
            logDebug(new String[]{"getAd"});
            List<INativeAd> adList = getAdList(1);
            if ((adList != null) && (!adList.isEmpty())) {
                ad = (INativeAd) adList.get(0);
                ad.setGetAdTime(System.currentTimeMillis());
                if (Logger.isDebug()) {
                    String adName = ad.getAdTypeName();
                    logDebug(new String[]{"getAd, return ad name: " + adName + " ,ad index: " + indexOfDsp(adName)});
                }
            }
        } catch (Throwable e) {
            Logger.errorWithCause(TAG, "GetAd error", e);
            return null;
        }
        return ad;
    }

    /**
     * Stored in the shared load params, so it reaches only loaders configured by later
     * requestDspAd calls.
     */
    public void setExposeExtra(String key, Object value) {
        if (this.adLoadParams != null) {
            this.adLoadParams.setExposeExtra(key, value);
        }
    }

    public void setExtraObject(Object obj) {
        if (this.adLoadParams != null) {
            this.adLoadParams.setExtraObject(obj);
        }
    }

    private void reportEventWithAds(String eventName, List<INativeAd> ads, long adLeftSize,
                                    int errorCode, String errorMsg) {
        reportEventAsync(eventName, ads, adLeftSize, errorCode, errorMsg, null, null);
    }

    public void setListener(NativeAdManager.NativeAdManagerListener listener) {
        this.listener = listener;
    }

    public void reportEventWithExtras(String eventName, String bsCurAdCount, String bsCurAdKey) {
        reportEventAsync(eventName, null, 0L, 0, null, bsCurAdCount, bsCurAdKey);
    }


    public void reportEventWithCode(String eventName, final int errorCode, final String errorMsg) {
        reportEventWithAds(eventName, null, 0L, errorCode, errorMsg);
    }

    private void reportEventWithAdList(String eventName, List<INativeAd> ads, long adLeftSize) {
        reportEventWithAds(eventName, ads, adLeftSize, 0, null);
    }

    /**
     * Builds the report on the report executor. The instance fields are read when the task runs,
     * not when it was queued, so a later request can change what an earlier event reports.
     */
    private void reportEventAsync(final String eventName, final List<INativeAd> ads,
                                  final long adLeftSize, final int errorCode, final String errorMsg,
                                  final String bsCurAdCount, final String bsCurAdKey) {
        NetworkConfig.reportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<INativeAd> tempAds = ads;
                int bsCurAdCnt = 0;
                // Count of ads handed in; null or empty gives 0.
                if ((tempAds != null) && (!CollectionUtils.isEmpty(tempAds))) {
                    bsCurAdCnt = ads.size();
                }
                ReportEventBuilder builder = new ReportEventBuilder()
                        .setEventName(eventName)
                        .setReload(CricketMatchManager.this.isReload)
                        .setPositionId(CricketMatchManager.this.posId)
                        .setCurAdKey(bsCurAdKey).setCountType("adsCnt")
                        .setCurAdCount(bsCurAdCount)
                        .setCount(String.valueOf(bsCurAdCnt))
                        .setPlacementTag(CricketMatchManager.this.placementTag)
                        .setPreloadWhen(CricketMatchManager.this.preloadWhen)
                        .setReportExtra(CricketMatchManager.this.reportExtra)
                        .setAdLoadState(CricketMatchManager.this.adLoadState)
                        .setErrorCode(String.valueOf(errorCode))
                        .setErrorMsg(errorMsg).setDuration(System.currentTimeMillis() - CricketMatchManager.this.requestStartTime)
                        .setPlacement(CricketMatchManager.this.reportPlacement)
                        .putExtra("configBucketId", CricketMatchManager.this.configBucketId)
                        .putExtra("curAdsCount", String.valueOf(adLeftSize));
                if ("SHOW".equals(eventName)) {
                    builder = builder.putExtra("getAds", CricketMatchManager.this.getAvailableAdsDesc());
                }

                // GET_AD adds the keys of the returned ads, the wanted count (at least 1) and the
                // available ads followed by the returned keys.
                if ("GET_AD".equals(eventName)) {
                    builder = builder.putExtra("getAds", CricketMatchManager.this.collectAdDspKeys(ads).toString()).putExtra("reqAdsCnt", String.valueOf(Math.max(CricketMatchManager.this.needLoadAdSize, 1)));
                    CricketMatchManager.this.appendAvailableAds(builder, CricketMatchManager.this.collectAdDspKeys(ads));
                    builder.setViewScene(CricketMatchManager.this.viewScene);
                }
                // Both load-start events carry whether this position has bidding configured.
                if ("LOAD_AD".equals(eventName)) {
                    builder = builder.putExtra("hasBid", String.valueOf(ConfigManager.getInstance().hasBid(CricketMatchManager.this.posId)));
                } else if ("LOAD_AD_SUCCESS".equals(eventName)) {
                    builder = builder.putExtra("hasBid", String.valueOf(ConfigManager.getInstance().hasBid(CricketMatchManager.this.posId)));
                }


                AdReportHelper.report(builder.build());
            }
        });
    }

    /**
     * Close event carrying the close type and the duration supplied by the caller, not time since
     * request.
     */
    protected void reportCloseEvent(long duration, int closeType) {
        AdReportHelper.report(new ReportEventBuilder()
                .setEventName("CLOSE")
                .setReload(this.isReload)
                .setPositionId(this.posId)
                .setPlacement(this.reportPlacement)
                .setPlacementTag(this.placementTag)
                .setReportExtra(this.reportExtra)
                .putExtra("configBucketId", this.configBucketId)
                .putExtra("close_type", String.valueOf(closeType))
                .setDuration(duration)
                .build());
    }

    private void reportWinBidder(String dspName, String biddingId) {
        AdReportHelper.report(new ReportEventBuilder()
                .setEventName("WIN_BIDDER")
                .setPositionId(this.posId)
                .setPlacement(this.reportPlacement)
                .putExtra("configBucketId", this.configBucketId)
                .setBiddingId(biddingId)
                .setDspName(dspName).build());
    }

    /**
     * Tries init again if allowed and waits for it. A successful init re-issues the same request,
     * and a failed one retries init again when allowed.
     */
    private void initAndRetry(final boolean isReloadLocal, final String exceptPackageName) {
        Logger.debug(TAG, "isInitializing or initialized failed by crash");
        retryInitIfNeeded();
        MiAdManager.setInitListener(new MiAdInitListener() {
            @Override
            public void onInitFinished(boolean isSuccess) {
                try {
                    if (isSuccess) {
                        Logger.debug(TAG, "init success");
                        CricketMatchManager.this.requestAdAsync(isReloadLocal, exceptPackageName);
                    } else {
                        CricketMatchManager.this.retryInitIfNeeded();
                    }
                } catch (Exception e) {
                    Logger.errorWithCause(TAG, "InitRetry error", e);
                }
            }
        });
    }

    /**
     * Only types starting with "mi" with a non-empty JSON array of ad infos are preloaded; a parse
     * error is logged and skips the preload.
     */
    private void preloadBidAdInfos(String type, BidDspListBean bidDspListBean) {
        try {
            String adInfos = bidDspListBean.getAdInfos();
            if ((type.startsWith("mi")) && (adInfos != null)) {
                Logger.debugConcat(TAG, "bid-> preLoadMiAdInfos, adInfos = ", adInfos);

                JSONArray jsonArray = new JSONArray(adInfos);
                if (jsonArray.length() <= 0) {
                    return;
                }
                preLoadColumbusAd(bidDspListBean.getAdInfos());
            }
        } catch (Exception e) {
            Logger.error(TAG, "bid->  preLoadMiAdInfos  error" + e.getMessage());
        }
    }

    /**
     * A loader needs a waterfall load only when it exists, is not loading and has an empty pool; a
     * type with no loader yet returns false.
     */
    private boolean isNeedRequestBean(AdLoader2 provider) {
        if (provider != null) {
            if (!provider.isLoadFinished()) {
                Logger.debug(TAG, "bid-> isNeedRequestBean()  is loading ad");
                return false;
            }
            if (provider.getAdCount() > 0) {
                Logger.debug(TAG, "bid-> isNeedRequestBean()  adPool has ad");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Feeds this cycle's configs, the response list (null after a failed request) and the
     * auction's smart list to the smart-drop tracker.
     */
    private void updateSmartDrop(ArrayList<BidDspListBean> dspList) {
        SmartDropController smartDrop = this.smartDropManager;
        if (smartDrop != null) {
            AuctionManager manager = this.auctionManager;
            if (manager != null) {
                smartDrop.recordBids(this.configBeans, dspList, manager.getSmartList());
            }
        }
    }

    /**
     * Handles at most computeLoadCount response entries; with 3 and a response of 5, only the
     * first 3 are used. A named bidder is preloaded and loaded with the matching bid's adm. Other
     * types get a waterfall load when idle and empty. The first entry is reported as winner.
     */
    private void parseBidResponse(BidResponse response) {
        ArrayList<BidDspListBean> dspList = response.getDspList();
        ArrayList<BidDataBean> bids = response.getBids();
        updateSmartDrop(dspList);
        fillImpressValues(dspList, response.getCur(), response.getRequestId());
        // Configs for this position keyed by type; the lookup below uses the response name
        // exactly, case included.
        Map<String, AdInfo> configMap = (Map) ConfigManager.getInstance().getAdsByPlace().get(this.posId);
        try {
            if ((dspList != null) && (!dspList.isEmpty()) && (configMap != null)) {
                int min = Math.min(computeLoadCount(), dspList.size());
                for (int i = 0; i < min; i++) {
                    BidDspListBean dspBean = dspList.get(i);
                    String dsp = dspBean.getDsp();
                    if (TextUtils.isEmpty(dsp)) {
                        // Entries with an empty name or no config are skipped and are not added to
                        // the responded list.
                        continue;
                    }
                    if (i == 0) {
                        reportWinBidder(dsp, response.getRequestId());
                    }
                    Logger.debugConcat(TAG, "bid->  bid server dspName :", dsp);
                    AdInfo adInfo = configMap.get(dsp);
                    if (adInfo == null) {
                        continue;
                    }
                    if (this.bidDspNames.contains(dsp)) {
                        preloadBidAdInfos(dsp, dspBean);
                        if ((bids != null) && (bids.size() > 0)) {
                            for (BidDataBean bidData : bids) {
                                // The bid is matched by DSP placement id against the config's
                                // appId, and only the first match is loaded.
                                if (adInfo.appId.equals(bidData.getDspPlacementId())) {
                                    Logger.debug(TAG, "bid-> request bidding ad,dspName = " + adInfo.adType);
                                    requestDspAd(adInfo, bidData.getAdm());
                                    break;
                                }
                            }
                        }
                    } else if (isNeedRequestBean(this.loaderManager.getLoader(dsp))) {
                        Logger.debug(TAG, "bid-> request waterfull ad,dspName = " + adInfo.adType);
                        markBidLoading(adInfo);
                        loadDspWithoutBid(adInfo);
                    }
                    this.bidRespondedDsps.add(dsp);
                }
                // After the loop, bidders not named in the response are marked failed.
                onBidServerBack();
            } else {
                // An empty or missing response list, or no config map, ends bidding as
                // unsuccessful.
                endBidding(false);
            }
        } catch (Exception e) {
            Logger.error(TAG, "bid-> parseResponse exception : " + e.getMessage());
        }
    }


    /**
     * Validates the delivered config in order: null gives 10022, empty with the position closed
     * 10021, empty 10023, and all entries disabled 10024. Each failure ends the cycle through
     * notifyNoConfig.
     */
    private void applyConfigAndLoad(List<AdInfo> adInfos) {
        if (adInfos == null) {
            notifyNoConfig(10022, "pid is null");
            return;
        }

        if ((adInfos.isEmpty()) && (!ConfigManager.getInstance().isAdPositionOpen(this.posId))) {
            notifyNoConfig(10021, "pid is closed");
            return;
        }
        if (adInfos.isEmpty()) {
            notifyNoConfig(10023, "dsp is null");
            return;
        }

        boolean isRemove = false;
        for (String dsp : this.disabledTypes) {
            isRemove = removeDisabledDsp(adInfos, dsp);
            if (Logger.isDebug()) {
                Logger.debug(TAG, "disable type: " + dsp + " ,posid: " + this.posId + " ,remove: " + isRemove);
            }
        }
        if (adInfos.isEmpty()) {
            Logger.warnConcat(TAG, "the posid: ", this.posId, " ", "dsp is disabled");

            notifyNoConfig(10024, "dsp is disabled");
            return;
        }
        // Loaders are updated for the remaining configs, and entries whose loader could not be set
        // up are removed. If that empties the list, loadChildAds issues nothing and fails with
        // 10005.
        this.loaderManager.updateConfigs(this.context, adInfos);

        List<String> failed = this.loaderManager.getFailedIds();
        if (!failed.isEmpty()) {
            for (String f : failed) {
                isRemove = removeDisabledDsp(adInfos, f);
                Logger.infoConcat(TAG, "invalid ", f, " ,remove: " + isRemove);
            }
        }
        // Cleared so issueNextTask issues loads again in the new cycle.
        this.isAdPoolReady = false;
        this.configBeans = adInfos;
        if (!this.configBeans.isEmpty()) {
            // Block length comes from the first entry's maxCount in minutes; 30 gives 1800000 ms.
            // apply saves it in the background for later reads in isXoutBlocked.
            this.xoutDurationMillis = (this.configBeans.get(0).maxCount * 60L * 1000L);
            if (this.xoutPrefsEditor != null) {
                this.xoutPrefsEditor.putLong("XoutTime", this.xoutDurationMillis);
                this.xoutPrefsEditor.apply();
            }
            this.xoutSwitchOn = ((this.configBeans.get(0)).refreshInterval);
            if (Logger.isDebug() && (this.xoutPrefs != null)) {
                Logger.debug(TAG, "Xout get mXoutTime: " + this.xoutPrefs.getLong("XoutTime", this.xoutDurationMillis) + ", mXoutSwitchOn: " + this.xoutSwitchOn);
            }
        }
        // A dislike still within its block time fails the cycle with 10013 before any load is
        // issued.
        if (isXoutBlocked()) {
            notifyAdFailed(10013);
            this.reportStats.update(10013, "XoutTime");
            reportEventWithCode("LOAD_BLOCKED", 10013, "XoutTime");
            Logger.info(TAG, "Ad failed to load due to Xout!");
            return;
        }
        loadChildAds();
    }

    /**
     * Ends the cycle as failed and records the code with the same code and message in stats and in
     * a LOAD_BLOCKED event.
     */
    private void notifyNoConfig(int errorCode, String errorMsg) {
        Logger.error(TAG, "the posid: " + this.posId + " no config, may be has closed");
        notifyAdFailed(errorCode);
        this.reportStats.update(errorCode, errorMsg);
        reportEventWithCode("LOAD_BLOCKED", errorCode, errorMsg);
    }


    /**
     * The paid listener is called only when the ad carries an impression value with an ad value.
     */
    private void notifyAdPaid(INativeAd native_ad) {
        if (native_ad == null) {
            Logger.debug(TAG, "native ad is null");
            return;
        }
        AdImpressValue impressValue = native_ad.getAdImpressValue();
        if ((impressValue == null) || (impressValue.getAdValue() == null) || (this.paidEventListener == null)) {
            Logger.debug(TAG, "adValue is null");
            return;
        }
        this.paidEventListener.onAdPaidEvent(native_ad);
    }

    /**
     * With loadStrategy 1 and adaptMode 1, compares the source that just loaded with the source of
     * the ad being shown, by position in bid order. If the new source ranks earlier, the view
     * factory is told a better ad is there. Example: order [a, b, c], showing b, a loads, so it
     * notifies. A name not found keeps position 0.
     */
    private void checkIsNeedRefresh(String adTypeName) {
        if ((this.loadStrategy == 1) && (this.adaptMode == 1)) {
            INativeAd currentAd = this.nativeViewFactory.getNativeAd();
            if (currentAd == null) {
                return;
            }
            String currentAdName = currentAd.getAdTypeName();
            int currentAdPosition = 0;
            double currentAdWeight = 0.0D;

            int adPosition = 0;
            double adWeight = 0.0D;

            List<AdInfo> adInfos = sortDspByBidding();
            for (int i = 0; i < adInfos.size(); i++) {
                AdInfo adInfo = adInfos.get(i);
                String dspName = adInfo.adType;
                if (adTypeName.equals(dspName)) {
                    adWeight = adInfo.ecpm;
                    adPosition = i;
                }

                if (currentAdName.equals(dspName)) {
                    currentAdWeight = adInfo.ecpm;
                    currentAdPosition = i;
                }

            }

            if (Logger.isDebug()) {
                Logger.debug(TAG, "checkIsNeedRefresh  currentAdName = " + currentAd.getAdTypeName() + "  currentAdWeight = " + currentAdWeight + "   currentAdPosition = " + currentAdPosition);
                Logger.debug(TAG, "checkIsNeedRefresh adTypeName = " + adTypeName + "   adWeight = " + adWeight + "   adPosition = " + adPosition);
            }

            if (adPosition < currentAdPosition) {
                Logger.debug(TAG, "checkIsNeedRefresh isReadyRefresh");
                this.nativeViewFactory.notifyOptimalAdComing();
            }
        }
    }


    /**
     * Records the request time for page-view reporting. No record, or one with time 0, is replaced
     * with this request. An older record is replaced with null, and any other record is replaced
     * with this request.
     */
    private void processPv(long currentTime) {
        PvReporter pvReporter = PvReporter.getInstance();
        PvReporter.PvRecord pvRecord = new PvReporter.PvRecord(currentTime);
        if (!pvReporter.contains(this.posId)) {
            Logger.infoConcat(TAG, "processForReportPV： pvMap don't contain key ", this.posId);
            pvReporter.putRecord(this.posId, pvRecord);
            return;
        }
        long lastPvTime = pvReporter.getRecordTime(this.posId);
        if (lastPvTime == 0L) {
            pvReporter.putRecord(this.posId, pvRecord);
            return;
        }
        if (lastPvTime < currentTime) {
            Logger.info(TAG, "processForReportPV： pv before loading");
            pvReporter.putRecord(this.posId, null);
        } else {
            pvReporter.putRecord(this.posId, pvRecord);
        }
    }

    /**
     * Sends auction notices when an ad is shown. A matching winner gets a win notice. For winners
     * whose name contains "fb", a display notice follows, unless the shown source is absent from
     * the response or ranks after the winner. After the display notice the response and bidder
     * state are reset.
     */
    private void notifyDisplay(INativeAd native_ad) {
        String isShowingDspName = native_ad.getAdTypeName().trim();
        BidResponse bidResponse = this.auctionManager.getBidResponse(this.bidKey);
        if (bidResponse == null) {
            return;
        }
        String bidDspName = bidResponse.getWinBidder();

        notifyWinIfMatch(isShowingDspName, bidDspName, bidResponse);
        if ((!TextUtils.isEmpty(bidDspName)) && (bidDspName.contains("fb"))) {
            Logger.debugConcat(TAG, "bid-> notifydisplay begin ,isShowingDspName :", isShowingDspName);

            ArrayList<BidDspListBean> dspLists = bidResponse.getDspList();
            int isShowingCurrentDspPosition = -1;
            int bidDspPosition = -1;
            for (int i = 0; i < dspLists.size(); i++) {
                BidDspListBean listBean = (BidDspListBean) dspLists.get(i);
                if (listBean.getDsp().equalsIgnoreCase(bidDspName)) {
                    bidDspPosition = i;
                }

                if (listBean.getDsp().equalsIgnoreCase(isShowingDspName)) {
                    isShowingCurrentDspPosition = i;
                }
            }
            if (Logger.isDebug()) {
                Logger.debug(TAG, "bid->  notifyDisplay isShowindDspPosition :" + isShowingCurrentDspPosition + "   bidDspPosition：" + bidDspPosition);
            }

            if ((isShowingCurrentDspPosition > bidDspPosition) || (isShowingCurrentDspPosition == -1)) {
                Logger.debug(TAG, "bid->  bid dsp is Impressioned , stop notifyDisplay");
                return;
            }

            this.auctionManager.notifyDisplay(bidResponse, isShowingDspName, bidDspName);

            this.auctionManager.removeBidResponse(this.bidKey);
            resetBidStatus();
        }
    }


    /**
     * Removes every entry whose type equals the name, ignoring case, and returns whether any was
     * removed; it edits the given list.
     */
    private boolean removeDisabledDsp(List<AdInfo> adInfos, String adTypeName) {
        boolean isRemoved = false;
        if ((adInfos == null) || (adInfos.isEmpty()) || (TextUtils.isEmpty(adTypeName))) {
            return false;
        }
        Iterator<AdInfo> iterator = adInfos.iterator();
        while (iterator.hasNext()) {
            AdInfo info = (AdInfo) iterator.next();
            if ((info != null) && (adTypeName.equalsIgnoreCase(info.adType))) {
                iterator.remove();
                isRemoved = true;
            }
        }
        return isRemoved;
    }

    /**
     * Loads one source unless smart drop or the device check stops it. The type's status is
     * removed so the finish checks wait for it. The loader is then configured with this instance
     * as its listener before load() starts. A null loader reports failure "10005" through
     * onDspAdFailed.
     */
    private boolean requestDspAd(AdInfo bean, String exceptPackageName) {
        if ((this.smartDropManager != null) && (this.smartDropManager.shouldDrop(bean.adType))) {
            Logger.debugConcat(TAG, "isSmartDrop: ", bean.adType);
            reportEventWithExtras("SMART_DROP", bean.adType, bean.appId);
            return false;
        }
        if (!isDspAllowedOnDevice(bean)) {
            Logger.warnConcat(TAG, "High-end model protection don't need load ad ", bean.adType);

            return false;
        }
        String type = bean.adType;
        // A non-cacheable entry makes the finish checks wait for the auction; a cacheable one
        // releases that hold.
        this.isBidStopped = bean.cacheable;
        if (Logger.isDebug()) {
            logDebug(new String[]{"to load " + type + " & Bidding -> mIsStopBid = " + this.isBidStopped});
        }

        this.bidStatusPool.removeStatus(type);

        // The config-based value is cached under appId before loading; a later bid response can
        // replace it for the same placement id.
        cacheImpressValue(bean);

        AdLoader2 provider = this.loaderManager.getOrCreateLoader(this.context, bean);

        if (provider == null) {
            onDspAdFailed(type, String.valueOf(10005));
            return false;
        }
        provider.setExceptPackages(exceptPackageName);

        if (this.adLoadParams != null) {
            // The entry's url is written into the shared params object just before the object is
            // handed to this loader.
            this.adLoadParams.setConfigBeanExtra(bean.url);
            provider.setLoadParams(this.adLoadParams);
        }
        if (bean.visible) {
            provider.setDuration(bean.duration);
        }
        provider.setLoadConfig(this.loadConfig);
        provider.setAdLoadListener(this);
        provider.setAdOnClickListener(this);
        provider.setOnAdDislikedListener(this);
        // The loader learns its slot, which is its position in the current configs, or -1.
        provider.setIndex(indexOfDsp(type));

        provider.setReportPlacement(bean.adSource);
        provider.setPageSize(Integer.valueOf(bean.pageSize));
        provider.setConfigBucketId(bean.region);
        provider.setReload(this.isReload);
        provider.setPlacementTag(this.placementTag);
        provider.setPreloadWhen(this.preloadWhen);
        provider.setReportExtra(this.reportExtra);
        provider.setViewScene(this.viewScene);
        provider.setNotifyEnabled(this.notifyEnabled);
        provider.setBidType(bean.retryCount);
        provider.setRendererRegistry(this.rendererRegistry);
        provider.load();

        if (Logger.isDebug()) {
            logDebug(new String[]{"requestBean->load ad= " + type});
        }
        return true;
    }

    /**
     * Default finish check. Several wanted ads: wait while a source is pending and the timer runs,
     * otherwise notify on enough ads, on the timeout, or once all sources have answered. One
     * wanted ad: notify on the first successful source once bidding has stopped, with a local-ad
     * fallback on timeout.
     */
    protected void checkIfAllFinished() {
        Logger.info(TAG, "check finish");
        if (this.isFinished) {
            Logger.warn(TAG, "already finished");
            return;
        }

        Logger.info(TAG, "checkIfAllFinished needLoadAdSize: " + this.needLoadAdSize);
        boolean hasAd = false;

        this.allDspLoadAdSize = 0;
        this.localAdCount = 0;

        AdLoader2 localAdLoader = null;
        boolean hasAdObtained;
        if (this.needLoadAdSize > 1) {
            hasAdObtained = false;

            for (AdInfo adInfo : this.configBeans) {
                String dspInfo2 = adInfo.adType;

                AdLoader2 provider = this.loaderManager.getLoader(dspInfo2);
                if (provider != null) {
                    this.allDspLoadAdSize += provider.getAdCount();
                    if ("mi".equals(provider.getDspType())) {
                        this.localAdCount += provider.getLocalAdCount();
                        if (localAdLoader == null) {
                            localAdLoader = provider;
                        }
                    }

                }
                Logger.debug(TAG, dspInfo2 + " checkIfAllFinished allDspLoadAdSize: " + this.allDspLoadAdSize + " needLoadAdSize: " + this.needLoadAdSize);

                BidStatusPool.BidStatus status = this.bidStatusPool.getStatus(dspInfo2);
                // Returning here ends the whole check; the next loader callback or the timeout
                // posts a new one.
                if ((status == null) && (this.priorityTimer != null) && (!this.priorityTimer.isFinished())) {
                    Logger.info(TAG, "Still have time, wait for " + dspInfo2);

                    return;
                }

                Logger.debug(TAG, dspInfo2 + " checkIfAllFinished allDspLoadAdSize: " + this.allDspLoadAdSize + " needLoadAdSize: " + this.needLoadAdSize);
                // Example: 3 wanted, a has 2 and b has 1, so after b the sum of 3 meets the target
                // and, with bidding stopped, exactly 3 is reported.
                if ((this.allDspLoadAdSize >= this.needLoadAdSize) && (this.isBidStopped)) {
                    Logger.debug(TAG, "checkIfAllFinished meet condition1: EnoughAds");
                    notifyAdLoaded(this.needLoadAdSize);
                    hasAdObtained = true;
                    break;
                }
            }


            // After the timeout whatever is pooled is reported, even below the wanted count.
            if ((this.priorityTimer != null) && (this.priorityTimer.isFinished()) && (this.allDspLoadAdSize > 0) && (!hasAdObtained)) {
                Logger.debug(TAG, " checkIfAllFinished meet condition2: AllDspLoaded");
                notifyAdLoaded(this.allDspLoadAdSize);
                hasAdObtained = true;
            }
            // Once every source has a status, pooled ads are reported first, then local ads capped
            // at the wanted count.
            if ((isAllDspReady()) && (!hasAdObtained)) {
                Logger.debug(TAG, " checkIfAllFinished meet condition3: AllDspLoaded");

                if (this.allDspLoadAdSize > 0) {
                    notifyAdLoaded(this.allDspLoadAdSize);
                } else if (this.localAdCount > 0) {
                    notifyAdLoaded(Math.min(this.localAdCount, this.needLoadAdSize));
                }
                hasAdObtained = true;
            }

            // After the timeout with nothing pooled, local ads are used, and otherwise the local
            // loader is asked with 10004.
            if (((this.priorityTimer != null) && (this.priorityTimer.isFinished()) && (this.allDspLoadAdSize == 0)) && (!hasAdObtained))
                if (this.localAdCount > 0) {
                    Logger.debug(TAG, " checkIfAllFinished meet condition4: Timeout but has localAd");
                    notifyAdLoaded(Math.min(this.localAdCount, this.needLoadAdSize));
                } else {
                    tryGetLocalAdList(localAdLoader, this.needLoadAdSize, 10004);
                }
        } else {
            // One-ad branch: counts local ads of "mi" loaders and returns early while a source is
            // still pending before the timeout.
            for (AdInfo adInfo : this.configBeans) {
                Logger.debug(TAG, "checkIfAllFinished=>Bidding->mIsStopBid=" + this.isBidStopped + "&dsp=" + adInfo.adType);


                String dspInfo3 = adInfo.adType;

                AdLoader2 provider = this.loaderManager.getLoader(dspInfo3);
                if ((provider != null) && ("mi".equals(provider.getDspType()))) {
                    this.localAdCount += provider.getLocalAdCount();
                    if (localAdLoader == null) {
                        localAdLoader = provider;
                    }
                }

                BidStatusPool.BidStatus status = this.bidStatusPool.getStatus(dspInfo3);

                if ((status == null) && (this.priorityTimer != null) && (!this.priorityTimer.isFinished())) {
                    Logger.info(TAG, "Still have time, wait for " + dspInfo3);
                    return;
                }
                // A successful source with ads finishes the cycle only once bidding has stopped;
                // otherwise it is remembered in hasAd for the final step.
                if ((status != null) && (status.isSuccess()) && (provider != null) && (provider.getAdCount() > 0)) {
                    if (this.isBidStopped) {
                        Logger.debug(TAG, "checkIfAllFinished=>Bidding->notifyAdLoaded&dsp=" + adInfo.adType);

                        notifyAdLoadedSuccess();
                        return;
                    }
                    hasAd = true;
                }
            }

            // After the timeout, any "mi" loader with local ads finishes as a success when bidding
            // has stopped, otherwise the local loader is asked with 10004.
            if ((this.priorityTimer != null) && (this.priorityTimer.isFinished())) {
                for (AdInfo adInfo : this.configBeans) {
                    Logger.debug(TAG, "checkIfAllFinished=2=>Bidding->mIsStopBid=" + this.isBidStopped + "&dsp=" + adInfo.adType);

                    String dspInfo3 = adInfo.adType;

                    AdLoader2 adLoader2 = this.loaderManager.getLoader(dspInfo3);

                    if ((adLoader2 != null) && ("mi".equals(adLoader2.getDspType())) && (adLoader2.getLocalAdCount() > 0) && (this.isBidStopped)) {
                        Logger.debug(TAG, "checkIfAllFinished=>Bidding=>LocalAd->notifyAdLoaded&dsp=" + adInfo.adType);

                        notifyAdLoadedSuccess();
                        return;
                    }
                }


                // tryGetLocalAdList sets isFinished, so the final step below is skipped.
                tryGetLocalAdList(localAdLoader, 1, 10004);
            }
        }
        Logger.info(TAG, "checkIfAllFinished->mIsFinished= " + this.isFinished);
        // Once every source has a status, any remembered ad, pooled ad or local ad gives success,
        // otherwise the local loader is asked with 10002.
        if ((!this.isFinished) && (isAllDspStatusSet())) {
            if (hasAd) {
                Logger.debug(TAG, "checkIfAllFinished=>all dsp finish load ad,Bidding->notifyAdLoaded&isHasAd=" + hasAd);

                notifyAdLoadedSuccess();
            } else if (this.allDspLoadAdSize > 0) {
                notifyAdLoadedSuccess();
            } else if (this.localAdCount > 0) {
                notifyAdLoadedSuccess();

            } else {
                tryGetLocalAdList(localAdLoader, this.needLoadAdSize > 0 ? this.needLoadAdSize : 1, 10002);
            }
        }
    }


    /**
     * Loader success callback. Smart drop counts only fresh loads, and the first load time is set
     * once per cycle. The source's status becomes success. Bidding, refresh and finish are then
     * checked, and the next load is scheduled.
     */
    @Override
    public void onDspAdLoaded(String adName, boolean isFromCache) {
        if ((this.smartDropManager != null) && (!isFromCache)) {
            this.smartDropManager.updateLoadCount(adName, true);
        }
        if (this.firstLoadTime == this.requestStartTime) {
            this.firstLoadTime = System.currentTimeMillis();
        }
        this.bidStatusPool.setResult(adName, true, null);
        int i = indexOfDsp(adName);
        // When every slot before the loaded one has been issued, no further loads are issued in
        // this cycle. An unknown type gives index -1, which also counts as done.
        if (isLoadQueueDone(i)) {
            this.isAdPoolReady = true;
        }
        judgeBiddingOver(adName);
        checkIsNeedRefresh(adName);
        checkFinishAsync("ad loaded:" + adName);
        scheduleIssueNext();
    }

    /**
     * True when slots 0 to indexCount - 1 are all marked issued; for indexCount 0 or less it is
     * true.
     */
    private boolean isLoadQueueDone(int indexCount) {
        for (int i = 0; i < indexCount; i++) {
            if (this.loadIndexStatus.getFlag(i)) continue;
            return false;
        }
        return true;
    }


    /**
     * Loader failure callback. A null or empty message is replaced, the message "8 timeout" is not
     * counted by smart drop, and the reason is kept for the no-fill report. The next waterfall
     * load is scheduled only for sources not handled through the bid response.
     */
    @Override
    public void onDspAdFailed(String adName, String errorString) {
        if (TextUtils.isEmpty(errorString)) {
            Logger.debug(TAG, "errorString is null, set to UnknownNull");
            errorString = "error msg is null";
        }
        if ((this.smartDropManager != null) && (!"8 timeout".equals(errorString))) {
            this.smartDropManager.updateLoadCount(adName, false);
        }
        notifyBidLoseIfMatch(adName);
        this.noFillReasons.put(adName, errorString);

        this.bidStatusPool.setResult(adName, false, errorString);
        judgeBiddingOver(adName);
        checkFinishAsync("ad load fail: " + adName);
        if (!this.bidRespondedDsps.contains(adName)) {
            scheduleIssueNext();
        }
    }

    /**
     * Posted through ThreadUtils, the task sends auction notices first, then notifies the
     * listener, then the paid listener.
     */
    @Override
    public void onAdImpression(final INativeAd native_ad) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                CricketMatchManager.this.notifyDisplay(native_ad);
                NativeAdManager.NativeAdManagerListener nativeAdManagerListener = CricketMatchManager.this.listener;
                if (nativeAdManagerListener != null) {
                    nativeAdManagerListener.adImpression(native_ad);
                }
                CricketMatchManager.this.notifyAdPaid(native_ad);
            }
        });
    }

    /**
     * A win is sent only when the shown source equals the winner, ignoring case.
     */
    private void notifyWinIfMatch(String isShowing, String bidDspName, BidResponse bidResponse) {
        if (!TextUtils.isEmpty(isShowing)) {
            if (TextUtils.isEmpty(bidDspName)) {
                return;
            }
            if (isShowing.equalsIgnoreCase(bidDspName)) {
                this.auctionManager.notifyWin(bidResponse, bidDspName);
            }
        }
    }

    /**
     * Posts the shared finish-check runnable; notifyAdLoadFinished removes it, so a queued check
     * does not run after the cycle has ended.
     */
    protected void checkFinishAsync(String message) {
        ThreadUtils.post(this.checkFinishTask);
        if (Logger.isDebug()) {
            logDebug(new String[]{"async check if all finished --> " + message});
        }
    }


    /**
     * The event name depends on availability; error fields come from the last stats entry, and the
     * result is always true.
     */
    private boolean reportIsReady(boolean report) {
        String timed = report ? "IS_READY_TRUE" : "IS_READY_FALSE";
        ReportEventBuilder builder = new ReportEventBuilder()
                .setEventName(timed)
                .setReload(this.isReload).setPositionId(this.posId)
                .setPlacementTag(this.placementTag)
                .setPreloadWhen(this.preloadWhen)
                .setReportExtra(this.reportExtra)
                .setViewScene(this.viewScene)
                .setPlacement(this.reportPlacement)
                .putExtra("configBucketId", this.configBucketId)
                .setDuration(System.currentTimeMillis() - this.requestStartTime);
        if (this.reportStats != null) {
            builder = builder.setErrorCode(String.valueOf(this.reportStats.getCode())).setErrorMsg(this.reportStats.getMessage());
        }

        builder = builder.putExtra("getAds", getAvailableAdsDesc());


        appendAvailableAds(builder, null);

        AdReportHelper.report(builder.build());
        return true;
    }


    /**
     * Hands out up to rquestAdAmount ads. It returns an empty list while a dislike blocks, and
     * uses cached config when the amount or state is invalid. Otherwise it takes ads loader by
     * loader in bid order, then fills the rest with local ads of "mi" loaders. Example: amount 3,
     * a gives 2 and b gives 1, so local ads are not used.
     */
    public List<INativeAd> getAdList(int rquestAdAmount) {
        List<INativeAd> adList = new ArrayList();
        try {
            logDebug(new String[]{"getAdList"});
            if (isXoutBlocked()) {
                return adList;
            }
            if ((rquestAdAmount < 1) || (this.configBeans == null) ||
                    (this.configBeans.isEmpty()) || (this.loaderManager == null)) {
                return loadAdsFromConfig(rquestAdAmount);
            }
            List<AdInfo> beans = sortDspByBidding();
            int totalSize = 0;
            List<AdLoader2> localLoaders = new ArrayList();
            for (AdInfo adInfo : beans) {
                Logger.debug(TAG, "dsp=" + adInfo.adType + "&weight=" + adInfo.ecpm);

                String dspName = adInfo.adType;

                AdLoader2 provider = this.loaderManager.getLoader(dspName);

                if (provider == null) {
                    continue;
                }
                provider.setViewScene(this.viewScene);
                if ("mi".equals(provider.getDspType())) {
                    localLoaders.add(provider);
                    bindDspListeners(provider, adInfo);
                }
                totalSize += provider.getAdCount();
                // Once the amount is reached, later loaders are still visited so they are counted
                // and "mi" loaders are collected.
                if (adList.size() >= rquestAdAmount) continue;
                List<INativeAd> list = provider.getAds(rquestAdAmount - adList.size(), adList);
                if ((list != null) && (!list.isEmpty())) {
                    adList.addAll(list);
                    if (Logger.isDebug()) {
                        logDebug(new String[]{"from adapter: " + dspName + " ,get ad size: " + list.size()});
                    }
                }
                if (!Logger.isDebug()) continue;
                logDebug(new String[]{"this adList size= " + adList.size()});
            }


            for (AdLoader2 loader : localLoaders) {
                if (adList.size() >= rquestAdAmount) continue;
                if (loader != null) {
                    Logger.debug(TAG, "needSize: " + rquestAdAmount + "  get ads:" + adList.size());
                    List<INativeAd> list = loader.getLocalAds(rquestAdAmount - adList.size(), adList);
                    if ((list != null) && (!list.isEmpty())) {
                        adList.addAll(list);
                        if (Logger.isDebug()) {
                            logDebug(new String[]{"from adapter: mi_local or ", "msa_local ,get ad size: " + list.size()});
                        }
                    }
                }
            }


            if (Logger.isDebug()) {
                Logger.debug(TAG, "finish get ads:" + adList.size());
                Logger.debug(TAG, "bid-> adsAllCount:" + totalSize);
            }
            // Ads handed out are reported, remembered for unregisterAds, and get their impression
            // values; the next pooled ad gets a view.
            reportGetAd(adList);
            this.loadedAds.addAll(adList);
            renderFirstAd();
            applyImpressValues(adList);
            return adList;
        } catch (Throwable e) {
            Logger.errorWithCause(TAG, "GetAdList error", e);
        }
        return adList;
    }

    // Falls back to the local ads of the first "mi" loader from the cached config.
    private List<INativeAd> loadAdsFromConfig(int requestAdAmount) {
        List<AdInfo> adInfos = ConfigManager.getInstance().getAdList(this.posId);
        // Replaces the current configs with the cached config list for this position, so later
        // lookups use it.
        this.configBeans = adInfos;
        AdLoader2 localAdLoader = null;
        // An amount below 1 or no cached config reports an empty GET_AD and returns an empty list.
        if ((requestAdAmount >= 1) && (adInfos != null) && (!adInfos.isEmpty()) && (this.loaderManager != null)) {
            for (AdInfo adInfo : adInfos) {
                AdLoader2 provider = this.loaderManager.getOrCreateLoader(this.context, adInfo);
                if ((provider != null) && ("mi".equals(provider.getDspType()))) {
                    bindDspListeners(provider, adInfo);
                    localAdLoader = provider;
                    break;
                }
            }
            if (localAdLoader != null) {
                localAdLoader.setViewScene(this.viewScene);
                List<INativeAd> adList = new ArrayList();
                if (Logger.isDebug()) {
                    Logger.debug(TAG, "needSize: " + requestAdAmount + "  get ads:" + adList.size());
                }
                List<INativeAd> list = localAdLoader.getLocalAds(requestAdAmount - adList.size(), adList);
                if ((list != null) && (!list.isEmpty())) {
                    adList.addAll(list);
                    if (Logger.isDebug()) {
                        logDebug(new String[]{"from adapter: mi_localormsa_local ,get ad size: " + list.size()});
                    }
                }
                if (Logger.isDebug()) {
                    Logger.debug(TAG, "finish get ads:" + adList.size());
                }
                reportGetAd(adList);
                this.loadedAds.addAll(adList);
                applyImpressValues(adList);
                return adList;
            }
            // Without any "mi" loader the result is empty and no GET_AD event is reported.
            return Collections.emptyList();
        }
        reportGetAd(null);
        return Collections.emptyList();
    }

    /**
     * Last fallback to local ads. The cycle is marked finished at once so further checks stop,
     * then the local loader is checked on the executor. Example: 3 wanted with 5 local gives a
     * success with 3. Without enough local ads the cycle fails with errorCode, while stats record
     * 10002 and the no-fill reasons.
     */
    private void tryGetLocalAdList(final AdLoader2 localAdLoader, final int finalNeedLoadAdSize, final int errorCode) {
        this.isFinished = true;
        if (localAdLoader != null) {
            localAdLoader.setRendererRegistry(this.rendererRegistry);
        }
        ThreadUtils.executor.execute(new ThrowableCaughtRunnable(TAG, "tryGetLocalAdList") {
            @Override
            protected void execute() {
                if ((localAdLoader != null) && (localAdLoader.hasLocalAds(finalNeedLoadAdSize))) {
                    CricketMatchManager.this.notifyAdLoaded(Math.min(finalNeedLoadAdSize, localAdLoader.getLocalAdCount()));
                } else {
                    CricketMatchManager.this.notifyAdFailed(errorCode);
                    CricketMatchManager.this.reportStats.update(10002, CricketMatchManager.this.noFillReasons.toString());
                    CricketMatchManager.this.reportNoFill();
                    Logger.error(TAG, "posid[ " + CricketMatchManager.this.posId + " ] ,NoFillReason: " + CricketMatchManager.this.noFillReasons.toString());
                }

            }
        });
    }


    /**
     * Posts the shared next-load runnable; notifyAdLoadFinished removes it when the cycle ends.
     */
    private void scheduleIssueNext() {
        ThreadUtils.post(this.issueNextTask);
    }

    /**
     * Ends the cycle. Pending checks, timeouts and next loads are removed and the timer released,
     * and on success the first ad is rendered. The listener call is posted: a list listener gets
     * the count, while a plain listener hears only when preloadWhen is "-1". A failed autoload
     * starts another autoload unless preloadWhen is "2".
     */
    protected void notifyAdLoadFinished(final boolean success, final int errorCode) {
        Logger.debug(TAG, "notifyAdLoadFinished");
        this.isFinished = true;
        this.isBidding = false;
        ThreadUtils.removeCallbacks(this.checkFinishTask);
        ThreadUtils.removeCallbacks(this.timeoutTask);
        ThreadUtils.removeCallbacks(this.issueNextTask);
        releaseTimer();
        if (success) {
            renderFirstAd();
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (CricketMatchManager.this.listener != null) {
                    if (success) {
                        CricketMatchManager.this.adLoadState = 1;
                        if ((CricketMatchManager.this.listener instanceof NativeAdManager.NativeAdListManagerListener)) {
                            ((NativeAdManager.NativeAdListManagerListener) CricketMatchManager.this.listener).adLoaded(CricketMatchManager.this.loadedAdCount);
                        } else if ("-1".equals(CricketMatchManager.this.preloadWhen)) {
                            CricketMatchManager.this.listener.adLoaded();
                        } else {
                            Logger.debug(TAG, "ad autoload success, no notify, positionID = " + CricketMatchManager.this.posId + ", mPreloadWhen = " + CricketMatchManager.this.preloadWhen);
                        }
                        CricketMatchManager.this.reportStats.update(0, null);

                        Logger.debug(TAG, "ad loaded, positionID = " + CricketMatchManager.this.posId);
                    } else if ("-1".equals(CricketMatchManager.this.preloadWhen)) {
                        CricketMatchManager.this.listener.adFailedToLoad(errorCode);

                        Logger.debug(TAG, "ad load failed, positionID = " + CricketMatchManager.this.posId + ", errorCode = " + errorCode);
                    } else {
                        Logger.debug(TAG, "ad autoload failed, no notify, positionID = " + CricketMatchManager.this.posId + ", mPreloadWhen = " + CricketMatchManager.this.preloadWhen);

                        if (!"2".equals(CricketMatchManager.this.preloadWhen)) {
                            AutoloadAdManager.getInstance().autoloadInterstitialAd(CricketMatchManager.this.posId, 2);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs when the priority timer expires. It releases any auction hold so the finish checks no
     * longer wait for bidding, and posts a check.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (Logger.isDebug()) {
                Logger.info(TAG, "Bidding->wait time out for bidding , mIsStopBid=" + CricketMatchManager.this.isBidStopped);
            }
            CricketMatchManager.this.isBidStopped = true;
            CricketMatchManager.this.checkFinishAsync("timeout");
        }
    };


    /**
     * Issues the next waterfall load unless the cycle has ended or the pool was marked ready by an
     * in-order load.
     */
    private Runnable issueNextTask = new Runnable() {
        @Override
        public void run() {
            if (CricketMatchManager.this.isFinished) {

                return;
            }
            if (!CricketMatchManager.this.isAdPoolReady) {
                CricketMatchManager.this.issueNextLoad();
            } else {
                Logger.info(TAG, "optimized skip issueNext");
            }
        }
    };


    /**
     * Chooses the finish check by loadStrategy at the moment it runs.
     */
    private Runnable checkFinishTask = new Runnable() {
        @Override
        public void run() {
            if (CricketMatchManager.this.loadStrategy == 1) {
                CricketMatchManager.this.checkIsFinishedBySpeed();
            } else {
                CricketMatchManager.this.checkIfAllFinished();
            }

        }
    };

    /**
     * Records the view scene before getAdList, so loaders and the GET_AD report see it.
     */
    public List<INativeAd> getAdListWithScene(int requestAdAmount, String viewWhen) {
        this.viewScene = viewWhen;
        return getAdList(requestAdAmount);
    }

    /**
     * Puts the next ad into the given view when there is one, but returns the view that the
     * factory builds for that ad.
     */
    public View bindAdView(AdView view) {
        INativeAd ad = getAd();
        if (ad != null) {
            view.setNative(ad);
        }
        return this.nativeViewFactory.createAdView(ad, this.rendererRegistry);
    }

    /**
     * Joins the parts into one line prefixed with the position id, and only when debug logging is
     * on.
     */
    private void logDebug(String... args) {
        if (Logger.isDebug()) {
            if (args == null) {
                return;
            }
            StringBuffer sb = new StringBuffer();
            for (String arg : args) {
                sb.append(arg);
            }
            Logger.infoConcat(TAG, "posid[ ", this.posId, " ] ,", sb.toString());
        }
    }

    /**
     * Wires loaders reached from getAdList or loadAdsFromConfig back to this instance, since they
     * may not have gone through requestDspAd in this cycle.
     */
    private void bindDspListeners(AdLoader2 provider, AdInfo bean) {
        if (provider == null) {
            return;
        }
        provider.setAdLoadListener(this);
        provider.setAdOnClickListener(this);
        provider.setOnAdDislikedListener(this);
        provider.setRendererRegistry(this.rendererRegistry);
        if (bean != null) {
            provider.setReportPlacement(bean.adSource);

            provider.setConfigBucketId(bean.region);
        }
    }

    /**
     * Builds an impression value per response entry keyed by DSP placement id. For names starting
     * with "fb" with price type 0, the price is zeroed and the ratio set instead. Nothing is
     * stored without currency or request id.
     */
    private void fillImpressValues(ArrayList<BidDspListBean> lists,
                                   String currency, String biddingId) {
        if ((lists == null) || (lists.isEmpty()) || (TextUtils.isEmpty(currency)) ||
                (TextUtils.isEmpty(biddingId)) || (this.impressValues == null)) {
            return;
        }
        for (int i = 0; i < lists.size(); i++) {
            AdImpressValue impressValue = new AdImpressValue();
            String placementId = ((BidDspListBean) lists.get(i)).getDspPlacementId();
            String dspName = ((BidDspListBean) lists.get(i)).getDsp();
            int type = ((BidDspListBean) lists.get(i)).getPriceType();
            impressValue.setPrice(((BidDspListBean) lists.get(i)).getPrice());
            impressValue.setPriceType(type);
            impressValue.setCurrencyCode(currency);
            impressValue.setRequestId(biddingId);
            if ((dspName != null) && (dspName.startsWith("fb")) && (type == 0)) {
                impressValue.setPrice(0.0D);
                impressValue.setRatio(((BidDspListBean) lists.get(i)).getRatio());
            }


            this.impressValues.put(placementId, impressValue);
        }
    }


    /**
     * Success report. The first-load duration falls back to the total time when no source recorded
     * a load, and all currently pooled ads are listed.
     */
    private void reportLoadSuccess(long loadedCount) {
        ReportEventBuilder builder = new ReportEventBuilder()
                .setEventName("LOAD_SUCCESS")
                .setReload(this.isReload)
                .setPositionId(this.posId).setCountType("adsCnt")
                .setPlacementTag(this.placementTag)
                .setPreloadWhen(this.preloadWhen)
                .setReportExtra(this.reportExtra)
                .setPlacement(this.reportPlacement)
                .putExtra("configBucketId", this.configBucketId)
                .setPlacementType(ConfigManager.getInstance()
                        .getPlacementType(this.posId)).setCount(String.valueOf(loadedCount));


        long now = System.currentTimeMillis();
        long useTime = now - this.requestStartTime;
        long waitTime = this.firstLoadTime - this.requestStartTime;
        builder = builder.setUseTime(Long.valueOf(useTime))
                .setDuration(useTime)
                .setFirstLoadDuration(waitTime > 0L ? waitTime : useTime);

        appendAvailableAds(builder, null);

        AdReportHelper.report(builder.build());
    }


    /**
     * renderFirstAd does nothing until at least one renderer has been registered here.
     */
    public void registerAdRenderer(AdRenderer adRenderer) {
        Logger.info(TAG, "StreamAd registerAdRenderer: " + adRenderer);

        this.rendererRegistry.registerAdRenderer(adRenderer);
    }

    public void setPaidEventListener(OnAdPaidEventListener paidEventListener) {
        this.paidEventListener = paidEventListener;
    }

    /**
     * Sets the view scene on each ad handed out, and its impression value when one is stored for
     * its placement id.
     */
    private void applyImpressValues(List<INativeAd> adList) {
        if ((adList == null) || (adList.isEmpty())) {
            return;
        }
        for (int i = 0; i < adList.size(); i++) {
            INativeAd ad = (INativeAd) adList.get(i);
            ad.setViewWhen(this.viewScene);
            String dspPlacementID = ad.getDspPlacementID();
            if ((!TextUtils.isEmpty(dspPlacementID)) && (this.impressValues != null) && (this.impressValues.containsKey(dspPlacementID))) {
                ad.setAdImpressValue(this.impressValues.get(dspPlacementID), this.impressPriceType);
            }
        }
    }


    /**
     * Config-based value from weight, timeout and title, with "0" as its last argument; entries
     * without appId are skipped.
     */
    private void cacheImpressValue(AdInfo bean) {
        String dspPlacementID = bean.appId;
        if (TextUtils.isEmpty(dspPlacementID)) return;
        if (this.impressValues != null) {
            this.impressValues.put(dspPlacementID, new AdImpressValue(bean.weight, bean.timeout, bean.title, "0"));
        }
    }

    /**
     * Lists every pooled ad key and then the given keys, so a returned ad may appear twice.
     */
    private void appendAvailableAds(ReportEventBuilder builder, List<String> adKeys) {
        List<String> allAds = collectLoadedAdTypes();
        if (adKeys != null) {
            allAds.addAll(adKeys);
        }
        builder.putExtra("availableAds", allAds.toString());
    }


    /**
     * Posted through ThreadUtils; the listener is read when the task runs, so clicks after destroy
     * reach no one.
     */
    @Override
    public void onAdClick(final INativeAd ad) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                NativeAdManager.NativeAdManagerListener nativeAdManagerListener = CricketMatchManager.this.listener;
                if (nativeAdManagerListener != null) {
                    nativeAdManagerListener.adClicked(ad);
                }
            }
        });
    }


    /**
     * After telling the listener, a switch value of 1 starts a persisted dislike block with
     * commit, so isXoutBlocked blocks later requests for xoutDurationMillis. Without a listener
     * nothing is recorded.
     */
    @Override
    public void onAdDisliked(final INativeAd ad, final int reason) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                NativeAdManager.NativeAdManagerListener nativeAdManagerListener = CricketMatchManager.this.listener;
                if (nativeAdManagerListener != null) {
                    nativeAdManagerListener.adDisliked(ad, reason);
                    if (CricketMatchManager.this.xoutSwitchOn == 1) {
                        CricketMatchManager.this.isDisliked = true;
                        CricketMatchManager.this.xoutStartTime = System.currentTimeMillis();
                        CricketMatchManager.this.xoutPrefsEditor.putBoolean("IsDisliked", CricketMatchManager.this.isDisliked);
                        CricketMatchManager.this.xoutPrefsEditor.putLong("XoutStartTime", CricketMatchManager.this.xoutStartTime);
                        CricketMatchManager.this.xoutPrefsEditor.commit();
                        Logger.info(TAG, "Xout onAdDisliked mIsDisliked: " + CricketMatchManager.this.xoutPrefs.getBoolean("IsDisliked", false) + ", mXoutStartTime: " + CricketMatchManager.this.xoutPrefs.getLong("XoutStartTime", 0L));
                    } else {
                        Logger.info(TAG, "Xout switch off! The value of mXoutSwitchOn is " + CricketMatchManager.this.xoutSwitchOn);
                    }
                }

            }
        });
    }
}
