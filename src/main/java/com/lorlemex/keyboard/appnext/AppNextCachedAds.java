/*
 * Caches AppNext native ads and the user's installed apps in static collections that a single
 * shared instance exposes, and builds category display data from the ads model stored in AdsPrefs.
 * getInstance creates the static collections, so it must run before any other member touches them.
 * getAppNextAdCategoryList fills the English and display-name lists and the
 * display-name-to-AppNext-category map, which getStringOfList then turns into encoded,
 * comma-joined strings. Localized names come from the language code of the current keyboard
 * layout. Installed apps are read on the io scheduler and delivered on the main scheduler, and the
 * result replaces the cached list.
 */
package com.lorlemex.keyboard.appnext;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.appnext.nativeads.NativeAd;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.language.ActiveLayouts;

import app.prefs.AdsPrefs;

import io.reactivex.schedulers.Schedulers;

import app.threading.MainThreadScheduler;

/**
 * Mixes static caches shared by every caller with per-instance lookup tables that only the
 * getInstance instance fills.
 */
public class AppNextCachedAds {

    public static String TAG = "AppNextCachedAds";
    /**
     * Ads grouped by the category key passed to storeCategoryAds; it stays null until getInstance
     * runs.
     */
    public static HashMap<String, List<NativeAd>> mCategoryNativeAdsMap;
    /**
     * Maps an encoded AppNext category string to that category's name in the current layout
     * language; entries are added and overwritten but never removed.
     */
    static HashMap<String, String> mCategoryLocalLanguage = new HashMap<>();
    private static ArrayList<NativeAd> mSuggestedNativeAdList;
    private static List<NativeAd> mTrendingAdsList;
    private static String EN_CODE = "en";
    /**
     * Replaced, not mutated, by each successful installed-app load, so a list returned earlier
     * keeps its old contents.
     */
    private static ArrayList<AppInfo> mInstallApps = new ArrayList<>();
    /**
     * Display names of categories that have cached ads: localized where a translation exists,
     * otherwise English.
     */
    private final List<String> mAppList = new ArrayList<>();
    /**
     * Display name to that category's AppNext category list; it is never cleared, so later
     * rebuilds only add or overwrite keys.
     */
    private final HashMap<String, List<String>> mAppnextCategories = new HashMap<>();
    /**
     * Encoded category string to category identifier, filled by getIdentifier and by the map
     * overload of translateCategoryString.
     */
    private final HashMap<String, String> mIdentifier = new HashMap<>();
    /**
     * English names in model order; getCategoryItemList reads it by position, assuming the same
     * order as getAllCategoryListInEnglish.
     */
    List<String> mAppListForEnglish = new ArrayList<>();
    private int mEmojiAdsIndex = 0;

    /**
     * Needs mCategoryNativeAdsMap to exist, so getInstance must have run first.
     */
    private static void deleteAdsByPackageName(String appName, String categoryName) {
        List<NativeAd> appOfCategory;
        if (mCategoryNativeAdsMap.containsKey(categoryName)) {
            appOfCategory = mCategoryNativeAdsMap.get(categoryName);
            if (appOfCategory == null) {
                appOfCategory = new ArrayList<>();
            }
            // Removals go to a copy while the loop walks the original, which avoids a
            // ConcurrentModificationException; every ad whose title matches is dropped.
            List<NativeAd> appIterator = new ArrayList<>(appOfCategory);
            for (NativeAd appName1 : appOfCategory) {
                if (appName.equals(appName1.getAdTitle())) {
                    new StringBuilder().append("delete app").append(appName).append(" cate").append(categoryName)
                            .append("no of ads").append(appIterator.size());
                    appIterator.remove(appName1);
                }
            }
            new StringBuilder().append("delete app no of ads after delete").append(appIterator.size());
            // The filtered copy replaces the stored list, so callers holding the old list still
            // see the removed ads.
            mCategoryNativeAdsMap.put(categoryName, appIterator);
        }
    }

