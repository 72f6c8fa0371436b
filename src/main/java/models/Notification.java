package models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of the member's notification list. NotificationAdapter trims notification_type and
 * cuts created_at by position, so neither may be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification {

    String title;
    String message;
    String notification_type;
    String redirect_id;
    String created_at;

    public Notification() {
        this.title = "";
        this.message = "";
        this.notification_type = "";
        this.redirect_id = "";
        this.created_at = "";
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public String getRedirect_id() {
        return redirect_id;
    }

    public String getCreated_at() {
        return created_at;
    }
}
