/*
 * Posts a coupon entry for a promotion and user as a multipart form on a background thread, then
 * hands the HTTP status code and body text to an OnAddCoupon listener on the main thread.
 * doInBackground stores both values in fields. onPostExecute reads the body from its field and
 * takes the code as its argument, and it calls the listener directly, so setOnAddCouponListener
 * must be called before execute.
 */
package servercalls;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AddCoupon extends AsyncTask<String, Void, Integer> {

    /**
     * Stays at the int default of 0 if the request throws before a status line is read, and the
     * listener then receives 0.
     */
    private int serverResponseCode;
     private String serverResponseString;
    OnAddCoupon onAddCoupon;

    public AddCoupon() {

    }

    public interface OnAddCoupon {
        void setAddCoupon(String response_string,Integer response_Code);
    }

    public void setOnAddCouponListener(OnAddCoupon onADDCoupon) {
        onAddCoupon = onADDCoupon;
    }

    @Override
    protected Integer doInBackground(String... param) {
        String PromotionId,UserId,Id,UserName;
        // Expects four strings in this order: promotion id, user id, code, user name; fewer than
        // four throws here before any request is built.
        PromotionId=param[0];
        UserId=param[1];
        Id=param[2];
        UserName=param[3];
        Log.d("username",UserName);
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://admin.members-portal.example/api/coupons/");

        httpPost.addHeader("app-version", "1.0");
        httpPost.addHeader("os-type","android");

        MultipartEntity entity = new MultipartEntity();
        try {
            entity.addPart("promotion_id", new StringBody(PromotionId));
            entity.addPart("user_id", new StringBody(UserId));
            entity.addPart("code", new StringBody(Id));
            entity.addPart("user_name", new StringBody(UserName));

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        httpPost.setEntity(entity);
        HttpResponse response;
        try {
            response = httpClient.execute(httpPost);
            serverResponseCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());
            Log.e("Response", "serverResponseString " + serverResponseString);
            Log.e("AddCoupon","Code= "+serverResponseCode+"\n String= "+serverResponseString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Example: a reply with status 201 returns 201; an IOException from execute or from
        // reading the body returns 0 on a fresh task, with a null body.
        return serverResponseCode;
    }

    protected void onPostExecute(Integer result) {
        //Executed in Main Thread. It receives result from doInBackground
        super.onPostExecute(result);
        onAddCoupon.setAddCoupon(serverResponseString,result);

    }
}
