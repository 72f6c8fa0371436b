/*
 * Looks up a coupon code for a user with a GET request and reports the raw body and status to a
 * listener on the UI thread. Unlike most tasks here, it sends no app-version or os-type headers
 * and fixes the locale to "en".
 */
package servercalls;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class InValidCoupon extends AsyncTask<String,Void,Integer> {
    OnInValidCoupon inValidCoupon;
    private String serverResponseString;
    private int serverResponseCode;

    public void setInValidCouponListener(OnInValidCoupon inValidCoupon){
        this.inValidCoupon = inValidCoupon;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The parameter order is user id at index 0 and coupon code at index 1, even though the
        // code is read first here.
        String coupon_code  = params[1];
        String user_id      = params[0];

        HttpClient client = new DefaultHttpClient();
        String Url = "https://api.members.example/api/coupons/?filter="+coupon_code+"&locale=en&user_id="+user_id;
        Log.e("ValidCoupon","URL "+Url);
        HttpGet httpGet = new HttpGet(Url);
        // Only IOException is caught. In that case the code stays 0 and the body stays null.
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

        // The body is passed first and the status second, the reverse of the favourite tasks. The
        // listener must be set before execute.
        inValidCoupon.setOnInValidCoupon(serverResponseString,result);
    }
    public interface OnInValidCoupon{
        void setOnInValidCoupon(String string, Integer integer);
    }
}
