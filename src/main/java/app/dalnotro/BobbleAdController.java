/*
 * Drives up to three ad slots (native, banner, interstitial) for one placement. init stores the
 * placement and content ids, then, for each slot requested, sets that slot's provider to
 * BOBBLE_API and asks the shared NativeRecommendationFetcher for a recommendation of that kind.
 * Each request makes a fresh UUID request id, tells the weakly held AdCallback through onAdShown,
 * and logs a REQUESTED event. The fetch callback stores the result, calls onAdClicked on success
 * or onAdDismissed on null, and logs RECEIVED or FAILED. All logging goes through logAdEvent into
 * sendAdEvent, which builds analytics params and can fire the stored native ad's trackers.
 */
package app.dalnotro;

import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.storyOfTheDay.ads.data.NativeRecommendationAd;
import com.quadarix.bobblesdk.core.model.Tracker;

import ads.callback.AdCallback;
import adtracking.AdEventLogger;
import app.util3.AnalyticsKeys;
import app.util3.AppConstants;
import app.util3.AppConstants.AdEvent;
import app.util3.AppConstants.AdProvider;
import app.util3.AppConstants.AdType;
import app.util3.AppConstants.ShareSource;
import nativeads2.NativeRecommendationFetcher;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BobbleAdController {

    /**
     * One fetcher serves all three slots; only the string passed with each fetch ("native",
     * "banner" or "interstitial") tells them apart.
     */
    private final NativeRecommendationFetcher requester = new NativeRecommendationFetcher();
    /**
     * Content kind given to init: "stickers" puts the id in stickerId and "gifs" puts it in gifId,
     * and the other field stays -1.
     */
    private String adType;
    private long gifId;
    /**
     * Set only by sendAdEvent when a DISPLAYED event for "native" passes through; nothing in this
     * class sets it back to false, reset included.
     */
    public boolean nativeDisplayed =false;
    public boolean bannerDisplayed = false;
    private long stickerId;
    private String placement;
    private ShareSource location;
    private String placementLocation;
    private NativeRecommendationAd bannerAd,nativeAd, interstitialAd;
    /**
     * Held weakly so the controller does not keep the callback alive; every notification checks
     * both the reference and its referent for null.
     */
    private WeakReference<AdCallback> listenerRef;
    private boolean loading;
    /**
     * Provider per slot. The start*Flow methods set it to BOBBLE_API, the only case the dispatch
     * switches act on, and reset sets banner and native to null.
     */
    private AdProvider bannerState = AppConstants.AdProvider.NONE, nativeState = AppConstants.AdProvider.NONE, interstitialState = AppConstants.AdProvider.NONE;
    /**
     * Interstitial requests write their UUID into bannerRequestId, so interstitialRequestId
     * changes only through its setter.
     */
    private String nativeRequestId,bannerRequestId,interstitialRequestId;

    /**
     * Notifies the listener, then creates the request id before logging, so the REQUESTED event
     * and the later RECEIVED or FAILED event from onNativeReceived share one id. Any exception is
     * printed and swallowed.
     */
    private void requestNativeAd() {
        try {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onAdShown(this, AdType.NATIVE);
            }
            setNativeRequestId(UUID.randomUUID().toString());
            logAdEvent("AcmeAPI", "native", getNativeRequestId(), "", AdEvent.REQUESTED,
                    "", "", "",null);
            new StringBuilder().append("setupAcmeAPINativeAdRecommendation: Event Requested").append(getNativeRequestId());
            requester.fetchNativeRecommendation(placementLocation, "native", adRecommendations -> onNativeReceived(adRecommendations));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only BOBBLE_API triggers a request; other providers match no case and do nothing. A null
     * state makes the switch throw, and the catch below absorbs it.
     */
    private void handleInterstitialState(AdProvider state) {
        try {
            switch (state) {
                case BOBBLE_API:
                    requestInterstitialAd();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike the banner and interstitial paths, an exception here also reports the native slot to
     * the listener as dismissed.
     */
    private void handleNativeState(AdProvider state) {
        try {
            switch (state) {
                case BOBBLE_API:
                    requestNativeAd();
                    break;
            }
        } catch (Exception e) {
            notifyNativeFailed();
            e.printStackTrace();
        }
    }

    /**
     * Reads the referent once into a local, so the null check and the call use the same object.
     */
    private void notifyNativeFailed() {
        final AdCallback ads = listenerRef != null ? listenerRef.get() : null;
        if (ads != null) {
            ads.onAdDismissed(BobbleAdController.this, AdType.NATIVE);
        }
    }

    private void startBannerFlow() {
        bannerState = AppConstants.AdProvider.BOBBLE_API;
        requestBanner(bannerState);
    }

    private void startInterstitialFlow() {
        interstitialState = AppConstants.AdProvider.BOBBLE_API;
        handleInterstitialState(interstitialState);
    }

    private void startNativeFlow() {
        nativeState = AppConstants.AdProvider.BOBBLE_API;
        handleNativeState(nativeState);
    }

    /**
     * Slots are started in a fixed order: native, banner, interstitial. Each flag independently
     * enables one slot.
     */
    private void startFlows(boolean nativeShowing, boolean bannerShowing, boolean interstitialShowing) {
        if (nativeShowing) {
            startNativeFlow();
        }
        if (bannerShowing) {
            startBannerFlow();
        }
        if (interstitialShowing) {
            startInterstitialFlow();
        }
    }

    /**
     * Stores the result even when it is null, so getBannerAd reflects the latest fetch. Success
     * calls onAdClicked and logs RECEIVED with the ad's resource type and identifier; null calls
     * onAdDismissed and logs FAILED.
     */
    private void onBannerReceived(NativeRecommendationAd adRecommendations) {
        bannerAd = adRecommendations;
        if (adRecommendations != null) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onAdClicked(BobbleAdController.this, AdType.BANNER);
            }
            logAdEvent("AcmeAPI", "banner", getBannerRequestId(), "", AdEvent.RECEIVED,
                    adRecommendations.getPreviewResourceType(), adRecommendations.getRecommendationIdentifier(), "",null);
        }else{
            if(listenerRef != null && listenerRef.get()!=null)
                listenerRef.get().onAdDismissed(this, AdType.BANNER);
            logAdEvent("AcmeAPI", "banner", getBannerRequestId(), "", AdEvent.FAILED, "",
                    "", "",null);
        }
    }

    /**
     * Same pattern as the banner handler, but every event is logged under bannerRequestId, which
     * requestInterstitialAd set.
     */
    private void onInterstitialReceived(NativeRecommendationAd adRecommendations) {
        interstitialAd = adRecommendations;
        if (adRecommendations != null) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onAdClicked(BobbleAdController.this, AdType.INTERSTITIAL);
                // Runs only while a listener is still attached, so with a cleared callback this
                // success is not passed to AdEventLogger.
                AdEventLogger.logRequestCalled(AdEventLogger.retryLimit,"local",getBannerRequestId(),interstitialRequestId);
            }
            logAdEvent("AcmeAPI", "interstitial", getBannerRequestId(), "", AdEvent.RECEIVED,
                    adRecommendations.getPreviewResourceType(), adRecommendations.getRecommendationIdentifier(), "",null);
        }else{
            if(listenerRef != null && listenerRef.get()!=null)
                listenerRef.get().onAdDismissed(this,AdType.INTERSTITIAL);
            interstitialAd = null;
            logAdEvent("AcmeAPI", "interstitial", getBannerRequestId(), "", AdEvent.FAILED, "",
                    "", "",null);
            AdEventLogger.logRequestFailed(interstitialRequestId,getBannerRequestId(),"error");
        }
    }

    /**
     * nativeAd also feeds the click and impression trackers in sendAdEvent, so a null result here
     * means those trackers no longer fire.
     */
    private void onNativeReceived(NativeRecommendationAd adRecommendations) {
        nativeAd = adRecommendations;
        if (adRecommendations != null) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onAdClicked(BobbleAdController.this, AdType.NATIVE);
                new StringBuilder().append("setupAcmeAPINativeAdRecommendation: Event Received").append(getNativeRequestId());
            }
            logAdEvent("AcmeAPI", "native", getNativeRequestId(), "", AdEvent.RECEIVED,
                    adRecommendations.getPreviewResourceType(), adRecommendations.getRecommendationIdentifier(), "",null);
        }else{
            if(listenerRef != null && listenerRef.get()!=null)
                listenerRef.get().onAdDismissed(this, AdType.NATIVE);
            logAdEvent("AcmeAPI", "native", getNativeRequestId(), "", AdEvent.FAILED, "",
                    "", "",null);
        }
    }

    private void requestBanner(AdProvider state) {
        try {
                switch (state) {

                    case BOBBLE_API:
                        requestBannerAd();
                        break;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void requestBannerAd() {
        try {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onAdShown(this, AdType.BANNER);
            }
            setBannerRequestId(UUID.randomUUID().toString());
            logAdEvent("AcmeAPI", "banner", getBannerRequestId(), "", AdEvent.REQUESTED,
                    "", "", "",null);
            new StringBuilder().append("setupAcmeAPIBannerAdRecommendation: Event Requested").append(getBannerRequestId());
            requester.fetchNativeRecommendation(placementLocation, "banner", adRecommendations -> onBannerReceived(adRecommendations));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors requestBannerAd but fetches "interstitial"; its request id goes into
     * bannerRequestId, which onInterstitialReceived then reads.
     */
    private void requestInterstitialAd() {
        try {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onAdShown(this, AdType.INTERSTITIAL);
            }
            setBannerRequestId(UUID.randomUUID().toString());
            logAdEvent("AcmeAPI", "interstitial", getBannerRequestId(), "", AdEvent.REQUESTED,
                    "", "", "",null);
            new StringBuilder().append("setupAcmeAPIBannerAdRecommendation: Event Requested").append(getBannerRequestId());
            requester.fetchNativeRecommendation(placementLocation, "interstitial", adRecommendations -> onInterstitialReceived(adRecommendations));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns the controller to an unconfigured state before reuse. The interstitial state,
     * interstitialAd and interstitialRequestId are left as they were, and listenerRef becomes
     * null, so only cancel, not release, may follow.
     */
    public void reset() {
        this.listenerRef = null;
        this.adType = "";
        gifId = -1;
        stickerId = -1;
        this.bannerState = null;
        this.nativeState = null;
        this.location = null;
        this.placementLocation = "";
        bannerAd = null;
        nativeAd = null;
        nativeRequestId="";
        bannerRequestId="";
    }

    /**
     * Must run before any slot is requested, because every fetch and event reads the
     * placementLocation and ids it stores. A null adType makes the string switch throw. Example:
     * init(42, "gifs", ...) gives gifId 42 and stickerId -1.
     */
    public void init(long id, String adType, String placementLocation, String placement, ShareSource location,
                     AdCallback ads, boolean nativeShowing, boolean bannerShowing, boolean interstitialShowing) {

        this.placementLocation = placementLocation;
        this.adType = adType;
        this.location = location;
        this.placement = placement;
        // Set before startFlows, so the onAdShown calls made while requesting reach this callback.
        listenerRef = new WeakReference<>(ads);

        switch (this.adType) {

            case "stickers":
                gifId = -1;
                stickerId = id;
                break;

            case "gifs":
                gifId = id;
                stickerId = -1;
                break;

            default:
                gifId = -1;
                stickerId = -1;
                break;
        }

        new StringBuilder().append("initAds: PlacementLocation :- ").append(this.placementLocation).append("    AdType :- ").append(this.adType)
                .append("  Location :- ").append(this.location);

        startFlows(nativeShowing, bannerShowing, interstitialShowing);
    }

    /**
     * Builds params from the stored stickerId, gifId and placementLocation plus the given values,
     * then logs one event under kb_monetization_impression. REQUESTED, RECEIVED, CLICKED and
     * DISPLAYED map to monetization_impression_* names, and any other non-FAILED event is logged
     * as "interstitial". FAILED rebuilds params with an empty creative type and a null uuid.
     */
    public void sendAdEvent(final String provider, final String adType, final String requestId,
                            final String responseId, final AdEvent adEvent, final String creativeType,
                            final String uuid, final String position, final String threadId,String deepLinkId,String ctaTitle) {

        if (adType.equals("native") && adEvent == AdEvent.DISPLAYED) {
            nativeDisplayed = true;
        }
        if (adType.equals("banner") && adEvent == AdEvent.DISPLAYED) {
            bannerDisplayed = true;
        }
        if (adEvent != AdEvent.FAILED) {

            JSONObject jsonObject = AdEventLogger.buildEventParams(stickerId, gifId, -1
                    , provider, placementLocation, adType, creativeType, uuid, requestId, responseId, threadId);

            final String eventName;
            if (adEvent == AdEvent.REQUESTED) {
                eventName = "monetization_impression_requested";
            } else if (adEvent == AdEvent.RECEIVED) {
                eventName = "monetization_impression_received";
            } else if (adEvent == AdEvent.CLICKED) {
                // Click trackers come from nativeAd whatever adType the event names, so whenever a
                // native ad is loaded they fire for a click on any slot.
                if (nativeAd != null && nativeAd.getTrackers() != null) {
                    Tracker.Companion.logMultiple(nativeAd.getTrackers().click);
                }
                // buildEventParams may return null. In that case the deeplink and CTA fields are
                // skipped and an empty string is logged as params.
                if(jsonObject !=null){
                    try {
                        jsonObject.put("deeplink_id",deepLinkId);
                        jsonObject.put("action_title",ctaTitle);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                eventName = "monetization_impression_clicked";
            } else if (adEvent == AdEvent.DISPLAYED) {
                if (nativeAd != null && nativeAd.getTrackers() != null) {
                    Tracker.Companion.logMultiple(nativeAd.getTrackers().impression);
                }
                eventName = "monetization_impression_displayed";
            } else {
                eventName = "interstitial";
            }


            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, eventName, "", "kb_monetization_impression", 1,
                    jsonObject != null ? jsonObject.toString() : "");

        } else {
            JSONObject jsonObject = AdEventLogger.buildEventParams(stickerId, gifId, -1
                    , provider, placementLocation, adType, "", null, requestId, responseId, threadId);
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "monetization_impression_request_failed", "", "kb_monetization_impression", 1,
                    jsonObject != null ? jsonObject.toString() : "");
        }
    }

    /**
     * Clears the referent without a null check, so it must follow init and not reset.
     */
    public void release() {
        listenerRef.clear();
    }

    /**
     * Drops the stored listener, so a load still pending reports to no one.
     */
    public void cancel() {
        if (listenerRef != null) {
            listenerRef.clear();
        }
    }

    public AdProvider getNativeState(){
        return nativeState;
    }

    public String getBannerRequestId() {
        return bannerRequestId;
    }  public NativeRecommendationAd getBannerAd() {
        return bannerAd;
    }
    public NativeRecommendationAd getNativeAd(){
        return nativeAd;
    }


    public String getNativeRequestId() {
        return nativeRequestId;
    }

    public void setBannerRequestId(String bannerRequestId) {
        this.bannerRequestId = bannerRequestId;
    }
    public void setInterstitialRequestId(String interstitialRequestId){
        this.interstitialRequestId=interstitialRequestId;
    }
    public void setNativeRequestId(String nativeRequestId) {
        this.nativeRequestId = nativeRequestId;
    }
    /**
     * Its threadId goes into sendAdEvent's position slot and its position into the threadId slot.
     * The calls in this class pass "" and null there, so the params get a null threadId. Deeplink
     * and CTA are always null.
     */
    public void logAdEvent(final String provider, final String adType, final String requestId, final String responseId, final AdEvent adEvent, final String creativeType, final String UUID, final String threadId,String position
    ) {
        sendAdEvent(provider, adType, requestId, responseId, adEvent, creativeType, UUID, threadId, position, null, null);

    }

}
