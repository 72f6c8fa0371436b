/*
 * Carries one booking between Android components as a Parcelable: an id, outlet name and outlet
 * id, date, time and status strings, plus an optional nested Outlet. Either constructor fills the
 * strings, and the Outlet is attached afterwards through setOutlet. writeToParcel and the Parcel
 * constructor move the same seven values in one fixed order, so the two must be edited together.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingListModel implements Parcelable {

    String outlateName;
    String outlateId;
    String date;
    String bookingStatus;
    String id;
    String time;
    /**
     * Neither constructor sets this, so it stays null until setOutlet is called or a parcel
     * holding an Outlet is read.
     */
    Outlet outlet;

    public BookingListModel(String id, String outlateName, String outlateId, String date,String time, String bookingStatus) {
        this.id = id;
        this.outlateName = outlateName;
        this.outlateId = outlateId;
        this.date =date ;
        this.time = time;
        this.bookingStatus = bookingStatus;
    }

    /**
     * Leaves outlateName, outlateId and outlet null, so their getters return null on objects built
     * this way.
     */
    public BookingListModel(String id, String dateInString, String time, String status) {
        this.id=id;
        this.date=dateInString;
        this.time=time;
        this.bookingStatus=status;
    }

    /**
     * Reads six strings then the Outlet in the order writeToParcel writes them; moving one read
     * shifts every later value into the wrong field.
     */
    protected BookingListModel(Parcel in) {
        outlateName = in.readString();
        outlateId = in.readString();
        date = in.readString();
        bookingStatus = in.readString();
        id = in.readString();
        time = in.readString();
        // Passing Outlet's class loader lets the nested Parcelable be resolved; a null outlet that
        // was written comes back as null.
        outlet = in.readParcelable(Outlet.class.getClassLoader());
    }

    /**
     * Android rebuilds instances through this public static field named CREATOR, which delegates
     * to the Parcel constructor.
     */
    public static final Creator<BookingListModel> CREATOR = new Creator<BookingListModel>() {
        @Override
        public BookingListModel createFromParcel(Parcel in) {
            return new BookingListModel(in);
        }

        @Override
        public BookingListModel[] newArray(int size) {
            return new BookingListModel[size];
        }
    };

    public Outlet getOutlet() {
        return outlet;
    }

    public void setOutlet(Outlet outlet) {
        this.outlet = outlet;
    }

    public String getOutlateId() {
        return outlateId;
    }

    public void setOutlateId(String outlateId) {
        this.outlateId = outlateId;
    }

    public String getOutlateName() {
        return outlateName;
    }

    public void setOutlateName(String outlateName) {
        this.outlateName = outlateName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is passed on so the nested Outlet is written under the same conditions as this object.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(outlateName);
        parcel.writeString(outlateId);
        parcel.writeString(date);
        parcel.writeString(bookingStatus);
        parcel.writeString(id);
        parcel.writeString(time);
        parcel.writeParcelable(outlet, flags);
    }
}
