/*
 * Sends a new password, its confirmation and a customer id as a multipart POST on a background
 * thread behind a non-cancelable progress dialog. It then passes the HTTP status code and body to
 * an OnChangePwdCompleted listener. Its inputs come from the constructor, not from execute
 * arguments. The dialog is shown in onPreExecute and dismissed in onPostExecute just before the
 * listener runs.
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

public class ChangePassword extends AsyncTask<String, Void, Integer> {
   int serverResponseCode;
   String serverResponseString;
    Context context;
    ProgressDialog progressDialog = null;
   /**
    * The empty-string defaults are always overwritten by the constructor, so a null argument
    * replaces them with null.
    */
   String password="";
    String confirmation="";
    String id="";

    /**
     * Needs a Context that can show a dialog, because the dialog is created here.
     */
    public ChangePassword(Context context,String password,String confirmation,String id) {
        this.context=context;
        this.password=password;
        this.confirmation=confirmation;
        this.id=id;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.reset_password));
        progressDialog.setTitle(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public interface OnChangePwdCompleted {
        void setChangePwd(Integer response_Code, String Response_String);
    }

    private OnChangePwdCompleted onChangePwdCompleted;

    public void setOnChangePwdListener(OnChangePwdCompleted onChangePwdCompleted) {
        this.onChangePwdCompleted = onChangePwdCompleted;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected Integer  doInBackground(String... params) {

        Log.e("ChangePassword", "id="+id);

        HttpClient client = new DefaultHttpClient();
        // The locale travels in the query string, and the three form fields travel in the body.
        String URL = "https://members-portal.example/mcustomerpasswordupdate.php?locale=" + ApplicationClass.getLocale();

        try {
            HttpPost post = new HttpPost(URL);

            post.addHeader("app-version", "1.0");
            post.addHeader("os-type", "android");

            MultipartEntity multipartEntity = new MultipartEntity();
            // The part names password, confirmation and id are what the request carries. An
            // exception while building any part skips execute and leaves the code at 0.
            multipartEntity.addPart("password", new StringBody(password));
            multipartEntity.addPart("confirmation", new StringBody(confirmation));
            multipartEntity.addPart("id", new StringBody(id));

            post.setEntity(multipartEntity);

            HttpResponse response = client.execute(post);
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());
            Log.d("Response: ", serverResponseString);
            Log.e("ChangePassword", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            Log.e("ChangePassword", "Exception= " + e.getMessage());
        }

        // On any exception the result is 0 on a fresh task and the body stays null.
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Dismissed before the listener runs, so the dialog is closed whatever the listener does
        // next.
        progressDialog.dismiss();
        onChangePwdCompleted.setChangePwd(result, serverResponseString);

    }
}
