/*
 * Receives Firebase Cloud Messaging events: a new token is saved through LocalSettings, and each
 * received message's data map goes to sendNotification. When LocalSettings reports a login,
 * sendNotification reads the message's string fields and forwards the data field as a local
 * broadcast under MyCustomReceiver's action. It then posts a notification whose tap opens a
 * promotion, outlet or booking detail screen when page and a non-zero id name one, and the app's
 * Notification screen otherwise. While logged out, a message is dropped without a broadcast or a
 * notification.
 */
package controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import club.velmezo.BookingDetails;
import club.velmezo.OutletsDetail;
import club.velmezo.PromotionDetail;
import club.velmezo.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.Map;

/**
 * MyFirebaseMessagingService handle notification
 * received push and post notification with Ace Card related info
 * using firebase
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Assigned only on Android O and newer, inside the branch for a non-blank page. Until then it
     * is null, and on older versions the builder receives that null.
     */
    private String CHANNEL_ID;
    /**
     * Set true once any message has arrived and never reset.
     */
    boolean notification = false;
    /**
     * Called when a new FCM token is generated.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e(TAG, "========onTokenRec===========");
        // Storing the token under the FCM token key lets other code read the latest one through
        // LocalSettings.getFCMToken.
        saveToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e(TAG, "========onMessageReceived===========");
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        notification = true;

        Log.e(TAG, "getData()" + Arrays.toString(remoteMessage.getRawData()));
        // getData() holds the data payload as string pairs, so the fields below are looked up by
        // name.
        sendNotification(remoteMessage.getData());

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param map FCM message data received.
     */
    private void sendNotification(Map<String, String> map) {


        LocalSettings localsetting = new LocalSettings(ApplicationClass.getAppContext());
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent;

        // Fallback tap target, used only when page is blank after trimming.
        intent = new Intent(this, club.velmezo.Notification.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Nothing is broadcast or shown when no user is logged in.
        if (localsetting.getLoginStatus() == true) {

            int badge = 0;
            String sound = "";
            String notification_for = "";
            String page = "";
            String title = "";
            int id = 0;
            String body = "";
            String data = "";
            try {
                // badge and id go through number(), so a missing or non-numeric value becomes 0.
                badge = number(map.get("badge"));
                sound = map.get("sound");
                notification_for = map.get("notification_for");
                page = map.get("page");
                title = map.get("title");
                id = number(map.get("id"));
                body = map.get("body");
                data = map.get("data");

                // Sent before any notification work, so in-app listeners get the data field even
                // if building the notification throws later. The data extra is null when the
                // message has no data field.
                Intent in = new Intent(MyCustomReceiver.intentAction);
                in.putExtra("data", data);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(in);

                // A missing or empty page becomes "xyz", which matches no case below and so opens
                // the Notification screen. Only a whitespace-only page such as "  " passes this
                // check and reaches the else branch.
                if (page == null || "".equals(page)) {
                    page = "xyz";
                }


                String nTitle;
                // Falls back to the app name when the message carries no title.
                if (map.get("title") != null) {
                    nTitle = map.get("title");
                } else {
                    nTitle = getString(R.string.app_name);
                }

                if (!("".equalsIgnoreCase(page.trim()))) {

                    // Starts as the Notification screen and is replaced only when page names a
                    // known screen and id is non-zero. For example, page " Outlet " with id "12"
                    // opens OutletsDetail with outlet_id "12", while id "abc" parses to 0 and
                    // keeps the Notification screen.
                    Intent pageintent = new Intent(this, club.velmezo.Notification.class);
                    /*for direct page redirection on notification*/
                    switch (page.trim().toLowerCase()) {

                        case "promotion":
                            if (!(id == 0)) {
                                pageintent = new Intent(this, PromotionDetail.class);
                                Bundle extras = new Bundle();
                                extras.putString("promotion_id", String.valueOf(id));
                                pageintent.putExtras(extras);

                            }
                            break;

                        case "outlet":
                            if (!(id == 0)) {
                                pageintent = new Intent(this, OutletsDetail.class);
                                Bundle extras = new Bundle();
                                extras.putString("outlet_id", String.valueOf(id));
                                pageintent.putExtras(extras);
                            }
                            break;

                        case "booking":
                            if (!(id == 0)) {
                                pageintent = new Intent(this, BookingDetails.class);
                                Bundle extras = new Bundle();
                                extras.putString("booking_id", String.valueOf(id));
                                pageintent.putExtras(extras);
                            }
                            break;

                        default:
                    }
                    pageintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // The request code is Math.random()*100 truncated to an int, giving 0 to 99.
                    // FLAG_ONE_SHOT lets the pending intent fire only once.
                    PendingIntent pIntent = PendingIntent.getActivity(this, (int) (Math.random() * 100), pageintent, PendingIntent.FLAG_ONE_SHOT);
                    NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                    // Android O and newer post notifications through a channel. Creating a channel
                    // with an id that already exists does not add a duplicate, so this can run for
                    // every message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        CHANNEL_ID = "velmezo_channel";
                        String channelName = getString(R.string.app_name);
                        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);

                        notificationManager.createNotificationChannel(channel);
                    }
                    // BigTextStyle shows the whole body when the notification is expanded. The
                    // large icon is decoded from the same drawable as the small icon.
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(this)
                                    .setSmallIcon(R.drawable.noti_icon) //set icon for notification
                                    .setContentTitle(nTitle) //set title of notification
                                    .setContentText(body)//this is notification message
                                    .setAutoCancel(true) // makes auto cancel of notification
                                    .setColor(Color.BLACK)
                                    .setSound(defaultSoundUri)//this is notification message sound
                                    .setChannelId(CHANNEL_ID)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                    .setLargeIcon(BitmapFactory.decodeResource(ApplicationClass.getAppContext().getResources(),
                                            R.drawable.noti_icon))
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setPriority(Notification.PRIORITY_HIGH)
                                    .setContentIntent(pIntent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBuilder.setVibrate(new long[0]);
                    }



                    // Both branches choose 0, so every notification from this service uses id 0
                    // and replaces the one shown before it.
                    int mNotificationId;
                    if (id != 0) {
                        mNotificationId = 0;
                    } else {
                        mNotificationId = 0;
                    }
                    notificationManager.notify(mNotificationId, mBuilder.build());
                } else {

                    // This branch handles a whitespace-only page. A tap opens the Notification
                    // screen through the intent built above, and the notification has no channel
                    // id and no expanded text style.
                    PendingIntent pIntent = PendingIntent.getActivity(this, (int) (Math.random() * 100), intent, PendingIntent.FLAG_ONE_SHOT);

                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(this).setSmallIcon(R.drawable.noti_icon) //set icon for notification
                                    .setContentTitle(nTitle) //set title of notification
                                    .setContentText(body)//this is notification message
                                    .setAutoCancel(true) // makes auto cancel of notification
                                    .setColor(Color.BLACK)
                                    .setSound(defaultSoundUri)//this is notification message sound
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setPriority(Notification.PRIORITY_HIGH)

                                    .setContentIntent(pIntent);

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBuilder.setVibrate(new long[0]);
                    }

                    int mNotificationId;
                    NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (id != 0) {
                        mNotificationId = 0;
                        mNotifyMgr.notify(mNotificationId, mBuilder.build());
                    } else {
                        mNotificationId = 0;
                        mNotifyMgr.notify(mNotificationId, mBuilder.build());
                    }
                }

            } catch (Exception e) {
                // Any failure while reading fields or posting is logged here and drops the
                // notification, although the local broadcast may already have been sent.
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }


    /**
     * Stores the token in the local settings.
     *
     * @param token The new token.
     */
    private void saveToken(final String token) {
        // Opens a new LocalSettings on each call, and the token is committed synchronously.
        new LocalSettings(ApplicationClass.getAppContext()).setFCMToken(token);

    }

    /** The number a data field holds, or 0 where the field is missing or not a number. */
    private static int number(String value) {
        try {
            // "12" gives 12. Null, " 12", "12.5" and "3000000000", which is beyond int range, each
            // throw NumberFormatException and give 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }







    /**
     * Callback type with one method taking a Boolean visibility flag. Being a Boolean object, the
     * argument can also be null.
     */
    public interface OnBadgeNotificationListner {
        void setNotificationOnDashboard(Boolean isVisible);
    }
}
