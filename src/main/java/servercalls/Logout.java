/*
 * Logs a user out by sending a GET to the logout path with the user id as its last segment. The
 * HTTP status and raw body are then reported to an OnLogout listener on the UI thread. The
 * listener is registered first, doInBackground fills two fields, and onPostExecute forwards them.
 */
package servercalls;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Logout extends AsyncTask<String,Void,Integer> {

    int serverResponseCode;
    String serverResponseString;
    private Logout.OnLogout onLogout;


    /**
     * Register this before execute, since onPostExecute invokes the listener without a check.
     */
    public void setLogoutListener(Logout.OnLogout onLogout) {
        this.onLogout = onLogout;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Only params[0], the user id, is used.
        String user_Id  = params[0];


        HttpClient client = new DefaultHttpClient();
        // The id is appended to the path, so "15" requests .../api/logout/15 with no query string.
        String _url = "https://api.members.example/api/logout/"+user_Id;

        try {
            HttpGet httpGet = new HttpGet(_url);
            httpGet.addHeader("app-version", "1.0");
            httpGet.addHeader("os-type", "android");


            Log.e("Logout", "URL \n "+_url);
            HttpResponse response = client.execute(httpGet);
            serverResponseCode = response.getStatusLine().getStatusCode();
            HttpEntity httpentity = response.getEntity();
            serverResponseString = EntityUtils.toString(httpentity);
            Log.e("Logout", "Code= " + serverResponseCode + "\n String= " + serverResponseString);

        } catch (Exception e) {
            // After an exception the listener gets status 0 and a null body, unless the status was
            // stored before the failure.
            Log.e("Logout", "Exception= " + e.getMessage());
        }

        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        // The status is passed first and the body second.
        onLogout.setLogoutListner(code, serverResponseString);
    }

    public interface OnLogout {

        void setLogoutListner(Integer code, String string);
    }


}
