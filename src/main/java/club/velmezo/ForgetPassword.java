/*
 * Sends a password-reset request for an entered email address. sendMail checks that the field is
 * not empty, that it matches Android's email pattern and that the device is online, then runs the
 * servercalls.ForgetPassword task and handles its status code in a listener. A 200 shows a
 * confirmation dialog whose OK goes back; a 400 shows the server's message in a CFAlertDialog;
 * other codes show nothing. Connectivity changes reach the screen through receivers registered in
 * onResume and released in onPause, which pass them on to ApplicationClass dialogs.
 */
package club.velmezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;

import controller.ApplicationClass;

import models.ApiResult;

import org.json.JSONArray;
import org.json.JSONObject;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.Typefaces;
import utility.Utils;

/**
 * Extends plain Activity, not AppCompatActivity, but still uses the appcompat AlertDialog builder
 * for its messages.
 */
public class ForgetPassword extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener, ApplicationClass.InternetCallBack {

    ImageView imgBack;
    RelativeLayout rlParent;
    Typefaces typefaces;
    TextView tvFPassword;
    EditText etEmail;
    Button btnSubmit;
    /**
     * Holds the trimmed address from the last sendMail call, which is the value passed to the
     * server task.
     */
    String email;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        typefaces = new Typefaces(getApplicationContext());
        rlParent = findViewById(R.id.rlParent);
        tvFPassword = findViewById(R.id.tvFPassword);
        etEmail = findViewById(R.id.etEmail);
        btnSubmit = findViewById(R.id.btnSubmit);
        tvFPassword.setTypeface(typefaces.RobotoMedium);
        etEmail.setTypeface(typefaces.RobotoRegular);
        btnSubmit.setTypeface(typefaces.RobotoMedium);
        imgBack = findViewById(R.id.imgBack);
        // Opens the login screen on top without finishing this one, so this screen stays in the
        // back stack.
        imgBack.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), LoginActivityNew.class));
        });

        etEmail.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's Go action submits; returning true consumes it, while other
            // actions fall through to default handling.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                sendMail();
                return true;
            }
            return false;
        });

        btnSubmit.setOnClickListener(view -> {
            sendMail();
        });
    }

    /**
     * Called from both the Submit button and the keyboard Go action; the keyboard is hidden before
     * any check runs.
     */
    public void sendMail() {
        Utils.hideSoftKeyboard(ForgetPassword.this);
        email = etEmail.getText().toString().trim();
        // Trimming runs first, so input made only of spaces counts as empty.
        if (email.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPassword.this);
            builder.setMessage(getString(R.string.please_enter_email_id));
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPassword.this);
            builder.setMessage(getString(R.string.enter_valid_email));
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
        } else {
            // When offline, no request is made and no message is shown from here.
            if (checkConnection()) {
                servercalls.ForgetPassword forgetCall = new servercalls.ForgetPassword(ForgetPassword.this);
                forgetCall.execute(email);
                // The listener is attached after execute; it receives the HTTP status code and the
                // raw body text.
                forgetCall.setForgetPwdListener((statusCode, result) -> {

                    if (statusCode == 200) {
                        try {
                            // A 200 body is expected to be a JSON array; its first element is
                            // mapped to ApiResult before the dialog is built, so an empty array or
                            // a mapping error means no dialog.
                            JSONArray jsonArray = new JSONArray(result);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            ApiResult apiResult = new ObjectMapper().readValue(
                                    jsonObject.toString(), ApiResult.class);
                            AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPassword.this);
                            builder.setTitle(R.string.forget_password);
                            builder.setMessage(getString(R.string.email_sent));
                            // Confirming the sent-email dialog goes back from this screen.
                            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                                onBackPressed();
                            });
                            builder.show();
                        } catch (Exception ignored) {

                        }
                    } else if (statusCode == 400) {
                        try {
                            // A 400 body is expected to be a single JSON object with a "message"
                            // field, which becomes the alert's text.
                            JSONObject jsonObject = new JSONObject(result);
                            new CFAlertDialog.Builder(this)
                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                    .setHeaderView(R.layout.layout_popup_header)
                                    .setMessage(jsonObject.getString("message"))
                                    .addButton("Got it", Color.WHITE, Color.BLACK, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.CENTER, (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .show();
                        } catch (Exception ignored) {

                        }
                    }
                });
            }
        }
    }

    /**
     * Only reports the current state from ConnectivityReceiver; it shows nothing itself.
     */
    private boolean checkConnection() {

        return ConnectivityReceiver.isConnected(getApplicationContext());
    }

    /**
     * Builds a long snackbar on rlParent: green with an OK action when connected, red with a Check
     * action when not.
     */
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        String okTxt;
        if (isConnected) {

            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            okTxt = getString(R.string.ok);
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            okTxt = getString(R.string.check);
        }

        Snackbar snackbar = Snackbar
                .make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(okTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the disconnected case opens system Settings from the action.
                        if (!isConnected) {

                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    }
                });
        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the two receivers registered in onResume; the local one comes from
        // ApplicationClass.receiver with false.
        LocalBroadcastManager.getInstance(ForgetPassword.this)
                .unregisterReceiver(ApplicationClass.receiver(false, this));
        this.unregisterReceiver(ApplicationClass.networkReceiver);
    }

    @Override
    public void onConnected() {
        // Internet is back, so the shared no-internet dialog is hidden.
        ApplicationClass.hideInternetDialog();
    }

    @Override
    public void onDisConnected() {
        // Opens the shared dialog that points the user to mobile data settings.
        ApplicationClass.displayMobileDataSettingsDialog(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and released in onPause, so the internetToggle callbacks are live
        // whenever the screen is in front.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(ApplicationClass.receiver(true, this), new IntentFilter("internetToggle"));
        // The system CONNECTIVITY_ACTION broadcast goes to the shared
        // ApplicationClass.networkReceiver, registered on this activity.
        this.registerReceiver(ApplicationClass.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

}
