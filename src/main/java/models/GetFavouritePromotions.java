package models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A promotion in the member's favourite list. The id is kept as a String: callers put it into the
 * String extra "promotion_id".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFavouritePromotions {

    String id;
    String name;
    String subtitle;
    String thumb;
    String original;

    public GetFavouritePromotions() {
        this.id = "";
        this.name = "";
        this.subtitle = "";
        this.thumb = "";
        this.original = "";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumb() {
        return thumb;
    }

    public String getOriginal() {
        return original;
    }
}
