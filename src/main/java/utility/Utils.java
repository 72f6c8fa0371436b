/*
 * Static helpers for the soft keyboard, date parsing, number rounding, tab styling and unit
 * conversion. It also holds mutable static flags that are shared by every caller in the process.
 */
package utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import club.velmezo.R;

import com.google.android.material.tabs.TabLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utils {

    public static boolean isBackFromCouponDetailPage=false;
    public static int REDIRECT_TO;


    public static boolean showBadge=false;

    /**
     * Works on whichever view currently has focus. With no focused view or no window token it does
     * nothing, and any exception is swallowed.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View v = activity.getCurrentFocus();
                if (activity.getCurrentFocus() != null &&
                        activity.getCurrentFocus().getWindowToken() != null) {
                    v = activity.getCurrentFocus();
                    IBinder windowToken = v.getWindowToken();
                    if (windowToken != null) {
                        inputManager.hideSoftInputFromWindow(windowToken, 0);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static long dateToMillisecondUTC(String string){

        Date date = null;

        // Expects ISO-style text with milliseconds and a numeric offset, such as a trailing +0000.
        // A parse failure returns 0 instead of throwing.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            date = format.parse(string);
        }catch (Exception e){
            Log.e("dateToMillisecond","Exception "+e.toString());
        }

        return date == null ? 0 : date.getTime();
    }

    public static void hideSoftKeyboard(Activity activity , View view)
    {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY leaves a keyboard on screen if the user opened it explicitly.
        mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void showSoftKeyboard(Activity activity , View view)
    {
        // The keyboard is requested only if the view actually took focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    /**
     * Defaults to true and is shared process-wide through the static getter and setter.
     */
    private static boolean show_location_popup = true;


    public static boolean isShow_location_popup() {
        return show_location_popup;
    }

    public static void setShow_location_popup(boolean show_location_popup) {
        Utils.show_location_popup = show_location_popup;
    }

    /**
     * places sets the rounding scale, but the output always has two decimals in the default
     * locale: round(3.14159, 3) rounds to 3.142, then prints "3.14". BigDecimal(double) keeps the
     * exact binary value, so inputs that look like a tie can round down.
     */
    public static String round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        double modifiedDouble = bd.doubleValue();
        return String.format("%.2f", modifiedDouble);
    }

    public static void applyFontedTab(Activity activity,ViewPager viewPager,TabLayout tabLayout)
    {

        // This needs an adapter on viewPager and a matching tab in tabLayout for every page.
        for(int i=0;i<viewPager.getAdapter().getCount();i++)
        {
            TextView tv = (TextView) activity.getLayoutInflater().inflate(R.layout.layout_textview, null);
            if (i == viewPager.getCurrentItem())
            {
                tv.setSelected(true);
            }
            tv.setText(viewPager.getAdapter().getPageTitle(i));
            // Size 15 is in sp, the unit that setTextSize(float) uses.
            tv.setTextSize(15);
            tv.setTypeface(new Typefaces(activity).RobotoMedium);
            tabLayout.getTabAt(i).setCustomView(tv);
        }
    }

    public static int dpToPx(int dp, Resources r) {
        // Example: 16 dp on a screen with density 2.0 gives 32.0, which rounds to 32.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return Math.round(px);
    }


    public static String getCurrentTime() {
        // Returns epoch milliseconds as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }

}
