/*
 * Shows a help and settings screen: it decodes the stored user from JSON when logged in, wires
 * rows to open web pages, other screens, sign-out and account deletion, and follows connectivity
 * changes while visible. Link rows share webViewClick, which opens OpenLinks with the URL kept in
 * each view's tag. Sign-out and delete each confirm in a dialog, show the progress bar, block
 * touches on the window and call the server with the user's id. A 200 response clears the stored
 * login, the Facebook session and the cached picture, then opens LoginActivityNew and finishes.
 * Other outcomes unblock the screen. Connectivity receivers are registered in onResume and
 * unregistered in onPause.
 */
package club.velmezo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.login.LoginManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import controller.ApplicationClass;
import controller.LocalSettings;

import models.User;

import servercalls.Delete;
import servercalls.Logout;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.Typefaces;

public class HelpSettings extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, ApplicationClass.InternetCallBack {
    TextView tvHASettings, txtEProfile, txtCPassword, txtFAQs, txtContactUs, txtTOService, txtPPolicy,
            txtFUOFacebook, txtFUOInstagram, txtLanguage, txtVersion, txtVVersion, txtSignOut, language , txtDelete;
    LocalSettings localSettings;
    RelativeLayout rlParent;
    ProgressBar progressBar;
    /**
     * Signed-in user decoded from LocalSettings; it stays null when the login status is false and
     * is set back to null after a successful logout or delete. Its id is sent with both server
     * calls.
     */
    User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_settings);
        // Clears FLAG_FULLSCREEN so the status bar shows on this screen whatever flags the window
        // started with.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        localSettings = new LocalSettings(getApplicationContext());
        // The user JSON is only read when the login status is true, so a logged-out visit leaves
        // user null.
        if (localSettings.getLoginStatus()) {
            Gson gson = new Gson();
            user = gson.fromJson(localSettings.getUser(), User.class);
        }

        Typefaces typefaces = new Typefaces(getApplicationContext());

        ImageView imgBack = findViewById(R.id.imgBack);

        localSettings = new LocalSettings(getApplicationContext());
        rlParent = findViewById(R.id.rlParent);

        //Progress Bar
        progressBar = findViewById(R.id.progressBar);

        tvHASettings = findViewById(R.id.tvHASettings);
        txtEProfile = findViewById(R.id.txtEProfile);
        txtCPassword = findViewById(R.id.txtCPassword);
        txtFAQs = findViewById(R.id.txtFAQs);
        txtContactUs = findViewById(R.id.txtContactUs);
        txtTOService = findViewById(R.id.txtTOService);
        txtPPolicy = findViewById(R.id.txtPPolicy);
        txtFUOFacebook = findViewById(R.id.txtFUOFacebook);
        txtFUOInstagram = findViewById(R.id.txtFUOInstagram);
        txtLanguage = findViewById(R.id.txtLanguage);
        txtVersion = findViewById(R.id.txtVersion);
        txtVVersion = findViewById(R.id.txtVVersion);
        txtSignOut = findViewById(R.id.txtSignOut);
        txtDelete = findViewById(R.id.txtDelete);

        tvHASettings.setTypeface(typefaces.RobotoMedium);
        txtEProfile.setTypeface(typefaces.RobotoRegular);
        txtCPassword.setTypeface(typefaces.RobotoRegular);
        txtFAQs.setTypeface(typefaces.RobotoRegular);
        txtContactUs.setTypeface(typefaces.RobotoRegular);
        txtTOService.setTypeface(typefaces.RobotoRegular);
        txtPPolicy.setTypeface(typefaces.RobotoRegular);
        txtFUOFacebook.setTypeface(typefaces.RobotoRegular);
        txtFUOInstagram.setTypeface(typefaces.RobotoRegular);
        txtLanguage.setTypeface(typefaces.RobotoRegular);
        txtVersion.setTypeface(typefaces.RobotoRegular);
        txtVVersion.setTypeface(typefaces.RobotoRegular);
        txtSignOut.setTypeface(typefaces.RobotoRegular);

        // Each tag holds the URL that webViewClick reads through toString, so any view given that
        // listener needs a tag set here first.
        txtFAQs.setTag("http://help.example/index.php/faq");
        txtTOService.setTag("http://portal.example/index.php/terms");
        txtPPolicy.setTag("http://portal.example/index.php/privacy");
        txtFUOInstagram.setTag("https://www.instagram.com/");
        txtFUOFacebook.setTag("https://www.facebook.com/examplepage");
        txtContactUs.setTag("http://portal.example/index.php/contacts");


        txtFAQs.setOnClickListener(webViewClick);
        txtTOService.setOnClickListener(webViewClick);
        txtPPolicy.setOnClickListener(webViewClick);
        txtFUOInstagram.setOnClickListener(webViewClick);
        txtFUOFacebook.setOnClickListener(webViewClick);
        txtContactUs.setOnClickListener(webViewClick);

        // The back arrow acts the same as the system back button.
        imgBack.setOnClickListener(v -> onBackPressed());

        // The version name comes from this app's own package info. If that lookup fails, the trace
        // is printed and txtVVersion keeps whatever text the layout gives it.
        try {
            String versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            txtVVersion.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The sign-out confirmation reuses the delete_popup layout with a logout message.
        // setCancelable(false) means back or an outside tap won't close it, so OK or Cancel must
        // be chosen.
        txtSignOut.setOnClickListener(v -> {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HelpSettings.this);
            View markerView = getLayoutInflater().inflate(R.layout.delete_popup, null);
            TextView tvOK = markerView.findViewById(R.id.tvOK);
            TextView tvCancel = markerView.findViewById(R.id.tvCancel);
            TextView tvMsg = markerView.findViewById(R.id.tvMsg);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableTouch();
                }
            });
            tvMsg.setText(R.string.are_you_sure_you_want_to_logout);
            dialogBuilder.setView(markerView);
            dialogBuilder.setCancelable(false);
            final Dialog dialog = dialogBuilder.create();
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first, then touches on the activity window are blocked
                    // until the request ends, so no other row can start an action meanwhile.
                    dialog.dismiss();
                    disableTouch();
                    logoutApi();

                }

                // The progress bar shows before the connection check. When offline, touch and the
                // progress bar are restored at once and no call or message follows.
                private void logoutApi() {
                    progressBar.setVisibility(View.VISIBLE);
                    if (checkConnection()) {
                        Logout logout = new Logout();
                        logout.execute(user.getId());
                        logout.setLogoutListener((responseCode, responseString) -> {
                            // Only 200 counts as success. Any other code just hides the progress
                            // bar and unblocks touch, with no message shown.
                            if (responseCode == 200) {
                                enableTouch();
                                progressBar.setVisibility(View.GONE);
                                try {
                                    // Local sign-out runs in this order: login flag off,
                                    // credentials cleared, Facebook session ended, cached picture
                                    // and user dropped. Then the login screen starts.
                                    localSettings.setLoginStatus(false);
                                    localSettings.clearCredentials();
                                    LoginManager.getInstance().logOut();
                                    ApplicationClass.userPic = null;
                                    user = null;
                                    Intent i = new Intent(getApplicationContext(), LoginActivityNew.class);
                                    // NEW_TASK with CLEAR_TOP plus finish() keeps this screen from
                                    // being reached again with back after sign-out.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                } catch (Exception e) {
                                }

                            } else {
                                enableTouch();
                                progressBar.setVisibility(View.GONE);
                            }

                        });
                    } else {
                        enableTouch();
                        progressBar.setVisibility(View.GONE);
                    }
                }

            });
            // This replaces the cancel listener set above, so Cancel only dismisses the dialog.
            // Touch is not blocked at that point, so nothing needs re-enabling.
            tvCancel.setOnClickListener(v1 -> dialog.dismiss());
            // The dialog window is made transparent so only the custom layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        });

        // Edit profile, language and change password each start their screen with the same
        // slide-in transition.
        txtEProfile.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), EditProfile.class);
            startActivity(i);
            overridePendingTransitionEnter();
        });

        txtLanguage.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), Language.class);
            startActivity(i);
            overridePendingTransitionEnter();
        });

        txtCPassword.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), ChangePassword.class);
            startActivity(i);
            overridePendingTransitionEnter();
        });
        txtDelete.setOnClickListener(v -> {
            deletePopup();
        });
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches. Every path that calls this must
     * reach enableTouch, or the screen stays frozen.
     */
    final void disableTouch() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    final void enableTouch() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Link taps do nothing while offline. When online, the tag's URL goes to OpenLinks as the
     * "url" extra.
     */
    View.OnClickListener webViewClick = v -> {
        if (checkConnection()) {
            Intent i = new Intent(getApplicationContext(), OpenLinks.class);
            i.putExtra("url", v.getTag().toString());
            startActivity(i);
            overridePendingTransitionEnter();
        }
    };

    /**
     * Delete confirmation uses the same layout, keeps the layout's message text and relabels OK as
     * confirm. Unlike sign-out it is cancelable, so back or an outside tap closes it.
     */
    private void deletePopup() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HelpSettings.this);
        View markerView = getLayoutInflater().inflate(R.layout.delete_popup, null);
        TextView tvOK = markerView.findViewById(R.id.tvOK);
        TextView tvCancel = markerView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableTouch();
            }
        });
        dialogBuilder.setView(markerView);
        dialogBuilder.setCancelable(true);
        final Dialog markerPopUpDialog = dialogBuilder.create();
        tvOK.setText(getString(R.string.confirm));
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markerPopUpDialog.dismiss();
                // The progress bar and the touch block are set before the request, and deleteApi's
                // listener undoes both.
                progressBar.setVisibility(View.VISIBLE);
                disableTouch();
                deleteApi();
            }
        });
        tvCancel.setOnClickListener(v -> markerPopUpDialog.dismiss());
        markerPopUpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        markerPopUpDialog.show();
    }

    /**
     * Sends the user's id and "0" to the delete call. This listener receives (responseString,
     * responseCode), the reverse of the logout listener's order.
     */
    private void deleteApi() {
        Delete delete = new Delete();
        delete.execute(user.getId(), "0");
        delete.setOnDeleteListener((responseString, responseCode) -> {
            // The progress bar and touch are restored before branching, so success and failure
            // both leave the screen usable.
            progressBar.setVisibility(View.GONE);
            enableTouch();
            // On 200 the same local sign-out as logout runs. Other codes show the server's
            // response text in a popup.
            if (responseCode == 200) {
                try {
                    localSettings.setLoginStatus(false);
                    localSettings.clearCredentials();
                    LoginManager.getInstance().logOut();
                    ApplicationClass.userPic = null;
                    user = null;
                    Intent i = new Intent(getApplicationContext(), LoginActivityNew.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    // If clearing the local session throws, a generic error popup appears and the
                    // screen stays open.
                    popup(getString(R.string.something_went_wrong));
                }

            } else {
                popup(responseString);
            }
        });

    }

    /**
     * A one-button message dialog: Cancel is hidden and OK only dismisses it. It can also be
     * closed with back or an outside tap.
     */
    private void popup(String responseString) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HelpSettings.this);
        View markerView = getLayoutInflater().inflate(R.layout.delete_popup, null);
        TextView tvOK = markerView.findViewById(R.id.tvOK);
        TextView tvCancel = markerView.findViewById(R.id.tvCancel);
        TextView tvMsg = markerView.findViewById(R.id.tvMsg);
        tvCancel.setVisibility(View.GONE);
        dialogBuilder.setView(markerView);
        dialogBuilder.setCancelable(true);
        final Dialog markerPopUpDialog = dialogBuilder.create();
        tvOK.setOnClickListener(v -> markerPopUpDialog.dismiss());
        tvMsg.setText(responseString);
        markerPopUpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        markerPopUpDialog.show();
    }

    /**
     * Slide-in animation shared by every forward navigation on this screen.
     */
    protected void overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the receiver from ApplicationClass.receiver for the "internetToggle" local
        // broadcast and the shared network receiver for connectivity changes. onPause removes
        // both, so these registrations stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(ApplicationClass.receiver(true, this),
                new IntentFilter("internetToggle"));
        registerReceiver(ApplicationClass.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Labels are read from resources again on every resume, so text from the current locale
        // appears when returning from another screen such as Language.
        tvHASettings.setText(R.string.help_settings);
        txtEProfile.setText(R.string.edit_profile);
        txtCPassword.setText(R.string.change_password);
        txtFAQs.setText(R.string.faqs);
        txtContactUs.setText(R.string.contact_us);
        txtTOService.setText(R.string.term_of_service);
        txtPPolicy.setText(R.string.privay_policy);
        txtFUOFacebook.setText(R.string.follow_us_on_facebook);
        txtFUOInstagram.setText(R.string.follow_us_on_instagram);
        txtLanguage.setText(R.string.language);
        txtVersion.setText(R.string.version);
        txtSignOut.setText(R.string.sign_out);


        // register connection status listener
        ApplicationClass.setConnectivityListener(this);
    }

    /**
     * Asks ConnectivityReceiver whether the device is online at this moment, using the application
     * context.
     */
    final boolean checkConnection() {
        return ConnectivityReceiver.isConnected(getApplicationContext());
    }

    // Showing the status in Snackbar
    private void showSnack(final boolean isConnected) {
        String message;
        int color;
        String actionName;
        // Connected shows a green OK action that does nothing. Disconnected shows a red check
        // action that opens the system settings.
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            actionName = getString(R.string.ok);
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            actionName = getString(R.string.check);
        }
        Snackbar snackbar = Snackbar
                .make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(actionName, view -> {
                    if (!isConnected) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });
        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach before the activity uses it, so string
        // lookups here go through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume: the receiver from ApplicationClass.receiver(false, this) is
        // unregistered locally, and the network receiver is unregistered from the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ApplicationClass.receiver(false, this));
        unregisterReceiver(ApplicationClass.networkReceiver);
    }

    @Override
    public void onConnected() {
        // When connectivity returns, ApplicationClass hides its internet dialog.
        ApplicationClass.hideInternetDialog();
    }

    @Override
    public void onDisConnected() {
        // When connectivity is lost, ApplicationClass shows its mobile data settings dialog over
        // this activity.
        ApplicationClass.displayMobileDataSettingsDialog(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
