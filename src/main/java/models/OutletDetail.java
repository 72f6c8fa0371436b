/*
 * Describes one outlet for display and transfer: id, name, description, address, distance, menu,
 * coordinates and contact and social link strings, a main Picture, lists of Picture and Promotion,
 * OperatingHours, and booking and favorite flags. Jackson can bind it from JSON through the
 * no-argument constructor and the getters and setters, ignoring unknown keys. The no-argument
 * constructor fills every reference with an empty string or a new object or list, and the full
 * constructor assigns its arguments as given. writeToParcel and the Parcel constructor move all 23
 * values in one fixed order, which differs from the field declaration order, so they must be
 * changed together.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Unknown JSON keys are skipped rather than making Jackson fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OutletDetail implements Parcelable {
    /**
     * Android rebuilds instances through this field; getCREATOR returns the same object.
     */
    public static final Creator<OutletDetail> CREATOR = new Creator<OutletDetail>() {
        @Override
        public OutletDetail createFromParcel(Parcel source) {
            return new OutletDetail(source);
        }

        @Override
        public OutletDetail[] newArray(int size) {
            return new OutletDetail[size];
        }
    };
    String id, name, description, address, distance, menu;
    boolean favorite;
    /**
     * Coordinates are kept as text, so callers must parse them before numeric use.
     */
    String latitude, longitude;
    Picture picture;
    String phone, email, website_link, booking_link, google_plus, facebook, linked_in, twitter, instagram;
    /**
     * Nested Picture, Promotion and OperatingHours values are themselves Parcelable, since
     * writeToParcel writes them through the Parcel typed-list and Parcelable calls.
     */
    ArrayList<Picture> pictures;
    ArrayList<Promotion> promotions;
    OperatingHours operating_hours;
    /**
     * A primitive, so it is false unless set; the no-argument constructor leaves it at that
     * default.
     */
    boolean allow_booking;

    /**
     * With the is prefix on a boolean, Jackson names this property allow_booking, matching the
     * field.
     */
    public boolean isAllow_booking() {
        return allow_booking;
    }

    /**
     * Parameters follow the same order as writeToParcel; lists and nested objects are stored by
     * reference, not copied.
     */
    public OutletDetail(String id, String name, String address, String distance, String menu, String latitude, String longitude, Picture picture, String description, String phone, String email, String website_link, String booking_link, String google_plus, String facebook, boolean allow_booking, String linked_in, String twitter, String instagram, boolean favorite, ArrayList<Picture> pictures, ArrayList<Promotion> promotions, OperatingHours operating_hours) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.distance = distance;
        this.menu = menu;
        this.latitude = latitude;
        this.longitude = longitude;
        this.picture = picture;
        this.description = description;
        this.phone = phone;
        this.email = email;
        this.website_link = website_link;
        this.booking_link = booking_link;
        this.google_plus = google_plus;
        this.facebook = facebook;
        this.allow_booking = allow_booking;
        this.linked_in = linked_in;
        this.twitter = twitter;
        this.instagram = instagram;
        this.favorite = favorite;
        this.pictures = pictures;
        this.promotions = promotions;
        this.operating_hours = operating_hours;
    }

    public void setAllow_booking(boolean allow_booking) {
        this.allow_booking = allow_booking;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    /**
     * Static accessor for the shared CREATOR; it returns the same instance on every call.
     */
    public static Creator<OutletDetail> getCREATOR() {
        return CREATOR;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite_link() {
        return website_link;
    }

    public void setWebsite_link(String website_link) {
        this.website_link = website_link;
    }

    public String getBooking_link() {
        return booking_link;
    }

    public void setBooking_link(String booking_link) {
        this.booking_link = booking_link;
    }

    public String getGoogle_plus() {
        return google_plus;
    }

    public void setGoogle_plus(String google_plus) {
        this.google_plus = google_plus;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getLinked_in() {
        return linked_in;
    }

    public void setLinked_in(String linked_in) {
        this.linked_in = linked_in;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public ArrayList<Picture> getPictures() {
        return pictures;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public void setPictures(ArrayList<Picture> pictures) {
        this.pictures = pictures;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public ArrayList<Promotion> getPromotions() {
        return promotions;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public void setPromotions(ArrayList<Promotion> promotions) {
        this.promotions = promotions;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public OperatingHours getOperating_hours() {
        return operating_hours;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public void setOperating_hours(OperatingHours operating_hours) {
        this.operating_hours = operating_hours;
    }

    /**
     * Every string becomes empty, favorite false, and picture, operating_hours and both lists new
     * empty objects, so getters return non-null values before data arrives.
     */
    public OutletDetail() {
        this.id = "";
        this.name = "";
        this.description = "";
        this.address = "";
        this.distance = "";
        this.menu = "";
        this.favorite = false;
        this.latitude = "";
        this.longitude = "";
        this.phone = "";
        this.email = "";
        this.website_link = "";
        this.booking_link = "";
        this.google_plus = "";
        this.facebook = "";
        this.linked_in = "";
        this.twitter = "";
        this.instagram = "";
        this.picture = new Picture();
        this.pictures = new ArrayList<Picture>();
        this.promotions = new ArrayList<Promotion>();
        this.operating_hours = new OperatingHours();
    }

    /**
     * 0 means no contents need special handling such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order: seven strings, picture, seven more strings, allow_booking as a byte, three
     * strings, favorite as a byte, two typed lists, then operating_hours; the Parcel constructor
     * reads exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.distance);
        dest.writeString(this.menu);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        // writeParcelable records the value's class before its contents so readParcelable can find
        // it again; a null picture is written as a null marker and read back as null.
        dest.writeParcelable(this.picture, flags);
        dest.writeString(this.description);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.website_link);
        dest.writeString(this.booking_link);
        dest.writeString(this.google_plus);
        dest.writeString(this.facebook);
        // Booleans travel as one byte: true as 1, false as 0.
        dest.writeByte(this.allow_booking ? (byte) 1 : (byte) 0);
        dest.writeString(this.linked_in);
        dest.writeString(this.twitter);
        dest.writeString(this.instagram);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        // Typed lists store a length and the elements without class names, so the reader must name
        // Picture.CREATOR and Promotion.CREATOR itself; a null list comes back null.
        dest.writeTypedList(this.pictures);
        dest.writeTypedList(this.promotions);
        dest.writeParcelable(this.operating_hours, flags);
    }

    /**
     * Reads the 23 values in writeToParcel's sequence; a read added or moved on one side only
     * misaligns every later value.
     */
    protected OutletDetail(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.distance = in.readString();
        this.menu = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        // Picture's class loader lets the nested Parcelable be resolved.
        this.picture = in.readParcelable(Picture.class.getClassLoader());
        this.description = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.website_link = in.readString();
        this.booking_link = in.readString();
        this.google_plus = in.readString();
        this.facebook = in.readString();
        // Any non-zero byte becomes true, so the written 1 restores true and 0 restores false.
        this.allow_booking = in.readByte() != 0;
        this.linked_in = in.readString();
        this.twitter = in.readString();
        this.instagram = in.readString();
        this.favorite = in.readByte() != 0;
        this.pictures = in.createTypedArrayList(Picture.CREATOR);
        this.promotions = in.createTypedArrayList(Promotion.CREATOR);
        this.operating_hours = in.readParcelable(OperatingHours.class.getClassLoader());
    }
}
