/*
 * Shows a searchable, paged list of outlets fetched from the server, optionally tied to the
 * device's current location. onCreateView wires the search, filter and pull-to-refresh controls,
 * then either loads page one directly or starts a location chain: build the API client, build the
 * location request, build the settings request, check settings, then onResult starts updates. Each
 * location fix is copied into the latitude and longitude strings and into LocalSettings, and
 * updates are stopped after that fix; the list reloads only when the static firstTime is 1.
 * onLoadOutlets fetches page one and rebuilds the adapter and endless-scroll listener, while
 * loadNextDataFromApi appends later pages, with the previous and flag fields guarding against
 * duplicate requests. Connectivity receivers are registered in onResume and removed in onPause,
 * and network callbacks reload the list.
 */
package fragment;

import adapter.OutletListAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import club.velmezo.Filters;
import club.velmezo.OutletsDetail;
import club.velmezo.R;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.Outlet;
import models.User;

import org.json.JSONArray;

import utility.ConnectivityReceiver;
import utility.EndlessRecyclerViewScrollListener;
import utility.LocaleHelper;
import utility.NetworkReceiver;
import utility.Typefaces;
import utility.Utils;

/**
 * The fragment is itself the listener for the API client's connection events, fused location
 * updates, the location-settings check result, connectivity changes and the application's
 * internet-toggle callbacks, so all of those results land on the methods below.
 */
