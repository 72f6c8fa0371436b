/*
 * Shows the bookings of the user whose id arrives in the launching intent as a list that loads
 * more rows as it is scrolled. Both onResume and swipe-to-refresh call fetchBookingList, which
 * empties the shared list, resets the page counter and asks MyBookingList for page one. Its
 * callback turns each JSON entry into a BookingListModel with a formatted date and time, then
 * binds the adapter and an endless scroll listener. Near the end of the list that listener calls
 * fetchNextBookingList, which requests a page only if it is higher than the last one asked for and
 * appends its entries to the same list. Connectivity is checked before each request, and a
 * Snackbar reports the connection state.
 */
package club.velmezo;

import adapter.BookingListAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import controller.ApplicationClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import models.BookingListModel;

import org.json.JSONArray;
import org.json.JSONObject;

import servercalls.MyBookingList;

import utility.ConnectivityReceiver;
import utility.EndlessRecyclerViewScrollListener;
import utility.LocaleHelper;

/**
 * Gets connection changes through onNetworkConnectionChanged once registered in onResume.
 */
public class MyBookingActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Sent with every page request; if the intent carries no "user_id" extra this stays null.
     */
    String user_id;
    private ProgressBar progressBar;
    private RelativeLayout rlAll;
    RecyclerView recyclerView;
    /**
     * True after each page-one load, so the first onLoadMore after it refreshes the adapter once;
     * it is then false until the next page-one load.
     */
    boolean flag = true;
    List<BookingListModel>bookingListModels;
    /**
     * Highest page number requested so far; fetchNextBookingList compares against it to skip
     * repeated or older page requests.
     */
    private int previous = 1;
    BookingListAdapter bookingListAdapter;
    private TextView noDataFound;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Shared by every parsed entry, so when one booking_date fails to parse, the date and its text
     * from the entry before are used again.
     */
    private Date date;
    private String dateInString;

    /**
     * Rebuilt on each page-one parse; the refresh handler resets whichever one is current.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so resources resolve in the language LocaleHelper keeps.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_booking);
        user_id= getIntent().getStringExtra("user_id");
        bookingListModels= new ArrayList<>();
        rlAll=findViewById(R.id.rlAll);
        progressBar=findViewById(R.id.progressBar);
        recyclerView=findViewById(R.id.rvMyBookings);
        noDataFound=findViewById(R.id.no_data_found_textView);

        ImageView back = findViewById(R.id.imgBack);
        back.setOnClickListener(v -> onBackPressed());
        layoutManager= new LinearLayoutManager(this);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshBookingList);

        // A pull-down reloads page one; the list is hidden until the new data binds, and stays
        // hidden when offline.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            Log.e("swipe container", "on refresh");
            if (scrollListener != null) {
                scrollListener.resetState();
            }
            recyclerView.setVisibility(View.GONE);
            if (checkConnection()) {
                fetchBookingList();
            }else {
            showSnack(false);
            progressBar.setVisibility(View.GONE);
        }                });
    }
    // Method to manually check connection status
    private boolean checkConnection() {
        // Asked with the application context so the check does not depend on this activity's
        // lifetime.
        return ConnectivityReceiver.isConnected(getApplicationContext());

    }
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so page one is fetched again each time the
        // activity resumes.
        ApplicationClass.setConnectivityListener(this);
        // register connection status listener
        if(checkConnection()){
            fetchBookingList();
        }else {
            showSnack(false);
        }

    }


    /**
     * Loads page one from scratch: the list is emptied, the page counter goes back to 1 and the
     * adapter-refresh flag is set again.
     */
    private void fetchBookingList() {
        // Emptied first so a reload does not append page one after rows already shown.
        if(!bookingListModels.isEmpty()) {
            if(bookingListModels!=null&&bookingListModels.size()!=0){
                bookingListModels.clear();
            }
        }
        // Resetting to 1 lets fetchNextBookingList request page 2 again after a refresh.
        previous =1;
        flag =true;
        MyBookingList myBookingList= new MyBookingList(this,previous);
        myBookingList.execute(user_id);
        myBookingList.setOnMyBookingListListner((responseCode,json) -> {
            try {
                // For any code other than 200 (0 when the connection fails), the progress bar and
                // refresh spinner stop and nothing else changes.
                if(responseCode!=200){
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                try {
                    // An empty array shows the "no data" text and hides the list; a body that is
                    // not a JSON array jumps to the catch further down.
                    JSONArray jsonarray = new JSONArray(json);
                    if(jsonarray.length()==0){
                        recyclerView.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);

                    }
                    else {
                        noDataFound.setVisibility(View.GONE);
                        // A refresh during a load gets two answers for page one; the last one
                        // alone is kept.
                        bookingListModels.clear();

                    for (int i = 0; i < jsonarray.length(); i++) {
                        Log.e(" fetching booking List","before parse position > "+i);

                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        try {
                            // booking_date is read as year-month-day and shown as day, short month
                            // and short weekday, using the device's default locale for names.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            date= dateFormat.parse(jsonobject.getString("booking_date"));
                            dateFormat=new SimpleDateFormat("dd MMM, E");
                            dateInString = dateFormat.format(date);
                        } catch (ParseException par) {
                            Log.e("SectionViewHolder", "Exception " + par.getMessage());
                            par.printStackTrace();
                        }
                        // The date from the parse above must already be set here, since
                        // cal.setTime does not accept null.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        // booking_time is a full timestamp with milliseconds and a numeric zone
                        // offset; it is shown as a 12-hour clock time in the device's zone. A
                        // value that does not match throws here, outside the inner try, so the
                        // loop stops and later entries are not added.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
                        outputFormat.setTimeZone(TimeZone.getDefault());
                        Date bookingTime = inputFormat.parse(jsonobject.getString("booking_time"));
                        String timeInString = outputFormat.format(bookingTime);
                        Log.e("time>>",timeInString);
                        String status = jsonobject.getString("status");
                        String booking_id = jsonobject.getString("id");
                        try {
                            String outlate_name = "";
                            String outlate_id = "";
                            // A null or missing outlet leaves name and id empty instead of failing
                            // the entry.
                            if(!jsonobject.isNull("outlet")){
                                outlate_name = jsonobject.getJSONObject("outlet").getString("name");
                                outlate_id= jsonobject.getJSONObject("outlet").getString("id");
                            }
                            BookingListModel bookingListModel = new BookingListModel(booking_id,outlate_name,outlate_id,dateInString,timeInString,status);
                            bookingListModels.add(bookingListModel);
                            Log.e(" fetching booking List","after parse position > "+i);
                            Log.e(" fetching booking List","after parse position > "+bookingListModels.get(i).getOutlateId());
                            // Adapter, layout manager and scroll listener are rebuilt for each
                            // entry; the ones built for the last entry stay attached, pointing at
                            // the full list.
                            bookingListAdapter = new BookingListAdapter(getApplicationContext(), bookingListModels);
                            layoutManager = new LinearLayoutManager(getApplicationContext());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(bookingListAdapter);
                            recyclerView.setVisibility(View.VISIBLE);
                            // page comes from the listener's count, and one is added to get the
                            // number sent; with previous at 1, a call giving 2 requests page 2 and
                            // sets previous to 2, while a second call with 2 does nothing.
                            scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
                                @Override
                                public void onLoadMore(int page, int totalItemsCount,RecyclerView view) {
                                    // Triggered only when new data needs to be appended to the list
                                        if (flag) {
                                            // Posted so the adapter refresh runs after the current
                                            // scroll pass rather than during it.
                                            recyclerView.post(() -> bookingListAdapter.notifyDataSetChanged());
                                            flag = false;
                                        }
                                        fetchNextBookingList(page+1);
                                    }
                            };
                            // Replaces any listener set before, so only the newest one triggers
                            // loads.
                            recyclerView.setOnScrollListener(scrollListener);
                                    noDataFound.setVisibility(View.GONE);
                        } catch (Exception e) {
                            // an entry that fails here is skipped and the loop goes on
                        }
                        }
                    }
            } catch (Exception e) {

                    // Reached for a body that is not a JSON array or for an entry that fails
                    // before the inner try; rows added before the failure stay in the list.
                    progressBar.setVisibility(View.GONE);
                    Log.e("Bking list Excption>>>",e.getMessage());

            }
            } catch (Exception e) {
                Log.e("Exception",e.getMessage());

            }

        });
    }

    /**
     * Requests one more page and appends it; when offline only the Snackbar is shown and previous
     * is left unchanged, so the same page can be asked for again.
     */
    final void fetchNextBookingList(int next){
        if(checkConnection()){
            // Guards against the scroll listener asking for the same page twice or for one already
            // loaded.
            if(previous<next){
                previous=next;
                try {
                        // previous is raised before the reply arrives, so an empty or failed page
                        // is not requested again until the next refresh resets the counter.
                        MyBookingList myBookingList= new MyBookingList(this,next);
                        myBookingList.execute(user_id);
                        myBookingList.setOnMyBookingListListner((responseCode,json) -> {
                            // Any other code leaves the list as it is and only hides the progress
                            // bar further down.
                            if(responseCode==200){
                                noDataFound.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                                swipeRefreshLayout.setEnabled(true);
                                Log.e("AdminBookingDetails>>",json);
                                try {
                                    JSONArray jsonarray = new JSONArray(json);
                                    // An empty page adds nothing, which marks the end of the
                                    // bookings for this load.
                                    if(jsonarray.length()!=0) {
                                            noDataFound.setVisibility(View.GONE);
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                                            // Every entry must carry user_name, status and id; a
                                            // missing key throws and the entries after it on this
                                            // page are dropped.
                                            String user_name = jsonobject.getString("user_name");
                                            String status = jsonobject.getString("status");
                                            String booking_id = jsonobject.getString("id");
                                            try {
                                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                date= dateFormat.parse(jsonobject.getString("booking_date"));
                                                dateFormat=new SimpleDateFormat("dd MMM, E");
                                                dateInString = dateFormat.format(date);
                                            } catch (ParseException par) {
                                                Log.e("SectionViewHolder", "Exception " + par.getMessage());
                                                par.printStackTrace();
                                            }
                                            Calendar cal = Calendar.getInstance();
                                            cal.setTime(date);
                                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                                            // Parsing takes GMT where the pattern leaves the zone
                                            // open, and the output format keeps the device's
                                            // default zone.
                                            inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                            SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
                                            String timeInString = outputFormat.format(inputFormat.parse(jsonobject.getString("booking_time")));
                                            // A booking with no outlet keeps an empty name and id, as on page one.
                                            String outlate_name = jsonobject.isNull("outlet") ? "" : jsonobject.getJSONObject("outlet").getString("name");
                                            BookingListModel bookingListModel = new BookingListModel(booking_id, outlate_name, jsonobject.isNull("outlet") ? "" : jsonobject.getJSONObject("outlet").getString("id"), dateInString, timeInString, status);
                                            bookingListModels.add(bookingListModel);
                                            // The adapter is told after each added row and once
                                            // more after the loop, including for an empty page.
                                            bookingListAdapter.notifyDataSetChanged();
                                            Log.e(" fetching booking List",bookingListModels.toString());

                                        }
                                        }
                                    bookingListAdapter.notifyDataSetChanged();
                                }catch (Exception e){
                                    progressBar.setVisibility(View.GONE);
                                    Log.e("Bking list Excption>>>",e.getMessage());
                                }

                            }
                            // Runs whatever the response code, so the progress bar is hidden after
                            // every page reply.
                            progressBar.setVisibility(View.GONE);
                        });


                }catch (Exception e){
                    progressBar.setVisibility(View.GONE);
                    Log.e("Bking list Excption>>>",e.getMessage());

                }
            }
        }else {
            showSnack(false);
        }
    }

    /**
     * Called when connectivity changes, and shows the Snackbar for both connected and disconnected
     * states.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Green action text with "OK" when connected, red with "Check" when not; the message stays for
     * the long Snackbar duration.
     */
    private void showSnack(final boolean isConnected) {
        String message;
        int color;
        String ok;
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            ok= getString(R.string.ok);
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            ok= getString(R.string.check);
        }
       Snackbar snackbar = Snackbar
                .make(rlAll, message, Snackbar.LENGTH_LONG)
            .setAction(ok, view -> {
               // Only a disconnected notice opens the system Settings screen; when connected,
               // tapping the action just closes the bar.
               if (!isConnected){
                           startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
               }
            });

        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        // snackbar_text is the Material Snackbar's own message view, turned white here to stand
        // out against the bar.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
