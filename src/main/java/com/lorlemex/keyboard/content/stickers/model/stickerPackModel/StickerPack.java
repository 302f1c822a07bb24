/*
 * Represents one sticker pack as parsed by Gson: an id, name, description, sku, banner, icon, a
 * head-support flag and its list of stickers. When parcelled, the scalars travel as plain parcel
 * values. Banner, icon and the sticker list travel as JSON strings made and parsed by a fresh Gson
 * instance, without using those types' own Parcelable code. The getters return the stored objects
 * directly.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StickerPack implements Parcelable {

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    /**
     * Reads id as a presence byte plus an int, then name, description, sku, banner, icon, the
     * head-support flag and stickers, in the order writeToParcel writes them.
     */
    protected StickerPack(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        name = in.readString();
        description = in.readString();
        sku = in.readString();
        // Banner and Icon are rebuilt from JSON, not through their Parcelable constructors, so a
        // banner's jpg and an icon's png survive the round trip.
        banner = new Gson().fromJson(in.readString(), Banner.class);
        icon = new Gson().fromJson(in.readString(), Icon.class);
        // Any non-zero byte reads as true, which matches the 1 that writeToParcel writes for a
        // head-supported pack.
        headSupported = in.readByte() != 0;
        // The TypeToken keeps the element type List<StickerPack2> at runtime; with a raw List
        // type, Gson would build map elements instead.
        stickers = new Gson().fromJson(in.readString(), new TypeToken<List<StickerPack2>>() {}.getType());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(sku);
        // Each of these three strings must stay in the position where the constructor reads it:
        // banner and icon after sku, and stickers after the head-support byte.
        dest.writeString(new Gson().toJson(banner));
        dest.writeString(new Gson().toJson(icon));
        dest.writeByte((byte) (headSupported ? 1 : 0));
        dest.writeString(new Gson().toJson(stickers));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("sku")
    private String sku;
    @Expose
    @SerializedName("banner")
    private Banner banner;
    @Expose
    @SerializedName("icon")
    private Icon icon;
    @Expose
    @SerializedName("isHeadSupported")
    private boolean headSupported;
    /**
     * Stays null when the JSON has no stickers key; the parcel then carries Gson's JSON text for
     * null.
     */
    @Expose
    @SerializedName("stickers")
    private List<StickerPack2> stickers = null;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Banner getBanner() {
        return banner;
    }

    public Icon getIcon() {
        return icon;
    }

    public List<StickerPack2> getStickers() {
        return stickers;
    }
}
