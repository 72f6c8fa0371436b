/*
 * Removes a promotion from a user's favourites by sending a DELETE to
 * favourite_promotions/{promotion id}, with the user id and locale in the query string. It is the
 * counterpart of MakePromotionFav, which posts to the same collection. The status and body are
 * stored in fields and passed to an OnPromotionUnFav listener on the UI thread.
 */
package servercalls;

import android.os.AsyncTask;
import android.util.Log;

import controller.ApplicationClass;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MakePromotionUnFav extends AsyncTask<String,Void,Integer> {
    int serverResponseCode;
    String serverResponseString;
    private MakePromotionUnFav.OnPromotionUnFav onPromotionUnFav;

    /**
     * This must be called before execute, because onPostExecute invokes the listener
     * unconditionally.
     */
    public void setPromotionUnFavListener(MakePromotionUnFav.OnPromotionUnFav onPromotionUnFav) {
        this.onPromotionUnFav = onPromotionUnFav;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Expects the user id first and the promotion id second, the same order as
        // MakePromotionFav.
        String user_id  = params[0];
        String promotion_id = params[1];

        Log.e("MakePromotionUnFav","user_id= "+user_id+"\n promotion_id= "+promotion_id);
        HttpClient client = new DefaultHttpClient();
        // For example, promotion "7" and user "3" give
        // .../favourite_promotions/7?user_id=3&locale=... with the current locale appended.
        String _url = "https://api.members.example/api/favourite_promotions/"+promotion_id+"?user_id="+user_id
                +"&locale="+ApplicationClass.getLocale();

        try {
            // This DELETE carries no body, which is why both ids are placed in the URL.
            HttpDelete httpDelete = new HttpDelete(_url);
            httpDelete.addHeader("app-version", "1.0");
            httpDelete.addHeader("os-type", "android");


            HttpResponse response = client.execute(httpDelete);
            serverResponseCode = response.getStatusLine().getStatusCode();
            HttpEntity httpentity = response.getEntity();
            serverResponseString = EntityUtils.toString(httpentity);
            Log.e("MakePromotionUnFav", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            // After an exception the status stays 0 unless it was already stored, and the body
            // stays null.
            Log.e("MakePromotionUnFav", "Exception= " + e.getMessage());
        }

        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        // The status is passed first and the body second.
        onPromotionUnFav.setPromotionUnFav(code, serverResponseString);
    }

    public interface OnPromotionUnFav {

        void setPromotionUnFav(Integer code, String string);
    }

}
