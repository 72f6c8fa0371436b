/*
 * Fetches the flash-deal list for a user with a GET that carries the user id in the query string.
 * It then reports the raw body and status code to a listener on the UI thread.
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

public class FlashDealList extends AsyncTask<String, Void, Integer> {
    private int serverResponseCode;
    private String serverResponseString;
    public void setOnFlashDealListener(OnFlashDeal onFlashDeal){ this.onFlashDeal = onFlashDeal; }
    OnFlashDeal onFlashDeal;

    protected Integer doInBackground(String... params) {
        // Concatenated into the query string without encoding; for example, user 7 gives
        // flashdeals?user_id=7.
        String userID = params[0];

        HttpClient httpClient = new DefaultHttpClient();
        String url = "https://dashboard.backend.example/api/promotions/flashdeals?user_id="+userID;
        HttpGet httpGet = new HttpGet(url);

        try {

            HttpResponse response = httpClient.execute(httpGet);
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());
            Log.d("Response: ", serverResponseString);

            // Logged under the Booking tag, so filter on that tag when tracing this call.
            Log.e("Booking", "Code= "+serverResponseCode+
                    "\n String= "+serverResponseString);

        } catch (IOException e) {
            // On failure, the listener gets a code of 0 and a null body unless a status was
            // already stored.
            e.printStackTrace();
        }

        return serverResponseCode;
    }

    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
            // The listener must be set before the task ends; it receives (body, code).
            onFlashDeal.setFlashDealList(serverResponseString,integer);
    }

    public interface OnFlashDeal{
        void setFlashDealList(String responseString,Integer integer);
    }
}
