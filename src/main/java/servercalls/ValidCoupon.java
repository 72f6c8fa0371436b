/*
 * Runs the same flow as the used-coupon request, with locale placed before user_id in the query.
 * It sends a background HTTP GET for a user's coupons under a filter and passes the body and
 * status to the listener on the UI thread. Execute it with the user id and then the filter.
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

public class ValidCoupon extends AsyncTask<String, Void, Integer>
{
    OnValidCoupon onValidCoupon;
    private int serverResponseCode;
    private String serverResponseString;

    public interface OnValidCoupon {
        public void setValidCoupon(String responceString, Integer responseCode);
    }
    public void setOnValidCouponListener(OnValidCoupon onValidCoupon) {
        this.onValidCoupon = onValidCoupon;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // Two arguments are needed; with fewer, indexing throws before any network call.
        String filter=strings[1];
        String user_id=strings[0];
        HttpClient httpClient = new DefaultHttpClient();

        String url = "https://backend.example/api/coupons/?filter="+filter+"&locale=en&user_id="+user_id;
        Log.e("ValidCoupon", "URL " + url);
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            // An IOException leaves serverResponseCode at 0 and serverResponseString null, and
            // those are the values the listener receives.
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
        // setOnValidCouponListener must have been called before execute, since the listener is
        // used here directly.
        onValidCoupon.setValidCoupon(serverResponseString,integer);

    }
}
