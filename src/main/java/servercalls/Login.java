/*
 * Posts a user's email and password to the login page and shows a blocking spinner dialog while
 * the request runs. The constructor builds the dialog from the given Context, onPreExecute shows
 * it, and doInBackground sends a multipart form and stores the status and body. onPostExecute then
 * dismisses the dialog before passing both values to the OnLoginCompleted listener. The task is
 * therefore created and executed from the UI thread with a Context that can host a dialog.
 */
package servercalls;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import club.velmezo.R;

import controller.ApplicationClass;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Login extends AsyncTask<String,Void,Integer> {

    int serverResponseCode;
    String serverResponseString;
    ProgressDialog progressDoalog = null;
    Context context;


    private Login.OnLoginCompleted onLoginComplete;

    /**
     * The dialog is only prepared here and is shown in onPreExecute. Because setCancelable(false)
     * is set, the back key cannot close it, so it stays up until onPostExecute runs.
     */
    public Login(Context context){
        this.context = context;
        progressDoalog = new ProgressDialog(context);
        progressDoalog.setMessage(context.getString(R.string.login));
        progressDoalog.setTitle(context.getString(R.string.please_wait));
        progressDoalog.setCancelable(false);
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    /**
     * This must be set before execute, because onPostExecute calls it without a check.
     */
    public void setLoginCompleteListener(OnLoginCompleted onLoginComplete) {
        this.onLoginComplete = onLoginComplete;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDoalog.show();
    }


    @Override
    protected Integer doInBackground(String... params) {
        // params[0] is the email and params[1] the password.
        String email  = params[0];
        String password = params[1];

        Log.e("LoginUser","Email= "+email);
        HttpClient client = new DefaultHttpClient();
        // The locale is sent in the query string, while the credentials travel in the request
        // body.
        String _url = ("https://members.example/mlogin.php"+"?locale="+ApplicationClass.getLocale());

        try {
            HttpPost httpPost = new HttpPost(_url);
            httpPost.addHeader("App-Version", "1.0");
            httpPost.addHeader("Os-Type", "android");

            // The credentials are sent as multipart form parts keyed "email" and "password".
            MultipartEntity reqEntity = new MultipartEntity();
            reqEntity.addPart("email", new StringBody(email));
            reqEntity.addPart("password", new StringBody(password));



            httpPost.setEntity(reqEntity);
            HttpResponse response = client.execute(httpPost);
            serverResponseCode = response.getStatusLine().getStatusCode();
            HttpEntity httpentity = response.getEntity();
            serverResponseString = EntityUtils.toString(httpentity);
            Log.e("LoginUser", "Code= " + serverResponseCode + "\n String= " + serverResponseString);

        } catch (Exception e) {
            Log.e("LoginUser", "Exception= " + e.getMessage());
        }

        // If anything throws, the code returned is 0 unless a status had already been stored, and
        // the body stays null. Even then the dialog is dismissed and the listener is called.
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        // Dismissing first means the dialog is already gone when the listener runs, whatever the
        // outcome.
        progressDoalog.dismiss();
        onLoginComplete.setLoginComplete(code, serverResponseString);
    }

    public interface OnLoginCompleted {

        void setLoginComplete(Integer code, String string);
    }
}
