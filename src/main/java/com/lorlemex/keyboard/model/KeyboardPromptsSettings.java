/*
 * Groups contextual prompt settings with an enable flag and a request interval.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyboardPromptsSettings {

    /**
     * The key is contextualPrompt, singular, while the field and its accessors use the plural
     * contextualPrompts.
     */
    @Expose
    @SerializedName("contextualPrompt")
    private ContextualPrompts contextualPrompts;

    /**
     * Unlike contextualPrompts, enable and requestInterval carry no Expose or SerializedName
     * annotation. Both are boxed and may be null.
     */
    private Boolean enable;

    private Long requestInterval;

    public ContextualPrompts getContextualPrompts() {
        return contextualPrompts;
    }

    /**
     * Unboxing a null result of this getter or of getRequestInterval, as in a plain if test or in
     * long arithmetic, throws NullPointerException.
     */
    public Boolean getEnable() {
        return enable;
    }

    public Long getRequestInterval() {
        return requestInterval;
    }

    public void setContextualPrompts(ContextualPrompts contextualPrompts) {
        this.contextualPrompts = contextualPrompts;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setRequestInterval(Long requestInterval) {
        this.requestInterval = requestInterval;
    }

}
