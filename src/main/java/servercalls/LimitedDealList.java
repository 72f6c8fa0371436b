/*
 * Fetches the list of flash deals with limited numbers for one user using a GET with no extra
 * headers or locale. The raw body and HTTP status are passed to an OnLimitedDeal listener on the
 * UI thread.
 */
package servercalls;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LimitedDealList extends AsyncTask<String,Void,Integer> {


    OnLimitedDeal onLimitedDeal;
    private String serverResponseString;
    private int serverResponseCode;

    /**
     * Register the listener before execute, because onPostExecute calls it unconditionally.
     */
    public void setOnFlashDealListener(OnLimitedDeal onLimitedDeal){
        this.onLimitedDeal = onLimitedDeal;
    }
    @Override
    protected Integer doInBackground(String... params) {
        // Only params[0], the user id, is read, and it is sent as the sole query parameter.
        String user_id  = params[0];

        HttpClient client = new DefaultHttpClient();
        String Url = "https://api.members.example/api/promotions/flashdeals_with_limited_numbers?user_id="+user_id;
        HttpGet httpGet = new HttpGet(Url);
        // Only IOException is handled. After one, the listener receives a null body and status 0.
        try {
            HttpResponse response = client.execute(httpGet);
            serverResponseCode = response.getStatusLine().getStatusCode();
            HttpEntity httpEntity = response.getEntity();
            serverResponseString = EntityUtils.toString(httpEntity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // The argument order is body first, then status code.
        onLimitedDeal.setLimitedDealList(serverResponseString,result);
    }
    public interface OnLimitedDeal{
        void setLimitedDealList(String string, Integer integer);
    }

}
