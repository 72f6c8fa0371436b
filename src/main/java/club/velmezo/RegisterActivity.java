/*
 * Collects sign-up details in a form, checks them on the device, and sends them to the server
 * through CustomerRegistration, then stores the returned user and opens MainActivity. onCreate
 * binds the views, sets fonts and fills fields from intent extras; a non-empty fb_id hides the
 * password rows and makes validate skip the password checks. register() runs initialize() before
 * validate(), because validate reads the trimmed string fields that initialize fills. Network
 * receivers registered in onResume are removed in onPause, and a lost connection shows a snackbar
 * instead of sending anything.
 */
package club.velmezo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.util.Calendar;
import java.util.GregorianCalendar;

import models.User;

import org.json.JSONArray;
import org.json.JSONObject;

import servercalls.CustomerRegistration;
import servercalls.SendFCMToken;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.Typefaces;
import utility.Utils;

public class RegisterActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, ApplicationClass.InternetCallBack {

    Button btnRegister;
    LocalSettings localSettings;
    EditText etFName, etLName, etEmail, etPassword, etVPhone, etDOB, etCPassword;
    TextView tvReg, tvRegister, tvTService, tvPPolicy, tvAnd, tvFName, txtLName, txtEmail, txtPassword, txtCPassword, txtGender, txtPhone, txtDOB;
    Typefaces typefaces;
    /**
     * Trimmed copies of the inputs, filled by initialize(); gender starts empty and becomes "1" or
     * "2" only inside validate().
     */
    String fname, lname, email, password, cpassword, phone, gender = "", dob;
    RadioButton rbMale, rbFemale;
    RadioGroup radioGrp;
    LinearLayout CnfPwd, pwd;
    View cnfPwdView, pwdView;
    /**
     * Initial date for the picker dialog, set once in onCreate; showDate takes its own parameters
     * with the same names, so these are not changed by picking.
     */
    private int year;
    private int month;
    private int day;
    RelativeLayout rlParent;
    /**
     * Non-empty when the screen was opened with an fb_id extra; it switches the password rows off
     * and bypasses both password checks in validate.
     */
    private String fb_id;
    /**
     * Request code handed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_PICKER_ID = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        typefaces = new Typefaces(getApplicationContext());
        localSettings = new LocalSettings(getApplicationContext());

        // Date picker starts 18 years before today
        final Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so month is kept zero-based here exactly as
        // DatePickerDialog expects it.
        year = c.get(Calendar.YEAR) - 18;
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        rbFemale = findViewById(R.id.rbFemale);
        rbMale = findViewById(R.id.rbMale);
        radioGrp = findViewById(R.id.radioGrp);

        cnfPwdView = findViewById(R.id.cnfPwdView);
        pwdView = findViewById(R.id.pwdView);
        CnfPwd = findViewById(R.id.CnfPwd);
        pwd = findViewById(R.id.pwd);

        rlParent = findViewById(R.id.rlParent);

        tvRegister = findViewById(R.id.tvRegister);
        tvReg = findViewById(R.id.tvReg);
        tvTService = findViewById(R.id.tvTService);
        tvPPolicy = findViewById(R.id.tvPPolicy);
        tvAnd = findViewById(R.id.tvAnd);

        tvFName = findViewById(R.id.tvFName);
        txtLName = findViewById(R.id.txtLName);
        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        txtCPassword = findViewById(R.id.txtCPassword);
        txtGender = findViewById(R.id.txtGender);
        txtPhone = findViewById(R.id.txtPhone);
        txtDOB = findViewById(R.id.txtDOB);

        tvFName.setTypeface(typefaces.RobotoRegular);
        txtLName.setTypeface(typefaces.RobotoRegular);
        txtEmail.setTypeface(typefaces.RobotoRegular);
        txtPassword.setTypeface(typefaces.RobotoRegular);
        txtCPassword.setTypeface(typefaces.RobotoRegular);
        txtGender.setTypeface(typefaces.RobotoRegular);
        txtPhone.setTypeface(typefaces.RobotoRegular);
        txtDOB.setTypeface(typefaces.RobotoRegular);
        txtCPassword.setTypeface(typefaces.RobotoRegular);
        tvRegister.setTypeface(typefaces.RobotoBold);
        tvReg.setTypeface(typefaces.RobotoRegular);
        tvTService.setTypeface(typefaces.RobotoMedium);
        tvPPolicy.setTypeface(typefaces.RobotoMedium);
        tvAnd.setTypeface(typefaces.RobotoRegular);

        etFName = findViewById(R.id.etFName);
        etLName = findViewById(R.id.etLName);
        etCPassword = findViewById(R.id.etCPassword);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etVPhone = findViewById(R.id.etVPhone);
        etDOB = findViewById(R.id.etDOB);

        etFName.setTypeface(typefaces.RobotoRegular);
        etLName.setTypeface(typefaces.RobotoRegular);
        etCPassword.setTypeface(typefaces.RobotoRegular);
        etPassword.setTypeface(typefaces.RobotoRegular);
        etEmail.setTypeface(typefaces.RobotoRegular);
        etDOB.setTypeface(typefaces.RobotoRegular);
        etVPhone.setTypeface(typefaces.RobotoRegular);


        btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setTypeface(typefaces.RobotoMedium);

        // Each link's URL is kept in the view's tag so one shared listener, webViewClick, can open
        // whichever view was tapped.
        tvTService.setTag("http://members.example/index.php/terms");
        tvPPolicy.setTag("http://members.example/index.php/privacy");

        tvTService.setOnClickListener(webViewClick);
        tvPPolicy.setOnClickListener(webViewClick);

        btnRegister.setOnClickListener(view -> {
            register();
        });

        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> onBackPressed());

        // Placeholder hint until the picker or a birthday extra fills the field.
        etDOB.setHint("00/00/0000");

        // Each prefill is applied only when the extra is non-empty, so fields typed earlier are
        // never blanked by a missing extra.
        String email = getIntent().getStringExtra("email");
        if (ApplicationClass.isNotNullOrEmpty(email))
            etEmail.setText(email);

        String birthday = getIntent().getStringExtra("birthday");
        // A birthday extra is written as it arrives and does not pass through the picker's age
        // check; validate only requires it to be non-empty.
        if (ApplicationClass.isNotNullOrEmpty(birthday))
            etDOB.setText(birthday);


        String firstName = getIntent().getStringExtra("first_name");
        if (ApplicationClass.isNotNullOrEmpty(firstName))
            etFName.setText(firstName);

        String lastName = getIntent().getStringExtra("last_name");
        if (ApplicationClass.isNotNullOrEmpty(lastName))
            etLName.setText(lastName);


        fb_id = getIntent().getStringExtra("fb_id");

        // Facebook sign-ups need no password
        if (ApplicationClass.isNotNullOrEmpty(fb_id)) {
            cnfPwdView.setVisibility(View.GONE);
            pwdView.setVisibility(View.GONE);
            CnfPwd.setVisibility(View.GONE);
            pwd.setVisibility(View.GONE);

        } else {
            cnfPwdView.setVisibility(View.VISIBLE);
            pwdView.setVisibility(View.VISIBLE);
            CnfPwd.setVisibility(View.VISIBLE);
            pwd.setVisibility(View.VISIBLE);
        }
    }


    /*Method to show Datepicker on click of button*/
    public void setDate(View view) {

        // The activity-managed dialog is built once by onCreateDialog for this id and reused, so
        // the picker's starting date comes from the year, month and day fields set in onCreate.
        showDialog(DATE_PICKER_ID);
    }


