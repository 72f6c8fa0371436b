/*
 * Shows the logged-in user's account details and links to the badges, QR code, bookings, coupons
 * and help screens. The user is kept as Gson JSON in LocalSettings. onCreate binds the views; each
 * onResume re-reads that JSON in updateUser, fills labels and values, rewires the row click
 * handlers and loads the profile picture from ApplicationClass.userPic with Picasso.
 * loadUserDetail fetches the customer from the server, writes the result back to LocalSettings and
 * refreshes the shown name. Connectivity receivers are registered in onResume and removed in
 * onPause, so ApplicationClass can show or hide its offline dialog.
 */
package club.velmezo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import controller.ApplicationClass;
import controller.LocalSettings;

import de.hdodenhof.circleimageview.CircleImageView;

import models.User;

import org.json.JSONArray;

import servercalls.GetCustomerDetail;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.NetworkReceiver;
import utility.Typefaces;
import utility.Utils;

public class Profile extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, ApplicationClass.InternetCallBack {
    ImageView imgBack;
    TextView header;
    TextView firstName, lastName, tvEmail;
    ProgressBar progressbar;
    /**
     * Holds the picture address after "http" is rewritten to "https"; it stays empty when the
     * stored address already contains "https".
     */
    String aUrl = "";
    NetworkReceiver networkReceiver;
    RelativeLayout rlParent;
    LocalSettings localSettings;
    User user;
    TextView txtFName, txtLName, txtEmail, txtDOB, txtPhone, txtCard, txtVEmail, txtVDOB,
            txtVPhone, txtVCard, tvMyBooking, tvBadges, tvHelpAndSetting, txtMyQr, tvProfile, name,
            txtMyBookings, tvQr, txtBadges, txtHelpAndSetting, txtMyCoupon, tvMyCoupon;
    CircleImageView imgProfile;
    /**
     * Copied from the stored user in updateUser; the bookings handler checks it at click time.
     */
    String user_id;