    /**
     * Returns the ad titles stored under the category, or an empty list when the key is missing or
     * maps to null.
     */
    private ArrayList<String> getAdsByCategory(String categoryName) {
        ArrayList<String> appNames = new ArrayList<>();
        List<NativeAd> appList;
        if (mCategoryNativeAdsMap.containsKey(categoryName)) {
            appList = mCategoryNativeAdsMap.get(categoryName);
            if (appList == null) {
                appList = new ArrayList<>();
            }

            for (NativeAd appOfCategory : appList) {
                appNames.add(appOfCategory.getAdTitle());
            }
        }
        return appNames;
    }

    /**
     * Reads the ads model on each call and skips categories without an "en" key, so the result is
     * empty when no model is stored.
     */
    public static List<String> getAllCategoryListInEnglish() {
        List<String> allList = new ArrayList<>();
        AppNextAdsModel mAppNextAdsModel = AdsPrefs.getInstance().getAdsModel();
        if (mAppNextAdsModel != null
                && mAppNextAdsModel.getCategories() != null) {
            for (AppNextAdsModel.Categories categories : mAppNextAdsModel.getCategories()) {
                if (categories != null && categories.getName() != null
                        && categories.getName().containsKey(EN_CODE)) {
                    allList.add(categories.getName().get(EN_CODE));
                }
            }
        }
        return allList;
    }

