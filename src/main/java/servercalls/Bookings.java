/*
 * Submits a table booking as a multipart POST on a background thread while a non-cancelable
 * spinner dialog covers the screen, then returns the HTTP status code and body to an
 * OnBookingsCompleted listener. The constructor builds the dialog from the given Context,
 * onPreExecute shows it, and onPostExecute dismisses it before calling the listener. The task must
 * therefore be created and executed on the main thread with a Context that can show dialogs.
 * Results cross threads in fields.
 */
package servercalls;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import club.velmezo.R;

import controller.ApplicationClass;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Bookings extends AsyncTask<String, Void, Integer> {
    int        serverResponseCode;
    String     serverResponseString;
    Context    context;
    /**
     * Created once per task in the constructor. An AsyncTask runs only once, so this dialog is
     * shown and dismissed a single time.
     */
    ProgressDialog progressDoalog = null;

    /**
     * Builds the dialog right away, so the Context must be usable when the task is constructed,
     * not only when it executes.
     */
    public Bookings(Context context) {
        this.context     = context;
        progressDoalog   = new ProgressDialog(context);
        progressDoalog.setMessage(context.getString(R.string.booking));
        progressDoalog.setTitle(context.getString(R.string.please_wait));
        progressDoalog.setCancelable(false);
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public void setBookingsCompleteListener(OnBookingsCompleted onBookingsComplete) {
        this.onBookingsComplete = onBookingsComplete;
    }

    private OnBookingsCompleted onBookingsComplete;

    public interface OnBookingsCompleted {
        void setBookingsComplete(Integer response_Code, String Response_String);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDoalog.show();
    }

    @Override
    protected Integer doInBackground(String... param) {
        // Twelve positional arguments are required, and fewer than twelve throw on the indexing
        // below before any request is made.
        String UserId, OutletId, BookingDate, BookingTime, Pax, Email, Phone, remarks, name,birthdayDate,
               anniversaryDate,allergy;

        // The order is user id, outlet id, date, time, pax, email, phone, remarks, name, birthday,
        // anniversary, allergy. The form parts below are added in a different order under their
        // own names.
        UserId        = param[0];
        OutletId      = param[1];
        BookingDate   = param[2];
        BookingTime   = param[3];
        Pax           = param[4];
        Email         = param[5];
        Phone         = param[6];
        remarks       = param[7];
        name          = param[8];
        birthdayDate = param[9];
        anniversaryDate=param[10];
        allergy      =param[11];
        Log.e(
            "Booking", " User Id= " + UserId + "\n Outlet Id= " + OutletId + "\n Booking Date=" + BookingDate
               + "\n Booking Time= " + BookingTime + "\n Pax= " + Pax + "\n Email= " + Email + "\n Phone= " + Phone
               + "\n Remarks= " + remarks
                   + "\n birthday= "+birthdayDate+"\n anniversary= "+anniversaryDate+"\n allergic="+allergy);
        HttpClient client = new DefaultHttpClient();
        // The locale goes in the query string, while every booking field goes in the multipart
        // body.
        String URL = "https://admin.members-portal.example/api/bookings?locale=" + ApplicationClass.getLocale();

        try {
            HttpPost post = new HttpPost(URL);

            post.addHeader("app-version", "1.0");
            post.addHeader("os-type", "android");

            MultipartEntity multipartEntity = new MultipartEntity();

            // Building each StringBody sits inside the try, so a failure on any field is logged
            // below and no request is sent.
            multipartEntity.addPart("user_id", new StringBody(UserId));
            multipartEntity.addPart("name", new StringBody(name));
            multipartEntity.addPart("outlet_id", new StringBody(OutletId));
            multipartEntity.addPart("booking_date", new StringBody(BookingDate));
            multipartEntity.addPart("booking_time", new StringBody(BookingTime));
            multipartEntity.addPart("pax", new StringBody(Pax));
            multipartEntity.addPart("email", new StringBody(Email));
            multipartEntity.addPart("phone", new StringBody(Phone));
            multipartEntity.addPart("remarks", new StringBody(remarks));
            multipartEntity.addPart("anniversary", new StringBody(anniversaryDate));
            multipartEntity.addPart("birthday", new StringBody(birthdayDate));
            multipartEntity.addPart("allergy",new StringBody(allergy));
            post.setEntity(multipartEntity);

            HttpResponse response = client.execute(post);

            serverResponseCode   = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());
            Log.d("Response: ", serverResponseString);
            Log.e("Booking", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            Log.e("Booking", "Exception= " + e.getMessage());
        }

        // Example: if the server answers 422 with an error body, this returns 422 and the listener
        // gets both values and decides what counts as success.
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Dismissed first, so the spinner is already gone when the listener's code runs on the
        // main thread.
        progressDoalog.dismiss();
        onBookingsComplete.setBookingsComplete(result, serverResponseString);
    }


}
