/*
 * Fetches one page of a user's favourite promotions on a background thread and delivers the HTTP
 * status and raw body to an OnGetFavouritePromotions listener on the UI thread. It has the same
 * shape as the outlet variant: the listener is set first, the request result is kept in two
 * fields, and onPostExecute passes those fields on.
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

public class GetFavouritePromotions extends AsyncTask<String,Void,Integer> {

    /**
     * This is 0 and the body field is null until a response is read, which are the values the
     * listener gets after an early failure.
     */
    int serverResponseCode;
    String serverResponseString;
    private GetFavouritePromotions.OnGetFavouritePromotions onGetFavouritePromotions;


    /**
     * The listener must be registered before execute, since onPostExecute calls it without a
     * check.
     */
    public void setGetFavouritePromotionsListener(GetFavouritePromotions.OnGetFavouritePromotions onGetFavouritePromotions) {
        this.onGetFavouritePromotions = onGetFavouritePromotions;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Expects two parameters in this order: user id, then page number.
        String user_Id  = params[0];
        String Page  = params[1];

        HttpClient client = new DefaultHttpClient();
        // The locale is taken from ApplicationClass at run time and sent alongside the user id and
        // page in the query string.
        String _url = "https://api.members.example/api/favourite_promotions?locale="+ApplicationClass.getLocale()
                +"&user_id="+user_Id+"&page="+Page;

        try {
            HttpGet httpGet = new HttpGet(_url);
            httpGet.addHeader("app-version", "1.0");
            httpGet.addHeader("os-type", "android");


            Log.e("GetFavouritePromotions", "URL \n "+_url);
            HttpResponse response = client.execute(httpGet);
            serverResponseCode = response.getStatusLine().getStatusCode();
            HttpEntity httpentity = response.getEntity();
            // The whole body is read into memory as a string, so the listener receives the raw
            // text rather than parsed data.
            serverResponseString = EntityUtils.toString(httpentity);
            Log.e("GetFavouritePromotions", "Code= " + serverResponseCode + "\n String= " + serverResponseString);

        } catch (Exception e) {
            Log.e("GetFavouritePromotions", "Exception= " + e.getMessage());
        }

        // If reading the body throws after the status was stored, a real status such as 200 is
        // returned while the body stays null.
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        // The status comes first and the body second, the same order as the other favourite tasks.
        onGetFavouritePromotions.setGetFavouritePromotions(code, serverResponseString);
    }

    public interface OnGetFavouritePromotions {

        void setGetFavouritePromotions(Integer code, String string);
    }
}
