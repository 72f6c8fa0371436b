/*
 * Shows one of three scrolling lists, chosen by the "type" intent extra: all promotions in a
 * two-column grid, the signed-in user's favourite outlets in a two-column grid, or the user's
 * transaction history in a single column with a header row. onCreate fetches the first page
 * through the matching servercalls task, parses the JSON with Jackson into a list that the adapter
 * holds, and attaches an EndlessRecyclerViewScrollListener whose onLoadMore calls the matching
 * loadNextPage method. All three paths share the fields previous and flag: previous stops a page
 * number from being requested twice, and flag keeps at most one null placeholder at the end of the
 * list while a page is loading. onResume and onPause register and unregister the connectivity
 * receivers from ApplicationClass, which report back through onConnected and onDisConnected.
 */
package club.velmezo;

import adapter.FavouriteOutlets;
import adapter.FavouritePromotions;
import adapter.PromotionAdapter;
import adapter.TransHistoryAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.util.ArrayList;
import java.util.List;

import models.GetFavouriteOutlets;
import models.GetFavouritePromotions;
import models.Promotion;
import models.Transhistory;
import models.User;

import org.json.JSONArray;
import org.json.JSONObject;

import servercalls.Promotions;

import utility.ConnectivityReceiver;
import utility.EndlessRecyclerViewScrollListener;
import utility.GridSpacingItemDecoration;
import utility.LocaleHelper;
import utility.Typefaces;
import utility.Utils;

public class DetailList extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener,ApplicationClass.InternetCallBack {

    LocalSettings localSettings;
    Typefaces typefaces;
    ProgressBar progressBar;
    RelativeLayout rlParent;
    LinearLayout llHeader;
    ImageView imgBack;
    /**
     * Parsed with Gson from the stored JSON only when the login status is set, and null otherwise;
     * the outlets and transhistory paths call user.getId(), so those modes need a stored login.
     */
    User user;

    /**
     * Set once from the intent in onCreate to pick the switch case, so every later callback works
     * on the list of that one mode.
     */
    String type = "";
    RecyclerView rvList;
    EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Each list below is the same instance its adapter was built with, so the loadNextPage methods
     * change it in place and then only notify the adapter.
     */
    private List<Promotion> promotionList;
    private PromotionAdapter adapter;
    private FavouritePromotions favouritePromotions;
    private ArrayList<GetFavouritePromotions> getFavouritePromotionses;

    private FavouriteOutlets favouriteOutlets;
    private ArrayList<GetFavouriteOutlets> getFavouriteOutletses;

    private TransHistoryAdapter transHistoryAdapter;
    private ArrayList<Transhistory> transhistories;

    /**
     * page is used only for the first promotions and outlets request; previous holds the highest
     * page number already requested by a loadNextPage method and starts at 1, so the first
     * load-more call must ask for at least page 2.
     */
    int page = 1;
    int previous = 1;
    /**
     * True when no null placeholder sits at the end of the list; onLoadMore sets it false after
     * appending one, and the next page's callback sets it back after removing it.
     */
    boolean flag = true;

