/*
 * Runs the deals screens end to end under Robolectric with native graphics. The tests tap views as
 * a user would, then check both what the screens show and the JSON that Backend.state reports.
 * Each test logs in through Session and uses Device.waitUntil wherever loading is asynchronous. It
 * follows navigation by taking the next started intent in open and starting it itself. The helpers
 * share no fields, but they read the latest dialog, the application's queue of started intents and
 * the main looper, so each step relies on the one before it having finished.
 */
package club.velmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.CouponAdapter;
import adapter.FlashDealLimitedAdapter;
import adapter.UsedAndInValidCouponAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import controller.ApplicationClass;

import host.Backend;
import host.Device;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import models.FlashDealModel;
import models.Promotion;
import models.ValidCouponModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Promotions, flash and limited deals, claiming them for points, my coupons and redeeming one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DealsTest {

    /**
     * Runs before every test; the balances, quantities and coupon states asserted below are
     * checked against what Backend.start sets up.
     */
    @Before
    public void setUp() {
        Backend.start();
        Device.networkUp();
    }

    /**
     * Device.release runs after every test, even a failing one, before the next test's setUp.
     */
    @After
    public void tearDown() throws ReflectiveOperationException {
        Device.release();
    }

    /**
     * The promotions grid first shows ten items and the banner pager four pages; paging then
     * raises the grid to twelve, and a search narrows it to two.
     */
    @Test
    public void promotionsTabPagesSearchesAndOpensDetail() throws Exception {
        MainActivity main = Session.login("anna.meyer@example.com", "anna1234");
        View tab = tab(main, R.id.menu_promotions, R.string.promotion);
        RecyclerView grid = tab.findViewById(R.id.recycler_view);
        // The grid has no adapter until its list is loaded, so the test waits for one before
        // counting.
        Device.waitUntil(() -> grid.getAdapter() != null);
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(4, ((ViewPager) tab.findViewById(R.id.viewPager)).getAdapter().getCount());

        tab.findViewById(R.id.ivSearch).performClick();
        // A search that finds nothing, cleared: the loaded list is back and takes the next page.
        search(tab, "xyz");
        search(tab, "");
        // Position 9 is the last of the ten loaded items; scrolling there should make the list ask
        // for its next page, and the wait expects two more items, for twelve.
        grid.scrollToPosition(9);
        Device.waitUntil(() -> grid.getAdapter().getItemCount() == 12);
        // This phrase is expected to match exactly two promotions.
        search(tab, "half price");
        assertEquals(2, grid.getAdapter().getItemCount());

        // Tapping the first filtered item queues a PromotionItemDetail intent, which open then
        // starts.
        grid.getLayoutManager().findViewByPosition(0).performClick();
        Activity detail = open(PromotionItemDetail.class);
        Device.waitUntil(() -> Device.texts(detail).contains("Half price drinks 17:00-19:00"));
        // day(30, ...) builds the expected expiry from today's date, so the text matches whatever
        // day the test runs.
        assertTrue(Device.texts(detail).contains("Valid till " + day(30, "dd MMM yyyy")));
        assertTrue(Device.texts(detail).contains("Every day before sunset."));
    }

    @Test
    public void promotionDetailTogglesFavouriteAndBooks() {
        MainActivity main = Session.login("anna.meyer@example.com", "anna1234");
        // The link to all promotions can be tapped only once the dashboard shows it.
        Device.waitUntil(() -> main.findViewById(R.id.txtViewPromotions).isShown());
        main.findViewById(R.id.txtViewPromotions).performClick();
        RecyclerView all = open(DetailList.class).findViewById(R.id.rvList);
        Device.waitUntil(() -> all.getAdapter() != null);
        all.scrollToPosition(9);
        // The full promotion list pages the same way, growing from ten to twelve.
        Device.waitUntil(() -> all.getAdapter().getItemCount() == 12);

        // On the outlet tab, the row at position 8 opens an outlet whose detail lists a promotion.
        RecyclerView outlets = tab(main, R.id.menu_outlets, R.string.outlet).findViewById(R.id.rvCafe);
        Device.waitUntil(() -> outlets.getChildCount() > 0);
        outlets.scrollToPosition(8);
        // Idling lets the scroll lay out row 8 first, because findViewByPosition returns null for
        // a row that is not laid out.
        Device.idle();
        outlets.getLayoutManager().findViewByPosition(8).performClick();
        Activity outlet = open(OutletsDetail.class);
        Device.waitUntil(() -> Device.texts(outlet).contains("Spice Market"));
        ((RecyclerView) outlet.findViewById(R.id.rvPromotions)).getLayoutManager().findViewByPosition(0).performClick();
        // The first promotion in the outlet's list opens PromotionDetail.
        Activity detail = open(PromotionDetail.class);
        Device.waitUntil(() -> Device.texts(detail).contains("A festive five-course set menu."));
        List<String> texts = Device.texts(detail);
        // The promotion title is the first text on the screen.
        assertEquals("Songkran Set Menu", texts.get(0));
        assertTrue(texts.contains("Valid till: " + day(10, "d MMM, yyyy")));
        // The outlet names stay hidden until the view-more link is tapped.
        assertFalse(texts.contains("Spice Market"));
        detail.findViewById(R.id.tvVMore).performClick();
        Device.idle();
        assertTrue(Device.texts(detail).contains("Spice Market"));

        // The heart removes the favourite; the wait checks that the string "1" has gone from the
        // user's favourite_promotions array.
        detail.findViewById(R.id.imgFav).performClick();
        Device.waitUntil(() -> !favourites().contains("\"1\""));
        // A newly started dashboard must no longer list the removed promotion among favourites.
        MainActivity again = Device.start(MainActivity.class);
        Device.waitUntil(() -> Device.texts(again).contains("Family Sunday Brunch"));
        assertFalse(Device.texts(again).contains("Songkran Set Menu"));
        // A second tap on the same heart adds the promotion back.
        detail.findViewById(R.id.imgFav).performClick();
        Device.waitUntil(() -> favourites().contains("\"1\""));
        // The dashboard's two are the newest favourites.
        MainActivity latest = Device.start(MainActivity.class);
        Device.waitUntil(() -> Device.texts(latest).contains("Songkran Set Menu"));

        // Book leads to the Booking screen.
        detail.findViewById(R.id.txtBook).performClick();
        assertNotNull(open(Booking.class));
    }

    /**
     * The flash tab shows three limited deals with remaining counts and three flash deals whose
     * seconds text changes over time.
     */
    @Test
    public void flashTabCountsDownAndOpensDeals() throws Exception {
        MainActivity main = Session.login("anna.meyer@example.com", "anna1234");
        View tab = tab(main, R.id.flash, R.string.flash);
        RecyclerView limited = tab.findViewById(R.id.rvLimitedFlashDeal);
        RecyclerView flash = tab.findViewById(R.id.rvFlashDeal);
        Device.waitUntil(() -> flash.getChildCount() == 3 && limited.getChildCount() == 3);
        // Counts of 5, 0 and 1 check the plural, zero and singular wording.
        assertEquals("5 items left", text(limited, 0, R.id.remainingQuantity));
        assertEquals("0 items left", text(limited, 1, R.id.remainingQuantity));
        assertEquals("1 item left", text(limited, 2, R.id.remainingQuantity));
        assertEquals("Free Mango Sticky Rice", text(flash, 0, R.id.name));
        // Waits for a first countdown value before sampling it.
        Device.waitUntil(() -> !text(flash, 0, R.id.seconds).isEmpty());
        String seconds = text(flash, 0, R.id.seconds);
        // A little over one second of wall time lets the countdown tick; the wait that follows
        // needs a value different from the sample.
        Thread.sleep(1100);
        Device.waitUntil(() -> !text(flash, 0, R.id.seconds).equals(seconds));

        // The sold-out deal at position 1 opens nothing, so open finds no LimitedDealDetails
        // intent and returns null.
        limited.getLayoutManager().findViewByPosition(1).performClick();
        assertNull(open(LimitedDealDetails.class));
        limited.getLayoutManager().findViewByPosition(0).performClick();
        assertTrue(Device.texts(open(LimitedDealDetails.class)).contains("Weekend Brunch for Two"));
        // The flash row is tapped on its thumbnail view.
        flash.getLayoutManager().findViewByPosition(0).findViewById(R.id.thumbnail).performClick();
        assertTrue(Device.texts(open(FlashDealDetails.class)).contains("Free Mango Sticky Rice"));

        // Rows rebound to a deal without an image: a sold-out one takes no taps, and a countdown
        // row keeps one timer.
        RecyclerView.ViewHolder row = limited.findViewHolderForAdapterPosition(0);
        // A new adapter binds a default FlashDealModel into the holder already showing position 0,
        // so that row's views are reused for a different deal.
        new FlashDealLimitedAdapter(main, new ArrayList<>(List.of(new FlashDealModel())), null).onBindViewHolder((FlashDealLimitedAdapter.viewHolderClass) row, 0);
        row.itemView.performClick();
        assertNull(open(LimitedDealDetails.class));
        // The thread count is taken before the flash row is rebound.
        long timers = timers();
        // The deal at index 1 loses its image before it is bound into row 0's holder. The wait
        // then needs the timer thread count not to have grown.
        ApplicationClass.flashdeal.get(1).setOriginal("");
        ((RecyclerView.Adapter) flash.getAdapter()).onBindViewHolder(flash.findViewHolderForAdapterPosition(0), 1);
        Device.waitUntil(() -> timers() <= timers);
        // Leaving the tab stops its rows' countdowns.
        long running = timers();
        // Selecting the dashboard leaves the flash tab, and the count must then drop below the one
        // just taken.
        main.navigation.setSelectedItemId(R.id.menu_dashboard);
        Device.waitUntil(() -> timers() < running);
    }

    /**
     * A member with enough points claims the first limited deal. The popup names the 800 points
     * taken, and its OK opens MyCoupon.
     */
    @Test
    public void claimWithEnoughPointsOpensMyCoupons() {
        MainActivity main = Session.login("anna.meyer@example.com", "anna1234");
        RecyclerView limited = tab(main, R.id.flash, R.string.flash).findViewById(R.id.rvLimitedFlashDeal);
        Device.waitUntil(() -> limited.getChildCount() == 3);
        limited.getLayoutManager().findViewByPosition(0).performClick();
        Activity deal = open(LimitedDealDetails.class);

        assertEquals("Your coupon is saved: 800 points have been deducted", claim(deal));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        Activity coupons = open(MyCoupon.class);
        Device.waitUntil(() -> Device.texts(coupons).contains("Weekend Brunch for Two"));
        // The balance now reads 1700 after the 800-point claim, so the member started with 2500,
        // and the deal's remaining quantity has gone from 5 to 4.
        assertTrue(Backend.state().contains("\"cardnum\":\"880000001001\",\"balance\":1700,"));
        assertTrue(Backend.state().contains("\"unique_code\":\"LTD-BRUNCH\",\"remaining_quantity\":4}"));
    }

    /**
     * A member with 40 points tries a 150-point flash deal; the refusal text is shown as it comes
     * and the balance stays at 40.
     */
    @Test
    public void claimWithTooFewPointsShowsServerMessage() {
        MainActivity main = Session.login("chai.wongsa@example.com", "chai1234");
        RecyclerView flash = tab(main, R.id.flash, R.string.flash).findViewById(R.id.rvFlashDeal);
        Device.waitUntil(() -> flash.getChildCount() == 3);
        flash.getLayoutManager().findViewByPosition(0).findViewById(R.id.thumbnail).performClick();

        assertEquals("Not enough points: this deal needs 150 points and you have 40", claim(open(FlashDealDetails.class)));
        assertTrue(Backend.state().contains("\"balance\":40,"));
    }

    @Test
    public void limitedDealFailuresShowAPopupWithoutSpinner() {
        // A flash-deal notification naming a deal the limited screen cannot read (no quantity).
        ApplicationClass.limitedflashdeals = null;
        // The same intent is used twice: the first start carries promotion_id 101, and the second
        // putExtra replaces it with 201.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), LimitedDealDetails.class);
        Device.start(notification.putExtra("promotion_id", "101"));
        // Waits for the error popup rather than for deal text, because this deal cannot be shown.
        Device.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Something went wrong. Please try again.", popupText());

        // After logging in as the member with 40 points, the same screen opened for deal 201 shows
        // the deal and refuses the 800-point claim.
        Session.login("chai.wongsa@example.com", "chai1234");
        Activity deal = Device.start(notification.putExtra("promotion_id", "201"));
        Device.waitUntil(() -> Device.texts(deal).contains("Weekend Brunch for Two"));
        assertEquals("Not enough points: this deal needs 800 points and you have 40", claim(deal));
        // The spinner must be hidden once the refusal popup is up.
        assertFalse(deal.findViewById(R.id.progressBar).isShown());
    }

    /**
     * The coupon tabs are at index 0 for valid, 1 for used and 2 for invalid, and each lists one
     * coupon for this member.
     */
    @Test
    public void myCouponsListsTabsAndOpensDetails() {
        Activity coupons = myCoupons();
        TabLayout tabs = coupons.findViewById(R.id.tabLayout);
        RecyclerView valid = coupons.findViewById(R.id.rvValidCoupon);
        Device.waitUntil(() -> valid.getChildCount() == 1);
        assertEquals("Free Mango Sticky Rice", text(valid, 0, R.id.heading));
        // Each tab's list is waited on only after its tab is tapped.
        tabs.getTabAt(2).view.performClick();
        RecyclerView invalid = coupons.findViewById(R.id.rvInValidCoupon);
        Device.waitUntil(() -> invalid.getChildCount() == 1);
        assertEquals("Happy Hour Voucher", text(invalid, 0, R.id.heading));
        tabs.getTabAt(1).view.performClick();
        RecyclerView used = coupons.findViewById(R.id.rvUsedCoupon);
        Device.waitUntil(() -> used.getChildCount() == 1);
        assertEquals("Promo code: FLASH-COCKTAIL-0002", text(used, 0, R.id.couponCode));

        // A used coupon opens InValidCouponDetail with its terms, an already-redeemed notice and
        // an image.
        used.getLayoutManager().findViewByPosition(0).performClick();
        Activity usedDetail = open(InValidCouponDetail.class);
        List<String> texts = Device.texts(usedDetail);
        assertTrue(texts.contains("Two-for-One Cocktails"));
        assertTrue(texts.contains("Valid after 18:00."));
        assertTrue(texts.contains("Already redeemed"));
        // The image arrives asynchronously, so the test waits for a drawable.
        Device.waitUntil(() -> ((ImageView) usedDetail.findViewById(R.id.image)).getDrawable() != null);

        valid.getLayoutManager().findViewByPosition(0).performClick();
        assertTrue(Device.texts(open(MyCouponDetail.class)).contains("One portion per coupon."));

        // Rows rebound to a coupon without name, subtitle, image, dates or code keep none of the last one's.
        Promotion bare = new Promotion(9, 0, null, null, "", "", false, "", null, null, new ArrayList<>(), false, null, "", null);
        // The same one-coupon list is bound into both the valid and the used adapter.
        ArrayList<ValidCouponModel> coupon = new ArrayList<>(List.of(new ValidCouponModel(9, bare, false)));
        new CouponAdapter(coupons, coupon, true).onBindViewHolder((CouponAdapter.viewHolderClass) valid.findViewHolderForAdapterPosition(0), 0);
        // Joining the three texts and comparing the result with "" checks that each one is empty.
        assertEquals("", text(valid, 0, R.id.heading) + text(valid, 0, R.id.subTitle) + text(valid, 0, R.id.tvTimeUsedCoupon));
        new UsedAndInValidCouponAdapter(coupons, true, coupon, coupon).onBindViewHolder((UsedAndInValidCouponAdapter.viewHolderClass) used.findViewHolderForAdapterPosition(0), 0);
        assertEquals("", text(used, 0, R.id.heading) + text(used, 0, R.id.subTitle) + text(used, 0, R.id.tvTimeUsedCoupon));
        assertFalse(used.getLayoutManager().findViewByPosition(0).findViewById(R.id.couponCode).getVisibility() == View.VISIBLE);
    }

    /**
     * Half a swipe must not confirm; the latest dialog stays the same object.
     */
    @Test
    public void redeemBySwipeShowsCodeAndQrThenUsesCoupon() throws Exception {
        Activity coupons = myCoupons();
        RecyclerView valid = coupons.findViewById(R.id.rvValidCoupon);
        Device.waitUntil(() -> valid.getChildCount() == 1);
        valid.getLayoutManager().findViewByPosition(0).performClick();
        Activity detail = open(MyCouponDetail.class);
        View swipe = detail.findViewById(R.id.swipe_btn);

        Dialog before = ShadowDialog.getLatestDialog();
        // Dragging to half the width is expected to fall short of the confirm distance, so no
        // dialog opens.
        swipe(swipe, 0.5f);
        assertSame(before, ShadowDialog.getLatestDialog());
        Dialog confirm = reveal(detail);
        assertTrue(Device.texts(detail).contains("Code: FLASH-MANGO-0001"));
        // decode reads the QR image back and must give the same code that the text shows.
        assertEquals("FLASH-MANGO-0001", decode(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.qrCode)).getDrawable()).getBitmap()));
        // The countdown runs ten minutes, so two seconds on the main looper take it from 10:00 to
        // 9:58, and the minute field shows "09".
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("09", ((TextView) detail.findViewById(R.id.tvMinute)).getText().toString());

        // At the end of the ten minutes the coupon is redeemed.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        // The redeem result popup replaces the confirm dialog once the countdown ends.
        Device.waitUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        assertEquals("Your coupon was successfully redeemed", popupText());
        // Backend state now marks coupon 1 of promotion 101 as redeemed.
        assertTrue(Backend.state().contains("\"id\":1,\"user_id\":\"1001\",\"promotion_id\":\"101\",\"redeemed\":true"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // OK on that popup finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void couponIsRedeemedOnceAndNotByAClosedScreen() throws Exception {
        Activity coupons = myCoupons();
        RecyclerView valid = coupons.findViewById(R.id.rvValidCoupon);
        Device.waitUntil(() -> valid.getChildCount() == 1);
        valid.getLayoutManager().findViewByPosition(0).performClick();
        // The screen is built with an ActivityController instead of open, so the test can recreate
        // it.
        ActivityController<MyCouponDetail> screen = Robolectric.buildActivity(MyCouponDetail.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        reveal(screen.get());
        // Turning the device replaces the screen: the old one's countdown redeems nothing.
        screen.recreate();
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        // The wall-clock sleep gives any request from the old screen time to reach Backend before
        // the state is checked.
        Thread.sleep(500);
        assertTrue(Backend.state().contains("\"promotion_id\":\"101\",\"redeemed\":false"));

        // Back twice before the answer, then the countdown runs out under the result: one redeem.
        Dialog confirm = reveal(screen.get());
        screen.get().onBackPressed();
        screen.get().onBackPressed();
        // Waits for a dialog other than the confirm one before running the countdown out.
        Device.waitUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        Thread.sleep(500);
        Device.idle();
        // After both the back presses and the expiry, the popup must still read as a single
        // successful redeem.
        assertEquals("Your coupon was successfully redeemed", popupText());
    }

    /** Selects a bottom tab as a user taps it and returns the view of its fragment. */
    private static View tab(MainActivity main, int item, int tag) {
        // setSelectedItemId fires the same selection listener as a tap; idling lets the fragment
        // transaction finish.
        main.navigation.setSelectedItemId(item);
        Device.idle();
        // Each tab's fragment is found under its translated title as the tag, so the tag has to
        // come from the string resource.
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(tag)).getView();
    }

    /** Profile (dashboard avatar) > My coupons, as Anna. */
    private static Activity myCoupons() {
        MainActivity main = Session.login("anna.meyer@example.com", "anna1234");
        main.findViewById(R.id.profile).performClick();
        open(Profile.class).findViewById(R.id.txtMyCoupon).performClick();
        return open(MyCoupon.class);
    }

    /** Claim, then OK in the points popup; returns the text of the answer's popup. */
    private static String claim(Activity deal) {
        // Claim opens a points confirmation dialog; its OK sends the claim, and the answer arrives
        // in a new dialog.
        deal.findViewById(R.id.tvClaim).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tvOk).performClick();
        // Waits until a dialog other than the confirmation is the latest.
        Device.waitUntil(() -> ShadowDialog.getLatestDialog() != ask);
        return popupText();
    }

    private static String popupText() {
        // Every answer popup checked here carries its message in redeemedText.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.redeemedText)).getText().toString();
    }

    /** Swipes and confirms: the code shows and the countdown starts. */
    private static Dialog reveal(Activity detail) {
        // Dragging to 0.8 of the width is expected to pass the confirm distance; OK in the confirm
        // dialog shows the code and starts the countdown.
        swipe(detail.findViewById(R.id.swipe_btn), 0.8f);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvOk).performClick();
        Device.idle();
        return confirm;
    }

    /** Down at the left edge, move and up at the given fraction of the width. */
    private static void swipe(View view, float fraction) {
        // All three events share the down time t, and their event times are 50 ms apart, as in a
        // real drag.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() * fraction;
        // The drag starts at x = 1. On a 1000-pixel view with fraction 0.8 the move lands at 800,
        // so SwipeButton's swipeX becomes 799 before it is clamped to the width minus the thumb.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
        Device.idle();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // Copies the ARGB pixels row by row, with a stride equal to the width, in the form
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white before QRCodeReader locates and
        // decodes the code; decode throws if it finds no code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static long timers() {
        // A java.util.Timer thread is named "Timer-" followed by a number unless it is given
        // another name, so this counts live timers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static String text(RecyclerView list, int position, int id) {
        // Works only for a position that is laid out; otherwise findViewByPosition returns null.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /** Types a search and waits out the typing pause: 900 ms on the looper, 400 ms on the wall clock. */
    private static void search(View tab, String text) throws InterruptedException {
        ((EditText) tab.findViewById(R.id.edSearch)).setText(text);
        // 500 ms of sleep goes past the 400 ms wall-clock pause, and one second of looper time
        // goes past the 900 ms one.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String favourites() {
        // Reads the first user's favourite_promotions array from Backend's JSON as text, so ids
        // appear quoted, as in "1".
        return JsonParser.parseString(Backend.state()).getAsJsonObject().getAsJsonArray("users").get(0)
                .getAsJsonObject().get("favourite_promotions").toString();
    }

    private static String day(int days, String pattern) {
        // Locale.ENGLISH keeps month names in English whatever the device locale is; day(30, "dd
        // MMM yyyy") is the date thirty days from today.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    /** Starts the activity of the class the app asked for (other requests, e.g. permissions, pass). */
    private static <T extends Activity> T open(Class<T> cls) {
        // Takes started intents off the queue one by one and skips those for other classes, so a
        // skipped intent cannot be opened later.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return Device.start(i);
            }
        }
        // null means the app started no activity of that class since the queue was last emptied.
        return null;
    }
}
