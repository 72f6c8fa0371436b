/*
 * Shows a signed-in customer's home screen. It has a membership header with tier, point balance
 * and a QR shortcut, a row of badges, a two-column grid of favourite promotions and a list of
 * recent orders. onCreate restores the User from LocalSettings. onCreateView wires views, click
 * handlers and pull-to-refresh, then starts the transaction-history request, while onResume starts
 * the badge, customer-detail and promotion requests. Each loader starts a servercalls task keyed
 * by the user's id and fills its own section in a result callback, parsing JSON with org.json and
 * Jackson. The loaders share the user field, the progress bar and the refresh spinner.
 */
package fragment;

import adapter.BadgeListAdpaterDashBord;
import adapter.FavouriteOutlets;
import adapter.FavouritePromotions;
import adapter.TransHistoryAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import club.velmezo.Badges;
import club.velmezo.DetailList;
import club.velmezo.MyQrActivity;
import club.velmezo.Notification;
import club.velmezo.PromotionDetail;
import club.velmezo.R;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import models.Badge;
import models.GetFavouriteOutlets;
import models.GetFavouritePromotions;
import models.Transhistory;
import models.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import servercalls.GetCustomerDetail;

import utility.ConnectivityReceiver;
import utility.Typefaces;
import utility.Utils;

/**
 * Registers itself through ApplicationClass as the connectivity listener, but its callback body is
 * empty, so network state only matters through checkConnection.
 */