    TextView tvType, tvDate, tvPoints, tvReceipt, tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_list);
        // Clears the fullscreen window flag so the status bar shows on this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        localSettings = new LocalSettings(getApplicationContext());
        typefaces = new Typefaces(getApplicationContext());

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Stays visible until the first page's callback hides it; for promotions that only happens
        // on a 200 result, and for an unmatched type it is never hidden.
        progressBar.setVisibility(View.VISIBLE);

        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        tvType = (TextView) findViewById(R.id.tvType);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvPoints = (TextView) findViewById(R.id.tvPoints);
        tvReceipt = (TextView) findViewById(R.id.tvReceipt);
        tvBalance = (TextView) findViewById(R.id.tvBalance);

        tvType.setTypeface(typefaces.RobotoMedium);
        tvDate.setTypeface(typefaces.RobotoMedium);
        tvPoints.setTypeface(typefaces.RobotoMedium);
        tvReceipt.setTypeface(typefaces.RobotoMedium);
        tvBalance.setTypeface(typefaces.RobotoMedium);

        // The on-screen back arrow goes through onBackPressed, so it finishes the activity the
        // same way the system back key does.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransitionExit();
            }
        });

        if (localSettings.getLoginStatus()) {
            user = new Gson().fromJson(localSettings.getUser(), User.class);
        }

        // type stays empty when there are no extras; then no switch case matches and nothing is
        // loaded.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getString("type");
        }

        rvList = (RecyclerView) findViewById(R.id.rvList);
        // The column header row is hidden by default and shown only in the transhistory case.
        llHeader.setVisibility(View.GONE);

        switch (type) {
            case "promotions":
                previous = 1;
                flag = true;
                // Promotions is built with the field page, which is 1, so the first request is
                // page 1; later pages come from loadNextPagePromotion.
                Promotions promotionPage = new Promotions(page);
                promotionPage.execute();
                promotionPage.setPromotionsListener(new Promotions.OnPromotions() {
                    @Override
                    public void setPromotions(Integer result, String response) {
                        Log.e("Promotion246",response.toString());
                        if (result == 200) {
                            progressBar.setVisibility(View.GONE);
                            try {
                                Log.e("promotion246",response.toString());
                                // The response must be a top-level JSON array, which Jackson then
                                // reads into Promotion objects; any parse failure lands in the
                                // catch below, and the grid gets no adapter.
                                JSONArray array = new JSONArray(response);
                                ObjectMapper objectMapper = new ObjectMapper();
                                promotionList = objectMapper.readValue(array.toString(),
                                        new TypeReference<List<Promotion>>() {
                                        });
                                // The adapter and scroll listener are set up only when the first
                                // page has items, so an empty first page leaves the grid blank and
                                // it never pages.
                                if (promotionList.size() != 0) {
                                    adapter = new PromotionAdapter(DetailList.this, promotionList,
                                            new PromotionAdapter.PromotionsListener() {
                                                @Override
                                                public void onPromotionCLick(Promotion promotion) {
                                                    Log.e("fragment.Promotions", "Promotions " + promotion.getName());
                                                    Intent intent = new Intent(DetailList.this, PromotionItemDetail.class);
                                                    // The id is sent as a String extra under
                                                    // promotion_id, and the enter slide is applied after
                                                    // startActivity.
                                                    intent.putExtra("promotion_id", String.valueOf(promotion.getId()));
                                                    Log.e("id", "id " + promotion.getId());
                                                    startActivity(intent);
                                                    overridePendingTransitionEnter();
                                                }
                                            });

                                    GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                                    rvList.setLayoutManager(mLayoutManager);
                                    // The span count of 2 matches the two grid columns; the
                                    // spacing is 10 dp converted to pixels by Utils.dpToPx.
                                    rvList.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dpToPx(10, getResources()), true));
                                    rvList.setItemAnimator(new DefaultItemAnimator());
                                    rvList.setAdapter(adapter);
                                    Log.e("fragment.Promotions", "Promotions1234 " + rvList.toString());
                                    // GridLayoutManager is a subclass of LinearLayoutManager, so
                                    // this cast succeeds.
                                    scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) mLayoutManager) {
                                        // The page argument is the listener's own counter and
                                        // shadows the field; one is added before it is passed on.
                                        // Example: if it passes 1, loadNextPagePromotion(2) runs,
                                        // and since previous is 1 the request for page 2 is sent;
                                        // a second call with 1 is dropped because previous is now
                                        // 2.
                                        @Override
                                        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                            // Triggered only when new data needs to be appended to the list
                                            if (flag) {
                                                // A null item is appended as a placeholder while the
                                                // next page loads; flag makes sure repeated scroll
                                                // events add only one.
                                                promotionList.add(null);
                                                // notifyDataSetChanged is deferred with post because
                                                // onLoadMore runs inside a RecyclerView scroll
                                                // callback, and RecyclerView does not allow adapter
                                                // updates while it is computing a layout or
                                                // scrolling.
                                                rvList.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                });
                                                flag = false;
                                            }
                                            // Runs even when flag is false, so scroll events
                                            // during a pending load still reach
                                            // loadNextPagePromotion, whose previous check drops
                                            // repeated page numbers.
                                            loadNextPagePromotion(page + 1);
                                        }
                                    };
                                    // Adds the scroll listener to RecyclerView
                                    rvList.addOnScrollListener(scrollListener);
                                }
                            } catch (Exception e) {
                                Log.e("fragment.Promotions12", "Exception " + e.getMessage());
                            }
                        }
                    }
                });
                break;

            case "outlets":
                previous = 1;
                flag = true;
                // The outlets request takes the user id and the page as strings; here page is the
                // field value 1.
                servercalls.GetFavouriteOutlets getFavouriteOutlets = new servercalls.GetFavouriteOutlets();
                getFavouriteOutlets.execute(user.getId(), Integer.toString(page));
                getFavouriteOutlets.setGetFavouriteOutletsListener(new servercalls.GetFavouriteOutlets.OnGetFavouriteOutlets() {
                    @Override
                    public void setGetFavouriteOutlets(Integer result, String response) {
                        // Unlike the promotions path, the progress bar is hidden whatever the
                        // result.
                        progressBar.setVisibility(View.GONE);
                        if (result == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Outlets come inside an object under the outlets key, not as a
                                // bare array.
                                JSONArray jsonArray = jsonObject.getJSONArray("outlets");
                                ObjectMapper objectMapper = new ObjectMapper();
                                // Jackson builds an ArrayList for a List target, which is why this
                                // cast holds.
                                getFavouriteOutletses = (ArrayList<GetFavouriteOutlets>) objectMapper.readValue(jsonArray.toString(),
                                        new TypeReference<List<GetFavouriteOutlets>>() {
                                        });
                                // The adapter and scroll listener are created even for an empty
                                // list, unlike the promotions path.
                                favouriteOutlets = new FavouriteOutlets(DetailList.this, getFavouriteOutletses, new FavouriteOutlets.FavouriteOutletsListener() {
                                    @Override
                                    public void onOutletClick(GetFavouriteOutlets getFavouriteOutlets) {
                                        // The outlet id is already a String and is passed under
                                        // outlet_id; no slide transition is applied here.
                                        Intent intent = new Intent(getApplicationContext(), OutletsDetail.class);
                                        Log.e("outlet_id",getFavouriteOutlets.getId());
                                        intent.putExtra("outlet_id", getFavouriteOutlets.getId());

                                        startActivity(intent);
                                    }
                                });
                                GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                                rvList.setLayoutManager(mLayoutManager);
                                rvList.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dpToPx(10,
                                        getResources()), true));
                                rvList.setAdapter(favouriteOutlets);

                                scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                                    @Override
                                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                        // Triggered only when new data needs to be appended to the list
                                        if (flag) {
                                            // Same placeholder scheme as the promotions grid,
                                            // sharing the same flag.
                                            getFavouriteOutletses.add(null);
                                            rvList.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    favouriteOutlets.notifyDataSetChanged();
                                                }
                                            });
                                            flag = false;
                                        }

                                        loadNextPageOutlet(page + 1);
                                    }
                                };
                                // Adds the scroll listener to RecyclerView
                                rvList.addOnScrollListener(scrollListener);

                            } catch (Exception e) {
                            }
                        }
                    }
                });
                break;

            case "transhistory":
                // Only this mode shows the header row, whose five labels were styled above.
                llHeader.setVisibility(View.VISIBLE);
                loadTransactionHistory();
                break;
        }
    }

    protected void overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Loads the first transaction page into a single-column list and wires the same placeholder
     * paging as the other modes, resetting previous and flag first.
     */
    public void loadTransactionHistory() {
        previous = 1;
        flag = true;
        // The first request is built with 0 while previous stays 1, so the first load-more call
        // with page argument p asks for p + 1, and that request is sent only if p + 1 exceeds 1.
        servercalls.Transhistory transhistory = new servercalls.Transhistory(0);
        transhistory.execute(user.getId());
        transhistory.setTranshistoryListener(new servercalls.Transhistory.OnTranshistory() {
            @Override
            public void setTranshistory(Integer result, String response) {
                // Hidden on any result; on a non-200 result no adapter is set and the list stays
                // empty.
                progressBar.setVisibility(View.GONE);
                if (result == 200) {
                    try {
                        JSONArray array = new JSONArray(response);
                        ObjectMapper objectMapper = new ObjectMapper();
                        transhistories = (ArrayList<Transhistory>) objectMapper.readValue(array.toString(),
                                new TypeReference<List<Transhistory>>() {
                                });
                        transHistoryAdapter = new TransHistoryAdapter(getApplicationContext(),
                                transhistories, new TransHistoryAdapter.TransHistoryListener() {
                            @Override
                            public void onHistoryClick(Transhistory transhistory) {

                            }
                        });
                        // History uses a plain LinearLayoutManager and no spacing decoration.
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        rvList.setLayoutManager(mLayoutManager);
                        rvList.setItemAnimator(new DefaultItemAnimator());
                        rvList.setAdapter(transHistoryAdapter);
                        // Same placeholder and paging scheme as the promotions grid, calling
                        // loadNextPageTransaction.
                        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                            @Override
                            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                // Triggered only when new data needs to be appended to the list
                                if (flag) {
                                    transhistories.add(null);
                                    rvList.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            transHistoryAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    flag = false;
                                }

                                loadNextPageTransaction(page + 1);
                            }
                        };
                        // Adds the scroll listener to RecyclerView
                        rvList.addOnScrollListener(scrollListener);
                    } catch (Exception ex) {

                    }
                }
            }
        });
    }

    /**
     * Requests one more page of history only when page is greater than any page already requested,
     * then merges it into transhistories. Example: with previous at 3, a call with 3 is ignored,
     * while a call with 4 sets previous to 4 and sends the request.
     */
    private void loadNextPageTransaction(int page) {
        if (previous < page) {
            previous = page;
            servercalls.Transhistory transhistory = new servercalls.Transhistory(page);
            transhistory.execute(user.getId());
            transhistory.setTranshistoryListener(new servercalls.Transhistory.OnTranshistory() {
                @Override
                public void setTranshistory(Integer result, String response) {
                    // The placeholder is removed before the result is checked, so a failed or
                    // unparseable page still clears it and sets flag back to true, which lets a
                    // later scroll add a new one.
                    if (transhistories.size() != 0) {
                        if (transhistories.get(transhistories.size() - 1) == null) {
                            transhistories.remove(transhistories.size() - 1);
                            transHistoryAdapter.notifyDataSetChanged();
                            flag = true;
                        }
                    }
                    if (result == 200) {
                        try {
                            JSONArray array = new JSONArray(response);
                            ObjectMapper objectMapper = new ObjectMapper();
                            ArrayList<Transhistory> transList = (ArrayList<Transhistory>) objectMapper.readValue(array.toString(),
                                    new TypeReference<List<Transhistory>>() {
                                    });
                            // An empty page adds nothing; addAll copies the references, so
                            // clearing transList afterwards leaves transhistories untouched.
                            if (transList.size() != 0) {
                                transhistories.addAll(transList);
                                transHistoryAdapter.notifyDataSetChanged();
                                transList.clear();
                            }
                        } catch (Exception ex) {

                        }
                    }
                }
            });
        }
    }

    /**
     * Same scheme as loadNextPageTransaction, for the promotion grid; a parse failure here prints
     * the stack trace instead of being swallowed.
     */
    private void loadNextPagePromotion(int page) {
        if (previous < page) {
            previous = page;
            Promotions promotionPage = new Promotions(page);
            promotionPage.execute();
            promotionPage.setPromotionsListener(new Promotions.OnPromotions() {
                @Override
                public void setPromotions(Integer result, String response) {
                    // The tail is removed only if it is null, so a reply that comes in when no
                    // placeholder was added leaves real items in place.
                    if (promotionList.size() != 0) {
                        if (promotionList.get(promotionList.size() - 1) == null) {
                            promotionList.remove(promotionList.size() - 1);
                            adapter.notifyDataSetChanged();
                            flag = true;
                        }
                    }
                    if (result == 200) {

                        try {
                            Log.e("promotion2468",response.toString());
                            JSONArray array = new JSONArray(response);
                            ObjectMapper objectMapper = new ObjectMapper();
                            List<Promotion> promotions = objectMapper.readValue(array.toString(),
                                    new TypeReference<List<Promotion>>() {
                                    });
                            if (promotions.size() != 0) {
                                promotionList.addAll(promotions);
                                adapter.notifyDataSetChanged();
                                promotions.clear();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Outlet version of the paging step: the page is sent as a string along with the user id, and
     * the reply is read from its outlets key as in the first load.
     */
    private void loadNextPageOutlet(int page) {
        if (previous < page) {
            previous = page;
            servercalls.GetFavouriteOutlets getFavouriteOutlets = new servercalls.GetFavouriteOutlets();
            getFavouriteOutlets.execute(user.getId(), Integer.toString(page));
            getFavouriteOutlets.setGetFavouriteOutletsListener(new servercalls.GetFavouriteOutlets.OnGetFavouriteOutlets() {
                @Override
                public void setGetFavouriteOutlets(Integer result, String response) {
                    if (getFavouriteOutletses.size() != 0) {
                        if (getFavouriteOutletses.get(getFavouriteOutletses.size() - 1) == null) {
                            getFavouriteOutletses.remove(getFavouriteOutletses.size() - 1);
                            favouriteOutlets.notifyDataSetChanged();
                            flag = true;
                        }
                    }
                    if (result == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("outlets");
                            ObjectMapper objectMapper = new ObjectMapper();
                            ArrayList<GetFavouriteOutlets> getFavouriteOutlets = (ArrayList<GetFavouriteOutlets>) objectMapper.readValue(jsonArray.toString(),
                                    new TypeReference<List<GetFavouriteOutlets>>() {
                                    });
                            if (getFavouriteOutlets.size() != 0) {
                                getFavouriteOutletses.addAll(getFavouriteOutlets);
                                favouriteOutlets.notifyDataSetChanged();
                                getFavouriteOutlets.clear();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }


    /**
     * Applies the exit slide after the activity finishes, so it also plays for the system back
     * key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransitionExit();
    }

    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Shows the snackbar only when disconnected, so from here showSnack always gets false.
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected(getApplicationContext());
        if (!isConnected)
            showSnack(isConnected);
    }

    /**
     * Swaps in the context that LocaleHelper.onAttach returns before the activity uses it, so this
     * screen's resources are looked up through that context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Does nothing; this screen reacts to connectivity through the InternetCallBack methods below.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    // Showing the status in Snackbar
    private void showSnack(final boolean isConnected) {
        // Picks the message, action label and action colour from isConnected: green with the ok
        // label when connected, red with the check label otherwise.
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
                        // Only in the disconnected case does the action open the system settings
                        // screen; otherwise tapping it just dismisses the snackbar.
                        if (isConnected == false)
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });

        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        // snackbar_text is the id of the Material Snackbar's message view, looked up here to make
        // the text white.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    /**
     * Undoes both registrations made in onResume, so they stay paired across pause and resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering removes a receiver only if receiver(false, this) returns the same instance
        // that was registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ApplicationClass.receiver(false, this));
        // The system connectivity receiver is ApplicationClass.networkReceiver, the same object
        // registered in onResume.
        unregisterReceiver(ApplicationClass.networkReceiver);
    }

    /**
     * Called through ApplicationClass.InternetCallBack when connectivity comes back, and hides the
     * shared internet dialog.
     */
    @Override
    public void onConnected() {
        ApplicationClass.hideInternetDialog();
    }

    /**
     * Called when connectivity is lost, and shows the mobile data settings dialog for this
     * activity.
     */
    @Override
    public void onDisConnected() {
        ApplicationClass.displayMobileDataSettingsDialog(this);

    }

    /**
     * Registers a local receiver for the internetToggle action, obtained by passing this activity
     * to ApplicationClass.receiver, and the shared system receiver for connectivity changes;
     * onPause removes both.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                ApplicationClass.receiver(true, this), new IntentFilter("internetToggle"));
        // register connection status listener
        registerReceiver(ApplicationClass.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
