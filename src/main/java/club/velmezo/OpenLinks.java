/*
 * Shows a web page in a WebView with JavaScript enabled, taking the address from the "url" extra
 * when the launching intent has extras and otherwise keeping the built-in default. onCreate only
 * configures the view. The page is loaded later, when a connectivity callback reports a
 * connection: either onConnected from ApplicationClass's "internetToggle" receiver, or
 * onNetworkConnectionChanged(true). The receivers are registered in onResume and removed in
 * onPause, so those callbacks reach this screen only while it is in the foreground. Every finish
 * plays the slide-out animation.
 */
package club.velmezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;

import controller.ApplicationClass;
import controller.LocalSettings;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;

public class OpenLinks extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener, ApplicationClass.InternetCallBack {


    ProgressBar progressBar;
    RelativeLayout rlParent;
    TextView txtCupCount;
    LocalSettings localSettings;

    private WebView mWebView;
    /**
     * The default address, kept only when the intent has no extras; if extras exist without a
     * "url" entry, Bundle.getString sets this to null.
     */
    private String mURL = "http://members.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_links);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        localSettings=new LocalSettings(getApplicationContext());
        if(getIntent().getExtras()!=null){
            mURL=getIntent().getExtras().getString("url");
        }
        rlParent = findViewById(R.id.rlParent);
        findViewById(R.id.inHeader);
        progressBar = findViewById(R.id.progressBar);
        mWebView = findViewById(R.id.web_view);
        // The progress bar starts visible from the layout and is hidden when the first page
        // finishes; nothing in this class shows it again for later loads.
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            }

            public void onPageFinished(WebView webView, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView webView, int newProgress) {
            }
        });
        // JavaScript is on for every page this view loads.
        mWebView.getSettings().setJavaScriptEnabled(true);

        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Overridden so the exit animation runs on every finish, whether it comes from the back arrow,
     * the system back key or elsewhere.
     */
    @Override
    public void finish(){
        super.finish();
        overridePendingTransitionExit();
    }
    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected(getApplicationContext());
    }
    /**
     * Loads the page when a connection is reported; a reported disconnect does nothing here.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if(isConnected){
            mWebView.loadUrl(mURL);
        }
    }
    private void showSnack(final boolean isConnected) {
        String message;
        int color;
        View.OnClickListener listener ;
        String actionText;
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            actionText = getString(R.string.ok);
            listener=new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                                    }
            };
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            actionText = getString(R.string.check);
            listener= new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));

                }
            };

        }
        Snackbar snackbar = Snackbar.make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(actionText, listener);
        snackbar.setActionTextColor(color);
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ApplicationClass.receiver(false, this));
        this.unregisterReceiver(ApplicationClass.networkReceiver);
    }

    /**
     * Closes ApplicationClass's offline dialog, then loads mURL again. This runs on each reported
     * reconnect, so the view returns to mURL rather than any page navigated to since.
     */
    @Override
    public void onConnected() {
        ApplicationClass.hideInternetDialog();
        mWebView.loadUrl(mURL);
    }

    @Override
    public void onDisConnected() {
        ApplicationClass.displayMobileDataSettingsDialog(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for the local "internetToggle" broadcast while resumed. The matching unregister
        // is in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(ApplicationClass.receiver(true, this), new IntentFilter("internetToggle"));
        // The system connectivity broadcast goes to ApplicationClass's shared networkReceiver,
        // which is removed again in onPause.
        this.registerReceiver(ApplicationClass.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
