/*
 * Shows a member dashboard with tier styling, point balance, a QR button, badges, promotions and
 * recent transactions, each filled from its own asynchronous server call. onCreate restores the
 * stored user, and onCreateView binds the views and styles the tier from process-wide data. Every
 * onResume registers broadcast receivers and reloads customer detail, badges and transaction
 * history, and onPause unregisters those receivers. The customer-detail result decides what comes
 * next: a pending agreement opens a terms dialog whose acceptance loads promotions, while an
 * accepted one loads promotions at once. A static flag raised on acceptance lets that promotions
 * load open a single promotion pop-up.
 */
package fragment;

import adapter.BadgeListAdpaterDashBord;
import adapter.FavouritePromotions;
import adapter.TransHistoryAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.velmezo.BadgeItemDetail;
import club.velmezo.Badges;
import club.velmezo.DetailList;
import club.velmezo.MyQrActivity;
import club.velmezo.Notification;
import club.velmezo.Profile;
import club.velmezo.PromotionItemDetail;
import club.velmezo.R;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import controller.ApplicationClass;
import controller.LocalSettings;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import models.Badge;
import models.GetFavouritePromotions;
import models.Transhistory;
import models.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import servercalls.Agreement;
import servercalls.GetCustomerDetail;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.NetworkReceiver;
import utility.Typefaces;
import utility.Utils;

/**
 * Implements two connectivity callback interfaces. Their methods only touch dialogs, the snackbar
 * and the tier spinner, and never the loaded dashboard data.
 */
public class DashboardNew extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener, ApplicationClass.InternetCallBack {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it outlives this fragment instance. It is set true only after the agreement call
     * succeeds and is read when promotions load to decide on the pop-up. showWelcomePopup clears
     * it before the pop-up shows and again when the pop-up is closed or tapped.
     */
    public static Boolean flashDealPopUpVisibility = false;
    private TextView badgeSeeMore, seePromotionMore, tvGroup, Name, userPoints, tvGold, tvValue, tvNBPoints, tvSPromotions, tvLastOrders, txtViewPromotions, txtViewBadgeViewMore, tvSBasdegesTextView, txtViewOrders, tvSBadge, tvUserPoints, lastOrder, noData, noBadgeData, noPromotionData;
    private ArrayList<GetFavouritePromotions> getFavouritePromotionses;
    private FavouritePromotions favouritePromotions;
    private ImageView ivDRing, imgNotification, iv_qr;
    private RecyclerView rvTransactionList, rvSPromotions, rvLOrders;
    private ConstraintLayout clPromo, clBadges, clTransHistories;
    private CircleImageView profile;
    private View view_forBadeges;
    /**
     * qrCardNum stays null until a customer-detail load succeeds, which is also when the QR button
     * is enabled. status is the value sent with the agreement call, and every assignment in this
     * class sets it to "1".
     */
    private String qrCardNum, status = "1";
    private ArrayList<Transhistory> transhistories;
    private TransHistoryAdapter transHistoryAdapter;
    private ArrayList<Badge> badges;
    private BadgeListAdpaterDashBord badgedashboardAdapter;
    RelativeLayout rlSBasdeges;
    User user;
    LocalSettings localSettings;
    ConstraintLayout rlParent, clProfile, layouts;
    ProgressBar progressBar, orderProgressBar, promotionProgressBar, statusProgressBar;
    /**
     * Page number passed to the badge and favourite-promotion calls. Nothing in this class changes
     * it, so both request page "1".
     */
    String page = "1";
    LinearLayout llHeader;
    RelativeLayout rlCHeader;
    Activity activity = getActivity();
    /**
     * Holds the promotion pop-up built by showWelcomePopup, so onConnected can dismiss it while it
     * is showing. It is null until the first pop-up is built.
     */
    private Dialog dialog;
    private WebSettings webSettings;


