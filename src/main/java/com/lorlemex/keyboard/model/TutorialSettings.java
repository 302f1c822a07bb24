/*
 * Nests the tutorial timing settings: an Integer lingerTime plus a ShowInitial and a ShowOnHide
 * object, each taken from the JSON key with the same name. SoundBarSettings holds this object as
 * tutorialSettings.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TutorialSettings {

    /**
     * Null when missing because it is boxed. The two nested objects are likewise null when their
     * JSON objects are absent.
     */
    @SerializedName("lingerTime")
    @Expose
    private Integer lingerTime;
    @SerializedName("showInitial")
    @Expose
    private ShowInitial showInitial;
    @SerializedName("showOnHide")
    @Expose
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
