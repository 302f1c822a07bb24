/*
 * Keeps a list of native ads, at most one per app package name, and renders each as an icon and a
 * name in a RecyclerView. setCategoryAdsList merges a batch and drops later duplicates without
 * notifying, while insertCategoryAd replaces or appends a single ad and notifies. setData supplies
 * the context, theme flag, placeholder colours and title pattern that onBindViewHolder reads, so
 * it must run before rows are bound. The category name and adapter position are only stored for
 * callers.
 */
package com.lorlemex.keyboard.appnext.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.appnext.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CategoryAdsAdapter extends RecyclerView.Adapter<CategoryAdsAdapter.CalegoryAppsAdapterViewHolder> {
    private Context mContext;
    private List<NativeAd> mNativeAds = new ArrayList<>();
    private List<Integer> mBackgroundPlaceholderColorList = new ArrayList<>();
    private boolean mIsLight;
    private Pattern mPattern;
    private int mAdapterPosition = -1;

    /**
     * Keeps the first ad seen for each package name and drops the rest. It uses a list lookup, so
     * the cost grows with the square of the count. Example: ads for p1, p2, p1 give the first p1
     * ad and the p2 ad.
     */
    private List<NativeAd> deleteRepeatedAds() {
        ArrayList<String> apkPackageNames = new ArrayList<>();
        List<NativeAd> newNativeAdsList = new ArrayList<>();
        for (NativeAd nativeAd : mNativeAds) {
            if (!apkPackageNames.contains(nativeAd.getAppPackageName())) {
                newNativeAdsList.add(nativeAd);
                apkPackageNames.add(nativeAd.getAppPackageName());

            }
        }
        return newNativeAdsList;
    }

    /**
     * A match on package name replaces the stored ad in place and refreshes that row; otherwise
     * the ad is appended and only the new last row is announced. Example: with p1 and p2 stored,
     * inserting a new p2 ad updates row 1, while inserting p3 adds row 2.
     */
    public void insertCategoryAd(NativeAd nativeAd) {
        int position = -1;
        for (int i = 0; i < mNativeAds.size(); i++) {
            if (mNativeAds.get(i).getAppPackageName().equals(nativeAd.getAppPackageName())) {
                position = i;
                break;
            }
        }

        if (position == -1) {
            mNativeAds.add(nativeAd);
            notifyItemInserted(mNativeAds.size() - 1);

        } else {
            mNativeAds.set(position, nativeAd);
            notifyItemChanged(position);
        }
    }

    /**
     * New ads are appended before deduplication, so an ad already held wins over an incoming one
     * with the same package. No change is announced, so the caller must refresh the view.
     */
    public void setCategoryAdsList(List<NativeAd> nativeAdList) {
        mNativeAds.addAll(nativeAdList);
        mNativeAds = new ArrayList<>(deleteRepeatedAds());
    }

    public void setData(Context context, boolean isLight, List<Integer> backgroundPlaceholderColorList, Pattern pattern) {
        mContext = context;
        mIsLight = isLight;
        mBackgroundPlaceholderColorList = backgroundPlaceholderColorList;
        mPattern = pattern;
    }

    @NonNull
    @Override
    public CalegoryAppsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_common_card_view, parent, false);
        return new CalegoryAppsAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CalegoryAppsAdapterViewHolder calegoryAppsAdapterViewHolder, int position) {
        try {
            if (calegoryAppsAdapterViewHolder.getAdapterPosition() < 0) {
                return;
            }
            // Positions past the end of the list are ignored, and any exception is printed so one
            // bad ad does not stop binding.
            if (calegoryAppsAdapterViewHolder.getAdapterPosition() < mNativeAds.size()) {
                mNativeAds.get(calegoryAppsAdapterViewHolder.getAdapterPosition()).setPrivacyPolicyVisibility(1);
                if (mNativeAds.get(calegoryAppsAdapterViewHolder.getAdapterPosition()) == null) {
                    return;
                }

                // The placeholder colour cycles with position: row 5 with three colours uses
                // colour 2.
                if (mNativeAds.get(calegoryAppsAdapterViewHolder.getAdapterPosition()).getIconURL() != null) {
                    Glide.with(mContext)
                            .load(mNativeAds.get(calegoryAppsAdapterViewHolder.getAdapterPosition()).getIconURL())
                            .placeholder(new ColorDrawable(mBackgroundPlaceholderColorList.get(calegoryAppsAdapterViewHolder.getAdapterPosition() % mBackgroundPlaceholderColorList.size())))
                            .into(calegoryAppsAdapterViewHolder.appIcon);
                }
                if (mNativeAds.get(calegoryAppsAdapterViewHolder.getAdapterPosition()).getAdTitle() != null) {
                    // The title is cut just before the first match of the supplied pattern, or
                    // shown whole if nothing matches. A pattern matching at index 5 of a
                    // 12-character title leaves its first 5 characters.
                    Matcher matcher = mPattern.matcher(mNativeAds.get(calegoryAppsAdapterViewHolder.getAdapterPosition()).getAdTitle());
                    if (matcher.find()) {
                        calegoryAppsAdapterViewHolder.appName.setText(mNativeAds.get(calegoryAppsAdapterViewHolder.getAdapterPosition()).getAdTitle().subSequence(0, matcher.start()));
                    } else {
                        calegoryAppsAdapterViewHolder.appName.setText(mNativeAds.get(calegoryAppsAdapterViewHolder.getAdapterPosition()).getAdTitle());
                    }
                }

                // Only the dark theme changes the name colour; the light theme keeps the colour
                // from the layout.
                if (!mIsLight) {
                    calegoryAppsAdapterViewHolder.appName.setTextColor(mContext.getColor(R.color.my_app_text_color));
                }

                mNativeAds.get(calegoryAppsAdapterViewHolder.getAdapterPosition()).registerClickableViews(calegoryAppsAdapterViewHolder.adView);
                mNativeAds.get(calegoryAppsAdapterViewHolder.getAdapterPosition()).setNativeAdView(calegoryAppsAdapterViewHolder.adView);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mNativeAds.size();
    }

    /**
     * Returns the live list, so callers that change it must notify the adapter themselves.
     */
    public List<NativeAd> getNativeAds() {
        return mNativeAds;
    }

    public int getAdapterPosition() {
        return mAdapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        mAdapterPosition = adapterPosition;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    /**
     * Defaults to empty until setCategoryName is called.
     */
    private String mCategoryName = "";

    static class CalegoryAppsAdapterViewHolder extends RecyclerView.ViewHolder {
        RoundCornerImageView appIcon;
        TextView appName;
        NativeAdView adView;

        public CalegoryAppsAdapterViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);
            adView = itemView.findViewById(R.id.adView);
        }
    }

    public int getListSize() {
        return mNativeAds.size();
    }
}
