/*
 * Shows the details of a coupon that has already been redeemed, taken from the shared
 * globalvalidCouponList, which must be set before this screen opens. setData loads the image and
 * name, fixes the claim text and sets a description. It also works out the time left until the end
 * date, or marks the coupon expired. spannableText adds the formatted end date to the
 * remaining-time text, using the format and end fields that setData fills.
 */
package club.velmezo;

import static controller.ApplicationClass.globalvalidCouponList;
import static controller.ApplicationClass.isNotNullOrEmpty;
import static controller.ApplicationClass.timeInGregorian;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import controller.LocalSettings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import utility.LocaleHelper;

public class InValidCouponDetail extends AppCompatActivity {

    TextView heading;
    LocalSettings localSettings;
    TextView tvName, tvDescription, tvClaim, tvLeftDays;
    /**
     * format and end are set in setData and then read by spannableText, so that method works only
     * after setData has assigned them.
     */
    private SimpleDateFormat format;
    private Date end, starts;
    private ImageView image;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invalid_coupon_detail);
        localSettings = new LocalSettings(InValidCouponDetail.this);
        heading = findViewById(R.id.heading);
        image = findViewById(R.id.image);
        tvName = findViewById(R.id.tvName);
        tvDescription = findViewById(R.id.tvDescription);
        tvClaim = findViewById(R.id.tvClaim);
        tvLeftDays = findViewById(R.id.tvLeftDays);
        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> onBackPressed());
        setData();
    }

    private void setData() {
        // The image is loaded only when the original URL is non-empty; otherwise the layout's
        // image stays.
        if (isNotNullOrEmpty(globalvalidCouponList.getOriginal()))
            Picasso.with(this).load(globalvalidCouponList.getOriginal()).into(image);

        if (isNotNullOrEmpty(globalvalidCouponList.getName())) {
            heading.setText(globalvalidCouponList.getName());
            tvName.setText(globalvalidCouponList.getName());
        }

        // The claim text is always the already-redeemed string on this screen.
        tvClaim.setText(R.string.already_redeemed);
        try {
            // The current time is formatted in UTC with the same pattern and parsed back, so both
            // instants pass through one format before they are compared.
            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = utcFormat.format(Calendar.getInstance().getTime());

            // With no end date, no remaining-time text is set.
            if (globalvalidCouponList.getEnd_date() != null) {
                String endDateText = globalvalidCouponList.getEnd_date();
                Log.d("TAG", "setData: end" + globalvalidCouponList.getEnd_date());
                end = utcFormat.parse(endDateText);
                starts = utcFormat.parse(date);
                format = new SimpleDateFormat("dd MMMM yyyy");


                Date endDate = timeInGregorian(end);
                Date current = timeInGregorian(starts);

// in milliseconds
                long diff = endDate.getTime() - current.getTime();

                // Each TimeUnit conversion truncates toward zero. For a diff of 1 day 3 hours,
                // days is 1 and hours is 27.
                long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                final long hours = TimeUnit.MILLISECONDS.toHours(diff);
                long diffInDays = TimeUnit.MILLISECONDS.toDays(diff);

                Log.d("diffInHours: ", String.valueOf(hours));
                Log.d("diffInMinutes: ", String.valueOf(diffInMinutes));
                Log.d("diffInDays: ", String.valueOf(diffInDays));
                Log.d("diffInSeconds: ", String.valueOf(diffInSeconds));

                // The expired check compares the parsed instants directly. An end before now shows
                // the expired text.
                if ((starts.getTime() > end.getTime()))
                    tvLeftDays.setText(getString(R.string.expired));
                else {
                    // The unit is chosen from largest down. Taking 5 hours 30 minutes: days 0,
                    // hours 5, so the hours text shows. Under one minute matches no branch, and
                    // the text stays as the layout set it.
                    if (diffInDays > 0)
                        spannableText(getString(R.string.days_left_coupon, diffInDays));
                    else if (hours > 0 && hours < 24)
                        spannableText(getString(R.string.hours_left_coupon, hours));
                    else if (diffInMinutes > 0 && diffInMinutes < 60)
                        spannableText(getString(R.string.min_left_coupon, diffInMinutes));
                }

            }


        } catch (ParseException e) {
            // If the end date doesn't match the pattern, the remaining-time text is skipped. The
            // description below is still set because it sits outside the try.
            e.printStackTrace();

        }

        // The literal text "null" is treated as absent, the same as a real null, and both show
        // "NA".
        if (globalvalidCouponList.getDescription() != null && !globalvalidCouponList.getDescription().equals("null"))
            tvDescription.setText(globalvalidCouponList.getDescription());
        else
            tvDescription.setText("NA");

    }

    /**
     * Appends the end date, formatted as day, full month name and year, after the given
     * remaining-time text.
     */
    private void spannableText(String text) {

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLeftDays.setText(spannableString + " " + format.format(end));
    }
}
