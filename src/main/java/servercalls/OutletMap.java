/*
 * Loads outlet data from the index_map endpoint of the dashboard API and reports the status code
 * and raw body to a listener on the UI thread. A flag chosen at construction switches the request
 * to the booking variant of the same endpoint; no execute arguments are read. Failures are logged
 * and leave code 0 and a null body.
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

public class OutletMap extends AsyncTask<String, Void, Integer> {

    private OnOutletMap onOutletMap;
    int serverResponseCode;
    String serverResponseString;
    /**
     * Stays false unless the one-argument constructor passes true; it only affects which URL
     * doInBackground builds.
     */
    boolean isBooking = false;

    public OutletMap() {
    }

    public OutletMap(boolean isBooking) {
        this.isBooking = isBooking;
    }

    public interface OnOutletMap {
        public void setOutletMap(Integer responseCode, String responseString);
    }


    public void setOutletsListener(OnOutletMap onOutletMap) {
        this.onOutletMap = onOutletMap;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        HttpClient httpClient = new DefaultHttpClient();
        String url = "https://dashboard.service-host.example/api/outlets/index_map?locale=" + ApplicationClass.getLocale();
        // With isBooking true the query gains booking=1 ahead of the locale, giving
        // ?booking=1&locale=<locale> instead of ?locale=<locale>.
        if (isBooking)
            url = "https://dashboard.service-host.example/api/outlets/index_map?booking=1&locale=" + ApplicationClass.getLocale();
        try {

            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("app-version", "1.0");
            httpget.addHeader("os-type", "android");
            Log.e("OutletMap", "URL \n " + url);
            HttpResponse httpResponse = httpClient.execute(httpget);
            serverResponseCode = httpResponse.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(httpResponse.getEntity());
            Log.e("OutletMap", "Code= " + serverResponseCode + "\n String= "
                    + serverResponseString);
        } catch (Exception e) {
            Log.e("OutletMap", "Exception= " + e.getMessage());
        }
        // The code is returned for onPostExecute while the body stays in the field.
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        onOutletMap.setOutletMap(integer, serverResponseString);
    }

}
