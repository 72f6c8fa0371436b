/*
 * Shows a filter screen with two toggles, "favourites only" and "share location", whose state
 * lives in LocalSettings rather than in the activity. onCreate reads both stored values to choose
 * each row's trailing icon, then wires click listeners that flip the stored value and swap the
 * icon together, so screen and storage stay in step. Apply finishes with RESULT_OK and no extras,
 * so a caller has to read the chosen values back from LocalSettings. On each resume the activity
 * registers itself with ApplicationClass as the connectivity listener and shows a red snackbar if
 * the device is offline.
 */
package club.velmezo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import controller.ApplicationClass;
import controller.LocalSettings;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.Typefaces;

public class Filters extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Built from the application context in onCreate; every toggle reads and writes through it, so
     * changes outlive this activity.
     */
    LocalSettings localSettings;
    RelativeLayout rlParent;
    Typefaces typefaces;
    TextView tvFilters, txtFBFavorites, txtSBLocations;
    Button btnApply;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        localSettings = new LocalSettings(getApplicationContext());
        typefaces = new Typefaces(getApplicationContext());
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        txtFBFavorites = (TextView) findViewById(R.id.txtFBFavorites);
        txtSBLocations = (TextView) findViewById(R.id.txtSBLocations);
        tvFilters = (TextView) findViewById(R.id.tvFilters);
        tvFilters.setTypeface(typefaces.RobotoMedium);
        txtFBFavorites.setTypeface(typefaces.RobotoRegular);
        txtSBLocations.setTypeface(typefaces.RobotoRegular);
        btnApply = findViewById(R.id.btnApply);
        btnApply.setTypeface(typefaces.RobotoBold);
        // round_done_button marks an option as on and tick_black marks it as off; the click
        // handlers below use the same pairing.
        if (localSettings.isShareLocation())
            txtSBLocations.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.round_done_button, 0);
        else
            txtSBLocations.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.tick_black, 0);

        // Any stored favourite value other than 0 counts as on here, matching the click handler,
        // which only ever writes 0 or 1.
        if (localSettings.getFavourite() == 0)
            txtFBFavorites.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.tick_black, 0);
        else
            txtFBFavorites.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.round_done_button, 0);

        txtFBFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users can tap the row but nothing changes: neither the stored value
                // nor the icon is touched.
                if (localSettings.getLoginStatus()) {
                    // 0 becomes 1 and any other value becomes 0, so a stray stored value such as 2
                    // resets to off on the first tap.
                    if (localSettings.getFavourite() == 0) {
                        localSettings.setFavourite(1);
                        txtFBFavorites.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.round_done_button, 0);
                    } else {
                        localSettings.setFavourite(0);
                        txtFBFavorites.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.tick_black, 0);
                    }
                }
            }
        });

        txtSBLocations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("FilterPage", "Share Location: Current " + String.valueOf(localSettings.isShareLocation()));
                // Both stored coordinates are emptied on every tap, whether sharing is being
                // turned on or off.
                localSettings.setLatitude("");
                localSettings.setLongitude("");
                if (localSettings.isShareLocation()) {
                    localSettings.setShareLocation(false);
                    txtSBLocations.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.tick_black, 0);
                } else {
                    localSettings.setShareLocation(true);
                    txtSBLocations.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.round_done_button, 0);
                }
                Log.e("FilterPage", "Share Location: New " + String.valueOf(localSettings.isShareLocation()));
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty intent carries no data; the result only tells the caller that Apply
                // was pressed rather than back.
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        ((ImageView) findViewById(R.id.imgBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without calling setResult, so the caller receives Android's default
                // RESULT_CANCELED.
                onBackPressed();
                overridePendingTransitionExit();
            }
        });
    }

    /**
     * Plays the reverse slide animation when this screen closes.
     */
    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        ApplicationClass.setConnectivityListener(this);
// Check internet connection
        checkConnection();

    }

    // checks the internet connection and Displays no internet connection when not having internet.
    private void checkConnection() {

        boolean isConnected = ConnectivityReceiver.isConnected(getApplicationContext());

        // A snackbar appears only when offline; while connected, nothing is shown.
        if (!isConnected) {
// Method to show message when there is no connection
            showSnack(isConnected);
        }
    }

    // Shows a snackbar with the current connection state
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
                        // Only the offline snackbar's action opens the system Settings screen;
                        // when connected, the action just dismisses it.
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
        // Resources and strings for this activity resolve through whatever context
        // LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
