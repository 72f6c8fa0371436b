/*
 * Describes a deal as bound from JSON: numeric id and points, text for name, subtitle,
 * description, images and dates, two flags, a list of Outlet objects, a remaining quantity of open
 * type and a unique code. Jackson can fill it through the no-argument constructor and the setters,
 * ignoring unknown keys. The no-argument constructor sets non-null defaults for every field except
 * outlets, the all-arguments constructor assigns values as given, and a protected constructor
 * reads values in sequence from a Parcel.
 */
package models;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FlashDealDetailModel {

    private Integer id;
    private String name;
    private String subtitle;
    private Boolean allowBooking;
    private String description;
    private String thumb;
    private Boolean favorite;
    private String original;
    private String startDate;
    private String endDate;
    /**
     * Stays null unless set, including after the no-argument constructor, so callers must check
     * before iterating.
     */
    private List<Outlet> outlets = null;
    /**
     * Typed as Object, so it can hold any value; the no-argument constructor stores an Integer 0
     * and the Parcel constructor also an Integer, so callers must check the type before casting.
     */
    private Object remainingQuantity;
    private String uniqueCode;
    private Integer points;

    public FlashDealDetailModel() {
        id = 0;
        name = "";
        subtitle = "";
        // The Boolean wrappers get false here; after the full constructor they may be null, and
        // unboxing a null into boolean throws.
        allowBooking = false;
        description = "";
        thumb = "";
        favorite = false;
        original = "";
        startDate = "";
        endDate = "";
        outlets = null;
        remainingQuantity = 0;
        uniqueCode = "";
        points = 0;
    }

    /**
     * Reads the parcel in a fixed sequence and must match the order in which the values were
     * written; each flag is one byte, where 1 becomes true and 0 false.
     */
    protected FlashDealDetailModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        subtitle = in.readString();
        allowBooking = in.readByte() != 0;
        description = in.readString();
        thumb = in.readString();
        favorite = in.readByte() != 0;
        original = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        // readInt autoboxes, so remainingQuantity ends up an Integer.
        remainingQuantity = in.readInt();
        uniqueCode = in.readString();
        points = in.readInt();
    }

    /**
     * Keeps the caller's outlets list reference, so later changes to that list are visible here.
     */
    public FlashDealDetailModel(Integer id, String name, String subtitle, Boolean allowBooking, String description, String thumb, Boolean favorite, String original, String startDate, String endDate, List<Outlet> outlets, Object remainingQuantity, String uniqueCode, Integer points) {
        this.id = id;
        this.name = name;
        this.subtitle = subtitle;
        this.allowBooking = allowBooking;
        this.description = description;
        this.thumb = thumb;
        this.favorite = favorite;
        this.original = original;
        this.startDate = startDate;
        this.endDate = endDate;
        this.outlets = outlets;
        this.remainingQuantity = remainingQuantity;
        this.uniqueCode = uniqueCode;
        this.points = points;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Boolean getAllowBooking() {
        return allowBooking;
    }

    public void setAllowBooking(Boolean allowBooking) {
        this.allowBooking = allowBooking;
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

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<Outlet> getOutlets() {
        return outlets;
    }

    public void setOutlets(List<Outlet> outlets) {
        this.outlets = outlets;
    }

    public Object getRemainingQuantity() {
        return remainingQuantity;
    }

    public void setRemainingQuantity(Object remainingQuantity) {
        this.remainingQuantity = remainingQuantity;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

}
