/*
 * Fetches one promotion's detail for a given user and locale and passes the status code and raw
 * body to a listener on the UI thread. Execute takes the promotion id first and the user id
 * second, and both are appended to the URL as given. Any exception is logged, so the listener gets
 * code 0 and a null body.
 */
package servercalls;

import android.os.AsyncTask;
import android.util.Log;

import controller.ApplicationClass;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PromotionDetail extends AsyncTask<String, Void, Integer> {

    private OnPromotionDetail onPromotionDetail;
    int serverResponseCode;
    String serverResponseString;

    public interface OnPromotionDetail {
        public void setPromotionDetail(Integer responseCode, String responseString);
    }


    public void setPromotionListener(OnPromotionDetail onPromotionDetail) {
        this.onPromotionDetail = onPromotionDetail;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        String promotionId = params[0];
        // A second argument is required; passing only the promotion id throws
        // ArrayIndexOutOfBoundsException on the background thread before any request is made.
        String userId = params[1];

        HttpClient httpClient = new DefaultHttpClient();
        String url = "https://dashboard.service-host.example/api/promotions/" + promotionId + "?user_id=" + userId + "&locale=" + ApplicationClass.getLocale();
        try {
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("app-version", "1.0");
            httpget.addHeader("os-type", "android");
            Log.e("PromotionDetail", "URL \n " + url);
            HttpResponse httpResponse = httpClient.execute(httpget);
            serverResponseCode = httpResponse.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(httpResponse.getEntity());
            Log.e("PromotionDetail", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            Log.e("PromotionDetail", "Exception= " + e.getMessage());
        }
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // The listener must be registered before execute completes, since it is called here
        // without a null check.
        onPromotionDetail.setPromotionDetail(integer, serverResponseString);
    }

}
