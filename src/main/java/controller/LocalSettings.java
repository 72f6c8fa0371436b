/*
 * Keeps the signed-in user's profile, login flags, location and push token in one private
 * SharedPreferences file named by USER_DETAIL_PREFERENCE, so the values outlive the process. The
 * constructor opens that file and one Editor. Every setter puts a single key through that shared
 * editor and calls commit() at once, which writes synchronously on the calling thread. Every
 * getter reads the file with a fixed default. clearCredentials removes the account and location
 * keys in one commit and leaves the remembered email, password and avatar in place.
 */
package controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Handle all user-related setting get and store method
 */
public class LocalSettings {
    /**
     * These key strings are what is on disk. Renaming one orphans any value already saved under
     * the old key, and the getter then returns its default.
     */
    private static final String SHARE_LOCATION = "share_location";
    private static final String IS_LOGGED_IN = "isLoggedin";
    private static final String REMEMBER_EMAIL = "remember_email";
    private static final String REMEMBER_PASSWORD = "remember_password";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String FCM_TOKEN = "fcm_token";
    private static final String USER_DETAIL_PREFERENCE = "UserDetailPreference";
    private static final String USER = "user";
    private static final String ID = "id";
    private static final String FIRST_NAME = "firstname";
    private static final String LAST_NAME = "lastname";
    private static final String FULL_NAME = "fullname";
    private static final String EMAIL = "email";
    private static final String USER_TOKEN = "user_token";
    private static final String AVATAR = "avatar";
    private static final String GOOGLE_ID = "google_id";
    private static final String FACEBOOK_ID = "facebook_id";
    private static final String MOBILE = "mobile";
    private static final String ROLE = "role";
    private static final String FAVOURITE = "favourite";
    private static final String PASSWORD = "password";
    private static final String DRINKS_LEFT = "drinks_left";
    private static final String DRINKS_LEFT_TODAY = "drinks_left_today";
    /**
     * Both fields are set once in the constructor. Within a process, getSharedPreferences returns
     * the same object for the same file name, so a value written through one LocalSettings
     * instance is seen by the getters of any other instance.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    /**
     * Removes nineteen keys and writes them all with a single commit. EMAIL, PASSWORD, AVATAR,
     * REMEMBER_EMAIL and REMEMBER_PASSWORD are not listed, so they survive. Afterwards
     * getLoginStatus returns false and isShareLocation returns true, their defaults.
     */
    public void clearCredentials() {
        editor.remove(FULL_NAME);
        editor.remove(FIRST_NAME);
        editor.remove(LAST_NAME);
        editor.remove(FCM_TOKEN);
        editor.remove(ID);
        editor.remove(MOBILE);
        editor.remove(ROLE);
        editor.remove(GOOGLE_ID);
        editor.remove(FACEBOOK_ID);
        editor.remove(USER_TOKEN);
        editor.remove(USER_DETAIL_PREFERENCE);
        editor.remove(IS_LOGGED_IN);
        editor.remove(USER);
        editor.remove(DRINKS_LEFT);
        editor.remove(DRINKS_LEFT_TODAY);
        editor.remove(LATITUDE);
        editor.remove(LONGITUDE);
        editor.remove(SHARE_LOCATION);
        editor.remove(FAVOURITE);
        // commit() blocks until the file is written, and its success flag is not checked.
        editor.commit();
    }

