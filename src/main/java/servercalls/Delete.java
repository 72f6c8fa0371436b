/*
 * Sends a deactivation request for a customer by posting customer_id and status as multipart
 * fields, then reports the raw body and status code to a listener on the UI thread. Unlike the
 * sibling calls, it adds no locale to the URL. Its callback also takes the string first and the
 * code second.
 */
package servercalls;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Delete extends AsyncTask<String, Void, Integer> {

    private int serverResponseCode;
    private String serverResponseString;

    public void setOnDeleteListener(OnDelete  onDelete){ this.onDelete = onDelete; }
    OnDelete onDelete;

    protected Integer doInBackground(String... params) {
        // Expects customer_id then status; the status value is sent through exactly as given.
        String customer_id = params[0];
        String status = params[1];

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://backend.example/mcustomerdeactivate.php");
        httpPost.addHeader("app-version", "1.0");
        httpPost.addHeader("os-type", "android");
        MultipartEntity entity = new MultipartEntity();
        try {
            entity.addPart("customer_id", new StringBody(customer_id));
            entity.addPart("status", new StringBody(status));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpPost.setEntity(entity);
        try {
            HttpResponse response = httpClient.execute(httpPost);
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());
            Log.e("Response", "serverResponseString " + serverResponseString);

            Log.e("delete", "Code= "+serverResponseCode+
                    "\n String= "+serverResponseString);

        } catch (IOException e) {
            // Only IOException is caught here; if the request fails, the code stays 0 and the
            // string stays null.
            e.printStackTrace();
        }

        return serverResponseCode;
    }

    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // Argument order is (body, code), the reverse of most sibling callbacks. The listener must
        // already be set.
        onDelete.setDelete(serverResponseString,integer);

    }

    public interface OnDelete{
        void setDelete(String responseString,Integer integer);
    }
}
