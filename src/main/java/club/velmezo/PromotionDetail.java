/*
 * Shows one promotion's details, fetched from the server by the id carried in the launching
 * intent. onCreate reads that id and any stored logged-in user, then binds the views. When the
 * device is online it starts a servercalls.PromotionDetail request. The request's listener hides
 * the progress bar and, on status 200, maps the JSON into the promotion field with Jackson and
 * calls setValue. setValue fills the text, image, validity date and a short outlet preview, and
 * wires the favorite, booking and "more" clicks, all of which read the shared promotion and user
 * fields. Connectivity checks show a snackbar that offers the system settings when offline.
 */
package club.velmezo;

import adapter.OutletListAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import models.Outlet;
import models.Promotion;
import models.User;

import servercalls.MakePromotionFav;
import servercalls.MakePromotionUnFav;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.Typefaces;

/**
 * The promotion field stays null until the server response has been parsed, so setValue and every
 * click handler it installs can only run after a successful load.
 */
public class PromotionDetail extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    TextView txtCName, txtDescription, txtBook, txtVDescription, txtTitle, tvVMore, txtSubtitle, txtVDate, tvAOutlets;
    Typefaces typefaces;
    ImageView imgBack,imgFav;
    RecyclerView rvAOutlets;
    RelativeLayout rlParent;
    /**
     * Empty until replaced by the "promotion_id" extra. The same value goes to the detail request
     * and to both favorite calls.
     */
    String promotion_id = "";
    ImageView ivPromo;
    Promotion promotion;
    /**
     * Null for a guest session. The detail request then sends an empty string as the user id.
     */
    User user;
    LocalSettings localSettings;
    NestedScrollView scrollView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar stays visible until the server listener fires, so it never hides when the
        // connection check fails and no request is made.
        progressBar.setVisibility(View.VISIBLE);
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            promotion_id = bundle.getString("promotion_id");
        }
        typefaces = new Typefaces(getApplicationContext());
        localSettings = new LocalSettings(getApplicationContext());
        // The user is rebuilt from the stored JSON with Gson only when the login flag is set.
        if (localSettings.getLoginStatus()) {
            Gson gson = new Gson();
            String json = localSettings.getUser();
            user = gson.fromJson(json, User.class);
        }

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        ScrollView scroll_promotion = (ScrollView) findViewById(R.id.scroll_promotion);
        // Turns off nested scrolling on the inner ScrollView so it does not pass scroll events to
        // the outer NestedScrollView.
        scroll_promotion.setNestedScrollingEnabled(false);
        txtCName = (TextView) findViewById(R.id.txtCName);
        txtCName.setTypeface(typefaces.RobotoMedium);
        txtBook = (TextView) findViewById(R.id.txtBook);
        tvAOutlets = (TextView) findViewById(R.id.tvAOutlets);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        rvAOutlets = (RecyclerView) findViewById(R.id.rvAOutlets);
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        txtDescription.setTypeface(typefaces.RobotoBold);
        tvAOutlets.setTypeface(typefaces.RobotoBold);
        tvVMore = (TextView) findViewById(R.id.tvVMore);
        txtVDescription = (TextView) findViewById(R.id.txtVDescription);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtSubtitle = (TextView) findViewById(R.id.txtSubtitle);
        txtVDate = (TextView) findViewById(R.id.txtVDate);
        tvVMore.setTypeface(typefaces.RobotoRegular);
        txtVDescription.setTypeface(typefaces.RobotoRegular);
        txtTitle.setTypeface(typefaces.RobotoRegular);
        txtSubtitle.setTypeface(typefaces.RobotoRegular);
        txtVDate.setTypeface(typefaces.RobotoRegular);
        txtBook.setTypeface(typefaces.RobotoRegular);
        imgFav = (ImageView) findViewById(R.id.imgFav);
        ivPromo = (ImageView) findViewById(R.id.ivPromo);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> {
            onBackPressed();
            overridePendingTransitionExit();
        });
        if (checkConnection()) {

            servercalls.PromotionDetail promotionDetail = new servercalls.PromotionDetail();
            promotionDetail.execute(promotion_id, user == null ? "" : user.getId());
            // The progress bar is hidden for any status, but the content only appears on 200. If
            // Jackson throws, the exception is swallowed and setValue is skipped, so the views
            // keep their layout defaults.
            promotionDetail.setPromotionListener((statusCode, response) -> {
                progressBar.setVisibility(View.GONE);
                if (statusCode == 200) {
                    scrollView.setVisibility(View.VISIBLE);

                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        promotion = mapper.readValue(response, Promotion.class);
                        setValue();
                    } catch (Exception e) {

                    }
                }
            });

        }
    }

    /**
     * Requires a parsed, non-null promotion; getOutlets() must also return a list, since its size
     * is read below.
     */
    public void setValue() {
        if (promotion.isFavorite()){
            imgFav.setVisibility(View.VISIBLE);
            imgFav.setImageResource(R.mipmap.heart);
        }else{
            imgFav.setImageResource(R.mipmap.heart_empty);
        }
        // Booking needs a logged-in user (its form and request read the stored user).
        if (promotion.isAllow_booking() && user != null) {
            txtBook.setVisibility(View.VISIBLE);
        } else {
            txtBook.setVisibility(View.GONE);
        }
        txtBook.setEnabled(true);
        txtBook.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), Booking.class);
            intent.putExtra("promotion", promotion);
            startActivity(intent);
        });
        // Favorite toggling is offered only to logged-in users. The icon flips at once, and the
        // promotion's flag changes only when the server answers 200; any other status puts the old
        // icon back. For example, with the flag true, a tap shows the empty heart and sends an
        // unfavorite request; a 500 reply restores the full heart and leaves the flag true, so the
        // next tap tries unfavoriting again.
        if (localSettings.getLoginStatus()){
            imgFav.setVisibility(View.VISIBLE);
            imgFav.setOnClickListener(v->{
                Log.e("PromotionDetail","Promotion fav "+promotion.isFavorite());
                if (checkConnection()) {
                    if (promotion.isFavorite()) {
                        imgFav.setImageResource(R.mipmap.heart_empty);
                        MakePromotionUnFav fav = new MakePromotionUnFav();
                        fav.execute(user.getId(),promotion_id);
                        fav.setPromotionUnFavListener((statusCode, response) -> {
                            if (statusCode==200){
                                promotion.setFavorite(false);
                                Log.e("PromotionDetail","Promotion unfav new "+promotion.isFavorite());
                            }else{
                                imgFav.setImageResource(R.mipmap.heart);
                            }
                        });

                    } else {
                        imgFav.setImageResource(R.mipmap.heart);
                        MakePromotionFav fav = new MakePromotionFav();
                        fav.execute(user.getId(),promotion_id);
                        fav.setPromotionFavListener((statusCode, response) -> {
                            if (statusCode==200){
                                promotion.setFavorite(true);
                                Log.e("PromotionDetail","Promotion fav new "+promotion.isFavorite());
                            }else{
                                imgFav.setImageResource(R.mipmap.heart_empty);
                            }

                        });
                    }
                }

            });
        }
        // The same name fills both the header and the title label.
        if (ApplicationClass.isNotNullOrEmpty(promotion.getName())) {
            txtCName.setText(promotion.getName());
        }
        if (ApplicationClass.isNotNullOrEmpty(promotion.getName())) {
            txtTitle.setText(promotion.getName());
        }

        // Only an exact empty string hides the description. A null description counts as present,
        // so both labels stay visible.
        if (!"".equals(promotion.getDescription())) {
            txtVDescription.setVisibility(View.VISIBLE);
            txtDescription.setVisibility(View.VISIBLE);
            txtVDescription.setText(promotion.getDescription());
        } else {
            txtDescription.setVisibility(View.GONE);
            txtVDescription.setVisibility(View.GONE);
        }

        if (ApplicationClass.isNotNullOrEmpty(promotion.getThumb())) {

            Picasso.with(getApplicationContext()).load(promotion.getThumb())
                    .error(R.drawable.default_img)
                    .into(ivPromo);
        }

        // The end date is expected to start with a date and a time separated by one character.
        // Characters 0–9 give the date and 11–18 the time, so the string needs at least 19
        // characters.
        if (!"".equals(promotion.getEnd_date())) {
            String dateCheck = promotion.getEnd_date().substring(0, 10) + " " + promotion.getEnd_date().substring(11, 19);
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd hh:mm:ss", getApplicationContext().getResources()
                    .getConfiguration().locale);
            Date date = null;
            try {
                date = format.parse(dateCheck);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // This second format uses the device's default locale and gives an unpadded day, an
            // abbreviated month and a four-digit year.
            SimpleDateFormat d_format = new SimpleDateFormat("d MMM, yyyy");
            txtVDate.setText(getString(R.string.valid_till) + ": " + d_format.format(date));
        } else {
            txtVDate.setText(R.string.none);
        }

        // Builds a preview of at most two outlets. With five outlets, the first two are shown and
        // the "more" link appears. With two or fewer, all are shown and the link is hidden. With
        // none, the heading and the link are both hidden.
        ArrayList<Outlet> outlets = new ArrayList<>();
        if (promotion.getOutlets().size() != 0) {
            if (promotion.getOutlets().size() <= 2) {
                outlets.addAll(promotion.getOutlets());
                tvVMore.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < 2; i++) {
                    outlets.add(promotion.getOutlets().get(i));
                }
                tvVMore.setVisibility(View.VISIBLE);
            }
        } else {
            tvAOutlets.setVisibility(View.GONE);
            tvVMore.setVisibility(View.GONE);
        }
        // Tapping an outlet opens OutletsDetail with that outlet's id and plays the enter slide.
        OutletListAdapter adapter = new OutletListAdapter(PromotionDetail.this, outlets, outlet -> {
            Log.e("fragment.Outlet", "Outlet " + outlet.getName());
            Intent intent = new Intent(getApplicationContext(), OutletsDetail.class);
            intent.putExtra("outlet_id", outlet.getId());
            startActivity(intent);
            overridePendingTransitionEnter();
        });
        // Expanding removes the preview items from outlets, the same list given to the adapter's
        // constructor, and reports that range as removed. It then adds every outlet through the
        // adapter. With five outlets, items 0–1 are removed and all five are added, and the link
        // then hides itself.
        tvVMore.setOnClickListener(v -> {
            int previous_outlets_size = outlets.size();
            if (previous_outlets_size > 0) {
                outlets.subList(0, previous_outlets_size).clear();
                adapter.notifyItemRangeRemoved(0, previous_outlets_size);
            }
            adapter.addAll(promotion.getOutlets());
            tvVMore.setVisibility(View.GONE);
        });
        RecyclerView.LayoutManager outletLayout = new LinearLayoutManager(getApplicationContext());
        rvAOutlets.setLayoutManager(outletLayout);
        rvAOutlets.setItemAnimator(new DefaultItemAnimator());
        rvAOutlets.setAdapter(adapter);
    }


    /**
     * Slide used when moving forward to an outlet's detail screen.
     */
    protected void overridePendingTransitionEnter() {

        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

    }

    /**
     * Overrides the pending Activity transition by performing the "Exit" animation.
     */
    protected void overridePendingTransitionExit() {

        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }

    // Callback will be called when there is change
    // in network connectivity
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection produces a message; regaining it shows nothing.
        if (!isConnected) {
            showSnack(isConnected);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach so string and date resources resolve
        // through the context that call returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Returns the current connectivity and, as a side effect, shows the offline snackbar. Every
     * server call in this class is gated by this check.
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
        // The action opens the system settings screen only in the offline case; in the connected
        // case it just dismisses the snackbar.
        Snackbar snackbar = Snackbar.make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(actionTxt, v -> {
                    if (!isConnected) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });

        snackbar.setActionTextColor(color);

        View sbView = snackbar.getView();
        // snackbar_text is the Material library's id for the snackbar message view; it is
        // recoloured white to sit on the default dark background.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // Finishes the screen and then plays the slide-back animation.
        super.onBackPressed();
        overridePendingTransitionExit();
    }
}
