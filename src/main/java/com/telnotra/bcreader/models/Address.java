package com.telnotra.bcreader.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A matched postal address with its position. It travels inside BusinessCard, both in parcels
 * and in the card's JSON file, so label, lat and lon are also the JSON field names.
 */
public class Address implements Parcelable {

    private String label;
    private float lat;
    private float lon;

    public Address(String label, float lat, float lon) {
        this.label = label;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Address(Parcel in) {
        label = in.readString();
        lat = in.readFloat();
        lon = in.readFloat();
    }

    public String getLabel() {
        return label;
    }

    public float getLat() {
        return lat;
    }

    public float getLon() {
        return lon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeFloat(lat);
        dest.writeFloat(lon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
