/*
 * Shows a promotion's image, description, subtitle and validity date, loaded from the server by
 * the id in the launching intent. onCreate binds the views, reads the id and any stored user, and
 * calls promotionApiCall if the device is online. On status 200, its listener reveals the detail
 * layout, parses the JSON into the promotion field with Jackson and hands it to setValue. Binding
 * and click wiring in setValue happen only for a logged-in session. The offline check shows a
 * snackbar whose action opens the system settings.
 */
package club.velmezo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import models.Promotion;
import models.User;

import servercalls.MakePromotionFav;
import servercalls.MakePromotionUnFav;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;

/**
 * Unlike PromotionDetail, this screen does not listen for connectivity changes; it checks
 * connectivity only when asked.
 */
public class PromotionItemDetail extends AppCompatActivity {

    private LocalSettings localSettings;
    private ImageView imgFav;
    private ConstraintLayout rlParent;
    private String promotion_id = "";
    private Promotion promotion;
    private ImageView imgThumb;
    private TextView tvDescription, tvLeftDays, tvName;
    private ConstraintLayout clDetail;
    /**
     * Hidden only after a 200 response, together with revealing clDetail.
     */
    ProgressBar progress;
    private User user;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_item_detail);

        localSettings = new LocalSettings(this);
        imgFav = findViewById(R.id.imgFav);
        rlParent = findViewById(R.id.rlParent);
        ImageView imgBack = findViewById(R.id.imgBack);
        imgThumb = findViewById(R.id.imgThumb);
        tvDescription = findViewById(R.id.tvDescription);
        tvLeftDays = findViewById(R.id.tvLeftDays);
        tvName = findViewById(R.id.tvName);
        progress = findViewById(R.id.progress);
        clDetail = findViewById(R.id.clDetail);
        // The back arrow uses the plain back behaviour; this class adds no custom transition.
        imgBack.setOnClickListener(v -> onBackPressed());

        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            promotion_id = bundle.getString("promotion_id");
        }
        localSettings = new LocalSettings(getApplicationContext());

        if (localSettings.getLoginStatus()) {
            Gson gson = new Gson();
            String json = localSettings.getUser();
            user = gson.fromJson(json, User.class);
        }

        // When offline, no request is made, and the progress indicator and detail layout keep
        // their layout-defined visibility.
        if (checkConnection()) {

            promotionApiCall();
        }

    }

    private void promotionApiCall() {
        servercalls.PromotionDetail promotionDetail = new servercalls.PromotionDetail();
        promotionDetail.execute(promotion_id, user == null ? "" : user.getId());
        promotionDetail.setPromotionListener((statusCode, response) -> {

            // Any non-200 status leaves the screen untouched.
            if (statusCode == 200) {
                clDetail.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                ObjectMapper mapper = new ObjectMapper();
                try {
                    promotion = mapper.readValue(response, Promotion.class);
                    // The heart image is chosen from the parsed favorite flag before the rest of
                    // the values are bound.
                    if (promotion.isFavorite()) {
                        imgFav.setVisibility(View.GONE);
                        imgFav.setImageResource(R.mipmap.heart);
                    } else {
                        imgFav.setImageResource(R.mipmap.heart_empty);
                        imgFav.setVisibility(View.GONE);
                    }
                    setValue(promotion);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Called with the promotion field itself. Nothing is bound unless the session is logged in.
     */
    private void setValue(Promotion promotion) {
        if (localSettings.getLoginStatus()) {
            // Each text or image is set only when its value is non-null and non-empty; otherwise
            // the view keeps its previous content.
            if (ApplicationClass.isNotNullOrEmpty(promotion.getOriginal())) {
                Picasso.with(this).load(promotion.getOriginal()).into(imgThumb);
            }
            if (ApplicationClass.isNotNullOrEmpty(promotion.getDescription())) {
                tvDescription.setText(promotion.getDescription());
            }
            if (ApplicationClass.isNotNullOrEmpty(promotion.getSubtitle())) {
                tvName.setText(promotion.getSubtitle());
            }
            try {
                // The end date must match this pattern, including milliseconds and a zone offset,
                // or parse throws. The ParseException is caught below and tvLeftDays keeps its
                // earlier text.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String formattedDate = dateFormat.format(Calendar.getInstance().getTime());
                Date endDate = dateFormat.parse(promotion.getEnd_date());
                Date currentDate = dateFormat.parse(formattedDate);
                long diff = endDate.getTime() - currentDate.getTime();
                // One day is 1000·60·60·24 = 86,400,000 ms, which fits in an int. Integer division
                // truncates, so 36 hours remaining gives 1, and an end date already passed gives
                // zero or a negative count.
                long daysInMilli = 1000 * 60 * 60 * 24;
                long days = diff / (daysInMilli);
                Log.d("setData: ", String.valueOf(endDate.getTime()));
                Log.d("setData: ", String.valueOf(endDate.getHours()));
                Log.d("setData: ", String.valueOf(endDate.getMinutes()));
                Log.d("setData: ", String.valueOf(endDate.getSeconds()));
                String daysString = Long.toString(days);
                // Parsing happened in UTC, but this formatter uses the device's default zone and
                // locale. An end time near midnight can therefore display as the neighbouring day.
                SimpleDateFormat d_format = new SimpleDateFormat("dd MMM yyyy");
                tvLeftDays.setText(getString(R.string.valid_till) +" "+d_format.format(endDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            imgFav.setVisibility(View.GONE);
            // The handler reads the promotion's current flag, changes the heart immediately and
            // sends a request with the stored user's id. On 200 the flag is set to the value named
            // in that branch, and any other status restores the previous heart.
            imgFav.setOnClickListener(v -> {
                Log.e("PromotionDetail", "Promotion fav " + promotion.isFavorite());

                if (checkConnection()) {
                    if (promotion.isFavorite()) {
                        imgFav.setImageResource(R.mipmap.heart);
                        imgFav.setVisibility(View.GONE);
                        MakePromotionFav fav = new MakePromotionFav();
                        fav.execute(user.getId(), promotion_id);
                        fav.setPromotionFavListener((statusCode, response) -> {
                            if (statusCode == 200) {
                                promotion.setFavorite(true);
                                Log.e("PromotionDetail", "Promotion fav new " + promotion.isFavorite());
                            } else {
                                imgFav.setImageResource(R.mipmap.heart_empty);
                            }
                            imgFav.setVisibility(View.GONE);
                        });

                    } else {
                        imgFav.setImageResource(R.mipmap.heart_empty);
                        MakePromotionUnFav fav = new MakePromotionUnFav();
                        fav.execute(user.getId(), promotion_id);
                        fav.setPromotionUnFavListener((statusCode, response) -> {

                            if (statusCode == 200) {
                                promotion.setFavorite(false);
                                Log.e("PromotionDetail", "Promotion unfav new " + promotion.isFavorite());
                            } else {
                                imgFav.setImageResource(R.mipmap.heart);
                            }
                            imgFav.setVisibility(View.GONE);
                        });
                    }
                }

            });
        }
    }

    /**
     * Same behaviour as in PromotionDetail: returns the connectivity state and shows the offline
     * snackbar when it is false.
     */
    public boolean checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected(getApplicationContext());
        if (!isConnected) {

            showSnack(isConnected);
        }
        return isConnected;
    }

    // Showing the status in Snackbar
    private void showSnack(final boolean isConnected) {
        String message;
        int color;
        String actionTxt;
        if (isConnected) {
            message = "";
            color = Color.GREEN;
            actionTxt = getString(R.string.ok);
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            actionTxt = getString(R.string.check);
        }
        // The snackbar is attached to rlParent, so it needs the layout bound in onCreate.
        Snackbar snackbar = Snackbar.make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(actionTxt, v -> {
                    if (!isConnected) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });

        snackbar.setActionTextColor(color);

        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