public class Dashboard extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Argument keys written by newInstance; onCreate does not read them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView rvLOrders, rvSPromotions, rvBadges, rvSOutlets;


    /**
     * Visible from onCreateView until the first badge or promotion response arrives; the
     * user-detail and history callbacks leave it alone.
     */
    ProgressBar progressBar;

    /**
     * Column header row above the order list, shown only when the history is non-empty.
     */
    LinearLayout llHeader;

    /**
     * Replaced wholesale on each badge response rather than appended, so a refresh never
     * duplicates entries.
     */
    private ArrayList<Badge> badges;


    //FavouritePromotions
    private FavouritePromotions favouritePromotions;
    private ArrayList<GetFavouritePromotions> getFavouritePromotionses;

    //FavouriteOutlets
    private FavouriteOutlets favouriteOutlets;
    private ArrayList<GetFavouriteOutlets> getFavouriteOutletses;

    //badges
    private BadgeListAdpaterDashBord badgedashboardAdapter;


    /**
     * Loyalty card number from the latest customer-detail response; it stays null until then,
     * which is why the QR button starts disabled.
     */
    private String qrCardNum;
    private TextView txtViewBadgeViewMore;
    private View view_forBadeges;

    /**
     * Page number sent to the badge and promotion requests; nothing in this class changes it, so
     * only that page is fetched.
     */
    String page = "1";

    public Dashboard() {
        // Required empty public constructor
    }


    /**
     * Packs both strings into the fragment's argument Bundle under ARG_PARAM1 and ARG_PARAM2.
     */
    public static Dashboard newInstance(String param1, String param2) {
        Dashboard fragment = new Dashboard();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the login flag is false, user stays null, yet every loader reads user.getId() or
        // user.getEmail(), so this screen expects a signed-in user.
        localSettings = new LocalSettings(getContext());
        if (localSettings.getLoginStatus()) {
            user = new Gson().fromJson(localSettings.getUser(), User.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard, container,
                false);

        // Keeps this instance across configuration changes, so onCreate, and with it the user
        // restore, is not repeated on rotation.
        setRetainInstance(true);

        // Fresh empty lists for each new view; the loaders later replace them with parsed results.
        getFavouritePromotionses = new ArrayList<>();
        getFavouriteOutletses = new ArrayList<>();

        transhistories = new ArrayList<>();
        badges = new ArrayList<>();

        Typefaces typefaces = new Typefaces(getContext());
        Typeface tfRobotoMedium = typefaces.RobotoMedium;
        Typeface tfRobotoRegular = typefaces.RobotoRegular;
        Typeface tfRobotoBold = typefaces.RobotoBold;

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        ScrollView scrollView = view.findViewById(R.id.scroll_dashboard);
        scrollView.setNestedScrollingEnabled(false);

        llHeader = view.findViewById(R.id.llHeader);

        rlSBasdeges = view.findViewById(R.id.rlSBasdeges);
        view_forBadeges = view.findViewById(R.id.view_forBadeges);

        rlParent = view.findViewById(R.id.rlParent);
        rlCHeader = view.findViewById(R.id.rlCHeader);
        ivDRing = view.findViewById(R.id.ivDRing);
        rvSPromotions = view.findViewById(R.id.rvSPromotions);
        rvBadges = view.findViewById(R.id.rvSBadgesRecylerView);
        rvSOutlets = view.findViewById(R.id.rvSOutlets);
        tvDashboard = view.findViewById(R.id.tvDashboard);
        rvLOrders = view.findViewById(R.id.rvLOrders);
        tvUStatus = view.findViewById(R.id.tvUStatus);
        tvSPromotions = view.findViewById(R.id.tvSPromotions);
        tvLastOrders = view.findViewById(R.id.tvLastOrders);
        tvSBasdegesTextView = view.findViewById(R.id.tvSBasdegesTextView);
        tvSOutlets = view.findViewById(R.id.tvSOutlets);

        imgNotification = view.findViewById(R.id.imgNotification);
        // The header's back-button slot is reused as the badge shortcut by swapping its image and
        // making it visible.
        imgBadge = view.findViewById(R.id.imgBack);

        imgBadge.setImageResource(R.mipmap.badge);
        imgBadge.setVisibility(View.VISIBLE);

        iv_qr = view.findViewById(R.id.iv_qr);
        iv_qr.setVisibility(View.VISIBLE);

        // Disabled until loadUserDetail has stored qrCardNum, so MyQrActivity is not opened with a
        // null qrValue.
        iv_qr.setEnabled(false);
        iv_qr.setOnClickListener(v ->{
            Intent intent = new Intent(getContext(), MyQrActivity.class);
            intent.putExtra("qrValue", qrCardNum);
            startActivity(intent);
        });

        swipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Pull-to-refresh reloads all four sections when online. When offline, checkConnection has
        // already shown the red snackbar, and the spinner is stopped here because no callback will
        // do it.
        swipeRefresh.setOnRefreshListener(() -> {

            if (getActivity() != null && isAdded()) {
                if (checkConnection()) {

                    loadBadges();

                    loadTransactionHistory();
                    loadUserDetail();
                    loadFavPromotions();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        tvDashboard.setTypeface(tfRobotoBold);
        tvUStatus.setTypeface(tfRobotoMedium);
        tvSPromotions.setTypeface(tfRobotoMedium);
        tvLastOrders.setTypeface(tfRobotoMedium);
        tvSBasdegesTextView.setTypeface(tfRobotoMedium);
        tvSOutlets.setTypeface(tfRobotoMedium);

        tvGold = view.findViewById(R.id.tvGold);
        tvValue = view.findViewById(R.id.tvValue);
        tvNBPoints = view.findViewById(R.id.tvNBPoints);

        tvGold.setTypeface(tfRobotoRegular);
        tvValue.setTypeface(tfRobotoRegular);
        tvNBPoints.setTypeface(tfRobotoRegular);

        tvType = view.findViewById(R.id.tvType);
        tvDate = view.findViewById(R.id.tvDate);
        tvPoints = view.findViewById(R.id.tvPoints);
        // Local only: this heading is styled once and never touched again.
        TextView tvPointsAmount = view.findViewById(R.id.tvPointsAmount);
        tvReceipt = view.findViewById(R.id.tvReceipt);
        tvBalance = view.findViewById(R.id.tvBalance);


        tvType.setTypeface(tfRobotoMedium);
        tvDate.setTypeface(tfRobotoMedium);
        tvPoints.setTypeface(tfRobotoMedium);
        tvPointsAmount.setTypeface(tfRobotoMedium);
        tvReceipt.setTypeface(tfRobotoMedium);
        tvBalance.setTypeface(tfRobotoMedium);

        txtViewPromotions = view.findViewById(R.id.txtViewPromotions);
        txtViewBadgeViewMore = view.findViewById(R.id.txtSBadgesMoreTextView);
        txtViewOutlets = view.findViewById(R.id.txtViewOutlets);
        txtViewOrders = view.findViewById(R.id.txtViewOrders);

        txtViewPromotions.setTypeface(tfRobotoMedium);
        txtViewBadgeViewMore.setTypeface(tfRobotoMedium);
        txtViewOutlets.setTypeface(tfRobotoMedium);
        txtViewOrders.setTypeface(tfRobotoMedium);

        // Each shortcut opens its screen and then applies the slide-in animation.
        imgNotification.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), Notification.class));
            overridePendingTransitionEnter();
        });

        imgBadge.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), Badges.class));
            overridePendingTransitionEnter();
        });

        // History is fetched only here and on refresh, not in onResume, so returning from another
        // screen does not reload it.
        loadTransactionHistory();
        return view;
    }


    private ImageView iv_qr;

    /**
     * Current customer; replaced by the parsed server copy in loadUserDetail, which later requests
     * then use.
     */
    User user;
    ImageView imgBadge, imgNotification;
    LocalSettings localSettings;
    RelativeLayout rlCHeader, rlParent;
    ImageView ivDRing;

    TextView tvDashboard, tvUStatus, tvGold, tvValue, tvNBPoints, tvSPromotions, tvLastOrders, tvType, tvDate, tvPoints,
            tvReceipt, tvBalance, txtViewOrders, tvSOutlets, tvSBasdegesTextView;

    TextView txtViewPromotions,
            txtViewOutlets;

    private TransHistoryAdapter transHistoryAdapter;
    private ArrayList<Transhistory> transhistories;

    RelativeLayout rlSBasdeges;
    SwipeRefreshLayout swipeRefresh;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers for connectivity changes each time the screen comes back to the foreground.
        ApplicationClass.setConnectivityListener(this);

        // Utils.showBadge chooses the red notification icon; it is rechecked on every resume, so
        // it reflects changes made on other screens.
        if (Utils.showBadge)
            imgNotification.setImageResource(R.mipmap.notification_red);
        else
            imgNotification.setImageResource(R.mipmap.notification);

        // The result is ignored: the loads below run even offline, and this call only contributes
        // the warning snackbar.
        checkConnection();
        if (getActivity() != null && isAdded()) {
            loadBadges();
            loadUserDetail();
            loadFavPromotions();
        }

    }


    /**
     * Requests the user's badge page and rebuilds the badge row in the callback. Both spinners are
     * cleared before the status code is checked, so a failed request still stops them; a non-200
     * code leaves the section as it was.
     */
    private void loadBadges() {

        servercalls.Badge badge = new servercalls.Badge();
        badge.execute(user.getId(), page);
        badge.setBadgeListener((code, result) -> {
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);

            if (code == 200) {

                // The callback can arrive after the user has left the screen, so the UI work needs
                // the fragment to still be attached.
                if (getActivity() != null && isAdded()) {

                    try {
                        // The section is made visible before parsing, so a parse failure leaves it
                        // showing with the previous adapter.
                        rlSBasdeges.setVisibility(View.VISIBLE);
                        view_forBadeges.setVisibility(View.VISIBLE);
                        tvSBasdegesTextView.setText("Badges");
                        tvSBasdegesTextView.setAllCaps(false);
                        tvSBasdegesTextView.setTextColor(getResources().getColor(R.color.black));

                        JSONArray jsonArray = new JSONArray(result);
                        ObjectMapper mapper = new ObjectMapper();
                        // Jackson maps a List target to an ArrayList by default, which is what
                        // makes this cast hold.
                        badges = (ArrayList<Badge>) mapper.readValue(jsonArray.toString(), new TypeReference<List<Badge>>() {
                        });

                        // An empty list hides the whole section, including the heading and divider
                        // made visible just above.
                        if (badges.size() == 0) {
                            rvBadges.setVisibility(View.GONE);
                            tvSBasdegesTextView.setVisibility(View.GONE);
                            rlSBasdeges.setVisibility(View.GONE);
                            view_forBadeges.setVisibility(View.GONE);
                        }
                        ArrayList<Badge> tempBadges = new ArrayList<>();
                        // More than two badges reveals the link to the full Badges screen. The row
                        // still receives every badge, so five badges show five cards plus the
                        // link.
                        if (badges.size() > 2) {
                            txtViewBadgeViewMore.setVisibility(View.VISIBLE);
                            txtViewBadgeViewMore.setOnClickListener(v -> {

                                startActivity(new Intent(getActivity(), Badges.class));
                                overridePendingTransitionEnter();


                            });
                            tempBadges.addAll(badges);
                        } else {
                            tempBadges.addAll(badges);
                            txtViewBadgeViewMore.setVisibility(View.GONE);
                        }

                        // Tapping a card opens Badges with that badge's id under badge_id.
                        badgedashboardAdapter = new BadgeListAdpaterDashBord(getContext(),
                                tempBadges, model -> {


                            Intent intent = new Intent(getActivity(), Badges.class);
                            Log.e("badge_id", model.getId());

                            intent.putExtra("badge_id", model.getId());

                            startActivity(intent);
                            overridePendingTransitionEnter();


                        });

                        // Horizontal so the badges form a single scrolling row.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                        rvBadges.setLayoutManager(layoutManager);
                        rvBadges.setAdapter(badgedashboardAdapter);


                    } catch (JSONException e) {
                        // Parse failures are only printed; nothing is shown to the user.
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }





    /**
     * Fetches the promotion page, whose JSON object carries a heading string and a promotions
     * array, and fills the two-column grid.
     */
    public void loadFavPromotions() {

        /*get foorite promotion*/

        servercalls.GetFavouritePromotions getFavouritePromotions = new servercalls.GetFavouritePromotions();
        getFavouritePromotions.execute(user.getId(), page);

        getFavouritePromotions.setGetFavouritePromotionsListener((code, result) -> {


            // Cleared before the status check, so any response, successful or not, stops both
            // spinners.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);

            if (code == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The section title comes from the server's heading field rather than a fixed
                    // string.
                    tvSPromotions.setText(
                            jsonObject.getString("heading")
                    );

                    JSONArray jsonArray = jsonObject.getJSONArray("promotions");
                    ObjectMapper mapper = new ObjectMapper();

                    getFavouritePromotionses = (ArrayList<GetFavouritePromotions>) mapper.readValue(jsonArray.toString(), new TypeReference<List<GetFavouritePromotions>>() {
                    });

                    Log.e("DashBoard", "Total Promotions" + getFavouritePromotionses.size());
                    ArrayList<GetFavouritePromotions> getFavouritePromotionFinal = new ArrayList<>();

                    // With more than one promotion, the link appears and only the first two are
                    // kept, one grid row. Five promotions give two cards plus the link, two give
                    // both cards plus the link, and one gives a single card with no link.
                    if (getFavouritePromotionses.size() > 1) {
                        txtViewPromotions.setVisibility(View.VISIBLE);
                        txtViewPromotions.setOnClickListener(v -> {

                            Intent intent = new Intent(getActivity(), DetailList.class);
                            intent.putExtra("type", "promotions");

                            startActivity(intent);
                            overridePendingTransitionEnter();


                        });
                        getFavouritePromotionFinal.addAll(getFavouritePromotionses.subList(0, 2));
                    } else {
                        getFavouritePromotionFinal.addAll(getFavouritePromotionses);

                        txtViewPromotions.setVisibility(View.GONE);

                    }

                    // Tapping a card opens PromotionDetail with its id as promotion_id.
                    favouritePromotions = new FavouritePromotions(getContext(), getFavouritePromotionFinal
                            , model -> {
                        Intent intent = new Intent(getActivity(), PromotionDetail.class);
                        Log.e("promotion_id", model.getId());
                        intent.putExtra("promotion_id", model.getId());
                        startActivity(intent);
                        overridePendingTransitionEnter();
                    });

                    // Two columns, matching the two-item cap above.
                    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                    rvSPromotions.setLayoutManager(layoutManager);
                    rvSPromotions.setAdapter(favouritePromotions);


                } catch (Exception e) {
                    // Any failure, including a missing heading or promotions key, is logged, and
                    // the grid keeps its previous contents.
                    Log.e("Dashboard", e.getMessage());
                }

            }

        });

    }



    /**
     * Fetches the customer record by email and id, then refreshes the stored user, the tier
     * styling, the QR card number and the point balance. This callback stops the refresh spinner
     * but never the progress bar.
     */
    public void loadUserDetail() {

        GetCustomerDetail getCustomerDetail = new GetCustomerDetail();
        getCustomerDetail.execute(user.getEmail(), user.getId());
        getCustomerDetail.setCustomerDetailListener((code, result) -> {
            swipeRefresh.setRefreshing(false);

            if (code == 200) {
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    ObjectMapper objectMapper = new ObjectMapper();
                    // The response is an array; only its first element is used as the customer.
                    user = objectMapper.readValue(jsonArray.getJSONObject(0).toString(), User.class);
                    // Appends the current time as a pp query parameter, so the stored picture URL
                    // is different after every load.
                    user.setProfilepic(user.getProfilepic() + "?pp=" + Utils.getCurrentTime());
                    String myJson = new Gson().toJson(user);
                    // Saved as Gson JSON, the same form onCreate reads back the next time the
                    // fragment is created.
                    localSettings.setUser(myJson);

                    // Tier names are compared lower-cased and trimmed, so " Gold " and "GOLD" both
                    // match gold.
                    String group = user.getGroup().toLowerCase().trim();
                    switch (group) {
                        case "gold":
                            ivDRing.setImageResource(R.mipmap.gold_);
                            rlCHeader.setBackground(getResources().getDrawable(R.drawable.gradient_gold));
                            break;
                        case "silver":
                            ivDRing.setImageResource(R.mipmap.silver);
                            rlCHeader.setBackground(getResources().getDrawable(R.drawable.gradient_silver));
                            break;
                        // Platinum changes only the ring; the header keeps whatever background it
                        // already had.
                        case "platinum":
                            ivDRing.setImageResource(R.mipmap.platinum);
                            break;
                        // Any unrecognised tier, including an empty one, gets the black ring.
                        default:
                            ivDRing.setImageResource(R.mipmap.black);

                    }
                    qrCardNum = user.getCardnum();
                    // The button is enabled only now that a card number is available.
                    iv_qr.setEnabled(true);

                    tvGold.setText(user.getGroup());
                    tvValue.setText(String.valueOf(user.getBalance()));
                    // Plural only above one: a balance of 2 shows the points string, while 1 and 0
                    // both show the point string.
                    tvNBPoints.setText(user.getBalance() > 1 ? R.string.points : R.string.point);

                } catch (Exception ex) {
                    Log.e("Account", ex.getMessage());
                }

            }
        });
    }

    /**
     * Fetches the user's transaction history and fills the Last Orders list with at most four
     * rows.
     */
    public void loadTransactionHistory() {
        servercalls.Transhistory transhistory = new servercalls.Transhistory(0);
        transhistory.execute(user.getId());
        transhistory.setTranshistoryListener((code, result) -> {

            swipeRefresh.setRefreshing(false);

            if (code == 200) {

                try {

                    // The heading is shown as soon as a 200 arrives, before parsing.
                    tvLastOrders.setVisibility(View.VISIBLE);

                    tvLastOrders.setText("Last Orders");
                    JSONArray jsonArray = new JSONArray(result);
                    ObjectMapper mapper = new ObjectMapper();
                    transhistories
                            = (ArrayList<Transhistory>) mapper.readValue(jsonArray.toString(), new TypeReference<List<Transhistory>>() {
                    });

                    ArrayList<Transhistory> tempTranshistory = new ArrayList<>();

                    if (transhistories.size() != 0) {
                        llHeader.setVisibility(View.VISIBLE);

                        // More than four entries show the link to DetailList with type
                        // transhistory and trim the list to the first four, so ten orders show
                        // four rows. Four or fewer are all shown.
                        if (transhistories.size() > 4) {
                            txtViewOrders.setVisibility(View.VISIBLE);
                            txtViewOrders.setOnClickListener(v -> {

                                Intent intent = new Intent(getActivity(), DetailList.class);
                                intent.putExtra("type", "transhistory");

                                startActivity(intent);
                                overridePendingTransitionEnter();


                            });
                            tempTranshistory.addAll(transhistories.subList(0, 4));
                        } else {
                            tempTranshistory.addAll(transhistories);
                        }


                        // Row taps get an empty handler, so orders do nothing when tapped.
                        transHistoryAdapter = new TransHistoryAdapter(getActivity(), tempTranshistory, model -> {
                        });


                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                        rvLOrders.setLayoutManager(layoutManager);
                        rvLOrders.setItemAnimator(new DefaultItemAnimator());
                        rvLOrders.setAdapter(transHistoryAdapter);
                    } else {
                        // An empty history hides the heading, the column header and the link.
                        tvLastOrders.setVisibility(View.GONE);
                        llHeader.setVisibility(View.GONE);
                        txtViewOrders.setVisibility(View.GONE);


                    }
                } catch (Exception e) {
                    // Parse failures are only printed; the heading made visible above stays
                    // visible.
                    e.printStackTrace();
                }
            } else {
                // Non-200 codes hide the same three views as an empty history.
                tvLastOrders.setVisibility(View.GONE);
                llHeader.setVisibility(View.GONE);
                txtViewOrders.setVisibility(View.GONE);


            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Returns the current connectivity from ConnectivityReceiver and, when offline, shows the
     * warning snackbar as a side effect.
     */
    private boolean checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected(getContext());
        if (!isConnected) {
            showSnack(false);
        }
        return isConnected;
    }

    /**
     * Builds a long snackbar anchored on rlParent. When connected it is green with the ok string
     * resource; otherwise it is red with the check string resource, and its action opens the
     * system Settings screen. In this class it is only called with false, from checkConnection.
     */
    private void showSnack(final boolean isConnected) {
        String message;
        int color;
        String setActionString;
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            setActionString = getString(R.string.ok);
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            setActionString = getString(R.string.check);
        }

        Snackbar snackbar = Snackbar
                .make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(setActionString, view -> {
                    if (!isConnected) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                });

        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        // The message text is white in both states; only the action colour differs.
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Runs right after each startActivity here so the new screen slides in from the right. It
     * calls getActivity without a null check, so the fragment must be attached.
     */
    protected void overridePendingTransitionEnter() {
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * The reverse slide pair, for a screen sliding out to the right.
     */
    protected void overridePendingTransitionExit() {
        getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }

}
