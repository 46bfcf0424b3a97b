/*
 * Carries one partner location as thirteen strings and lets it cross process or Bundle boundaries
 * as a Parcelable. writeToParcel writes the fields in one fixed order, and the Parcel constructor
 * reads them back in that same order through the main constructor. Adding a field means inserting
 * it at the same position in the field list, the write array and the constructor parameters, or
 * every later field shifts by one.
 */
package app.perks.core.models;

import android.os.Parcel;
import android.os.Parcelable;

// One partner location, as the server lists it
public class PartnerLocationModel implements Parcelable {
    /**
     * Every value is kept as a string, coordinates, distance and offer count included, so readers
     * parse them themselves.
     */
    public String latitude, longitude, partnerName, partnerId, locationId, partnerType, fulladress,
            partnerImage, offerTitle, offerCount, distance, phone, website;

    public PartnerLocationModel(String latitude, String longitude, String partnerName, String partnerId,
                                String locationId, String partnerType, String fulladress, String partnerImage,
                                String offerTitle, String offerCount, String distance, String phone, String website) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.partnerName = partnerName;
        this.partnerId = partnerId;
        this.locationId = locationId;
        this.partnerType = partnerType;
        this.fulladress = fulladress;
        this.partnerImage = partnerImage;
        this.offerTitle = offerTitle;
        this.offerCount = offerCount;
        this.distance = distance;
        this.phone = phone;
        this.website = website;
    }

    public PartnerLocationModel(Parcel in) {
        // Java evaluates arguments left to right, so the thirteen reads fill the constructor's
        // parameters in order, matching the write loop.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This array order must stay identical to the constructor's parameter order.
        for (String value : new String[]{latitude, longitude, partnerName, partnerId, locationId, partnerType,
                fulladress, partnerImage, offerTitle, offerCount, distance, phone, website}) {
            // writeString accepts null and readString returns it as null, so missing values
            // survive the round trip.
            dest.writeString(value);
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR; newArray lets the system build typed arrays of this
     * model.
     */
    public static final Creator<PartnerLocationModel> CREATOR = new Creator<PartnerLocationModel>() {
        @Override
        public PartnerLocationModel createFromParcel(Parcel in) {
            return new PartnerLocationModel(in);
        }

        @Override
        public PartnerLocationModel[] newArray(int size) {
            return new PartnerLocationModel[size];
        }
    };
}
