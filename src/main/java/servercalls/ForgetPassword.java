/*
 * Starts a password reset for an email address. A non-cancelable spinner shows from onPreExecute,
 * and the email is posted as a multipart field to the forgot-password endpoint in the background.
 * onPostExecute then dismisses the spinner and hands the status code and body to the listener. The
 * two response fields carry the result from the background step to the callback.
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

public class ForgetPassword extends AsyncTask<String, Void, Integer> {
    int serverResponseCode;
    String serverResponseString;
    Context context;
    public void setForgetPwdListener(OnForgetPwdCompleted onForgetPwdCompleted){this.onForgetPwdCompleted = onForgetPwdCompleted;}
    private OnForgetPwdCompleted onForgetPwdCompleted;
    ProgressDialog progressDoalog = null;

    public ForgetPassword(Context context) {
        this.context = context;
        progressDoalog = new ProgressDialog(context);
        // Uses the forget_password string as the spinner message, with the shared please-wait
        // title.
        progressDoalog.setMessage(context.getString(R.string.forget_password));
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
        // Only the first argument is read; any extra ones are ignored.
        String email = params[0];

        Log.e("ForgetPassword", "Email= "+email);

        HttpClient httpClient = new DefaultHttpClient();
        // The locale is sent as a query parameter, while the email goes in the form body.
        String url = "https://backend.example/mcustomerforgot.php?locale=" +ApplicationClass.getLocale();
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("app-version", "1.0");
            httpPost.addHeader("os-type", "android");
            MultipartEntity entity = new MultipartEntity();

            entity.addPart("email", new StringBody(email));

            httpPost.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPost);
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());

            Log.e("ForgetPassword", "Code= "+serverResponseCode+
                    "\n String= "+serverResponseString);
        }catch (Exception e){
            // Errors are only logged; the listener then sees 0, or the stored code, with a null
            // body if the body was never read.
            Log.e("ForgetPassword", "Exception= "+e.getMessage());
        }
        return serverResponseCode;
    }

    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        // Dismissed first, so the spinner does not outlive the request even if the listener
        // throws.
        progressDoalog.dismiss();
        // No null check, so setForgetPwdListener must be called before execute.
        onForgetPwdCompleted.setForgetPwd(integer, serverResponseString);
    }

    public interface OnForgetPwdCompleted{
        void setForgetPwd(Integer responseCode, String responseString);
    }
}
