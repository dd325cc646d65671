/*
 * Parcelable card result with no fields: writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so any field added must be written and read in the same order in both.
 */
package com.dalvivo.posdigital.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card read by the card service, handed to ICardCallback.onCard across processes.
 */
public class CardResponse implements Parcelable {

    public CardResponse() {
    }

    public CardResponse(Parcel source) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Unmarshalling looks up this CREATOR field to rebuild received objects.
     */
    public static final Creator<CardResponse> CREATOR = new Creator<CardResponse>() {
        @Override
        public CardResponse createFromParcel(Parcel source) {
            return new CardResponse(source);
        }

        @Override
        public CardResponse[] newArray(int size) {
            return new CardResponse[size];
        }
    };
}
