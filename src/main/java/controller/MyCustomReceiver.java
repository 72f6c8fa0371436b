/*
 * Handles push broadcasts whose action is the Parse receive action. onReceive passes non-null
 * intents to processPush, which parses the JSON in the com.parse.Data extra and acts on each
 * recognised key. A customdata value becomes a system notification, and a launch value starts
 * SplashActivity with it as the data extra. A broadcast value is resent inside the process as a
 * local broadcast under the same action. One push can carry several of these keys, and each one
 * found is handled in the JSON's key order.
 */
package controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import club.velmezo.R;
import club.velmezo.SplashActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MyCustomReceiver handle notification
 * received push and post notification with Ace Card related info
 */
public class MyCustomReceiver extends BroadcastReceiver {
    private static final String TAG="MyCustomReceiver";

    /**
     * MyFirebaseMessagingService also uses this action for its local broadcasts carrying a data
     * extra, so in-app listeners for it receive the data from both push paths.
     */
    public static final String intentAction = "com.parse.push.intent.RECEIVE";

    // notificationID allows you to update the notification later on.
    public static final int NOTIFICATION_ID = 45;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive ");
        if (intent == null)
        {
            Log.e(TAG, "Receiver intent null");
        }
        else
        {
            processPush(context,intent);
        }
    }

    private void processPush(Context context, Intent intent)
    {
        String action = intent.getAction();
        Log.e(TAG, "got action " + action );
        // Intents with any other action are only logged and otherwise ignored.
        if (action.equals(intentAction))
        {
            String channel = intent.getExtras().getString("com.parse.Channel");
            try
            {
                // A malformed data extra raises JSONException, which is caught below and ends the
                // handling of that push.
                JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
                Log.e(TAG, "got action " + action + " on channel " + channel + " with:");
                Iterator<String> itr = json.keys();
                while (itr.hasNext())
                {
                    String key = itr.next();
                    String value = json.getString(key);
                    Log.e(TAG, "..." + key + " => " + value);
                    if (key.equals("customdata"))
                    {
                        // the value expected is a string
                        createNotification(context,value);
                    }
                    else if( key.equals("launch"))
                    {
                        // the value is passed to the launched activity as "data"
                        launchSplashActivity(context,value);
                    }
                    else if( key.equals("broadcast"))
                    {
                        // the value is forwarded in a local broadcast as "data"
                        triggerBroadcastToActivity(context,value);
                    }
                }
            }
            catch (JSONException e)
            {
                Log.e(TAG, "JSON failed!");
            }
        }
    }

    private void createNotification(Context context,String datavalue)
    {
        // The title embeds the pushed value, so customdata "Sale" gives "Notification Sale". The
        // builder names channel_id, which is created below on Android O and newer before notify is
        // called.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "channel_id")
                .setContentTitle("Notification " + datavalue)
                .setContentText("Pushed")
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setColor(Color.RED)
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.mipmap.ic_launcher);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("channel_id",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Every customdata notification is posted under NOTIFICATION_ID, so a new one replaces the
        // previous one instead of stacking.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    private void launchSplashActivity(Context context,String datavalue)
    {
        Intent activityintent = new Intent(context, SplashActivity.class);

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver's
        // context rather than from an activity.
        activityintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activityintent.putExtra("data", datavalue);
        context.getApplicationContext().startActivity(activityintent);
    }

    private void triggerBroadcastToActivity(Context context, String datavalue)
    {
        // The broadcast stays inside this process and reaches only receivers registered with
        // LocalBroadcastManager for this action. The value arrives as the data extra.
        Intent intent = new Intent(intentAction);
        intent.putExtra("data", datavalue);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
