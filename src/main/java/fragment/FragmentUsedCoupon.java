/*
 * Lists the user's used coupons. Each onResume sends a request with the "used" filter and
 * registers the swipe refresh again, and the listener reads the same response twice. A first
 * org.json pass builds minimal ValidCouponModel objects that hold only each promotion's unique
 * code. It publishes them in the static ApplicationClass.UsedAndInvalidArrayList, which
 * FragmentInValidCoupon also hands to its adapter. A second pass with Jackson builds the full rows
 * shown in the list.
 */
package fragment;

import adapter.UsedAndInValidCouponAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import club.velmezo.R;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import models.Promotion;
import models.ValidCouponModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import servercalls.UsedCoupon;

import utility.LocaleHelper;

public class FragmentUsedCoupon extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    LocalSettings localSettings;

    private RecyclerView rvUsedCoupon;
    private ProgressBar progressBar;
    /**
     * Starts empty, so if the first Jackson parse fails the empty-state text is shown.
     */
    private ArrayList<ValidCouponModel> usedCouponData = new ArrayList<>();
    private TextView noData;
    SwipeRefreshLayout usedSwipe;

    public FragmentUsedCoupon() {

    }

    public static FragmentUsedCoupon newInstance(String param1, String param2) {
        FragmentUsedCoupon fragment = new FragmentUsedCoupon();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context newBase) {
        super.onAttach(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_used_coupon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvUsedCoupon = view.findViewById(R.id.rvUsedCoupon);
        progressBar = view.findViewById(R.id.progressBar);
        noData = view.findViewById(R.id.noData);
        usedSwipe = view.findViewById(R.id.usedSwipe);

        // Needed by UsedCouponApi on every resume for the user id.
        localSettings = new LocalSettings(getContext());


    }

    @Override
    public void onResume() {
        super.onResume();
        UsedCouponApi();
        // setOnRefreshListener replaces the earlier listener, so repeated resumes keep one refresh
        // handler.
        usedSwipe.setOnRefreshListener(() -> {
            UsedCouponApi();
        });
    }

    private void UsedCouponApi() {

        UsedCoupon usedCoupon = new UsedCoupon();
        usedCoupon.execute(localSettings.getId(), "used");
        Log.e("UsedCouponApi", "User ID " + localSettings.getId());
        usedCoupon.setOnUsedCouponListener((response, statusCode) -> {
            // Stops the spinner on every status; the list and the progress bar change only on 200.
            usedSwipe.setRefreshing(false);
            if (statusCode == 200) {
                progressBar.setVisibility(View.GONE);

                try {

                    // Items keep the response order, so index i here matches index i of the
                    // Jackson list built below when both parses succeed.
                    ArrayList<ValidCouponModel> coupons = new ArrayList<ValidCouponModel>();
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        ValidCouponModel usedAndInvalidModel = new ValidCouponModel();
                        // An item without "promotion" still adds a model, just with no promotion,
                        // which keeps the two lists aligned; for example,
                        // [{"promotion":{"unique_code":"A"}},{}] gives two models, the second one
                        // empty.
                        if (jsonArray.getJSONObject(i).has("promotion")) {
                            JSONObject promotionJson = jsonArray.getJSONObject(i).getJSONObject("promotion");
                            {
                                Promotion promotion = new Promotion();
                                promotion.setUniqueCode(promotionJson.has("unique_code") ? promotionJson.getString("unique_code") : "");
                                usedAndInvalidModel.setPromotion(promotion);
                            }
                        }

                        coupons.add(usedAndInvalidModel);

                        // Assigned inside the loop, so an empty array never replaces the previous
                        // static list; after a JSONException partway through the array, the static
                        // list keeps the models built so far.
                        ApplicationClass.UsedAndInvalidArrayList = coupons;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even if the org.json pass failed, since the two parses are independent.
                ObjectMapper objectMapper = new ObjectMapper();

                try {
                    // On IOException the previous rows are kept and shown again.
                    usedCouponData = (ArrayList<ValidCouponModel>) objectMapper.readValue(response, new TypeReference<List<ValidCouponModel>>() {
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (usedCouponData.size() == 0) {
                    noData.setVisibility(View.VISIBLE);
                } else {
                    noData.setVisibility(View.GONE);
                    LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                    rvUsedCoupon.setLayoutManager(llm);
                    // Passes true, where FragmentInValidCoupon passes false, as the adapter flag
                    // for this screen, together with the summary list from the first pass.
                    UsedAndInValidCouponAdapter adapter = new UsedAndInValidCouponAdapter(getContext(), true, usedCouponData, ApplicationClass.UsedAndInvalidArrayList);
                    rvUsedCoupon.setAdapter(adapter);
                }

            }
        });
    }
}
