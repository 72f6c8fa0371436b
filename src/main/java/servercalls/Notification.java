/*
 * Requests the notifications list for a user id passed as the first execute argument, tagging the
 * GET with app-version and os-type headers. The status code and raw response text go to the
 * registered listener on the UI thread. The body is not parsed here; the listener interprets it.
 * Any exception is logged and leaves the code at 0 and the body null.
 */
package servercalls;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Notification extends AsyncTask<String, Void, Integer> {

    private OnNotification onNotification;
    int serverResponseCode;
    String serverResponseString;

    public interface OnNotification {
        public void setNotification(Integer responseCode, String responseString);
    }

    public void setNotificationListener(OnNotification onNotification) {
        this.onNotification = onNotification;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        String user_id = params[0];
        HttpClient httpClient = new DefaultHttpClient();
        String url = "https://dashboard.service-host.example/api/notifications?user_id=" + user_id;
        try {
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("app-version", "1.0");
            httpget.addHeader("os-type", "android");
            Log.e("Notification", "URL \n " + url);
            HttpResponse httpResponse = httpClient.execute(httpget);
            serverResponseCode = httpResponse.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(httpResponse.getEntity());
            Log.e("Notification", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            Log.e("Notification", "Exception= " + e.getMessage());
        }
        // The code reaches onPostExecute as its argument while the body travels through the field,
        // because AsyncTask passes only one result value from the background thread.
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        onNotification.setNotification(integer, serverResponseString);
    }

}
