package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds one placement id string per keyboard surface. The string given to SerializedName on each
 * field is upper-case and differs from the field name, so a field name and its SerializedName
 * string must be changed separately.
 */
public class InternalAdsPlacementIds {
    @Expose
    @SerializedName("CONTACTS_SEARCH_KB")
    private String contactSearchKb;

    /**
     * The field name drops the SCORE_BAR_KB wording of its SerializedName string, and the getter
     * follows the field name.
     */
    @Expose
    @SerializedName("CRICKET_SCORE_BAR_KB")
    private String cricketScoreBar;

    @Expose
    @SerializedName("FOOTBALL_SCORE_BAR_KB")
    private String footballScoreBar;

    /**
     * Unlike its siblings, this field is named for its purpose, kbPromptsPlacementId, rather than
     * after its SerializedName string KB_PROMPTS.
     */
    @Expose
    @SerializedName("KB_PROMPTS")
    private String kbPromptsPlacementId;

    @Expose
    @SerializedName("QUICK_SEARCH_APPSTORE_KB")
    private String quickSearchAppstoreKb;

    @Expose
    @SerializedName("QUICK_SEARCH_BROWSER_KB")
    private String quickSearchBrowserKb;

    @Expose
    @SerializedName("QUICK_SEARCH_LAUNCHER_KB")
    private String quickSearchLauncherKb;

    @Expose
    @SerializedName("QUICK_SEARCH_PLAYSTORE_KB")
    private String quickSearchPlaystoreKb;

    public String getContactSearchKb() {
        return contactSearchKb;
    }

    public String getCricketScoreBar() {
        return cricketScoreBar;
    }

    public String getFootballScoreBar() {
        return footballScoreBar;
    }

    public String getKbPromptsPlacementId() {
        return kbPromptsPlacementId;
    }

    public String getQuickSearchAppstoreKb() {
        return quickSearchAppstoreKb;
    }

    public String getQuickSearchBrowserKb() {
        return quickSearchBrowserKb;
    }

    public String getQuickSearchLauncherKb() {
        return quickSearchLauncherKb;
    }

    public String getQuickSearchPlaystoreKb() {
        return quickSearchPlaystoreKb;
    }

    public void setContactSearchKb(String contactSearchKb) {
        this.contactSearchKb = contactSearchKb;
    }

    public void setCricketScoreBar(String cricketScoreBar) {
        this.cricketScoreBar = cricketScoreBar;
    }

    public void setFootballScoreBar(String footballScoreBar) {
        this.footballScoreBar = footballScoreBar;
    }

    public void setKbPromptsPlacementId(String kbPromptsPlacementId) {
        this.kbPromptsPlacementId = kbPromptsPlacementId;
    }

    public void setQuickSearchAppstoreKb(String quickSearchAppstoreKb) {
        this.quickSearchAppstoreKb = quickSearchAppstoreKb;
    }

    public void setQuickSearchBrowserKb(String quickSearchBrowserKb) {
        this.quickSearchBrowserKb = quickSearchBrowserKb;
    }

    public void setQuickSearchLauncherKb(String quickSearchLauncherKb) {
        this.quickSearchLauncherKb = quickSearchLauncherKb;
    }

    public void setQuickSearchPlaystoreKb(String quickSearchPlaystoreKb) {
        this.quickSearchPlaystoreKb = quickSearchPlaystoreKb;
    }
}
