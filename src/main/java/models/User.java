package models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The signed-in member. Jackson reads it from the server and Gson stores it in LocalSettings; the
 * snake_case field names are the JSON keys for both, and Jackson fills the fields through the
 * matching getters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    String id;
    String email;
    String first_name;
    String last_name;
    String cardnum;
    String phonenum;
    String dob;
    String gender;
    String profilepic;
    String group;
    int balance;
    /**
     * Left null when the key is missing: DashboardNew shows the agreement popup for null as for
     * "0".
     */
    String agreement_status;

    public User() {
        this.id = "";
        this.email = "";
        this.first_name = "";
        this.last_name = "";
        this.cardnum = "";
        this.phonenum = "";
        this.dob = "";
        this.gender = "";
        this.profilepic = "";
        this.group = "";
        this.balance = 0;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getCardnum() {
        return cardnum;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public String getGroup() {
        return group;
    }

    public int getBalance() {
        return balance;
    }

    public String getAgreement_status() {
        return agreement_status;
    }

    @Override
    public String toString() {
        return "User{id=" + id + ", email=" + email + ", first_name=" + first_name + ", last_name=" + last_name
                + ", group=" + group + ", balance=" + balance + "}";
    }
}
