/*
 * Lists promotions either by page or for a date and outlet, depending on which constructor was
 * used, and reports the status code and raw body to a listener on the UI thread. All filters are
 * sent on every call, with the unused ones left empty, so in paged mode the server receives empty
 * date and outlet_id values. Execute arguments are ignored.
 */
package servercalls;

import android.os.AsyncTask;
import android.util.Log;

import controller.ApplicationClass;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Promotions extends AsyncTask<String, Void, Integer> {

    private OnPromotions onPromotions;
    int serverResponseCode;
    String serverResponseString;
    String query = "";
    String date = "";
    String outlet_id = "";
    int page = 1;

    public Promotions(int page) {
        this.page = page;
    }

    /**
     * This form keeps page at 1.
     */
    public Promotions(String date, String outlet_id) {
        this.date = date;
        this.outlet_id = outlet_id;
    }


    public interface OnPromotions {
        public void setPromotions(Integer responseCode, String responseString);
    }


    public void setPromotionsListener(OnPromotions onPromotions) {
        this.onPromotions = onPromotions;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {

        HttpClient httpClient = new DefaultHttpClient();
        // new Promotions(3) yields page=3&date=&outlet_id=&locale=<locale>, while new
        // Promotions(d, o) yields page=1&date=d&outlet_id=o&locale=<locale>; date and outlet_id
        // are not encoded.
        String url = "https://dashboard.service-host.example/api/promotions?page=" + this.page + "&date=" + this.date + "&outlet_id=" + this.outlet_id + "&locale=" + ApplicationClass.getLocale();
        try {
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("app-version", "1.0");
            httpget.addHeader("os-type", "android");
            Log.e("Promotion", "URL \n " + url);
            HttpResponse httpResponse = httpClient.execute(httpget);
            serverResponseCode = httpResponse.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(httpResponse.getEntity());
            Log.e("Promotion", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            // Failures are only logged, so onPostExecute forwards code 0 and a null body.
            Log.e("Promotion", "Exception= " + e.getMessage());
        }
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        onPromotions.setPromotions(integer, serverResponseString);
    }

}
