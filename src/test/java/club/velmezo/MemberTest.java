/*
 * Robolectric tests that drive the signed-in member's screens end to end, with a backend started
 * before each test and the device network marked as up. Most tests sign in through dashboard, move
 * between screens with open, help and tapRow, and take each newly started activity from
 * Device.next. Checks read view text, RecyclerView item counts, the resource a drawable was
 * created from, the centre pixel of a loaded photo, and the backend's JSON state through user.
 * Anything that loads after a click is checked only once a Device.waitUntil condition holds, so
 * the assertions that follow see the finished screen. The network helper is the one path that
 * changes connectivity during a test, by swapping the active network and sending the broadcast the
 * app reacts to.
 */
package club.velmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.BadgeAdapter;
import adapter.BadgeListAdpaterDashBord;
import adapter.FavouritePromotions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import controller.LocalSettings;

import host.Backend;
import host.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import models.Badge;
import models.GetFavouritePromotions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import servercalls.CustomerRegistration;
import servercalls.MakePromotionFav;

/**
 * The member's own screens, reached from the dashboard after signing in: dashboard, QR,
 * notifications, badges, points history, profile, edit profile, password, language, sign out,
 * delete account and the offline dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberTest {

    /** Anna's photo, stubs/images/purple.png; the placeholder is white. */
    private static final int PURPLE = 0xFF8246A0;

    /**
     * Runs before every test, so each one begins with a started backend and a connected network;
     * the offline test then changes the network itself through network.
     */
    @Before
    public void setUp() {
        Backend.start();
        Device.networkUp();
    }

    /**
     * Runs after every test; the throws clause is there because Device.release can throw a
     * reflective exception.
     */
    @After
    public void tearDown() throws ReflectiveOperationException {
        Device.release();
    }

    @Test
    public void dashboardShowsMemberCardBadgesPromotionsAndLastOrders() {
        MainActivity main = dashboard("anna.meyer@example.com", "anna1234");
        // All three counts are tested in one condition, so the assertions below run only once the
        // badge, transaction and promotion lists have all been filled.
        Device.waitUntil(() -> items(main, R.id.rvLOrders) == 3 && items(main, R.id.rvTransactionList) == 4
                && items(main, R.id.rvSPromotions) == 2);
        // Anna accepted the agreement before: the header's spinner stops with the first load.
        assertFalse(main.findViewById(R.id.progressBar).isShown());
        assertEquals("Anna Meyer", text(main, R.id.tvName));
        assertEquals("Blue", text(main, R.id.tvGroup));
        // ring compares the resource id the drawable was inflated from, not its pixels, so the
        // Platinum tier must map to exactly this mipmap.
        assertEquals(R.mipmap.platinum, ring(main));
        assertEquals("2500", text(main, R.id.tvValue));
        // The label follows the count: 2500 shows the plural here, while the new member with zero
        // points later gets the singular.
        assertEquals("points", text(main, R.id.tvNBPoints));
        // photo reads the centre pixel; the white placeholder never equals PURPLE, so the wait
        // ends only once the real profile photo has been drawn.
        Device.waitUntil(() -> photo(main, R.id.profile) == PURPLE);
        // A promotion row rebound to one without a thumb shows the cafe image.
        GetFavouritePromotions bare = new GetFavouritePromotions();
        // A model built with no fields has no thumbnail, so binding it into the first promotion
        // row must fall back to the cafe mipmap.
        assertEquals(R.mipmap.cafe, rebound(main, R.id.rvSPromotions, R.id.ivLogo, new FavouritePromotions(main, new ArrayList<>(List.of(bare)), null)));
    }

    @Test
    public void recreatedMainShowsOneDashboard() {
        // The session is opened directly here because this test builds MainActivity itself through
        // an ActivityController, which it needs in order to call recreate.
        Session.login("anna.meyer@example.com", "anna1234");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().navigation.setSelectedItemId(R.id.menu_promotions);
        Device.idle();
        // The promotions tab is selected before recreating; afterwards the fragment manager must
        // hold the dashboard alone, neither the promotions fragment nor a second dashboard.
        main.recreate();
        Device.idle();
        assertEquals(List.of(fragment.DashboardNew.class), shown(main.get()));
    }

    /**
     * Collects fragment classes in the manager's order, so comparing with a one-element list also
     * catches a duplicate fragment left over from recreation.
     */
    private static List<Class<?>> shown(MainActivity main) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            shown.add(fragment.getClass());
        }
        return shown;
    }

    @Test
    public void memberCardFollowsTierAndPointCount() {
        MainActivity main = dashboard("chai.wongsa@example.com", "chai1234");
        assertEquals("Silver", text(main, R.id.tvGroup));
        assertEquals(R.mipmap.silver, ring(main));
        // Signing out yields the login activity, which then serves as the Context for the
        // registration call below.
        Activity login = signOut(help(main));
        // A new member: tier "member", no points.
        CustomerRegistration registration = new CustomerRegistration(login);
        AtomicInteger code = new AtomicInteger();
        registration.execute("eve.lim@example.com", "Eve", "Lim", "eve12345", "01/01/1999", "2", "0850000000");
        registration.setRegisterCompleteListener((status, response) -> code.set(status));
        // Only a 200 status ends the wait; any other status keeps the test waiting.
        Device.waitUntil(() -> code.get() == 200);
        main = dashboard("eve.lim@example.com", "eve12345");
        // A fresh registration with no points lands in the lowest tier, shown here as Black with
        // the black ring and the singular point label.
        assertEquals("Black", text(main, R.id.tvGroup));
        assertEquals(R.mipmap.black, ring(main));
        assertEquals("point", text(main, R.id.tvNBPoints));
    }

    @Test
    public void agreementPopupUntilAcceptedThenWelcomePopupOnce() {
        // Ben likes two promotions (on another device) for the welcome popup to show.
        AtomicInteger done = new AtomicInteger();
        // Two favourites are made for member 1002 without that member's session, standing in for a
        // second device.
        for (String promotion : new String[] {"1", "11"}) {
            MakePromotionFav favourite = new MakePromotionFav();
            favourite.execute("1002", promotion);
            favourite.setPromotionFavListener((status, response) -> done.incrementAndGet());
        }
        // The counter rises on every callback whatever its status, so a count of 2 means both
        // requests have answered.
        Device.waitUntil(() -> done.get() == 2);
        MainActivity main = dashboard("ben.okafor@example.com", "ben12345");
        assertEquals("Gold", text(main, R.id.tvGroup));
        assertEquals(R.mipmap.gold_, ring(main));
        // The agreement dialog is recognised by its tvAgree view, since the latest dialog may not
        // be it yet.
        Device.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvAgree) != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        // With no language chosen, the agreement's WebView loads the English asset page.
        assertEquals("file:///android_asset/agreement_eng.html",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        ((CheckBox) agreement.findViewById(R.id.checkBox)).performClick();
        agreement.findViewById(R.id.tvAgree).performClick();
        // The welcome popup is recognised by its close view; it replaces the agreement as the
        // latest dialog.
        Device.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.close) != null);
        assertFalse(agreement.isShowing());
        // Accepting is stored on the backend as agreement_status "1" for this member.
        assertEquals("1", user("1002").get("agreement_status").getAsString());
        Dialog welcome = ShadowDialog.getLatestDialog();
        welcome.findViewById(R.id.close).performClick();
        // Back on the dashboard: neither popup again.
        MainActivity again = Device.start(MainActivity.class);
        Device.waitUntil(() -> items(again, R.id.rvSPromotions) == 2);
        // A fresh dashboard has loaded its promotions, yet the latest dialog is still the same
        // welcome instance, so neither popup was shown again.
        assertSame(welcome, ShadowDialog.getLatestDialog());
    }

    @Test
    public void myQrDecodesToTheCardNumber() throws Exception {
        MainActivity main = dashboard("anna.meyer@example.com", "anna1234");
        // The QR icon is clicked only once it is enabled; a click before that would not lead to
        // the QR screen.
        Device.waitUntil(() -> main.findViewById(R.id.iv_qr).isEnabled());
        // The dashboard's QR screen and the profile's QR row must both encode the same card
        // number, which the profile also shows as text.
        assertEquals("880000001001", decodeQr(open(main, R.id.iv_qr)));
        Activity profile = open(main, R.id.profile);
        assertEquals("880000001001", decodeQr(open(profile, R.id.tvQr)));
    }

    @Test
    public void notificationsOpenTheirPromotionOrDeal() {
        Activity list = open(dashboard("anna.meyer@example.com", "anna1234"), R.id.imgNotification);
        Device.waitUntil(() -> items(list, R.id.rvNotification) == 4);
        // Newest first: two limited deals (203, 201), then two promotions (11, 1).
        Activity deal = tapRow(list, R.id.rvNotification, 0);
        assertTrue(deal instanceof LimitedDealDetails);
        assertEquals("203", deal.getIntent().getStringExtra("promotion_id"));
        Activity promotion = tapRow(list, R.id.rvNotification, 3);
        assertTrue(promotion instanceof PromotionDetail);
        assertEquals("1", promotion.getIntent().getStringExtra("promotion_id"));
    }

    @Test
    public void aMemberWithoutNotificationsIsToldSo() {
        Activity list = open(dashboard("chai.wongsa@example.com", "chai1234"), R.id.imgNotification);
        // A member with no notifications gets the txtMsg empty-state text in place of list rows.
        Device.waitUntil(() -> list.findViewById(R.id.txtMsg).isShown());
        assertEquals("No notifications yet", text(list, R.id.txtMsg));
    }

    @Test
    public void badgesOpenTheirDetail() {
        MainActivity main = dashboard("anna.meyer@example.com", "anna1234");
        // The dashboard's rvLOrders list holds badges; three rows must be present before a row is
        // rebound or tapped.
        Device.waitUntil(() -> items(main, R.id.rvLOrders) == 3);
        // A badge row rebound to a badge without a picture shows the cafe icon.
        ArrayList<Badge> bare = new ArrayList<>(List.of(new Badge()));
        assertEquals(R.mipmap.cafe, rebound(main, R.id.rvLOrders, R.id.ivBadgeLogoRcylerImageView, new BadgeListAdpaterDashBord(main, bare, null)));
        // Tapping the second dashboard badge opens a detail screen whose tvBadge shows that
        // badge's name.
        assertEquals("Foodie Explorer", text(tapRow(main, R.id.rvLOrders, 1), R.id.tvBadge));
        Activity badges = open(main, R.id.badge);
        Device.waitUntil(() -> items(badges, R.id.rvBadges) == 3);
        Activity detail = tapRow(badges, R.id.rvBadges, 0);
        // The badge goes to the detail screen as a Serializable extra named badge; its name must
        // match both the model and the text shown.
        Badge badge = (Badge) detail.getIntent().getSerializableExtra("badge");
        assertEquals("Platinum Member", badge.getBadge());
        assertEquals("Platinum Member", text(detail, R.id.tvBadge));
        // The full Badges list's adapter applies the same cafe fallback for a badge with no
        // picture.
        assertEquals(R.mipmap.cafe, rebound(badges, R.id.rvBadges, R.id.ivLogo, new BadgeAdapter(badges, bare, null)));
    }

    @Test
    public void pointsHistoryLoadsTheNextPageOnScroll() {
        MainActivity main = dashboard("anna.meyer@example.com", "anna1234");
        Device.waitUntil(() -> main.findViewById(R.id.txtViewOrders).isShown());
        Activity history = open(main, R.id.txtViewOrders);
        // The history screen is opened in its transhistory mode, which puts the amount in the
        // first column.
        assertEquals("transhistory", history.getIntent().getStringExtra("type"));
        // The first column holds the amount.
        assertEquals("Amount", text(history, R.id.tvType));
        // At least 10 rows count as the first page; scrolling to the last row loads the next one,
        // and the total must reach 14, so after a first page of 10 the second adds 4.
        Device.waitUntil(() -> items(history, R.id.rvList) >= 10);
        RecyclerView list = history.findViewById(R.id.rvList);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Device.waitUntil(() -> items(history, R.id.rvList) == 14);
    }

    @Test
    public void profileShowsTheStoredUserAndOpensItsRows() {
        Activity profile = open(dashboard("anna.meyer@example.com", "anna1234"), R.id.profile);
        assertTrue(Device.texts(profile).containsAll(java.util.Arrays.asList(
                "Anna Meyer", "anna.meyer@example.com", "0812345678", "14/03/1990", "880000001001")));
        Device.waitUntil(() -> photo(profile, R.id.imgProfile) == PURPLE);
        // Each pair is a profile row's view id and the activity class it must start.
        Object[][] rows = {{R.id.tvBadges, Badges.class}, {R.id.tvQr, MyQrActivity.class},
                {R.id.tvMyBooking, MyBookingActivity.class}, {R.id.tvMyCoupon, MyCoupon.class},
                {R.id.tvHelpAndSetting, HelpSettings.class}};
        for (Object[] row : rows) {
            profile.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // activity started by its own click.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void editProfileSavesAndTheDashboardShowsTheNewName() {
        Activity edit = open(help(dashboard("anna.meyer@example.com", "anna1234")), R.id.txtEProfile);
        assertEquals("Anna", text(edit, R.id.etFName));
        // The edit form is filled from the stored member: the first name and the female radio
        // button.
        assertTrue(((RadioButton) edit.findViewById(R.id.rbFemale)).isChecked());
        ((EditText) edit.findViewById(R.id.etFName)).setText("Annika");
        edit.findViewById(R.id.btnSave).performClick();
        Device.waitUntil(() -> "Your profile has been updated".equals(dialogMessage()));
        // button1 is the positive button of the success dialog; pressing it closes the edit
        // screen.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Device.idle();
        assertTrue(edit.isFinishing());
        assertEquals("Annika", user("1001").get("first_name").getAsString());
        // Editing the name keeps the gender the member had.
        assertEquals("2", user("1001").get("gender").getAsString());
        // A new dashboard reads the saved first name back and joins it with the last name.
        MainActivity main = Device.start(MainActivity.class);
        Device.waitUntil(() -> "Annika Meyer".equals(text(main, R.id.tvName)));
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() {
        Activity help = help(dashboard("anna.meyer@example.com", "anna1234"));
        Activity change = open(help, R.id.txtCPassword);
        // changePassword returns the validation dialog's message right after the click: a
        // three-letter password fails the length rule, and two valid but different passwords fail
        // the match rule.
        assertEquals("Enter a new password of at least 6 characters", changePassword(change, "abc", "abc"));
        assertEquals("Passwords do not match", changePassword(change, "newpass1", "newpass2"));
        changePassword(change, "newpass1", "newpass1");
        Device.waitUntil(() -> "Your password has been changed".equals(dialogMessage()));
        signOut(help);
        // Session.login succeeds only when it returns MainActivity, so this proves the new
        // password is the one now stored.
        assertTrue(Session.login("anna.meyer@example.com", "newpass1") instanceof MainActivity);
    }

    @Test
    public void thaiFollowsOnLaterScreens() {
        Activity language = open(help(dashboard("anna.meyer@example.com", "anna1234")), R.id.txtLanguage);
        language.findViewById(R.id.txtThai).performClick();
        language.findViewById(R.id.btnApply).performClick();
        // Applying a language starts a new MainActivity; its tab label and the help screen reached
        // from it both show the Thai strings.
        MainActivity main = (MainActivity) Device.next();
        assertEquals("หน้าหลัก", text(main, R.id.tvDashboard));
        assertEquals("แก้ไขโปรไฟล์", text(help(main), R.id.txtEProfile));
    }

    @Test
    public void signOutAndDeleteAccountEndTheSession() {
        Activity login = signOut(help(dashboard("anna.meyer@example.com", "anna1234")));
        assertTrue(login instanceof LoginActivityNew);
        // Signing out clears the login flag in LocalSettings, so the splash screen then sends the
        // user to login.
        assertFalse(new LocalSettings(login).getLoginStatus());
        Device.start(SplashActivity.class);
        assertTrue(Device.next() instanceof LoginActivityNew);

        Activity help = help(dashboard("dana.ross@example.com", "dana1234"));
        // Delete account is confirmed through the same tvOK button as sign out, and likewise ends
        // on the login screen.
        help.findViewById(R.id.txtDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
        Device.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        login = Device.next();
        assertTrue(login instanceof LoginActivityNew);
        assertFalse(new LocalSettings(login).getLoginStatus());
        ((EditText) login.findViewById(R.id.etEmail)).setText("dana.ross@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("dana1234");
        login.findViewById(R.id.btnLogin).performClick();
        // Logging in again with the deleted account's old credentials gives the deactivated
        // message and starts no activity, which the null from Device.next confirms.
        Device.waitUntil(() -> "This account has been deactivated".equals(dialogMessage()));
        assertEquals(null, Device.next());
    }

    @Test
    public void offlineShowsTheMobileDataDialogUntilTheNetworkIsBack() {
        MainActivity main = dashboard("anna.meyer@example.com", "anna1234");
        // The same offline check runs on the dashboard and on the profile screen opened from it.
        for (Activity screen : new Activity[] {main, open(main, R.id.profile)}) {
            network(false);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("No internet connection", shadowOf(dialog).getTitle().toString());
            network(true);
            // Restoring the network must close the very dialog that was shown, not just stop new
            // ones appearing.
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * A non-empty point value marks the signed-in member's data as loaded; callers then assume the
     * dashboard is populated.
     */
    private static MainActivity dashboard(String email, String password) {
        MainActivity main = Session.login(email, password);
        Device.waitUntil(() -> text(main, R.id.tvValue).length() > 0);
        return main;
    }

    /**
     * Clicks the view and returns the activity it started, from Device.next.
     */
    private static Activity open(Activity screen, int view) {
        screen.findViewById(view).performClick();
        return Device.next();
    }

    /**
     * Help & settings is reached through the profile screen, two activities deep from the
     * dashboard.
     */
    private static Activity help(MainActivity main) {
        return open(open(main, R.id.profile), R.id.tvHelpAndSetting);
    }

    /**
     * Signs out from Help & settings and returns the login screen that opens.
     */
    private static Activity signOut(Activity help) {
        help.findViewById(R.id.txtSignOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
        // peekNextStartedActivity only looks without removing, so Device.next can still take the
        // login activity that follows.
        Device.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Device.next();
    }

    /**
     * Fills both password fields and submits, then returns the latest dialog's message, or null
     * when that dialog has no standard message view.
     */
    private static String changePassword(Activity screen, String password, String again) {
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.etVRePassword)).setText(again);
        screen.findViewById(R.id.btnCPassword).performClick();
        return dialogMessage();
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /**
     * Returns null when no dialog has been shown yet or when the latest dialog lacks
     * android.R.id.message, so waits that compare against it simply keep waiting.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * A list whose adapter is not set yet counts as 0 items, so waits may start before the screen
     * has attached it.
     */
    private static int items(Activity screen, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * The row at the position must already be laid out; for a row off screen
     * findViewHolderForAdapterPosition returns null and the itemView access throws.
     */
    private static Activity tapRow(Activity screen, int list, int position) {
        View row = ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        return Device.next();
    }

    /** The middle pixel of the photo an image view shows, once Picasso's 200 ms batch has passed. */
    private static int photo(Activity screen, int view) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Expects the image view to hold a BitmapDrawable; any other drawable type makes the cast
        // fail.
        Bitmap photo = ((BitmapDrawable) ((ImageView) screen.findViewById(view)).getDrawable()).getBitmap();
        return photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
    }

    /** Once the list's first row shows its picture, binds that row with the adapter; the image's resource. */
    private static int rebound(Activity screen, int list, int image, RecyclerView.Adapter adapter) {
        RecyclerView.ViewHolder row = ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(0);
        ImageView view = row.itemView.findViewById(image);
        // Waiting until the row shows something other than cafe means that a cafe result after
        // binding comes from the new adapter, not from the placeholder still on screen.
        Device.waitUntil(() -> Device.image(view) != R.mipmap.cafe);
        // The given adapter binds straight into the existing holder at position 0, without being
        // attached to the list.
        adapter.onBindViewHolder(row, 0);
        return Device.image(view);
    }

    private static int ring(MainActivity main) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, matched against
        // mipmap ids in the tests.
        return shadowOf(((ImageView) main.findViewById(R.id.ivDRing)).getDrawable()).getCreatedFromResId();
    }

    private static JsonObject user(String id) {
        // Parses the whole backend state on every call and scans its users array for a matching id
        // string; it returns null when none matches, which callers would then dereference.
        for (JsonElement user : JsonParser.parseString(Backend.state()).getAsJsonObject().getAsJsonArray("users")) {
            if (id.equals(user.getAsJsonObject().get("id").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Reads the QR code as a scanner sees it: the bitmap on the screen's white background.
     */
    private static String decodeQr(Activity screen) throws Exception {
        ImageView image = screen.findViewById(R.id.imgQr);
        Device.waitUntil(() -> image.getDrawable() != null);
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // RGBLuminanceSource reads only the RGB channels, so a fully transparent pixel would count
        // as black; drawing the code onto white first keeps the background light as a scanner
        // would see it.
        Bitmap shown = Bitmap.createBitmap(qr.getWidth(), qr.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(qr, 0, 0, null);
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        // Fills the array row by row, with a stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white before QRCodeReader decodes it;
        // decode throws when no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Takes the network away or gives it back, as the system does: the active network changes and
     * a sticky CONNECTIVITY_ACTION goes out.
     */
    private static void network(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going up installs a connected Wi-Fi NetworkInfo, while going down leaves no active
        // network at all.
        shadowOf(manager).setActiveNetworkInfo(up ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast is sticky, so receivers registered after it are still handed the change;
        // Device.idle then lets them run before the caller checks the dialog.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.idle();
    }
}