    /**
     * Callback received when a date is picked
     */
    private DatePickerDialog.OnDateSetListener myDateListener = (picker, pickedYear, pickedMonth, pickedDay) -> {
        // The picked date is compared with today minus five years; for example, if today is in
        // 2024, any date after that day in 2019 is rejected with a toast and the field keeps its
        // old value.
        Calendar refCal = new GregorianCalendar(pickedYear, pickedMonth, pickedDay);
        Calendar nowCal = new GregorianCalendar();
        Log.e("Register", "YEAR  " + pickedYear);
        nowCal.add(Calendar.YEAR, -5); // five years before today

        if (nowCal.before(refCal)) {
            // {ref} is after {now}
            Toast.makeText(getApplicationContext(), R.string.select_valid_dob, Toast.LENGTH_LONG).show();
        } else {
            // The picker reports months zero-based, so one is added for display: picking 5 March
            // 2000 arrives as month 2 and is shown as 05/03/2000.
            showDate(pickedYear, pickedMonth + 1, pickedDay);
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                // Any id other than DATE_PICKER_ID falls through to null.
                return new DatePickerDialog(this, myDateListener, year, month, day);

        }
        return null;
    }


    private void showDate(int year, int month, int day) {
        Log.e("Register", "DOB " + year + " " + month + " " + day);
        // Day and month are zero-padded to two digits (day 7 becomes "07"), while the year is
        // appended unpadded, giving dd/MM/yyyy.
        etDOB.setText(new StringBuilder().append(day > 9 ? Integer.toString(day) : "0" + day).append("/")
                .append(month > 9 ? Integer.toString(month) : "0" + month).append("/").append(year));
    }

