/*
 * Holds one payment record as plain strings. Jackson fills it from JSON, or code fills it through
 * its constructors and setters, and Android components pass it between each other as a Parcelable.
 * The Parcel constructor and writeToParcel move the same eleven fields in the same order, so the
 * two must be edited together. CREATOR is what Android calls to rebuild an instance on the
 * receiving side.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * JSON keys with no matching property are skipped instead of failing deserialization, so extra
 * fields in the input do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Payment implements Parcelable {

    /**
     * Every field is a String, amounts included, so any arithmetic must parse the value first and
     * handle the empty string left by the no-argument constructor.
     */
    String parent_id;
    String amount_ordered;
    String shipping_amount;
    String base_amount_ordered;
    String base_shipping_amount;
    String method;
    String cc_exp_month;
    String cc_ss_start_month;
    String cc_ss_start_year;

    String payment_id;
    String cc_exp_year;

    /**
     * Parameters come in a different order from the field declarations: expiry year directly
     * follows expiry month, and payment_id comes last. Positional calls must follow this
     * signature, not the field list.
     */
    public Payment(String parent_id, String amount_ordered, String shipping_amount, String base_amount_ordered, String base_shipping_amount, String method, String cc_exp_month,String cc_exp_year, String cc_ss_start_month, String cc_ss_start_year,String payment_id) {
        this.parent_id = parent_id;
        this.amount_ordered = amount_ordered;
        this.shipping_amount = shipping_amount;
        this.base_amount_ordered = base_amount_ordered;
        this.base_shipping_amount = base_shipping_amount;
        this.method = method;
        this.cc_exp_month = cc_exp_month;
        this.cc_exp_year = cc_exp_year;
        this.cc_ss_start_month = cc_ss_start_month;
        this.cc_ss_start_year = cc_ss_start_year;
        this.payment_id = payment_id;
    }


    /**
     * Starts every field as an empty string rather than null, so getters on a fresh instance
     * return no null until a setter or Jackson assigns one.
     */
    public Payment() {
        this.parent_id = "";
        this.amount_ordered = "";
        this.shipping_amount = "";
        this.base_amount_ordered = "";
        this.base_shipping_amount = "";
        this.method = "";
        this.cc_exp_month = "";
        this.cc_exp_year = "";
        this.cc_ss_start_month = "";
        this.cc_ss_start_year = "";
        this.payment_id = "";
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getAmount_ordered() {
        return amount_ordered;
    }

    public void setAmount_ordered(String amount_ordered) {
        this.amount_ordered = amount_ordered;
    }

    public String getShipping_amount() {
        return shipping_amount;
    }

    public void setShipping_amount(String shipping_amount) {
        this.shipping_amount = shipping_amount;
    }

    public String getBase_amount_ordered() {
        return base_amount_ordered;
    }

    public void setBase_amount_ordered(String base_amount_ordered) {
        this.base_amount_ordered = base_amount_ordered;
    }

    public String getBase_shipping_amount() {
        return base_shipping_amount;
    }

    public void setBase_shipping_amount(String base_shipping_amount) {
        this.base_shipping_amount = base_shipping_amount;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getCc_exp_month() {
        return cc_exp_month;
    }

    public void setCc_exp_month(String cc_exp_month) {
        this.cc_exp_month = cc_exp_month;
    }

    public String getCc_exp_year() {
        return cc_exp_year;
    }

    public void setCc_exp_year(String cc_exp_year) {
        this.cc_exp_year = cc_exp_year;
    }

    public String getCc_ss_start_month() {
        return cc_ss_start_month;
    }

    public void setCc_ss_start_month(String cc_ss_start_month) {
        this.cc_ss_start_month = cc_ss_start_month;
    }

    public String getCc_ss_start_year() {
        return cc_ss_start_year;
    }

    public void setCc_ss_start_year(String cc_ss_start_year) {
        this.cc_ss_start_year = cc_ss_start_year;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Parcel values are
     * positional, so reordering or adding a field on one side shifts every later value.
     */
    protected Payment(Parcel in) {
        this.parent_id = in.readString();
        this.amount_ordered = in.readString();
        this.shipping_amount = in.readString();
        this.base_amount_ordered = in.readString();
        this.base_shipping_amount = in.readString();
        this.method = in.readString();
        this.cc_exp_month = in.readString();
        this.cc_exp_year = in.readString();
        this.cc_ss_start_month = in.readString();
        this.cc_ss_start_year = in.readString();
        this.payment_id = in.readString();

    }

    /**
     * Each string is written in turn with writeString, which also accepts null; the flags argument
     * is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.parent_id);
        dest.writeString(this.amount_ordered);
        dest.writeString(this.shipping_amount);
        dest.writeString(this.base_amount_ordered);
        dest.writeString(this.base_shipping_amount);
        dest.writeString(this.method);
        dest.writeString(this.cc_exp_month);
        dest.writeString(this.cc_exp_year);
        dest.writeString(this.cc_ss_start_month);
        dest.writeString(this.cc_ss_start_year);
        dest.writeString(this.payment_id);

    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel Payment objects, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        // Only allocates an array of nulls of the requested size.
        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };



}
