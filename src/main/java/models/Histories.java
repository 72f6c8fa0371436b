/*
 * Holds one history entry as nine strings, from an id and transaction time through receipt,
 * currency, amount, balance, type, detail and outlet. CustomerRewardPoint keeps a list of these
 * and parcels it through this class's CREATOR, while Jackson can bind it from JSON and skips
 * unknown keys. The snake_case getter and setter names give JSON property names equal to the field
 * names. The no-argument constructor starts every field as an empty string.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Histories implements Parcelable {
    /**
     * CustomerRewardPoint passes this to createTypedArrayList, so it must build each element
     * through the Parcel constructor.
     */
    public static final Creator<Histories> CREATOR = new Creator<Histories>() {
        @Override
        public Histories createFromParcel(Parcel in) {
            return new Histories(in);
        }

        @Override
        public Histories[] newArray(int size) {
            return new Histories[size];
        }
    };

    String history_id;
    String transaction_time;
    String receipt;
    String currency;
    String receipt_amt;
    String balance;
    String type;
    String transaction_detail;
    String outlet;

    /**
     * Stores the arguments as given; nulls are kept and later parcel as null strings.
     */
    public Histories(String history_id, String transaction_time, String receipt, String currency, String receipt_amt, String balance, String type, String transaction_detail, String outlet) {
        this.history_id = history_id;
        this.transaction_time = transaction_time;
        this.receipt = receipt;
        this.currency = currency;
        this.receipt_amt = receipt_amt;
        this.balance = balance;
        this.type = type;
        this.transaction_detail = transaction_detail;
        this.outlet = outlet;
    }

    /**
     * Empty-string defaults let every getter return a non-null value before any data is set.
     */
    public Histories() {
        history_id = "";
        transaction_time ="";
        receipt = "";
        currency ="";
        receipt_amt = "";
        balance = "";
        type = "";
        transaction_detail = "";
        outlet = "";
    }

    /**
     * Jackson strips get and lowercases the next letter, so getHistory_id maps to the JSON key
     * history_id.
     */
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

    /**
     * Reads nine strings in the order writeToParcel writes them; since every value is a string, a
     * mismatched order would not fail but would silently put, say, currency into receipt.
     */
    protected Histories(Parcel in) {
        history_id = in.readString();
        transaction_time = in.readString();
        receipt = in.readString();
        currency = in.readString();
        receipt_amt = in.readString();
        balance = in.readString();
        type = in.readString();
        transaction_detail = in.readString();
        outlet = in.readString();
    }

    /**
     * 0 means no contents need special handling such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(history_id);
        dest.writeString(transaction_time);
        dest.writeString(receipt);
        dest.writeString(currency);
        dest.writeString(receipt_amt);
        dest.writeString(balance);
        dest.writeString(type);
        dest.writeString(transaction_detail);
        dest.writeString(outlet);
    }
}
