/*
 * Updates a customer profile with an optional picture upload. The constructor keeps the image file
 * and builds a non-cancelable spinner, and onPreExecute shows it. doInBackground posts seven
 * positional strings plus, when present, the file as a JPEG part. onPostExecute dismisses the
 * spinner and gives the status code and body to the listener. The file is fixed at construction,
 * so each task instance uploads only that one file.
 */
package servercalls;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import club.velmezo.R;

import controller.ApplicationClass;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class EditProfile extends AsyncTask<String, Void, Integer> {

    int serverResponseCode;
    String serverResponseString;
    Context context;
    /**
     * May be null; the upload step checks for null and for existence before attaching it.
     */
    File outPutFile;
    public void setEditProfileListener(OnEditCompleted onEditCompleted){this.onEditCompleted = onEditCompleted;}
    private OnEditCompleted onEditCompleted;
    ProgressDialog progressDoalog = null;

    public EditProfile(Context context, File outPutFile) {
        this.context = context;
        this.outPutFile = outPutFile;
        progressDoalog = new ProgressDialog(context);
        progressDoalog.setMessage(context.getString(R.string.updating_profile));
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
        // Argument order is id, first name, last name, email, gender, phone number, date of birth,
        // which differs from the registration task's order. Fewer than seven throws here, outside
        // the try.
        String id = params[0];
        String firstname = params[1];
        String lastname = params[2];
        String email = params[3];
        String gender = params[4];
        String phonenum = params[5];
        String dob = params[6];

        // The profilepic entry in this log is always empty; when a file is sent, its name is
        // logged separately below.
        Log.e("EditProfile", "id= "+id+ "\n firstname= "+firstname+"\n lastname="+lastname+"\n email="+email+"\n dob="+dob+"\n gender="+gender+"\n phonenum="+phonenum+"\n profilepic="+"");

        HttpClient httpClient = new DefaultHttpClient();

        String url = "https://backend.example/mcustomerupdate.php?locale=" +ApplicationClass.getLocale();
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("app-version", "1.0");
            httpPost.addHeader("os-type", "android");
            MultipartEntity entity = new MultipartEntity();

            entity.addPart("id", new StringBody(id));
            entity.addPart("firstname", new StringBody(firstname));
            entity.addPart("lastname", new StringBody(lastname));
            entity.addPart("email", new StringBody(email));
            entity.addPart("gender", new StringBody(gender));
            entity.addPart("phonenum", new StringBody(phonenum));
            entity.addPart("dob", new StringBody(dob));
            // A null or deleted file just omits the profilepic part, so the server receives a
            // text-only update, for example when only the name changed.
            if (outPutFile != null && outPutFile.exists()){
                Log.e("Registration", "Image Name= "+outPutFile.getName());
                // The part is labelled image/jpeg whatever the file's actual format.
                entity.addPart("profilepic", new FileBody(outPutFile, "image/jpeg"));
            }

            httpPost.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPost);
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());

            Log.e("EditProfile", "Code= "+serverResponseCode+
                    "\n String= "+serverResponseString);
        }catch (Exception e){
            // Swallows every failure, including a missing or unreadable file during execute; the
            // listener still runs with the stored code.
            Log.e("EditProfile", "Exception= "+e.getMessage());
        }
        return serverResponseCode;
    }

    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        progressDoalog.dismiss();
        // Runs after the dismiss, so the spinner is gone before the listener sees (code, body).
        // The listener must have been set.
        onEditCompleted.setEditComplete(integer, serverResponseString);
    }
    public interface OnEditCompleted{
        void setEditComplete(Integer responseCode, String responseString);
    }
}
