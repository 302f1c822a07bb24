package com.lorlemex.keyboard.content.gifs.model;

import java.util.ArrayList;
import java.util.List;

import app.gif.ThemePackItem;

/**
 * A downloaded GIF pack as stored in GifPackDownloadModel: path (the local png icon) is kept in
 * the iconUri column and imageUri (the store banner) in the bannerUrl column. A featured pack is an
 * auto-downloaded one; "used" is the isVisited flag, the open count isPackViewed and the last
 * opened time timeStampVisited.
 */
public class GifPackEntity extends ThemePackItem {

    private boolean deleted;

    public GifPackEntity() {
    }

    public GifPackEntity(Integer id, String path, String name, String description, String imageUri,
                         boolean featured, boolean used, long createdTime, String sku) {
        super(id, path, name, description, imageUri, featured, used, createdTime, sku);
    }

    /** Copies of the stored packs, as entities. */
    public static List<GifPackEntity> fromItems(List<ThemePackItem> items) {
        List<GifPackEntity> packs = new ArrayList<>();
        for (ThemePackItem item : items) {
            GifPackEntity pack = new GifPackEntity(item.id, item.getBannerImageUrl(), item.getName(), item.getDescription(),
                    item.getPreviewUrl(), item.isPremium(), item.isEnabled(), item.createdTime, item.getUrl());
            pack.setProgress(item.getProgress());
            pack.setLastAccessTime(item.getLastAccessTime());
            packs.add(pack);
        }
        return packs;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setPath(String path) {
        setBannerImageUrl(path);
    }

    public String getPath() {
        return getBannerImageUrl();
    }

    public void setImageUri(String imageUri) {
        setPreviewUrl(imageUri);
    }

    public String getImageUri() {
        return getPreviewUrl();
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isFeatured() {
        return isPremium();
    }

    public boolean isUsed() {
        return isEnabled();
    }

    public void setUsed(boolean used) {
        setEnabled(used);
    }

    public void setOpenCount(int openCount) {
        setProgress(openCount);
    }

    public void setLastOpenedTime(long time) {
        setLastAccessTime(time);
    }
}