    /**
     * Puts the two strings into a fresh argument Bundle under ARG_PARAM1 and ARG_PARAM2 before
     * returning the instance, so the framework keeps them when it re-creates the fragment.
     */
    public static DashboardNew newInstance(String param1, String param2) {
        DashboardNew fragment = new DashboardNew();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DashboardNew() {
    }

    /**
     * Restores the signed-in user from the JSON string kept in LocalSettings. onCreateView and
     * every server call later read user without a null check, so the fragment expects a logged-in
     * session; when getLoginStatus is false, user stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localSettings = new LocalSettings(getContext());
        if (localSettings.getLoginStatus()) {
            user = new Gson().fromJson(localSettings.getUser(), User.class);
            if (user.getAgreement_status() != null) {
                Log.d("agreement_status", String.valueOf(user.getAgreement_status()));
            }
        }
    }

    /** Its own, as another tab fragment of the same activity may hold the shared one. */
    private final NetworkReceiver networkReceiver = new NetworkReceiver();

    /**
     * Reacts to local push broadcasts by setting the shared Utils.showBadge flag and switching the
     * bell icon to its red variant. onResume reads the same flag to pick the icon again when the
     * fragment returns.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject json = null;
            try {
                // A missing "data" extra becomes the text "null" through String.valueOf, and
                // JSONObject rejects it because it is not an object. The JSONException path then
                // runs, and neither the flag nor the icon changes.
                json = new JSONObject(String.valueOf(intent.getStringExtra("data")));
                Log.d("obj", json.toString());
                Utils.showBadge = true;
                imgNotification.setImageResource(R.mipmap.notification_red);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("BroadcastReceiver", "JSONException  " + e.getMessage());
            }
        }
    };

    /**
     * Runs on every return to the fragment, so the three loads at the end fire again each time the
     * dashboard becomes visible, not just once.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each registration here is matched by an unregistration in onPause, so these receivers
        // are live only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                ApplicationClass.receiver(true, this),
                new IntentFilter("internetToggle"));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("com.parse.push.intent.RECEIVE"));
        // Unlike the two LocalBroadcastManager registrations, this one goes through the Context.
        // onPause must therefore remove it with Context.unregisterReceiver, passing the same
        // networkReceiver instance.
        getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The bell icon is derived from the shared flag again on each resume, so a badge raised
        // while another screen was in front is still shown.
        if (Utils.showBadge) {
            imgNotification.setImageResource(R.mipmap.notification_red);
        } else {
            imgNotification.setImageResource(R.mipmap.notification);
        }
        // When both process-wide name fields are set, they override the name that onCreateView
        // took from the stored user.
        if (ApplicationClass.isNotNullOrEmpty(ApplicationClass.firstName) && ApplicationClass.isNotNullOrEmpty(ApplicationClass.lastName)) {
            Name.setText(ApplicationClass.firstName + " " + ApplicationClass.lastName);
        }
        if (ApplicationClass.isNotNullOrEmpty(ApplicationClass.userPic)) {
            if (!ApplicationClass.userPic.contains("https")) {
                String picUrl = ApplicationClass.userPic.replace("http", "https");
                Picasso.with(getContext()).load(picUrl).placeholder(R.mipmap.profile).error(R.mipmap.profile).into(profile);
            } else {
                Picasso.with(getContext()).load(ApplicationClass.userPic).placeholder(R.mipmap.profile).error(R.mipmap.profile).into(profile);
            }
        }
        // The three calls run independently. Only the customer-detail result goes on to trigger
        // the agreement dialog or the promotions load.
        loadUserDetail();
        loadBadges();
        loadTransactionHistory();

    }

    /**
     * Builds the terms dialog around a WebView that shows a bundled agreement page. The agree
     * button works only once the checkbox is ticked, and agreeing posts the acceptance through
     * AgreementApi. Disagreeing closes every activity of the task.
     */
    private void AgreementPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.term_condition_popup, null);
        PDFView pdfView = alertLayout.findViewById(R.id.pdfView);
        TextView tvAgree = alertLayout.findViewById(R.id.tvAgree);
        CheckBox checkBox = alertLayout.findViewById(R.id.checkBox);
        TextView tvDisAgree = alertLayout.findViewById(R.id.tvDisAgree);
        ProgressBar progress1 = alertLayout.findViewById(R.id.progress1);
        ProgressBar webProgress = alertLayout.findViewById(R.id.progress11);
        WebView webView = alertLayout.findViewById(R.id.webview);
        webSettings = webView.getSettings();
        // Zoom is by pinch only, because the built-in controls are on but their on-screen buttons
        // are hidden. webSettings and webView.getSettings() refer to the same settings object, so
        // the text-size call below applies to this WebView.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
        // onPageFinished hides the page spinner. shouldOverrideUrlLoading loads a tapped link
        // itself and returns true, so links in the agreement open inside this same WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webProgress.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        displayFromAsset(webView);

