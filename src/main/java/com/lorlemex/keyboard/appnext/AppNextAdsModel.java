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
