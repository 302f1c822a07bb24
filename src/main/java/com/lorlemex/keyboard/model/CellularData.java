/*
 * Carries five text values about the device's cellular connection and can move them between
 * components either as a Parcel or through Java serialization. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, since a Parcel stores values by position
 * rather than by name. The no-argument constructor starts every field as an empty string, while
 * the Parcel path and the setters can yield null. The with methods change this instance and return
 * it for chaining, rather than making a copy.
 */
package com.lorlemex.keyboard.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CellularData implements Serializable, Parcelable {

    /**
     * Set explicitly so the serialization identity stays the same when the class changes; changing
     * the number makes previously serialized data unreadable.
     */
    private static final long serialVersionUID = 2803934341398825362L;

    private String networkBandwidth;

    private String internetServiceProvider;

    private String networkType;

    private String cellularNetworkCellId;

    private String cellularNetworkLocationAreaCode;

    /**
     * Android requires this public static CREATOR to rebuild instances from a Parcel; newArray
     * only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<CellularData> CREATOR = new Parcelable.Creator<CellularData>() {
        @Override
        public CellularData createFromParcel(Parcel source) {
            return new CellularData(source);
        }

        @Override
        public CellularData[] newArray(int size) {
            return new CellularData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue tags each entry with its type and accepts null, so a null field round-trips
        // as null.
        out.writeValue(this.networkBandwidth);
        out.writeValue(this.internetServiceProvider);
        out.writeValue(this.networkType);
        out.writeValue(this.cellularNetworkCellId);
        out.writeValue(this.cellularNetworkLocationAreaCode);
    }

    protected CellularData(Parcel in) {
        // Reads must follow the exact write order above; swapping two lines would silently put one
        // field's value in another.
        this.networkBandwidth = (String) in.readValue(String.class.getClassLoader());
        this.internetServiceProvider = (String) in.readValue(String.class.getClassLoader());
        this.networkType = (String) in.readValue(String.class.getClassLoader());
        this.cellularNetworkCellId = (String) in.readValue(String.class.getClassLoader());
        this.cellularNetworkLocationAreaCode = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Starts every field as an empty string so getters never return null for a fresh instance.
     */
    public CellularData() {
        networkBandwidth = "";
        internetServiceProvider = "";
        networkType = "";
        cellularNetworkCellId = "";
        cellularNetworkLocationAreaCode = "";
    }

    public CellularData(
            String networkBandwidth, 
            String internetServiceProvider, 
            String networkType, 
            String cellularNetworkCellId,
            String cellularNetworkLocationAreaCode) {
        super();
        this.networkBandwidth = networkBandwidth;
        this.internetServiceProvider = internetServiceProvider;
        this.networkType = networkType;
        this.cellularNetworkCellId = cellularNetworkCellId;
        this.cellularNetworkLocationAreaCode = cellularNetworkLocationAreaCode;
    }

    public String getCellularNetworkCellId() {
        return cellularNetworkCellId;
    }

    public String getCellularNetworkLocationAreaCode() {
        return cellularNetworkLocationAreaCode;
    }

    public String getInternetServiceProvider() {
        return internetServiceProvider;
    }

    public String getNetworkBandwidth() {
        return networkBandwidth;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setCellularNetworkCellId(String cellularNetworkCellId) {
        this.cellularNetworkCellId = cellularNetworkCellId;
    }

    public void setCellularNetworkLocationAreaCode(String cellularNetworkLocationAreaCode) {
        this.cellularNetworkLocationAreaCode = cellularNetworkLocationAreaCode;
    }

    public void setInternetServiceProvider(String internetServiceProvider) {
        this.internetServiceProvider = internetServiceProvider;
    }

    public void setNetworkBandwidth(String networkBandwidth) {
        this.networkBandwidth = networkBandwidth;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * Mutates this object and returns it, so a chain like new
     * CellularData().withNetworkType(a).withNetworkBandwidth(b) builds one instance.
     */
    public CellularData withCellularNetworkCellId(String cellularNetworkCellId) {
        this.cellularNetworkCellId = cellularNetworkCellId;
        return this;
    }

    public CellularData withCellularNetworkLocationAreaCode(String cellularNetworkLocationAreaCode) {
        this.cellularNetworkLocationAreaCode = cellularNetworkLocationAreaCode;
        return this;
    }

    public CellularData withInternetServiceProvider(String internetServiceProvider) {
        this.internetServiceProvider = internetServiceProvider;
        return this;
    }

    public CellularData withNetworkBandwidth(String networkBandwidth) {
        this.networkBandwidth = networkBandwidth;
        return this;
    }

    public CellularData withNetworkType(String networkType) {
        this.networkType = networkType;
        return this;
    }
}
