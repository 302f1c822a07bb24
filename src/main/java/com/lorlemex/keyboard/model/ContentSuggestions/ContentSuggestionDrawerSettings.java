/*
 * Holds the content suggestion drawer settings that Gson reads from JSON: on/off flags, an aspect
 * ratio, auto-open keywords, indicator icon settings, pagination details and settings page
 * details. Nested objects such as IndicatorIconContentHosts, IndicatorIconContentTypes,
 * PaginationDetails and SettingsPage are null when their keys are absent. The class stores and
 * returns values with no validation.
 */
package com.lorlemex.keyboard.model.ContentSuggestions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContentSuggestionDrawerSettings {
    /**
     * A boxed Float, so an absent aspectRatio yields null rather than 0, and callers need a
     * fallback before unboxing or dividing.
     */
    @Expose
    @SerializedName("aspectRatio")
    private Float aspectRatio;
    /**
     * Declared as ArrayList, so Gson builds an ArrayList for this field; it is null when the key
     * is absent.
     */
    @Expose
    @SerializedName("autoOpenKeywords")
    private ArrayList<String> autoOpenKeywords;
    /**
     * Primitive booleans here and below read as false when their key is absent or null, so a
     * missing flag cannot be told apart from an explicit false.
     */
    @Expose
    @SerializedName("enable")
    private boolean enable;
    @Expose
    @SerializedName("enableDisplay")
    private boolean enableDisplay;
    /**
     * Unlike the other flags this is a boxed Boolean, so isEnableSuggestionDrawerV3 can return
     * null, and unboxing that in a condition throws NullPointerException.
     */
    @Expose
    @SerializedName("enableSuggestionDrawerV3")
    private Boolean enableSuggestionDrawerV3;
    @Expose
    @SerializedName("indicatorIconContentHosts")
    private IndicatorIconContentHosts indicatorIconContentHosts;
    @Expose
    @SerializedName("indicatorIconContentTypes")
    private IndicatorIconContentTypes indicatorIconContentTypes;
    @Expose
    @SerializedName("paginationDetails")
    private PaginationDetails paginationDetails;
    @Expose
    @SerializedName("retainAfterContentShare")
    private boolean retainAfterContentShare;
    @Expose
    @SerializedName("settingsPage")
    private SettingsPage settingsPage;

    public Float getAspectRatio() {
        return aspectRatio;
    }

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
