/*
 * Keeps bidding state for the SDK and sends follow-up reports on a bid's outcome. A bid call
 * lazily creates one BidRequest, gives it the current config list and SmartDropController, and
 * turns its result into bidSuccess or bidFailed on the caller's BidCallback. Callers store the
 * returned BidResponse by request id through setBidResponse, then read or remove it later. After
 * an ad is shown, notifyDisplay posts a clearing price to the bid notify endpoint. On a win or
 * loss, notifyWin and notifyLose fire the first bid's burl or lurl, filled in with its price, but
 * only for ids that start with "mt".
 */
package com.xiaomi.miglobaladsdk.bid;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.AdError;
import com.xiaomi.miglobaladsdk.bid.bean.BidDataBean;
import com.xiaomi.miglobaladsdk.bid.bean.BidResponse;
import com.xiaomi.miglobaladsdk.config.AdInfo;
import com.xiaomi.miglobaladsdk.config.mediationconfig.ConstantManager;
import com.xiaomi.miglobaladsdk.adcontrol.SmartDropController;
import com.xiaomi.utils.HttpUtil;
import com.xiaomi.utils.RandomMath;
import com.xiaomi.utils.ReflectUtils;

import app.process.Logger;

import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AuctionManager {
    /**
     * Placeholder in a loss URL that notifyLose replaces with the loss code passed to it.
     */
    private static final String AUCTION_LOSE = "${AUCTION_LOSS}";
    private static final String AUCTION_PRICE = "${AUCTION_PRICE}";
    private static final String TAG = "AuctionManager";
    /**
     * Copied into the BidRequest before every request, so a call to setConfigBeans affects only
     * bids started after it.
     */
    private List<AdInfo> mConfigBeans = new ArrayList();
    /**
     * Responses keyed by request id; entries are added and removed only through setBidResponse and
     * removeBidResponse, never by the bid path itself.
     */
    private Map<String, BidResponse> mBidResponseData = new HashMap();
    private BidRequest mBidRequest;
    private SmartDropController mSmartDrop;

    /**
     * Lets BidRequest hand back its result: a null response means failure, and the int then
     * carries the error code, as requestFinished below treats it.
     */
    interface BidRequestCallback {
        void requestFinished(BidResponse bidResponse, BidCallback bidCallback, int i);
    }

    public ArrayList getSmartList() {
        // Null until the first bid creates mBidRequest.
        if (this.mBidRequest != null) {
            return this.mBidRequest.getSmartDropList();
        }
        return null;
    }

    public void notifyDisplay(BidResponse bidResponse, String showingDspName, String winBidder) {
        // True when the shown DSP is the auction winner, compared ignoring case; it decides both
        // the price sent and the name parameter.
        boolean equals = showingDspName.equalsIgnoreCase(winBidder);
        ArrayList bids = bidResponse.getBids();
        if (bids != null && !bids.isEmpty()) {
            // Only the first bid of the response is reported.
            BidDataBean bidDataBean = (BidDataBean) bids.get(0);
            double price = bidDataBean.getPrice();
            if (!equals) {
                try {
                    // A losing display reports a price above the bid, scaled by a factor between
                    // 1.01 and 1.2, then rounded to two decimals and multiplied by 100 for the
                    // clearing_price_cents key; e.g. price 2.0 with factor 1.1 gives 2.2,
                    // formatted as "2.2", sent as 220.0. A winning display sends the bid price as
                    // is.
                    double random = price * RandomMath.randomDouble(1.01d, 1.2d);
                    // Fixed locale without grouping so the formatted text parses back as a double
                    NumberFormat instance = NumberFormat.getNumberInstance(Locale.US);
                    instance.setGroupingUsed(false);
                    instance.setMaximumFractionDigits(2);
                    price = Double.valueOf(instance.format(random)).doubleValue() * 100.0d;
                } catch (Exception e) {
                    Logger.d(TAG, "bid-> handler bidreponse failed, stop notifyDisplay");
                    return;
                }
            }
            if (Logger.isLoggable()) {
                Logger.d(TAG, "bid->isShowingDspName :" + showingDspName + "   winbidder：" + winBidder);
                Logger.d(TAG, "bid->notifyDisplay lastPrice = " + price);
                Logger.d(TAG, "bid->notifyDisplay start request");
            }
            // The staging flag selects the http test host, otherwise the https release host; both
            // use the bid notify path.
            String buildUrl = ConstantManager.getInstace().issUseStaging() ? ReflectUtils.buildUrl(BidConstance.HTTP_URL, BidConstance.URl_Test, BidConstance.COMMON_URL, BidConstance.BID_NOTIFY) : ReflectUtils.buildUrl(BidConstance.HTTPS_URL, BidConstance.URL_RELEASE, BidConstance.COMMON_URL, BidConstance.BID_NOTIFY);
            StringBuilder sb = new StringBuilder(buildUrl + "?");
            HashMap hashMap = new HashMap();
            hashMap.put("auction_id", bidResponse.getRequestId());
            hashMap.put(BidConstance.BID_NOTIFY_PRICE, String.valueOf(price));
            hashMap.put("notification_data", bidDataBean.getNotification_data());
            hashMap.put("name", equals ? winBidder : BidConstance.NOTIFY_DISPLAY_NOT_FB);
            // HashMap order is not fixed, so the parameter order in the URL can vary; each pair is
            // followed by "&".
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                sb.append((String) entry.getKey()).append("=").append((String) entry.getValue()).append("&");
            }
            String fullUrl = sb.toString();
            // Drops the trailing "&"; the map always holds four pairs, so the removed character is
            // never the "?".
            String notifyUrl = fullUrl.substring(0, fullUrl.length() - 1);
            Logger.e(TAG, "bid->notifyDisplay  url：", notifyUrl);
            // POST with no body or headers; the reply is only logged, so a failed notify is not
            // retried.
            HttpUtil.sendPost(notifyUrl, null, null, new HttpUtil.ResponseCallback() {
                @Override // com.xiaomi.utils.HttpUtil.ResponseCallback
                public void onResponse(int code, HashMap<String, String> headers, InputStream is, String content_encoding, long content_length) {
                    if (Logger.isLoggable()) {
                        Logger.d(AuctionManager.TAG, "bid-> notifyDisplay  onResponse " + HttpUtil.readStream(is, content_encoding));
                    }
                }

                @Override // com.xiaomi.utils.HttpUtil.ResponseCallback
                public void onError(int code, AdError adError) {
                    Logger.d(AuctionManager.TAG, "bid-> notifyDisplay  onError " + code);
                }
            });
            return;
        }
        Logger.d(TAG, "bid-> notifyDisplay bids data is null");
    }

    public void notifyWin(BidResponse response, String id) {
        // Win URLs are fired only for ids starting with "mt"; a null or empty id is also skipped.
        if (TextUtils.isEmpty(id) || !id.startsWith("mt")) {
            Logger.d(TAG, "not mt");
            return;
        }
        BidDataBean dataBean = getBidDataBean(response);
        if (dataBean != null) {
            double price = dataBean.getPrice();
            String burl = dataBean.getBurl();
            // Fires only when the win URL carries the price placeholder; e.g.
            // "...p=${AUCTION_PRICE}" with price 1.5 becomes "...p=1.5".
            if (!TextUtils.isEmpty(burl) && burl.contains("${AUCTION_PRICE}")) {
                performRequest(burl.replace("${AUCTION_PRICE}", String.valueOf(price)));
            }
        }
    }

    public void notifyLose(BidResponse response, String id, int code) {
        if (TextUtils.isEmpty(id) || !id.startsWith("mt")) {
            Logger.d(TAG, "not mt");
            return;
        }
        BidDataBean dataBean = getBidDataBean(response);
        if (dataBean != null) {
            double price = dataBean.getPrice();
            String lurl = dataBean.getLurl();
            if (!TextUtils.isEmpty(lurl) && lurl.contains("${AUCTION_PRICE}")) {
                // The loss URL gets the bid price plus 0.1 (1.5 becomes 1.6) and the loss code in
                // place of ${AUCTION_LOSS}; without the price placeholder nothing is sent, even if
                // the loss placeholder is present.
                performRequest(lurl.replace("${AUCTION_PRICE}", String.valueOf(price + 0.1d)).replace(AUCTION_LOSE, String.valueOf(code)));
            }
        }
    }

    /**
     * Fire-and-forget GET used for both win and loss URLs; results are only logged, under
     * notifyDisplay messages, and an empty URL is ignored.
     */
    private void performRequest(String url) {
        if (!TextUtils.isEmpty(url)) {
            HttpUtil.sendGet(url, null, new HttpUtil.ResponseCallback() {
                @Override // com.xiaomi.utils.HttpUtil.ResponseCallback
                public void onResponse(int code, HashMap<String, String> headers, InputStream is, String content_encoding, long content_length) {
                    if (Logger.isLoggable()) {
                        Logger.d(AuctionManager.TAG, "bid-> notifyDisplay  onResponse :" + code);
                    }
                }

                @Override // com.xiaomi.utils.HttpUtil.ResponseCallback
                public void onError(int code, AdError adError) {
                    if (Logger.isLoggable()) {
                        Logger.d(AuctionManager.TAG, "bid-> notifyDisplay  onError :" + code);
                    }
                }
            });
        }
    }

    /**
     * Returns the first bid of the response, or null when the response or its bid list is null or
     * empty.
     */
    private BidDataBean getBidDataBean(BidResponse bidResponse) {
        if (bidResponse == null) {
            return null;
        }
        ArrayList bids = bidResponse.getBids();
        if (bids == null || bids.isEmpty()) {
            return null;
        }
        return (BidDataBean) bids.get(0);
    }

    public void setConfigBeans(List<AdInfo> configBeans) {
        // Replaces the stored entries with the given ones, so later changes to the caller's list
        // do not reach this list; a null list throws from addAll.
        this.mConfigBeans.clear();
        this.mConfigBeans.addAll(configBeans);
    }

    public void bid(Context context, AdInfo configBeans, BidCallback callback) {
        requestBidServer(context, configBeans, callback);
    }

    public BidResponse getBidResponse(String requestId) {
        return this.mBidResponseData.get(requestId);
    }

    public void removeBidResponse(String requestId) {
        this.mBidResponseData.remove(requestId);
    }

    public void setBidResponse(String requestId, BidResponse bidResponse) {
        this.mBidResponseData.put(requestId, bidResponse);
    }

    private void requestBidServer(Context context, AdInfo configBeans, final BidCallback callback) {
        // One BidRequest is created lazily and reused for every later bid and by getSmartList.
        if (this.mBidRequest == null) {
            this.mBidRequest = new BidRequest();
        }
        // Set before each request, so the latest config list and SmartDropController are always
        // used.
        this.mBidRequest.setConfigBeans(this.mConfigBeans);
        this.mBidRequest.setSmartDrop(this.mSmartDrop);
        this.mBidRequest.requestBidServer(context, configBeans, callback, new BidRequestCallback() {
            @Override // com.xiaomi.miglobaladsdk.bid.AuctionManager.BidRequestCallback
            public void requestFinished(BidResponse bidResponse, BidCallback callback, int errorCode) {
                // Uses the callback that BidRequest passes back; the error code is ignored when a
                // response exists.
                if (bidResponse == null) {
                    callback.bidFailed(errorCode);
                } else {
                    callback.bidSuccess(bidResponse);
                }
            }
        });
    }

    public void setSmartDrop(SmartDropController mSmartDrop) {
        // Takes effect from the next bid, when requestBidServer hands it to BidRequest.
        this.mSmartDrop = mSmartDrop;
    }
}
