/*
 * Retrieves outlets filtered by a fixed booking query parameter in the current app locale. It
 * sends a GET on a background thread, then passes the status code and body to an OnBookingOutlets
 * listener on the main thread. The task reads no arguments, so execute can be called with none.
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

public class BookingOutlets extends AsyncTask<String, Void, Integer> {
    int    serverResponseCode;
    String serverResponseString;

    public BookingOutlets() {
    }

    public void setOutletsListener(OnBookingOutlets onBookingOutlets) {
        this.onBookingOutlets = onBookingOutlets;
    }

    private OnBookingOutlets onBookingOutlets;

    public interface OnBookingOutlets {
        void setBookingOutlet(Integer response_Code, String Response_String);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... param) {
        // The URL is fixed except for the locale, and param is never read.
        HttpClient client = new DefaultHttpClient();
        String URL = "https://admin.members-portal.example/api/outlets?"
                     + "booking=1&locale=" + ApplicationClass.getLocale();

        try {
            HttpGet get = new HttpGet(URL);

            get.addHeader("app-version", "1.0");
            get.addHeader("os-type", "android");
            Log.e("BookingOutlets", "URL \n " + URL);

            HttpResponse response = client.execute(get);

            serverResponseCode   = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());
            Log.d("Response: ", serverResponseString);
            Log.e("BookingOutlets", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            // Exceptions stop here without being rethrown, leaving code 0 and a null body, which
            // the listener still receives.
            Log.e("BookingOutlets", "Exception= " + e.getMessage());
        }

        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The listener must be set before execute, because it is called here without a null check.
        onBookingOutlets.setBookingOutlet(result, serverResponseString);
    }


}