    /**
     * Wrapping the whole loop in the try means one failing category stops the rest from being
     * processed.
     */
    private void getCategories(ArrayList<AppNextAdsModel.Categories> categories) {
        String[] localeSplit;
        String langCode;
        try {
            for (AppNextAdsModel.Categories category :
                    categories) {
                if (category != null && category.getName() != null) {
                    HashMap<String, String> categoryName = category.getName();
                    if (category.getName().containsKey(EN_CODE)
                            && categoryName.get(EN_CODE) != null) {
                        mAppListForEnglish.add(categoryName.get(EN_CODE));
                    }
                    // The layout is read again for each category, so the language code can differ
                    // between categories if the layout changes mid-loop.
                    String currentLang = ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale();
                    langCode = EN_CODE;
                    // Keeps the part before the first underscore, for example "pt_BR" gives "pt";
                    // a locale with no underscore is used whole.
                    localeSplit = currentLang.split("_");
                    if (localeSplit.length > 0) {
                        langCode = localeSplit[0];
                    }
                    storeCategoryInList(category, categoryName, langCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Locking on the class keeps a second thread from creating another instance and resetting the
     * static collections it just built.
     */
    public static AppNextCachedAds getInstance() {
        synchronized (AppNextCachedAds.class) {
            if (mAppNextCachedAds == null) {
                mAppNextCachedAds = new AppNextCachedAds();
                // The static caches are reset only when the instance is first created; later calls
                // leave their contents untouched.
                mCategoryNativeAdsMap = new HashMap<>();
                mSuggestedNativeAdList = new ArrayList<>();
                mTrendingAdsList = new ArrayList<>();
                mInstallApps = new ArrayList<>();
            }
        }
        return mAppNextCachedAds;
    }

    private static volatile AppNextCachedAds mAppNextCachedAds;

    /**
     * Returns at once when the name map is null.
     */
    private void storeCategoryInList(AppNextAdsModel.Categories category,
                                     HashMap<String, String> categoryName, String localeName) {
        if (categoryName == null) {
            return;
        }
        // A translation for the layout language makes the localized name the display key;
        // otherwise the English name is used.
        if (categoryName.containsKey(localeName)) {
            if (!mAppList.contains(localeName) && categoryName.get(EN_CODE) != null
                    && mCategoryNativeAdsMap.containsKey(categoryName.get(EN_CODE))) {
                List<NativeAd> appOfCategory = mCategoryNativeAdsMap.get(categoryName.get(EN_CODE));
                if (appOfCategory != null && appOfCategory.size() > 0 && localeName != null) {
                    mAppList.add(categoryName.get(localeName));
                }
            }
            // The AppNext categories are recorded even when the category has no cached ads, so
            // getStringOfList can still encode them.
            if (category.getAppnextCategories() != null && categoryName.get(localeName) != null) {
                mAppnextCategories.put(categoryName.get(localeName), category.getAppnextCategories());
            }
        } else {
            // An English name is added only while mAppList does not contain the literal "en", and
            // only when ads for it are cached.
            if (!mAppList.contains(EN_CODE)) {
                if (!mAppList.contains(localeName) && categoryName.get(EN_CODE) != null
                        && mCategoryNativeAdsMap.containsKey(categoryName.get(EN_CODE))) {
                    List<NativeAd> appOfCategory = mCategoryNativeAdsMap.get(categoryName.get(EN_CODE));
                    if (appOfCategory != null && appOfCategory.size() > 0) {
                        mAppList.add(categoryName.get(EN_CODE));
                    }
                }
            }
            if (category.getAppnextCategories() != null && categoryName.get(EN_CODE) != null) {
                mAppnextCategories.put(categoryName.get(EN_CODE), category.getAppnextCategories());
            }
        }

        // When nothing has qualified yet, the English name is added even without cached ads, so
        // the list is not left empty after a call whose category has an English name.
        if (mAppList.size() == 0) {
            if (categoryName.get(EN_CODE) != null) {
                mAppList.add(categoryName.get(EN_CODE));
            }
        }
    }

    /**
     * Records the localized name under the encoded string for the category whose English name
     * matches, ignoring case, and that has a name in the layout language.
     */
    private void translateCategoryString(String getEngCategoryName, String getLocalizedStringOfList,
                                         ArrayList<AppNextAdsModel.Categories> categories) {
        try {
            String currentLang = ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale();
            String langCode = EN_CODE;
            String[] localeSplit = currentLang.split("_");
            if (localeSplit.length > 0) {
                langCode = localeSplit[0];
            }
            for (AppNextAdsModel.Categories category :
                    categories) {
                HashMap<String, String> categoryName = category.getName();
                if (categoryName.containsKey(EN_CODE)) {

                    String getEngName = categoryName.get(EN_CODE);
                    if (getEngName != null &&
                            getEngName.equalsIgnoreCase(getEngCategoryName) &&
                            categoryName.containsKey(langCode)) {
                        // For example, with a French layout, English name "Games" and "fr" name
                        // "Jeux", the encoded string for Games maps to "Jeux".
                        mCategoryLocalLanguage.put(getLocalizedStringOfList, categoryName.get(langCode));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops cached ad lists whose key is not an English category name in the current model.
     */
    public void deleteUnusedCategory() {
        List<String> mCategories = AppNextCachedAds.getAllCategoryListInEnglish();
        // delete cache category which is not used.

        if (mCategoryNativeAdsMap == null || mCategories == null ||
                mCategories.size() <= 0 || mCategoryNativeAdsMap.size() <= 0) {
            // An absent or empty model returns before removing anything, so a missing model does
            // not wipe the cache.
            return;
        }

        // Iterating a copy lets entries be removed from the live map inside the loop.
        HashMap<String, List<NativeAd>> categoryAdscopy = new HashMap<>(mCategoryNativeAdsMap);
        Set<HashMap.Entry<String, List<NativeAd>>> set = categoryAdscopy.entrySet();
        for (Map.Entry<String, List<NativeAd>> entry : set) {
            if (!mCategories.contains(entry.getKey())) {
                mCategoryNativeAdsMap.remove(entry.getKey());
            }
        }
    }

    /**
     * Clears the collections in place, so the map, the trending list and the installed-app list
     * handed out earlier also become empty.
     */
    public void disposeAdsViewData() {
        if (mCategoryNativeAdsMap != null) {
            mCategoryNativeAdsMap.clear();
        }
        if (mTrendingAdsList != null) {
            mTrendingAdsList.clear();
        }

        if (mSuggestedNativeAdList != null) {
            mSuggestedNativeAdList.clear();
        }

        if (mInstallApps != null) {
            mInstallApps.clear();
        }

    }

    /**
     * The Single is cold, so the package scan runs again on each subscription.
     */
    public Single<ArrayList<AppInfo>> getAllInstalledApps(final Context context) {
        return Single.fromCallable(() -> {
            ArrayList<AppInfo> apps;
            try {
                PackageManager packManager = context.getPackageManager();
                // Passing 0 asks for no extra package details; only the label, package name, flags
                // and update time are used below.
                List<PackageInfo> packageList = packManager.getInstalledPackages(0);
                ArrayList<PackageInfo> filteredPackages = new ArrayList<>();

                for (int index = 0; index < packageList.size(); index++) {
                    PackageInfo p = packageList.get(index);
                    if (!isSystemPackage(p)) {
                        filteredPackages.add(p);
                    }
                }

                // most recently updated first
                Collections.sort(filteredPackages, (o1, o2) -> Long.compare(o2.lastUpdateTime, o1.lastUpdateTime));

                // Each entry keeps the loaded app label and the package name, in
                // most-recently-updated order.
                apps = new ArrayList<>();
                for (int index = 0; index < filteredPackages.size(); index++) {
                    PackageInfo p = filteredPackages.get(index);
                    if (!isSystemPackage(p)) {
                        AppInfo newInfo = new AppInfo();
                        newInfo.appname = p.applicationInfo.loadLabel(context.getPackageManager())
                                .toString();
                        newInfo.pname = p.packageName;
                        apps.add(newInfo);
                    }
                }
                // The cache is replaced only on success; a failure returns a new empty list and
                // leaves the old cache in place.
                mInstallApps = apps;
                return apps;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure while reading packages ends with an empty result.
            return new ArrayList<AppInfo>();
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler());
    }

    /**
     * Clears both name lists before rebuilding them, so repeated calls do not add duplicates;
     * mAppnextCategories is not cleared.
     */
    public void getAppNextAdCategoryList(ArrayList<AppNextAdsModel.Categories> categories) {

        try {

            mAppList.clear();
            mAppListForEnglish.clear();
            if (categories != null) {
                getCategories(categories);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one encoded AppNext category string for each English category name, filling the name
     * lists on first use.
     */
    public ArrayList<String> getCategoryItemList() {
        AppNextAdsModel adsModel = AdsPrefs.getInstance().getAdsModel();
        ArrayList<AppNextAdsModel.Categories> categories = adsModel != null ? adsModel.getCategories() : null;
        List<String> getAllCategory = getAllCategoryListInEnglish();
        ArrayList<String> stringOfList = new ArrayList<>();
        int index = 0;
        for (String name : getAllCategory) {
            index++;
            // The lists are built only when the English list is empty.
            if (mAppListForEnglish.size() == 0) {
                getAppNextAdCategoryList(categories);
            }
            // Index is advanced before use, so index - 1 pairs the nth English name from the model
            // with the nth entry of mAppListForEnglish.
            stringOfList.add(getStringOfList(mAppListForEnglish.get(index - 1), categories));
        }

        return stringOfList;
    }

    /**
     * Adds to and returns the live map, so earlier entries remain and callers see later changes.
     */
    public HashMap<String, String> getIdentifier() {
        AppNextAdsModel adsModel = AdsPrefs.getInstance().getAdsModel();
        if (adsModel == null || adsModel.getCategories() == null) {
            return mIdentifier;
        }
        ArrayList<AppNextAdsModel.Categories> categories = adsModel.getCategories();

        for (AppNextAdsModel.Categories category :
                categories) {
            HashMap<String, String> categoryName = category.getName();
            if (categoryName.containsKey(EN_CODE)) {
                // Keyed by the encoded string; a category whose name is not in mAppnextCategories
                // maps its identifier under "".
                mIdentifier.put(getStringOfList(categoryName.get(EN_CODE), categories), category.getIdentifier());
            }
        }

        return mIdentifier;
    }

    /**
     * Returns the fresh load when nothing is cached; otherwise it returns the cached list and
     * starts a refresh.
     */
    public Single<ArrayList<AppInfo>> getRecentAppList(Context context) {

        if (mInstallApps.size() <= 0) {
            return getAllInstalledApps(context);
        }
        // refresh the cached list in the background and return the cached one
        Single<ArrayList<AppInfo>> installApps = getAllInstalledApps(context);
        // This subscription runs the refresh in the background; its result reaches callers only
        // through mInstallApps.
        installApps.subscribe(apps -> { }, Throwable::printStackTrace);
        // mInstallApps is read when the returned Single is subscribed, so it can already hold the
        // refreshed list if that load finished first.
        Single<ArrayList<AppInfo>> appInfos =
                Single.fromCallable(() -> mInstallApps)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainThreadScheduler.getMainScheduler());

        return appInfos;
    }

    /**
     * Trims each AppNext category, escapes '&' as %26 and spaces as %20, and joins them with
     * commas.
     */
    public String getStringOfList(String mAppListForEnglish, ArrayList<AppNextAdsModel.Categories> categories) {

        int mCateSize = 0;
        try {
            if (mAppnextCategories.containsKey(mAppListForEnglish)) {
                StringBuilder sendCategories = new StringBuilder();

                List<String> mAppnextCategoriesList = mAppnextCategories.get(mAppListForEnglish);
                if (mAppnextCategoriesList != null) {
                    for (String getCate : mAppnextCategoriesList) {
                        mCateSize++;
                        // For example, ["Food & Drink", " Games"] becomes
                        // "Food%20%26%20Drink,Games".
                        getCate = getCate.trim();
                        for (int i = 0; i < getCate.length(); i++) {
                            if (getCate.charAt(i) == '&') {
                                sendCategories.append("%26");
                            } else if (getCate.charAt(i) == ' ') {
                                sendCategories.append("%20");
                            } else {
                                sendCategories.append(getCate.charAt(i));
                            }
                        }

                        // Counting items and comparing with the list size leaves no trailing comma
                        // after the last one.
                        if (mCateSize != mAppnextCategoriesList.size()) {
                            sendCategories.append(",");
                        }
                    }
                }
                // As a side effect, the result is stored in mCategoryLocalLanguage with its
                // localized name.
                translateCategoryString(mAppListForEnglish, sendCategories.toString(), categories);

                return sendCategories.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        // Returned for an unknown display name or when an exception is caught.
        return "";
    }

    /**
     * Replaces the contents but keeps the same list object, which getSuggestedNativeAdList copies
     * out.
     */
    public void setSuggestionAppList(List<NativeAd> list) {
        mSuggestedNativeAdList.clear();
        mSuggestedNativeAdList.addAll(list);
    }

    /**
     * Keeps at most one ad for each title under a key: an existing ad with the same title is
     * removed before the new one is appended at the end.
     */
    public void storeCategoryAds(String identifier, NativeAd ad) {
        try {

            ArrayList<String> getAllAds = getAdsByCategory(identifier);
            // Titles are compared with equals, so two ads whose titles differ only in case both
            // stay.
            if (getAllAds.contains(ad.getAdTitle())) {
                deleteAdsByPackageName(ad.getAdTitle(), identifier);

            }

            if (mCategoryNativeAdsMap.containsKey(identifier)) {
                List<NativeAd> getSavedAds = mCategoryNativeAdsMap.get(identifier);
                if (getSavedAds == null) {
                    getSavedAds = new ArrayList<>();
                }
                getSavedAds.add(ad);
                // A fresh copy is stored, so a list obtained earlier from getCategoryNativeAdsMap
                // is not changed by this add.
                mCategoryNativeAdsMap.put(identifier, new ArrayList<>(getSavedAds));
            } else {
                ArrayList<NativeAd> list = new ArrayList<>();
                list.add(ad);
                mCategoryNativeAdsMap.put(identifier, list);
            }
        } catch (Exception e) {
            // Any exception ends the call without being rethrown, and the ad may not be stored.
            e.getMessage();
        }
    }

    /**
     * Records identifiers for categories whose encoded string is a key in the given map, then
     * returns that map as is for an English layout, or a new map keyed by localized names for any
     * other language.
     */
    private HashMap<String, List<NativeAd>> translateCategoryString(HashMap<String,
            List<NativeAd>> mCategoryNativeAds, ArrayList<AppNextAdsModel.Categories> categories) {
        try {
            String currentLang = ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale();
            String langCode = EN_CODE;
            String localeSplit[] = currentLang.split("_");
            if (localeSplit.length > 0) {
                langCode = localeSplit[0];
            }

            for (AppNextAdsModel.Categories category :
                    categories) {
                HashMap<String, String> categoryName = category.getName();
                if (categoryName.containsKey(EN_CODE)) {

                    // getStringOfList also writes mCategoryLocalLanguage, so this check has that
                    // side effect as well.
                    if (mCategoryNativeAds.containsKey(getStringOfList(categoryName.get(EN_CODE), categories))) {
                        mIdentifier.put(getStringOfList(categoryName.get(EN_CODE), categories), category.getIdentifier());
                    }
                }
            }

            // An English layout needs no renaming, so the caller's map itself is returned rather
            // than a copy.
            if (langCode.equalsIgnoreCase(EN_CODE)) {
                return mCategoryNativeAds;
            }

            // Categories without a name in the layout language are left out of the returned map.
            HashMap<String, List<NativeAd>> newData = new HashMap<>();

            for (AppNextAdsModel.Categories category :
                    categories) {
                HashMap<String, String> categoryName = category.getName();
                if (categoryName.containsKey(langCode) && mCategoryNativeAds.containsKey(getStringOfList(categoryName.get(EN_CODE), categories))) {

                    newData.put(categoryName.get(langCode), mCategoryNativeAds.get(getStringOfList(categoryName.get(EN_CODE), categories)));
                }
            }
            return newData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new HashMap<>();

    }

    /**
     * FLAG_SYSTEM is bit 0, so comparing the masked value with 1 tests that flag; package names
     * starting with "com.example" are treated as system packages too.
     */
    private boolean isSystemPackage(PackageInfo packageInfo) {
        return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1 || packageInfo.packageName.startsWith("com.example"));
    }

    public void clearSuggestedAds() {
        mSuggestedNativeAdList.clear();
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, String> getCategoryListInLocalLanguage() {
        return mCategoryLocalLanguage;
    }

    /**
     * Returns the live static map; disposeAdsViewData clears this same object.
     */
    public HashMap<String, List<NativeAd>> getCategoryNativeAdsMap() {
        return mCategoryNativeAdsMap;
    }

    public int getEmojiAdsIndex() {
        return mEmojiAdsIndex;
    }

    public void setEmojiAdsIndex(int emojiAdsIndex) {
        mEmojiAdsIndex = emojiAdsIndex;
    }

    public ArrayList<AppInfo> getInstallApps() {
        return mInstallApps;
    }

    public void setNativeAdsList(ArrayList<AppNextAdsModel.Categories> categories) {
        translateCategoryString(mCategoryNativeAdsMap, categories);
    }

    /**
     * Returns a copy, so callers can change the result without affecting the cache.
     */
    public List<NativeAd> getSuggestedNativeAdList() {
        return new ArrayList<>(mSuggestedNativeAdList);
    }

    /**
     * Returns the live list; setTrendingAds later swaps in a new list, which this reference will
     * not follow.
     */
    public List<NativeAd> getTrendingNativeAdList() {
        return mTrendingAdsList;
    }

    public void setSuggestionApp(NativeAd nativeAd) {
        mSuggestedNativeAdList.add(nativeAd);
    }

    /**
     * Stores a copy, so later changes to the caller's list do not reach the cache.
     */
    public void setTrendingAds(List<NativeAd> ads) {
        mTrendingAdsList = new ArrayList<>(ads);
    }

    /**
     * Both fields default to empty strings, so an AppInfo never starts with a null name or package
     * name.
     */
    public static class AppInfo {

        public String appname = "";
        public String pname = "";

        public AppInfo() {
        }
    }

}
