/*
 * Shows one limited flash deal and lets the signed-in user claim it for points. The deal comes
 * from the static ApplicationClass.limitedflashdeals when a caller has set it. Otherwise it is
 * fetched by the "promotion_id" extra and stored there before setData fills the image, texts and
 * countdown. Claiming goes from a confirmation popup to addCoupon, which posts the deal id, user
 * id, unique code and full name, then shows a success popup leading to MyCoupon or an error popup.
 * finish() clears the shared deal state. onResume and onPause register and unregister the two
 * network receivers as a pair.
 */
package club.velmezo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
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

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import controller.ApplicationClass;
import controller.LocalSettings;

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
import servercalls.LImitedFlashDealDetail;

import utility.LocaleHelper;

public class LimitedDealDetails extends AppCompatActivity implements ApplicationClass.InternetCallBack {

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context through LocaleHelper.onAttach so this activity's own resources
		// follow the app's saved locale from the start.
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_deal_details);
		localSettings = new LocalSettings(this);
		heading = (TextView) findViewById(R.id.heading);
		image = (ImageView) findViewById(R.id.image);
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
		tvDescription = (TextView) findViewById(R.id.tvDescription);
		tvClaim = (TextView) findViewById(R.id.tvClaim);
		tvLeftDays = (TextView) findViewById(R.id.tvLeftDays);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);

		// ApplicationClass.lan is overwritten with the device language code; addCoupon later
		// chooses between local strings and the server's message depending on whether it is "th".
		ApplicationClass.lan = Locale.getDefault().getLanguage();
		resources = LocaleHelper.setLanguage(this, ApplicationClass.lan).getResources();

		// The user is parsed from JSON kept in LocalSettings; addCoupon reads first and last name
		// from it, so a stored user is required before claiming.
		user = new Gson().fromJson(localSettings.getUser(), User.class);

		imgBack.setOnClickListener(v -> onBackPressed());

		if (getIntent().getExtras() != null)
			dealId = getIntent().getExtras().getString("promotion_id");

		// With a cached model the network call is skipped and remaining_quantity is copied from
		// it; otherwise the detail is fetched.
		if (ApplicationClass.limitedflashdeals != null) {
			setData();
			remaining_quantity = ApplicationClass.limitedflashdeals.getRemainingQuantity();
		} else limitedDealDetail();

		tvClaim.setOnClickListener(v -> {
			showPopup();
		});
	}

	/**
	 * Fetches the deal detail for dealId and handles the reply through the listener below.
	 */
	private void limitedDealDetail() {

		LImitedFlashDealDetail limitedFlashDealDetail = new LImitedFlashDealDetail();
		limitedFlashDealDetail.execute(String.valueOf(dealId));
		// On success the detail fields are kept separately as fallbacks. setData uses end_date and
		// addCoupon uses uniqueCode whenever the cached model's value is empty.
		limitedFlashDealDetail.setOnLimitedFlashDealDetailListener((json_string, statuscode) -> {
			if (statuscode == 200) {
				try {
					jsonObject = new JSONObject(json_string);
					ObjectMapper mapper = new ObjectMapper();

					start_date = jsonObject.getString("start_date");
					end_date = jsonObject.getString("end_date");
					uniqueCode = jsonObject.getString("unique_code");
					// The id is kept globally because addCoupon sends
					// ApplicationClass.globalFlashDealModelId as the deal id.
					ApplicationClass.globalFlashDealModelId = jsonObject.getInt("id");
					remaining_quantity = jsonObject.getInt("remaining_quantity");

					Log.d("startDate", start_date);
					Log.d("endDate", end_date);
					Log.d("uniqueCode", uniqueCode);
					Log.d("remaining_quantity", String.valueOf(remaining_quantity));
					Log.d("id", String.valueOf(ApplicationClass.globalFlashDealModelId));

					// Jackson maps the whole body into the shared model; any exception here,
					// including a mapping failure, ends in the generic error popup instead of
					// setData.
					ApplicationClass.limitedflashdeals = mapper.readValue(json_string, FlashDealModel.class);

					setData();
				} catch (Exception ex) {
					Log.d("error", String.valueOf(ex));
					FlashDealDetails.showErrorPopup(LimitedDealDetails.this, resources.getString(R.string.something_went_wrong));
				}
			} else {
				// Any status other than 200 is reported as a deleted flash deal.
				FlashDealDetails.showErrorPopup(LimitedDealDetails.this, resources.getString(R.string.flashdeal_deleted));
			}
		});
	}

	/**
	 * Parses date with fromFormat in GMT and returns epoch milliseconds, or 0 when parsing fails.
	 * On Android M and later Locale.US keeps month and day names independent of the device
	 * language.
	 */
	private long gmtToMillis(String date, String fromFormat, String toFormat) {
		SimpleDateFormat fromUTCFormat = new SimpleDateFormat();
		SimpleDateFormat toLocalFormat = new SimpleDateFormat();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			fromUTCFormat = new SimpleDateFormat(fromFormat, Locale.US);
			toLocalFormat = new SimpleDateFormat(toFormat, Locale.getDefault());
		} else {
			fromUTCFormat = new SimpleDateFormat(fromFormat);
			toLocalFormat = new SimpleDateFormat(toFormat);
		}

		fromUTCFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		toLocalFormat.setTimeZone(TimeZone.getDefault());
		try {
			Date startDate = fromUTCFormat.parse(date);
			return startDate.getTime();
		} catch (Exception ex) {
		}
		return 0;
	}

	private void setData() {

		try {

			// Expects timestamps with milliseconds and a numeric zone offset; the unquoted Z
			// pattern matches offsets such as +0000.
			SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

			utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

			format = new SimpleDateFormat("dd MMMM yyyy");

			// Now is formatted and parsed back with the same pattern, so both ends of the
			// difference pass through identical parsing.
			String currentDate = utcFormat.format(Calendar.getInstance().getTime());

			String endString;
			// Prefers the cached model's end date and falls back to end_date from the detail
			// fetch.
			if (ApplicationClass.isNotNullOrEmpty(ApplicationClass.limitedflashdeals.getEndDate()))
				endString = ApplicationClass.limitedflashdeals.getEndDate();
			else endString = end_date;

			Log.d("end_date: ", endString);
			Log.d("start_date: ", ApplicationClass.limitedflashdeals.getStartDate());

			// Remaining time is measured from now (UTC) to the deal's end date
			end = utcFormat.parse(endString);
			starts = utcFormat.parse(currentDate);

			Date endDate = ApplicationClass.timeInGregorian(end);
			Date startDate = ApplicationClass.timeInGregorian(starts);

			// Example: a difference of 90,000,000 ms is 25 hours, so diffInDays is 1 and "days
			// left" shows 1. A difference of 5,400,000 ms is 90 minutes, giving 0 days and 1 hour.
			// 30,000 ms gives 0 minutes, so no branch matches and tvLeftDays keeps its previous
			// text.
			long diff = endDate.getTime() - startDate.getTime();

			long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
			long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
			long diffInHours = TimeUnit.MILLISECONDS.toHours(diff);
			long diffInDays = TimeUnit.MILLISECONDS.toDays(diff);

			Log.d("diffInHours: ", String.valueOf(diffInHours));
			Log.d("diffInMinutes: ", String.valueOf(diffInMinutes));
			Log.d("diffInDays: ", String.valueOf(diffInDays));
			Log.d("diffInSeconds: ", String.valueOf(diffInSeconds));
			// Once now is past the end the label reads expired, and the claim button is disabled
			// and greyed.
			if (starts.getTime() > end.getTime()) {
				tvLeftDays.setText(getString(R.string.expired));
				tvClaim.setEnabled(false);
				tvClaim.setBackgroundColor(getResources().getColor(R.color._light_grey_med));
			} else {
				if (diffInDays > 0) {
					spannableText(getString(R.string.days_left, diffInDays));
				} else if (diffInHours > 0 && diffInHours < 24) {
					spannableText(getString(R.string.hours_left, diffInHours));
				} else if (diffInMinutes > 0 && diffInMinutes < 60) {
					spannableText(getString(R.string.min_left, diffInMinutes));
				}
			}
		} catch (ParseException exception) {
			exception.printStackTrace();
		}

		// Picasso loads the deal's original image URL into the view asynchronously.
		Picasso.with(this)
				.load(ApplicationClass.limitedflashdeals.getOriginal())
				.into(image);

		// The literal string "null" counts as missing, just like a real null, and shows "NA".
		if (ApplicationClass.limitedflashdeals.getName() == null ||
				ApplicationClass.limitedflashdeals.getName().equals("null"))
			heading.setText("NA");
		else
			heading.setText(Objects.requireNonNull(ApplicationClass.limitedflashdeals.getName()));

		if (ApplicationClass.limitedflashdeals.getSubtitle() == null ||
				ApplicationClass.limitedflashdeals.getSubtitle().equals("null"))
			tvSubTitle.setText("NA");
		else
			tvSubTitle.setText(ApplicationClass.limitedflashdeals.getSubtitle());

		if (ApplicationClass.limitedflashdeals.getDescription() == null ||
				ApplicationClass.limitedflashdeals.getDescription().equals("null"))
			tvDescription.setText("NA");
		else
			tvDescription.setText(ApplicationClass.limitedflashdeals.getDescription());

	}

	/**
	 * Appends the end date in "dd MMMM yyyy" form to the countdown text; setData must have set
	 * format and end first.
	 */
	private void spannableText(String text) {
		SpannableString spannableString = new SpannableString(text);
		StyleSpan span = new StyleSpan(Typeface.NORMAL);
		spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvLeftDays.setText(spannableString + " " + format.format(end));
	}

	private void showPopup() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		dialog.setContentView(inflater.inflate(R.layout.claim_popup, null, false));

		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

		TextView tvRedeemed = (TextView) dialog.findViewById(R.id.redeemedText);
		tvRedeemed.setGravity(Gravity.CENTER);
		tvRedeemed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

		// The custom typeface span covers characters 18 to 28 of the formatted points text;
		// setSpan throws IndexOutOfBoundsException if that text is shorter than 28 characters.
		SpannableString ss = new SpannableString(getString(R.string.points_claim, ApplicationClass.limitedflashdeals.getPoints()));

		Typeface typeface = Typeface.createFromAsset(getAssets(), "db_helvethaica_x_med.ttf");
		ss.setSpan(new ApplicationClass.CustomTypefaceSpan("", typeface), 18, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvRedeemed.setText(ss);
		tvOk.setOnClickListener(v -> {
			dialog.dismiss();
			progressBar.setVisibility(View.VISIBLE);
			// FLAG_NOT_TOUCHABLE blocks touches on the activity window while the claim request
			// runs.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			addCoupon();
		});

		// Cancel both closes the popup and leaves the deal screen.
		tvCancel.setOnClickListener(v -> {
			dialog.dismiss();
			onBackPressed();
		});

		Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog cannot be dismissed with Back or an outside tap, so only its buttons close
		// it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void finish() {
		super.finish();
		// Clearing the shared deal makes the next opening of this screen fetch fresh data instead
		// of reusing this deal.
		ApplicationClass.globalFlashDealModelId = null;
		ApplicationClass.limitedflashdeals = null;
	}

	/**
	 * Uses the cached model's unique code, falling back to the one from the detail fetch. In the
	 * reply, 200 shows success and anything else shows an error. Under "th" the local strings are
	 * shown; otherwise the server's "message" field is shown.
	 */
	private void addCoupon() {

		String uniqueCode = ApplicationClass.isNotNullOrEmpty(ApplicationClass.limitedflashdeals.getUniqueCode()) ? ApplicationClass.limitedflashdeals.getUniqueCode() : this.uniqueCode;
		AddCoupon addCoupon = new AddCoupon();
		String fullName = user.getFirst_name() + " " + user.getLast_name();
		Log.d("fullName:", fullName);
		addCoupon.execute(String.valueOf(ApplicationClass.globalFlashDealModelId), localSettings.getId(), uniqueCode, fullName);
		addCoupon.setOnAddCouponListener((json_string, statuscode) -> {
			// The progress bar is hidden first, so it clears whichever popup follows.
			progressBar.setVisibility(View.GONE);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json_string);
				if (statuscode == 200) {
					if (ApplicationClass.lan.equals("th")) {
						showSuccessPopup(resources.getString(R.string.your_coupon_is_saved));
					} else
						showSuccessPopup(jsonObject.getString("message"));
				} else {
					if (ApplicationClass.lan.equals("th")) {
						FlashDealDetails.showErrorPopup(LimitedDealDetails.this, resources.getString(R.string.no_enough_points));
					} else
						FlashDealDetails.showErrorPopup(LimitedDealDetails.this, jsonObject.getString("message"));
				}
			} catch (Exception e) {
				// A body that is not JSON, or none when the connection failed.
				FlashDealDetails.showErrorPopup(LimitedDealDetails.this, resources.getString(R.string.something_went_wrong));
			}
		});
	}

	/**
	 * Reuses the claim popup layout with Cancel hidden; OK opens MyCoupon and calls finish, which
	 * also clears the shared deal state.
	 */
	private void showSuccessPopup(String text) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		dialog.setContentView(inflater.inflate(R.layout.claim_popup, null, false));
		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
		TextView tvRedeemed = (TextView) dialog.findViewById(R.id.redeemedText);
		tvRedeemed.setText(text);
		tvRedeemed.setGravity(Gravity.CENTER);
		tvRedeemed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		tvCancel.setVisibility(View.GONE);
		tvOk.setText(getString(R.string.ok));
		tvOk.setOnClickListener(v -> {
			dialog.dismiss();
			startActivity(new Intent(getApplicationContext(), MyCoupon.class));
			finish();
		});
		tvCancel.setOnClickListener(v -> {
			dialog.dismiss();
		});
		Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both receivers registered in onResume are unregistered here, so the two lifecycle
		// methods must stay paired.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(ApplicationClass.receiver(false, this));
		unregisterReceiver(ApplicationClass.networkReceiver);
	}

	@Override
	public void onConnected() {
		// Called when connectivity returns and hides the no-internet dialog.
		ApplicationClass.hideInternetDialog();
	}

	@Override
	public void onDisConnected() {
		// Called when the connection drops and shows the mobile data settings dialog.
		ApplicationClass.displayMobileDataSettingsDialog(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listens for local "internetToggle" broadcasts and for system connectivity changes while
		// the screen is visible.
		LocalBroadcastManager.getInstance(this).registerReceiver(ApplicationClass.receiver(true, this),
				new IntentFilter("internetToggle"));
		registerReceiver(ApplicationClass.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private JSONObject jsonObject;
	/**
	 * Resources for the device language, set in onCreate and used for every popup message.
	 */
	private Resources resources;
	TextView heading, tvClaim, tvLeftDays, tvSubTitle, tvDescription;
	private ProgressBar progressBar;
	private ImageView image;
	private User user;
	private SimpleDateFormat format;
	/**
	 * Set by setData and read by spannableText, which formats end.
	 */
	private Date end, starts;
	private String dealId, start_date, end_date, uniqueCode;
	LocalSettings localSettings;
	private int remaining_quantity;
}
