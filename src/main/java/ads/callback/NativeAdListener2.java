package ads.callback;

import com.lorlemex.keyboard.storyOfTheDay.ads.data.NativeRecommendationAd;

/**
 * Listener for native recommendation ads.
 */
public interface NativeAdListener2 {

    /**
     * Callback with a received native recommendation ad.
     */
    void onAdLoaded(NativeRecommendationAd recommendationAd);

}
