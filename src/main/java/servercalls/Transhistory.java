/*
 * Fetches one page of a user's transaction history with an HTTP GET on a background thread, then
 * hands the status code and raw body to a listener. Callers construct it with a page number,
 * register the listener, and then execute it with the user id as the first argument. onPostExecute
 * runs the callback on the UI thread.
 */
package servercalls;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Transhistory extends AsyncTask<String, Void, Integer> {
    String serverResponseString;
    int serverResponseCode;
    private OnTranshistory onTranshistory;
    int page=1;

    public void setTranshistoryListener(OnTranshistory onTranshistory) {
        this.onTranshistory = onTranshistory;
    }


    public Transhistory(int page){
        this.page = page;
    }



    public interface OnTranshistory {
        public void setTranshistory(Integer responseCode, String responseString);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // Only the first argument is read, and it is placed into the query string as given.
        String user_id = strings[0];

        HttpClient httpclient = new DefaultHttpClient();
        String url = "https://backend.example/api/users?user_id="+user_id+"&page="+page;
        Log.d("TAG","user_id: "+ user_id);
        try
        {
            HttpGet httpGet = new HttpGet(url);
            httpGet.addHeader("app-version", "1.0");
            httpGet.addHeader("os-type", "android");
            Log.e("Transhistory", "URL \n " + url);
            HttpResponse response = httpclient.execute(httpGet);
            // If the request throws, both fields keep their defaults, so the listener receives
            // code 0 and a null body.
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());
            Log.e("Transhistory", "Code= " + serverResponseCode + "\n String= " + serverResponseString);


        } catch (Exception e) {

            Log.e("Transhistory", "Exception= " + e.getMessage());
        }
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // The listener must be registered before the task finishes, because it is called here
        // directly.
        onTranshistory.setTranshistory(integer,serverResponseString);
    }
}
