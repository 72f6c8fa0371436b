package models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A badge the member holds. Serializable so DashboardNew can put it into an intent extra; it is
 * not also Parcelable, which would make that putExtra call ambiguous.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Badge implements Serializable {

    String id;
    String badge;
    String date2;
    String pic;

    public Badge() {
        this.id = "";
        this.badge = "";
        this.date2 = "";
        this.pic = "";
    }

    public String getId() {
        return id;
    }

    public String getBadge() {
        return badge;
    }

    public String getDate2() {
        return date2;
    }

    public String getPic() {
        return pic;
    }
}
