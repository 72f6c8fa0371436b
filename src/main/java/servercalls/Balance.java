/*
 * Requests a user's balance with a GET carrying the user id and the app locale, run on a
 * background thread, and passes the HTTP status code and body to an OnBalance listener on the main
 * thread. Results move between the two threads through the package-visible fields. The listener
 * must be set before execute because onPostExecute calls it directly.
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

public class Balance extends AsyncTask<String, Void, Integer> {
    int    serverResponseCode;
    String serverResponseString;

    public Balance() {
    }

    public void setBalanceListener(OnBalance onBalance) {
        this.onBalance = onBalance;
    }

    private OnBalance onBalance;

    public interface OnBalance {
        void setBalance(Integer response_Code, String Response_String);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... param) {
        // Only param[0], the user id, is read, and it is appended to the query as given.
        String UserId = param[0];
        HttpClient client = new DefaultHttpClient();
        String     URL    = "https://members-portal.example/balance.php?entity_id=" + UserId + "&locale=" + ApplicationClass
                .getLocale();

        try {
            // Inside the try, so a malformed URL from an unusual user id is logged instead of
            // ending the task.
            HttpGet get = new HttpGet(URL);

            get.addHeader("app-version", "1.0");
            get.addHeader("os-type", "android");
            Log.e("Balance", "URL \n " + URL);

            HttpResponse response = client.execute(get);

            serverResponseCode   = response.getStatusLine().getStatusCode();
            serverResponseString = EntityUtils.toString(response.getEntity());
            Log.d("Response: ", serverResponseString);
            Log.e("Balance", "Code= " + serverResponseCode + "\n String= " + serverResponseString);
        } catch (Exception e) {
            Log.e("Balance", "Exception= " + e.getMessage());
        }

        // Example: a 200 reply returns 200 with the body in serverResponseString, and any
        // exception returns 0 with a null body on a fresh task.
        return serverResponseCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        onBalance.setBalance(result, serverResponseString);
    }


}
