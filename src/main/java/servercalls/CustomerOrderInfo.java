/*
 * Fetches customer information for one order increment id by multipart POST on a background thread
 * and hands the HTTP status code and body to an OnOrderInfoCompleted listener. A non-cancelable
 * spinner is shown from onPreExecute until onPostExecute. The constructor builds the dialog, so
 * the task needs a Context that can display one and must run from the main thread. Results pass
 * from the worker thread to the main thread through instance fields.
 */
package servercalls;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import club.velmezo.R;

import controller.ApplicationClass;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CustomerOrderInfo extends AsyncTask<String, Void, Integer> {
    int serverResponseCode;
    String serverResponseString;
    Context context;
    /**
     * One dialog per task; an AsyncTask runs only once, so each lookup needs a new
     * CustomerOrderInfo.
     */
    ProgressDialog progressDoalog = null;

    public CustomerOrderInfo(Context context) {
        this.context=context;
        progressDoalog = new ProgressDialog(context);
        progressDoalog.setMessage(context.getString(R.string.get_info));
        progressDoalog.setTitle(context.getString(R.string.please_wait));
        progressDoalog.setCancelable(false);
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public interface OnOrderInfoCompleted {
        void setOrderInfo(Integer response_Code, String Response_String);
    }

    private OnOrderInfoCompleted onOrderInfoCompleted;

    public void setOrderInfoListener(OnOrderInfoCompleted onOrderInfoCompleted) {
        this.onOrderInfoCompleted = onOrderInfoCompleted;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDoalog.show();
    }

    @Override
    protected Integer  doInBackground(String... params) {
        String Increment_id;

        // Only params[0] is read and it is sent as the increment_id form part. A missing argument
        // throws here, before the request.
        Increment_id = params[0];

        Log.e("CustomerOrderInfo", "Increment_id= " + Increment_id);

        HttpClient client = new DefaultHttpClient();
        // The locale is added as a query parameter alongside the multipart body.
        String URL = "https://members-portal.example/mcustomerinfo.php?locale=" + ApplicationClass.getLocale();

        try {
            HttpPost post = new HttpPost(URL);

            post.addHeader("app-version", "1.0");
            post.addHeader("os-type", "android");

            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("increment_id", new StringBody(Increment_id));
            post.setEntity(multipartEntity);

            HttpResponse response = client.execute(post);
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());
            Log.e("CustomerOrderInfo", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            // Any failure, including building the part, is logged here. The result is then 0 and
            // the body null on a fresh task.
            Log.e("CustomerOrderInfo", "Exception= " + e.getMessage());
        }

        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Dismissed before the listener is called, so the spinner is already closed when the
        // listener runs.
        progressDoalog.dismiss();
        onOrderInfoCompleted.setOrderInfo(result, serverResponseString);

    }
}
