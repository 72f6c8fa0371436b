/*
 * Shows the signed-in user's notifications in a list and opens a detail screen when one is tapped.
 * onCreate reads the stored user and starts the servercalls.Notification request with the user's
 * id. The request's listener hides the progress bar, then either parses the JSON array with
 * Jackson and binds it to a NotificationAdapter, or shows the empty message. Tapping a row routes
 * by notification type to the promotion or flash-deal screen. On each resume the activity
 * registers itself as the connectivity listener and shows a snackbar when offline.
 */
package club.velmezo;

import adapter.NotificationAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.util.ArrayList;
import java.util.List;

import models.User;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.Typefaces;
import utility.Utils;

public class Notification extends AppCompatActivity implements  ConnectivityReceiver.ConnectivityReceiverListener {
    RecyclerView rvNotification;
    ProgressBar progressBar;
    TextView tvNotification;
    TextView txtMsg;
    /**
     * Starts as an empty list and is replaced by the list Jackson parses from the response; the
     * adapter is built over that parsed list.
     */
    private List<models.Notification> notifications;
    NotificationAdapter notificationAdapter;
    User user;
    LocalSettings localSettings;
    Typefaces typefaces;
    RelativeLayout rlParent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Resets the shared static Utils.showBadge flag to false every time this screen is
        // created.
        Utils.showBadge = false;
        typefaces = new Typefaces(getApplicationContext());
        localSettings = new LocalSettings(getApplicationContext());
        // The user is rebuilt from the JSON string kept in LocalSettings; its id is what the
        // request below sends.
        user = new Gson().fromJson(localSettings.getUser(), User.class);
        notifications = new ArrayList<models.Notification>();

        rlParent=findViewById(R.id.rlParent);
        progressBar=findViewById(R.id.progressBar);
        txtMsg=findViewById(R.id.txtMsg);
        progressBar.setVisibility(View.VISIBLE);
        rvNotification=findViewById(R.id.rvNotification);
        tvNotification=findViewById(R.id.tvNotification);
        tvNotification.setTypeface(typefaces.RobotoRegular);
        txtMsg.setTypeface(typefaces.RobotoRegular);
        ImageView imgBack=findViewById(R.id.imgBack);
        // The back arrow acts like the system back key, then applies the slide-out animation.
        imgBack.setOnClickListener(v-> {

            onBackPressed();
            overridePendingTransitionExit();

        });

        servercalls.Notification notification=new servercalls.Notification();
        notification.execute(user.getId());
        // Runs when the request reports back. The progress bar is hidden for every outcome,
        // including non-200 codes and parse failures.
        notification.setNotificationListener((statusCode, response) -> {
            progressBar.setVisibility(View.GONE);
            if (statusCode==200) {
                try {
                    // Only the exact text "[]" is treated as empty here. A body such as "[ ]"
                    // still goes to Jackson, parses to a list of size 0 and reaches the size check
                    // below, which shows the same empty message.
                    if(!("[]").equals(response)){
                        Log.e("Notification","response "+response);
                        ObjectMapper mapper=new ObjectMapper();
                        notifications=mapper.readValue(response, new TypeReference<List<models.Notification>>() {});
                        if(notifications.size()!=0)
                        {
                            // The click handler trims the type and matches it case-insensitively.
                            // " Promotion " goes to PromotionDetail and "FLASHDEAL" goes to
                            // LimitedDealDetails, each with the redirect id under the
                            // "promotion_id" key. Any other type, a blank type or an empty
                            // redirect id leaves the screen unchanged.
                            notificationAdapter=new NotificationAdapter(getApplicationContext(), notifications, item->{
                                    if(!("").equalsIgnoreCase(item.getNotification_type().trim())){
                                        Log.e("Notification","Notification_type "+item.getNotification_type());
                                        if("promotion".equalsIgnoreCase(item.getNotification_type().trim())){
                                            if (!item.getRedirect_id().isEmpty()) {
                                                Log.e("Notification", "getRedirect_id " + item.getRedirect_id());
                                                Intent intent = new Intent(getApplicationContext(), PromotionDetail.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("promotion_id", item.getRedirect_id());
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        }
                                        else if("flashdeal".equalsIgnoreCase(item.getNotification_type().trim())){
                                            if (!item.getRedirect_id().isEmpty()) {
                                                Log.e("Notification", "getRedirect_id " + item.getRedirect_id());
                                                Intent intent = new Intent(getApplicationContext(), LimitedDealDetails.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("promotion_id", item.getRedirect_id());
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                });
                            // The layout manager, animator and adapter are attached only when
                            // there is at least one item; otherwise the list stays unbound and
                            // hidden.
                            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getApplicationContext());
                            rvNotification.setLayoutManager(linearLayoutManager);
                            rvNotification.setItemAnimator(new DefaultItemAnimator());
                            rvNotification.setAdapter(notificationAdapter);
                        }
                        else{
                            rvNotification.setVisibility(View.GONE);
                            txtMsg.setVisibility(View.VISIBLE);

                        }
                    }
                    else{
                        Log.e("Notification","No Notification "+response);
                        rvNotification.setVisibility(View.GONE);
                        txtMsg.setVisibility(View.VISIBLE);

                    }

                }
                catch (Exception e){
                    Log.e("Notification","Exception "+e.getMessage());
                }
            } else {
                txtMsg.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity with ApplicationClass on each resume, so connection changes
        // reach onNetworkConnectionChanged below.
        ApplicationClass.setConnectivityListener(this);
        checkConnection();
    }

    /**
     * The snackbar appears only when offline; being online gives no feedback here.
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected(getApplicationContext());
        if (!isConnected){
        showSnack(isConnected); }

    }

    /**
     * Builds a long snackbar on rlParent. When connected it has green action text with an OK
     * action; when not, it has red action text with a Check action that opens system Settings. The
     * message is made white by finding the snackbar's own text view.
     */
    private void showSnack(final boolean isConnected) {
        String message;
        int color;
        View.OnClickListener listener;
        String actionText;
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            actionText = getString(R.string.ok);
            listener = v -> {

            };
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            actionText = getString(R.string.check);
            listener = v -> startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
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
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
    /**
     * The slide-from-left / slide-to-right pair used when leaving; it has to run right after the
     * back navigation to take effect.
     */
    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
