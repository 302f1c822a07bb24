package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * lingerTime and both nested objects stay null until set. Reading nested values requires a null
 * check at each level.
 */
public class TutorialSettings {

    @FieldLabel("lingerTime")
    @CampaignList
    private Integer lingerTime;
    @FieldLabel("showInitial")
    @CampaignList
    private ShowInitial showInitial;
    @FieldLabel("showOnHide")
    @CampaignList
    private ShowOnHide showOnHide;

    public Integer getLingerTime() {
        return lingerTime;
    }

    public ShowInitial getShowInitial() {
        return showInitial;
    }

    public ShowOnHide getShowOnHide() {
        return showOnHide;
    }

    public void setLingerTime(Integer lingerTime) {
        this.lingerTime = lingerTime;
    }

    public void setShowInitial(ShowInitial showInitial) {
        this.showInitial = showInitial;
    }

    public void setShowOnHide(ShowOnHide showOnHide) {
        this.showOnHide = showOnHide;
    }
}
