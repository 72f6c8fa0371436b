/*
 * Loads one booking for one user by GET, with the booking id in the path and the user id in the
 * query, and delivers the status code and body to an OnBookingDetailsData listener. The worker
 * thread stores both in fields that onPostExecute reads on the main thread. The listener must be
 * registered before the task runs.
 */
package servercalls;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BookingDetaislsData extends AsyncTask<String, Void, Integer> {
    public interface OnBookingDetailsData{
        void setOnBookingDetailsDataComplete(Integer response_Code,String Response_String);
    }
    /**
     * Spelled serverResponceCode here; it is 0 unless a status line was read.
     */
    int serverResponceCode;
    String serverResponseString;
    private OnBookingDetailsData onBookingDetailsData;
    Context context;
    public BookingDetaislsData() {
    }

    public void setOnBookingDetailsDataListener(OnBookingDetailsData onBookingDetailsData) {
        this.onBookingDetailsData = onBookingDetailsData;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Integer doInBackground(String... params) {
        String Booking_Id,User_Id;
        // params[0] is the booking id and params[1] the user id, and both go into the URL as
        // given.
        Booking_Id = params[0];
        User_Id=params[1];
        Log.e("BookingDetailsdata","BookingId="+Booking_Id+"\n User Id="+User_Id);
        HttpClient client = new DefaultHttpClient();
        String URL = "https://admin.members-portal.example/api/bookings/" + Booking_Id+"?user_id="+User_Id;
        Log.e("bookingDetailsData", URL);
        try {

            HttpGet get = new HttpGet(URL);
            // HTTP header names are case-insensitive, so these capitalised names match the
            // lower-case ones the other calls send.
            get.addHeader("App-Version", "1.0");
            get.addHeader("Os-Type", "android");

            HttpResponse response= client.execute(get);
            serverResponceCode = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());
            Log.d("Response: ", serverResponseString);
            Log.e("BookingDetailsData","Code= "+serverResponceCode+"\n String= "+serverResponseString);



    } catch (Exception e) {
            // Any exception, including a malformed URL, is logged here, and the method then
            // returns 0 for a fresh task.
            Log.e("BkingDlsDta Excepteion", "Exception= " + e.getMessage());
        }

        return serverResponceCode;
    }

    protected void onPostExecute(Integer result) {
        //Executed in Main Thread. It receives result from doInBackground
        super.onPostExecute(result);

        // Passes the code first and the body second, in the order the interface declares.
        onBookingDetailsData.setOnBookingDetailsDataComplete(result,serverResponseString);

    }
}
