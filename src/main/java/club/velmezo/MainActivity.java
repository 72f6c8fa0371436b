/*
 * Hosts the app's main screen: a bottom navigation bar whose items swap five fragment types
 * (dashboard, promotions, flash deals, outlets, map) into the R.id.container view, each found
 * again by a string-resource tag or created on first use. onCreate restores the stored user into
 * ApplicationClass.userGlobalVariable before loadUserDetail reads its email and id, and the
 * fetched record is written back to LocalSettings as Gson JSON. onResume sets the app language
 * from the device locale and sends a logged-out user to LoginActivityNew. activeFragment, kept
 * current by loadFragment, receives the outlets screen's permission and settings results.
 */
package club.velmezo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import controller.ApplicationClass;
import controller.LocalSettings;

import fragment.DashboardNew;
import fragment.FlashDeal;
import fragment.Map;
import fragment.Outlets;
import fragment.PromotionsNew;

import java.util.Locale;

import models.User;

import org.json.JSONArray;

import servercalls.GetCustomerDetail;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.NetworkReceiver;
import utility.Typefaces;
import utility.Utils;

public class MainActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
    public BottomNavigationView navigation;
    /**
     * Set to the dashboard in onCreate and then to whatever loadFragment last received; permission
     * and activity results for the outlets request codes are forwarded to it.
     */
    Fragment activeFragment = null;
    /**
     * Set in onCreate and replaced only when the dashboard case creates a new instance;
     * onBackPressed swaps this field's instance back into the container.
     */
    Fragment dashboard = null;
    /**
     * These fields, like dashboard, change only in the branch that creates a new fragment; the
     * branch that finds one by tag declares a block-local variable of the same name instead.
     */
    Fragment promotion = null;

    Fragment outlet = null;
    Fragment flash = null;
    Fragment map = null;
    FragmentManager fm;
    /**
     * Starts true and is written only by the navigation listener: true for the dashboard item,
     * false for every other item.
     */
    boolean isDashboard = true;
    /**
     * Id of the last menu item passed to the navigation listener.
     */
    private int items;
    RelativeLayout activity_main;
    LocalSettings localSettings;
    private NetworkReceiver networkReceiver;
    Typefaces typefaces;
    ImageView imgBack;
    private User user;

    /**
     * Each case follows the same steps: look up a fragment by its string tag, replace the
     * container with it if found and not active, otherwise create and add a new one under the tag,
     * then record the selection through loadFragment.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            items = item.getItemId();
            switch (item.getItemId()) {
                case R.id.menu_dashboard:
                    // Returns null on the first selection, before any fragment has been added
                    // under this tag.
                    Fragment dashboardFragment = fm.findFragmentByTag(getString(R.string.dashboard));
                    if (dashboardFragment != null && dashboardFragment instanceof DashboardNew) {

                        DashboardNew dashboard = (DashboardNew) dashboardFragment;
                        // When the found fragment is already active, no transaction runs, so
                        // tapping the current item again skips the fade but still reaches
                        // loadFragment.
                        if (dashboard != activeFragment) {
                            Log.e("Dashboard", "Hide Show");
                            // replace removes every other fragment in the container and shows this
                            // one with a fade.
                            fm.beginTransaction()
                                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                                    .replace(R.id.container, dashboard).commit();
                        }
                    } else {
                        Log.e("Dashboard", "Create New");
                        dashboard = new DashboardNew();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                        // add leaves any fragment already in the container attached and registers
                        // the new one under the tag so later lookups can find it.
                        transaction.add(R.id.container, dashboard, getString(R.string.dashboard));
                        transaction.commit();
                    }
                    isDashboard = true;
                    // Outside the if block this name is the field again, so loadFragment receives
                    // the field even when a fragment was found by tag.
                    loadFragment(dashboard, item);
                    return true;
                case R.id.menu_promotions:
                    Fragment promotionFragment = fm.findFragmentByTag(getString(R.string.promotion));
                    if (promotionFragment != null && promotionFragment instanceof PromotionsNew) {

                        PromotionsNew promotion = (PromotionsNew) promotionFragment;
                        if (promotion != activeFragment) {
                            Log.e("Promotion", "Hide Show");
                            fm.beginTransaction()
                                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                                    .replace(R.id.container, promotion).commit();
                        }
                    } else {
                        Log.e("Promotion", "Create New");
                        promotion = new PromotionsNew();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                        transaction.add(R.id.container, promotion, getString(R.string.promotion));
                        transaction.commit();
                    }
                    isDashboard = false;
                    loadFragment(promotion, item);
                    return true;
                // Same steps as the dashboard case, without the log lines.
                case R.id.flash:
                    Fragment flashFragment = fm.findFragmentByTag(getString(R.string.flash));
                    if (flashFragment != null && flashFragment instanceof FlashDeal) {

                        FlashDeal flash = (FlashDeal) flashFragment;
                        if (flash != activeFragment) {
                            fm.beginTransaction()
                                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                                    .replace(R.id.container, flash).commit();
                        }
                    } else {
                        flash = new FlashDeal();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                        transaction.add(R.id.container, flash, getString(R.string.flash));
                        transaction.commit();
                    }
                    isDashboard = false;
                    loadFragment(flash, item);
                    return true;

                case R.id.menu_outlets:
                    Fragment outletFragment = fm.findFragmentByTag(getString(R.string.outlet));
                    if (outletFragment != null && outletFragment instanceof Outlets) {

                        Outlets outlet = (Outlets) outletFragment;
                        if (outlet != activeFragment) {
                            Log.e("Outlet", "Hide Show");
                            fm.beginTransaction()
                                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                                    .replace(R.id.container, outlet).commit();
                        }
                    } else {
                        Log.e("Outlets", "Create New");
                        outlet = new Outlets();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                        transaction.add(R.id.container, outlet, getString(R.string.outlet));
                        transaction.commit();
                    }
                    isDashboard = false;
                    loadFragment(outlet, item);
                    return true;

                case R.id.menu_map:
                    Fragment mapFragment = fm.findFragmentByTag(getString(R.string.map));
                    if (mapFragment != null && mapFragment instanceof Map) {

                        Map map = (Map) mapFragment;
                        if (map != activeFragment) {
                            Log.e("Map", "Hide Show");
                            fm.beginTransaction()
                                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                                    .replace(R.id.container, map).commit();
                        }
                    } else {
                        Log.e("Map", "Create New");
                        map = new Map();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                        transaction.add(R.id.container, map, getString(R.string.map));
                        transaction.commit();
                    }
                    isDashboard = false;
                    loadFragment(map, item);
                    return true;
            }

            // An unknown id returns false, which tells the navigation view not to mark that item
            // as selected.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // keeps the status bar visible
        setContentView(R.layout.activity_main);
        localSettings = new LocalSettings(getApplicationContext());
        activity_main = findViewById(R.id.activity_main);
        typefaces = new Typefaces(getApplicationContext());
        imgBack = findViewById(R.id.imgBack);
        // Opens LoginActivityNew on top of this activity without finishing it.
        imgBack.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(),LoginActivityNew.class));
        });
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // The dashboard goes in under its string tag so the navigation listener can find it again
        // with findFragmentByTag, in place of any fragments restored with a recreated activity. It
        // starts as the active fragment to match the initial selection.
        dashboard = new DashboardNew();
        activeFragment = dashboard;
        transaction.replace(R.id.container, dashboard, getString(R.string.dashboard));
        // Must run before loadUserDetail, which reads the email and id from this object; the
        // stored JSON from getUser is parsed with Gson.
        ApplicationClass.userGlobalVariable = new Gson().fromJson(localSettings.getUser(),User.class);
        transaction.commit();

        loadUserDetail();
    }

    public void loadUserDetail() {
        GetCustomerDetail getCustomerDetail = new GetCustomerDetail();
        // The email and id are the task's arguments; the listener set below receives the status
        // code and the raw response body.
        getCustomerDetail.execute(ApplicationClass.userGlobalVariable.getEmail(),ApplicationClass.userGlobalVariable.getId());
        getCustomerDetail.setCustomerDetailListener((statusCode, result) -> {
            Log.d("userDetailResult", statusCode.toString());

            // Only a 200 response is handled; any other code is just logged above and leaves the
            // stored user unchanged.
            if (statusCode == 200) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    ObjectMapper mapper = new ObjectMapper();
                    // The body is parsed as a JSON array and only its first object is mapped to
                    // User by Jackson; an empty array throws into the catch below.
                    user = mapper.readValue(jsonArray.getJSONObject(0).toString(), User.class);
                    // Appends a query parameter to the picture URL, e.g. "pic.jpg" becomes
                    // "pic.jpg?pp=" followed by the value of Utils.getCurrentTime().
                    user.setProfilepic(user.getProfilepic() + "?pp=" + Utils.getCurrentTime());
                    String json = new Gson().toJson(user);
                    // Overwrites the stored user JSON that onCreate parses on the next start;
                    // ApplicationClass.userGlobalVariable still holds the object parsed in
                    // onCreate.
                    localSettings.setUser(json);
                } catch (Exception e) {
                    // Any parse or mapping failure is only logged, and the stored user stays as it
                    // was.
                    Log.e("Account", e.getMessage());
                }
            }
        });
    }

    /**
     * Restyles the bottom navigation titles, checks the selected item
     * and remembers the given fragment as the active one.
     */
    private void loadFragment(Fragment fragment, MenuItem item) {
        // Every title is rewrapped with the typefaces.RobotoRegular span, so each item ends up
        // with the same style whatever an earlier call applied.
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            MenuItem menuItem = navigation.getMenu().getItem(i);
            SpannableStringBuilder title = new SpannableStringBuilder(menuItem.getTitle());
            title.setSpan(typefaces.RobotoRegular, 0, title.length(), 0);
            menuItem.setTitle(title);
            // Only the item matching the selected id is checked explicitly.
            if (menuItem.getItemId() == item.getItemId()) {
                menuItem.setChecked(menuItem.getItemId() == item.getItemId());
            }
        }
        activeFragment = fragment;
    }

    @Override
    public void onResume() {
        Log.e("onResume", "onResume called ");
        // getDisplayLanguage names the default locale's language in that same locale: an English
        // device gives "English", lowercased to "english", which maps to "en"; any other, such as
        // "deutsch", falls to "th".
        String lang = Locale.getDefault().getDisplayLanguage();
        lang = lang.toLowerCase();

        if ("english".equals(lang)) {
            LocaleHelper.setLanguage(this, "en");
            ApplicationClass.language = "en";
        } else {
            LocaleHelper.setLanguage(this, "th");
            ApplicationClass.language = "th";
        }
        Log.e("Language", "Default Lang " + ApplicationClass.language);
        // Retitles the dashboard, flash, map and promotion items from string resources so they
        // follow the language set just above.
        if (navigation != null) {
            Menu bottomNavigationViewMenu = navigation.getMenu();
            MenuItem dashboard = bottomNavigationViewMenu.findItem(R.id.menu_dashboard);
            MenuItem flash = bottomNavigationViewMenu.findItem(R.id.flash);
            MenuItem map = bottomNavigationViewMenu.findItem(R.id.menu_map);
            MenuItem promotion = bottomNavigationViewMenu.findItem(R.id.menu_promotions);
            dashboard.setTitle(R.string.dashboard);
            flash.setTitle(R.string.flash);
            map.setTitle(R.string.map);
            promotion.setTitle(R.string.promotion);
        }
        // Both branches call super.onResume; a logged-out user is sent to LoginActivityNew and
        // this activity is finished, which also plays the exit slide from finish().
        if(localSettings.getLoginStatus()) {
            super.onResume();
            navigation = findViewById(R.id.navigation);
        }
        else {
            super.onResume();
            startActivity(new Intent(getApplicationContext(),LoginActivityNew.class));
            finish();
        }
    }

    private void updateToolbarText(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every string and resource this activity loads comes from the
        // context that LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void finish() {
        // Each finish, including the logged-out path in onResume, ends with the slide-from-left
        // and slide-to-right exit animation.
        super.finish();
        overridePendingTransitionExit();
    }

    protected void overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }


    protected void overridePendingTransitionUp() {
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    @ColorInt
    private int getColorFromRes(@ColorRes int resId) {
        // Resolves the colour resource against this activity's theme.
        return ContextCompat.getColor(this, resId);
    }


    private void checkConnection() {
        ConnectivityReceiver.isConnected(getApplicationContext());
    }


    /**
     * Showing the status in Snackbar
     */
    private void showSnack(final boolean isConnected) {
        String message;
        String title;
        int color;
        // Connected gives a green OK action that does nothing when tapped; disconnected gives a
        // red Check action that opens the system settings screen.
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;

            title = getString(R.string.ok);


        } else {
            message = getString(R.string.internet_not_connected);
            title = getString(R.string.check);
            color = Color.RED;
        }


        Snackbar snackbar = Snackbar
                .make(activity_main, message, Snackbar.LENGTH_LONG).setAction(title, view -> {
                    if (!isConnected) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });


        // The colour applies only to the action text; the message text is set to white below.
        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        // snackbar_text is the Material library's id for the message view inside the snackbar.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the outlets permission code is forwarded, and to whichever fragment is active, so
        // the result reaches the outlets screen only if it is active when the result arrives.
        if (requestCode == Outlets.PERMISSION_REQUEST_CODE) {
            activeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same forwarding rule as for permissions: only the outlets settings-check code is passed
        // on, to the active fragment.
        if (requestCode == Outlets.REQUEST_CHECK_SETTINGS) {
            activeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Set by the first back press on an empty back stack; nothing in this class clears it, so
     * every later press on an empty stack leaves the activity.
     */
    boolean doubleBackToExitPressedOnce=false;

    // The first back press returns to the dashboard, a later one leaves the activity
    @Override
    public void onBackPressed() {
        // Any entry on the fragment back stack is popped first, before the dashboard and exit
        // handling.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            if(!doubleBackToExitPressedOnce){
                doubleBackToExitPressedOnce = true;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Uses the dashboard field, which holds the instance from onCreate or the one most
                // recently created by the navigation listener.
                transaction.replace(R.id.container, dashboard, getString(R.string.dashboard));
                transaction.commit();
                // Checking item 0 directly does not call the navigation listener, so
                // activeFragment and isDashboard keep the values from the last selection.
                navigation.getMenu().getItem(0).setChecked(true);
            } else {
                super.onBackPressed();
            }
         }
    }
}
