/*
 * Holds a banner GIF URL string plus regular and highlighted text. Gson fills it from JSON, and it
 * passes between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * stay in step, because CREATOR rebuilds an instance by reading the three strings back in the
 * order they were written.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class XclusiveContentModel implements Parcelable {
    @SerializedName("bannerGifUrl")
    @Expose
    private String bannerGifUrl;
    @SerializedName("regularText")
    @Expose
    private String regularText;
    @SerializedName("highlightedText")
    @Expose
    private String highlightedText;


    /**
     * Reads the strings in the same order writeToParcel writes them: bannerGifUrl, regularText,
     * highlightedText. A Parcel holds values by position, not by name, so reordering one side
     * without the other puts each value in the wrong field.
     */
    protected XclusiveContentModel(Parcel in) {
        bannerGifUrl = in.readString();
        regularText = in.readString();
        highlightedText = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object writes only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerGifUrl);
        dest.writeString(regularText);
        dest.writeString(highlightedText);
    }

    public String getBannerGifUrl() {
        return bannerGifUrl;
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    public String getRegularText() {
        return regularText;
    }

    public void setBannerGifUrl(String bannerGifUrl) {
        this.bannerGifUrl = bannerGifUrl;
    }

    public void setHighlightedText(String highlightedText) {
        this.highlightedText = highlightedText;
    }

    public void setRegularText(String regularText) {
        this.regularText = regularText;
    }



    public static final Creator<XclusiveContentModel> CREATOR = new Creator<XclusiveContentModel>() {
        @Override
        public XclusiveContentModel createFromParcel(Parcel in) {
            return new XclusiveContentModel(in);
        }

        @Override
        public XclusiveContentModel[] newArray(int size) {
            // Returns an array of the requested size with every element null.
            return new XclusiveContentModel[size];
        }
    };
}
