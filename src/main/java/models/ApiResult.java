package models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The message the server sends back for a password request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResult {

    String message;

    public ApiResult() {
        this.message = "";
    }

    public String getMessage() {
        return message;
    }
}