public class Outlets extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener, GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener,
        GoogleApiClient.ConnectionCallbacks, ResultCallback<LocationSettingsResult>, ApplicationClass.InternetCallBack {
    /**
     * Bundle key for mCurrentLocation, written in onSaveInstanceState and read back in
     * onActivityCreated and updateValuesFromBundle.
     */
    protected static final String KEY_LOCATION = "location";
    /**
     * Bundle key for mRequestingLocationUpdates, saved and restored alongside the location.
     */
    protected static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    /**
     * UPDATE_INTERVAL_IN_MILLISECONDS The desired interval for active location updates.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * Evaluates to 10000 / 2 = 5000 ms, the lower bound passed to setFastestInterval.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Bundle key for mLastUpdateTime, the formatted time of the last fix.
     */
    protected static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    /**
     * Request code for the Filters screen; onActivityResult matches it to reload the list with the
     * new filter settings.
     */
    protected static final int REQUEST_FILTER = 100;
    private static final String TAG = "Fragment.Outlets";
    /**
     * Argument key used by newInstance; onCreate reads it but then replaces the value with the one
     * stored in LocalSettings.
     */
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    /**
     * Request code for the runtime location permission request, matched in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Request code handed to startResolutionForResult when location settings need a change;
     * onActivityResult matches it to start updates.
     */
    public static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Static, so the value is shared by every instance and outlives recreation; when it is 1,
     * onConnected, onLocationChanged and updateLocationUI reload the list after a fix.
     * onActivityResult sets it to 1.
     */
    public static int firstTime;
    /**
     * Set only when LocalSettings reports a logged-in user; onLoadOutlets and loadNextDataFromApi
     * call getId on it to send each request.
     */
    User user;
    LocalSettings localSettings;
    Typefaces typefaces;
    /**
     * Backing list for the adapter; replaced on every page-one load and may end with a null entry
     * while the next page is being fetched.
     */
    private ArrayList<Outlet> outlets;
    private OutletListAdapter outletListAdapter;
    private RecyclerView rvCafe;
    ProgressBar progressBar;
    TextView noData;
    /**
     * Rebuilt after each successful page-one load; the refresh handler resets its paging state
     * before reloading.
     */
    EndlessRecyclerViewScrollListener scrollListener;
    SwipeRefreshLayout swipeRefreshLayout;
    ConstraintLayout rlParent;
    RelativeLayout rlHeader;
    LinearLayout llSearchHeader;
    EditText etSearch;
    ImageView ivSearch;
    /**
     * idle_min is the debounce delay in milliseconds for search typing; last_text_edit holds the
     * timestamp of the latest edit, checked by input_finish_checker.
     */
    long idle_min = 900, last_text_edit = 0;
    /**
     * Created during construction, so posted runnables run on the looper of the thread that builds
     * the fragment.
     */
    Handler handler = new Handler();
    /**
     * flag allows only one null placeholder to be added per pending page; resume must be true for
     * updateLocationUI to reload the list.
     */
    boolean flag = true, resume = true;
    /**
     * Highest page number already requested; reset to 1 by onLoadOutlets so pagination starts
     * over.
     */
    int previous = 1;
    /**
     * Search text with spaces replaced by %20, set by input_finish_checker and sent with every
     * page request.
     */
    String query = "";
    /** Its own, as another tab fragment of the same activity may hold the shared one. */
    private final NetworkReceiver networkReceiver = new NetworkReceiver();
    /**
     * Coordinates travel as strings; an empty string means no location is sent with the request.
     */
    private String latitude = "", promotion_id = "", longitude = "";
    /**
     * Favourite filter value, refreshed from LocalSettings when the Filters screen returns OK.
     */
    private int favourite = 0;
    //user location tracking
    protected Boolean mRequestingLocationUpdates = true;
    /**
     * Most recent fix; stays null until getLastLocation, onLocationChanged or a restored bundle
     * supplies one.
     */
    protected Location mCurrentLocation;
    protected String mLastUpdateTime = "";
    /**
     * Built by createLocationRequest and needed by buildLocationSettingsRequest and
     * startLocationUpdates.
     */
    protected LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Null until buildGoogleApiClient runs, which happens only when location sharing is enabled
     * and the permission is granted; the methods below test for null before using it.
     */
    GoogleApiClient mGoogleApiClient;

    /**
     * The framework recreates fragments through this no-argument constructor, so it must remain
     * public.
     */
    public Outlets() {
        // Required empty public constructor
    }

    /**
     * An instance method that returns a new fragment with both coordinates placed in its arguments
     * bundle.
     */
    public Outlets newInstance(String latitude, String longitude) {
        Outlets fragment = new Outlets();
        Bundle args = new Bundle();
        args.putString(LATITUDE, latitude);
        args.putString(LONGITUDE, longitude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment is created directly with the constructor.
        if (getArguments() != null) {
            latitude = getArguments().getString(LATITUDE);
            longitude = getArguments().getString(LONGITUDE);
        }
        localSettings = new LocalSettings(getContext());
        // The user JSON is parsed only when logged in; otherwise user stays null.
        if (localSettings.getLoginStatus()) {
            user = new Gson().fromJson(localSettings.getUser(), User.class);
        }
        // Stored coordinates take precedence over any passed in through the arguments.
        latitude = localSettings.getLatitude();
        longitude = localSettings.getLongitude();
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean(KEY_REQUESTING_LOCATION_UPDATES,
                    mRequestingLocationUpdates);
            savedInstanceState.putParcelable(KEY_LOCATION, mCurrentLocation);
            savedInstanceState.putString(KEY_LAST_UPDATED_TIME_STRING, mLastUpdateTime);

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_outlets, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        rvCafe = view.findViewById(R.id.rvCafe);
        typefaces = new Typefaces(getContext());
        ImageView ivFilter = view.findViewById(R.id.ivFilter);
        // Opens the Filters screen for a result; the answer comes back to onActivityResult under
        // REQUEST_FILTER.
        ivFilter.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Filters.class);
            startActivityForResult(intent, REQUEST_FILTER);
            overridePendingTransitionUp();
        });
        rlParent = view.findViewById(R.id.rlParent);
        noData = view.findViewById(R.id.noData);
        rlHeader = view.findViewById(R.id.rlHeader);
        llSearchHeader = view.findViewById(R.id.llSearchHeader);
        etSearch = view.findViewById(R.id.etSearch);
        TextView txtCancel = view.findViewById(R.id.txtCancel);
        ivSearch = view.findViewById(R.id.ivSearch);
        txtCancel.setTypeface(typefaces.RobotoRegular);
        etSearch.setTypeface(typefaces.RobotoRegular);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        outlets = new ArrayList<>();
        // Pull-to-refresh sets resume so a later fix can reload again, clears the scroll
        // listener's page count and reloads page one with the current query.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            resume = true;
            Log.e("swipe container", "on refresh");
            if (scrollListener != null)
                scrollListener.resetState();
            onLoadOutlets(query, latitude, longitude);
        });
        // With location sharing off, the coordinates are blanked so requests go out without a
        // location.
        if (!localSettings.isShareLocation()) {
            latitude = "";
            longitude = "";
        }

        /**
         * Update the value of mCurrentlocation from the Bundle and update the UI to show the
         * correct latitude and longitude.
         */
        updateValuesFromBundle(savedInstanceState);
        // When the services check fails, isGooglePlayServicesAvailable has already shown its own
        // error dialog; this extra alert is shown and no location setup runs.
        if (!isGooglePlayServicesAvailable()) {
            new CFAlertDialog.Builder(getActivity())
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setHeaderView(R.layout.layout_popup_header)
                    .setTitle(getString(R.string.problem))
                    .setMessage(R.string.play_service_missing)
                    .setTextGravity(Gravity.CENTER)
                    .addButton(getString(R.string.ok_got_it), -1, -1,
                            CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                            CFAlertDialog.CFAlertActionAlignment.CENTER, (dialog, which) -> {
                                dialog.dismiss();

                            })
                    .show();

        } else {
            // On Android M and later the runtime permission is required first; if it is missing,
            // the chain resumes in onRequestPermissionsResult once the user grants it.
            if (localSettings.isShareLocation()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkPermission()) {
                        requestPermission();
                    } else {
                        // The order matters: the settings request wraps mLocationRequest, and the
                        // settings check needs both the client and the settings request.
                        buildGoogleApiClient();
                        createLocationRequest();
                        buildLocationSettingsRequest();
                        checkLocationSettings();

                    }
                } else {
                    buildGoogleApiClient();
                    createLocationRequest();
                    buildLocationSettingsRequest();
                    checkLocationSettings();

                }
            }
        }
        // Clearing the text fires afterTextChanged, so a search with an empty query is scheduled
        // and the full list reloads about idle_min later.
        txtCancel.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(getActivity(), etSearch);
            llSearchHeader.setVisibility(View.GONE);
            rlHeader.setVisibility(View.VISIBLE);
            etSearch.setText("");
            noData.setVisibility(View.GONE);
        });
        // Swaps the normal header for the search header and opens the keyboard on the search
        // field.
        ivSearch.setOnClickListener(v -> {
            Utils.showSoftKeyboard(getActivity(), etSearch);
            llSearchHeader.setVisibility(View.VISIBLE);
            rlHeader.setVisibility(View.GONE);
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit records its time and posts another checker; earlier checkers still
                // run, but input_finish_checker skips any that fire too soon after the latest
                // edit.
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, idle_min);
            }
        });
        // The Done key reloads using the query field as input_finish_checker last set it, not the
        // raw text in etSearch.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onLoadOutlets(query, latitude, longitude);
                return true;
            }
            return false;
        });
        return view;
    }

    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // With no saved state this is a fresh start, so page one loads at once; after recreation,
        // the restored location goes through updateLocationUI, which reloads only when firstTime
        // is 1 and resume is true.
        if (savedInstanceState != null) {
            // Update the value of mRequestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(
                        KEY_REQUESTING_LOCATION_UPDATES);
            }

            // Update the value of mCurrentLocation from the Bundle and update the UI to show the
            // correct latitude and longitude.
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
                updateLocationUI();
            }

            // Update the value of mLastUpdateTime from the Bundle and update the UI.
            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                mLastUpdateTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }
            updateLocationUI();
            Log.e(TAG, "updateValuesFromBundle...");
        } else {
            Log.e(TAG, "updateValuesFromBundle : savedInstanceState null...");
            onLoadOutlets(query, latitude, longitude);
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status shows the library's error
     * dialog with request code 0.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        if (status != ConnectionResult.SUCCESS) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), 0);
            errorDialog.show();
            return false;
        }
        return true;
    }

    /**
     * connect() is asynchronous; the outcome arrives later through onConnected or
     * onConnectionFailed on this fragment.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.e(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        // High accuracy asks for the most precise fix available, working together with the 10 s
        // and 5 s intervals set above.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        Log.e(TAG, "createLocationRequest...");
    }

    /**
     * Relies on createLocationRequest having already run, since it adds mLocationRequest to the
     * builder.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
        Log.e(TAG, "buildLocationSettingsRequest...");
    }

    /**
     * The check is asynchronous and its result is delivered to onResult; it is skipped without
     * notice when the client was never built, and any exception is only logged.
     */
    protected void checkLocationSettings() {
        try {
            if (mGoogleApiClient != null) {
                PendingResult<LocationSettingsResult> result =
                        LocationServices.SettingsApi.checkLocationSettings(
                                mGoogleApiClient,
                                mLocationSettingsRequest
                        );
                result.setResultCallback(this);
            }
            Log.e(TAG, "checkLocationSettings...");
        } catch (Exception e) {
            Log.e(TAG, "Exception checkLocationSettings " + e.toString());
        }

    }

    protected void startLocationUpdates() {
        Log.e(TAG, "startLocationUpdates...");
        Log.e(TAG, "mGoogleApiClient " + mGoogleApiClient);
        // Returns without requesting updates unless at least one of the fine or coarse location
        // permissions is granted.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            // Nothing is requested if the client is not yet connected; fixes from a successful
            // request arrive in onLocationChanged.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Log.e(TAG, "mRequestingLocationUpdates = true ");
                PendingResult<Status> pendingResult = LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);

                // The flag is set when the request completes, whatever status is returned.
                pendingResult.setResultCallback(status -> {
                    Log.e(TAG, "startLocationUpdates status " + status.getStatus());
                    mRequestingLocationUpdates = true;
                });
            }
        }
    }

    /**
     * Converts a known fix into the coordinate strings, stops updates because one fix is enough,
     * stores the pair and reloads only when both firstTime is 1 and resume is true.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            latitude = String.valueOf(mCurrentLocation.getLatitude());
            longitude = String.valueOf(mCurrentLocation.getLongitude());
            stopLocationUpdates();
            localSettings.setLatitude(latitude);
            localSettings.setLongitude(longitude);

            if (firstTime == 1) {
                if (resume) {
                    Log.e(TAG, "firstTime updateLocationUI");
                    onLoadOutlets(query, latitude, longitude);
                }
            }

            Log.e(TAG, "Saving Location " + localSettings.getLatitude() + "," + localSettings.getLongitude());
        }
    }

    /**
     * The client may still be connecting or never built; mRequestingLocationUpdates becomes false
     * only when the removal result comes back, and exceptions are only logged.
     */
    protected void stopLocationUpdates() {
        try {
            if (mGoogleApiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        mGoogleApiClient, this).setResultCallback(status -> {
                    mRequestingLocationUpdates = false;
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "stopLocationUpdates " + e.toString());
        }

    }

    Runnable input_finish_checker = new Runnable() {
        @Override
        public void run() {
            // Runs if more than idle_min - 500 = 400 ms have passed since the last edit. With
            // edits at t=0 and t=600, the checker posted at 0 runs at 900, compares against 600 +
            // 400 = 1000 and skips; the checker posted at 600 runs at 1500 and loads.
            if (System.currentTimeMillis() > (last_text_edit + idle_min - 500)) {
                progressBar.setVisibility(View.VISIBLE);
                // Each space is encoded separately, so "green cafe" becomes "green%20cafe" after
                // surrounding spaces are trimmed.
                query = etSearch.getText().toString().trim().replaceAll(" ", "%20");
                onLoadOutlets(query, latitude, longitude);
            }
        }
    };

    /**
     * Method to load the data from api
     *
     * @param searchQuery
     * @param latitude
     * @param longitude
     */
    private void onLoadOutlets(String searchQuery, String latitude, String longitude) {
        // Resets pagination so the next onLoadMore starts from page one again and may add a new
        // placeholder.
        progressBar.setVisibility(View.VISIBLE);
        previous = 1;
        flag = true;
        servercalls.Outlets outletList = new servercalls.Outlets(1, searchQuery, latitude, longitude, favourite, promotion_id);
        outletList.execute(user.getId());
        // The UI is reset on every response code, but the list is replaced only on 200; for any
        // other code the existing rows stay in place.
        outletList.setOutletsListener((code, response) -> {
            Log.e("OUTlets123", response);
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
            rvCafe.setVisibility(View.VISIBLE);
            if (code == 200) {
                try {
                    // Parsing into a JSONArray first means a body that is not a JSON array throws
                    // and reaches the catch below before Jackson runs.
                    JSONArray res = new JSONArray(response);

                    ObjectMapper mapper = new ObjectMapper();

                    // The cast holds because Jackson builds a List target as an ArrayList by
                    // default.
                    outlets = (ArrayList<Outlet>) mapper.readValue(res.toString(), new TypeReference<List<Outlet>>() {
                    });
                    // An empty first page hides the list and shows the no-data text instead.
                    if (outlets.size() != 0) {
                        noData.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        // A new adapter is built for each page-one load; tapping a row opens
                        // OutletsDetail with that outlet's id.
                        outletListAdapter = new OutletListAdapter(getContext(), outlets, outlet -> {
                            Log.e("fragment.Outlet", "Outlet " + outlet.getName());
                            Intent intent = new Intent(getActivity(), OutletsDetail.class);
                            intent.putExtra("outlet_id", outlet.getId());
                            startActivity(intent);
                            overridePendingTransitionEnter();
                        });
                        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                        rvCafe.setLayoutManager(layoutManager);
                        rvCafe.setItemAnimator(new DefaultItemAnimator());
                        rvCafe.setAdapter(outletListAdapter);
                        // On the first trigger for a pending page, a null entry is appended and
                        // flag is cleared, so later triggers add no second placeholder before the
                        // response removes it.
                        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
                            @Override
                            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                if (flag) {
                                    outlets.add(null);
                                    // Posting the notify defers it out of the scroll callback,
                                    // where RecyclerView does not allow adapter changes.
                                    rvCafe.post(() -> outletListAdapter.notifyDataSetChanged());
                                    flag = false;
                                }
                                // Asks for page + 1; loadNextDataFromApi drops pages that are not
                                // above previous, so repeated triggers produce a single request.
                                loadNextDataFromApi(page + 1);
                            }
                        };
                        // Removes the listener from any earlier load so only the new one drives
                        // pagination.
                        rvCafe.clearOnScrollListeners();
                        rvCafe.addOnScrollListener(scrollListener);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    // A parse failure is only logged, leaving the views as set above with the list
                    // shown.
                    Log.e("fragment.Outlet","Exception "+e.getMessage());
                }


            }
        });


    }

    /**
     * Method to load the next set of data when user reaches to the end of the items
     *
     * @param page
     */
    public void loadNextDataFromApi(int page) {

        // With previous = 1, a call for page 2 sends a request and sets previous to 2; another
        // call for page 2 is ignored until onLoadMore asks for page 3.
        if (previous < page) {
            previous = page;
            servercalls.Outlets outletList = new servercalls.Outlets(page, query, latitude, longitude, favourite, promotion_id);
            outletList.execute(user.getId());

            outletList.setOutletsListener((code, response) -> {
                // The trailing null placeholder is removed on every response, successful or not,
                // and flag is re-armed so the next page can show one again.
                if (outlets.size() != 0)
                    if (outlets.get(outlets.size() - 1) == null) {
                        outlets.remove(outlets.size() - 1);
                        outletListAdapter.notifyDataSetChanged();
                        flag = true;
                    }
                if (code == 200) {
                    JSONArray res;
                    try {
                        res = new JSONArray(response);
                        ObjectMapper mapper = new ObjectMapper();
                        List<Outlet> items = mapper.readValue(res.toString(), new TypeReference<List<Outlet>>() {
                        });
                        if (items.size() != 0) {
                            // The new rows are appended after the existing ones; clearing items
                            // afterwards leaves outlets unaffected because addAll copied the
                            // references.
                            outlets.addAll(items);
                            outletListAdapter.notifyDataSetChanged();
                            items.clear();
                        }

                    } catch (Exception e) {

                    }


                }

            });
        }


    }

    /**
     * Slide-in-from-right transition used when opening an outlet's detail screen.
     */
    protected void overridePendingTransitionEnter() {

        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Reverse pair of the enter transition, sliding in from the left.
     */
    protected void overridePendingTransitionExit() {
        getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }


    @Override
    public void onAttach(Context context) {
        // The context is passed through LocaleHelper before attaching, so resources resolve
        // against the locale that helper applies.
        super.onAttach(LocaleHelper.onAttach(context));

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Reloads page one when the reported state is disconnected; a reconnect reported here does
        // nothing.
        if (!isConnected){
            onLoadOutlets(query,latitude,longitude);
        }

    }

    /**
     * Reloads page one only if ConnectivityReceiver reports a connection at the time of the call.
     */
    public void checkConnection() {
        if (ConnectivityReceiver.isConnected(getContext())) {
            onLoadOutlets(query,latitude,longitude);

        }
    }

    // method to show the snack bar on activity
    private void showSnack(final boolean isConnected) {
        // getString and the snackbar need an attached fragment, so nothing is shown when detached.
        if (getActivity() != null)
            if (isAdded()) {
                String message;
                int color;
                String action = "";
                // Connected gives an empty message with a green OK action; disconnected gives a
                // red action that opens the system settings screen.
                if (isConnected) {
                    message = "";
                    color = Color.GREEN;
                    action = getString(R.string.ok);
                } else {
                    message = getString(R.string.internet_not_connected);
                    color = Color.RED;
                    action = getString(R.string.check);
                }
                Snackbar snackbar = Snackbar.make(rlParent, message, Snackbar.LENGTH_LONG).setAction(
                        action, view -> {
                            if (!isConnected) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }
                        });
                snackbar.setActionTextColor(color);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getBoolean returns false when the key is absent, and the other two reads return null in
        // that case.
        if (savedInstanceState != null) {
            mRequestingLocationUpdates = savedInstanceState.getBoolean(KEY_REQUESTING_LOCATION_UPDATES);
            mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            mLastUpdateTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean(KEY_REQUESTING_LOCATION_UPDATES, mRequestingLocationUpdates);
            // The location is stored only when known, so a restored bundle may lack KEY_LOCATION.
            if (mCurrentLocation != null) {
                outState.putParcelable(KEY_LOCATION, mCurrentLocation);
            }
            outState.putString(KEY_LAST_UPDATED_TIME_STRING, mLastUpdateTime);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    /**
     * Slide-up transition used when opening the Filters screen.
     */
    protected void overridePendingTransitionUp() {
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "==onActivityResult ==" + requestCode);
        // Check which request we're responding to
        if (requestCode == REQUEST_FILTER) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                resume = true;
                latitude = localSettings.getLatitude();
                longitude = localSettings.getLongitude();
                if (localSettings.isShareLocation()) {
                    // startLocationUpdates does nothing unless the client was built and is
                    // connected.
                    startLocationUpdates();
                } else {
                    stopLocationUpdates();
                }
                favourite = localSettings.getFavourite();

                firstTime = 1;
                onLoadOutlets(query, latitude, longitude);
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.e(TAG, "== onActivityResult RESULT_CANCELED==");
            }
        }
        // Check which request we're responding to
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                firstTime = 1;
                resume = true;
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Takes the last known fix, which may be null, and stamps the update time. With sharing off,
     * stored coordinates are cleared and then rewritten from the fields before a reload; with
     * sharing on and a fix present, the fix is saved, updates stop and the list reloads when
     * firstTime is 1.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Without a known location, location permission is required to continue.
        if (mCurrentLocation == null) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (mGoogleApiClient != null) {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mCurrentLocation != null) {
                Log.e(TAG, "onConnected " + mCurrentLocation.toString());
            }
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            Log.e(TAG, "onConnected isShareLocation " + localSettings.isShareLocation());
            if (!localSettings.isShareLocation()) {
                localSettings.setLatitude("");
                localSettings.setLongitude("");
                stopLocationUpdates();
                localSettings.setLatitude(latitude);
                localSettings.setLongitude(longitude);
                onLoadOutlets(query, latitude, longitude);
            } else {
                if (mCurrentLocation != null) {
                    latitude = String.valueOf(mCurrentLocation.getLatitude());
                    longitude = String.valueOf(mCurrentLocation.getLongitude());
                    stopLocationUpdates();
                    localSettings.setLatitude(latitude);
                    localSettings.setLongitude(longitude);
                    resume = true;
                    if (firstTime == 1)
                        onLoadOutlets(query, latitude, longitude);
                    // updateLocationUI applies the same firstTime and resume checks to the fix
                    // stored just above.
                    updateLocationUI();
                }
            }
        }

    }

    /**
     * SUCCESS starts updates; RESOLUTION_REQUIRED launches the system dialog whose answer comes
     * back as REQUEST_CHECK_SETTINGS; SETTINGS_CHANGE_UNAVAILABLE only logs, and no updates start.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        Log.e(TAG, "Location call");
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.e(TAG, "All location settings are satisfied.");
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.e(TAG, "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");
                try {
                    status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.e(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.e(TAG, "Location settings are inadequate, and cannot be " +
                        "fixed here. Dialog not created.");
                break;
        }
    }

    /**
     * Each fix is stored and updates are stopped, so one fix ends tracking; the reload runs only
     * when firstTime is 1, and resume is then cleared so updateLocationUI does not reload again
     * until something sets it true.
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        Log.e(TAG, " onLocationChanged " + location.toString());
        latitude = String.valueOf(mCurrentLocation.getLatitude());
        longitude = String.valueOf(mCurrentLocation.getLongitude());
        stopLocationUpdates();
        localSettings.setLatitude(latitude);
        localSettings.setLongitude(longitude);
        if (firstTime == 1) {
            resume = true;
            onLoadOutlets(query, latitude, longitude);
            resume = false;
        }
    }

    /**
     * Returns the current state of the permissions needed.
     */

    private boolean checkPermission() {
        // Checks only fine location, while startLocationUpdates and onConnected accept either fine
        // or coarse.
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        // Asks only for fine location, using PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, " onRequestPermissionsResult  requestCode " + requestCode + "\n grantResults " + grantResults.length);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first grant result is examined, matching the single permission
                // requested; an empty array, which the system can return for a cancelled request,
                // does nothing.
                if (grantResults.length > 0) {
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (locationAccepted) {
                        Log.e(TAG, " Permission accpeted for above marshmellow ");
                        buildGoogleApiClient();
                        createLocationRequest();
                        buildLocationSettingsRequest();
                        checkLocationSettings();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // A rationale dialog appears only when the system says one should be
                            // shown; its OK button asks again through the fragment, and Cancel
                            // only closes it.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel(getString(R.string.need_permission_to_access),
                                        (dialog, which) -> {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                        PERMISSION_REQUEST_CODE);
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The negative button has a null listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), okListener)
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the two receivers registered in onResume; the platform's unregisterReceiver
        // throws if the receiver is not registered, so these calls depend on that pairing.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(ApplicationClass.receiver(false, this));
        requireContext().unregisterReceiver(networkReceiver);
    }

    /**
     * Called when internet access returns: the internet dialog is hidden and page one reloads.
     */
    @Override
    public void onConnected() {
        ApplicationClass.hideInternetDialog();
        onLoadOutlets(query, latitude, longitude);
    }

    /**
     * Shows the application's mobile data settings dialog over the hosting activity.
     */
    @Override
    public void onDisConnected() {
        ApplicationClass.displayMobileDataSettingsDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for the local "internetToggle" broadcast and the system connectivity action;
        // both stay active only while the fragment is resumed.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(ApplicationClass.receiver(true, this), new IntentFilter("internetToggle"));
        requireContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void onButtonPressed(Uri uri) {
    }
}
