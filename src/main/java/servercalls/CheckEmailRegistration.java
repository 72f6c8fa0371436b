/*
 * Asks the server about an email address, sending it with first and last names and a facebook_id
 * value by multipart POST on a background thread. It passes the status code and body to an
 * OnEmailCheckerCompleted listener on the main thread. No dialog is shown and the Context is only
 * stored. Both results travel through instance fields from doInBackground to onPostExecute.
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

public class CheckEmailRegistration extends AsyncTask<String, Void, Integer>{

    public interface OnEmailCheckerCompleted {
        void setEmailCheckerComplete(Integer response_Code, String Response_String);
    }
    Context context;
    int serverResponseCode;
    String serverResponseString;
    private OnEmailCheckerCompleted onEmailCheckerCompleted;
    /**
     * Whatever its name, this sets the email-checker listener, and it must be called before
     * execute.
     */
    public void setRegisterCompleteListener(OnEmailCheckerCompleted onRegisterComplete) {
        this.onEmailCheckerCompleted = onRegisterComplete;
    }

    public CheckEmailRegistration(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String Email;
        // Four strings are needed in this order: email, first name, last name, facebook_id. Fewer
        // than four throws before the request is built.
        Email = params[0];
        String first_name=params[1];
        String last_name=params[2];
        String facebook_id=params[3];

        Log.e("CheckingEmailRgstsn", "Email= " + Email);

        HttpClient client = new DefaultHttpClient();
        String URL = "https://loyalty-portal.example/mcheckemail.php?locale=" + ApplicationClass.getLocale();

        try {
            HttpPost post = new HttpPost(URL);

            // Only the os-type header is sent here, with no app-version header.
            post.addHeader("os-type", "android");

            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("email", new StringBody(Email));
            multipartEntity.addPart("first_name", new StringBody(first_name));
            multipartEntity.addPart("last_name", new StringBody(last_name));
            multipartEntity.addPart("facebook_id", new StringBody(facebook_id));
            post.setEntity(multipartEntity);

            HttpResponse response = client.execute(post);
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());
            Log.e("CheckEmailRgstsnUser", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            // Any exception is logged and swallowed, leaving code 0 and a null body on a fresh
            // task, which the listener still receives.
            Log.e("CheckEmailRgstsnUser", "Exception= " + e.getMessage());
        }
        // Example: a 200 reply returns 200 with the body, and interpreting that body is left to
        // the listener.
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        onEmailCheckerCompleted.setEmailCheckerComplete(result, serverResponseString);
    }
}