    /**
     * MODE_PRIVATE limits the file to this app. The context is used only here and is not kept.
     */
    public LocalSettings(Context context) {
        sharedPref = context.getSharedPreferences(USER_DETAIL_PREFERENCE, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    public void setShareLocation(boolean shareLocation) {
        editor.putBoolean(SHARE_LOCATION, shareLocation);
        editor.commit();
    }

    /**
     * Defaults to true, so location sharing counts as on until setShareLocation(false) has been
     * stored.
     */
    public boolean isShareLocation() {
        return sharedPref.getBoolean(SHARE_LOCATION, true);
    }

    /**
     * Coordinates are stored as text. Their getters return an empty string when none has been
     * saved, so callers must check before parsing.
     */
    public void setLatitude(String latitude) {
        editor.putString(LATITUDE, latitude);
        editor.commit();
    }

    public String getLatitude() {
        return sharedPref.getString(LATITUDE, "");
    }

    public void setLongitude(String longitude) {
        editor.putString(LONGITUDE, longitude);
        editor.commit();
    }

    public String getLongitude() {
        return sharedPref.getString(LONGITUDE, "");
    }

    /**
     * MyFirebaseMessagingService writes this whenever a new push token arrives, and
     * clearCredentials removes it.
     */
    public void setFCMToken(String fcmToken) {
        editor.putString(FCM_TOKEN, fcmToken);
        editor.commit();
    }

    public String getFCMToken() {
        return sharedPref.getString(FCM_TOKEN, "");
    }

    public void setUser(String user) {
        editor.putString(USER, user);
        editor.commit();
    }

    public String getUser() {
        return sharedPref.getString(USER, "");
    }

    public void setFirstName(String firstname) {
        editor.putString(FIRST_NAME, firstname);
        editor.commit();
    }

    public String getFirstName() {
        return sharedPref.getString(FIRST_NAME, "");
    }

    public void setFavourite(int isFavourite) {
        editor.putInt(FAVOURITE, isFavourite);
        editor.commit();
    }

    /**
     * Returns 0 when nothing is stored. Any int passed to setFavourite is kept as given.
     */
    public int getFavourite() {
        return sharedPref.getInt(FAVOURITE, 0);
    }

    public void setFBId(String id) {
        editor.putString(FACEBOOK_ID, id);
        editor.commit();
    }

    public String getFBId() {
        return sharedPref.getString(FACEBOOK_ID, "");
    }

    /**
     * Built from the two stored names, not from the FULL_NAME key. With only a first name stored,
     * the result ends in a trailing space, and with neither name it is a single space.
     */
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    public void setLastName(String lastname) {
        editor.putString(LAST_NAME, lastname);
        editor.commit();
    }

    public String getLastName() {
        return sharedPref.getString(LAST_NAME, "");
    }

    public void setEmail(String email) {
        editor.putString(EMAIL, email);
        editor.commit();
    }

    public String getEmail() {
        return sharedPref.getString(EMAIL, "");
    }

    public void setPassword(String password) {
        editor.putString(PASSWORD, password);
        editor.commit();
    }

    public String getPassword() {
        return sharedPref.getString(PASSWORD, "");
    }

    public void setLoginStatus(boolean isLogin) {
        editor.putBoolean(IS_LOGGED_IN, isLogin);
        editor.commit();
    }

    /**
     * Defaults to false. MyFirebaseMessagingService broadcasts and shows messages only while this
     * returns true.
     */
    public boolean getLoginStatus() {
        return sharedPref.getBoolean(IS_LOGGED_IN, false);
    }

    public void setId(String id) {
        editor.putString(ID, id);
        editor.commit();
    }

    public String getId() {
        return sharedPref.getString(ID, "");
    }

    public void setMobile(String mobile) {
        editor.putString(MOBILE, mobile);
        editor.commit();
    }

    public String getMobile() {
        return sharedPref.getString(MOBILE, "");
    }

    public void setUserToken(String userToken) {
        editor.putString(USER_TOKEN, userToken);
        editor.commit();
    }

    public String getUserToken() {
        return sharedPref.getString(USER_TOKEN, "");
    }

    public void setRole(String role) {
        editor.putString(ROLE, role);
        editor.commit();
    }

    public String getRole() {
        return sharedPref.getString(ROLE, "");
    }

    public void setAvatar(String avatar) {
        editor.putString(AVATAR, avatar);
        editor.commit();
    }

    public String getAvatar() {
        return sharedPref.getString(AVATAR, "");
    }

    /**
     * Both remember flags default to false and, like the email, are kept by clearCredentials.
     */
    public void setRememberEmail(boolean isRemember) {
        editor.putBoolean(REMEMBER_EMAIL, isRemember);
        editor.commit();
    }

    public boolean getRememberEmail() {
        return sharedPref.getBoolean(REMEMBER_EMAIL, false);
    }

    public void setRememberPassword(boolean isRemember) {
        editor.putBoolean(REMEMBER_PASSWORD, isRemember);
        editor.commit();
    }

    public boolean getRememberPassword() {
        return sharedPref.getBoolean(REMEMBER_PASSWORD, false);
    }

}
