/*
 * Sends a customer's agreement status to the server as a multipart POST off the main thread and
 * reports the HTTP status code and body to an OnAgreement listener. The two values pass from
 * doInBackground to onPostExecute through instance fields. The listener is called without a check,
 * so it has to be registered before execute.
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

public class Agreement extends AsyncTask<String, Void, Integer> {
    /**
     * Receives the result on the main thread and is assigned only through setOnAgreementListener.
     */
    OnAgreement onAgreement;

    public void setOnAgreementListener(OnAgreement onAgreement) {
        this.onAgreement = onAgreement;
    }

    /**
     * Keeps 0, the int default, when execute or the body read throws an IOException.
     */
    private int            serverResponseCode;
    private String         serverResponseString;

    public Agreement() {
    }

    @Override
    protected Integer doInBackground(String... param) {
        String CustomerId, Agreement;

        // param[0] is the customer id and param[1] is the value sent as the "status" part, so at
        // least two strings are needed.
        CustomerId = param[0];
        Agreement  = param[1];
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost   httpPost   = new HttpPost("https://members-portal.example/mcustomeragreementupdate.php");

        httpPost.addHeader("app-version", "1.0");
        httpPost.addHeader("os-type", "android");

        MultipartEntity entity = new MultipartEntity();

        try {
            entity.addPart("customer_id", new StringBody(CustomerId));
            entity.addPart("status", new StringBody(Agreement));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        httpPost.setEntity(entity);

        HttpResponse response;

        try {
            response = httpClient.execute(httpPost);
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());
            Log.e("Response", "serverResponseString " + serverResponseString);
            Log.e("agreement", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only IOException is caught, so after a network failure the listener still runs and
        // receives 0 and a null body on a fresh task.
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer result) {

        // Executed in Main Thread. It receives result from doInBackground
        super.onPostExecute(result);
        onAgreement.setAgreement(serverResponseString, result);
    }


    public interface OnAgreement {
        void setAgreement(String response_string, Integer response_Code);
    }

}
