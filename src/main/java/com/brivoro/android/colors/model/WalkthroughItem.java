/*
 * Parcelable pair of an int id and a message string, so walkthrough entries can travel in Bundles
 * and Intents. writeToParcel writes id and then message. The private Parcel constructor reads them
 * back in that same order, and CREATOR calls that constructor when Android rebuilds an item.
 */
package com.brivoro.android.colors.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ウォークスルー項目格納用クラス
 */
public class WalkthroughItem implements Parcelable {
    private int id;
    private String message;

    /**
     * Android finds this public static field by reflection to unparcel the class, so its name and
     * modifiers must stay as they are.
     */
    public static final Parcelable.Creator<WalkthroughItem> CREATOR = new Parcelable.Creator<WalkthroughItem>() {
        @Override
        public WalkthroughItem createFromParcel(Parcel source) {
            return new WalkthroughItem(source);
        }

        @Override
        public WalkthroughItem[] newArray(int size) {
            return new WalkthroughItem[size];
        }
    };

    public WalkthroughItem(int id, String message) {
        this.id = id;
        this.message = message;
    }

    /**
     * The read order must match writeToParcel (int, then string); changing one without the other
     * would mix up the fields.
     */
    private WalkthroughItem(Parcel source) {
        id = source.readInt();
        message = source.readString();
    }

    @Override
    public int describeContents() {
        // 0 is returned because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(message);
    }


    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
