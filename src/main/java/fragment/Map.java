/*
 * Shows outlets as markers on a Google map and opens an outlet's detail screen from a marker's
 * info window. onCreateView starts an OutletMap server call and separately centres the map on a
 * fixed default point. When the call returns HTTP 200, Jackson maps the JSON array into Outlet
 * objects, one marker is added per outlet, and the camera moves to the first outlet. Each marker's
 * snippet carries the address and the outlet id joined by '*', which the info-window click splits
 * to pass outlet_id to OutletsDetail. The MapView's lifecycle is forwarded by hand from each
 * fragment callback, and on resume the fragment registers for connectivity changes and warns with
 * a snackbar when offline.
 */
package fragment;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import club.velmezo.OutletsDetail;
import club.velmezo.R;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import controller.ApplicationClass;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import models.Outlet;

import org.json.JSONArray;

import servercalls.OutletMap;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;

public class Map extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener{

    /**
     * Set in onCreateView; onSaveInstanceState, onResume, onPause, onDestroy and onLowMemory call
     * it directly, so the layout must contain the map view.
     */
    MapView mMapView;

    //Outlets Local Model
    ArrayList<Outlet> outlets;
    RelativeLayout rlParent;
    ImageView imgBack;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public Map() {
        // Required empty public constructor
    }

    public static Map newInstance(String param1, String param2) {
        Map fragment = new Map();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        rlParent = view.findViewById(R.id.rlParent);
        imgBack = view.findViewById(R.id.imgBack);
        // The shared header's back button is hidden on this screen.
        imgBack.setVisibility(View.GONE);
        mMapView = view.findViewById(R.id.map);


        OutletMap outletMapCall = new OutletMap();
        outletMapCall.execute();
        // The callback receives the status code first, then the response body.
        outletMapCall.setOutletsListener((code, response) -> {

            if (code == HttpURLConnection.HTTP_OK) {
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    ObjectMapper objectMapper = new ObjectMapper();
                    // Jackson maps each array element to an Outlet; the cast relies on Jackson
                    // building an ArrayList for a List type reference.
                    outlets = (ArrayList<Outlet>) objectMapper.readValue(jsonArray.toString(), new TypeReference<List<Outlet>>() {
                    });


                    if (mMapView != null) {
                        // Initialise the MapView
                        mMapView.getMapAsync(googleMap -> {
                            // Stays null if the first outlet fails to parse, because only index 0
                            // sets it.
                            LatLng latLng_new = null;
                            for (int i = 0; i < outlets.size(); i++) {
                                try {

                                    // Latitude and longitude arrive as strings; a value that does
                                    // not parse skips only that outlet through the catch below.
                                    double lat = Double.parseDouble(outlets.get(i).getLatitude());
                                    double longi = Double.parseDouble(outlets.get(i).getLongitude());

                                    String address = outlets.get(i).getAddress();
                                    String name = outlets.get(i).getName();
                                    String outletId = outlets.get(i).getId();

                                    LatLng latLng = new LatLng(lat, longi);

                                    // The snippet packs address and id, e.g. "A*42"; the
                                    // info-window handler below splits it at the first '*'.
                                    googleMap.addMarker(new MarkerOptions().position(latLng)
                                            .title(name).snippet(address+"*"+outletId));


                                    // The camera is centred on the first outlet
                                    if (i == 0)
                                        latLng_new = latLng;
                                } catch (Exception e) {
                                    Log.e("Map", "getMapAsync Exception " + e.getMessage());
                                }

                            }


                            googleMap
                                    .setOnMarkerClickListener(marker -> {
                                        // Returning false keeps the map's default marker behaviour
                                        // of showing the info window and centring on the marker.
                                        String outlet = marker.getSnippet();
                                        marker.setSnippet(outlet);
                                        return false;
                                    });
                            googleMap
                                    .setOnInfoWindowClickListener(marker -> {
                                        // The snippet holds "address*outletId"
                                        String outlet = marker.getSnippet();
                                        // Keeps everything from the first '*' onward, e.g. "A*42"
                                        // gives "*42"; the next substring(1) drops the '*' to
                                        // leave "42".
                                        String outletId = outlet.substring(outlet.indexOf('*'));
                                        Intent intent = new Intent(getActivity(), OutletsDetail.class);
                                        intent.putExtra("outlet_id", outletId.substring(1));
                                        getActivity().startActivity(intent);
                                        // Applies the slide-in animation right after the activity
                                        // starts.
                                        overridePendingTransitionEnter();
                                    });

                            // For zooming automatically to the location of the marker; with no
                            // first outlet drawn the camera stays where it was.
                            if (latLng_new != null)
                                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng_new));
                            // Zooms to level 14 over 500 ms whether or not the camera moved to an
                            // outlet.
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 500, null);
                        });
                    }
                }catch (Exception e){
                    Log.e("Map","Exception "+e.getMessage());
                }

            }

        });


        // Centres on a fixed default point independently of the outlet call; which camera position
        // shows last depends on which map callback runs last.
        if (mMapView != null) {
            Log.e("Map","Map not null");
            // Initialise the MapView
            mMapView.getMapAsync(googleMap -> {

                LatLng defaultCenter = new LatLng(1.3521, 103.8198);

                // For zooming automatically to the location of the marker
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(defaultCenter));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 500, null);
            });

        }else {
            Log.e("Map","Map null");
        }

        return view;
    }

    /**
     * Needs the fragment attached, since getActivity is used directly.
     */
    protected void overridePendingTransitionEnter() {
        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(LocaleHelper.onAttach(context));
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets up the Maps classes before the MapView's own onCreate, which is forwarded here
        // rather than in onCreateView.
        MapsInitializer.initialize(getActivity());
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state into the fragment's bundle.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the MapView in step with the fragment, as MapView requires its lifecycle calls
        // forwarded.
        mMapView.onResume();
        // Registers this fragment with ApplicationClass as the connectivity listener, then checks
        // the current state once.
        ApplicationClass.setConnectivityListener(this);
        checkConnection();

    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Only the offline case shows a snackbar; being online shows nothing.
     */
    private void checkConnection() {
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

        Snackbar snackbar = Snackbar.make(rlParent, message, Snackbar.LENGTH_LONG).
                setAction(buttonName, view -> {
                    if (!isConnected) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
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
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
