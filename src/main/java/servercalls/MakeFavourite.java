/*
 * Marks an outlet as a favourite for a user by posting both ids as multipart form fields to the
 * favourite_outlets endpoint, the same path GetFavouriteOutlets reads with GET. The status and
 * body are stored in fields on the background thread and delivered to an OnFavouriteCompleted
 * listener on the UI thread. MakeUnfavourite removes the entry with a DELETE on that path plus the
 * outlet id.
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

public class MakeFavourite extends AsyncTask<String,Void,Integer> {

    int serverResponseCode;
    String serverResponseString;
    private MakeFavourite.OnFavouriteCompleted onFavouriteCompleted;

    /**
     * This must be set before execute, because onPostExecute calls the listener unconditionally.
     */
    public void setFavouriteListener(MakeFavourite.OnFavouriteCompleted onFavouriteCompleted) {
        this.onFavouriteCompleted = onFavouriteCompleted;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // params[0] is the user id and params[1] the outlet id. Swapping them would send each id
        // under the other's field name.
        String user_id  = params[0];
        String outlet_id = params[1];

        Log.e("MakeFavourite","user_id= "+user_id+"\n outlet_id= "+outlet_id);
        HttpClient client = new DefaultHttpClient();
        // Only the locale goes in the query string, while both ids go in the form body.
        String _url =("https://api.members.example/api/favourite_outlets?locale="+ApplicationClass.getLocale());

        try {
            HttpPost httpPost = new HttpPost(_url);
            // These header names are capitalised, while the GET tasks use lowercase. HTTP header
            // names are case-insensitive, so the server sees the same headers either way.
            httpPost.addHeader("App-Version", "1.0");
            httpPost.addHeader("Os-Type", "android");

            MultipartEntity reqEntity = new MultipartEntity();
            // The form part names "outlet_id" and "user_id" are the keys the endpoint receives.
            reqEntity.addPart("outlet_id", new StringBody(outlet_id));
            reqEntity.addPart("user_id", new StringBody(user_id));


            httpPost.setEntity(reqEntity);
            HttpResponse response = client.execute(httpPost);
            serverResponseCode = response.getStatusLine().getStatusCode();
            HttpEntity httpentity = response.getEntity();
            serverResponseString = EntityUtils.toString(httpentity);
            Log.e("MakeFavourite", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            // If the post fails before a response, the listener gets status 0 and a null body.
            Log.e("MakeFavourite", "Exception= " + e.getMessage());
        }

        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        // The status is passed first and the body second, on the UI thread.
        onFavouriteCompleted.setFavouriteComplete(code, serverResponseString);
    }

    public interface OnFavouriteCompleted {

        void setFavouriteComplete(Integer code, String string);
    }
}
