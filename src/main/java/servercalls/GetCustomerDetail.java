/*
 * Fetches a customer's profile by posting email and customer id as multipart fields to the details
 * endpoint. It logs the URL and the response, then hands the status code and raw body to a
 * listener on the UI thread. It shows no dialog and takes no constructor arguments, so the caller
 * only sets the listener and executes it.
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

public class GetCustomerDetail extends AsyncTask<String, Void, Integer> {

    int serverResponseCode;
    String serverResponseString;
    Context context;
    public void setCustomerDetailListener(OnGetCustomerCompleted onGetCustomerCompleted){this.onGetCustomerCompleted = onGetCustomerCompleted;}
    private OnGetCustomerCompleted onGetCustomerCompleted;

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Expects email then customer id; a missing second argument throws before the try.
        String email = params[0];
        String customerId = params[1];

        Log.e("GetCustomerDetail", "Email= "+email+"\n Customer_id="+customerId);

        HttpClient httpClient = new DefaultHttpClient();
        String url = "https://backend.example/mcustomerdetails.php?locale=" +ApplicationClass.getLocale();
        // Logs the full URL, including the locale parameter, so the exact request target can be
        // checked.
        Log.e("GetCustomerDetails>", url);
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("app-version", "1.0");
            httpPost.addHeader("os-type", "android");
            MultipartEntity entity = new MultipartEntity();

            entity.addPart("email", new StringBody(email));
            entity.addPart("customer_id", new StringBody(customerId));

            httpPost.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPost);
            // Non-2xx statuses are stored as received; only an exception leaves this at 0.
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());

            Log.e("GetCustomerDetail", "Code= "+serverResponseCode+
                    "\n String= "+serverResponseString);
        }catch (Exception e){
            // Logged and swallowed; the listener then receives the stored code and a possibly null
            // body.
            Log.e("GetCustomerDetail", "Exception= "+e.getMessage());
        }
        return serverResponseCode;
    }

    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // Called without a null check; setCustomerDetailListener must run before the task
        // completes.
        onGetCustomerCompleted.setCustomerDetail(integer, serverResponseString);
    }
        public interface OnGetCustomerCompleted{
        void setCustomerDetail(Integer responseCode, String responseString);
    }
}
