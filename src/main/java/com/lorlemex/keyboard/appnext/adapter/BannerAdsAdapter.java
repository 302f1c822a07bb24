/*
 * Shows a capped list of native app-install ads as banner rows in a RecyclerView. The constructor
 * reorders the incoming ads so that those after the most recently viewed ad's package come first.
 * It then trims the list to the banner count from the stored ads model and keeps that list for the
 * adapter's life. Theme lightness is read once at construction, so every bound row uses the same
 * colour scheme. Binding copies each ad's title, description and icon into its row and hands the
 * row's NativeAdView to the ad so it can handle display and clicks.
 */
package com.lorlemex.keyboard.appnext.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.nativeads.NativeAdView;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.appnext.AppNextAd;
import com.lorlemex.keyboard.appnext.AppNextAdsModel;
import com.lorlemex.keyboard.appnext.RoundCornerImageView;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import java.util.ArrayList;
import java.util.List;

import app.util3.StringUtils2;
import app.util3.Utils;

import app.prefs.KillSwitchPrefs;
import app.prefs.AdsPrefs;

public class BannerAdsAdapter extends RecyclerView.Adapter<BannerAdsAdapter.BannerAdsViewHolder> {

    /**
     * Ordered and capped in the constructor. It may be the caller's list itself or a subList view
     * backed by it, so later changes to that list show through.
     */
    private final List<AppNextAd> mTrendingNativeAdList;
    private final Context mContext;
    private final boolean mIsLight;
    private final List<Integer> mBackgroundPlaceholderColorList;

    public BannerAdsAdapter(Context context, List<AppNextAd> adsList, List<Integer> backgroundPlaceholderColorList) {
        mContext = context;
        mTrendingNativeAdList = getAdsByViewed(adsList);
        mIsLight = ThemeIconManager.getInstance().getTheme().isLightTheme();
        mBackgroundPlaceholderColorList = backgroundPlaceholderColorList;
    }

    /**
     * Ads are rotated only when the kill-switch flag for the static emoji number-row ad layout is
     * on and a viewed package name is stored; otherwise the input order is kept. Example with ads
     * A, B, C, D, E and C as the viewed package: the first loop collects A, B, C and stops at
     * index 2, and the second loop appends D and E. That gives D, E, A, B, C, which the default
     * cap of 4 cuts to D, E, A, B.
     */
    private List<AppNextAd> getAdsByViewed(List<AppNextAd> mTrendingNativeAdList) {
        if (KillSwitchPrefs.getInstance().isStaticAdLayoutEmojiNumRowEnabled()) {
            if (StringUtils2.isNullOrEmpty(AdsPrefs.getInstance().getAdViewedPackageName())) {
                return getMaxSizeTrendingAds(mTrendingNativeAdList);
            } else {
                // Ads that follow the last viewed one go first, the viewed one and those before it go last
                List<AppNextAd> newAdList = new ArrayList<>();
                List<AppNextAd> blackListedAppList = new ArrayList<>();
                // Stays at the list size when no ad matches, so the second loop adds nothing and
                // the result keeps the original order.
                int i = mTrendingNativeAdList.size();
                for (int index = 0; index < mTrendingNativeAdList.size(); index++) {
                    if (mTrendingNativeAdList.get(index) != null && mTrendingNativeAdList.get(index).nativeAd != null
                            && mTrendingNativeAdList.get(index).nativeAd.getAppPackageName() != null
                            && mTrendingNativeAdList.get(index).nativeAd.getAppPackageName().equals(AdsPrefs.getInstance().getAdViewedPackageName())) {
                        blackListedAppList.add(mTrendingNativeAdList.get(index));
                        i = index;
                        break;
                    }
                    // Entries before the match go into the tail unchecked, null ones included.
                    blackListedAppList.add(mTrendingNativeAdList.get(index));
                }

                // Only true for an empty input list, since every scanned entry is added above.
                if (blackListedAppList.size() == 0) {
                    return getMaxSizeTrendingAds(mTrendingNativeAdList);
                }

                for (i = i + 1; i < mTrendingNativeAdList.size(); i++) {
                    // Entries after the match that lack an ad or a package name are dropped.
                    if (mTrendingNativeAdList.get(i) == null || mTrendingNativeAdList.get(i).nativeAd == null ||
                            mTrendingNativeAdList.get(i).nativeAd.getAppPackageName() == null) {

                    } else {
                        newAdList.add(mTrendingNativeAdList.get(i));
                    }
                }
                newAdList.addAll(blackListedAppList);

                return getMaxSizeTrendingAds(newAdList);
            }
        }
        return getMaxSizeTrendingAds(mTrendingNativeAdList);
    }

