/*
 * Shows promotions in a two-column grid with endless scrolling, and opens a promotion's detail
 * screen on tap. Each onResume calls loadPromotion, which fetches page 1 through
 * servercalls.Promotions, maps the JSON array into Promotion objects with Jackson, and builds a
 * fresh adapter, grid and scroll listener. When the user scrolls near the end, the scroll listener
 * adds a null loading row and calls loadNextDataFromApi, which fetches a later page, removes the
 * loading row and appends the results. The fields flag and previous link these steps: flag allows
 * one loading row at a time, and previous keeps a page from being requested twice before the next
 * reload. The header also switches between the title and a search bar, and a snackbar warns when
 * offline.
 */
package fragment;

import adapter.PromotionAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.velmezo.Filters;
import club.velmezo.PromotionItemDetail;
import club.velmezo.R;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;

import controller.ApplicationClass;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import models.Promotion;

import org.json.JSONArray;

import utility.ConnectivityReceiver;
import utility.EndlessRecyclerViewScrollListener;
import utility.LocaleHelper;
import utility.Typefaces;
import utility.Utils;

public class Promotions extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * True when no loading row is in the list; onLoadMore sets it false after adding the null row,
     * and a page response sets it true after removing it.
     */
    boolean flag=true;
    public static final String TAG=Promotions.class.getSimpleName();
    private RecyclerView recyclerView;
    private List<Promotion> promotionList;
    private PromotionAdapter adapter;
    private String mParam1;
    private String mParam2;
    ImageView ivFilter,ivSearch;
    ProgressBar progressBar;
    RelativeLayout rlParent,rlHeader;
    LinearLayout llSearchHeader;
    EditText etSearch;
    private PromotionAdapter.PromotionsListener promotionsListener;
    int favourite=0;
    TextView txtMsg,txtCancel;
    Typefaces typefaces;
    /**
     * Highest page number requested since the last loadPromotion; loadNextDataFromApi only fetches
     * pages above it.
     */
    int previous=1;
    /**
     * Replaced by a new instance on each successful first-page load that has items.
     */
    EndlessRecyclerViewScrollListener scrollListener;

    public  Promotions() {

    }

    public static Promotions newInstance(String param1, String param2) {
        Promotions fragment = new Promotions();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; with none, mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_promotions, container, false);

        ImageView ivBack=view.findViewById(R.id.imgBack);
        ivBack.setVisibility(View.GONE);
        ivFilter=view.findViewById(R.id.ivFilter);

        // Opens the Filters screen as a separate activity.
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),Filters.class);
                startActivity(intent);
            }
        });



        progressBar=view.findViewById(R.id.progressBar);
        // Stays visible until the first-page response arrives, whatever its status.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView=view.findViewById(R.id.recycler_view);
        rlParent=view.findViewById(R.id.rlParent);
        llSearchHeader=view.findViewById(R.id.llSearchHeader);
        rlHeader=view.findViewById(R.id.rlHeader);
        ImageView ivLogo = view.findViewById(R.id.ivLogo);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        TextView txtSubtitle = view.findViewById(R.id.txtSubtitle);

        typefaces = new Typefaces(getContext());


        etSearch = view.findViewById(R.id.etSearch);
        txtCancel = view.findViewById(R.id.txtCancel);
        txtMsg = view.findViewById(R.id.txtMsg);
        ivSearch = view.findViewById(R.id.ivSearch);

        txtCancel.setTypeface(typefaces.RobotoRegular);
        etSearch.setTypeface(typefaces.RobotoRegular);


        // Cancel hides the keyboard and swaps the search bar back for the normal header.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                llSearchHeader.setVisibility(View.GONE);
                rlHeader.setVisibility(View.VISIBLE);

            }
        });

        // The search icon does the reverse, showing the search bar and the keyboard on etSearch.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showSoftKeyboard(getActivity(),etSearch);
                llSearchHeader.setVisibility(View.VISIBLE);
                rlHeader.setVisibility(View.GONE);

            }
        });
        // Starts empty so the field is never null before the first response; loadPromotion then
        // replaces it.
        promotionList = new ArrayList<>();

        return view;
    }


    /**
     * Called from onResume, so each resume reloads from page 1 and rebuilds the adapter, layout
     * manager and scroll listener.
     */
    public void loadPromotion(){

        // Always page 1. The response replaces the whole list rather than adding to it, so paging
        // starts again: page 1 is the last one requested and no loading row is in the list.
        previous=1;
        flag=true;
        servercalls.Promotions promotions = new servercalls.Promotions(1);
        promotions.execute();
        promotions.setPromotionsListener(new servercalls.Promotions.OnPromotions() {

            @Override
            public void setPromotions(Integer code, String response) {
                // Runs for every status, so the spinner never stays up after a response.
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (code == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        ObjectMapper objectMapper = new ObjectMapper();
                        // Reassigns the field, so the adapter and later page appends share this
                        // new list; Jackson's default ArrayList for a List lets
                        // loadNextDataFromApi add to it.
                        promotionList = objectMapper.readValue(jsonArray.toString(), new TypeReference<List<Promotion>>() {
                        });

                        if(promotionList.size()!=0) {
                            txtMsg.setVisibility(View.GONE);
                            // A tap opens PromotionItemDetail with the tapped promotion's id as
                            // promotion_id.
                            adapter = new PromotionAdapter(getContext(), promotionList,  new PromotionAdapter.PromotionsListener() {
                                @Override
                                public void onPromotionCLick(Promotion promotion) {
                                    Log.e("fragment.Promotions", "Promotions " + promotion.getName());
                                    Intent intent = new Intent(getActivity(), PromotionItemDetail.class);
                                    intent.putExtra("promotion_id",promotion.getId());
                                    startActivity(intent);
                                    overridePendingTransitionEnter();
                                }
                            });
                            // Two items per row.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);


                            // The cast holds because GridLayoutManager extends
                            // LinearLayoutManager.
                            scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) gridLayoutManager) {
                                @Override
                                public void onLoadMore(int page, int totalItemsCount, final RecyclerView view) {
                                    // A null item shows the loading row at the end of the list
                                    if (flag) {
                                        // While flag is false no further null is added, so
                                        // repeated scroll callbacks before the response do not
                                        // stack loading rows.
                                        promotionList.add(null);
                                        // Posted rather than called directly because onLoadMore
                                        // runs inside a scroll callback, where RecyclerView does
                                        // not accept adapter change notifications.
                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                        flag = false;
                                    }
                                    // Asks the server for page + 1; e.g. a listener page of 1
                                    // requests page 2.
                                    loadNextDataFromApi(page + 1);
                                }
                            };
                            // Drops the listener from any earlier load so only one listener drives
                            // paging.
                            recyclerView.clearOnScrollListeners();
                            recyclerView.addOnScrollListener(scrollListener);
                        }else {
                            // An empty first page shows the message instead of the grid; parse
                            // errors and non-200 statuses below get the same message view.
                            recyclerView.setVisibility(View.GONE);
                            txtMsg.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e){
                        recyclerView.setVisibility(View.GONE);
                        txtMsg.setVisibility(View.VISIBLE);
                    }
                }else {
                    recyclerView.setVisibility(View.GONE);
                    txtMsg.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    /**
     * offset is the page number to fetch. The guard ignores pages at or below the highest one
     * requested: with previous 2, a call for 2 does nothing, while a call for 3 sets previous to 3
     * and fetches page 3.
     */
    public void loadNextDataFromApi(int offset) {

        if(previous<offset){
            previous = offset;


        servercalls.Promotions promotions = new servercalls.Promotions(offset);
        promotions.execute();
        promotions.setPromotionsListener(new servercalls.Promotions.OnPromotions() {

            @Override
            public void setPromotions(Integer code, String response) {

                // Remove the loading row added in onLoadMore
                if (promotionList.size() != 0) {
                    // Only a trailing null is removed, so a response that arrives with no loading
                    // row leaves the list as it is; flag is set back to true only here.
                    if (promotionList.get(promotionList.size() - 1) == null) {
                        promotionList.remove(promotionList.size() - 1);
                        adapter.notifyDataSetChanged();
                       flag=true;
                    }
                }
                // The loading row is removed before the status check, so failed pages still clear
                // it.
                if (code == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        ObjectMapper objectMapper = new ObjectMapper();
                       // Parsed into a separate list so the existing items stay in place and the
                       // new page is appended after them.
                       ArrayList<Promotion> promotionListNew = (ArrayList<Promotion>) objectMapper.readValue(jsonArray.toString(), new TypeReference<List<Promotion>>() {
                        });

                        // An empty page appends nothing; a later scroll can still request the next
                        // page number.
                        if (promotionListNew.size() != 0) {
                            promotionList.addAll(promotionListNew);
                            adapter.notifyDataSetChanged();
                            // Clearing this list does not affect promotionList, which already
                            // holds the appended items.
                            promotionListNew.clear();
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });
        }

    }

    /**
     * Slide-in animation applied right after starting PromotionItemDetail.
     */
    protected void overridePendingTransitionEnter() {
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void overridePendingTransitionExit() {
        getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for connectivity callbacks and warns once if offline, then reloads page 1
        // regardless of the connection state.
        ApplicationClass.setConnectivityListener(this);
        checkConnection();
        loadPromotion();
    }

    private void checkConnection() {
        // Only the offline case shows a snackbar; being online shows nothing.
        boolean isConnected = ConnectivityReceiver.isConnected(getContext());
        if (!isConnected) {
            showSnack(false);
        }
    }

    // Showing the status in Snackbar
    private void showSnack(final boolean isConnected) {
        // Offline gives red action text and an action that opens system settings; online gives
        // green text and an action that does nothing.
        String message;
        int color;
        String buttonName;
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            buttonName = getString(R.string.ok);
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            buttonName = getString(R.string.check);
        }

        Snackbar snackbar = Snackbar
                .make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(buttonName, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isConnected) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }
                });

        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        // Uses the Material snackbar_text id to reach the message view and force white text.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(LocaleHelper.onAttach(context));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
