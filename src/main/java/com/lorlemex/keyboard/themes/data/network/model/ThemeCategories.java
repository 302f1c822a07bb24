package com.lorlemex.keyboard.themes.data.network.model;

import com.lorlemex.keyboard.model.ImpressionTracker;

import java.util.List;

/**
 * A category of server themes, as the theme screen lists it: its id and name, an optional banner,
 * its themes, and whether it starts expanded.
 */
public class ThemeCategories {

    private int themeCategoryId;
    private String themeCategoryName;
    private String bannerImageURL;
    private boolean displayExpandedView;
    public ApiTheme[] themes;
    public List<ImpressionTracker> impressionTrackers;
    public Integer brandCampaignId;

    public int getThemeCategoryId() {
        return themeCategoryId;
    }

    public String getThemeCategoryName() {
        return themeCategoryName;
    }

    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public boolean getDisplayExpandedView() {
        return displayExpandedView;
    }

    public ApiTheme[] getThemes() {
        return themes;
    }
}
