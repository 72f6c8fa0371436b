/*
 * Shows one coupon held in the shared ApplicationClass.globalvalidCouponList and lets the user
 * redeem it. The swipe button opens a confirmation popup. Its Confirm button sets isSwipe and
 * shows the QR code with a ten-minute countdown. From then on, the countdown ending or a back
 * press sends the redeem request for ApplicationClass.validCouponId, and the result popup's OK
 * button leaves the screen. finish() clears both shared fields, and the connectivity receivers are
 * registered in onResume and removed in onPause.
 */
package club.velmezo;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;

import controller.ApplicationClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import models.FlashDealModel;
import models.Promotion;

import org.json.JSONException;
import org.json.JSONObject;

import servercalls.RedeemCoupon;

import utility.LocaleHelper;

public class MyCouponDetail extends AppCompatActivity implements ApplicationClass.InternetCallBack {
    ImageView image, qrCode;
    private ImageView imgBack;
    TextView heading,description,name, tvMyCouponTime, subTitle,tvCoupon,tvSwipeHint, tvMinute, tvSecond;
    View redLine;
    private ConstraintLayout clCountdown;

    ProgressBar progressbar;
    boolean isSwipe = false;
    ConstraintLayout clCode;
    Promotion promotion;
    utility.SwipeButton swipe_btn;
    boolean swipe= true;
    boolean redeeming = false;
    CountDownTimer timer;

    private FlashDealModel couponDetail;
    private SimpleDateFormat format;
    private Date end, starts;
    private int promotion_id;

