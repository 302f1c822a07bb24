package com.lorlemex.keyboard.model.ContentSuggestions;

import ae.a_2;
import ae.c_2;

import java.util.ArrayList;

/**
 * Primitive flags read false when never set, while boxed and object fields such as aspectRatio,
 * enableSuggestionDrawerV3 and settingsPage read null.
 */
public class ContentSuggestionDrawerSettings {
    @a_2
    @c_2("aspectRatio")
    private Float aspectRatio;
    @a_2
    @c_2("autoOpenKeywords")
    private ArrayList<String> autoOpenKeywords;
    @a_2
    @c_2("enable")
    private boolean enable;
    @a_2
    @c_2("enableDisplay")
    private boolean enableDisplay;
    /**
     * This is boxed, so it can be null as well as true or false; writing if
     * (isEnableSuggestionDrawerV3()) throws NullPointerException when it is null.
     */
    @a_2
    @c_2("enableSuggestionDrawerV3")
    private Boolean enableSuggestionDrawerV3;
    @a_2
    @c_2("indicatorIconContentHosts")
    private IndicatorIconContentHosts indicatorIconContentHosts;
    @a_2
    @c_2("indicatorIconContentTypes")
    private IndicatorIconContentTypes indicatorIconContentTypes;
    @a_2
    @c_2("paginationDetails")
    private PaginationDetails paginationDetails;
    @a_2
    @c_2("retainAfterContentShare")
    private boolean retainAfterContentShare;
    @a_2
    @c_2("settingsPage")
    private SettingsPage settingsPage;

    /**
     * This Float may be null; unboxing it into a float throws NullPointerException.
     */
    public Float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * This returns the stored ArrayList itself, so adding or removing keywords through it alters
     * these settings.
     */
    public ArrayList<String> getAutoOpenKeywords() {
        return autoOpenKeywords;
    }

    public IndicatorIconContentHosts getIndicatorIconContentHosts() {
        return indicatorIconContentHosts;
    }

    public IndicatorIconContentTypes getIndicatorIconContentTypes() {
        return indicatorIconContentTypes;
    }

    public PaginationDetails getPaginationDetails() {
        return paginationDetails;
    }

    public SettingsPage getSettingsPage() {
        return settingsPage;
    }

    public boolean isEnable() {
        return enable;
    }

    public Boolean isEnableSuggestionDrawerV3() {
        return enableSuggestionDrawerV3;
    }

    public boolean isRetainAfterContentShare() {
        return retainAfterContentShare;
    }

    public void setAspectRatio(Float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setAutoOpenKeywords(ArrayList<String> autoOpenKeywords) {
        this.autoOpenKeywords = autoOpenKeywords;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEnableSuggestionDrawerV3(Boolean enableSuggestionDrawerV3) {
        this.enableSuggestionDrawerV3 = enableSuggestionDrawerV3;
    }

    public void setIndicatorIconContentHosts(IndicatorIconContentHosts indicatorIconContentHosts) {
        this.indicatorIconContentHosts = indicatorIconContentHosts;
    }

    public void setIndicatorIconContentTypes(IndicatorIconContentTypes indicatorIconContentTypes) {
        this.indicatorIconContentTypes = indicatorIconContentTypes;
    }

    public void setPaginationDetails(PaginationDetails paginationDetails) {
        this.paginationDetails = paginationDetails;
    }

    public void setRetainAfterContentShare(boolean retainAfterContentShare) {
        this.retainAfterContentShare = retainAfterContentShare;
    }

    public void setSettingsPage(SettingsPage settingsPage) {
        this.settingsPage = settingsPage;
    }
}
