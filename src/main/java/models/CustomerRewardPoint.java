/*
 * Holds a customer's reward point figures as strings together with a list of Histories entries,
 * and can be bound from JSON by Jackson or passed between Android components as a Parcelable. The
 * no-argument constructor fills every field with an empty string or an empty list so getters never
 * return null on a fresh object, while the full constructor stores whatever it is given.
 * writeToParcel and the Parcel constructor share one field order.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Unknown JSON keys are skipped instead of making Jackson fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerRewardPoint implements Parcelable {
    public static final Creator<CustomerRewardPoint> CREATOR = new Creator<CustomerRewardPoint>() {
        @Override
        public CustomerRewardPoint createFromParcel(Parcel in) {
            return new CustomerRewardPoint(in);
        }

        @Override
        public CustomerRewardPoint[] newArray(int size) {
            return new CustomerRewardPoint[size];
        }
    };
    String rewardpoint;
    String rewardpointchange;
    /**
     * The element type must stay Parcelable for the typed-list write and read below.
     */
    ArrayList<Histories> histories;
    String totalhistory;
    String group;

    /**
     * Mirrors writeToParcel: two strings, the typed list rebuilt with Histories.CREATOR, then two
     * strings.
     */
    protected CustomerRewardPoint(Parcel in) {
        rewardpoint = in.readString();
        rewardpointchange = in.readString();
        histories = in.createTypedArrayList(Histories.CREATOR);
        totalhistory = in.readString();
        group = in.readString();
    }

    public CustomerRewardPoint(String rewardpoint, String rewardpointchange, ArrayList<Histories> histories, String totalhistory, String group) {
        this.rewardpoint = rewardpoint;
        this.rewardpointchange = rewardpointchange;
        this.histories = histories;
        this.totalhistory = totalhistory;
        this.group = group;
    }

    public CustomerRewardPoint() {
        rewardpoint = "";
        rewardpointchange = "";
        histories = new ArrayList<>();
        totalhistory = "";
        group = "";

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rewardpoint);
        dest.writeString(rewardpointchange);
        // Writes the list length, then each entry through Histories.writeToParcel; a null list is
        // written as -1 and read back as null.
        dest.writeTypedList(histories);
        dest.writeString(totalhistory);
        dest.writeString(group);
    }

    public String getRewardpoint() {
        return rewardpoint;
    }

    public void setRewardpoint(String rewardpoint) {
        this.rewardpoint = rewardpoint;
    }

    public String getRewardpointchange() {
        return rewardpointchange;
    }

    public void setRewardpointchange(String rewardpointchange) {
        this.rewardpointchange = rewardpointchange;
    }

    public ArrayList<Histories> getHistories() {
        return histories;
    }

    public void setHistories(ArrayList<Histories> histories) {
        this.histories = histories;
    }

    public String getTotalhistory() {
        return totalhistory;
    }

    public void setTotalhistory(String totalhistory) {
        this.totalhistory = totalhistory;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
