// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): a loaded native ad. The stand-in SDK never loads one; this interface only gives the
// project's SDK code its type.
package com.xiaomi.miglobaladsdk.nativead.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public interface INativeAd {
    String getAdTitle();

    String getAdPackageName();

    String getAdTypeName();

    String getDspPlacementID();

    boolean isNativeAd();

    View getAdView();

    View createAdView(Context context);

    boolean registerViewForInteraction(Activity activity);

    boolean registerViewForInteraction(View view);

    String getAdId();

    String getCategoryName();

    String getAdIconUrl();

    void unregisterView();

    /** The ad's impression value (the project's advalue.AdImpressValue), typed by the caller. */
    <T> T getAdImpressValue();

    void setAdImpressValue(Object adImpressValue, int priceType);

    void setGetAdTime(long time);

    void setViewWhen(String viewWhen);

    void setAdOnClickListener(IAdOnClickListener listener);

    void setOnAdDislikedListener(IOnAdDislikedListener listener);

    void setBannerClosedListener(IBannerClosedListener listener);

    void setImpressionListener(IImpressionListener listener);

    void setOnAdCompletedListener(IOnAdCompletedListener listener);

    void setOnAdRewardedListener(IOnAdRewardedListener listener);

    void setOnAdDismissedListener(IOnAdDismissedListener listener);

    interface IAdOnClickListener {
        void onAdClick(INativeAd ad);
    }

    interface IOnAdDislikedListener {
        void onAdDisliked(INativeAd ad, int reason);
    }

    interface IBannerClosedListener {
        void onBannerClosed();
    }

    interface IImpressionListener {
        void onAdImpression(INativeAd ad);
    }

    interface IOnAdCompletedListener {
        void onAdCompleted();
    }

    interface IOnAdRewardedListener {
        void onAdRewarded();
    }

    interface IOnAdDismissedListener {
        void onAdDismissed();
    }
}
