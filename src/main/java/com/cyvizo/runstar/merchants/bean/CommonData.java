/*
 * Parcelable holder of a string key and value with an optional extra string and resource id,
 * passed as a view tag or as an Intent extra. Each constructor sets only some fields, so the
 * others stay null or 0 and are still written to and read from the parcel. writeToParcel and the
 * Parcel constructor must handle the four fields in the same order, because a Parcel is read back
 * in sequence.
 */
package com.cyvizo.runstar.merchants.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonData implements Parcelable {
    private String strKey;
    private String strValue;
    private String strOther;
    /**
     * Stays 0 unless set by the three-argument int constructor or setResId.
     */
    private int resId;

    public CommonData(String strKey, String strValue) {
        this.strKey = strKey;
        this.strValue = strValue;
    }

    public CommonData(String strKey, String strValue, int resId) {
        this.strKey = strKey;
        this.strValue = strValue;
        this.resId = resId;
    }

    public CommonData(String strKey, String strValue, String strOther) {
        this.strKey = strKey;
        this.strValue = strValue;
        this.strOther = strOther;
    }

    public String getStrKey() {
        return strKey;
    }

    public void setStrKey(String strKey) {
        this.strKey = strKey;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    public String getStrOther() {
        return strOther;
    }

    public void setStrOther(String strOther) {
        this.strOther = strOther;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order key, value, other, resId must match the reads in the Parcel constructor;
        // swapping two writes would put each string into the wrong field.
        parcel.writeString(this.strKey);
        parcel.writeString(this.strValue);
        parcel.writeString(this.strOther);
        parcel.writeInt(this.resId);
    }

    /**
     * Android uses this to rebuild instances, including arrays, from a Parcel.
     */
    public static final Creator<CommonData> CREATOR
            = new Creator<CommonData>() {
        @Override
        public CommonData createFromParcel(Parcel parcel) {
            return new CommonData(parcel);
        }

        @Override
        public CommonData[] newArray(int size) {
            return new CommonData[size];
        }
    };

    /**
     * Reads back the fields in the exact order writeToParcel wrote them.
     */
    protected CommonData(Parcel parcel) {
        this.strKey = parcel.readString();
        this.strValue = parcel.readString();
        this.strOther = parcel.readString();
        this.resId = parcel.readInt();
    }
}
