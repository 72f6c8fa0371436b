/*
 * Loads one promotion by id from the dashboard API in the background and reports the body and
 * status code to a listener on the UI thread. Unlike the sibling calls it sends no app-version or
 * os-type headers, and its callback takes the body first and the code second.
 */
package servercalls;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyCouponDetail extends AsyncTask<String, Void, Integer> {

    OnMyCouponDetail onMyCouponDetail;
    private String serverResponseString;
    private int serverResponseCode;

    public interface OnMyCouponDetail {
        void setMyCouponDetail(String serverResposneString, Integer serverResponseCode);
    }

    public void setOnMyCouponDetailListener(OnMyCouponDetail onMyCouponDetail) {
        this.onMyCouponDetail = onMyCouponDetail;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        String coupon_id = strings[0];

        HttpClient httpClient = new DefaultHttpClient();
        String URL = "https://dashboard.service-host.example/api/promotions/" + coupon_id;

        HttpGet httpGet = new HttpGet(URL);

        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            serverResponseCode = httpResponse.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(httpResponse.getEntity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer aInteger) {
        super.onPostExecute(aInteger);
        onMyCouponDetail.setMyCouponDetail(serverResponseString, aInteger);

    }
}
