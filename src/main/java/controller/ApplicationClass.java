/*
 * Stores itself in a static field when created and registers a ConnectivityReceiver for
 * connectivity changes. Screens share state through its public static fields and reach the
 * application context through getAppContext. For "internetToggle" broadcasts, receiver keeps one
 * BroadcastReceiver per InternetCallBack in a map, so the registered receiver can be found again
 * for unregistering. displayMobileDataSettingsDialog and hideInternetDialog share one static
 * dialog field. It also stores the push token and offers a span that draws text in a given
 * Typeface.
 */
package controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import com.google.firebase.messaging.FirebaseMessaging;

import club.velmezo.OutletsDetail;
import club.velmezo.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import models.FlashDealModel;
import models.Promotion;
import models.User;
import models.ValidCouponModel;

import utility.ConnectivityReceiver;
import utility.NetworkReceiver;

/**
 * The application: shared state of the screens, the language sent to the server and the
 * internet dialog shown by every screen that listens to "internetToggle".
 */
public class ApplicationClass extends Application {
    /**
     * Set in onCreate; before that, getInstance returns null and getAppContext throws.
     */
    private static ApplicationClass instance;
    /**
     * Shared by every activity; holds the most recently shown dialog until hideInternetDialog
     * clears it.
     */
    private static AlertDialog internetDialog;
    /**
     * Keyed by the callback object itself, so a callback registered twice reuses the same
     * receiver.
     */
    private static final HashMap<InternetCallBack, BroadcastReceiver> receivers = new HashMap<>();

    public static BroadcastReceiver networkReceiver = new NetworkReceiver();

    /**
     * Returned by getLocale; starts as "en".
     */
    public static String language = "en";
    public static String lan = "en";

    public static User user;
    public static User userGlobalVariable;
    public static String userPic;
    public static String firstName;
    public static String lastName;

    public static ArrayList<FlashDealModel> flashdeal = new ArrayList<>();
    public static FlashDealModel flashdeals;
    public static FlashDealModel limitedflashdeals;
    public static FlashDealModel globallimiteddeal;
    public static Integer globalFlashDealModelId;

    public static Promotion globalvalidCouponList;
    public static Integer validCouponId;
    public static Integer globalPromotionId;
    public static ArrayList<ValidCouponModel> globalValidCouponData;
    public static ArrayList<ValidCouponModel> UsedAndInvalidArrayList;

    public interface InternetCallBack {
        void onConnected();

        void onDisConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered on the application, so it stays registered independently of any one screen.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static ApplicationClass getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static String getLocale() {
        return language;
    }

    public static boolean isNotNullOrEmpty(String stringToCheck) {
        // Delegates to OutletsDetail's check of the same name.
        return OutletsDetail.isNotNullOrEmpty(stringToCheck);
    }

    /**
     * The instant read through the Gregorian calendar, whatever calendar the device locale uses.
     */
    public static Date timeInGregorian(Date date) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar.getTime();
    }

    public static void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // A single static slot, so each call replaces the previous listener.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    /**
     * Fetches the device's push token into LocalSettings, where SendFCMToken reads it.
     */
    public static void getFCMToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // On failure nothing is written, so any earlier stored token stays.
            if (task.isSuccessful()) {
                new LocalSettings(getAppContext()).setFCMToken(task.getResult());
            }
        });
    }

    /**
     * The receiver of the "internetToggle" broadcast for this callback: the call with true makes
     * it, the call with false hands the same one back for unregistering.
     */
    public static BroadcastReceiver receiver(boolean register, final InternetCallBack callBack) {
        // When registering, the stored receiver is reused, or a new one is made and kept; when
        // unregistering, the entry is removed and returned. For example, receiver(true, cb) called
        // twice returns the same object R; receiver(false, cb) then returns R and forgets cb, so a
        // later receiver(true, cb) builds a new one.
        BroadcastReceiver receiver = register ? receivers.get(callBack) : receivers.remove(callBack);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing "internet" extra counts as disconnected.
                    if (intent.getBooleanExtra("internet", false)) {
                        callBack.onConnected();
                    } else {
                        callBack.onDisConnected();
                    }
                }
            };
            // An unregister call with no stored entry gets a fresh receiver, which is not kept.
            if (register) {
                receivers.put(callBack, receiver);
            }
        }
        return receiver;
    }

    public static void displayMobileDataSettingsDialog(final Activity activity) {
        // Skips an activity that is gone or finishing, and avoids stacking a second dialog over
        // one already showing.
        if (activity == null || activity.isFinishing() || (internetDialog != null && internetDialog.isShowing())) {
            return;
        }
        // Not cancelable, so back presses and outside taps do not close it; only the Settings
        // button or hideInternetDialog does.
        internetDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.internet_not_connected)
                .setMessage(R.string.turn_on_mobile_data)
                .setCancelable(false)
                .setPositiveButton(R.string.settings, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)))
                .show();
    }

    public static void hideInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the next display call builds a fresh
        // dialog.
        internetDialog = null;
    }

    /**
     * Draws the spanned text with the given typeface.
     */
    public static class CustomTypefaceSpan extends TypefaceSpan {
        /**
         * Applied to both drawing and measuring, so text is measured with the same face it is
         * drawn in.
         */
        private final Typeface newType;

        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            newType = type;
        }

        /**
         * Does not call super, so the family name given to the constructor has no effect here;
         * only newType is set on the paint.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, newType);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, newType);
        }

        private static void applyCustomTypeFace(Paint paint, Typeface tf) {
            paint.setTypeface(tf);
        }
    }
}
