/*
 * Shows the user's valid coupons in a vertical list, with swipe-to-refresh. Each resume and each
 * refresh gesture calls validCoupon, which starts a ValidCoupon server call with the stored user
 * id and the string "valid". On an HTTP 200 response, its listener parses the JSON array into
 * ValidCouponModel objects with nested Promotion data, publishes the list through
 * ApplicationClass.globalValidCouponData and hands it to a new CouponAdapter. Views and
 * localSettings are looked up in onViewCreated, so onResume and the listener rely on those fields
 * being set first. An empty result shows the noData text instead of the list.
 */
package fragment;

import adapter.CouponAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import club.velmezo.R;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import models.Promotion;
import models.ValidCouponModel;

import org.json.JSONArray;
import org.json.JSONObject;

import servercalls.ValidCoupon;

import utility.LocaleHelper;

public class FragmentValidCoupon extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView rvValidCoupon;
    private ProgressBar progressBar;
    TextView noData;
    private CouponAdapter couponAdapter;
    LocalSettings localSettings;
    /**
     * Rebuilt on each successful response; the same list object is shared with ApplicationClass
     * and the adapter.
     */
    private ArrayList<ValidCouponModel> validCouponData;
    SwipeRefreshLayout validSwipe;

    public FragmentValidCoupon() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(LocaleHelper.onAttach(context));
    }

    /**
     * Builds the fragment through the empty constructor and attaches both params as arguments, so
     * the framework can recreate it with the same bundle.
     */
    public static FragmentValidCoupon newInstance(String param1, String param2) {
        FragmentValidCoupon fragment = new FragmentValidCoupon();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_valid_coupon, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvValidCoupon = view.findViewById(R.id.rvValidCoupon);
        progressBar = view.findViewById(R.id.progressBar);
        noData = view.findViewById(R.id.noData);
        validSwipe = view.findViewById(R.id.validSwipe);
        // Must exist before onResume calls validCoupon, which reads the user id from it.
        localSettings = new LocalSettings(getContext());

    }


    @Override
    public void onResume() {
        super.onResume();

        // Loads on every resume, so returning to this screen fetches the list again.
        validCoupon();

        // The refresh gesture runs the same load; the response listener stops the spinner.
        validSwipe.setOnRefreshListener(() -> {
            validCoupon();
        });
    }



    /**
     * Each call creates a new request and attaches its listener after execute. On HTTP 200, each
     * array element becomes one ValidCouponModel, and missing keys fall back to 0, "" or false.
     * For example, an element {"id":5} gives id 5, redeemed false and no Promotion.
     */
    private void   validCoupon() {
        ValidCoupon validCoupon = new ValidCoupon();
        validCoupon.execute(localSettings.getId(),"valid");
        Log.e("ValidCoupon","User ID "+localSettings.getId());

        validCoupon.setOnValidCouponListener((response, statusCode) -> {
            // Runs before the status check, so the swipe indicator stops on failed responses too.
            validSwipe.setRefreshing(false);
            if(statusCode == HttpURLConnection.HTTP_OK) {
                Log.e("ValidCoupon",response);
                progressBar.setVisibility(View.GONE);
                try {
                    // A fresh list per response, so a refresh replaces earlier results instead of
                    // appending to them.
                    validCouponData = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        ValidCouponModel validCouponModel = new ValidCouponModel();
                        validCouponModel.setId((jsonArray.getJSONObject(i).has("id")?jsonArray.getJSONObject(i).getInt("id"):0));
                        validCouponModel.setRedeemed((jsonArray.getJSONObject(i).has("redeemed")&& jsonArray.getJSONObject(i).getBoolean("redeemed")));

                        // Elements without a promotion object are still added to the list, just
                        // with no Promotion set.
                        if(jsonArray.getJSONObject(i).has("promotion")){
                            JSONObject jsonObject = jsonArray.getJSONObject(i).getJSONObject("promotion");
                            Promotion promotionCoupon = new Promotion();
                            promotionCoupon.setUniqueCode((jsonObject.has("unique_code")?jsonObject.getString("unique_code"):""));
                            promotionCoupon.qr_code_string((jsonObject.has("qr_code_string")?
                                    jsonObject.getString("qr_code_string"):""));
                            promotionCoupon.setId((jsonObject.has("id")?jsonObject.getInt("id"):0));
                            promotionCoupon.setSubtitle((jsonObject.has("subtitle")?
                                    jsonObject.getString("subtitle"):""));
                            promotionCoupon.setAllow_booking((jsonObject.has("allow_booking")
                                    && jsonObject.getBoolean("allow_booking")));
                            promotionCoupon.setDescription((jsonObject.has("description")?
                                    jsonObject.getString("description"):""));
                            promotionCoupon.setThumb((jsonObject.has("thumb")? jsonObject.getString("thumb") :""));
                            promotionCoupon.setName((jsonObject.has("name")? jsonObject.getString("name") :""));
                            promotionCoupon.setOriginal((jsonObject.has("original")? jsonObject.getString("original") :""));
                            promotionCoupon.setFavorite((jsonObject.has("favorite")&& jsonObject.getBoolean("favorite")));
                            promotionCoupon.setStart_date((jsonObject.has("start_date")?jsonObject.getString("start_date"):""));
                            promotionCoupon.setEnd_date((jsonObject.has("end_date")? jsonObject.getString("end_date"):""));
                            promotionCoupon.setUniqueCode((jsonObject.has("unique_code")? jsonObject.getString("unique_code"):""));

                            validCouponModel.setPromotion(promotionCoupon);
                        }

                        validCouponData.add(validCouponModel);
                        // Assigned inside the loop, but always to the same list object, so after
                        // the loop the global holds every parsed element.
                        ApplicationClass.globalValidCouponData = validCouponData;

                    }
                } catch (Exception e) {
                    // A malformed element stops the loop; elements parsed before it stay in the
                    // list and are still shown below.
                    Log.d("error",e.getMessage());
                }

                // Empty array: hide the list and show the noData text.
                if(validCouponData.size()==0){
                    rvValidCoupon.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                } else {
                    rvValidCoupon.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    // A new layout manager and adapter are created on each load rather than the
                    // old adapter being updated.
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                    rvValidCoupon.setLayoutManager(layoutManager);
                    couponAdapter = new CouponAdapter(getContext(),validCouponData,true);
                    rvValidCoupon.setAdapter(couponAdapter);
                }
            }
            // Also hides the progress bar for non-200 statuses; then the list and noData keep
            // whatever visibility they had.
            progressBar.setVisibility(View.GONE);
        });
    }

}
