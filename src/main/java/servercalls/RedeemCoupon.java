/*
 * Sends an HTTP PUT to one coupon's resource on the dashboard API, with the same id repeated in a
 * multipart form body, and reports the result to a listener on the UI thread. The callback takes
 * the body first and the code second. Only I/O-related exceptions are handled; after one the
 * listener receives a null body and code 0.
 */
package servercalls;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RedeemCoupon extends AsyncTask<String, Void, Integer> {

    OnRedeemCoupon onRedeemCoupon;
    private int serverResponseCode;
    private String serverResponseString;

    public interface OnRedeemCoupon {
        void setRedeemCouponDetail(String serverResposneString, Integer serverResponseCode);
    }

    public void setOnRedeemCouponListener(OnRedeemCoupon onRedeemCoupon) {
        this.onRedeemCoupon = onRedeemCoupon;
    }

    @Override
    protected Integer doInBackground(String... strings) {

        try {
            String coupon_id = strings[0];

            HttpClient httpClient = new DefaultHttpClient();
            String URL = "https://dashboard.service-host.example/api/coupons/" + coupon_id;

            HttpPut httpput = new HttpPut(URL);
            // setHeader replaces any existing header of the same name, so each of these ends up
            // with exactly one value.
            httpput.setHeader("app-version", "1.0");
            httpput.setHeader("os-type", "android");


            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("coupon_id", new StringBody(coupon_id));

            httpput.setEntity(multipartEntity);

            HttpResponse httpResponse = httpClient.execute(httpput);
            serverResponseCode = httpResponse.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer aInteger) {
        super.onPostExecute(aInteger);
        onRedeemCoupon.setRedeemCouponDetail(serverResponseString, aInteger);
    }
}
