/*
 * Carries one scanned business card's contact data between Android components by flattening it
 * into a Parcel and rebuilding it from one. A Parcel holds values by position, not by name, so
 * writeToParcel and the Parcel constructor must handle fields in the same order. Adding a field
 * means adding it at the same spot in both.
 */
package com.telnotra.bcreader.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BusinessCard implements Parcelable {

    public List<String> phones;
    public List<String> emails;
    public List<String> websites;
    public List<String> groups;
    public List<Address> addresses;
    public String photo_file;
    public String company;
    public String notes;
    public String name;
    public String date;

    public boolean isCloud;

    /**
     * Leaves every list and string null and isCloud false; callers fill the public fields
     * directly.
     */
    public BusinessCard() {

    }

    /**
     * The lists are created empty first because readStringList and readList fill an existing list
     * in place, so a card rebuilt here has non-null lists.
     */
    public BusinessCard(Parcel in) {
        phones = new ArrayList<>();
        emails = new ArrayList<>();
        websites = new ArrayList<>();
        groups = new ArrayList<>();
        addresses = new ArrayList<>();
        in.readStringList(phones);
        in.readStringList(emails);
        in.readStringList(websites);
        in.readStringList(groups);
        // Address's class loader lets the parcel rebuild the Address elements written by
        // writeList.
        in.readList(addresses, Address.class.getClassLoader());
        photo_file = in.readString();
        company = in.readString();
        notes = in.readString();
        name = in.readString();
        date = in.readString();
        // Only a byte of exactly 1 reads back as true; writeToParcel writes 1 or 0.
        isCloud = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(phones);
        dest.writeStringList(emails);
        dest.writeStringList(websites);
        dest.writeStringList(groups);
        dest.writeList(addresses);
        dest.writeString(photo_file);
        dest.writeString(company);
        dest.writeString(notes);
        dest.writeString(name);
        dest.writeString(date);
        dest.writeByte(isCloud ? (byte) 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BusinessCard> CREATOR = new Parcelable.Creator<BusinessCard>() {
        @Override
        public BusinessCard createFromParcel(Parcel in) {
            return new BusinessCard(in);
        }

        @Override
        public BusinessCard[] newArray(int size) {
            return new BusinessCard[size];
        }
    };

}
