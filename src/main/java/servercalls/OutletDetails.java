/*
 * Fetches the details of one outlet for a user and locale, and passes the status code and raw body
 * to a listener on the UI thread. Execute must receive the outlet id first and the user id second.
 * Both go into the URL as given, along with the locale read from ApplicationClass when the
 * background work starts. Exceptions are only logged, so after a failure the listener sees code 0
 * and a null body.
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

public class OutletDetails extends AsyncTask<String, Void, Integer> {

    private OnOutletDetail onOutletDetail;
    int serverResponseCode;
    String serverResponseString;

    public interface OnOutletDetail {
        public void setOutletDetail(Integer responseCode, String responseString);
    }


    public void setOutletsListener(OnOutletDetail onOutletDetail) {
        this.onOutletDetail = onOutletDetail;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        String outlet_id = params[0];
        String userId = params[1];
        HttpClient httpClient = new DefaultHttpClient();
        // With outlet id 12 and user id 7 the path ends in
        // /api/outlets/12?locale=<locale>&user_id=7.
        String url = "https://dashboard.service-host.example/api/outlets/" + outlet_id + "?locale=" + ApplicationClass.getLocale() + "&user_id=" + userId;
        try {
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("app-version", "1.0");
            httpget.addHeader("os-type", "android");
            Log.e("OutletDetails", "URL \n " + url);
            HttpResponse httpResponse = httpClient.execute(httpget);
            serverResponseCode = httpResponse.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(httpResponse.getEntity());
            Log.e("OutletDetails", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            Log.e("OutletDetails", "Exception= " + e.getMessage());
        }
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // Runs on the UI thread, so the listener may update views directly.
        onOutletDetail.setOutletDetail(integer, serverResponseString);
    }

}
