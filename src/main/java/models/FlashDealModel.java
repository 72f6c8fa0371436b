package models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A flash deal or limited deal. FlashDeal fills it by hand from the list responses;
 * LimitedDealDetails has Jackson read it, and the @JsonProperty names bind the same snake_case
 * keys the hand-filled path reads. Strings default to "", since the detail screens call equals
 * and Log.d on them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FlashDealModel {

    private int id;
    private int points;
    @JsonProperty("remaining_quantity")
    private int remainingQuantity;
    @JsonProperty("unique_code")
    private String uniqueCode;
    private String name;
    private String subtitle;
    private String description;
    private String thumb;
    private String original;
    @JsonProperty("allow_booking")
    private boolean allowBooking;
    private boolean favorite;
    @JsonProperty("start_date")
    private String startDate;
    @JsonProperty("end_date")
    private String endDate;

    public FlashDealModel() {
        id = 0;
        points = 0;
        remainingQuantity = 0;
        uniqueCode = "";
        name = "";
        subtitle = "";
        description = "";
        thumb = "";
        original = "";
        allowBooking = false;
        favorite = false;
        startDate = "";
        endDate = "";
    }

    /**
     * Boxed so callers can hand it to the nullable ApplicationClass.globalFlashDealModelId.
     */
    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Boxed: FlashDealLimitedAdapter calls equals(1) on it.
     */
    public Integer getRemainingQuantity() {
        return remainingQuantity;
    }

    public void setRemainingQuantity(int remainingQuantity) {
        this.remainingQuantity = remainingQuantity;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setAllowBooking(boolean allowBooking) {
        this.allowBooking = allowBooking;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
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
}
