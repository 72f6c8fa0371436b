/*
 * Removes an outlet from a user's favourites by sending a DELETE to favourite_outlets/{outlet id},
 * with the user id and locale as query parameters. It is the counterpart of MakeFavourite, which
 * posts to the same collection. The status and raw body are kept in fields and passed to an
 * OnUnfavourite listener on the UI thread.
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

public class MakeUnfavourite extends AsyncTask<String,Void,Integer> {

    int serverResponseCode;
    String serverResponseString;
    private MakeUnfavourite.OnUnfavourite onUnfavourite;


    /**
     * Register this before execute, since onPostExecute calls the listener with no check.
     */
    public void setUnfavouriteListener(MakeUnfavourite.OnUnfavourite onUnfavourite) {
        this.onUnfavourite = onUnfavourite;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // params[0] is the user id and params[1] the outlet id.
        String user_Id  = params[0];
        String outlet_id = params[1];
        HttpClient client = new DefaultHttpClient();
        // For example, outlet "12" and user "5" produce
        // .../favourite_outlets/12?user_id=5&locale=... with the locale from ApplicationClass.
        String _url = "https://api.members.example/api/favourite_outlets/"+outlet_id+"?user_id="+user_Id
                +"&locale="+ApplicationClass.getLocale();

        try {
            // Because a DELETE here sends no body, every input goes in the path or the query
            // string.
            HttpDelete httpDelete = new HttpDelete(_url);
            httpDelete.addHeader("app-version", "1.0");
            httpDelete.addHeader("os-type", "android");


            Log.e("MakeUnfavourite", "URL \n "+_url);
            HttpResponse response = client.execute(httpDelete);
            serverResponseCode = response.getStatusLine().getStatusCode();
            HttpEntity httpentity = response.getEntity();
            serverResponseString = EntityUtils.toString(httpentity);
            Log.e("MakeUnfavourite", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            // If the request throws before a response, the listener receives status 0 and a null
            // body.
            Log.e("MakeUnfavourite", "Exception= " + e.getMessage());
        }

        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        // This runs on the UI thread with the status first and the body second.
        onUnfavourite.setUnfavourite(code, serverResponseString);
    }

    public interface OnUnfavourite {

        void setUnfavourite(Integer code, String string);
    }


}
