/*
 * Describes one outlet as read from JSON and as passed between screens in a Parcel. Jackson starts
 * from the no-argument constructor, where strings are "", flags are false and the picture and
 * hours are empty objects, so a missing key leaves no null there. The full constructor takes each
 * value exactly as given. writeToParcel flattens the fields in a fixed order, nesting Picture and
 * OperatingHours as Parcelables, and the Parcel constructor reads them back in that same order.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An outlet in the outlet lists, the map and a promotion's outlets. Jackson fills the fields
 * through the snake_case getters; distance, latitude and longitude must be numeric strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Outlet implements Parcelable {

    /**
     * Coordinates and distance are kept as the strings the server sent and are not parsed here.
     */
    String id, name, address, distance, latitude, longitude;
    boolean favorite;
    Picture picture;
    OperatingHours operating_hours;
    boolean allow_booking;

    public Outlet() {
        this.id = "";
        this.name = "";
        this.address = "";
        this.distance = "";
        this.latitude = "";
        this.longitude = "";
        this.favorite = false;
        this.picture = new Picture();
        this.operating_hours = new OperatingHours();
        this.allow_booking = false;
    }

    public Outlet(String id, String name, String address, String distance, String latitude, String longitude, boolean favorite, Picture picture, OperatingHours operating_hours, boolean allow_booking) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
        this.favorite = favorite;
        this.picture = picture;
        this.operating_hours = operating_hours;
        this.allow_booking = allow_booking;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public Picture getPicture() {
        return picture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in constructor order; the Parcel constructor reads the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.distance);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        // Each flag travels as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        // writeParcelable records the nested object's class name before its fields, so the reading
        // side needs a class loader that can find Picture and OperatingHours.
        dest.writeParcelable(this.picture, flags);
        dest.writeParcelable(this.operating_hours, flags);
        dest.writeByte(this.allow_booking ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order: ten values, made up of six
     * strings, a byte, two nested objects and a final byte.
     */
    protected Outlet(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.distance = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.favorite = in.readByte() != 0;
        // With Picture's own class loader, the Parcel can resolve the stored class name and
        // rebuild the object through Picture.CREATOR; the same holds for OperatingHours on the
        // next line.
        this.picture = in.readParcelable(Picture.class.getClassLoader());
        this.operating_hours = in.readParcelable(OperatingHours.class.getClassLoader());
        this.allow_booking = in.readByte() != 0;
    }

    public static final Creator<Outlet> CREATOR = new Creator<Outlet>() {
        @Override
        public Outlet createFromParcel(Parcel source) {
            return new Outlet(source);
        }

        @Override
        public Outlet[] newArray(int size) {
            return new Outlet[size];
        }
    };
}