    private Handler handler = new Handler();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon_detail);
        clCode = findViewById(R.id.clCode);
        image = findViewById(R.id.image);
        heading = findViewById(R.id.heading);
        tvMyCouponTime = findViewById(R.id.tvMyCouponTime);
        tvSwipeHint = findViewById(R.id.textView2);
        subTitle = findViewById(R.id.subTitle);
        description = findViewById(R.id.description);
        tvCoupon = findViewById(R.id.tvCoupon);
        redLine = findViewById(R.id.redLine);
        qrCode = findViewById(R.id.qrCode);
        name = findViewById(R.id.name);
        imgBack = findViewById(R.id.imgBack);
        swipe_btn = findViewById(R.id.swipe_btn);
        progressbar=findViewById(R.id.progressbar);
        clCountdown=findViewById(R.id.cl);
        tvMinute=findViewById(R.id.tvMinute);
        tvSecond=findViewById(R.id.tvsecond);
        // The launching intent must carry an extras bundle; without one getExtras() returns null
        // and this line throws.
        promotion_id = getIntent().getExtras().getInt("promotion_id");
        Log.d("coupon_id", String.valueOf(ApplicationClass.validCouponId));
        // redeemCoupon later compares this value with "th" to pick where the success text comes
        // from.
        ApplicationClass.lan = Locale.getDefault().getLanguage();
        // The confirmation popup is offered only while swipe is true; a successful redeem sets it
        // to false, so swiping again after that does nothing.
        SwipeButtonCustomItems swipeButtonCustomItems = new SwipeButtonCustomItems() {

            @Override
            public void onSwipeConfirm() {
                if (swipe){
                    showPopup(false,
                            getString(R.string.want_to_use_a_coupon)+"\n\n"
                                    +getString(R.string.dot)+" "+getString(R.string.redeem_coupons_at_participated_shops)+"\n"
                                    +getString(R.string.dot)+" "+getString(R.string.redeem_coupon_could_not_be_canceled)+"\n"
                                    +getString(R.string.dot)+" "+getString(R.string.expired_within_30_minutes));
                }

            }
        };
        swipeButtonCustomItems
                .setButtonPressText(getString(R.string.swipe_to_confirm))
                .setGradientColor1(Color.GRAY)
                .setGradientColor2(0xFF666666)
                .setGradientColor2Width(60)
                .setGradientColor3(0xFF333333)
                .setPostConfirmationColor(Color.BLACK)
                .setActionConfirmDistanceFraction(0.7)
                .setActionConfirmText(getString(R.string.swipe_to_confirm));

        if (swipe_btn != null) {
            swipe_btn.setSwipeButtonCustomItems(swipeButtonCustomItems);
        }


        swipe_btn.setText(R.string.swipe_to_confirm);

        // globalvalidCouponList must be set before this screen starts, since every field read
        // below dereferences it without a null check.
        Picasso.with(this)
                .load(ApplicationClass.globalvalidCouponList.getOriginal())
                .into(image);


        // A null or empty name leaves both the heading and the name views with whatever text the
        // layout gives them.
        if (ApplicationClass.isNotNullOrEmpty(ApplicationClass.globalvalidCouponList.getName())) {
            heading.setText(ApplicationClass.globalvalidCouponList.getName());
            name.setText(ApplicationClass.globalvalidCouponList.getName());
        }

        if (ApplicationClass.isNotNullOrEmpty(ApplicationClass.globalvalidCouponList.getSubtitle()))
            subTitle.setText(ApplicationClass.globalvalidCouponList.getSubtitle());

        if (ApplicationClass.isNotNullOrEmpty(ApplicationClass.globalvalidCouponList.getDescription())) {
            description.setText(ApplicationClass.globalvalidCouponList.getDescription());
        }

        // Identical start and end strings are shown as expired without parsing either date;
        // getStart_date() must not be null here.
        if (ApplicationClass.globalvalidCouponList.getStart_date().equals(ApplicationClass.globalvalidCouponList.getEnd_date()))
            tvMyCouponTime.setText(getString(R.string.expired));
        else {
            try {
                String start_date;
                // The current time is formatted and parsed back with the same UTC pattern as the
                // end date, so both Dates come through one parser; the display format is created
                // here because spannableText, only called from this block, needs it.
                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                format = new SimpleDateFormat("dd MMMM yyyy");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                start_date = simpleDateFormat.format(Calendar.getInstance().getTime());
                String end_date = ApplicationClass.globalvalidCouponList.getEnd_date();
                Log.d("end_date: ", ApplicationClass.globalvalidCouponList.getEnd_date());

                // An end date that does not match the pattern throws ParseException, caught below,
                // and the time label then keeps its layout text.
                end = simpleDateFormat.parse(end_date);
                starts = simpleDateFormat.parse(start_date);

                Date endDate = ApplicationClass.timeInGregorian(end);
                Date startDate = ApplicationClass.timeInGregorian(starts);

                long difference = endDate.getTime() - startDate.getTime();

                // Each TimeUnit conversion truncates, e.g. 90,000,000 ms gives 1 day, 25 hours and
                // 1,500 minutes, so the days branch wins and shows 1.
                long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(difference);
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(difference);
                long diffInHours = TimeUnit.MILLISECONDS.toHours(difference);
                long diffInDays = TimeUnit.MILLISECONDS.toDays(difference);

                Log.d("diffInHours: ", String.valueOf(diffInHours));
                Log.d("diffInMinutes: ", String.valueOf(diffInMinutes));
                Log.d("diffInDays: ", String.valueOf(diffInDays));
                Log.d("diffInSeconds: ", String.valueOf(diffInSeconds));

                // Expiry is checked on the raw parsed dates, while the day, hour and minute counts
                // come from the converted ones. With under one minute left, no branch matches and
                // the label is not set. For example, 45 minutes left gives 0 days and 0 hours, so
                // the minutes string is used.
                if (starts.getTime() > end.getTime()) {
                    tvMyCouponTime.setText(getString(R.string.expired));
                } else if (diffInDays > 0) {
                    String sofarStr = getString(R.string.days_left_coupon, diffInDays);
                    spannableText(sofarStr);
                } else if (diffInHours > 0 && diffInHours < 24) {
                    String sofarStr = getString(R.string.hours_left_coupon, diffInHours);
                    spannableText(sofarStr);
                } else if (diffInMinutes > 0 && diffInMinutes < 60) {
                    String minutesStr = getString(R.string.min_left_coupon, diffInMinutes);
                    spannableText(minutesStr);
                }


            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The back arrow goes through onBackPressed, so once a coupon is shown it also triggers a
        // redeem instead of leaving.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    private void redeemCoupon() {
        // One request at a time, and the countdown cannot send another once this one is sent.
        if (redeeming) return;
        redeeming = true;
        // timer is created in showCoupon, which always runs right after isSwipe becomes true, and
        // redeemCoupon is only reached while isSwipe is true.
        timer.cancel();
        RedeemCoupon redeemCoupon = new RedeemCoupon();
        redeemCoupon.execute(String.valueOf(ApplicationClass.validCouponId));
        redeemCoupon.setOnRedeemCouponListener((String response, Integer responseCode) -> {
            // Cleared on every response, so a later back press can send the request again while
            // isSwipe stays true.
            redeeming = false;
            if (responseCode == 200) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // For Thai, the success text comes from a Thai-configured context instead of
                    // the server's "message" field.
                    if (ApplicationClass.lan.equals("th")) {
                        showPopup(true,
                                LocaleHelper.setLanguage(this, "th").getResources().getString(R.string.your_coupon_was_successfully_redeemed));
                    } else {
                        String message = jsonObject.getString("message");
                        showPopup(true, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set after the popup is built, so the success popup is shown even though swiping
                // is now disabled.
                swipe=false;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    showPopup(true, message);
                } catch (Exception e) {
                    // also a failed connection, which leaves the response null
                    e.printStackTrace();
                }

                // After a failed redeem the code, countdown and hint are hidden so the coupon can
                // no longer be presented; isSwipe stays true, so back presses keep sending the
                // request.
                clCountdown.setVisibility(View.GONE);
                tvSwipeHint.setVisibility(View.GONE);
                qrCode.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Appends the coupon end date in the "dd MMMM yyyy" form to the remaining-time text; it
     * depends on format and end, which are set in onCreate before this is called.
     */
    private void spannableText(String sofarStr) {
        SpannableString plainTxt = new SpannableString(sofarStr);
        plainTxt.setSpan(new StyleSpan(Typeface.NORMAL), 0, plainTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvMyCouponTime.setText(plainTxt + " " + format.format(end));
    }

    /**
     * With redeem false, the popup asks for confirmation and its Confirm button starts showCoupon.
     * With redeem true, it shows a result in large centred text, and OK clears isSwipe so that the
     * following back press finishes the screen instead of redeeming again.
     */
    private void showPopup(boolean redeem, String message) {
        Dialog dialog = new Dialog(MyCouponDetail.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the popup closes only through its own buttons.
        dialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(inflater.inflate(R.layout.claim_popup, null, false));

        TextView redeemedText = dialog.findViewById(R.id.redeemedText);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvOk = dialog.findViewById(R.id.tvOk);

        redeemedText.setText(message);
        if (!redeem) {
            tvCancel.setVisibility(View.VISIBLE);
            tvOk.setText(getString(R.string.confirm));
            tvOk.setOnClickListener(v -> {
                dialog.dismiss();
                isSwipe = true;
                showCoupon();
            });
        } else {
            redeemedText.setGravity(Gravity.CENTER);
            redeemedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            tvCancel.setVisibility(View.GONE);
            tvOk.setText(getString(R.string.ok));
            tvOk.setOnClickListener(v -> {
                dialog.dismiss();
                isSwipe = false;
                onBackPressed();
            });

        }

        // Set in both cases but visible only in the confirmation popup; isSwipe is still false
        // there, so going back simply leaves the screen.
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            onBackPressed();
        });

        dialog.show();

    }


    /**
     * Swaps the swipe button for the QR code and countdown, then encodes the coupon's unique code
     * into the QR image.
     */
    private void showCoupon() {

        swipe_btn.setVisibility(View.GONE);
        qrCode.setVisibility(View.VISIBLE);
        clCountdown.setVisibility(View.VISIBLE);

        tvSwipeHint.setVisibility(View.GONE);

        if (ApplicationClass.isNotNullOrEmpty(ApplicationClass.globalvalidCouponList.getUniqueCode()))
            tvCoupon.setText(getString(R.string.code) + ApplicationClass.globalvalidCouponList.getUniqueCode());

        // Runs for 600,000 ms, which is ten minutes, ticking once a second; onFinish redeems the
        // coupon automatically.
        timer = new CountDownTimer(600000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {


                // Seconds are the remainder after whole minutes, e.g. 125,400 ms gives 2 minutes
                // and 125 − 120 = 5 seconds, shown as "02" and " 05".
                final long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                final long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));


                tvMinute.setText("" + String.format("%02d", minutes));
                tvSecond.setText("" + String.format(" %02d", seconds));

            }

            @Override
            public void onFinish() {

                if (isSwipe) {
                    redeemCoupon();
                }
            }
        }.start();


        WindowManager manager = (WindowManager) getSystemService(MyCouponDetail.WINDOW_SERVICE);

        Display display = manager.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);

        int width = point.x;
        int height = point.y;
        // The QR side is three quarters of the shorter screen side, e.g. 1080×1920 gives 1080 × 3
        // / 4 = 810 pixels.
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 3 / 4;

        //  Encoding code.
        QRGEncoder qrgEncoder;
        Bitmap bitmap;

        // Without a unique code the QR view stays empty, though the countdown still runs.
        if (ApplicationClass.isNotNullOrEmpty(ApplicationClass.globalvalidCouponList.getUniqueCode())) {

            qrgEncoder = new QRGEncoder(ApplicationClass.globalvalidCouponList.getUniqueCode()
                    , null, QRGContents.Type.TEXT, smallerDimension);
            bitmap = qrgEncoder.getBitmap();
            qrCode.setImageBitmap(bitmap);
        }


    }


    /**
     * Once the coupon is shown, a back press sends the redeem request instead of leaving; the
     * screen then closes from the result popup.
     */
    @Override
    public void onBackPressed() {
        if (isSwipe) {
            redeemCoupon();
        } else
            super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared only after the screen finishes; whatever opens this screen next must set both
        // fields again.
        ApplicationClass.globalvalidCouponList = null;
        ApplicationClass.validCouponId = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed during the countdown (e.g. recreated on rotation) redeems nothing.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registrations in onResume, so the receivers are active only while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ApplicationClass.receiver(false, this));
        unregisterReceiver(ApplicationClass.networkReceiver);
    }

    @Override
    public void onConnected() {
        // Called through ApplicationClass.InternetCallBack when connectivity returns; the
        // disconnected case opens the mobile data settings dialog.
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
        registerReceiver(ApplicationClass.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }
}
