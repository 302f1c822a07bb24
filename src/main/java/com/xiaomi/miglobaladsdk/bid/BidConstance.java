/*
 * Shared constants for the bidding code: request and response keys, adapter class names, DSP
 * codes, URL pieces, ad format codes and bid ratio bounds. Because this is an interface, every
 * field is implicitly public static final and can be read without an instance.
 */
package com.xiaomi.miglobaladsdk.bid;

public interface BidConstance {
    /**
     * Ad format codes as named, with BANNER, NATIVE, VIDEO and INTERSTITIAL taking the values 0 to
     * 3.
     */
    public static final int BANNER = 0;
    public static final int BIDDING_BUDGET = 1;
    public static final String BIDDING_DSP_MI = "mi";
    /**
     * Same value as the id prefix that AuctionManager's notifyWin and notifyLose require before
     * firing win or loss URLs.
     */
    public static final String BIDDING_MYTARGET = "mt";
    public static final String BID_ADINFOS = "adInfos";
    public static final String BID_ADM = "adm";
    public static final String BID_APV = "apv";
    public static final String BID_AUCTION = "bid/internal/auction";
    public static final String BID_BIDID = "bidid";
    public static final String BID_BUCKET_INFO = "bucketInfo";
    public static final String BID_BURL = "burl";
    public static final String BID_CLIENT_INFO = "clientInfo";
    /**
     * The same adapter class names appear as literals in BidAdapterUtil's lookup table.
     */
    public static final String BID_COLUMBUS_ADAPTER = "com.xiaomi.mobileads.columbus.ColumbusBidAdapter";
    public static final String BID_CUR = "cur";
    public static final String BID_DSP = "dsp";
    public static final String BID_DSP_PRICE = "price";
    public static final String BID_EXT = "ext";
    public static final String BID_FACEBOOK_ADAPTER = "com.xiaomi.mobileads.facebook.FacebookBidAdapter";
    public static final String BID_ID = "id";
    public static final String BID_IMPID = "impid";
    public static final String BID_IS_TEST = "isTest";
    public static final int BID_LOSE_INTERNAL = 200;
    public static final String BID_LURL = "lurl";
    public static final String BID_MYTARGET_ADAPTER = "com.xiaomi.mobileads.mytarget.MyTargetBidAdapter";
    public static final String BID_NOTIFY = "bid/notify";
    /**
     * Holds the same key as BID_NOTIFY_NOTIFICATION_DATA; notifyDisplay sends the bid's
     * notification data under this key.
     */
    public static final String BID_NOTIFYTION_DATA = "notification_data";
    public static final String BID_NOTIFY_AUCTION_ID = "auction_id";
    public static final String BID_NOTIFY_NAME = "name";
    public static final String BID_NOTIFY_NOTIFICATION_DATA = "notification_data";
    /**
     * Key for the price notifyDisplay sends; for a losing display that price is multiplied by 100
     * before sending.
     */
    public static final String BID_NOTIFY_PRICE = "clearing_price_cents";
    public static final String BID_NURL = "nurl";
    public static final String BID_PLACEMENTID = "placementId";
    public static final String BID_PLACEMENT_ID = "dspPlacementId";
    public static final String BID_PRICE = "price";
    public static final String BID_PT = "pt";
    public static final String BID_RATIO = "ratio";
    public static final String BID_REQUEST = "bidRequest";
    public static final String BID_REQUEST_ID = "requestId";
    public static final String BID_REQ_SIZE = "reqSize";
    public static final String BID_SIGN = "sign";
    public static final String BID_TOKEN = "bidToken";
    public static final String BID_V = "v";
    public static final String BID_WINDBIDDER = "winBidder";
    public static final String BUCKET_ID = "configBucketId";
    /**
     * Host piece passed to ReflectUtils.buildUrl together with a scheme, a host prefix and an
     * endpoint path such as BID_NOTIFY.
     */
    public static final String COMMON_URL = "ad.intl.example/";
    public static final String DC_ID = "dcid";
    public static final String ERRCODE = "errorcode";
    public static final String HIGHT_PRICE = "highest price";
    public static final String HTTPS_URL = "https://";
    public static final String HTTP_URL = "http://";
    public static final int INTERSTITIAL = 3;
    /**
     * Bounds of the random factor that notifyDisplay applies to a losing display's price, matching
     * the literals it passes to RandomMath.
     */
    public static final double MAX_BID_RATIO = 1.2d;
    public static final double MIN_BID_RATIO = 1.01d;
    public static final int NATIVE = 1;
    public static final String NOTIFY_DISPLAY_FLAG = "fb";
    /**
     * Name parameter that notifyDisplay sends when the shown DSP is not the winner.
     */
    public static final String NOTIFY_DISPLAY_NOT_FB = "dsp";
    public static final String REQUESTING = "requesting";
    public static final String REQUEST_BID_V = "2.0";
    public static final int REQUEST_SUCCESS = 0;
    /**
     * URL_RELEASE goes with HTTPS_URL and URl_Test with HTTP_URL; notifyDisplay picks the pair by
     * the staging flag.
     */
    public static final String URL_RELEASE = "api.";
    public static final String URl_Test = "test.";
    public static final int VIDEO = 2;
}
