package utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NetworkReceiver extends BroadcastReceiver {
    private LocalBroadcastManager broadcastReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        broadcastReceiver = LocalBroadcastManager.getInstance(context);
        String action = intent.getAction();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Intent intent1 = new Intent("internetToggle");
            intent1.putExtra("internet", isConnected(context));
            broadcastReceiver.sendBroadcast(intent1);


        }
    }

    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
