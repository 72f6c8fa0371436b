/*
 * Shows one flash deal and lets the user claim it for points. The deal data comes from shared
 * statics in ApplicationClass: flashdeals supplies name, image, dates, points and unique code, and
 * globalFlashDealModelId identifies the deal. setData fills the views and works out a "days, hours
 * or minutes left" label from the end date against the current UTC time. Claiming goes through a
 * confirmation dialog, then an AddCoupon request whose response opens either a success dialog
 * leading to MyCoupon or an error dialog that closes the screen. Network receivers are registered
 * in onResume and released in onPause.
 */
package club.velmezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import models.FlashDealModel;
import models.User;

import org.json.JSONObject;

import servercalls.AddCoupon;

import utility.LocaleHelper;

/**
 * Receives onConnected and onDisConnected through ApplicationClass.InternetCallBack and hands them
 * to ApplicationClass dialogs.
 */
public class FlashDealDetails extends AppCompatActivity implements ApplicationClass.InternetCallBack {

    private int dealId;
    private Resources resources;
    private JSONObject jsonObject;
    private ImageView image;
    private ProgressBar progressBar;
    private User user;
    LocalSettings localSettings;
    FlashDealModel flashDealDetails;
    TextView heading;
    ImageView imgBack;
    TextView tvSubTitle, tvDescription, tvClaim, tvLeftDays;
    /**
     * format is set only when the end date parses, and spannableText is called only from that
     * branch, so it is never used unset.
     */
    private SimpleDateFormat formatter, format;
    /**
     * end is the deal's end instant and starts is the current time; both are parsed with the same
     * UTC formatter in setData.
     */
    private Date end, starts;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.flash_deal_details);
        localSettings = new LocalSettings(FlashDealDetails.this);
        heading = (TextView) findViewById(R.id.heading);
        image = (ImageView) findViewById(R.id.image);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
        tvDescription = findViewById(R.id.tvDescription);
        tvClaim = findViewById(R.id.tvClaim);
        tvLeftDays = findViewById(R.id.tvLeftDays);
        progressBar = findViewById(R.id.progressBar);

        Gson gson = new Gson();
        // The stored user JSON is decoded once here; addCoupon later builds the full name from it.
        user = gson.fromJson(localSettings.getUser(), User.class);
        // This overwrites the shared language code with the device default on every create.
        // addCoupon uses it to choose between local Thai strings and the server message.
        ApplicationClass.lan = Locale.getDefault().getLanguage();
        // resources follows the language just stored in ApplicationClass.lan, so the Thai strings
        // used in addCoupon come from this context.
        Context localeContext = LocaleHelper.setLanguage(FlashDealDetails.this, ApplicationClass.lan);
        resources = localeContext.getResources();

        imgBack.setOnClickListener(view -> {
            onBackPressed();
        });

        // settingData runs first and copies the shared deal id; setData then reads
        // ApplicationClass.flashdeals, which must already be set.
        settingData();
        setData();
        tvClaim.setOnClickListener(view -> {
            showPopup();
        });
    }

    private void setData() {
        // Picasso loads the original image URL into the header view asynchronously.
        Picasso.with(FlashDealDetails.this).load(ApplicationClass.flashdeals.getOriginal()).into(image);
        if (ApplicationClass.isNotNullOrEmpty(ApplicationClass.flashdeals.getName()))
            heading.setText(ApplicationClass.flashdeals.getName());
        else
            heading.setText("NA");

        if (ApplicationClass.isNotNullOrEmpty(ApplicationClass.flashdeals.getSubtitle()))
            tvSubTitle.setText(ApplicationClass.flashdeals.getSubtitle());
        else tvSubTitle.setText("NA");

        // Identical start and end strings count as expired straight away, without any date
        // parsing.
        if (ApplicationClass.flashdeals.getStartDate().equals(ApplicationClass.flashdeals.getEndDate()))
            tvLeftDays.setText(R.string.expired);
        else {
            try {
                // The pattern expects milliseconds and a numeric zone such as +0000; an end date
                // in any other form throws ParseException and leaves the label unchanged.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The current time is formatted and then parsed with the same formatter, so both
                // instants go through identical UTC handling.
                String date = df.format(Calendar.getInstance().getTime());
                end = df.parse(ApplicationClass.flashdeals.getEndDate());
                starts = df.parse(date);

                format = new SimpleDateFormat("dd MMMM yyyy");

                Date endDate = ApplicationClass.timeInGregorian(end);
                Date startDate = ApplicationClass.timeInGregorian(starts);

                // The remaining time is computed from the timeInGregorian results, while the
                // expiry check below compares the raw parsed dates.
                long diff = endDate.getTime() - startDate.getTime();

                long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                long diffInHours = TimeUnit.MILLISECONDS.toHours(diff);
                // TimeUnit truncates: a diff of 90,000,000 ms gives 1 day, 25 hours and 1,500
                // minutes.
                long diffInDays = TimeUnit.MILLISECONDS.toDays(diff);

                Log.d("diffInHours: ", String.valueOf(diffInHours));
                Log.d("diffInMinutes: ", String.valueOf(diffInMinutes));
                Log.d("diffInDays: ", String.valueOf(diffInDays));
                Log.d("diffInSeconds: ", String.valueOf(diffInSeconds));

                // If the current time is past the end, the label reads expired, whatever the
                // computed diff.
                if (starts.getTime() > end.getTime()) {
                    tvLeftDays.setText(getString(R.string.expired));
                } else {
                    // The first positive unit wins: 90,000,000 ms shows "1 day" left, 5,400,000 ms
                    // (0 days, 1 hour) shows hours, and under one minute sets no text at all.
                    if (diffInDays > 0)
                        spannableText(getString(R.string.days_left, diffInDays));
                    else if (diffInHours > 0 && diffInHours < 24)
                        spannableText(getString(R.string.hours_left, diffInHours));
                    else if (diffInMinutes > 0 && diffInMinutes < 60)
                        spannableText(getString(R.string.min_left, diffInMinutes));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        formatter = new SimpleDateFormat(" MMM d, yyyy");
        if (ApplicationClass.isNotNullOrEmpty(ApplicationClass.flashdeals.getDescription()))
            tvDescription.setText(ApplicationClass.flashdeals.getDescription());
        else tvDescription.setText("NA");
    }

    /**
     * Appends the end date, written as day, full month name and year, after the remaining-time
     * text.
     */
    private void spannableText(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLeftDays.setText(spannableString + " " + format.format(end));
    }

    private void settingData() {
        // Copies the shared deal id that this screen is opened for; finish clears it again.
        dealId = ApplicationClass.globalFlashDealModelId;
    }

    private void showPopup() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The claim dialog and the success dialog reuse the claim_popup layout; here both OK and
        // Cancel stay visible.
        dialog.setContentView(((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.claim_popup, null, false));
        final TextView ok = dialog.findViewById(R.id.tvOk);
        final TextView cancel = dialog.findViewById(R.id.tvCancel);
        final TextView pointsText = dialog.findViewById(R.id.redeemedText);
        pointsText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        pointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        // The points amount is placed into the points_claim string, and characters 18 to 29 of the
        // result are drawn in the bundled font.
        SpannableString spannableString = new SpannableString(getString(R.string.points_claim, ApplicationClass.flashdeals.getPoints()));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "db_helvethaica_x_med.ttf");
        spannableString.setSpan(new ApplicationClass.CustomTypefaceSpan("", typeface), 18, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pointsText.setText(spannableString);
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            // call api
            progressBar.setVisibility(View.VISIBLE);
            // Makes the activity window ignore touches while the coupon request is in flight, so
            // nothing else can be tapped meanwhile.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            addCoupon();
        });

        // Cancelling the claim also leaves the details screen.
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            onBackPressed();
        });
        Window window = dialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancelable off, the dialog closes only through its OK or Cancel buttons.
        dialog.setCancelable(false);
        dialog.show();
    }


    private void addCoupon() {
        AddCoupon addCoupon = new AddCoupon();
        String fullName = user.getFirst_name() + " " + user.getLast_name();
        Log.d("fullName:", fullName);
        // Arguments, in order: deal id as text, stored user id, the deal's unique code and the
        // user's first and last name joined by a space.
        addCoupon.execute(String.valueOf(ApplicationClass.globalFlashDealModelId), localSettings.getId(), ApplicationClass.flashdeals.getUniqueCode(), fullName);
        addCoupon.setOnAddCouponListener((responseString, responseCode) -> {
            Log.e("ValidCoupon", "responseCode " + String.valueOf(responseCode) + "\n responseString" + responseString);
            // The spinner is hidden before parsing, so a body that is not JSON still clears it and
            // shows the generic error popup.
            progressBar.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // Only 200 counts as success; any other code goes to the error popup, worded "not
                // enough points" in Thai or with the server's message otherwise.
                if (responseCode == 200) {
                    if (ApplicationClass.lan.equals("th")) {
                        showSuccessPopup(resources.getString(R.string.your_coupon_is_saved));
                    } else {
                        showSuccessPopup(jsonObject.getString("message"));
                    }
                } else {
                    if (ApplicationClass.lan.equals("th")) {
                        showErrorPopup(FlashDealDetails.this,resources.getString(R.string.no_enough_points));
                    } else {
                        showErrorPopup(FlashDealDetails.this,jsonObject.getString("message"));
                    }
                }
            } catch (Exception e) {
                // A body that is not JSON, or none when the connection failed.
                showErrorPopup(FlashDealDetails.this, resources.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Static so that any activity can show it; its OK button calls onBackPressed on that activity,
     * closing the screen after the error.
     */
    static void showErrorPopup(Activity activity, String msg) {

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layoutInflater.inflate(R.layout.error_popup, null, false));
        TextView ok = dialog.findViewById(R.id.tvOk);

        TextView text = dialog.findViewById(R.id.redeemedText);
        text.setText(msg);
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            activity.onBackPressed();
        });
        dialog.show();
    }

    /**
     * Shows the server or Thai success message in the claim layout, with only OK available.
     */
    private void showSuccessPopup(String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        dialog.setContentView(layoutInflater.inflate(R.layout.claim_popup, null, false));
        TextView ok = dialog.findViewById(R.id.tvOk);
        TextView cancel = dialog.findViewById(R.id.tvCancel);

        TextView pointsText = dialog.findViewById(R.id.redeemedText);
        pointsText.setText(msg);

        cancel.setVisibility(View.GONE);
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            // Opens the user's coupon list and closes this screen; finish then clears the shared
            // deal id.
            startActivity(new Intent(getApplicationContext(), MyCoupon.class));
            finish();
        });

        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        Window window = dialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    public void finish() {
        // Clearing the shared id after super.finish means a later details screen cannot pick up
        // this deal's id.
        super.finish();
        ApplicationClass.globalFlashDealModelId = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume; the local receiver comes from
        // ApplicationClass.receiver with false, the registration in onResume with true.
        LocalBroadcastManager.getInstance(FlashDealDetails.this)
                .unregisterReceiver(ApplicationClass.receiver(false, this));
        this.unregisterReceiver(ApplicationClass.networkReceiver);
    }

    @Override
    public void onConnected() {
        // Called when connectivity returns; hides the shared no-internet dialog.
        ApplicationClass.hideInternetDialog();
    }

    @Override
    public void onDisConnected() {
        // Called on loss of connectivity; opens the shared dialog that points to mobile data
        // settings.
        ApplicationClass.displayMobileDataSettingsDialog(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The internetToggle local broadcast and the system connectivity broadcast are both
        // watched only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(ApplicationClass.receiver(true, this), new IntentFilter("internetToggle"));
        this.registerReceiver(ApplicationClass.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

}
