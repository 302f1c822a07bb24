/*
 * Gson-mapped pairing of language codes with layout names, used as an element of the languages
 * array in CustomSettings; both fields are Sets, so repeated JSON entries collapse, and each is
 * null when its key is absent.
 */
package com.lorlemex.keyboard.model.SuggestionStripSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class Languages {

    @Expose
    @SerializedName("codes")
    private Set<String> codes;

    @Expose
    @SerializedName("layouts")
    private Set<String> layouts;

    public Set<String> getCodes() {
        return this.codes;
    }

    public Set<String> getLayouts() {
        return this.layouts;
    }

    public void setCodes(Set<String> codes) {
        this.codes = codes;
    }

    public void setLayouts(Set<String> layouts) {
        this.layouts = layouts;
    }
}
