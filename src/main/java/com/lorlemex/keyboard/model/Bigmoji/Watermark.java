/*
 * Links a list of emojis to a list of Placement entries, the positions where overlay images go, as
 * Gson reads them from JSON.
 */
package com.lorlemex.keyboard.model.Bigmoji;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Watermark {

    @Expose
    @SerializedName("emojis")
    private List<String> emojis = null;
    /**
     * Either list is null when its key is absent.
     */
    @Expose
    @SerializedName("placements")
    private List<Placement> placements = null;

    public List<String> getEmojis() {
        return emojis;
    }

    public List<Placement> getPlacements() {
        return placements;
    }

    public void setEmojis(List<String> emojis) {
        this.emojis = emojis;
    }

    public void setPlacements(List<Placement> placements) {
        this.placements = placements;
    }
}
