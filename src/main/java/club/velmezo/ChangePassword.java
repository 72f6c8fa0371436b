/*
 * Screen where the signed-in user sets a new password. onCreate reads the stored user JSON into a
 * User and wires the button to OnChangePassword. OnChangePassword checks both fields locally, then
 * starts a servercalls.ChangePassword task and reports the server's reply in a dialog. onResume
 * registers the connectivity receivers and onPause unregisters them, so the two must stay paired.
 * attachBaseContext wraps the context with LocaleHelper before any resources are loaded.
 */
package club.velmezo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import controller.ApplicationClass;
import controller.LocalSettings;

import models.ApiResult;
import models.User;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.Typefaces;
import utility.Utils;

public class ChangePassword extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, ApplicationClass.InternetCallBack {
    RelativeLayout rlParent;
    TextView tvCPassword, tvPassword, txtRePassword;
    Button btnCPassword;
    EditText etPassword, etVRePassword;
    String password, re_password;
    LocalSettings localSettings;
    Typefaces typefaces;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        typefaces = new Typefaces(getApplicationContext());
        localSettings = new LocalSettings(getApplicationContext());
        Gson gson = new Gson();
        // The parsed user is kept in a field because OnChangePassword later sends user.getId()
        // with the request.
        user = gson.fromJson(localSettings.getUser(), User.class);
        rlParent = findViewById(R.id.rlParent);
        tvCPassword = findViewById(R.id.tvCPassword);
        tvPassword = findViewById(R.id.tvPassword);
        txtRePassword = findViewById(R.id.txtRePassword);
        etPassword = findViewById(R.id.etPassword);
        etVRePassword = findViewById(R.id.etVRePassword);
        tvCPassword.setTypeface(typefaces.RobotoMedium);
        tvPassword.setTypeface(typefaces.RobotoRegular);
        txtRePassword.setTypeface(typefaces.RobotoRegular);
        etPassword.setTypeface(typefaces.RobotoRegular);
        etVRePassword.setTypeface(typefaces.RobotoRegular);

        btnCPassword = findViewById(R.id.btnCPassword);
        btnCPassword.setTypeface(typefaces.RobotoBold);
        btnCPassword.setOnClickListener(view -> OnChangePassword());
        ImageView imgBack = findViewById(R.id.imgBack);
        // Back closes the screen and then plays the reverse slide, so the screen leaves toward the
        // right.
        imgBack.setOnClickListener(view -> {
            onBackPressed();
            overridePendingTransitionExit();
        });
    }

    public void OnChangePassword() {
        Utils.hideSoftKeyboard(ChangePassword.this);

        // Both fields are trimmed before checking, so surrounding spaces never count: "  abc  "
        // becomes "abc" with length 3 and is rejected.
        password = etPassword.getText().toString().trim();
        re_password = etVRePassword.getText().toString().trim();

        // The new password must be at least 6 characters after trimming; "abc12" (5) shows the
        // invalid-password dialog, while "abc123" moves on to the match check.
        if (password.isEmpty() || password.length() < 6) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);
            builder.setTitle(R.string.change_password);
            builder.setMessage(R.string.enter_valid_new_password);
            builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            });
            builder.show();
        } else if (!re_password.equals(password)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);
            builder.setTitle(R.string.change_password);
            builder.setMessage(R.string.password_does_not_match);
            builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            });
            builder.show();
        } else {
            // When no connection is reported, the method returns with no request and no message to
            // the user.
            if (checkConnection()) {
                // The request carries both the password and its confirmation, together with the id
                // of the stored user.
                servercalls.ChangePassword task = new servercalls.ChangePassword(ChangePassword.this, password, re_password, user.getId());
                task.execute();
                // On 200 the fields are cleared and the body is read into an ApiResult with
                // Jackson; pressing OK on the server's message then leaves the screen. If parsing
                // throws, no dialog appears.
                task.setOnChangePwdListener((responseCode, responseBody) -> {
                    if (responseCode == 200) {
                        etPassword.setText("");
                        etVRePassword.setText("");
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            ApiResult apiResult = mapper.readValue(responseBody, ApiResult.class);
                            AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);
                            builder.setTitle(R.string.change_password);
                            builder.setMessage(apiResult.getMessage());
                            builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> onBackPressed());
                            builder.show();
                        } catch (Exception e) {
                        }
                    } else if (responseCode == 400) {
                        // A 400 reply shows a fixed message and keeps the screen open; any other
                        // code shows nothing.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);
                        builder.setTitle(R.string.change_password);
                        builder.setMessage(R.string.invalid_email_or_password);
                        builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss());
                        builder.show();

                    }
                });
            }
        }
    }

    /**
     * Answers from ConnectivityReceiver using the application context, so it does not depend on
     * this activity's lifecycle.
     */
    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied here because resources such as the dialog strings are resolved
        // through the wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Builds a long snackbar on rlParent: green text with OK when connected, red text with a check
     * action when not.
     */
    private void showSnack(final boolean isConnected) {
        String message;
        int color;
        String action;
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            action = getString(R.string.ok);
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            action = getString(R.string.check);
        }

        Snackbar snackbar = Snackbar
                .make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(action, view -> {
                    // Only the disconnected snackbar's action opens the system Settings screen; in
                    // the connected case tapping the action just closes the snackbar.
                    if (!isConnected) {
                        final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                });
        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        // The snackbar's own text view is looked up so its message can be drawn in white on any
        // background.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left,
                R.anim.slide_to_right);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This undoes the two registrations made in onResume, so no receiver calls back into a
        // paused activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ApplicationClass.receiver(false, this));
        unregisterReceiver(ApplicationClass.networkReceiver);
    }

    @Override
    public void onConnected() {
        // Called through ApplicationClass.InternetCallBack when the internet comes back; it hides
        // the shared no-internet dialog.
        ApplicationClass.hideInternetDialog();
    }

    @Override
    public void onDisConnected() {
        // On loss of connection this activity is passed in so the mobile-data settings dialog is
        // shown over it.
        ApplicationClass.displayMobileDataSettingsDialog(ChangePassword.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for the local "internetToggle" broadcast; receiver(true, this) passes this
        // activity as the callback for onConnected and onDisConnected.
        LocalBroadcastManager.getInstance(this).registerReceiver(ApplicationClass.receiver(true, this),
                new IntentFilter("internetToggle"));
        // Also registers the shared networkReceiver for system connectivity changes; it is
        // registered again on every resume and removed on every pause.
        registerReceiver(ApplicationClass.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
