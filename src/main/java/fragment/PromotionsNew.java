/*
 * Shows promotions from the server in a two-column grid that loads more pages as the user scrolls,
 * with a search over subtitles that runs once typing pauses and an image pager above the grid.
 * Page 1 is requested in onCreate, or again when the view is rebuilt after it arrived. Its
 * callback parses the JSON with Jackson, builds the adapter and hooks up scroll pagination, whose
 * onLoadNext asks for the following page. The page callbacks and the search share promotionList,
 * currentPage and previous, so pages appended later are visible to later searches.
 */
package fragment;

import adapter.PromotionAdapter;
import adapter.ViewPagerAdapterPromotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import club.velmezo.Filters;
import club.velmezo.PromotionItemDetail;
import club.velmezo.R;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;

import controller.ApplicationClass;

import it.xabaras.android.viewpagerindicator.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import models.Promotion;

import org.json.JSONArray;

import utility.ConnectivityReceiver;
import utility.EndlessRecyclerViewScrollListener;
import utility.LocaleHelper;
import utility.RecyclerViewPagination;
import utility.Typefaces;
import utility.Utils;

/**
 * Acts as its own connectivity listener and as the callback that RecyclerViewPagination invokes at
 * the end of the scroll.
 */
public class PromotionsNew extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener, RecyclerViewPagination.PaginationInterface {

