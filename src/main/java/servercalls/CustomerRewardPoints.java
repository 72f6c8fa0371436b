/*
 * Requests a customer's reward points for one page of results. A non-cancelable spinner shows from
 * onPreExecute until onPostExecute, which dismisses it and passes the status code and raw body to
 * the listener. In between, doInBackground posts the id and page as multipart form fields and
 * records the response in the two fields that onPostExecute reads.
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

public class CustomerRewardPoints extends AsyncTask<String, Void, Integer> {

    int serverResponseCode;
    String serverResponseString;
    Context context;
    public void setRewardPointsListener(OnRewardPointsCompleted onRewardPointsCompleted){this.onRewardPointsCompleted = onRewardPointsCompleted;}
    private OnRewardPointsCompleted onRewardPointsCompleted;
    ProgressDialog progressDoalog = null;

    public CustomerRewardPoints(Context context) {
        this.context = context;
        progressDoalog = new ProgressDialog(context);
        // Uses the check string as the spinner message, with the shared please-wait title.
        progressDoalog.setMessage(context.getString(R.string.check));
        progressDoalog.setTitle(context.getString(R.string.please_wait));
        progressDoalog.setCancelable(false);
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        progressDoalog.show();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Expects two arguments in order, id then page. Both are sent as strings, so the caller
        // must pass a page number already formatted, e.g. "1".
        String id = params[0];
        String page = params[1];

        Log.e("CustomerRewardPoints", "Increment_id= "+id+"\n Page="+page);

        HttpClient httpClient = new DefaultHttpClient();
        // The locale goes in the query string, while id and page go in the form body.
        String url = "https://backend.example/mgetcustomertreward.php?locale=" +ApplicationClass.getLocale();
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("app-version", "1.0");
            httpPost.addHeader("os-type", "android");
            MultipartEntity entity = new MultipartEntity();

            entity.addPart("id", new StringBody(id));
            entity.addPart("page", new StringBody(page));

            httpPost.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPost);
            // Any status the server returns, including errors such as 404, is passed on unchanged;
            // only an exception leaves the code at 0.
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());

            Log.e("CustomerRewardPoints", "Code= "+serverResponseCode+
                    "\n String= "+serverResponseString);
        }catch (Exception e){
            // Logged and swallowed; the listener still runs with the stored code and a possibly
            // null body.
            Log.e("CustomerRewardPoints", "Exception= "+e.getMessage());
        }
        return serverResponseCode;
    }

    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        progressDoalog.dismiss();
        // Requires the listener set through setRewardPointsListener; there is no null check.
        onRewardPointsCompleted.setRewardPoints(integer, serverResponseString);
    }
    public interface OnRewardPointsCompleted{
        void setRewardPoints(Integer responseCode, String responseString);
    }
}
