/*
 * Holds one favourite outlet as Jackson reads it from the server, skipping unknown keys. The
 * constructor starts every string at "" and the picture as an empty Picture, so a key missing from
 * the JSON leaves no null.
 */
package models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An outlet in the member's favourite list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFavouriteOutlets {

    String id;
    String name;
    String address;
    Picture picture;

    public GetFavouriteOutlets() {
        this.id = "";
        this.name = "";
        this.address = "";
        this.picture = new Picture();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Picture getPicture() {
        return picture;
    }
}
