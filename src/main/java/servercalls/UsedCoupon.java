/*
 * Requests a user's coupon list for a given filter with an HTTP GET off the main thread. It
 * reports the body and status code to a registered listener on the UI thread. The arguments are
 * the user id first and the filter second.
 */
package servercalls;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UsedCoupon extends AsyncTask<String, Void, Integer>
{
    OnUsedCoupon onUsedCoupon;
    private int serverResponseCode;
    private String serverResponseString;

    public interface OnUsedCoupon {
        public void setOnUsedCoupon(String responceString, Integer responseCode);
    }
    public void setOnUsedCouponListener(OnUsedCoupon onUsedCoupon) {
        this.onUsedCoupon = onUsedCoupon;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // Both arguments are required; with fewer than two, indexing throws before any request is
        // made.
        String filter=strings[1];
        String user_id=strings[0];
        HttpClient httpClient = new DefaultHttpClient();

        String url = "https://backend.example/api/coupons/?filter="+filter+"&user_id="+user_id+"&locale=en";
        Log.e("UsedCoupon", "URL " + url);
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            // On an IOException both fields stay unset, so the result is code 0 with a null body.
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());
            Log.e("Response", "serverResponseString " + serverResponseString);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // This callback takes the body before the code, which is the reverse of the order in the
        // transaction-history listener.
        onUsedCoupon.setOnUsedCoupon(serverResponseString,integer);

    }
}
