/*
 * Downloads the detail of a single promotion by id with a plain GET, sending no extra headers and
 * no locale. The raw body and status are delivered to an OnLimitedFlashDealDetail listener on the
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

public class LImitedFlashDealDetail extends AsyncTask<String,Void,Integer> {

    OnLimitedFlashDealDetail onLimitedFlashDealDetail;
    private String serverResponseString;
    private int serverResponseCode;

    /**
     * This must be called before execute, since onPostExecute calls the listener with no check.
     */
    public void setOnLimitedFlashDealDetailListener(OnLimitedFlashDealDetail onLimitedFlashDealDetail){
        this.onLimitedFlashDealDetail = onLimitedFlashDealDetail;
    }
    @Override
    protected Integer doInBackground(String... params) {
        // Only params[0], the promotion id, is used.
        String deal_id  = params[0];

        HttpClient client = new DefaultHttpClient();
        // The id becomes the last path segment, so "42" requests .../api/promotions/42.
        String Url = "https://api.members.example/api/promotions/"+deal_id;
        HttpGet httpGet = new HttpGet(Url);
        // Only IOException is caught. If it is thrown, the status stays 0 and the body stays null.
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

        // The body is passed first and the status second, the reverse of the favourite tasks.
        onLimitedFlashDealDetail.SetLimitedFlashDealDetail(serverResponseString,result);
    }
    public interface OnLimitedFlashDealDetail{
        void SetLimitedFlashDealDetail(String string, Integer integer);
    }
}
