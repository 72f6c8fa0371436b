/*
 * Relays system connectivity-change broadcasts inside the app as a local "internetToggle" intent.
 * Its boolean extra "internet" tells receivers whether a network is available.
 */
package utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NetworkReceiver extends BroadcastReceiver {
    private LocalBroadcastManager broadcastManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
        String action = intent.getAction();

        // Any other action is ignored, so nothing is relayed for it.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Intent toggle = new Intent("internetToggle");
            toggle.putExtra("internet", isConnected(context));
            broadcastManager.sendBroadcast(toggle);


        }
    }

    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected; no active network gives false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
