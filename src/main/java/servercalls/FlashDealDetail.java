/*
 * Fetches one promotion by id with a plain GET that carries no extra headers or locale, then
 * passes the raw body and status code to a listener on the UI thread.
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

public class FlashDealDetail extends AsyncTask<String, Void, Integer> {
    private int serverResponseCode;
    private String serverResponseString;
    public void setOnFlashDealDetailListener(OnFlashDealDetail onFlashDealDetail){ this.onFlashDealDetail = onFlashDealDetail; }
    OnFlashDealDetail onFlashDealDetail;

    protected Integer doInBackground(String... params) {
        // Appended to the path as it is, without URL encoding; for example, id 42 requests
        // /api/promotions/42.
        String promotionId = params[0];

        HttpClient httpClient = new DefaultHttpClient();
        String url = "https://dashboard.backend.example/api/promotions/"+promotionId;
        HttpGet httpGet = new HttpGet(url);

        try {

            HttpResponse httpResponse = httpClient.execute(httpGet);
            serverResponseCode = httpResponse.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(httpResponse.getEntity());
            Log.e("Response", "serverResponseString " + serverResponseString);

        } catch (IOException e) {
            // On IOException the code stays 0 and the string stays null, and the listener receives
            // those values.
            e.printStackTrace();
        }
        return serverResponseCode;
    }

    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // Callback order is (body, code), and the listener must already be set, since there is no
        // null check.
        onFlashDealDetail.SetFlashDealDetail(serverResponseString,integer);
    }
    public interface OnFlashDealDetail{
        void SetFlashDealDetail(String responseString,Integer integer);
    }

}