    /**
     * Used as the log tag for the filter results.
     */
    public static final String TAG = "Promotions";
    LinearLayout llSearchHeader;
    TextView txtCancel,noPromotion, txtMsg;
    EditText etSearch;
    Typefaces typefaces;
    private ViewPagerIndicator mPageIndicator;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Replaced whole by the page 1 callback and appended to by later pages. The next-page callback
     * removes a trailing null entry if one is present.
     */
    private ArrayList<Promotion> promotionList = null;
    private RecyclerView recyclerView;
    RelativeLayout rlParent, rlHeader;
    private RecyclerViewPagination recyclerViewPagination;
    private PromotionAdapter adapter;
    private ArrayAdapter<Promotion> adapter1;
    ProgressBar progressBar;
    ImageView ivFilter,ivSearch;
    boolean flag = true;
    /**
     * Starts at 1, so the first scroll request, offset 2, passes the previous < offset check in
     * loadNextDataFromApi.
     */
    int previous = 1;
    /**
     * Stays 0 until page 1 answers 200, then counts pages fetched with a 200 response; onLoadNext
     * asks for currentPage + 1.
     */
    int currentPage = 0;
    ViewPager viewPager;
    ProgressBar progressBarPagination;
    /**
     * idle_min is the delay in milliseconds before the search check runs; last_text_edit is the
     * time of the latest edit, in epoch milliseconds.
     */
    long idle_min = 900, last_text_edit = 0;
    Handler handler = new Handler();
    EndlessRecyclerViewScrollListener scrollListener;
    SearchView searchView;
    @Override
    public void onAttach(Context context) {
        // The context passes through LocaleHelper.onAttach before the base class receives it.
        super.onAttach(LocaleHelper.onAttach(context));
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Promotions.
     */
    public static PromotionsNew newInstance(String param1, String param2) {
        PromotionsNew fragment = new PromotionsNew();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentPage starts at 0, so a new instance always requests page 1 here. This runs before
        // onCreateView, yet the request's callback uses view fields that onCreateView assigns.
        if (currentPage == 0) {
            loadPromotion();
        }
    }

    private void applyFilter(String myText) {
        // A non-empty query builds a new list of matches; promotionList itself is not changed.
        if (!myText.isEmpty()){
            progressBar.setVisibility(View.GONE);
            ArrayList<Promotion> applyFilterList = new ArrayList<>();
            for (Promotion prom : promotionList) {

                if (prom != null){
                    // Subtitle and query are split on single spaces only, and matching ignores
                    // case.
                    List<String> subTitle = Arrays.asList(prom.getSubtitle().split(" "));
                    List<String> searchText = Arrays.asList(myText.split(" "));
                    // A one-word query matches if any subtitle word contains it. For example,
                    // "piz" matches "Big Pizza Deal" through "Pizza".
                    if (searchText.size() == 1){
                        if (subTitle.size() == 1){
                            if (prom.getSubtitle().toLowerCase().contains(myText.toLowerCase())) {
                                applyFilterList.add(prom);
                                txtMsg.setVisibility(View.GONE);
                            }
                        }else {
                            // Each matching word adds the promotion again, so "pizza pizza" adds
                            // it twice; removeDuplicates drops the extra copies.
                            for (String word :subTitle){
                                if (word.toLowerCase().contains(myText.toLowerCase())) {
                                    applyFilterList.add(prom);
                                    txtMsg.setVisibility(View.GONE);
                                }
                            }
                        }

                    }else {
                        // A query of several words must appear as one phrase inside the whole
                        // subtitle. For example, "big pizza" matches "Big Pizza Deal", but "pizza
                        // big" does not.
                        if (prom.getSubtitle().toLowerCase().contains(myText.toLowerCase())) {
                            applyFilterList.add(prom);
                            txtMsg.setVisibility(View.GONE);
                        }
                    }

                }else{
                    // The message shown for a null entry is not final; the size check below
                    // decides what is visible.
                    txtMsg.setVisibility(View.VISIBLE);
                }
            }
            // When nothing matches, the grid is hidden and the message is shown; the adapter keeps
            // its previous list.
            if(applyFilterList.size() == 0) {
                txtMsg.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else{
                txtMsg.setVisibility(View.GONE);
                Log.d(TAG, "applyFilterList: "+applyFilterList);
                // Duplicates are dropped before the adapter receives the list.
                ArrayList<Promotion> withoutDuplicates = removeDuplicates(applyFilterList);
                adapter.filteredList(withoutDuplicates);
                recyclerView.setVisibility(View.VISIBLE);
            }

        } else {
            // An empty query restores the whole loaded list. It passes promotionList itself, so
            // later pages added to it reach the adapter. An empty first page made no adapter, and
            // its message is shown again.
            progressBar.setVisibility(View.GONE);
            txtMsg.setVisibility(adapter == null ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (adapter != null) adapter.filteredList(promotionList);
            Log.d(TAG, "promotionList: "+promotionList);
        }
    }

    /**
     * Uses contains, so it relies on equals and its cost grows with the square of the list size.
     * The copies made in applyFilter are the same object, so they are always treated as equal.
     */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list){
        // Keeps the first occurrence of each element, preserving order
        ArrayList<T> unique = new ArrayList<>();
        for (T element : list) {
            if (!unique.contains(element))
                unique.add(element);
        }
        return unique;
    }
    // Runs the search once typing has paused
    private final Runnable input_finish_checker = new Runnable() {
        public void run() {
            // Runs only if at least 400 ms (900 − 500) have passed since the latest edit. For
            // example, with edits at 0 and 700 ms, the check posted first fires at 900 and is
            // skipped because 900 is not above 1100; the second fires at 1600 and filters.
            if (System.currentTimeMillis() > (last_text_edit + idle_min - 500)) {
                // applyFilter hides this spinner again in both of its branches.
                progressBar.setVisibility(View.VISIBLE);
                applyFilter(etSearch.getText().toString());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_promotions_new, container, false);
        ImageView imgBack = rootView.findViewById(R.id.imgBack);
        imgBack.setVisibility(View.GONE);

        ivFilter=rootView.findViewById(R.id.ivFilter);
        // The filter icon opens the Filters activity.
        ivFilter.setOnClickListener(v -> startActivity(new Intent(getActivity(), Filters.class)));

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        viewPager = rootView.findViewById(R.id.viewPager);
        rlParent = rootView.findViewById(R.id.rlParent);
        noPromotion = rootView.findViewById(R.id.noPromotion);
        llSearchHeader = rootView.findViewById(R.id.llSearchHeader);
        rlHeader = rootView.findViewById(R.id.rlHeader);
        progressBarPagination = rootView.findViewById(R.id.progressBarPagination);

        mPageIndicator = rootView.findViewById(R.id.circle_page_indicator);

        typefaces = new Typefaces(getContext());
        etSearch = rootView.findViewById(R.id.edSearch);
        txtCancel = rootView.findViewById(R.id.txtCancel);
        txtMsg = rootView.findViewById(R.id.txtMsg);
        ivSearch = rootView.findViewById(R.id.ivSearch);

        txtCancel.setTypeface(typefaces.RobotoRegular);
        etSearch.setTypeface(typefaces.RobotoRegular);
        // Cancel hides the keyboard and restores the normal header, but leaves the query text and
        // the filtered grid as they are.
        txtCancel.setOnClickListener(view -> {
            Utils.hideSoftKeyboard(getActivity());
            llSearchHeader.setVisibility(View.GONE);
            rlHeader.setVisibility(View.VISIBLE);
        });
        recyclerViewPagination = new RecyclerViewPagination();
        // The search icon shows the search header with the keyboard and hides the normal header.
        ivSearch.setOnClickListener(view -> {
            Utils.showSoftKeyboard(getActivity(), etSearch);
            llSearchHeader.setVisibility(View.VISIBLE);
            rlHeader.setVisibility(View.GONE);
        });
        // Each new view starts with an empty list until a page 1 callback replaces it with the
        // parsed page.
        promotionList = new ArrayList<Promotion>();
        // A view built again after page 1 loaded (onCreate does not run again) loads page 1 anew.
        if (currentPage != 0) {
            previous = 1;
            loadPromotion();
        }
        return rootView;
    }
    public void loadPromotion() {
        // Always asks for page 1; later pages go through loadNextDataFromApi.
        servercalls.Promotions promotions = new servercalls.Promotions(1);
        promotions.execute();
        promotions.setPromotionsListener((resultCode, response) -> {
            recyclerView.setVisibility(View.VISIBLE);
            if(resultCode == 200) {
                // Marks page 1 as loaded; a rebuilt view then reloads it, and onLoadNext counts
                // from here.
                currentPage = 1;
                progressBar.setVisibility(View.GONE);
                // Search is enabled only after a 200 response for page 1.
                etSearch.setEnabled(true);
                try {
                    // Parsing through JSONArray first means a body that is not a JSON array
                    // throws, which the catch handles by showing the message.
                    JSONArray promotionsArray = new JSONArray(response);
                    ObjectMapper mapper = new ObjectMapper();
                    // The cast relies on Jackson building an ArrayList when the target is a List,
                    // which is its default.
                    promotionList = (ArrayList<Promotion>) mapper.readValue(promotionsArray.toString(), new TypeReference<List<Promotion>>() {
                    });
                    if (promotionList.size() != 0) {
                        // Pagination is attached only when page 1 has items, so an empty first
                        // page never asks for more.
                        recyclerViewPagination.recyclerViewPagination(recyclerView, this);
                        // A tap opens the detail screen with the promotion id as a string and
                        // plays the slide-in animation.
                        adapter = new PromotionAdapter(getContext(), promotionList, promotion -> {
                            Log.e("fragment.Promotions", "Promotions " + promotion.getName());
                            Intent intent = new Intent(getActivity(), PromotionItemDetail.class);
                            intent.putExtra("promotion_id", String.valueOf(promotion.getId()));
                            startActivity(intent);
                            overridePendingTransitionEnter();
                        });
                        // Two columns per row.
                        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        txtMsg.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    recyclerView.setVisibility(View.GONE);
                    txtMsg.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                txtMsg.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                }
            });
        }

    @Override
    public void onLoadNext() {
        progressBarPagination.setVisibility(View.VISIBLE);
        // The loading flag is reset before the request starts, not when it finishes.
        recyclerViewPagination.isLoading = false;
        loadNextDataFromApi(currentPage + 1);

    }

    public void loadNextDataFromApi(int offset) {

        // previous holds the highest page offset already requested, so each page is fetched at
        // most once. If onLoadNext fires again before page 2 answers, offset is 2 again and is
        // skipped. A page whose request does not return 200 leaves currentPage unchanged and sets
        // previous back to it, so the next scroll requests that offset again.
        if (previous < offset) {
            previous = offset;
            servercalls.Promotions promotions = new servercalls.Promotions(offset);
            promotions.execute();
            promotions.setPromotionsListener((resultCode, response) -> {
                // Drop the trailing null placeholder, if any
                if (promotionList.size() != 0) {
                    if (promotionList.get(promotionList.size() - 1) == null) {
                        promotionList.remove(promotionList.size() - 1);
                        adapter.notifyItemRemoved(promotionList.size());
                        flag = true;
                    }
                }
                if (resultCode == 200) {
                    // Counts the page on any 200 response, even when the body is empty or fails to
                    // parse.
                    currentPage += 1;
                    Log.d("currentPage: ", String.valueOf(currentPage));
                    progressBarPagination.setVisibility(View.GONE);
                    ArrayList<Promotion> tempPromotionList;
                    try {
                        JSONArray promotionsArray = new JSONArray(response);

                        ObjectMapper mapper = new ObjectMapper();

                        tempPromotionList = (ArrayList<Promotion>) mapper.readValue(promotionsArray.toString(), new TypeReference<List<Promotion>>() {
                        });
                        if (tempPromotionList.size() != 0) {
                            // Inserted items start at the old end. For example, 20 items plus 10
                            // new ones notify the range starting at 20 with a count of 10.
                            int start = promotionList.size();
                            promotionList.addAll(tempPromotionList);
                            adapter.notifyItemRangeInserted(start, tempPromotionList.size());
                            // addAll has already copied the references, so clearing the temporary
                            // list does not affect promotionList.
                            tempPromotionList.clear();
                        }
                    } catch (Exception e) {
                    }

                } else {
                    progressBarPagination.setVisibility(View.GONE);
                    previous = currentPage;
                }
            });
        }
    }

    protected void overridePendingTransitionEnter() {
        // Slide animation used when the detail screen opens from this fragment.
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }


    protected void overridePendingTransitionExit() {
        // The reverse slide, for leaving in the opposite direction.
        getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the connectivity listener again on every resume.
        ApplicationClass.setConnectivityListener(this);
        checkConnection();
        // Hides the spinner left by a page request that had not finished when the fragment paused.
        progressBarPagination.setVisibility(View.GONE);
        // The pager shows four pages, all using the same drawable.
        final int[] ICONS = new int[]{
                R.drawable.spade,
                R.drawable.spade,
                R.drawable.spade,
                R.drawable.spade
        };
        ViewPagerAdapterPromotion viewPagerAdapterPromotion = new ViewPagerAdapterPromotion(ICONS);
        viewPager.setAdapter(viewPagerAdapterPromotion);
        mPageIndicator.initWithViewPager(viewPager);
        etSearch.addTextChangedListener(new TextWatcher() {
            // Each edit stamps the time and posts a delayed check; the check skips itself if
            // another edit came later.
            public void afterTextChanged(Editable s) {
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, idle_min);
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }


    private void checkConnection() {
        ConnectivityReceiver.isConnected(getContext());
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    /**
     * Builds a long snackbar on rlParent: a green action color when connected, red when not.
     */
    private void showSnack(final boolean isConnected) {
        String message;
        int color;
        String action;
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            action = getString(R.string.ok);

        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            action = getString(R.string.check);
        }

        Snackbar snackbar = Snackbar
                .make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the disconnected case opens the system settings; when connected,
                        // the action just dismisses the bar.
                        if (!isConnected) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }
                });

        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        // Makes the message text white, whichever action color is set.
        TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
