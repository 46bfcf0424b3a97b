/*
 * Holds one promotion read from a JSON object together with the token of its list, and travels
 * between screens as a Parcelable. JSON keys that are missing become empty strings through
 * optString.
 */
package com.mobile.bnperks.models.parcelableModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

// One promotion from promotionInfos, with the token of that list
public class Promotional_offers implements Parcelable {
    public String promotionId, title, imageUrl, description, promotionToken;

    public Promotional_offers(JSONObject json, String promotionToken) {
        promotionId = json.optString("promotionId");
        title = json.optString("title");
        imageUrl = json.optString("imageUrl");
        description = json.optString("description");
        this.promotionToken = promotionToken;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field must go at
     * the same position in both methods.
     */
    public Promotional_offers(Parcel in) {
        promotionId = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        description = in.readString();
        promotionToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(promotionId);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeString(promotionToken);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<Promotional_offers> CREATOR = new Creator<Promotional_offers>() {
        @Override
        public Promotional_offers createFromParcel(Parcel in) {
            return new Promotional_offers(in);
        }

        @Override
        public Promotional_offers[] newArray(int size) {
            return new Promotional_offers[size];
        }
    };
}
