/*
 * Shows two server-loaded deal lists for the stored user id: limited deals in a two-column grid
 * and flash deals in a vertical list. onResume and a swipe-to-refresh gesture both start
 * LimitedData and FlashDealData. Their listeners parse each JSON array into FlashDealModel objects
 * and rebuild the matching adapter. The limited list lives in a field of this fragment, while
 * flash deals go into the static ApplicationClass.flashdeal list. Row taps arrive through the two
 * adapter callback interfaces, which record the chosen deal in static ApplicationClass fields and
 * then open a details screen.
 */
package fragment;

import adapter.FlashDealAdapter;
import adapter.FlashDealLimitedAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import club.velmezo.FlashDealDetails;
import club.velmezo.LimitedDealDetails;
import club.velmezo.R;

import com.squareup.picasso.Picasso;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.util.ArrayList;

import models.FlashDealModel;

import org.json.JSONArray;
import org.json.JSONObject;

import servercalls.FlashDealList;
import servercalls.LimitedDealList;

import utility.LocaleHelper;

/**
 * Acts as the click target for both adapters, which receive this fragment in their constructors.
 */
public class FlashDeal extends Fragment implements FlashDealLimitedAdapter.ItemClicked,
        FlashDealAdapter.FlashDealItemClick {

    /**
     * Created in onViewCreated; its getId() value is the argument both deal requests are sent
     * with.
     */
    LocalSettings localSettings;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Null until the first successful limited-deal response; NoDataAvailable treats null the same
     * as an empty list.
     */
    private ArrayList<FlashDealModel> limitedFlashDeal;
    /**
     * Hidden only once a flash-deal request answers with status 200; the limited-deal path never
     * touches it.
     */
    private ProgressBar secondProgrssBar;
    private RecyclerView rvLimitedFlashDeal;
    private TextView noFlashDeal;
    private SwipeRefreshLayout swipeRefreshDealsLayout;
    private RecyclerView rvFlashDeal;

    public FlashDeal() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(LocaleHelper.onAttach(context));
    }

    /**
     * Packs both strings into the argument bundle so they survive the framework recreating the
     * fragment.
     */
    public static FlashDeal newInstance(String param1, String param2) {
        FlashDeal fragment = new FlashDeal();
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
        return inflater.inflate(R.layout.fragment_flash_deal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        ImageView imgBack = view.findViewById(R.id.imgBack);
        ImageView imgLogo = view.findViewById(R.id.imgLogo);
        TextView header = view.findViewById(R.id.header);
        rvLimitedFlashDeal = view.findViewById(R.id.rvLimitedFlashDeal);
        noFlashDeal = view.findViewById(R.id.noFlashDeal);
        swipeRefreshDealsLayout = view.findViewById(R.id.swipeRefreshDealsLayout);
        rvFlashDeal = view.findViewById(R.id.rvFlashDeal);
        secondProgrssBar = view.findViewById(R.id.secondProgrssBar);

        // Must exist before onResume runs, since both loaders read the user id from it.
        localSettings = new LocalSettings(getContext());

        // The header bar is set to show only the logo; the title text is assigned but stays
        // hidden.
        imgBack.setVisibility(View.GONE);
        imgLogo.setVisibility(View.VISIBLE);
        header.setVisibility(View.GONE);

        header.setText(R.string.str_flash_deals);
        Picasso.with(getContext()).load(R.drawable.flashdeal_icon).into(imgLogo);

        // A pull refreshes both lists; the spinner is cleared by the flash-deal listener on any
        // status, and by the limited-deal listener only when its parse fails or its status is not
        // 200.
        swipeRefreshDealsLayout.setOnRefreshListener(() -> {
            LimitedData();
            FlashDealData();
        });
    }


    /**
     * Runs on every return to the screen, so both lists are reloaded each time, not only on first
     * display.
     */
    @Override
    public void onResume() {
        super.onResume();
        LimitedData();
        FlashDealData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Taking the adapter off the list stops its rows' countdown timers.
        rvFlashDeal.setAdapter(null);
    }

    /**
     * Shows the empty-state text only when both lists are empty; for example, 0 limited deals and
     * 3 flash deals hides it. It is called only after the flash-deal adapter is set, so it sees
     * whatever the limited list holds at that moment.
     */
    private void NoDataAvailable() {
        if ((limitedFlashDeal == null || limitedFlashDeal.size() == 0) && ApplicationClass.flashdeal.size() == 0) {
            noFlashDeal.setVisibility(View.VISIBLE);
        } else {
            noFlashDeal.setVisibility(View.GONE);
        }
    }

    private void LimitedData() {
        final LimitedDealList limitedDealList = new LimitedDealList();
        // A new LimitedDealList task is made per call, so each refresh issues its own request.
        limitedDealList.execute(localSettings.getId());
        Log.d("TAG", "LimitedData: "+localSettings.getId());
        // Only status 200 is parsed; any other status just stops the refresh spinner and keeps the
        // current grid.
        limitedDealList.setOnFlashDealListener((response, statusCode) -> {
            if (statusCode == 200) {
                try {
                    // Replaced rather than cleared, so the adapter built from the previous
                    // response keeps its old list object until setLimitFlashData installs a new
                    // adapter.
                    limitedFlashDeal = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);

                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            FlashDealModel limitedDealListModel = new FlashDealModel();

                            // Every key is optional: a missing string becomes "", a missing number
                            // 0 and a missing flag false, so an item {"id":5} yields a model with
                            // id 5 and all other fields empty.
                            limitedDealListModel.setUniqueCode(jsonObject.has("unique_code") ? jsonObject.getString("unique_code") : "");
                            limitedDealListModel.setId(jsonObject.has("id") ? jsonObject.getInt("id") : 0);
                            limitedDealListModel.setPoints(jsonObject.has("points") ? jsonObject.getInt("points") : 0);
                            // remaining_quantity is read only for limited deals; the flash-deal
                            // parser never sets it.
                            limitedDealListModel.setRemainingQuantity(jsonObject.has("remaining_quantity") ? jsonObject.getInt("remaining_quantity") : 0);
                            limitedDealListModel.setSubtitle(jsonObject.has("subtitle") ? jsonObject.getString("subtitle") : "");

                            limitedDealListModel.setAllowBooking(jsonObject.has("allow_booking") && jsonObject.getBoolean("allow_booking"));
                            limitedDealListModel.setDescription(jsonObject.has("description") ? jsonObject.getString("description") : "");
                            limitedDealListModel.setThumb(jsonObject.has("thumb") ? jsonObject.getString("thumb") : "");
                            limitedDealListModel.setName(jsonObject.has("name") ? jsonObject.getString("name") : "");
                            limitedDealListModel.setOriginal(jsonObject.has("original") ? jsonObject.getString("original") : "");
                            limitedDealListModel.setFavorite(jsonObject.has("favorite") && jsonObject.getBoolean("favorite"));
                            limitedDealListModel.setStartDate(jsonObject.has("start_date") ? jsonObject.getString("start_date") : "");
                            limitedDealListModel.setEndDate(jsonObject.has("end_date") ? jsonObject.getString("end_date") : "");
                            limitedDealListModel.setUniqueCode(jsonObject.has("unique_code") ? jsonObject.getString("unique_code") : "");

                            limitedFlashDeal.add(limitedDealListModel);

                        }
                    }
                    Log.d("response", String.valueOf(limitedFlashDeal));
                    // An empty array still reaches here and installs an adapter over an empty
                    // list.
                    setLimitFlashData();
                } catch (Exception e) {
                    Log.d("error", e.getMessage());
                    // A parse failure, such as a body that is not an array, leaves the previous
                    // grid shown, while limitedFlashDeal already holds the new empty or partly
                    // filled list.
                    swipeRefreshDealsLayout.setRefreshing(false);
                }
            } else {
                swipeRefreshDealsLayout.setRefreshing(false);
            }
        });
    }

    private void setLimitFlashData() {
        // A fresh two-column grid manager and adapter are installed on every response instead of
        // updating the old adapter.
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        FlashDealLimitedAdapter adapter = new FlashDealLimitedAdapter(getContext(), limitedFlashDeal, this);
        rvLimitedFlashDeal.setLayoutManager(glm);
        rvLimitedFlashDeal.setAdapter(adapter);
    }

    private void FlashDealData() {
        final FlashDealList flashDealList = new FlashDealList();
        flashDealList.execute(localSettings.getId());
        // Same flow as LimitedData, but the result is written to the static
        // ApplicationClass.flashdeal list.
        flashDealList.setOnFlashDealListener((response, statusCode) -> {
            if (statusCode == 200) {

                // On 200 the spinner and the first-load progress bar are cleared before parsing,
                // so they are gone even if parsing then fails.
                secondProgrssBar.setVisibility(View.GONE);
                swipeRefreshDealsLayout.setRefreshing(false);

                try {


                    // Reassigning the shared static list means onFlashDealItemClick indexes into
                    // this response's data; a parse failure leaves it empty or partly filled.
                    ApplicationClass.flashdeal = new ArrayList<>();
                    JSONArray flashJsonArray = new JSONArray(response);

                    if (flashJsonArray.length() > 0) {
                        for (int i = 0; i < flashJsonArray.length(); i++) {

                            JSONObject jsonObject = flashJsonArray.getJSONObject(i);

                            FlashDealModel flashDealListModel = new FlashDealModel();

                            flashDealListModel.setUniqueCode(jsonObject.has("unique_code") ? jsonObject.getString("unique_code") : "");
                            flashDealListModel.setId(jsonObject.has("id") ? jsonObject.getInt("id") : 0);
                            flashDealListModel.setPoints(jsonObject.has("points") ? jsonObject.getInt("points") : 0);
                            flashDealListModel.setSubtitle(jsonObject.has("subtitle") ? jsonObject.getString("subtitle") : "");

                            flashDealListModel.setAllowBooking(jsonObject.has("allow_booking") && jsonObject.getBoolean("allow_booking"));
                            flashDealListModel.setDescription(jsonObject.has("description") ? jsonObject.getString("description") : "");
                            flashDealListModel.setThumb(jsonObject.has("thumb") ? jsonObject.getString("thumb") : "");
                            flashDealListModel.setName(jsonObject.has("name") ? jsonObject.getString("name") : "");
                            flashDealListModel.setOriginal(jsonObject.has("original") ? jsonObject.getString("original") : "");
                            flashDealListModel.setFavorite(jsonObject.has("favorite") && jsonObject.getBoolean("favorite"));
                            flashDealListModel.setStartDate(jsonObject.has("start_date") ? jsonObject.getString("start_date") : "");
                            flashDealListModel.setEndDate(jsonObject.has("end_date") ? jsonObject.getString("end_date") : "");
                            flashDealListModel.setUniqueCode(jsonObject.has("unique_code") ? jsonObject.getString("unique_code") : "");

                            ApplicationClass.flashdeal.add(flashDealListModel);

                        }
                    }
                    Log.d("response", String.valueOf(ApplicationClass.flashdeal));
                    // Rebuilds the list and then recomputes the empty-state text.
                    setFlashAdapter();
                } catch (Exception e) {
                    Log.d("error", e.getMessage());
                    swipeRefreshDealsLayout.setRefreshing(false);
                }
            } else {
                swipeRefreshDealsLayout.setRefreshing(false);
            }
        });
    }

    private void setFlashAdapter() {
        FlashDealAdapter adapter = new FlashDealAdapter(getContext(), ApplicationClass.flashdeal, this);
        LinearLayoutManager ll = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvFlashDeal.setLayoutManager(ll);
        rvFlashDeal.setAdapter(adapter);
        // Runs last so the decision sees the flash list just parsed.
        NoDataAvailable();
    }

    /**
     * Records the tapped deal's id and model in static ApplicationClass fields, then opens
     * FlashDealDetails with an intent that carries no extras.
     */
    @Override
    public void onFlashDealItemClick(int pos, FlashDealModel flashDeal) {
        ApplicationClass.globalFlashDealModelId = flashDeal.getId();
        // The model is looked up by pos in the shared list rather than taken from the callback
        // argument, so pos must index ApplicationClass.flashdeal as it stood when the adapter was
        // built.
        ApplicationClass.flashdeals = ApplicationClass.flashdeal.get(pos);
        Intent intent = new Intent(getContext(), FlashDealDetails.class);
        startActivity(intent);
    }

    /**
     * Uses the model passed by the adapter directly and never reads pos; the same object goes into
     * both globallimiteddeal and limitedflashdeals before LimitedDealDetails starts.
     */
    @Override
    public void onLimitedAdapterClick(int pos, FlashDealModel limitedDealListModel) {

        ApplicationClass.globalFlashDealModelId = limitedDealListModel.getId();
        ApplicationClass.globallimiteddeal = limitedDealListModel;
        ApplicationClass.limitedflashdeals = limitedDealListModel;

        Intent intent = new Intent(getContext(), LimitedDealDetails.class);
        startActivity(intent);

    }
}
