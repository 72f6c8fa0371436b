/*
 * Fetches a customer's order history in the background: it posts the customer id as a multipart
 * form to the history endpoint, then hands the HTTP status and raw body to a listener on the UI
 * thread. doInBackground fills the two response fields, and onPostExecute reads them. The listener
 * must be set through setOrderListListener before the task completes.
 */
package servercalls;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import controller.ApplicationClass;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CustomerOrderList extends AsyncTask<String, Void, Integer> {

    /**
     * Stays 0 when the request throws before a status line arrives, so a listener that sees 0
     * knows no response was received.
     */
    int serverResponseCode;
    /**
     * Null unless the body was read; it can be null even with a nonzero code if reading the body
     * fails after the status is stored.
     */
    String serverResponseString;
    Context context;
    public void setOrderListListener(OnOrderListCompleted onOrderListCompleted){this.onOrderListCompleted = onOrderListCompleted;}
    private OnOrderListCompleted onOrderListCompleted;

    public CustomerOrderList(Context context) {
        this.context = context;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Callers must pass the id as the first argument; it is read outside the try, so a missing
        // argument fails the task instead of being logged.
        String id = params[0];
        Log.e("CustomerOrderList", "id= "+id);
        HttpClient httpClient = new DefaultHttpClient();
        // The locale is appended as a query parameter; for example, a locale of en gives
        // mcustomerhistory.php?locale=en.
        String url = "https://backend.example/mcustomerhistory.php?locale=" +ApplicationClass.getLocale();
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("app-version", "1.0");
            httpPost.addHeader("os-type", "android");
            MultipartEntity entity = new MultipartEntity();

            entity.addPart("id", new StringBody(id));

            httpPost.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPost);
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());

            Log.e("CustomerOrderList", "Code= "+serverResponseCode+
                    "\n String= "+serverResponseString);
        }catch (Exception e){
            // Any failure, from encoding to network, is logged and swallowed, and the task still
            // returns whatever code was stored.
            Log.e("CustomerOrderList", "Exception= "+e.getMessage());
        }
        return serverResponseCode;
    }

    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        // Called without a null check, so a listener that was never set throws here on the UI
        // thread.
        onOrderListCompleted.setOrderList(integer, serverResponseString);
    }
        public interface OnOrderListCompleted{
        void setOrderList(Integer responseCode, String responseString);
    }
}
