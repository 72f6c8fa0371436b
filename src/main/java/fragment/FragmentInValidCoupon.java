/*
 * Lists the user's invalid coupons. Each onResume requests them with the "invalid" filter and
 * registers the swipe refresh again. The listener deserializes the JSON response with Jackson into
 * ValidCouponModel rows for a UsedAndInValidCouponAdapter. That adapter also receives
 * ApplicationClass.UsedAndInvalidArrayList, which FragmentUsedCoupon fills from its own response.
 */
package fragment;

import adapter.UsedAndInValidCouponAdapter;

import android.content.Context;
import android.os.Bundle;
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

import models.ValidCouponModel;

import servercalls.InValidCoupon;

import utility.LocaleHelper;

public class FragmentInValidCoupon extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    LocalSettings localSettings;

    private RecyclerView rvInValidCoupon;
    private ProgressBar progressBar2;
    /**
     * Starts empty, so a failed first parse leaves size 0 and shows the empty-state text.
     */
    private ArrayList<ValidCouponModel> invalidCouponData = new ArrayList<>();
    private TextView noData;
    SwipeRefreshLayout inValidSwipe;
    public FragmentInValidCoupon() {

    }

    public static FragmentInValidCoupon newInstance(String param1, String param2) {
        FragmentInValidCoupon fragment = new FragmentInValidCoupon();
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
        return inflater.inflate(R.layout.fragment_invalid_coupon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvInValidCoupon = view.findViewById(R.id.rvInValidCoupon);
        progressBar2 = view.findViewById(R.id.progressBar2);
        noData = view.findViewById(R.id.noData);
        inValidSwipe = view.findViewById(R.id.inValidSwipe);

        // Must be created before onResume, which reads the user id from it.
        localSettings = new LocalSettings(getContext());


    }

    /**
     * Registering the refresh listener here replaces the previous one on each resume, so only one
     * is active.
     */
    @Override
    public void onResume() {
        super.onResume();
        InValidCouponApi();
        inValidSwipe.setOnRefreshListener(() -> {
            InValidCouponApi();
        });
    }

    private void InValidCouponApi() {

        InValidCoupon inValidCoupon = new InValidCoupon();
        // The second argument selects invalid coupons; FragmentUsedCoupon sends "used" to its own
        // task.
        inValidCoupon.execute(localSettings.getId(), "invalid");
        inValidCoupon.setInValidCouponListener((response, statusCode) -> {
            // The spinner stops on every response, but the progress bar hides only on status 200;
            // other statuses leave the list unchanged.
            inValidSwipe.setRefreshing(false);
            if (statusCode == 200) {
                progressBar2.setVisibility(View.GONE);
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    // On IOException the previous list is kept, so a bad body after a good one
                    // rebuilds the adapter with the old rows.
                    invalidCouponData = (ArrayList<ValidCouponModel>) objectMapper.readValue(response, new TypeReference<List<ValidCouponModel>>() {
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (invalidCouponData.size() == 0) {
                    noData.setVisibility(View.VISIBLE);
                } else {
                    noData.setVisibility(View.GONE);
                    LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                    rvInValidCoupon.setLayoutManager(llm);
                    // Passes false, where FragmentUsedCoupon passes true, as the adapter flag for
                    // this screen. ApplicationClass.UsedAndInvalidArrayList holds whatever
                    // FragmentUsedCoupon last parsed, or its initial value if that never ran.
                    UsedAndInValidCouponAdapter adapter = new UsedAndInValidCouponAdapter(getContext(), false, invalidCouponData, ApplicationClass.UsedAndInvalidArrayList);
                    rvInValidCoupon.setAdapter(adapter);
                }

            }
        });
    }
}
