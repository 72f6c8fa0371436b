/*
 * Posts a token, the user id and a platform value as a multipart form to the devices endpoint,
 * then passes the status code and response text to a listener on the UI thread. All values come
 * from the constructor, and execute arguments are ignored. Unlike its siblings it sends no app
 * headers, and its fields start as 0 and empty strings.
 */
package servercalls;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

public class SendFCMToken extends AsyncTask<String, Void, Integer> {

	int responseCode = 0;
	/**
	 * Because responseString starts empty rather than null, a failed request reports code 0 and an
	 * empty string.
	 */
	String responseString = "", fcm_token = "", user_token = "", user_id = "";

	private OnTokenSent onTokenSent;

	public interface OnTokenSent {
		public void setTokenSentComplete(int code, String response);
	}


	public void setTokenSentListener(OnTokenSent onTokenSent) {
		this.onTokenSent = onTokenSent;
	}

	public SendFCMToken(String fcm_token, String user_token, String user_id) {
		this.fcm_token = fcm_token;
		this.user_token = user_token;
		this.user_id = user_id;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... strings) {

		Log.e("SendFCMToken", "platform android\n user_id " + user_id);
		BasicHttpParams params = new BasicHttpParams();
		HttpClient httpClient = new DefaultHttpClient(params);
		try {
			MultipartEntity postParameters = new MultipartEntity();

			postParameters.addPart("token", new StringBody(fcm_token));
			postParameters.addPart("user_id", new StringBody(user_id));
			postParameters.addPart("platform", new StringBody("android"));
			HttpPost httpost = new HttpPost("https://dashboard.service-host.example/api/devices");
			httpost.setEntity(postParameters);
			HttpResponse response = httpClient.execute(httpost);
			responseCode = response.getStatusLine().getStatusCode();
			responseString = EntityUtils.toString(response.getEntity());
			Log.e("SendFCMTokenToServer", "\n Code->"+ responseCode + "\n Result:"
					+ responseString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// result is the boxed responseCode and is unboxed into the int parameter; it is never
		// null, because doInBackground returns an int.
		onTokenSent.setTokenSentComplete(result, responseString);
	}

}