    Typefaces typefaces;
    public static final int QRcodeWidth = 600;
    /**
     * The text handed to MyQrActivity: the shown card number, or the user id when there is no card
     * number. It is set in updateUser and read when the QR row is clicked.
     */
    String qrValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_account_new);
        typefaces = new Typefaces(this);

        rlParent = findViewById(R.id.rlParent);
        txtFName = findViewById(R.id.txtFName);
        imgBack = findViewById(R.id.imgBack);
        name = findViewById(R.id.name);
        tvEmail = findViewById(R.id.tvEmail);
        progressbar = findViewById(R.id.progressbar);
        header = findViewById(R.id.header);
        tvProfile = findViewById(R.id.tvProfile);
        tvMyBooking = findViewById(R.id.tvMyBooking);
        firstName = findViewById(R.id.firstName);
        tvQr = findViewById(R.id.tvQr);
        txtLName = findViewById(R.id.txtLName);
        lastName = findViewById(R.id.lastName);
        tvBadges = findViewById(R.id.tvBadges);
        txtEmail = findViewById(R.id.txtEmail);
        txtVEmail = findViewById(R.id.txtVEmail);
        txtPhone = findViewById(R.id.txtPhone);
        txtVPhone = findViewById(R.id.txtVPhone);
        txtDOB = findViewById(R.id.txtDOB);
        txtVDOB = findViewById(R.id.txtVDOB);
        txtCard = findViewById(R.id.txtCard);
        txtVCard = findViewById(R.id.txtVCard);
        txtBadges = findViewById(R.id.txtBadges);
        txtMyQr = findViewById(R.id.txtMyQr);
        txtMyBookings = findViewById(R.id.txtMyBookings);
        txtHelpAndSetting = findViewById(R.id.txtHelpAndSetting);
        tvHelpAndSetting = findViewById(R.id.tvHelpAndSetting);
        txtMyCoupon = findViewById(R.id.txtMyCoupon);
        tvMyCoupon = findViewById(R.id.tvMyCoupon);
        imgProfile = findViewById(R.id.imgProfile);

        imgBack.setOnClickListener(v -> onBackPressed());


        networkReceiver = new NetworkReceiver();
        // The help label and its value view share this handler, which opens HelpSettings with the
        // slide-in animation.
        View.OnClickListener viewClickListener = v -> {
            startActivity(new Intent(getApplicationContext(), HelpSettings.class));
            overridePendingTransitionEnter();

        };
        txtHelpAndSetting.setOnClickListener(viewClickListener);
        tvHelpAndSetting.setOnClickListener(viewClickListener);

        localSettings = new LocalSettings(this);
        // When not logged in, user stays null and updateUser leaves the account views as the
        // layout defines them.
        if (localSettings.getLoginStatus()) {
            user = new Gson().fromJson(localSettings.getUser(), User.class);
        }
    }

    protected void overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    // registering receiver when our activity starts
    // unregistering receiver when our activity starts pausing
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ApplicationClass.receiver(false, this));
        // Removes the NetworkReceiver instance created in onCreate, the same one registered in
        // onResume.
        this.unregisterReceiver(networkReceiver);
    }

    @Override
    public void onConnected() {
        ApplicationClass.hideInternetDialog();
    }

    @Override
    public void onDisConnected() {
        ApplicationClass.displayMobileDataSettingsDialog(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(ApplicationClass.receiver(true, this), new IntentFilter("internetToggle"));
        this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (ApplicationClass.isNotNullOrEmpty(ApplicationClass.userPic)) {
            if (!ApplicationClass.userPic.contains("https")) {
                aUrl = ApplicationClass.userPic.replace("http", "https");
                Picasso.with(this).load(aUrl).placeholder(R.mipmap.profile).error(R.mipmap.profile).into(imgProfile);
            } else {
                Picasso.with(this).load(ApplicationClass.userPic).placeholder(R.mipmap.profile).error(R.mipmap.profile).into(imgProfile);
            }
        }
        ApplicationClass.setConnectivityListener(this);
        checkConnection();
        // updateUser runs first; then the labels are set from string resources on every resume,
        // through the context supplied in attachBaseContext.
        updateUser();
        txtFName.setText(R.string.first_name);
        txtLName.setText(R.string.last_name);
        txtEmail.setText(R.string.email);
        txtDOB.setText(R.string.date_of_birth);
        txtPhone.setText(R.string.phone_no);
        txtCard.setText(R.string.card);
        tvHelpAndSetting.setText(R.string.help_settings);


    }

    /**
     * Asks the server for the customer by email and id. On a 200 response the body must be a JSON
     * array whose first object is mapped to User, so an empty array throws inside the try and is
     * only logged.
     */
    public void loadUserDetail() {
        servercalls.GetCustomerDetail getCustomerDetail = new servercalls.GetCustomerDetail();
        getCustomerDetail.execute(user.getEmail(), user.getId());
        getCustomerDetail.setCustomerDetailListener((statusCode, response) -> {
        Log.d("userDetailResult",statusCode.toString());
            if (statusCode==200) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    ObjectMapper mapper = new ObjectMapper();
                    user = mapper.readValue(jsonArray.getJSONObject(0).toString(), User.class);
                    // Appends "?pp=" plus Utils.getCurrentTime() to the picture address, so each
                    // fetch yields a different URL and a URL-keyed image cache such as Picasso's
                    // sees a new key.
                    user.setProfilepic(user.getProfilepic() + "?pp=" + Utils.getCurrentTime());
                    String json = new Gson().toJson(user);
                    // Stores the fetched user, so the next updateUser reads this version.
                    localSettings.setUser(json);
                    // "NA" is shown only when both names are null; when just one is null, string
                    // concatenation shows the text "null" in its place.
                    if (user.getFirst_name() == null && user.getLast_name() == null)
                        name.setText("NA");
                    else
                        name.setText(user.getFirst_name() + " " + user.getLast_name());
                } catch (Exception e) {
                    Log.e("Account", e.getMessage());
                }
            }
        });
    }

    /**
     * Rebuilds all account views from the stored JSON when logged in and does nothing otherwise;
     * it runs on every resume.
     */
    public void updateUser() {
        if (localSettings.getLoginStatus()) {
            user = new Gson().fromJson(localSettings.getUser(), User.class);
            progressbar.setVisibility(View.INVISIBLE);
            user_id = user.getId();
            tvEmail.setText(user.getEmail());
            // String.format writes a null name part as the text "null".
            name.setText(String.format("%s %s", user.getFirst_name(), user.getLast_name()));
            txtVEmail.setText(user.getEmail());

            firstName.setText(user.getFirst_name());
            lastName.setText(user.getLast_name());
            txtVCard.setText(user.getCardnum());
            // A missing value can arrive as an empty string or as the literal text "null"; both
            // are shown as NA.
            if ("".equals(user.getCardnum()) || "null".equals(user.getCardnum())) {
                txtVCard.setText("NA");
            } else {
                txtVCard.setText(user.getCardnum());
            }
            if ("".equals(user.getPhonenum()) || "null".equals(user.getPhonenum())) {
                txtVPhone.setText("NA");
            } else {
                txtVPhone.setText(user.getPhonenum());
            }
            if ("".equals(user.getDob()) || "null".equals(user.getDob())) {
                txtVDOB.setText("NA");
            } else {
                txtVDOB.setText(user.getDob());
            }
            Log.e("Account", "updateUser DOB " + user.getDob());
            Log.e("Account", "updateUser Phonenum " + user.getPhonenum());
            Log.e("Account", "ProfilePic" + user.getProfilepic());
            // The choice is made on the raw card number, but the value is read from the view. Card
            // "1234" gives qrValue "1234", card "null" gives "NA" (the view's text), and a null or
            // empty card gives the user id.
            if (user.getCardnum() != null && !user.getCardnum().isEmpty()) {
                qrValue = txtVCard.getText().toString();
            } else {
                qrValue = String.valueOf(user.getId());
            }
            // Each value view holds the action, and its label only performs a click on it, so both
            // views share one handler. All these handlers are replaced on every call.
            View.OnClickListener viewClickListener = v -> {

                startActivity(new Intent(getApplicationContext(), Badges.class));
                overridePendingTransitionEnter();
            };
            View.OnClickListener labelClickListener = v -> txtBadges.performClick();
            txtBadges.setOnClickListener(viewClickListener);
            tvBadges.setOnClickListener(labelClickListener);

            // The listener reads the qrValue field when clicked, so it sends whatever the latest
            // updateUser stored.
            viewClickListener = v -> {
                Intent intent = new Intent(getApplicationContext(), MyQrActivity.class);
                intent.putExtra("qrValue", qrValue);
                startActivity(intent);
            };
            labelClickListener = v -> txtMyQr.performClick();
            txtMyQr.setOnClickListener(viewClickListener);
            tvQr.setOnClickListener(labelClickListener);

            // Bookings open only for a non-empty user id, passed as the "user_id" extra.
            viewClickListener = v -> {
                if (!TextUtils.isEmpty(user_id) && user_id != null) {
                    Intent intent = new Intent(getApplicationContext(), MyBookingActivity.class);
                    intent.putExtra("user_id", user_id);
                    startActivity(intent);
                }
            };
            labelClickListener = v -> txtMyBookings.performClick();
            txtMyBookings.setOnClickListener(viewClickListener);
            tvMyBooking.setOnClickListener(labelClickListener);

            viewClickListener = v -> startActivity(new Intent(getApplicationContext(), MyCoupon.class));
            labelClickListener = v -> txtMyCoupon.performClick();
            txtMyCoupon.setOnClickListener(viewClickListener);
            tvMyCoupon.setOnClickListener(labelClickListener);
        }
    }

    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected(this);
    }


    /**
     * Builds a long snackbar on rlParent. When connected it has green action text with OK; when
     * not, it has red action text with a Check action that opens system Settings. The message text
     * is forced white.
     */
    private void showSnack(final boolean isConnected) {
        String message;
        int color;
        View.OnClickListener listener;
        String actionText;
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            actionText = getString(R.string.ok);
            listener = v -> {
            };
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            actionText = getString(R.string.check);
            listener = v -> startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        }
        Snackbar snackbar = Snackbar.make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(actionText, listener);
        snackbar.setActionTextColor(color);
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public void onButtonPressed(Uri uri) {

    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

}
