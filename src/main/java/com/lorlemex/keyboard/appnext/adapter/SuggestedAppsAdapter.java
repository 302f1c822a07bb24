/*
 * Shows native ads as icon-and-name tiles in a RecyclerView. The constructor and
 * setSuggestedAppsList both replace the list with a copy that keeps only the first ad for each app
 * package name. While that list is empty, the adapter reports eight items and fills each icon with
 * a placeholder colour taken in turn from the colour list. Once ads exist, each position loads the
 * ad icon with Glide and shortens the title at the first match of the given pattern. It then
 * registers the name, icon and ad view with that ad.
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
import com.bumptech.glide.RequestManager;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.appnext.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util3.Utils;

public class SuggestedAppsAdapter extends RecyclerView.Adapter<SuggestedAppsAdapter.SuggestedAppsAdapterViewHolder> {
    private final Context mContext;
    private final boolean mIsLight;
    private final Pattern mPattern;
    private final static String TAG = "AllRecommendedApp";
    /**
     * Starts empty so getItemCount and onBindViewHolder still work when the constructor receives a
     * null list.
     */
    private List<NativeAd> mSuggestedAdsList = new ArrayList<>();
    private List<Integer> mBackgroundPlaceholderColorList = new ArrayList<>();

    public SuggestedAppsAdapter(Context context, List<NativeAd> suggestedApps, boolean isLight, List<Integer> backgroundPlaceholderColorList, Pattern pattern) {
        mContext = context;
        if (suggestedApps != null) {
            mSuggestedAdsList = suggestedApps;
            // The field is assigned first because deleteRepeatedAds reads mSuggestedAdsList, not a
            // parameter.
            mSuggestedAdsList = new ArrayList<>(deleteRepeatedAds());
        }
        mIsLight = isLight;
        mBackgroundPlaceholderColorList = backgroundPlaceholderColorList;
        mPattern = pattern;
    }

    /**
     * Keeps the first ad for each package name in the original order, so ads for packages a, b, a
     * give a, b. The lookup uses List.contains, so its cost grows with the square of the list
     * length.
     */
    private List<NativeAd> deleteRepeatedAds() {
        List<String> packageNameList = new ArrayList<>();
        List<NativeAd> filteredNativeAdList = new ArrayList<>();
        for (NativeAd nativeAd : mSuggestedAdsList) {
            if (!packageNameList.contains(nativeAd.getAppPackageName())) {
                filteredNativeAdList.add(nativeAd);
                packageNameList.add(nativeAd.getAppPackageName());
            }
        }
        return filteredNativeAdList;
    }

    public void setSuggestedAppsList(List<NativeAd> suggestedApps) {
        if (suggestedApps != null) {
            mSuggestedAdsList = suggestedApps;
            mSuggestedAdsList = new ArrayList<>(deleteRepeatedAds());
        }
        // Refreshes even when the argument is null, and in that case keeps the previous list.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SuggestedAppsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_item_suggested_apps, parent, false);
        return new SuggestedAppsAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestedAppsAdapterViewHolder holder, int position) {
        try {
            // A negative adapter position means the holder no longer maps to an item, so nothing
            // is bound.
            if (holder.getAdapterPosition() < 0)
                return;
            // Placeholder mode: the colour index wraps with the modulo, so with three colours
            // position 4 uses colour 1.
            if (mSuggestedAdsList.size() == 0) {
                RequestManager request = Glide.with(mContext);
                request
                        .load(new ColorDrawable(mBackgroundPlaceholderColorList.get(holder.getAdapterPosition() % mBackgroundPlaceholderColorList.size())))
                        .into(holder.appIcon);
            } else if (holder.getAdapterPosition() < mSuggestedAdsList.size()) {
                mSuggestedAdsList.get(holder.getAdapterPosition()).setPrivacyPolicyVisibility(1);
                if (mSuggestedAdsList.get(holder.getAdapterPosition()) != null) {
                    if (mSuggestedAdsList.get(holder.getAdapterPosition()).getIconURL() != null) {
                        // The icon is requested only when Utils.canShowUi allows it. Otherwise the
                        // ImageView keeps whatever it showed before.
                        if (Utils.canShowUi(mContext)) {
                            Glide.with(mContext)
                                    .load(mSuggestedAdsList.get(holder.getAdapterPosition()).getIconURL())
                                    .placeholder(new ColorDrawable(mBackgroundPlaceholderColorList.get(holder.getAdapterPosition() % mBackgroundPlaceholderColorList.size())))
                                    .into(holder.appIcon);
                        }
                    }
                    if (mSuggestedAdsList.get(holder.getAdapterPosition()).getAdTitle() != null) {
                        // Only the text before the first pattern match is shown. If the pattern
                        // matches at index 0, the name becomes empty, and a title with no match is
                        // shown whole.
                        Matcher matcher = mPattern.matcher(mSuggestedAdsList.get(holder.getAdapterPosition()).getAdTitle());
                        if (matcher.find()) {
                            holder.appName.setText(mSuggestedAdsList.get(holder.getAdapterPosition()).getAdTitle().subSequence(0, matcher.start()));
                        } else {
                            holder.appName.setText(mSuggestedAdsList.get(holder.getAdapterPosition()).getAdTitle());
                        }
                    }
                    // Dark themes get an explicit text colour, and light themes keep the colour
                    // set in the layout.
                    if (!mIsLight) {
                        holder.appName.setTextColor(mContext.getResources().getColor(R.color.my_app_text_color));
                    }
                    // Hands the views to the ad so taps on the name or icon, and the ad view
                    // itself, are handled by the ad object.
                    mSuggestedAdsList.get(holder.getAdapterPosition()).registerClickableViews(holder.appName);
                    mSuggestedAdsList.get(holder.getAdapterPosition()).registerClickableViews(holder.appIcon);
                    mSuggestedAdsList.get(holder.getAdapterPosition()).setNativeAdView(holder.adView);
                }
            }
        } catch (Exception e) {
            // Any failure while binding is only printed, and the row is left as far as it got.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // While no ads are loaded, show a fixed number of placeholder items
        return mSuggestedAdsList.size() != 0 ? mSuggestedAdsList.size() : 8;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

    }

    /**
     * Looks up the icon, name and ad view once per inflated row, so binding reuses them without
     * searching again.
     */
    static class SuggestedAppsAdapterViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView appIcon;
        public TextView appName;
        public NativeAdView adView;

        public SuggestedAppsAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);
            adView = itemView.findViewById(R.id.adView);
        }
    }
}
