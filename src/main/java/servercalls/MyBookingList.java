/*
 * Fetches one page of a user's bookings from the dashboard API on a background thread and hands
 * the HTTP status code and raw body to a listener on the UI thread. The page is fixed at
 * construction and the user id comes as the first execute argument. The listener must be set
 * before the task completes, because onPostExecute calls it without a null check.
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

public class MyBookingList extends AsyncTask<String, Void, Integer> {

	int serverResponseCode;
	String serverResponseString;
	Context context;
	int page = 1;

	public MyBookingList(Context context, int page) {
		this.context = context;
		this.page = page;
	}

	private OnMyBookingList onMyBookingList;

	public interface OnMyBookingList {
		public void setOnMyBookingListComplted(Integer responseCode,
				String responseString);
	}

	public void setOnMyBookingListListner(OnMyBookingList onMyBookingList) {
		this.onMyBookingList = onMyBookingList;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// params[0] is required; calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException on the background thread before any request is made.
		String user_id = params[0];
		String url = "https://dashboard.service-host.example/api/bookings?user_id="
				+ user_id + "&page=" + page;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(url);
			get.addHeader("app-version", "1.0");
			get.addHeader("os-type", "android");
			Log.e("BookingList", "URL \n " + url);
			HttpResponse response = client.execute(get);
			serverResponseCode = response.getStatusLine().getStatusCode();
			serverResponseString = EntityUtils.toString(response.getEntity());
			Log.e("BookingList", "Code= " + serverResponseCode + "\n String= "
					+ serverResponseString);
		} catch (Exception e) {
			Log.e("BookingList", "Exception= " + e.getMessage());
		}
		// If the request throws, both fields keep their defaults, so the listener receives code 0
		// and a null body.
		return serverResponseCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		onMyBookingList.setOnMyBookingListComplted(result, serverResponseString);
	}
}
