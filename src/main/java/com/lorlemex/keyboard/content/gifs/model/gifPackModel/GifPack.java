package com.lorlemex.keyboard.content.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A GIF pack from the store. Only id, name and description travel in a Parcel.
 */
public class GifPack implements Parcelable {

    public static final Creator<GifPack> CREATOR = new Creator<GifPack>() {
        @Override
        public GifPack createFromParcel(Parcel in) {
            return new GifPack(in);
        }

        @Override
        public GifPack[] newArray(int size) {
            return new GifPack[size];
        }
    };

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
    @SerializedName("bannerImage")
    private PackImage bannerImage;
    @Expose
    @SerializedName("pngImage")
    private PackImage pngImage;
    @Expose
    @SerializedName("gifs")
    private List<Gif> gifs = new ArrayList<>();

    public GifPack() {
    }

    protected GifPack(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        name = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(name);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public PackImage getBannerImage() {
        return bannerImage;
    }

    public PackImage getPngImage() {
        return pngImage;
    }

    public List<Gif> getGifs() {
        return gifs;
    }
}
