package com.lorlemex.keyboard.appnext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app recommendation page settings from the server, parsed by Gson: titles and category names
 * keyed by language code, and how many apps to show.
 */
public class AppNextAdsModel {

    private HashMap<String, String> appDiscoveryTitle;
    private ArrayList<Categories> categories;
    private int minAppsPerCategory;
    private int bannerAdsCount;
    private String appShareTextMessage;
    private boolean enable;
    private long appNextBannerAdsRequestInterval = 1800;
    private int appNextBannerMaxAds = 15;
    private boolean deviceInstallApps;

    public HashMap<String, String> getAppDiscoveryTitle() {
        return appDiscoveryTitle;
    }

    public ArrayList<Categories> getCategories() {
        return categories;
    }

    public int getMinAppsPerCategory() {
        return minAppsPerCategory;
    }

    public int getBannerAdsCount() {
        return bannerAdsCount;
    }

    public String getAppShareTextMessage() {
        return appShareTextMessage;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isDeviceInstallApps() {
        return deviceInstallApps;
    }

    public long getAppNextBannerAdsRequestInterval() {
        return appNextBannerAdsRequestInterval;
    }

    public int getAppNextBannerMaxAds() {
        return appNextBannerMaxAds;
    }

    /**
     * One category of recommended apps: its names by language code, the ad network's categories
     * it covers, and its identifier.
     */
    public static class Categories {

        private HashMap<String, String> name;
        private List<String> appnextCategories;
        private String identifier;

        public HashMap<String, String> getName() {
            return name;
        }

        public List<String> getAppnextCategories() {
            return appnextCategories;
        }

        public String getIdentifier() {
            return identifier;
        }
    }
}