    /**
     * Falls back to 4 banners when no ads model is stored. subList returns a view of the given
     * list rather than a copy. If anything throws, such as subList on a negative count, the list
     * is returned uncapped.
     */
    private List<AppNextAd> getMaxSizeTrendingAds(List<AppNextAd> nextAdList) {
        try {
            AppNextAdsModel adsModel = AdsPrefs.getInstance().getAdsModel();
            int allowedBannerCount;
            if (adsModel == null) {
                allowedBannerCount = 4;
            } else {
                allowedBannerCount = adsModel.getBannerAdsCount();
            }
            if (nextAdList.size() > allowedBannerCount) {
                return nextAdList.subList(0, allowedBannerCount);
            } else {
                return nextAdList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nextAdList;
    }

    @NonNull
    @Override
    public BannerAdsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_ad_list, parent, false);
        return new BannerAdsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerAdsViewHolder holder, int position) {
        try {
            if (!mIsLight) {
                holder.cardView.setCardBackgroundColor(mContext.getColor(R.color.next_app_card_color_dark));
                holder.title.setTextColor(mContext.getColor(R.color.white));
                holder.subTitle.setTextColor(mContext.getColor(R.color.sub_title_text_color));
                holder.installBtn.setCardBackgroundColor(mContext.getColor(R.color.install_btn_dark_mode));
            }
            // Reads the holder's current adapter position instead of the bound position, and skips
            // rows outside the list or holding no ad. Any exception is printed and binding stops
            // at that point.
            if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < mTrendingNativeAdList.size() && mTrendingNativeAdList.get(holder.getAdapterPosition()) != null) {
                if (mTrendingNativeAdList.get(holder.getAdapterPosition()) != null) {

                    if (mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.getAdTitle() != null) {
                        holder.title.setText(mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.getAdTitle());
                    }
                    if (mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.getAdDescription() != null) {
                        holder.subTitle.setText(mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.getAdDescription());
                    }

                    mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.setPrivacyPolicyVisibility(1);

                    // The icon loads only when the context can show UI. The placeholder index 0 %
                    // size always picks the first colour.
                    if (mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.getIconURL() != null && Utils.canShowUi(mContext)) {
                        Glide.with(mContext).load(mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.getIconURL())
                                .placeholder(new ColorDrawable(mBackgroundPlaceholderColorList.get(0 % mBackgroundPlaceholderColorList.size())))
                                .into(holder.imageIcon);
                    }
                    // Both calls target the same view, tying the ad's display and clicks to this
                    // recycled row.
                    mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.setNativeAdView(holder.nativeAdView);
                    mTrendingNativeAdList.get(holder.getAdapterPosition()).nativeAd.registerClickableViews(holder.nativeAdView);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewAttachedToWindow(BannerAdsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return mTrendingNativeAdList.size();
    }

    /**
     * Looks up the banner row's views once per inflated layout, so rebinding reuses them.
     */
    public static class BannerAdsViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subTitle;
        public CardView installBtn;
        public RoundCornerImageView imageIcon;
        public CardView cardView;
        public NativeAdView nativeAdView;

        public BannerAdsViewHolder(View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(R.id.app_icon);
            title = itemView.findViewById(R.id.app_name);
            subTitle = itemView.findViewById(R.id.app_detail);
            installBtn = itemView.findViewById(R.id.btn_install);
            cardView = itemView.findViewById(R.id.card_container);
            nativeAdView = itemView.findViewById(R.id.ad_view);

        }
    }
}
