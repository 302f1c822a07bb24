/*
 * Holds a boxed enable flag and a sync interval, both null until set, so callers must check before
 * unboxing; nothing here fixes the interval's unit.
 */
package com.lorlemex.keyboard.model;

public class ContactSyncSettings {

    private Boolean enable;
    private Long contactSyncInterval;

    public Long getContactSyncInterval() {
        return contactSyncInterval;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setContactSyncInterval(Long contactSyncInterval) {
        this.contactSyncInterval = contactSyncInterval;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
