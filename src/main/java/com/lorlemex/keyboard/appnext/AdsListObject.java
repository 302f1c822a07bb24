/*
 * Holds the ad lists a screen shows: suggested native ads, trending banner ads, installed-app info
 * and category adapters by key. Each collection starts empty, and each getter returns the stored
 * object itself, so changes made through it reach this holder.
 */
package com.lorlemex.keyboard.appnext;

import com.appnext.nativeads.NativeAd;
import com.lorlemex.keyboard.appnext.adapter.CategoryAdsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsListObject {
    List<NativeAd> suggestedAdsList = new ArrayList<>();
    List<AppNextAd> TrendingBannerAdList = new ArrayList<>();
    HashMap<String, CategoryAdsAdapter> categoryAdsMap = new HashMap<>();
    List<AppNextCachedAds.AppInfo> appInstallAppList = new ArrayList<>();

    /**
     * Wraps each NativeAd with its package name as the id and appends it. The list is never
     * cleared, so a second call keeps both batches.
     */
    public void setTrendingBannerAdList(List<NativeAd> nativeAdList) {
        for (int index = 0; index < nativeAdList.size(); index++) {
            TrendingBannerAdList.add(new AppNextAd(nativeAdList.get(index).getAppPackageName(), nativeAdList.get(index)));
        }
    }

    public List<AppNextCachedAds.AppInfo> getAppInstallAppList() {
        return appInstallAppList;
    }

    public HashMap<String, CategoryAdsAdapter> getCategoryAdsMap() {
        return categoryAdsMap;
    }

    public List<NativeAd> getSuggestedAdsList() {
        return suggestedAdsList;
    }

    public List<AppNextAd> getTrendingBannerAdList() {
        return TrendingBannerAdList;
    }

    /**
     * A key that is already present has its adapter replaced.
     */
    public void putCategoryAdsMap(String key, CategoryAdsAdapter categoryAdsAdapter) {
        this.categoryAdsMap.put(key, categoryAdsAdapter);
    }

    /**
     * Swaps in the given map, so entries added earlier through putCategoryAdsMap are dropped.
     */
    public void setCategoryAdsMap(HashMap<String, CategoryAdsAdapter> categoryAdsMap) {
        this.categoryAdsMap = categoryAdsMap;
    }

    public void setInstalledAppList(List<AppNextCachedAds.AppInfo> installedAppList) {
        this.appInstallAppList = installedAppList;
    }

    public void setSuggestedAdsList(List<NativeAd> suggestedAdsList) {
        this.suggestedAdsList = suggestedAdsList;
    }
}
