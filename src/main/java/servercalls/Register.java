/*
 * Posts a customer registration form with email, names and password as multipart fields, with the
 * locale in the query string, while a modal spinner dialog covers the screen. The dialog is built
 * in the constructor from the given Context, shown in onPreExecute and dismissed in onPostExecute
 * just before the listener receives the status code and raw body. Execute takes email, first name,
 * last name and password in that order.
 */
package servercalls;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import club.velmezo.R;

import controller.ApplicationClass;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Register extends AsyncTask<String, Void, Integer> {
	int serverResponseCode;
	String serverResponseString;
	Context context;

	private OnRegisterCompleted onRegisterComplete;

	public interface OnRegisterCompleted {
		public void setRegisterComplete(Integer responseCode,
				String responseString);
	}


	public void setRegisterCompleteListener(
			OnRegisterCompleted onRegisterCompleted) {
		this.onRegisterComplete = onRegisterCompleted;
	}

	/**
	 * Owned by this task; in this code it is dismissed only in onPostExecute.
	 */
	ProgressDialog progressDoalog = null;

	public Register(Context context) {
		this.context = context;
		progressDoalog = new ProgressDialog(context);
		progressDoalog.setMessage(context.getString(R.string.register));
		progressDoalog.setTitle(context.getString(R.string.please_wait));
		// Not cancelable, so back presses cannot close it while the request runs.
		progressDoalog.setCancelable(false);
		progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDoalog.show();
	}

	@Override
	protected Integer doInBackground(String... params) {
		String email = params[0];
		String first_name = params[1];
		String last_name = params[2];
		String password = params[3];

		Log.e("RegisterUser", " Email= " + email + "\n First Name= "
				+ first_name + "\n Last Name=" + last_name);

		HttpClient httpClient = new DefaultHttpClient();
		String url = "https://service-host.example/mcustomerregistration.php?locale="+ ApplicationClass.getLocale();
		try {
			HttpPost httpost = new HttpPost(url);
			httpost.addHeader("app-version", "1.0");
			httpost.addHeader("os-type", "android");
			MultipartEntity multipartEntity = new MultipartEntity();
			// The names are sent with an explicit UTF-8 charset so that non-ASCII letters survive;
			// email and password use StringBody's default charset.
			Charset chars = Charset.forName("UTF-8");

			multipartEntity.addPart("email", new StringBody(email));
			multipartEntity.addPart("firstname", new StringBody(first_name,
					chars));
			multipartEntity
					.addPart("lastname", new StringBody(last_name, chars));
			multipartEntity.addPart("password", new StringBody(password));

			httpost.setEntity(multipartEntity);

			HttpResponse httpResponse = httpClient.execute(httpost);
			serverResponseCode = httpResponse.getStatusLine().getStatusCode();
			serverResponseString = EntityUtils.toString(httpResponse
					.getEntity());
			Log.e("RegisterUser", "Code= " + serverResponseCode + "\n String= "
					+ serverResponseString);
		} catch (Exception e) {
			Log.e("RegisterUser", "Exception= " + e.getMessage());
		}
		// On any exception the code stays 0 and the body null, and onPostExecute still dismisses
		// the dialog.
		return serverResponseCode;
	}

	@Override
	protected void onPostExecute(Integer integer) {
		super.onPostExecute(integer);
		// Dismissing before the callback means the listener can show its own UI without the
		// spinner on top of it.
		progressDoalog.dismiss();
		onRegisterComplete.setRegisterComplete(integer, serverResponseString);
	}
}
