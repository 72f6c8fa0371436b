/*
 * Lets the user pick English or Thai and applies that choice to the app. The pending choice lives
 * in the shared static ApplicationClass.language: the two rows write it and swap their tick icons,
 * and onResume normalizes it and redraws the ticks. Apply passes the code to updateViews, which
 * relabels this screen through LocaleHelper, starts MainActivity in that language and then closes
 * this screen. onResume also registers this activity as the connectivity listener and shows a red
 * snackbar when the device is offline.
 */
package club.velmezo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

import java.util.Locale;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.Typefaces;

public class Language extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

	TextView txtEnglish, txtThai;
	TextView tvLanguage;
	RelativeLayout rlParent;
	Typefaces typefaces;

	@Override
	public void onResume() {
		super.onResume();
		ApplicationClass.setConnectivityListener(this);
		checkConnection();

		// Any stored value other than "en", including null, is rewritten to "th", so the ticks and
		// the updateViews call below only ever see one of the two codes.
		if ("en".equals(ApplicationClass.language)) {
			ApplicationClass.language = "en";
			txtEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.round_done_button, 0);
			txtThai.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.tick_black, 0);
		} else {
			ApplicationClass.language = "th";
			txtEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.tick_black, 0);
			txtThai.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.round_done_button, 0);

		}
		// The device's display language is only logged here; it does not affect the selection.
		String defaultLan = Locale.getDefault().getDisplayLanguage().toLowerCase();
		Log.e("Language", "Default Lang "+defaultLan);

		// open is false, so this only relabels the heading and Apply button in the current choice
		// without navigating away.
		updateViews(ApplicationClass.language, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		typefaces = new Typefaces(getApplicationContext());
		rlParent = findViewById(R.id.rlParent);
		txtEnglish = findViewById(R.id.txtEnglish);
		txtThai = findViewById(R.id.txtThai);
		tvLanguage = findViewById(R.id.tvLanguage);
		tvLanguage.setTypeface(typefaces.RobotoMedium);
		txtEnglish.setTypeface(typefaces.RobotoRegular);
		txtThai.setTypeface(typefaces.RobotoRegular);
		btnApply = findViewById(R.id.btnApply);
		btnApply.setTypeface(typefaces.RobotoBold);

		// Tapping a row only changes the shared code and the tick icons; nothing is relocalized
		// until Apply is pressed.
		txtEnglish.setOnClickListener(v -> {
			ApplicationClass.language = "en";
			txtEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.round_done_button, 0);
			txtThai.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.tick_black, 0);
		});

		txtThai.setOnClickListener(v -> {
			ApplicationClass.language = "th";
			txtThai.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.round_done_button, 0);
			txtEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.tick_black, 0);
		});

		ImageView imageView = findViewById(R.id.imgBack);
		imageView.setOnClickListener(v -> {
			onBackPressed();
			overridePendingTransitionExit();
		});

		// With open set to true, updateViews starts MainActivity from the localized context, and
		// finish() then removes this screen so Back does not return here.
		btnApply.setOnClickListener(view -> {
			updateViews(ApplicationClass.language, true);
			finish();
		});

	}

	/**
	 * Gets localized Resources from LocaleHelper and sets the Apply and heading labels on the
	 * views passed in, starting MainActivity from the localized context when open is true.
	 */
	public void setAppLocale(Context context, String language, boolean open, TextView txtEnglish, TextView txtThai, TextView btnApply, TextView tvLanguage) {

		Context localizedContext = LocaleHelper.setLanguage(this, language);
		Resources resources = localizedContext.getResources();

		btnApply.setText(resources.getString(R.string.apply));
		tvLanguage.setText(resources.getString(R.string.language));

		if (open) {
			localizedContext.startActivity(new Intent(localizedContext, MainActivity.class));
		}
		btnApply.setText(localizedContext.getResources().getString(R.string.apply));
		tvLanguage.setText(localizedContext.getResources().getString(R.string.language));
	}

	/**
	 * LocaleHelper.setLanguage returns a context for languageCode; both labels are read from that
	 * context's resources so they show in the chosen language, e.g. "th" gives the Thai
	 * R.string.apply.
	 */
	private void updateViews(String languageCode, boolean open) {
		Context context = LocaleHelper.setLanguage(this, languageCode);
		Resources resources = context.getResources();

		btnApply.setText(resources.getString(R.string.apply));
		tvLanguage.setText(resources.getString(R.string.language));

		if (open) {
			context.startActivity(new Intent(context, MainActivity.class));
		}
	}

	@Override
	public void onNetworkConnectionChanged(boolean isConnected) {
	}

	/**
	 * Slide-out animation for the back arrow; it must run right after onBackPressed to apply to
	 * that exit transition.
	 */
	protected void overridePendingTransitionExit() {
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

	/**
	 * Schedules MainActivity through AlarmManager 100 ms ahead and then ends the process, so the
	 * app comes back up from scratch; FLAG_CANCEL_CURRENT replaces any earlier pending intent with
	 * request code 1.
	 */
	private void restartApp() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
		System.exit(0);
	}

	/**
	 * Only the offline case shows a snackbar; when connected nothing is shown.
	 */
	private void checkConnection() {
		boolean isConnected = ConnectivityReceiver.isConnected(getApplicationContext());
		if (!isConnected) {
			showSnack(isConnected);
		}
	}

	private void showSnack(final boolean isConnected) {
		String message;
		int color;
		String action;

		// Connected gives a green OK action that does nothing; offline gives a red Check action
		// that opens system Settings.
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

	Button btnApply;
	String lang = "";
}