        builder.setView(alertLayout);
        builder.setCancelable(true);
        Dialog agreementDialog = builder.create();
        // Ties the agree button to the checkbox: checking enables it with the solid background,
        // and unchecking disables it with the faded one. Its state before the first change comes
        // from the layout.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tvAgree.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.round_black));
                tvAgree.setEnabled(true);
            } else {
                tvAgree.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.round_black_disable));
                tvAgree.setEnabled(false);
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the button label while the spinner inside it shows. AgreementApi restores
                // the label only on failure, because success dismisses the dialog.
                progress1.setVisibility(View.VISIBLE);
                tvAgree.setText("");
                AgreementApi(agreementDialog, progress1, tvAgree);
            }
        });
        // finishAffinity ends this activity and every activity below it in the task, so declining
        // the terms closes the whole task stack instead of returning to the dashboard.
        tvDisAgree.setOnClickListener(v -> {
            requireActivity().finishAffinity();
        });
        // The transparent window background lets the layout's own shapes form the visible dialog.
        // The dialog is cancelable, so back dismisses it without accepting; the agreement then
        // stays pending and the dialog opens again on the next resume.
        agreementDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        agreementDialog.show();
    }

    /**
     * Sends the user id and status to the server. On HTTP 200 it closes the dialog, starts the
     * promotions load and raises the static pop-up flag. Any other code restores the agree button
     * and shows the blocking error dialog.
     */
    private void AgreementApi(Dialog agreementDialog, ProgressBar progress1, TextView tvAgree) {
        progressBar.setVisibility(View.VISIBLE);
        Agreement getAgreement = new Agreement();
        // The listener is attached after execute is called, and the shared progressBar is hidden
        // whatever code comes back.
        getAgreement.execute(user.getId(), status);
        getAgreement.setOnAgreementListener((result, responseCode) -> {
                    progressBar.setVisibility(View.GONE);
                    if (responseCode == 200) {
                        agreementDialog.dismiss();
                        loadFavPromotions();
                        // The flag is raised after loadFavPromotions has started, but it is read
                        // only inside that load's result listener, which is where the pop-up
                        // decision is made.
                        flashDealPopUpVisibility = true;
                    } else {
                        progress1.setVisibility(View.GONE);
                        tvAgree.setText(getString(R.string.i_agree));
                        showErrorPopup(getString(R.string.something_went_wrong));
                    }
                }
        );
    }

    /**
     * Shows a message with a single OK button that closes every activity of the task. The cancel
     * button is wired but hidden, so back is the only way to dismiss the dialog and stay in the
     * app.
     */
    void showErrorPopup(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.delete_popup, null);
        final TextView tvOk = alertLayout.findViewById(R.id.tvOK);
        final TextView tvCancel = alertLayout.findViewById(R.id.tvCancel);
        final TextView tvMsg = alertLayout.findViewById(R.id.tvMsg);
        tvMsg.setText(msg);

        builder.setView(alertLayout);
        builder.setCancelable(true);

        Dialog dialog = builder.create();

        tvOk.setOnClickListener(v -> {
            dialog.dismiss();
            requireActivity().finishAffinity();
        });
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tvCancel.setVisibility(View.GONE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Chooses the bundled agreement page by ApplicationClass.language: exactly "en" gives the
     * English file, and any other value gives the Thai one. ApplicationClass.language must not be
     * null, because equals is called on it.
     */
    private void displayFromAsset(WebView webView) {
        if (ApplicationClass.language.equals("en")) {
            webView.loadUrl("file:///android_asset/agreement_eng.html");
        } else {
            webView.loadUrl("file:///android_asset/agreement_thai.html");
        }


    }

    /**
     * The dialog field holds the promotion pop-up from showWelcomePopup, so regaining the
     * connection closes that pop-up as well as the app-wide internet dialog.
     */
    @Override
    public void onConnected() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ApplicationClass.hideInternetDialog();
        statusProgressBar.setVisibility(View.GONE);
    }

    private void disableInteraction() {
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void enableInteraction() {
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Opens the mobile-data settings dialog for the host activity. It also hides the tier spinner,
     * as onConnected does, so the spinner is gone whichever way connectivity changes.
     */
    @Override
    public void onDisConnected() {
        ApplicationClass.displayMobileDataSettingsDialog(getActivity());
        statusProgressBar.setVisibility(View.GONE);
    }

    /**
     * Inflates the layout, binds the view fields, and sets fonts and click targets. It then fills
     * the name and tier styling from data already held locally. Server data arrives later through
     * the loaders that onResume starts after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard_new, container, false);
        // Retained across configuration changes, so field values such as user survive rotation
        // while this method rebuilds the views.
        setRetainInstance(true);
        // The lists are created fresh each time the view is built, and the loaders later replace
        // them with the parsed server lists.
        getFavouritePromotionses = new ArrayList<>();
        transhistories = new ArrayList<>();
        badges = new ArrayList<>();
        Typefaces typefaces = new Typefaces(getContext());
        progressBar = v.findViewById(R.id.progressBar);
        tvSBadge = v.findViewById(R.id.tvSBadge);
        progressBar.setVisibility(View.VISIBLE);
        ScrollView scrollView = v.findViewById(R.id.scroll_dashboard);
        scrollView.setNestedScrollingEnabled(false);
        llHeader = v.findViewById(R.id.llHeader);
        lastOrder = v.findViewById(R.id.lastOrder);
        clPromo = v.findViewById(R.id.clPromo);
        clBadges = v.findViewById(R.id.clBadges);
        noData = v.findViewById(R.id.noData);
        statusProgressBar = v.findViewById(R.id.statusProgressBar);
        clTransHistories = v.findViewById(R.id.clTransHistories);
        rlSBasdeges = v.findViewById(R.id.rlSBasdeges);
        view_forBadeges = v.findViewById(R.id.view_forBadeges);
        rlParent = v.findViewById(R.id.rlParent);
        clProfile = v.findViewById(R.id.clProfile);
        tvUserPoints = v.findViewById(R.id.tvUserPoints);
        rvTransactionList = v.findViewById(R.id.rvTransactionList);
        rlCHeader = v.findViewById(R.id.rlCHeader);
        userPoints = v.findViewById(R.id.userPoints);
        tvGroup = v.findViewById(R.id.tvGroup);
        badgeSeeMore = v.findViewById(R.id.badgeSeeMore);
        seePromotionMore = v.findViewById(R.id.seePromotionMore);
        layouts = v.findViewById(R.id.layouts);
        orderProgressBar = v.findViewById(R.id.orderProgressBar);
        promotionProgressBar = v.findViewById(R.id.promotionProgressBar);
        profile = v.findViewById(R.id.profile);
        ivDRing = v.findViewById(R.id.ivDRing);
        rvSPromotions = v.findViewById(R.id.rvSPromotions);
        TextView tvDashboard = v.findViewById(R.id.tvDashboard);
        rvLOrders = v.findViewById(R.id.rvLOrders);
        TextView tvUStatus = v.findViewById(R.id.tvUStatus);
        tvSPromotions = v.findViewById(R.id.tvPromotionName);
        tvLastOrders = v.findViewById(R.id.tvLastOrders);
        tvSBasdegesTextView = v.findViewById(R.id.tvSBasdegesTextView);
        noBadgeData = v.findViewById(R.id.noBadgeData);
        noPromotionData = v.findViewById(R.id.noPromotionData);
        TextView tvSOutlets = v.findViewById(R.id.tvSOutlets);
        imgNotification = v.findViewById(R.id.imgNotification);
        ImageView imgBack = v.findViewById(R.id.imgBack);
        ImageView ivBadge = v.findViewById(R.id.badge);
        imgBack.setOnClickListener(view -> {
            getActivity().onBackPressed();
        });
        ivBadge.setVisibility(View.VISIBLE);
        iv_qr = v.findViewById(R.id.iv_qr);
        iv_qr.setVisibility(View.VISIBLE);
        // Disabled until loadUserDetail stores qrCardNum and enables it, so the QR screen cannot
        // be opened before a card number has been loaded.
        iv_qr.setEnabled(false);
        iv_qr.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), MyQrActivity.class);
            intent.putExtra("qrValue", qrCardNum);
            startActivity(intent);
        });
        badgeSeeMore.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), Badges.class);
            intent.putExtra("type", "promotions");
            startActivity(intent);
            overridePendingTransitionEnter();
        });
        seePromotionMore.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), DetailList.class);
            intent.putExtra("type", "promotions");
            startActivity(intent);
            overridePendingTransitionEnter();
        });
        profile.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), Profile.class));
        });
        tvDashboard.setTypeface(typefaces.RobotoBold);
        tvUStatus.setTypeface(typefaces.RobotoMedium);
        tvSPromotions.setTypeface(typefaces.RobotoMedium);
        tvLastOrders.setTypeface(typefaces.RobotoMedium);
        tvSBasdegesTextView.setTypeface(typefaces.RobotoMedium);
        tvSOutlets.setTypeface(typefaces.RobotoMedium);
        tvGold = v.findViewById(R.id.tvGold);
        tvValue = v.findViewById(R.id.tvValue);
        tvNBPoints = v.findViewById(R.id.tvNBPoints);
        tvGold.setTypeface(typefaces.RobotoRegular);
        tvValue.setTypeface(typefaces.RobotoRegular);
        tvNBPoints.setTypeface(typefaces.RobotoRegular);
        TextView tvType = v.findViewById(R.id.tvType);
        TextView tvDate = v.findViewById(R.id.tvDate);
        TextView tvPoints = v.findViewById(R.id.tvPoints);
        TextView tvPointsAmount = v.findViewById(R.id.tvPointsAmount);
        TextView tvReceipt = v.findViewById(R.id.tvReceipt);
        TextView tvBalance = v.findViewById(R.id.tvBalance);
        Name = v.findViewById(R.id.tvName);
        tvType.setTypeface(typefaces.RobotoMedium);
        tvDate.setTypeface(typefaces.RobotoMedium);
        tvPoints.setTypeface(typefaces.RobotoMedium);
        tvPointsAmount.setTypeface(typefaces.RobotoMedium);
        tvReceipt.setTypeface(typefaces.RobotoMedium);
        tvBalance.setTypeface(typefaces.RobotoMedium);
        txtViewPromotions = v.findViewById(R.id.txtViewPromotions);
        txtViewBadgeViewMore = v.findViewById(R.id.txtSBadgesMoreTextView);
        TextView txtViewOutlets = v.findViewById(R.id.txtViewOutlets);
        txtViewOrders = v.findViewById(R.id.txtViewOrders);
        txtViewPromotions.setTypeface(typefaces.RobotoMedium);
        txtViewBadgeViewMore.setTypeface(typefaces.RobotoMedium);
        txtViewOutlets.setTypeface(typefaces.RobotoMedium);
        txtViewOrders.setTypeface(typefaces.RobotoMedium);
        imgNotification.setOnClickListener(view -> {
            // Clearing the shared flag before leaving means onResume shows the plain bell when the
            // user comes back.
            Utils.showBadge = false;
            startActivity(new Intent(getContext(), Notification.class));
            overridePendingTransitionEnter();
        });
        ivBadge.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), Badges.class));
            overridePendingTransitionEnter();
        });

        // The spinner shows only while the tier label is empty. The switch below sets the label,
        // and loadUserDetail checks the same condition again on each resume.
        if (tvGroup.getText().toString().equals("")) {
            statusProgressBar.setVisibility(View.VISIBLE);
        } else {
            statusProgressBar.setVisibility(View.GONE);
        }
        // Both names must be non-empty here, otherwise the label reads "NA". loadUserDetail later
        // uses a looser test and shows "NA" only when both names are null.
        if (ApplicationClass.isNotNullOrEmpty(user.getFirst_name()) && ApplicationClass.isNotNullOrEmpty(user.getLast_name())) {
            Name.setText(user.getFirst_name() + " " + user.getLast_name());
        } else {
            Name.setText("NA");
        }
        // Copies the stored picture URL into ApplicationClass.userPic, which onResume reads to
        // load the profile image.
        if (ApplicationClass.isNotNullOrEmpty(user.getProfilepic())) {
            ApplicationClass.userPic = user.getProfilepic();
        }
        // Chooses the tier styling from the process-wide user object. The group is lower-cased and
        // trimmed, so " Gold" and "GOLD" both match "gold". loadUserDetail repeats this mapping
        // with the server's value.
        switch (ApplicationClass.userGlobalVariable.getGroup().toLowerCase().trim()) {
            // The "platinum" group is labelled with the blue string and uses the blue points
            // background.
            case "platinum":
                clProfile.setBackground(getResources().getDrawable(R.drawable.blue_points));
                tvGroup.setTextColor(getResources().getColor(R.color.white));
                userPoints.setTextColor(getResources().getColor(R.color.gold_new));
                tvUserPoints.setTextColor(getResources().getColor(R.color.white));
                ivDRing.setImageResource(R.mipmap.platinum);
                tvGroup.setText(R.string.blue);
                break;

            case "silver":
                ivDRing.setImageResource(R.mipmap.silver);
                clProfile.setBackground(getResources().getDrawable(R.drawable.silver_points));
                tvGroup.setTextColor(getResources().getColor(R.color.black));
                userPoints.setTextColor(getResources().getColor(R.color.black));
                tvUserPoints.setTextColor(getResources().getColor(R.color.black));
                tvGroup.setText(R.string.silver);
                break;
            case "gold":
                ivDRing.setImageResource(R.mipmap.gold_);
                clProfile.setBackground(getResources().getDrawable(R.drawable.gold_profile_bg));
                tvGroup.setTextColor(getResources().getColor(R.color.black));
                userPoints.setTextColor(getResources().getColor(R.color.black));
                tvUserPoints.setTextColor(getResources().getColor(R.color.black));
                tvGroup.setText(R.string.gold);
                break;

            // Any other group, including an empty one, gets the black styling.
            default:
                clProfile.setBackground(getResources().getDrawable(R.drawable.black_points));
                tvGroup.setTextColor(getResources().getColor(R.color.white));
                userPoints.setTextColor(getResources().getColor(R.color.gold_new));
                tvUserPoints.setTextColor(getResources().getColor(R.color.white));
                ivDRing.setImageResource(R.mipmap.black);
                tvGroup.setText(R.string.black);
                break;

        }
        return v;


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Undoes each of the three registrations made in onResume: the local ones through
     * LocalBroadcastManager and the network one through the Context. The internet-toggle receiver
     * is passed as ApplicationClass.receiver(false, this) rather than as a stored reference.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause", "onPause fragment called ");
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(ApplicationClass.receiver(false, this));
        getContext().unregisterReceiver(networkReceiver);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Fetches the user's badges and fills the two-column badge grid in rvLOrders. The section is
     * hidden when the list is empty, and a 200 result that arrives after the fragment has detached
     * is dropped.
     */
    private void loadBadges() {
        servercalls.Badge badge = new servercalls.Badge();
        badge.execute(user.getId(), page);
        badge.setBadgeListener((responseCode, result) -> {
            // orderProgressBar is the spinner hidden on any badge response. A non-200 code changes
            // nothing else, so the section keeps whatever it showed before.
            orderProgressBar.setVisibility(View.GONE);
            Log.d("badgeResult", responseCode.toString());
            if (responseCode == 200) {
                // The listener can fire after the user has left the screen. This check keeps the
                // resource lookups and Intent creation below from running on a detached fragment.
                if (getActivity() != null && isAdded()) {
                    JSONArray jsonArray;
                    try {
                        rlSBasdeges.setVisibility(View.VISIBLE);
                        view_forBadeges.setVisibility(View.VISIBLE);
                        tvSBasdegesTextView.setText("Badges");
                        tvSBasdegesTextView.setAllCaps(false);
                        tvSBasdegesTextView.setTextColor(getResources().getColor(R.color.black));
                        jsonArray = new JSONArray(result);
                        // Jackson maps the JSON array to a List. The cast to ArrayList holds
                        // because Jackson builds an ArrayList for a List target by default.
                        badges = (ArrayList<Badge>) new ObjectMapper().readValue(jsonArray.toString(), new TypeReference<List<Badge>>() {
                        });
                        // An empty list hides the whole badge block, including the no-data label,
                        // so nothing is shown in its place.
                        if (badges.size() == 0) {
                            clBadges.setVisibility(View.GONE);
                            tvSBadge.setVisibility(View.GONE);
                            noBadgeData.setVisibility(View.GONE);
                            badgeSeeMore.setVisibility(View.GONE);
                        } else {
                            clBadges.setVisibility(View.VISIBLE);
                            noBadgeData.setVisibility(View.GONE);
                            badgeSeeMore.setVisibility(View.VISIBLE);
                            tvSBadge.setVisibility(View.VISIBLE);
                            ArrayList<Badge> shownBadges = new ArrayList<>();
                            // Every badge is shown either way, and the count only decides the
                            // view-more links. For example, 3 badges show both links, while 2
                            // badges hide them.
                            if (badges.size() > 2) {
                                txtViewBadgeViewMore.setVisibility(View.VISIBLE);
                                badgeSeeMore.setVisibility(View.VISIBLE);
                                txtViewBadgeViewMore.setOnClickListener(view -> {
                                    startActivity(new Intent(getActivity(), Badges.class));
                                    overridePendingTransitionEnter();
                                });
                                shownBadges.addAll(badges);
                            } else {
                                shownBadges.addAll(badges);
                                txtViewBadgeViewMore.setVisibility(View.GONE);
                                badgeSeeMore.setVisibility(View.GONE);
                            }
                            badgedashboardAdapter = new BadgeListAdpaterDashBord(getContext(), shownBadges, clickedBadge -> {
                                Intent intent = new Intent(getActivity(), BadgeItemDetail.class);
                                Log.e("badge_id", clickedBadge.getId());
                                intent.putExtra("badge_id", clickedBadge.getId());
                                intent.putExtra("badge", clickedBadge);
                                startActivity(intent);
                            });
                            // The grid has two columns, so for example three badges fill one full
                            // row and half of a second.
                            GridLayoutManager badgeLayoutManager = new GridLayoutManager(getContext(), 2);
                            rvLOrders.setLayoutManager(badgeLayoutManager);
                            rvLOrders.setAdapter(badgedashboardAdapter);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches favourite promotions and shows at most the first two in a two-column grid. When the
     * static flag is up and more than one promotion arrived, it opens the promotion pop-up. Within
     * this class it is called only from the agreement and customer-detail results, once the
     * agreement counts as accepted.
     */
    public void loadFavPromotions() {
        servercalls.GetFavouritePromotions getFavouritePromotions = new servercalls.GetFavouritePromotions();
        getFavouritePromotions.execute(user.getId(), page);
        getFavouritePromotions.setGetFavouritePromotionsListener((responseCode, result) -> {
                    // promotionProgressBar is hidden on any response, and a non-200 code leaves
                    // the section as it was.
                    promotionProgressBar.setVisibility(View.GONE);
                    Log.d("favPromotionResult", responseCode.toString());
                    if (responseCode == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            tvSPromotions.setText(R.string.latest_promotion);
                            // Unlike the other loaders, this response is an object whose
                            // "promotions" key holds the array. A missing key throws, and the
                            // catch below handles it.
                            JSONArray jsonArray = jsonObject.getJSONArray("promotions");
                            getFavouritePromotionses = (ArrayList<GetFavouritePromotions>) new ObjectMapper().readValue(jsonArray.toString(), new TypeReference<List<GetFavouritePromotions>>() {
                            });
                            // With no promotions, the title, grid and view-more link are hidden
                            // and the no-data label shows instead.
                            if (getFavouritePromotionses.size() == 0) {
                                tvSPromotions.setVisibility(View.GONE);
                                clPromo.setVisibility(View.GONE);
                                noPromotionData.setVisibility(View.VISIBLE);
                                seePromotionMore.setVisibility(View.GONE);
                            } else {
                                tvSPromotions.setVisibility(View.VISIBLE);
                                clPromo.setVisibility(View.VISIBLE);
                                noPromotionData.setVisibility(View.GONE);
                                seePromotionMore.setVisibility(View.VISIBLE);
                                Log.e("DashBoard", "Total Promotions" + getFavouritePromotionses);
                                ArrayList<GetFavouritePromotions> shownPromotions = new ArrayList<>();
                                // With more than one promotion only the first two are shown: 5
                                // promotions give 2 cards plus the view-more link, and 1 promotion
                                // gives 1 card and no link. subList(0, 2) stays in range because
                                // the size is at least 2 here.
                                if (getFavouritePromotionses.size() > 1) {
                                    txtViewPromotions.setVisibility(View.VISIBLE);
                                    txtViewPromotions.setOnClickListener(view -> {
                                        Intent intent = new Intent(getActivity(), DetailList.class);
                                        intent.putExtra("type", "promotions");
                                        startActivity(intent);
                                        overridePendingTransitionEnter();
                                    });
                                    shownPromotions.addAll(getFavouritePromotionses.subList(0, 2));
                                    // The pop-up needs both the flag and at least two promotions.
                                    // With a single promotion the flag stays raised for a later
                                    // load.
                                    if (flashDealPopUpVisibility) {
                                        showWelcomePopup();
                                    }
                                } else {
                                    shownPromotions.addAll(getFavouritePromotionses);
                                    txtViewPromotions.setVisibility(View.GONE);
                                }
                                favouritePromotions = new FavouritePromotions(getContext(), shownPromotions, promotion -> {
                                    Intent intent = new Intent(getActivity(), PromotionItemDetail.class);
                                    Log.e("promotion_id", promotion.getId());
                                    intent.putExtra("promotion_id", promotion.getId());
                                    startActivity(intent);
                                    overridePendingTransitionEnter();
                                });
                                GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
                                rvSPromotions.setLayoutManager(mLayoutManager);
                                rvSPromotions.setAdapter(favouritePromotions);
                            }

                        } catch (Exception e) {
                            // Any exception from parsing or from view updates is only logged.
                            // Views changed before the failure keep their new state.
                            Log.e("Dashboard", e.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * Shows the first promotion's original image in a cancelable dialog with no title bar, stored
     * in the dialog field. Tapping the image opens that promotion's detail screen, and the close
     * icon only dismisses the dialog.
     */
    private void showWelcomePopup() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog.setContentView(inflater.inflate(R.layout.flash_deal_popup_new, null, false));
        ImageView imgFlash = dialog.findViewById(R.id.img);
        ImageView imgClose = dialog.findViewById(R.id.close);
        // The image is requested only when its URL is non-empty; otherwise Picasso is not called.
        if (ApplicationClass.isNotNullOrEmpty(getFavouritePromotionses.get(0).getOriginal())) {
            Picasso.with(getActivity()).load(getFavouritePromotionses.get(0).getOriginal()).into(imgFlash);
        }

        imgFlash.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(getActivity(), PromotionItemDetail.class);
            intent.putExtra("promotion_id", getFavouritePromotionses.get(0).getId());
            startActivity(intent);
            overridePendingTransitionEnter();
            flashDealPopUpVisibility = false;
        });
        imgClose.setOnClickListener(v -> {
            dialog.dismiss();
            flashDealPopUpVisibility = false;
        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // Clearing the flag before show means the pop-up appears once per acceptance, even if the
        // user leaves it with back, which skips both click handlers.
        flashDealPopUpVisibility = false;
        dialog.show();
    }

    /**
     * Fetches the customer record by email and id and replaces user with it. The result then
     * drives the agreement check, tier styling, balance, QR card number and name. It runs on every
     * resume.
     */
    public void loadUserDetail() {
        if (tvGroup.getText().toString().equals("")) {
            statusProgressBar.setVisibility(View.VISIBLE);
        } else {
            statusProgressBar.setVisibility(View.GONE);
        }
        GetCustomerDetail getCustomerDetail = new GetCustomerDetail();
        // Both progress bars are hidden on any response, and only code 200 updates the user and
        // the views.
        getCustomerDetail.execute(user.getEmail(), user.getId());
        getCustomerDetail.setCustomerDetailListener((responseCode, result) -> {
                    Log.d("userDetailResult", responseCode.toString());
                    statusProgressBar.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    if (responseCode == 200) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            // Only the first object of the returned array is used. It replaces
                            // user, so later calls that read user.getId use the server copy.
                            user = new ObjectMapper().readValue(jsonArray.getJSONObject(0).toString(), User.class);
                            userPoints.setText(String.valueOf(user.getBalance()));
                            // Appends a "?pp=" query built from Utils.getCurrentTime, so the
                            // picture URL differs on each load.
                            user.setProfilepic(user.getProfilepic() + "?pp=" + Utils.getCurrentTime());
                            // A status of "0", or no status at all, opens the agreement dialog,
                            // and promotions then load only after acceptance. Any other value
                            // counts as accepted and loads promotions at once. status is reset to
                            // "1", the value AgreementApi sends.
                            if (user.getAgreement_status() != null) {
                                if (user.getAgreement_status().equals("0")) {
                                    status = "1";
                                    AgreementPopup();

                                } else {
                                    loadFavPromotions();
                                }
                            } else {
                                status = "1";
                                AgreementPopup();
                            }
                            // Uses the same tier mapping as onCreateView, now with the server's
                            // group. A null group throws here and the catch only logs it, so the
                            // QR button, points label and name below keep their old state.
                            switch (user.getGroup().toLowerCase().trim()) {
                                case "platinum":
                                    clProfile.setBackground(getResources().getDrawable(R.drawable.blue_points));
                                    tvGroup.setTextColor(getResources().getColor(R.color.white));
                                    userPoints.setTextColor(getResources().getColor(R.color.gold_new));
                                    tvUserPoints.setTextColor(getResources().getColor(R.color.white));
                                    ivDRing.setImageResource(R.mipmap.platinum);
                                    tvGroup.setText(R.string.blue);
                                    break;

                                case "silver":
                                    ivDRing.setImageResource(R.mipmap.silver);
                                    clProfile.setBackground(getResources().getDrawable(R.drawable.silver_points));
                                    tvGroup.setTextColor(getResources().getColor(R.color.black));
                                    userPoints.setTextColor(getResources().getColor(R.color.black));
                                    tvUserPoints.setTextColor(getResources().getColor(R.color.black));
                                    tvGroup.setText(R.string.silver);
                                    break;
                                case "gold":
                                    ivDRing.setImageResource(R.mipmap.gold_);
                                    clProfile.setBackground(getResources().getDrawable(R.drawable.gold_profile_bg));
                                    tvGroup.setTextColor(getResources().getColor(R.color.black));
                                    userPoints.setTextColor(getResources().getColor(R.color.black));
                                    tvUserPoints.setTextColor(getResources().getColor(R.color.black));
                                    tvGroup.setText(R.string.gold);
                                    break;

                                default:
                                    clProfile.setBackground(getResources().getDrawable(R.drawable.black_points));
                                    tvGroup.setTextColor(getResources().getColor(R.color.white));
                                    userPoints.setTextColor(getResources().getColor(R.color.gold_new));
                                    tvUserPoints.setTextColor(getResources().getColor(R.color.white));
                                    ivDRing.setImageResource(R.mipmap.black);
                                    tvGroup.setText(R.string.black);
                                    break;

                            }
                            qrCardNum = user.getCardnum();
                            iv_qr.setEnabled(true);
                            tvGold.setText(user.getGroup());
                            tvValue.setText(String.valueOf(user.getBalance()));
                            // The plural is used only above one: a balance of 2 shows the points
                            // string, while 1 and 0 both show the singular.
                            tvNBPoints.setText(user.getBalance() > 1 ? R.string.points : R.string.point);
                            // "NA" appears only when both names are null. If just one is null, the
                            // two parts are still joined with a space.
                            if (user.getFirst_name() == null && user.getLast_name() == null) {
                                Name.setText("NA");
                            } else {
                                Name.setText(user.getFirst_name() + " " + user.getLast_name());
                            }
                        } catch (Exception e) {
                            Log.e("Account", e.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * Fetches the transaction history and shows up to four rows in a vertical list, with a
     * view-more link when there are more. A non-200 response hides the history block but keeps the
     * header row.
     */
    public void loadTransactionHistory() {
        servercalls.Transhistory transhistory = new servercalls.Transhistory(0);
        transhistory.execute(user.getId());
        transhistory.setTranshistoryListener((responseCode, result) -> {
                    Log.d("transectionResult", responseCode.toString());
                    if (responseCode == 200) {
                        try {
                            tvLastOrders.setVisibility(View.VISIBLE);
                            tvLastOrders.setText(R.string.last_order);
                            JSONArray jsonArray = new JSONArray(result);
                            transhistories = (ArrayList<Transhistory>) new ObjectMapper().readValue(jsonArray.toString(), new TypeReference<List<Transhistory>>() {
                            });
                            ArrayList<Transhistory> shownTranshistories = new ArrayList<>();
                            // An empty history swaps the list, title and view-more link for the
                            // no-data label, while llHeader stays visible.
                            if (transhistories.size() == 0) {
                                lastOrder.setVisibility(View.GONE);
                                clTransHistories.setVisibility(View.GONE);
                                lastOrder.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                                rvTransactionList.setVisibility(View.GONE);
                                tvLastOrders.setVisibility(View.GONE);
                                llHeader.setVisibility(View.VISIBLE);
                                txtViewOrders.setVisibility(View.GONE);
                            } else {
                                clTransHistories.setVisibility(View.VISIBLE);
                                lastOrder.setVisibility(View.VISIBLE);
                                lastOrder.setVisibility(View.VISIBLE);
                                noData.setVisibility(View.GONE);
                                rvTransactionList.setVisibility(View.VISIBLE);
                                llHeader.setVisibility(View.VISIBLE);
                                // With more than four entries only the first four are listed, and
                                // the view-more link opens the full list; for example, 7
                                // transactions show 4 rows. Four or fewer show all entries and
                                // hide the link.
                                if (transhistories.size() > 4) {
                                    txtViewOrders.setVisibility(View.VISIBLE);
                                    txtViewOrders.setOnClickListener(view -> {
                                        Intent intent = new Intent(getActivity(), DetailList.class);
                                        intent.putExtra("type", "transhistory");
                                        startActivity(intent);
                                        overridePendingTransitionEnter();
                                    });
                                    shownTranshistories.addAll(transhistories.subList(0, 4));
                                } else {
                                    txtViewOrders.setVisibility(View.GONE);
                                    shownTranshistories.addAll(transhistories);
                                }
                                // Row clicks get an empty handler, so tapping a transaction does
                                // nothing on this screen.
                                transHistoryAdapter = new TransHistoryAdapter(getActivity(), shownTranshistories, t -> {

                                });
                                LinearLayoutManager mLayoutManager =
                                        new LinearLayoutManager(getContext());
                                rvTransactionList.setLayoutManager(mLayoutManager);
                                rvTransactionList.setItemAnimator(new DefaultItemAnimator());
                                rvTransactionList.setAdapter(transHistoryAdapter);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any non-200 code hides the list block and the title but keeps llHeader
                        // visible. noData is not changed in this branch, and exceptions in the 200
                        // branch are only printed.
                        clTransHistories.setVisibility(View.GONE);
                        lastOrder.setVisibility(View.GONE);
                        tvLastOrders.setVisibility(View.GONE);
                        llHeader.setVisibility(View.VISIBLE);
                        txtViewOrders.setVisibility(View.GONE);
                    }
                }
        );
    }


    @Override
    public void onAttach(Context newBase) {
        // Hands the superclass the Context that LocaleHelper.onAttach returns, not the one the
        // framework passed in.
        super.onAttach(LocaleHelper.onAttach(newBase));

    }

    private boolean checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected(getContext());
        if (!isConnected) {
            showSnack(false);
        }
        return isConnected;
    }

    /**
     * Callback will be called when there is change
     * in network connectivity
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Reports both directions: a connection shows the green confirmation, and a loss shows the
        // red warning with a settings shortcut.
        showSnack(isConnected);
    }

    /**
     * Showing the status in Snackbar
     */
    private void showSnack(final boolean isConnected) {
        // The colour applies only to the action text. The message text is set to white below for
        // both states.
        String message;
        String actionText;
        int color;
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            actionText = getString(R.string.ok);
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            actionText = getString(R.string.check);
        }

        // Anchored on rlParent, so onCreateView must have run first. The action opens the system
        // settings screen only when disconnected; when connected, tapping it just dismisses the
        // snackbar.
        Snackbar snackbar = Snackbar
                .make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(actionText, view -> {
                    if (!isConnected) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });

        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        // Looks up the message TextView by the Material snackbar_text id so it can be recoloured.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    protected void overridePendingTransitionEnter() {
        // Applies the slide-in animation pair to the activity transition. Callers invoke it right
        // after startActivity so it affects that launch.
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void overridePendingTransitionExit() {
        getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
