/*
 * Fetches information for one entity from the info.php page on the members site rather than the
 * /api path used by most other tasks. It then hands the HTTP status and raw body to an OnInfo
 * listener on the UI thread. The listener is registered first, doInBackground fills two fields,
 * and onPostExecute forwards them.
 */
package servercalls;

import android.os.AsyncTask;
import android.util.Log;

import controller.ApplicationClass;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Info extends AsyncTask<String,Void,Integer> {

    int serverResponseCode;
    String serverResponseString;
    private Info.OnInfo onInfo;


    /**
     * Register this before execute, because onPostExecute calls the listener unconditionally.
     */
    public void setInfoListener(Info.OnInfo onInfo) {
        this.onInfo = onInfo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {

        // Only params[0], the entity id, is used.
        String entity_id  = params[0];

        HttpClient client = new DefaultHttpClient();

        // The entity id and the locale from ApplicationClass are both sent as query parameters.
        String _url = "https://members.example/info.php?entity_id="+entity_id+"&locale="+ApplicationClass.getLocale();

        try{
            HttpGet httpGet = new HttpGet(_url);
            httpGet.addHeader("app-version", "1.0");
            httpGet.addHeader("os-type", "android");


            Log.e("Info", "URL \n "+_url);
            HttpResponse response = client.execute(httpGet);
            serverResponseCode = response.getStatusLine().getStatusCode();
            HttpEntity httpentity = response.getEntity();
            serverResponseString = EntityUtils.toString(httpentity);
            Log.e("Info", "Code= " + serverResponseCode + "\n String= " + serverResponseString);

        } catch (Exception e) {
            // Any exception is logged and absorbed. For example, if the status 200 is stored and
            // reading the body then fails, the listener receives 200 with a null body.
            Log.e("Info", "Exception= " + e.getMessage());
        }

        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        // This runs on the UI thread with the values left in the fields by doInBackground.
        onInfo.setInfo(code, serverResponseString);
    }

    public interface OnInfo {

        void setInfo(Integer code, String string);
    }
}
