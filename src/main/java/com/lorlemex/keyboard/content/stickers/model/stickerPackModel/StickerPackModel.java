/*
 * Holds the list of sticker packs parsed from the JSON key stickerPacks, and parcels it as a typed
 * list of StickerPack.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerPackModel implements Parcelable {

    public static final Creator<StickerPackModel> CREATOR = new Creator<StickerPackModel>() {
        @Override
        public StickerPackModel createFromParcel(Parcel in) {
            return new StickerPackModel(in);
        }

        @Override
        public StickerPackModel[] newArray(int size) {
            return new StickerPackModel[size];
        }
    };

    protected StickerPackModel(Parcel in) {
        // Uses StickerPack.CREATOR directly because a typed list stores no class names. The list
        // comes back as a new ArrayList, or as null when a null list was written.
        stickerPacks = in.createTypedArrayList(StickerPack.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count, then each pack with a presence flag followed by that pack's
        // own writeToParcel output.
        dest.writeTypedList(stickerPacks);
    }

    @Expose
    @SerializedName("stickerPacks")
    private List<StickerPack> stickerPacks = null;

    public List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }
}
