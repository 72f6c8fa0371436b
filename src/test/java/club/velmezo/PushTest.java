package club.velmezo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import controller.MyFirebaseMessagingService;

import host.Backend;
import host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        Backend.start();
        Device.networkUp();
    }

    private Intent push(String page, String id) {
        Intent message = new Intent()
                .putExtra("badge", "1").putExtra("id", id).putExtra("page", page)
                .putExtra("title", "Velmezo news").putExtra("body", "Something new")
                .putExtra("data", "{\"page\":\"" + page + "\"}");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Device.idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
    }

    @Test
    public void dataMessageShowsNotificationThatOpensItsPage() {
        MainActivity main = Session.login("anna.meyer@example.com", "anna1234");

        Intent promotion = push("promotion", "11");
        assertEquals(PromotionDetail.class.getName(), promotion.getComponent().getClassName());
        assertEquals("11", promotion.getStringExtra("promotion_id"));
        ImageView bell = main.findViewById(R.id.imgNotification);
        assertEquals(R.mipmap.notification_red, shadowOf(bell.getDrawable()).getCreatedFromResId());

        assertEquals("3", push("booking", "3").getStringExtra("booking_id"));
        assertEquals(OutletsDetail.class.getName(), push("outlet", "9").getComponent().getClassName());
        assertEquals(Notification.class.getName(), push("news", "0").getComponent().getClassName());
    }
}
