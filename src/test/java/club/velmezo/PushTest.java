/*
 * Checks how the app handles push messages: the messaging service is built with an intent to
 * receive a message or a new token, and the tests read the posted notification, its content
 * intent, the main screen's bell and the backend's state. Each test starts the backend, brings the
 * network up and clears Utils.showBadge; deliver, message and push build on each other to post a
 * message and return the intent its notification would open. A custom broadcast receiver is tested
 * the same way through a sent broadcast.
 */
package club.velmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessagingService;

import controller.LocalSettings;
import controller.MyCustomReceiver;
import controller.MyFirebaseMessagingService;

import host.Backend;
import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import utility.Utils;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The application that holds the notification manager and local settings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        Device.networkUp();
        // A static flag lives for the whole process, so it is reset before each test.
        Utils.showBadge = false;
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        Device.release();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void deliver(Intent intent) {
        // Starting the service with the intent is how these tests hand it a message or a new
        // token; idling then runs what it posted.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        Device.idle();
    }

    /**
     * The page goes both into its own extra and into the JSON "data" extra.
     */
    private static Intent message(String page, String id) {
        return new Intent()
                .putExtra("badge", "1").putExtra("id", id).putExtra("page", page)
                .putExtra("title", "Velmezo news").putExtra("body", "Something new")
                .putExtra("data", "{\"page\":\"" + page + "\"}");
    }

    /**
     * Reads the notification with id 0, where each push is posted, so a later push replaces the
     * earlier one.
     */
    private Intent push(String page, String id) {
        deliver(message(page, id));
        return shadowOf(notifications().getNotification(0).contentIntent).getSavedIntent();
    }

    /**
     * The bell is red when its drawable was created from the red notification resource.
     */
    private boolean bellIsRed(MainActivity main) {
        ImageView bell = main.findViewById(R.id.imgNotification);
        return shadowOf(bell.getDrawable()).getCreatedFromResId() == R.mipmap.notification_red;
    }

    /**
     * A token received before login is stored locally, then sent to the server with the user's id
     * once logged in.
     */
    @Test
    public void newTokenIsStoredAndSentAtLogin() {
        deliver(new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "token-7f3a"));
        assertEquals("token-7f3a", new LocalSettings(app).getFCMToken());

        Session.login("anna.meyer@example.com", "anna1234");
        Device.waitUntil(() -> Backend.state().contains("\"user_id\":\"1001\",\"token\":\"token-7f3a\""));
    }

    /**
     * Each page type opens its own screen with the id as an extra; "news" opens the app's
     * Notification screen, which is why the platform class is written out in full.
     */
    @Test
    public void dataMessageShowsNotificationThatOpensItsPage() {
        MainActivity main = Session.login("anna.meyer@example.com", "anna1234");

        Intent promotion = push("promotion", "11");
        assertEquals("11", promotion.getStringExtra("promotion_id"));
        assertTrue(bellIsRed(main));
        Activity screen = Device.start(promotion);
        assertTrue(screen instanceof PromotionDetail);
        Device.waitUntil(() -> Device.texts(screen).contains("Birthday Cake on Us"));

        Intent booking = push("booking", "3");
        assertEquals(BookingDetails.class.getName(), booking.getComponent().getClassName());
        assertEquals("3", booking.getStringExtra("booking_id"));
        Intent outlet = push("outlet", "9");
        assertEquals(OutletsDetail.class.getName(), outlet.getComponent().getClassName());
        assertEquals("9", outlet.getStringExtra("outlet_id"));
        assertEquals(Notification.class.getName(), push("news", "0").getComponent().getClassName());

        // A message with neither page nor id (nor badge) opens the notifications screen.
        deliver(new Intent().putExtra("title", "Opening hours").putExtra("body", "Longer on Fridays"));
        android.app.Notification plain = notifications().getNotification(0);
        assertEquals("Opening hours", plain.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals(Notification.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Intents saved while logged in still open their screens after sign-out, but every Book button
     * stays hidden.
     */
    @Test
    public void notificationTappedAfterSignOutOpensItsPageWithoutBooking() {
        Session.login("anna.meyer@example.com", "anna1234");
        Intent promotion = push("promotion", "11");
        Intent outlet = push("outlet", "9");
        Intent booking = push("booking", "3");
        LocalSettings session = new LocalSettings(app);
        // Sign-out here clears the login flag and the stored credentials.
        session.setLoginStatus(false);
        session.clearCredentials();

        Activity screen = Device.start(promotion);
        Device.waitUntil(() -> Device.texts(screen).contains("Birthday Cake on Us"));
        assertFalse(screen.findViewById(R.id.txtBook).isShown());
        OutletsDetail detail = Device.start(outlet);
        Device.waitUntil(() -> Device.texts(detail).contains("Spice Market"));
        assertFalse(detail.findViewById(R.id.txtBook).isShown());
        detail.tvVMore.performClick();
        RecyclerView all = Device.next().findViewById(R.id.rvList);
        Device.waitUntil(() -> all.getChildCount() > 0);
        all.getChildAt(0).performClick();
        assertTrue(Device.next() instanceof PromotionItemDetail);
        assertTrue(Device.start(booking) instanceof BookingDetails);
    }

    /**
     * Without a logged-in user a message posts nothing.
     */
    @Test
    public void noNotificationWhileLoggedOut() {
        deliver(message("promotion", "11"));
        assertEquals(0, notifications().size());
    }

    /**
     * The receiver shows a notification titled from "customdata", turns the bell red and launches
     * the splash screen with the "launch" value as its data.
     */
    @Test
    public void parseBroadcastNotifiesForwardsAndLaunches() {
        MainActivity main = Session.login("anna.meyer@example.com", "anna1234");
        // setPackage keeps the broadcast inside the app's own package.
        app.sendBroadcast(new Intent(MyCustomReceiver.intentAction).setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"customdata\":\"sale\",\"broadcast\":\"{}\",\"launch\":\"go\"}"));
        Device.idle();

        android.app.Notification shown = notifications().getNotification(MyCustomReceiver.NOTIFICATION_ID);
        assertEquals("Notification sale", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        // Since Android 8 a notification on a channel that was never created is dropped.
        assertNotNull(manager().getNotificationChannel(shown.getChannelId()));
        assertTrue(bellIsRed(main));
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals("go", launched.getStringExtra("data"));
    }
}
