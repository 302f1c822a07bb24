/*
 * Holds a font entry's integer id and name, filled either by Gson through the serialized field
 * names or from a Parcel, so entries can be passed between Android components; the public
 * constructors build one directly.
 */
package com.lorlemex.keyboard.content.fonts.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoolFont implements Parcelable {
    public static final Parcelable.Creator<CoolFont> CREATOR = new Parcelable.Creator<CoolFont>() {
        public CoolFont createFromParcel(Parcel in) {
            return new CoolFont(in);
        }

        public CoolFont[] newArray(int size) {
            return new CoolFont[size];
        }
    };
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The reads mirror writeToParcel: id first, then name, each boxed through readValue. The two
     * methods must keep the same order and types, or the fields come back swapped or fail the
     * casts.
     */
    protected CoolFont(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = (String) in.readValue(String.class.getClassLoader());
    }

    public CoolFont() {
    }

    public CoolFont(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(id);
        parcel.writeValue(name);
    }
}
