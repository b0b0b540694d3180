/*
 * Holds one journal type as an id and a name. Android can pass it between components as a
 * Parcelable by writing and reading the two strings.
 */
package com.obdera.yanxiu.journal.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class JournalType implements Parcelable {
    public JournalType() {
    }

    public String typeId;
    public String typeName;

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<JournalType> CREATOR = new Parcelable.Creator<JournalType>() {
        public JournalType createFromParcel(Parcel source) {
            return new JournalType(source);
        }

        public JournalType[] newArray(int size) {
            return new JournalType[size];
        }
    };

    /**
     * Reads the fields in the same order that writeToParcel writes them. Changing either order
     * alone would swap typeId and typeName.
     */
    protected JournalType(Parcel in) {
        this.typeId = in.readString();
        this.typeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.typeId);
        dest.writeString(this.typeName);
    }
}
