/*
 * Drives the app's outlet screens end to end under Robolectric against a backend started fresh for
 * each test, always starting from the main screen returned by logging in. Tests move through the
 * outlets tab, search and the Filters screen, outlet detail, the map tab, the booking form and the
 * bookings list, then check visible text, started intents and the backend's stored state. Helpers
 * such as outletsTab, openOutlet, filters and fill hold the shared navigation steps. Tests wait on
 * conditions through Device rather than on fixed timing, and slowServer holds back server calls to
 * reproduce races.
 */
package club.velmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.FavouriteOutlets;
import adapter.OutletListAdapter;
import adapter.PromotionsAdapterForOutlet;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import host.Backend;
import host.Device;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import models.GetFavouriteOutlets;
import models.Outlet;
import models.Promotion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Outlets list and filters, outlet detail, the map tab, booking a table and the user's bookings.
 */
@RunWith(RobolectricTestRunner.class)
public class OutletsTest {

    /**
     * The location permission that opening the outlets tab must request, and that tests grant.
     */
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Read once at class load, before setUp replaces the default zone, so tearDown can put back
     * the zone the test run started with.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    /**
     * The main screen after login; setUp replaces it for every test, so no screen carries over
     * between tests.
     */
    private MainActivity main;

    /**
     * The property and the zone are set before the backend starts and the user logs in, so every
     * screen these tests open is created under them.
     */
    @Before
    public void setUp() {
        // The outlet spinner calls back with its row view, as Android does.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The members' devices are set to Thai time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Bangkok"));
        Backend.start();
        Device.networkUp();
        main = Session.login("anna.meyer@example.com", "anna1234");
    }

    /**
     * The device is released and the default time zone restored, because both are process-wide and
     * outlive the test.
     */
    @After
    public void tearDown() throws ReflectiveOperationException {
        Device.release();
        TimeZone.setDefault(ZONE);
    }

    /**
     * With both location providers off, granting the permission leads the app to start a settings
     * screen for a result. The test turns GPS on before answering RESULT_OK, then sends a fix so
     * distances appear, e.g. 2.94 km for one outlet.
     */
    @Test
    public void outletsShowDistanceFromDeviceAndNextPage() {
        // Both providers start disabled, so the app has no location to use when the permission is
        // granted.
        ShadowLocationManager location = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        RecyclerView list = outletsTab();
        // Opening the tab asks for fine location before anything else.
        assertEquals(FINE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        // The grant is handed back through the same callback the system would call.
        main.onRequestPermissionsResult(200, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Device.idle();
        // Because no provider is enabled, the app's next step is a screen started for a result;
        // the test keeps it to answer it.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is enabled before the result comes back, so the app finds a provider when it
        // resumes.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Device.idle();
        // This fix is what the app measures distances from.
        location.simulateLocation(at(13.7290, 100.5340));
        Device.waitUntil(() -> Device.texts(main).contains("2.94 km"));

        // Scrolling far past the end triggers the next page, and the wait proves the second page
        // brings the total from the first page's at least 10 rows to 12. The second scroll brings
        // the last rows on screen.
        list.scrollBy(0, 5000);
        Device.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 5000);
        Device.idle();
        List<String> texts = Device.texts(main);
        assertTrue(texts.toString(), texts.contains("Night Owl Lounge"));

        // row only searches attached children, which is why the list was scrolled first.
        row(list, "Night Owl Lounge").performClick();
        Activity detail = Device.next();
        // The detail screen gets the tapped outlet's id as an extra.
        assertEquals("12", detail.getIntent().getStringExtra("outlet_id"));
    }

    /**
     * The permission and a last known GPS location are set before the tab opens, so distances show
     * without any settings prompt.
     */
    @Test
    public void outletsSearchAndFilters() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, at(13.7290, 100.5340));
        RecyclerView list = outletsTab();

        // The search icon opens the search field and the Cancel button that later closes it.
        main.findViewById(R.id.ivSearch).performClick();
        EditText search = main.findViewById(R.id.etSearch);
        search.setText("bar & grill");
        // The search only runs once typing has paused, so each new text is followed by pause.
        pause();
        Device.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        search.setText("rama i");
        pause();
        // "rama i" matches an address rather than a name: Spice Market's address is "991 Rama I
        // Road", as the detail test shows.
        Device.waitUntil(() -> Device.texts(main).contains("Spice Market") && list.getAdapter().getItemCount() == 1);
        // Cancel clears the search, and the list goes back to its first page of at least 10 rows.
        main.findViewById(R.id.txtCancel).performClick();
        pause();
        Device.waitUntil(() -> list.getAdapter().getItemCount() >= 10);

