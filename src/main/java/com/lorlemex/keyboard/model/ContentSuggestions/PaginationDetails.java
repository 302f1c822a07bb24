package com.lorlemex.keyboard.model.ContentSuggestions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Page size of the textual content settings; limit stays null when the config leaves it out.
 */
public class PaginationDetails {

    @Expose
    @SerializedName("limit")
    private Integer limit;

    public Integer getLimit() {
        return limit;
    }
}
