/*
 * Searches outlets page by page using a text query, coordinates, a favourites flag and a promotion
 * filter, all fixed at construction, plus a user id passed as the first execute argument.
 * doInBackground assembles these into one GET query string and sends it with the app headers. The
 * status code and raw body then go to the listener on the UI thread. Errors are only logged, so a
 * failed call reports code 0 and a null body.
 */
package servercalls;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import controller.ApplicationClass;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Outlets extends AsyncTask<String, Void, Integer> {

	int serverResponseCode;
	String serverResponseString;
	private OnOutlets onOutlets;
	/**
	 * Only the query is URL-encoded when the request is built; latitude, longitude and
	 * promotion_id are appended as given.
	 */
	String query = "";
	String latitude = "";
	String longitude = "";
	int page = 1;
	int favourite = 0;
	String promotion_id = "";

	public Outlets(int page, String query, String latitude, String longitude, int favourite, String promotion_id) {
		this.page = page;
		this.query = query;
		this.latitude = latitude;
		this.longitude = longitude;
		this.favourite = favourite;
		this.promotion_id = promotion_id;
	}

	public interface OnOutlets {
		public void setOutlets(Integer responseCode, String responseString);
	}


	public void setOutletsListener(OnOutlets onOutlets) {
		this.onOutlets = onOutlets;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Integer doInBackground(String... params) {
		String user_id = params[0];
		HttpClient httpClient = new DefaultHttpClient();
		// Uri.encode with "%" as an allowed character leaves percent signs untouched. A query of
		// "cafe bar" becomes cafe%20bar, and an already encoded %20 is not encoded a second time.
		String url = "https://dashboard.service-host.example/api/outlets?page=" + this.page + "&user_id=" + user_id + "&favourite=" + this.favourite + "&query=" + Uri.encode(this.query, "%") + "&latitude=" + this.latitude + "&longitude=" + this.longitude + "&promotion_id=" + this.promotion_id + "&locale=" + ApplicationClass.getLocale();
		try {

			HttpGet httpget = new HttpGet(url);
			httpget.addHeader("app-version", "1.0");
			httpget.addHeader("os-type", "android");
			Log.e("Outlets", "URL \n " + url);
			HttpResponse httpResponse = httpClient.execute(httpget);
			serverResponseCode = httpResponse.getStatusLine().getStatusCode();
			serverResponseString = EntityUtils.toString(httpResponse.getEntity());
			Log.e("Outlets", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
		} catch (Exception e) {
			Log.e("Outlets", "Exception= " + e.getMessage());
		}
		return serverResponseCode;
	}

	@Override
	protected void onPostExecute(Integer integer) {
		super.onPostExecute(integer);
		onOutlets.setOutlets(integer, serverResponseString);
	}

}
