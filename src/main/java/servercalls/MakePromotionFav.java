/*
 * Marks a promotion as a favourite for a user by posting the promotion id and user id as multipart
 * form fields to the favourite_promotions endpoint. That is the path GetFavouritePromotions reads
 * and MakePromotionUnFav deletes from. The result fields are filled in the background and handed
 * to an OnPromotionFav listener on the UI thread.
 */
package servercalls;

import android.os.AsyncTask;
import android.util.Log;

import controller.ApplicationClass;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MakePromotionFav  extends AsyncTask<String,Void,Integer> {

    int serverResponseCode;
    String serverResponseString;
    private MakePromotionFav.OnPromotionFav onPromotionFav;

    /**
     * Register this before execute, since onPostExecute calls the listener without a check.
     */
    public void setPromotionFavListener(MakePromotionFav.OnPromotionFav onPromotionFav) {
        this.onPromotionFav = onPromotionFav;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // params[0] is the user id and params[1] the promotion id. Passing them in the other order
        // sends each under the wrong field name.
        String user_id  = params[0];
        String promotion_id = params[1];

        Log.e("MakePromotionFav","user_id= "+user_id+"\n promotion_id= "+promotion_id);
        HttpClient client = new DefaultHttpClient();
        // Only the locale is in the query string, and the ids go in the form body.
        String _url =("https://api.members.example/api/favourite_promotions?locale="+ApplicationClass.getLocale());

        try {
            HttpPost httpPost = new HttpPost(_url);
            // Header names are case-insensitive in HTTP, so these capitalised forms match the
            // lowercase ones used by the GET and DELETE tasks.
            httpPost.addHeader("App-Version", "1.0");
            httpPost.addHeader("Os-Type", "android");

            MultipartEntity reqEntity = new MultipartEntity();
            // Each id becomes a separate multipart part, keyed "promotion_id" and "user_id".
            reqEntity.addPart("promotion_id", new StringBody(promotion_id));
            reqEntity.addPart("user_id", new StringBody(user_id));


            httpPost.setEntity(reqEntity);
            HttpResponse response = client.execute(httpPost);
            serverResponseCode = response.getStatusLine().getStatusCode();
            HttpEntity httpentity = response.getEntity();
            serverResponseString = EntityUtils.toString(httpentity);
            Log.e("MakePromotionFav", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            // A failure before the response leaves status 0 and a null body, which the listener
            // then receives.
            Log.e("MakePromotionFav", "Exception= " + e.getMessage());
        }

        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        // The status comes first and the body second, delivered on the UI thread.
        onPromotionFav.setPromotionFav(code, serverResponseString);
    }

    public interface OnPromotionFav {

        void setPromotionFav(Integer code, String string);
    }
}
