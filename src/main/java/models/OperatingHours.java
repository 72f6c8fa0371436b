/*
 * Carries an outlet's weekly opening hours from the server's JSON and between screens in a Parcel.
 * Jackson fills the seven day strings and ignores unknown keys. A Parcel stores no field names, so
 * writeToParcel and the Parcel constructor must handle the days in the same order. CREATOR is what
 * a reader such as Outlet's readParcelable call uses to rebuild the object.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Opening hours of an outlet, one string per weekday such as "10:00-14:00,17:00-22:00". The
 * defaults are "", since OutletsDetail calls replaceAll on each day.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OperatingHours implements Parcelable {

    /**
     * There is one string per weekday; a day the JSON leaves out keeps the "" set by the
     * no-argument constructor.
     */
    String sunday, monday, tuesday, wednesday, thursday, friday, saturday;

    public OperatingHours() {
        this.sunday = "";
        this.monday = "";
        this.tuesday = "";
        this.wednesday = "";
        this.thursday = "";
        this.friday = "";
        this.saturday = "";
    }

    public String getSunday() {
        return sunday;
    }

    public String getMonday() {
        return monday;
    }

    public String getTuesday() {
        return tuesday;
    }

    public String getWednesday() {
        return wednesday;
    }

    public String getThursday() {
        return thursday;
    }

    public String getFriday() {
        return friday;
    }

    public String getSaturday() {
        return saturday;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Sunday first, in the same order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sunday);
        dest.writeString(this.monday);
        dest.writeString(this.tuesday);
        dest.writeString(this.wednesday);
        dest.writeString(this.thursday);
        dest.writeString(this.friday);
        dest.writeString(this.saturday);
    }

    /**
     * Reads the strings back from Sunday to Saturday. Swapping two lines here without the same
     * swap in writeToParcel would move one day's hours onto another.
     */
    protected OperatingHours(Parcel in) {
        this.sunday = in.readString();
        this.monday = in.readString();
        this.tuesday = in.readString();
        this.wednesday = in.readString();
        this.thursday = in.readString();
        this.friday = in.readString();
        this.saturday = in.readString();
    }

    public static final Creator<OperatingHours> CREATOR = new Creator<OperatingHours>() {
        @Override
        public OperatingHours createFromParcel(Parcel source) {
            return new OperatingHours(source);
        }

        @Override
        public OperatingHours[] newArray(int size) {
            return new OperatingHours[size];
        }
    };
}
