/*
 * Wraps the thumbnail URL string of an outlet image so that it can come from JSON, where a missing
 * thumb leaves "", and travel inside a Parcel as a single string.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An image of an outlet, {"thumb": url}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Picture implements Parcelable {

    String thumb;

    public Picture() {
        this.thumb = "";
    }

    public String getThumb() {
        return thumb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumb);
    }

    /**
     * Reads back the one string that writeToParcel wrote; a Picture written with a null thumb
     * comes back with a null thumb.
     */
    protected Picture(Parcel in) {
        this.thumb = in.readString();
    }

    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
