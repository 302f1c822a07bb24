/*
 * Carries one sticker event: sticker and pack ids, head gender and head ids, a cache value stored
 * as an int, and a render time. The constructor fills every field. Only headGender is guarded
 * against null, so it is never null right after construction.
 */
package com.lorlemex.keyboard.model;

public class StickerEvents {
    int stickerId;
    int packId;
    /**
     * Starts as the empty string, and the constructor keeps that value when it is given a null
     * headGender.
     */
    String headGender ="";
    String headIdMale;
    String headIdFemale;
    int isCache;
    long renderTime;

    public StickerEvents(int StickerId, int packId, String headGender, String headIdMale, String headIdFemale, int isCache, long renderTime) {
        this.stickerId=StickerId;
        this.packId = packId;
        // Only headGender is guarded here; headIdMale and headIdFemale keep a null argument as
        // null.
        if(headGender!=null) {
            this.headGender = headGender;
        }
        this.headIdMale = headIdMale;
        this.headIdFemale = headIdFemale;
        this.isCache = isCache;
        this.renderTime = renderTime;
    }

    public String getHeadGender() {
        return headGender;
    }

    public String getHeadIdFemale() {
        return headIdFemale;
    }

    public String getHeadIdMale() {
        return headIdMale;
    }

    public int getIsCache() {
        return isCache;
    }

    public int getPackId() {
        return packId;
    }

    public long getRenderTime() {
        return renderTime;
    }

    public int getStickerId() {
        return stickerId;
    }

    /**
     * Unlike the constructor, this setter stores null as given, so after this call getHeadGender
     * can return null.
     */
    public void setHeadGender(String headGender) {
        this.headGender = headGender;
    }

    public void setHeadIdFemale(String headIdFemale) {
        this.headIdFemale = headIdFemale;
    }

    public void setHeadIdMale(String headIdMale) {
        this.headIdMale = headIdMale;
    }

    public void setIsCache(int isCache) {
        this.isCache = isCache;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public void setRenderTime(long renderTime) {
        this.renderTime = renderTime;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }
}
