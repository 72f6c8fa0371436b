/*
 * Carries one transaction-history entry as plain strings: time, receipt, currency, amount,
 * balance, type, detail, outlet and point values. Jackson can build it from JSON, code can build
 * it through its constructors, or Android can rebuild it from a Parcel. The Parcel constructor and
 * writeToParcel move the eleven fields in one shared order that matches the declaration order. The
 * CREATOR lets Android rebuild entries sent between components.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON keys are ignored rather than causing a parse failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Transhistory implements Parcelable {

    /**
     * Numeric-looking values such as receipt_amt, balance and the point fields are Strings, so
     * callers must parse them and allow for empty strings.
     */
    String history_id;
    String transaction_time;
    String receipt;
    String currency;
    String receipt_amt;
    String balance;
    String type;
    String transaction_detail;
    String outlet;
    String point;

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    /**
     * Declared below the point accessors, but still parcelled last, after point.
     */
    String point_amount;


    /**
     * Reads values in the same sequence writeToParcel writes them. Parcel reads are positional, so
     * a field added to one method but not the other corrupts every later field.
     */
    protected Transhistory(Parcel in) {
        this.history_id = in.readString();
        this.transaction_time = in.readString();
        this.receipt = in.readString();
        this.currency = in.readString();
        this.receipt_amt = in.readString();
        this.balance = in.readString();
        this.type = in.readString();
        this.transaction_detail = in.readString();
        this.outlet = in.readString();
        this.point = in.readString();
        this.point_amount = in.readString();



    }

    /**
     * Writes the fields in declaration order with point_amount last; flags are unused.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.history_id);
        dest.writeString(this.transaction_time);
        dest.writeString(this.receipt);
        dest.writeString(this.currency);
        dest.writeString(this.receipt_amt);
        dest.writeString(this.balance);
        dest.writeString(this.type);
        dest.writeString(this.transaction_detail);
        dest.writeString(this.outlet);
        dest.writeString(this.point);
        dest.writeString(this.point_amount);

    }

    /**
     * Android unparcels Transhistory through this public static CREATOR; createFromParcel forwards
     * to the protected constructor.
     */
    public static final Parcelable.Creator<Transhistory> CREATOR = new Parcelable.Creator<Transhistory>() {
        @Override
        public Transhistory createFromParcel(Parcel in) {
            return new Transhistory(in);
        }

        @Override
        public Transhistory[] newArray(int size) {
            return new Transhistory[size];
        }
    };





    /**
     * Stores each argument unchanged, null included; the parameters follow the declaration order.
     */
    public Transhistory(String history_id, String transaction_time, String receipt, String currency, String receipt_amt, String balance, String type, String transaction_detail, String outlet, String point, String point_amount) {
        this.history_id = history_id;
        this.transaction_time = transaction_time;
        this.receipt = receipt;
        this.currency = currency;
        this.receipt_amt = receipt_amt;
        this.balance = balance;
        this.type = type;
        this.transaction_detail = transaction_detail;
        this.outlet = outlet;
        this.point = point;
        this.point_amount = point_amount;
    }


    /**
     * Uses empty strings instead of nulls, so string operations on a fresh instance do not throw.
     */
    public Transhistory() {
        this.history_id = "";
        this.transaction_time = "";
        this.receipt = "";
        this.currency = "";
        this.receipt_amt = "";
        this.balance = "";
        this.type = "";
        this.transaction_detail = "";
        this.outlet = "";
        this.point = "";
        this.point_amount = "";
    }

    public String getHistory_id() {
        return history_id;
    }

    public void setHistory_id(String history_id) {
        this.history_id = history_id;
    }

    public String getTransaction_time() {
        return transaction_time;
    }

    public void setTransaction_time(String transaction_time) {
        this.transaction_time = transaction_time;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getReceipt_amt() {
        return receipt_amt;
    }

    public void setReceipt_amt(String receipt_amt) {
        this.receipt_amt = receipt_amt;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTransaction_detail() {
        return transaction_detail;
    }

    public void setTransaction_detail(String transaction_detail) {
        this.transaction_detail = transaction_detail;
    }

    public String getOutlet() {
        return outlet;
    }

    public void setOutlet(String outlet) {
        this.outlet = outlet;
    }

    public String getPoint_amount() {
        return point_amount;
    }

    public void setPoint_amount(String point_amount) {
        this.point_amount = point_amount;
    }


    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
