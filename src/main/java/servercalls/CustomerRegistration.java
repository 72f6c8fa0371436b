/*
 * Registers a new customer. The constructor builds a non-cancelable spinner and onPreExecute shows
 * it. doInBackground posts seven positional strings as multipart form fields to the registration
 * endpoint. onPostExecute dismisses the spinner, then passes the status code and body to the
 * listener. The dialog and the two response fields are the state shared across these steps, and
 * the listener must be set before the task finishes.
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

public class CustomerRegistration extends AsyncTask<String, Void, Integer> {

    /**
     * Defaults to 0 and is returned unchanged when the request fails before a response arrives.
     */
    int serverResponseCode;
    String serverResponseString;
    Context context;
    public void setRegisterCompleteListener(OnRegisterCompleted onRegisterComplete){this.onRegisterComplete = onRegisterComplete;}
    private OnRegisterCompleted onRegisterComplete;
    /**
     * Created in the constructor so it exists before onPreExecute shows it; it is dismissed only
     * in onPostExecute.
     */
    ProgressDialog progressDoalog = null;

    public CustomerRegistration(Context context) {
        this.context = context;
        progressDoalog = new ProgressDialog(context);
        progressDoalog.setMessage(context.getString(R.string.register));
        progressDoalog.setTitle(context.getString(R.string.please_wait));
        // Non-cancelable, so the user cannot close the spinner while the request runs; it stays up
        // until onPostExecute.
        progressDoalog.setCancelable(false);
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        progressDoalog.show();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Arguments are positional: email, first name, last name, password, date of birth, gender,
        // phone number. Fewer than seven throws here, outside the try.
        String email = params[0];
        String firstName = params[1];
        String lastName = params[2];
        String password = params[3];
        String dob = params[4];
        String gender = params[5];
        String phoneNum = params[6];

        // The password is read but left out of this log line.
        Log.e("RegisterUser", "Email= "+email+"\n First Name= "+firstName+"\n Last Name="+lastName
                +"\n DOB= "+dob+"\n Gender= "+gender+"\n Phonenum= "+phoneNum+"\n Profilepic= ");

        HttpClient httpClient = new DefaultHttpClient();

        String url = "https://backend.example/mcustomerregistration.php?locale=" +ApplicationClass.getLocale();
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("app-version", "1.0");
            httpPost.addHeader("os-type", "android");
            MultipartEntity entity = new MultipartEntity();

            // These part names are what the server reads; renaming the local variables is
            // harmless, but changing these strings changes the request.
            entity.addPart("email", new StringBody(email));
            entity.addPart("firstname", new StringBody(firstName));
            entity.addPart("lastname", new StringBody(lastName));
            entity.addPart("password", new StringBody(password));
            entity.addPart("dob", new StringBody(dob));
            entity.addPart("gender", new StringBody(gender));
            entity.addPart("phonenum", new StringBody(phoneNum));

            httpPost.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPost);
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());

            Log.e("RegisterUser", "Code= "+serverResponseCode+
                    "\n String= "+serverResponseString);
        }catch (Exception e){
            // Swallows every exception, so the listener still runs; after a connection failure,
            // for example, it receives (0, null).
            Log.e("RegisterUser", "Exception= "+e.getMessage());
        }
        return serverResponseCode;
    }

    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // Dismissed before the callback, so the spinner is gone whatever the listener does next.
        progressDoalog.dismiss();
        onRegisterComplete.setRegisterComplete(integer, serverResponseString);
    }
    public interface OnRegisterCompleted{
        void setRegisterComplete(Integer responseCode, String responseString);
    }
}
