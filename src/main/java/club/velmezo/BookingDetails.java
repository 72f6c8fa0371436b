/*
 * Fetches one booking by the "booking_id" extra and the stored user's id, then fills in the
 * outlet, date, time, guest count, status and remarks from the JSON reply. When the code is not
 * 200, nothing changes except that the progress bar is hidden.
 */
package club.velmezo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import controller.LocalSettings;

import java.text.SimpleDateFormat;
import java.util.Locale;

import models.User;

import org.json.JSONObject;

import servercalls.BookingDetaislsData;

import utility.LocaleHelper;

/**
 * Shows one of the user's bookings, the "booking_id" extra, as the server has it.
 */
public class BookingDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_details);
        User user = new Gson().fromJson(new LocalSettings(getApplicationContext()).getUser(), User.class);
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        final TextView txtOutlet = findViewById(R.id.txtOutlet);
        final TextView txtDate = findViewById(R.id.txtDate);
        final TextView txtTime = findViewById(R.id.txtTime);
        final TextView txtPersons = findViewById(R.id.txtPersons);
        final TextView txtStatus = findViewById(R.id.txtStatus);
        final TextView txtRemarks = findViewById(R.id.txtRemarks);
        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> onBackPressed());

        BookingDetaislsData bookingDetails = new BookingDetaislsData();
        // Without a stored user, the id is sent as an empty string instead of failing on null.
        bookingDetails.execute(getIntent().getStringExtra("booking_id"), user == null ? "" : user.getId());
        bookingDetails.setOnBookingDetailsDataListener((responseCode, response) -> {
            progressBar.setVisibility(View.GONE);
            if (responseCode == 200) {
                try {
                    JSONObject booking = new JSONObject(response);
                    // A null or missing outlet leaves its text blank.
                    if (!booking.isNull("outlet")) {
                        txtOutlet.setText(booking.getJSONObject("outlet").getString("name"));
                    }
                    // booking_date comes as year-month-day and is shown as a two-digit day, short
                    // month name, year and short weekday, using the device's default locale.
                    txtDate.setText(new SimpleDateFormat("dd MMM yyyy, E").format(
                            new SimpleDateFormat("yyyy-MM-dd").parse(booking.getString("booking_date"))));
                    // booking_time must carry milliseconds and a numeric zone offset to match the
                    // Z pattern; the instant is shown as a 12-hour clock with AM/PM in the
                    // device's time zone.
                    txtTime.setText(new SimpleDateFormat("hh:mm a").format(
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).parse(booking.getString("booking_time"))));
                    txtPersons.setText(booking.getString("pax"));
                    txtStatus.setText(booking.getString("status"));
                    // optString gives "" when remarks is absent, where getString would throw.
                    txtRemarks.setText(booking.optString("remarks"));
                } catch (Exception e) {
                    // Everything sits in one try block, so a failure at any field leaves that
                    // field and every later one unset.
                    Log.e("BookingDetails", "Exception " + e.getMessage());
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