    public void register() {


        // Must run first: validate() dereferences fname, lname, email and the other string fields,
        // which are null until initialize() has run once.
        initialize();

        String msg = validate();

        // An empty message means every check passed; otherwise the message lists one starred line
        // for each failed rule.
        if (!"".equals(msg)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.register_failed);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
        } else
            if (checkConnection()) {
                onSignUpSuccess();
            } else
                showSnack(false);

    }

    /**
     * Builds the registration request, then reacts to the status code: 200 stores the user and
     * shows success, 400 shows the already-registered message, and any other code shows a generic
     * failure.
     */
    public void onSignUpSuccess() {

        CustomerRegistration reg = new CustomerRegistration(this);
        // Argument order is email, first name, last name, password, date of birth, gender, phone.
        // The email is the trimmed one validated; for Facebook sign-ups the hidden password field
        // is still sent as it is.
        reg.execute(email, etFName.getText().toString(), etLName.getText().toString(),
                etPassword.getText().toString(), etDOB.getText().toString(), gender, etVPhone.getText().toString());

        // The callback is attached after execute() has been called on the same
        // CustomerRegistration instance.
        reg.setRegisterCompleteListener((statusCode, response) -> {
            if (statusCode == 200) {
                // If values are fine store it to localSettings

                try {
                    // The 200 response body is read as a JSON array whose first element holds the
                    // user; Jackson maps it to User, and an empty array or bad JSON ends up in the
                    // catch below.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                    User user = new ObjectMapper().readValue(jsonObj.toString(), User.class);

                    // The current time is appended as a query parameter, so a picture "a.jpg"
                    // becomes "a.jpg?pp=" followed by the time, giving each login a distinct image
                    // URL.
                    user.setProfilepic(user.getProfilepic() + "?pp=" + Utils.getCurrentTime());
                    Log.e("RegisterACtivity", user.toString());
                    String userJson = new Gson().toJson(user);
                    localSettings.setUser(userJson);
                    localSettings.setId(user.getId());
                    // The user JSON, its id and the logged-in flag are saved before the token call
                    // and the dialog, so they persist even if the screen is left early.
                    localSettings.setLoginStatus(true);

                    Log.e("RegisterACtivity", "localSettings");


                    // Sends the stored push token with the stored user token and the new user id;
                    // only a 200 result is logged and nothing else depends on it.
                    SendFCMToken sendFcmToken = new SendFCMToken(localSettings.getFCMToken(),localSettings.getUserToken(), user.getId());
                    sendFcmToken.execute();
                    sendFcmToken.setTokenSentListener((status, tokenResponse) -> {
                        if (status == 200) {
                            Log.e("LoginActivity", "Token Saved");
                        }
                    });

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.registered_successfully);
                    // validate() runs again here on the values captured by initialize(), which
                    // already passed, and it sets gender again from the checked button.
                    builder.setMessage(validate());
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {

                        // OK opens MainActivity and finishes this screen so Back does not return
                        // to the form.
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        overridePendingTransitionEnter();
                        finish();
                    });

                    builder.show();
                    // Fields are cleared as soon as the dialog is shown, before OK is tapped;
                    // etDOB becomes empty and shows its placeholder hint again.
                    etFName.setText("");
                    etLName.setText("");
                    etEmail.setText("");
                    etPassword.setText("");
                    etCPassword.setText("");
                    etVPhone.setText("");
                    etDOB.setText("");

                } catch (Exception e) {
                    // A parsing or mapping failure is only logged; no dialog is shown and the
                    // fields keep their text.
                    Log.e("RegisterActivity", e.getMessage());
                }


            } else if (statusCode == 400) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.register_failed);
                builder.setMessage(R.string.already_registered);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();

            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.register_failed);
                builder.setMessage(R.string.something_went_wrong);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Builds one message from every failing rule rather than stopping at the first, and as a side
     * effect sets gender from the checked radio button.
     */
    public String validate() {

        // Error message
        StringBuilder msg = new StringBuilder();

        // Validate first Name EditText
        if (fname.isEmpty() || fname.length() > 32) {
            msg.append("* ");
            msg.append(getString(R.string.enter_your_first_name));
            msg.append("\n");
        }

        // Validate Last Name EditText
        if (lname.isEmpty() || lname.length() > 32) {
            msg.append("* ");
            msg.append(getString(R.string.enter_your_last_name));
            msg.append("\n");
        }

        // Validate Email EdiTText
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            msg.append("* ");
            msg.append(getString(R.string.enter_valid_email));
            msg.append("\n");
        }

        // Validate Phone EditText
        if (phone.isEmpty()) {
            msg.append("* ");
            msg.append(getString(R.string.enter_phone_number));
            msg.append("\n");
        }

        // Validate date of birth EditText
        if (dob.isEmpty()) {
            msg.append("* ");
            msg.append(getString(R.string.select_valid_dob));
            msg.append("\n");
        }

        if (!ApplicationClass.isNotNullOrEmpty(fb_id)) {

            // At least six characters after trimming: "abc12" (5) fails, "abc123" (6) passes.
            if (password.isEmpty() || password.length() < 6) {
                msg.append("* ");
                msg.append(getString(R.string.enter_valid_password));
                msg.append("\n");
            }

            // The match check runs only when a password was entered, so an empty password yields
            // just the length message and not a second mismatch line.
            if (ApplicationClass.isNotNullOrEmpty(password) && (cpassword.isEmpty() || !cpassword.equals(password))) {
                msg.append("* ");
                msg.append(getString(R.string.password_does_not_match));
                msg.append("\n");
            }


        }

        // getCheckedRadioButtonId returns -1 when nothing is checked, which finds no view and
        // leaves rbMale null; otherwise rbMale now refers to whichever button is checked, male or
        // female.
        rbMale = findViewById(radioGrp.getCheckedRadioButtonId());


        if (rbMale == null || "".equals(rbMale.getText().toString())) {
            msg.append("* ");
            msg.append(getString(R.string.select_gender));
            msg.append("\n");
        } else if (rbMale.getText().toString().equals("Male")) {
            gender = "1";
        } else
            gender = "2";


        return msg.toString();
    }

    public void initialize() {
        // Every value is trimmed here, and the trimmed email is the one sent to the server.
        fname = etFName.getText().toString().trim();
        lname = etLName.getText().toString().trim();
        email = etEmail.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        cpassword = etCPassword.getText().toString().trim();
        phone = etVPhone.getText().toString().trim();
        dob = etDOB.getText().toString().trim();
    }

    protected void overridePendingTransitionEnter() {
        // The new screen slides in from the right while this one slides out to the left; shared by
        // the success path and the link opener.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }


    @Override
    public void onPause() {
        // Undoes both registrations made in onResume, so each resume/pause pair adds and removes
        // the receivers once.
        super.onPause();
        // We unregister the broadcast receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                ApplicationClass.receiver(false, this)
        );
        unregisterReceiver(ApplicationClass.networkReceiver);
    }

    /**
     * Interface for ApplicationClass to listen the broadcast of the internet connection call backs using Listener Object
     */
    @Override
    public void onConnected() {

        //We tell that the Mobile is now connected to Internet
        ApplicationClass.hideInternetDialog();
    }

    @Override
    public void onDisConnected() {

        //We display the mobile data settings dialog for the user to turn on either mobile wifi or mobile data
        ApplicationClass.displayMobileDataSettingsDialog(this);
    }

    /**
     * Links the network broadcaster to receive changes in network state
     */
    @Override
    public void onResume() {
        super.onResume();
        //We register the broadcast receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(
                ApplicationClass.receiver(true, this), new IntentFilter("internetToggle")
        );

        // register connection status listener
        registerReceiver(ApplicationClass.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Checking if mobile is connected to the stable network or not
     *
     * @return true if connected
     */
    private boolean checkConnection() {
        // Used as the gate before both the registration request and opening a link.
        return ConnectivityReceiver.isConnected(getApplicationContext());
    }

    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Only a lost connection is reported; regaining it shows nothing here.
        if (!isConnected) {

            // show snack bar if not connected to network
            showSnack(false);
        }
    }

    /**
     * Opens the link stored in the clicked view's tag
     */

    View.OnClickListener webViewClick = view -> {
        // Without a connection the link is not opened and the offline snackbar appears instead.
        if (checkConnection()) {
            Intent intent = new Intent(getApplicationContext(), OpenLinks.class);
            // The tag set in onCreate supplies the URL, so this listener only works for views
            // whose tag is a URL string.
            intent.putExtra("url", view.getTag().toString());
            startActivity(intent);
            overridePendingTransitionEnter();
        } else
            showSnack(false);
    };

    @Override
    protected void attachBaseContext(Context base) {
        // The context LocaleHelper.onAttach returns becomes the activity's base, so the strings
        // read through getString in this screen come from it.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Showing the dynamic snackbar on the screen instead of the static one.
     *
     * @param isConnected whether the device is connected to the internet
     */
    private void showSnack(boolean isConnected) {

        // Every call in this activity passes false, so the red "not connected" message with the
        // check action is the one actually shown.
        String message;
        int color;
        String action;


        // An OnClickListener when snackbar action button is been clicked
        // If mobile is not connected to the network open Mobile data or Wifi network settings menu accordingly
        View.OnClickListener snackBarAction = v -> {
            if (!isConnected) {
                // Opens the general system settings screen, not a specific Wi-Fi or mobile data
                // page.
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        };
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            action = getString(R.string.ok);
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            action = getString(R.string.check);
        }

        final Snackbar snackbar = Snackbar
                .make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(action, snackBarAction);

        // Changing the color of the action button according to the status
        snackbar.setActionTextColor(color);

        View snackbarView = snackbar.getView();
        // The message text is forced to white so it stays readable whichever action color, green
        // or red, is chosen.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();

    }


}