        // The favourites toggle leaves two outlets, each still with its distance.
        filters(R.id.txtFBFavorites);
        Device.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        List<String> texts = Device.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("Saffron Terrace", "2.94 km", "Spice Market", "1.96 km")));

        // After the second toggle the same two outlets stay listed but no row shows a distance.
        filters(R.id.txtSBLocations);
        Device.waitUntil(() -> !Device.texts(main).contains("1.96 km"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(Device.texts(main).toString(), Device.texts(main).toString().contains(" km"));
        // A row that hid its distance shows the next outlet's when it is recycled, and the cafe
        // image for an outlet without a picture.
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        // The wait lets the row's real picture replace the cafe placeholder, so the later check
        // proves that rebinding puts the placeholder back.
        ImageView image = row.itemView.findViewById(R.id.ivCafe);
        Device.waitUntil(() -> Device.image(image) != R.mipmap.cafe);
        // An outlet with empty fields and no picture, bound into the row whose distance is hidden.
        ArrayList<Outlet> near = new ArrayList<>(List.of(new Outlet("2", "Blue Lotus Bar", "", "4.33", "", "", false, null, null, false)));
        // A separate adapter rebinds the on-screen row, which is what recycling does to it.
        new OutletListAdapter(main, near, outlet -> { }).onBindViewHolder(row, 0);
        assertTrue(row.itemView.findViewById(R.id.txtDistance).isShown());
        assertEquals(R.mipmap.cafe, Device.image(image));

        // Searching a list while its loading row is on leaves the row out.
        near.add(null);
        // The null entry stands for the loading row at the end of the list; filtering must not
        // count it, so "lotus" leaves exactly one item.
        OutletListAdapter loading = new OutletListAdapter(main, near, outlet -> { });
        loading.getFilter().filter("lotus");
        Device.waitUntil(() -> loading.getItemCount() == 1);
    }

    /**
     * Walks every action of the detail screen for one outlet, from opening hours and calls to
     * links, map, promotions, favourite and booking.
     */
    @Test
    public void outletDetailShowsOutletAndItsActions() {
        OutletsDetail detail = openOutlet("Spice Market");
        List<String> texts = Device.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("Spice Market", "Street food favourites, indoors.",
                "991 Rama I Road, Siam, Bangkok", "11:30-14:30,18:00-22:30")));

        // The week dialog splits the comma-separated hours into one line each:
        // "11:30-14:30,18:00-22:30" becomes "11:30-14:30" and "18:00-22:30" on two lines.
        detail.findViewById(R.id.txtVFWeek).performClick();
        Dialog week = ShadowDialog.getLatestDialog();
        assertEquals("11:30-14:30\n18:00-22:30", ((TextView) week.findViewById(R.id.txtVMon)).getText().toString());
        week.dismiss();

        // Calling needs its own permission; after the grant the app asks for confirmation, and
        // only its positive button starts the call.
        detail.findViewById(R.id.txtVPhone).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.onRequestPermissionsResult(200, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:021000009", call.getAction() + " " + call.getData());

        // Each of these links opens an in-app screen that receives the address as its "url" extra.
        assertEquals("https://spice-market.example", started(detail, R.id.txtVWSite).getStringExtra("url"));
        assertEquals("https://www.facebook.com/spicemarket", started(detail, R.id.txtVFacebook).getStringExtra("url"));
        assertEquals("https://www.instagram.com/spicemarket", started(detail, R.id.txtVInstagram).getStringExtra("url"));
        // The menu is the website address plus "/menu", loaded in a web view.
        detail.findViewById(R.id.rlMenuButton).performClick();
        WebView menu = Device.next().findViewById(R.id.web_view);
        assertEquals("https://spice-market.example/menu", shadowOf(menu).getLastLoadedUrl());

        // Tapping the marker starts a geo intent whose query is the coordinates followed directly
        // by the outlet name.
        GoogleMap map = map(detail);
        map.clickMarker(map.getMarkers().get(0));
        assertEquals("geo:13.7466,100.5347?q=13.7466,100.5347Spice Market", shadowOf(detail).getNextStartedActivity().getData().toString());

        RecyclerView promotions = detail.findViewById(R.id.rvPromotions);
        assertEquals(2, promotions.getAdapter().getItemCount());
        // A promotion without a thumb shows the default image.
        RecyclerView.ViewHolder first = promotions.getChildViewHolder(promotions.getChildAt(0));
        // A blank Promotion bound into a shown row proves the default image replaces an earlier
        // thumb.
        new PromotionsAdapterForOutlet(detail, List.of(new Promotion()), null).onBindViewHolder(first, 0);
        assertEquals(R.drawable.default_img, Device.image(first.itemView.findViewById(R.id.ivLogo)));
        // More opens the list screen with type "promotions".
        detail.tvVMore.performClick();
        assertEquals("promotions", shadowOf(detail).getNextStartedActivity().getStringExtra("type"));

        // Spice Market starts as a favourite: the first tap leaves only "1" on the server, and the
        // second tap appends "9" after it.
        detail.findViewById(R.id.imgFav).performClick();
        Device.waitUntil(() -> !detail.outletDetail.isFavorite());
        assertTrue(Backend.state().contains("\"favourite_outlets\":[\"1\"]"));
        detail.findViewById(R.id.imgFav).performClick();
        Device.waitUntil(() -> detail.outletDetail.isFavorite());
        assertTrue(Backend.state().contains("\"favourite_outlets\":[\"1\",\"9\"]"));

        // Book opens the booking form.
        detail.findViewById(R.id.txtBook).performClick();
        assertTrue(Device.next() instanceof Booking);
    }

    /**
     * The favourites list comes from a DetailList opened with type "outlets", which here shows two
     * rows.
     */
    @Test
    public void favouriteOutletRowRecycledForOutletWithoutNameOrPicture() {
        DetailList favourites = Device.start(new Intent(main, DetailList.class).putExtra("type", "outlets"));
        RecyclerView list = favourites.findViewById(R.id.rvList);
        Device.waitUntil(() -> list.getChildCount() == 2);
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        ImageView image = row.itemView.findViewById(R.id.ivCafe);
        Device.waitUntil(() -> Device.image(image) != R.mipmap.cafe);
        // An empty favourite rebinds the first row, and its title, subtitle and image must all be
        // reset, not left from the previous outlet.
        new FavouriteOutlets(favourites, new ArrayList<>(List.of(new GetFavouriteOutlets())), null).onBindViewHolder(row, 0);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.txtSubtitle)).getText().toString());
        assertEquals(R.mipmap.cafe, Device.image(image));
    }

    /**
     * The map tab gets one marker per outlet, all 12 of them, and a marker's info window opens
     * that outlet's detail.
     */
    @Test
    public void mapTabInfoWindowOpensOutlet() {
        main.findViewById(R.id.menu_map).performClick();
        Device.idle();
        GoogleMap map = map(main);
        Device.waitUntil(() -> map.getMarkers().size() >= 12);
        List<String> titles = new ArrayList<>();
        Marker riverside = null;
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
            // Keeps the marker with that title, or null if none has it.
            riverside = "Riverside Bar & Grill".equals(marker.getTitle()) ? marker : riverside;
        }
        assertEquals(12, titles.size());
        assertTrue(titles.toString(), titles.containsAll(List.of("Saffron Terrace", "Spice Market", "Night Owl Lounge")));
        map.clickMarker(riverside);
        map.clickInfoWindow(riverside);
        Activity detail = Device.next();
        Device.waitUntil(() -> Device.texts(detail).contains("Grilled seafood by the river."));
    }

    /**
     * A server held back by slowServer reproduces a user pressing Done before the outlet list has
     * arrived.
     */
    @Test
    public void bookingFromOutletCreatesBooking() {
        OutletsDetail detail = openOutlet("Spice Market");
        // A slow server: Done before the outlet list has come asks for an outlet.
        CountDownLatch slow = slowServer();
        // The Book tap comes after slowServer, so the form's outlet request waits behind the
        // blocking task.
        detail.findViewById(R.id.txtBook).performClick();
        Booking booking = (Booking) Device.next();
        booking.findViewById(R.id.txtDone).performClick();
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Please select an outlet first\n"));
        // Once the server is released, the spinner gets a placeholder row at position 0 with the
        // opened outlet selected, and the promotions pager gets three pages.
        slow.countDown();
        Spinner spinner = booking.findViewById(R.id.spinnerOutlet);
        ViewPager promotions = booking.findViewById(R.id.SuggestionPager);
        Device.waitUntil(() -> promotions.getAdapter() != null);
        assertEquals("Please select outlet", ((Outlet) spinner.getItemAtPosition(0)).getName());
        assertEquals("Spice Market", ((Outlet) spinner.getSelectedItem()).getName());
        assertEquals(3, promotions.getAdapter().getCount());

        ((EditText) booking.findViewById(R.id.etEmail)).setText("anna@");
        ((EditText) booking.findViewById(R.id.etPhone)).setText("");
        booking.findViewById(R.id.txtDone).performClick();
        // Each failed check adds its own line ending in a line break, in the order of the form's
        // fields.
        assertEquals("Select a date\nSelect a time\nEnter the number of persons\nEnter a valid email address\nEnter your phone number\n",
                message(ShadowDialog.getLatestDialog()));
        ((EditText) booking.findViewById(R.id.etEmail)).setText("anna.meyer@example.com");
        ((EditText) booking.findViewById(R.id.etPhone)).setText("0812345678");

        // Four persons; the server then stores booking 14 for the user with id 1001 at outlet 9.
        fill(booking, "4");
        assertEquals("Your booking has been sent", answer());
        String state = Backend.state();
        assertTrue(state, state.contains("\"id\":\"14\",\"user_id\":\"1001\",\"outlet_id\":\"9\""));
    }

    /**
     * A promotion's Book offers only the outlets of that promotion, and nothing is selected until
     * the user picks one.
     */
    @Test
    public void bookingFromPromotionOffersItsOutletsAndShowsRefusal() {
        OutletsDetail detail = openOutlet("Spice Market");
        RecyclerView promotionsAtOutlet = detail.findViewById(R.id.rvPromotions);
        row(promotionsAtOutlet, "Street Food Night").performClick();
        PromotionDetail promotion = (PromotionDetail) Device.next();
        Device.waitUntil(() -> promotion.findViewById(R.id.txtBook).isShown());
        promotion.findViewById(R.id.txtBook).performClick();
        Booking booking = (Booking) Device.next();
        Spinner spinner = booking.findViewById(R.id.spinnerOutlet);
        Device.waitUntil(() -> spinner.getAdapter() != null);
        // Three rows in the spinner, with Night Owl Lounge at position 2.
        assertEquals(3, spinner.getAdapter().getCount());
        booking.findViewById(R.id.txtDone).performClick();
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Please select an outlet first\n"));
        spinner.setSelection(2);
        Device.idle();
        assertEquals("Night Owl Lounge", ((Outlet) spinner.getSelectedItem()).getName());
        fill(booking, "2");
        // The server refuses bookings at that outlet, and the app shows its message as the answer.
        assertEquals("Please select an outlet that takes bookings", answer());
    }

    /**
     * The bookings list loads 12 bookings in two pages; a refresh during the first load must not
     * list any booking twice.
     */
    @Test
    public void myBookingsListPagesAndOpensDetails() throws Exception {
        main.findViewById(R.id.profile).performClick();
        Device.next().findViewById(R.id.txtMyBookings).performClick();
        // The blocker is queued before the bookings screen starts, so the first load is still
        // pending when the refresh fires.
        CountDownLatch slow = slowServer();
        MyBookingActivity bookings = (MyBookingActivity) Device.next();
        RecyclerView list = bookings.findViewById(R.id.rvMyBookings);
        // Pulled to refresh while the first load is under way: each of Anna's 12 bookings is listed once.
        pullToRefresh(bookings.findViewById(R.id.swipeRefreshBookingList));
        slow.countDown();
        Device.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
        pause();
        // No more than 12 rows proves the first load and the refresh did not both add their page.
        assertTrue(list.getAdapter().getItemCount() <= 12);
        List<String> texts = Device.texts(bookings);
        // Within a row, texts at offsets 1, 3 and 4 are the outlet name, time and status.
        assertEquals(List.of("Saffron Terrace", "06:00 PM", "Pending"), List.of(texts.get(1), texts.get(3), texts.get(4)));

        // Scrolling down loads the second page, bringing the list to 12.
        list.scrollBy(0, 5000);
        Device.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 5000);
        Device.idle();
        texts = Device.texts(bookings);
        assertEquals(List.of("Saffron Terrace", "07:00 PM"), List.of(texts.get(texts.size() - 4), texts.get(texts.size() - 2)));
        // The bottom row on screen after scrolling.
        View first = list.getChildAt(list.getChildCount() - 1);
        first.findViewById(R.id.outlet_name_booking_list_tV).performClick();
        // The outlet name starts its screen from the application context, so the intent is read
        // from the application rather than the activity.
        assertEquals("1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("outlet_id"));
        first.findViewById(R.id.imgNext).performClick();
        Activity details = Device.next();
        Device.waitUntil(() -> Device.texts(details).contains("confirmed"));
        assertTrue(Device.texts(details).toString(), Device.texts(details).containsAll(List.of("Saffron Terrace", "2")));
    }

    /** Picks the day after tomorrow at 19:30 for the given number of persons, then Book now. */
    private static void fill(Booking booking, String persons) {
        // Each picker is read back as the latest dialog, so the field must be tapped right before.
        booking.findViewById(R.id.etDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Two days after now in the default zone, which setUp sets to Bangkok; Calendar.add rolls
        // into the next month, e.g. the 30th of a 31-day month becomes the 1st.
        day.add(Calendar.DAY_OF_MONTH, 2);
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        booking.findViewById(R.id.etTime).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:30 in 24-hour form.
        timePicker.updateTime(19, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        ((EditText) booking.findViewById(R.id.etNOPersons)).setText(persons);
        booking.findViewById(R.id.txtDone).performClick();
    }

    /** Holds the app's server calls (AsyncTask's serial queue) until the latch is counted down. */
    private static CountDownLatch slowServer() {
        // One count releases the held-back calls.
        CountDownLatch slow = new CountDownLatch(1);
        // AsyncTask's serial executor runs one task at a time, so every task queued after this one
        // waits until the latch opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                // The timeout bounds the hold at ten seconds if a test never counts down.
                slow.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is kept for the executor thread.
                Thread.currentThread().interrupt();
            }
        });
        return slow;
    }

    /** The pull-to-refresh gesture's end: the layout calls its refresh listener. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // SwipeRefreshLayout keeps its refresh listener in a private field, so reflection reaches
        // it and calls it without the swipe animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Opens the outlets tab and waits for its first page.
     */
    private RecyclerView outletsTab() {
        main.findViewById(R.id.menu_outlets).performClick();
        // Every page-1 load that opening the tab starts (its own, its network listener's, its
        // location client's) answers before a scroll.
        Device.settle();
        RecyclerView list = main.findViewById(R.id.rvCafe);
        // The first page gives at least 10 rows.
        Device.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
        return list;
    }

    /**
     * Opens an outlet's detail from the list, waiting until its content is shown.
     */
    private OutletsDetail openOutlet(String name) {
        RecyclerView list = outletsTab();
        // The scroll brings outlets lower in the list on screen, since row only searches attached
        // rows.
        list.scrollBy(0, 5000);
        Device.idle();
        row(list, name).performClick();
        OutletsDetail detail = (OutletsDetail) Device.next();
        // The scroll view shows only once the outlet's detail has loaded.
        Device.waitUntil(() -> detail.findViewById(R.id.scroll).isShown());
        return detail;
    }

    /** Applies the Filters screen after tapping one of its toggles, and hands its result back. */
    private void filters(int toggle) {
        main.findViewById(R.id.ivFilter).performClick();
        // Robolectric records the started activity without running it, so the test starts Filters
        // from that intent itself and passes its result code and data back to the main screen.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Filters filters = Device.start(request.intent);
        filters.findViewById(toggle).performClick();
        filters.findViewById(R.id.btnApply).performClick();
        shadowOf(main).receiveResult(request.intent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        Device.idle();
    }

    /**
     * Searches only rows currently attached to the list and fails the test if the title is not
     * among them.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtTitle)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError(title + " is not on screen");
    }

    /**
     * Taps a view and returns the intent the activity started as a result.
     */
    private static Intent started(Activity activity, int view) {
        activity.findViewById(view).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The map arrives through a callback, so a one-element array lets the lambda store it while
     * the test waits.
     */
    private static GoogleMap map(Activity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        Device.waitUntil(() -> map[0] != null);
        return map[0];
    }

    /** The server's answer to Book now, once its progress dialog has gone. */
    private static String answer() {
        // ProgressDialog is itself an alert dialog, so the latest alert is the answer only once
        // the progress dialog has been replaced.
        Device.waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return message(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Reads the text in the dialog's standard message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The user stops typing for a second. */
    private static void pause() {
        try {
            // A real second passes first, then the paused main looper is advanced by a second, so
            // delays timed either way have run out.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A GPS fix at the given coordinates, stamped with the current time.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
