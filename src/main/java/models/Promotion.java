/*
 * Describes a promotion with counters, display text, image references, date strings, booking and
 * favourite flags, a unique code with its QR string, a redemption time and the outlets it applies
 * to. Jackson fills it from JSON through the setters and ignores unknown keys, while the
 * Parcelable methods copy it between Android components. writeToParcel and the Parcel constructor
 * share one field order that differs from the declaration order. Outlets travel as a typed list
 * that relies on Outlet's own CREATOR.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Promotion implements Parcelable {

    /**
     * Both counters are primitive ints, so they default to 0 and cannot hold null; the getters box
     * them to Integer.
     */
    int id;
    int remaining_quantity;
    String name;
    String subtitle;
    String description;
    String thumb;
    /**
     * Primitive booleans, written to a Parcel as a single byte each.
     */
    boolean favorite;
    boolean allow_booking;
    String original;
    String start_date;
    String end_date;
    String unique_code;
    String qr_code_string;
    String redeemed_at;
    /**
     * Parcelled with writeTypedList, which requires Outlet to be Parcelable.
     */
    ArrayList<Outlet> outlets;

    public String getRedeemed_at() {
        return redeemed_at;
    }

    public void setRedeemed_at(String redeemed_at) {
        this.redeemed_at = redeemed_at;
    }

    /**
     * Assigns the same field as setQr_code_string. Its name lacks the set prefix, so Jackson's
     * bean naming does not treat it as a setter.
     */
    public void qr_code_string(String qr_code_string) {
        this.qr_code_string = qr_code_string;
    }

    public String getQr_code_string() {
        return qr_code_string;
    }

    public void setQr_code_string(String qr_code_string) {
        this.qr_code_string = qr_code_string;
    }

    public String getUniqueCode() {
        return  unique_code;
    }

    /**
     * Binds the JSON key unique_code to this setter. Without the annotation, Jackson would derive
     * the name uniqueCode from the method name and skip the key as unknown.
     */
    @JsonProperty("unique_code")
    public void setUniqueCode(String unique_code) {
        this.unique_code = unique_code;
    }

    public boolean isAllow_booking() {
        return allow_booking;
    }

    public void setAllow_booking(boolean allow_booking) {
        this.allow_booking = allow_booking;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public ArrayList<Outlet> getOutlets() {
        return outlets;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public void setOutlets(ArrayList<Outlet> outlets) {
        this.outlets = outlets;
    }

    /**
     * favorite is a boxed Boolean assigned to a primitive field, so passing null throws a
     * NullPointerException on unboxing. Every other argument is stored as given, including a null
     * outlets list.
     */
    public Promotion(int id, int remaining_quantity, String name, String subtitle, String description, String thumb, Boolean favorite, String original, String start_date, String end_date, ArrayList<Outlet> outlets, boolean allow_booking, String unique_code, String qr_code_string,String redeemed_at) {
        this.id = id;
        this.remaining_quantity = remaining_quantity;
        this.name = name;
        this.subtitle = subtitle;
        this.description = description;
        this.thumb = thumb;
        this.favorite = favorite;
        this.original = original;
        this.start_date = start_date;
        this.end_date = end_date;
        this.outlets = outlets;
        this.allow_booking = allow_booking;
        this.unique_code = unique_code;
        this.qr_code_string = qr_code_string;
        this.redeemed_at = redeemed_at;
    }




    /**
     * Gives strings empty values and outlets an empty list, so a fresh instance holds no null
     * references.
     */
    public Promotion() {
        this.id = 0;
        this.remaining_quantity = 0;
        this.name = "";
        this.subtitle = "";
        this.description = "";
        this.thumb = "";
        this.favorite = false;
        this.allow_booking = false;
        this.original = "";
        this.start_date = "";
        this.end_date = "";
        this.unique_code = "";
        this.qr_code_string = "";
        this.redeemed_at = "";

        this.outlets = new ArrayList<Outlet>();
    }

    public Integer getRemainingQuantity() {
        return remaining_quantity;
    }

    /**
     * Maps the JSON key remaining_quantity onto this setter, whose name would otherwise yield
     * remainingQuantity.
     */
    @JsonProperty("remaining_quantity")
    public void setRemainingQuantity(int remaining_quantity) {
        this.remaining_quantity = remaining_quantity;
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    /**
     * The write order here is the wire format: end_date comes after redeemed_at, not after
     * start_date. The Parcel constructor must mirror that exactly, or later values land in the
     * wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.id);
        dest.writeInt(this.remaining_quantity);
        dest.writeString(this.name);
        dest.writeString(this.subtitle);
        dest.writeString(this.description);
        dest.writeString(this.thumb);
        // Booleans go out as 1 or 0; the reader turns any non-zero byte back into true.
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allow_booking ? (byte) 1 : (byte) 0);
        dest.writeString(this.original);
        dest.writeString(this.start_date);
        dest.writeString(this.unique_code);
        dest.writeString(this.qr_code_string);
        dest.writeString(this.redeemed_at);
        dest.writeString(this.end_date);

        // writeTypedList records the list length and then each Outlet. A null list is written as a
        // marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.outlets);

    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Android finds this public static field by name when unparcelling Promotion; it delegates to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Promotion> CREATOR = new Parcelable.Creator<Promotion>() {

        @Override
        public Promotion createFromParcel(Parcel source) {
            return new Promotion(source);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    protected Promotion(Parcel in) {

        this.id = in.readInt();
        this.remaining_quantity = in.readInt();
        this.name = in.readString();
        this.subtitle = in.readString();
        this.description = in.readString();
        this.thumb = in.readString();
        this.favorite = in.readByte() != 0;
        this.allow_booking = in.readByte() != 0;
        this.original = in.readString();
        this.start_date = in.readString();
        this.unique_code = in.readString();
        this.qr_code_string = in.readString();
        this.redeemed_at = in.readString();
        this.end_date = in.readString();
        // Rebuilds the outlets with Outlet.CREATOR, matching the writeTypedList call on the write
        // side.
        this.outlets = in.createTypedArrayList(Outlet.CREATOR);

    }
}
