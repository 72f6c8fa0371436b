/*
 * Shows the details of one outlet. onCreate binds the views, reads the outlet id from the
 * launching intent and, when online, asks the server for that outlet. The JSON reply is mapped
 * into outletDetail, and setValues fills the screen from it and installs listeners (favourite
 * toggle, call, links, booking, map markers, weekly hours dialog) that read that same object
 * later. setValues must therefore run only after outletDetail is set. The embedded MapView gets
 * the activity's lifecycle callbacks forwarded to it, checkConnection gates each network action
 * behind an offline snackbar, and calling passes through the CALL_PHONE runtime permission flow
 * back into makeCall.
 */
package club.velmezo;

import adapter.PromotionsAdapterForOutlet;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.util.ArrayList;
import java.util.Calendar;

import models.OperatingHours;
import models.OutletDetail;
import models.Promotion;
import models.User;

import servercalls.MakeFavourite;
import servercalls.MakeUnfavourite;
import servercalls.OutletDetails;

import utility.ConnectivityReceiver;
import utility.GridSpacingItemDecoration;
import utility.LocaleHelper;
import utility.Typefaces;
import utility.Utils;

/**
 * Implements the connectivity listener so the application-wide receiver, registered on every
 * onResume, can report network changes to this screen.
 */
public class OutletsDetail extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {


    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult; both places
     * must use this same value or the grant result is ignored.
     */
    public static final int PERMISSION_REQUEST_CODE = 200;
    FrameLayout frameLayout;
    TextView txtCName, txtContact, txtPhone, txtWSite, txtInstagram, txtFacebook, txtDescription, txtOHours, txtMap, txtPromotion,
            txtBook,
            txtVPhone, txtVWSite, txtVInstagram, txtVFacebook, txtVDescription, txtCloseNow, txtVFWeek, txtNone,
            txtTHMThailand, tvVMore;
    ProgressBar progressBar;
    ImageView ivCafe, imgFav, imgLogo, imgBack;
    RecyclerView rvPromotions;
    /**
     * Outlet id taken from the "outlet_id" extra. It is sent both with the detail request and with
     * the favourite and unfavourite calls.
     */
    String outlet_id = "";
    Bundle bundle;
    Typefaces typefaces;
    GoogleMap googleMap;
    LocalSettings localSettings;
    RelativeLayout rlParent, rlMenuButton;
    MapView map;
    /**
     * Parsed from stored JSON only when the login status is true; stays null for guests, which
     * hides booking and sends an empty user id with the detail request.
     */
    User user;
    /**
     * Server reply for this outlet; null until a 200 reply parses, and every listener set up in
     * setValues reads it when clicked.
     */
    OutletDetail outletDetail;
    private static final String TAG = "OutletsDetail";
    NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlets_detail);
        // Clearing the fullscreen flag keeps the status bar visible on this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        typefaces = new Typefaces(getApplicationContext());
        localSettings = new LocalSettings(getApplicationContext());
        progressBar = findViewById(R.id.progressBar);
        // The spinner stays up until the detail reply arrives; the reply callback hides it
        // whatever the status code.
        progressBar.setVisibility(View.VISIBLE);

        if (localSettings.getLoginStatus()) {
            user = new Gson().fromJson(localSettings.getUser(), User.class);
        }
        ScrollView outletScrollView = findViewById(R.id.scroll_outlate_detail);
        outletScrollView.setNestedScrollingEnabled(false);

        map = findViewById(R.id.map);
        bundle = new Bundle();
        //Initialize the map
        MapsInitializer.initialize(getApplicationContext());
        if (map != null) {
            // MapView needs its own onCreate with the saved state before the later onResume,
            // onPause, onDestroy and onLowMemory forwarding; MapsInitializer prepares
            // BitmapDescriptorFactory, which the marker icons use later.
            map.onCreate(savedInstanceState);
        }

        scrollView = findViewById(R.id.scroll);

        txtBook = findViewById(R.id.txtBook);
        txtBook.setTypeface(typefaces.RobotoRegular);
        ivCafe = findViewById(R.id.ivCafe);

        rlParent = findViewById(R.id.rlParent);
        rlMenuButton = findViewById(R.id.rlMenuButton);

        if (getIntent().getExtras() != null) {
            // Bundle.getString returns null when the key is absent, so outlet_id keeps "" only
            // when there are no extras at all.
            outlet_id = getIntent().getExtras().getString("outlet_id");
        }

        txtCName = findViewById(R.id.txtCName);
        txtCName.setTypeface(typefaces.RobotoMedium);
        txtContact = findViewById(R.id.txtContact);
        txtPhone = findViewById(R.id.txtPhone);
        txtWSite = findViewById(R.id.txtWSite);
        txtInstagram = findViewById(R.id.txtInstagram);
        txtFacebook = findViewById(R.id.txtFacebook);
        txtDescription = findViewById(R.id.txtDescription);
        txtOHours = findViewById(R.id.txtOHours);
        txtMap = findViewById(R.id.txtMap);
        txtPromotion = findViewById(R.id.txtPromotion);
        rvPromotions = findViewById(R.id.rvPromotions);
        rvPromotions.setNestedScrollingEnabled(false);
        frameLayout = findViewById(R.id.frameLayout);
        txtContact.setTypeface(typefaces.RobotoMedium);
        txtPhone.setTypeface(typefaces.RobotoMedium);
        txtWSite.setTypeface(typefaces.RobotoMedium);
        txtInstagram.setTypeface(typefaces.RobotoMedium);
        txtFacebook.setTypeface(typefaces.RobotoMedium);
        txtDescription.setTypeface(typefaces.RobotoMedium);
        txtOHours.setTypeface(typefaces.RobotoMedium);
        txtMap.setTypeface(typefaces.RobotoMedium);
        txtPromotion.setTypeface(typefaces.RobotoMedium);
        txtVPhone = findViewById(R.id.txtVPhone);
        txtVWSite = findViewById(R.id.txtVWSite);
        txtVInstagram = findViewById(R.id.txtVInstagram);
        txtVFacebook = findViewById(R.id.txtVFacebook);
        txtVDescription = findViewById(R.id.txtVDescription);
        txtCloseNow = findViewById(R.id.txtCloseNow);
        txtVFWeek = findViewById(R.id.txtVFWeek);
        txtNone = findViewById(R.id.txtNone);
        txtTHMThailand = findViewById(R.id.txtTHMThailand);
        tvVMore = findViewById(R.id.tvVMore);


        txtVPhone.setTypeface(typefaces.RobotoRegular);
        txtVWSite.setTypeface(typefaces.RobotoRegular);
        txtVInstagram.setTypeface(typefaces.RobotoRegular);
        txtVDescription.setTypeface(typefaces.RobotoRegular);
        txtCloseNow.setTypeface(typefaces.RobotoRegular);
        txtVFWeek.setTypeface(typefaces.RobotoRegular);
        txtNone.setTypeface(typefaces.RobotoRegular);
        txtTHMThailand.setTypeface(typefaces.RobotoRegular);

        tvVMore.setTypeface(typefaces.RobotoRegular);

        imgFav = findViewById(R.id.imgFav);
        imgLogo = findViewById(R.id.imgLogo);
        imgBack = findViewById(R.id.imgBack);

        imgBack.setOnClickListener(view -> {
            onBackPressed();
            overridePendingTransitionExit();
        });


        if (checkConnection()) {
            OutletDetails outletDetails = new OutletDetails();
            // A guest sends an empty user id; the reply's favourite flag is what setValues later
            // reads to pick the heart icon.
            outletDetails.execute(outlet_id, user == null ? "" : user.getId());
            outletDetails.setOutletsListener((code, msg) -> {

                progressBar.setVisibility(View.GONE);

                // Only status 200 reveals the content and parses it; other codes leave the spinner
                // hidden and nothing filled in.
                if (code == 200) {
                    scrollView.setVisibility(View.VISIBLE);
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();

                        // Jackson maps the raw JSON into OutletDetail; any mapping error throws
                        // into the catch below, so setValues never runs on a failed parse.
                        outletDetail = objectMapper.readValue(msg, OutletDetail.class);
                        setValues();
                    } catch (Exception e) {
                        Log.e("outlet1234", e.getMessage());
                    }
                }
            });
        }
    }


    /**
     * Fills each section from outletDetail in place. Fields that fail isNotNullOrEmpty either show
     * "NA" (links) or keep the layout's own text (name, phone, description, address). Since an
     * exception here lands in the catch in onCreate, a failure partway leaves the later sections
     * unset.
     */
    public void setValues() {


        txtBook.setEnabled(true);

        // INVISIBLE keeps the button's space in the layout, unlike GONE. Booking needs a logged-in
        // user (its form and request read the stored user).
        if (outletDetail.isAllow_booking() && user != null) {
            txtBook.setVisibility(View.VISIBLE);
        } else {
            txtBook.setVisibility(View.INVISIBLE);
        }

        /*for Favourite state*/

        if (outletDetail.isFavorite()) {
            // Only the favourite case forces the heart visible here; an empty heart becomes
            // visible further down, and only for logged-in users.
            imgFav.setVisibility(View.VISIBLE);
            imgFav.setImageResource(R.mipmap.heart);
        } else {
            imgFav.setImageResource(R.mipmap.heart_empty);
        }

        if (isNotNullOrEmpty(outletDetail.getWebsite_link())) {
            txtVWSite.setText(outletDetail.getWebsite_link());
            txtVWSite.setTag(outletDetail.getWebsite_link());
        } else {
            txtVWSite.setText("NA");
        }

        txtVInstagram.setTag("https://www.instagram.com/" + outletDetail.getInstagram());

        txtVFacebook.setTag("https://www.facebook.com/" + outletDetail.getFacebook());
        if (isNotNullOrEmpty(outletDetail.getFacebook())) {
            txtVFacebook.setOnClickListener(webViewClick);
            txtVFacebook.setText(outletDetail.getFacebook());
        } else {
            txtVFacebook.setText("NA");
        }


        if (isNotNullOrEmpty(outletDetail.getInstagram())) {
            txtVInstagram.setOnClickListener(webViewClick);
            txtVInstagram.setText(outletDetail.getInstagram());
        } else {
            txtVInstagram.setText("NA");
        }

        // The menu value is passed unchanged to MenuWebViewActivity under the extra "menu", and
        // only when a connection is present at tap time.
        if (isNotNullOrEmpty(outletDetail.getMenu())) {
            rlMenuButton.setVisibility(View.VISIBLE);
            rlMenuButton.setOnClickListener((View v) -> {
                if (checkConnection()) {
                    Intent intent = new Intent(this, MenuWebViewActivity.class);
                    intent.putExtra("menu", outletDetail.getMenu());
                    startActivity(intent);
                    Log.e("Menu", outletDetail.getMenu());

                } else {
                    showSnack(false);
                }
            });
        } else {
            rlMenuButton.setVisibility(View.GONE);
        }

        // This second website block is the one that attaches webViewClick; the earlier block only
        // sets the text and the tag that the listener reads.
        if (isNotNullOrEmpty(outletDetail.getWebsite_link())) {
            txtVWSite.setOnClickListener(webViewClick);
            txtVWSite.setText(outletDetail.getWebsite_link());
        } else {
            txtVWSite.setText("NA");
        }

        // These four fields keep whatever text the layout holds when the server value is missing
        // or the literal "null".
        if (isNotNullOrEmpty(outletDetail.getName()))
            txtCName.setText(outletDetail.getName());
        if (isNotNullOrEmpty(outletDetail.getPhone()))
            txtVPhone.setText(outletDetail.getPhone());
        if (isNotNullOrEmpty(outletDetail.getDescription()))
            txtVDescription.setText(outletDetail.getDescription());

        if (isNotNullOrEmpty(outletDetail.getAddress()))
            txtTHMThailand.setText(outletDetail.getAddress());


        // Booking receives the whole OutletDetail object as an extra, so that model must stay
        // Serializable or Parcelable for this putExtra to compile.
        txtBook.setOnClickListener((View v) -> {
            Intent intent = new Intent(getApplicationContext(), Booking.class);
            intent.putExtra("outlet", outletDetail);
            startActivity(intent);

        });

        // The grid shows at most two promotions. With five, subList(0, 2) takes items 0 and 1 and
        // "more" opens DetailList with type "promotions"; with one or two, all are shown and
        // "more" is hidden.
        ArrayList<Promotion> data = new ArrayList<>();

        if (outletDetail.getPromotions().size() != 0) {
            rvPromotions.setVisibility(View.VISIBLE);
            txtPromotion.setVisibility(View.VISIBLE);


            if (outletDetail.getPromotions().size() > 2) {
                Log.e("OutletDetails", "getPromotions .size  " + data.size());
                tvVMore.setVisibility(View.VISIBLE);
                tvVMore.setOnClickListener((View v) -> {
                    Intent intent = new Intent(this, DetailList.class);
                    intent.putExtra("type", "promotions");
                    startActivity(intent);
                });

                // addAll copies the two elements into data, so the adapter's list does not share
                // the subList view of outletDetail's list.
                data.addAll(outletDetail.getPromotions().subList(0, 2));
            } else {
                data.addAll(outletDetail.getPromotions());
                tvVMore.setVisibility(View.GONE);
            }


            // A tapped promotion opens PromotionDetail with its id converted to a string under
            // "promotion_id".
            PromotionsAdapterForOutlet promotionsAdapter = new PromotionsAdapterForOutlet(this, data, promotion -> {


                Log.e("fragment.Promotions", "Promotions " + promotion.getName());

                Intent intent = new Intent(getApplicationContext(), PromotionDetail.class);
                intent.putExtra("promotion_id", promotion.getId().toString());
                startActivity(intent);

                overridePendingTransitionEnter();

            });
            // Two columns here must match the span count of 2 given to GridSpacingItemDecoration
            // below, or the spacing is computed for the wrong column.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            rvPromotions.setLayoutManager(mLayoutManager);

            // 10dp spacing between grid items
            rvPromotions.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dpToPx(10, getResources()), true));
            rvPromotions.setAdapter(promotionsAdapter);

        } else {
            tvVMore.setVisibility(View.GONE);
            txtPromotion.setVisibility(View.GONE);
            rvPromotions.setVisibility(View.GONE);
        }


        /*for Click on Favourite Button*/

        if (localSettings.getLoginStatus()) {
            imgFav.setVisibility(View.VISIBLE);
            imgFav.setOnClickListener(view -> {
                if (checkConnection()) {
                    Log.e("OutletDetail", "Favourite: " + outletDetail.isFavorite());

                    // The icon flips at once and the request follows. isFavorite changes only on a
                    // 200 reply, and any other code flips the icon back, so the next tap decides
                    // from the confirmed state.
                    if (!outletDetail.isFavorite()) {

                        Log.e("OutletDetail", "MakeFavourite called ");

                        imgFav.setImageResource(R.mipmap.heart);
                        MakeFavourite makeFavourite = new MakeFavourite();
                        // user was parsed in onCreate under the same login check, so it is set
                        // here as long as the login status has not changed since then.
                        makeFavourite.execute(user.getId(), outlet_id);

                        makeFavourite.setFavouriteListener((code, msg) -> {

                            if (code == 200) {
                                outletDetail.setFavorite(true);
                            } else {
                                imgFav.setImageResource(R.mipmap.heart_empty);
                            }
                        });

                    } else {
                        imgFav.setImageResource(R.mipmap.heart_empty);

                        Log.e("OutletDetail", "MakeUnfavourite called ");

                        MakeUnfavourite makeUnfavourite = new MakeUnfavourite();
                        makeUnfavourite.execute(user.getId(), outlet_id);

                        makeUnfavourite.setUnfavouriteListener((code, msg) -> {

                            if (code == 200) {
                                outletDetail.setFavorite(false);
                            } else {
                                imgFav.setImageResource(R.mipmap.heart);
                            }
                        });
                    }
                }
            });
        }

        // Before Android M, CALL_PHONE is granted at install, so the call dialog opens at once.
        // From M on, the runtime permission is requested first, and makeCall runs from
        // onRequestPermissionsResult once it is granted. An outlet without a number gets no
        // listener, like the links above.
        if (isNotNullOrEmpty(outletDetail.getPhone())) txtVPhone.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    makeCall();
                }
            } else {
                makeCall();
            }
        });


        //Map related task
        final double latitude = Double.parseDouble(outletDetail.getLatitude());
        // Coordinates arrive as strings. parseDouble throws on a null or malformed value, which
        // escapes setValues into the catch in onCreate and leaves the picture, map and hours
        // unset.
        final double longitude = Double.parseDouble(outletDetail.getLongitude());
        // Picasso loads the thumbnail asynchronously and shows the cafe image both while loading
        // and if the load fails.
        Picasso.with(getApplicationContext())
                .load(outletDetail.getPicture().getThumb())
                .error(R.mipmap.cafe)
                .placeholder(R.mipmap.cafe)
                .into(ivCafe);


        if (map != null) {
            Log.e("Map", "Map not null");
            //Get the map with callback method
            map.getMapAsync(googleMap -> {
                // The map callback runs after setValues has returned, so it reads outletDetail and
                // the captured final coordinates rather than any local state from the method.
                this.googleMap = googleMap;
                try {
                    Log.e("Map", "onMapReady");

                    // The marker drawable is scaled to 70 by 100 pixels, and filter false means no
                    // smoothing is applied while scaling.
                    Bitmap icon = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.mipmap.marker)).getBitmap(), 70, 100, false);
                    LatLng locationPoint = new LatLng(latitude, longitude);


                    this.googleMap.addMarker(new MarkerOptions().position(locationPoint)
                            .title(outletDetail.getAddress())
                            .icon(BitmapDescriptorFactory.fromBitmap(icon)));

                    this.googleMap.addMarker(new MarkerOptions().position(locationPoint)
                            .title(outletDetail.getName()));


                    // With scroll gestures off, a drag across the map does not pan it away from
                    // the outlet.
                    this.googleMap.getUiSettings().setScrollGesturesEnabled(false);

                    // moveCamera jumps to the point at once, then animateCamera eases in to zoom
                    // 18 on the same coordinates.
                    this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(locationPoint));
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(latitude, longitude)).zoom(18).build();
                    this.googleMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));

                    // The returned Marker is kept only so its info window can be opened straight
                    // away.
                    Marker marker = this.googleMap.addMarker(new MarkerOptions().position(locationPoint)
                            .title(outletDetail.getAddress())
                            .icon(BitmapDescriptorFactory.fromBitmap(icon)));

                    marker.showInfoWindow();


                    // For move scroll to top.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Posting to the main looper runs the scroll after the work already queued
                    // there, so the page returns to the top once the map has set up.
                    handler.post(() -> scrollView.fullScroll(View.FOCUS_UP));


                    // Opens a geo: URI in an external maps app. For latitude 13.75, longitude
                    // 100.5 and name "Cafe" the URI is "geo:13.75,100.5?q=13.75,100.5Cafe".
                    // Returning false also lets the map's default marker handling run.
                    googleMap.setOnMarkerClickListener(marker2 -> {
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + outletDetail.getName()));
                        startActivity(mapIntent);
                        overridePendingTransitionEnter();
                        return false;
                    });

                    // Setting a click event handler for the info window
                    googleMap.setOnInfoWindowClickListener(marker1 -> {
                        // Tapping the info window opens the same geo: URI as a marker tap, with no
                        // return value to control.
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + outletDetail.getName()));
                        startActivity(mapIntent);
                        overridePendingTransitionEnter();

                    });

                } catch (Exception e1) {
                    Log.e("Map", "Exception " + e1.getMessage());
                }
            });
        } else {
            // Without a MapView in the layout the map section is skipped and only this short
            // notice is shown.
            Toast.makeText(getApplicationContext(), R.string.sorry_unable_to_create_maps, Toast.LENGTH_SHORT).show();
        }

        // Today's hours come from Calendar in the device's default time zone; for example a
        // Wednesday shows getWednesday(). The full-week dialog is wired only inside this branch.
        if (outletDetail.getOperating_hours() != null && !"".equals(outletDetail.getOperating_hours())) {
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            switch (day) {
                case Calendar.SUNDAY:
                    txtCloseNow.setText(outletDetail.getOperating_hours().getSunday());
                    break;
                case Calendar.MONDAY:
                    txtCloseNow.setText(outletDetail.getOperating_hours().getMonday());
                    break;
                case Calendar.TUESDAY:
                    txtCloseNow.setText(outletDetail.getOperating_hours().getTuesday());
                    break;
                case Calendar.WEDNESDAY:
                    txtCloseNow.setText(outletDetail.getOperating_hours().getWednesday());
                    break;
                case Calendar.THURSDAY:
                    txtCloseNow.setText(outletDetail.getOperating_hours().getThursday());
                    break;
                case Calendar.FRIDAY:
                    txtCloseNow.setText(outletDetail.getOperating_hours().getFriday());
                    break;
                case Calendar.SATURDAY:
                    txtCloseNow.setText(outletDetail.getOperating_hours().getSaturday());
                    break;
            }

            txtVFWeek.setOnClickListener((View v) -> {
                showDetail(outletDetail.getOperating_hours());
            });
        }

        Log.e("OutletDetails", "getPromotions .size  " + outletDetail.getPromotions().size());

    }


    /**
     * Returns false for null, "" and the literal text "null"; any other string, even one of only
     * spaces, counts as present.
     */
    public static boolean isNotNullOrEmpty(String stringToCheck) {
        if (stringToCheck == null || stringToCheck.isEmpty() || stringToCheck.equals("null"))
            return false;
        else
            return true;
    }

    /* Asks for confirmation, then calls the outlet's phone number */

    public void makeCall() {
        // Asks for confirmation before dialing. The number is trimmed into a tel: URI, and Cancel
        // just closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.proceed_to_call);
        alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {

            Log.e("OutletsDetail", " Permission accpeted for above marshmellow ");
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + outletDetail.getPhone().trim()));
            // ACTION_CALL requires CALL_PHONE, and startActivity would throw a SecurityException
            // without it, so the permission is checked again at tap time and the tap returns
            // quietly if it has been revoked.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            startActivity(intent);
        });
        alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {

        });
        alertDialog.show();
    }

    /**
     * Builds a dialog listing all seven days and sets today's label and value in the medium
     * weight.
     */
    private void showDetail(OperatingHours operatingHours) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_operating_hours, null);
        builder.setView(dialogView);


        TextView txtTitle, txtSun, txtSat, txtFri, txtThur, txtWed, txtTue, txtMon, txtDay,
                txtVSun, txtVSat, txtVFri, txtVThur, txtVWed, txtVTue, txtVMon;
        txtTitle = dialogView.findViewById(R.id.txtTitle);
        txtSun = dialogView.findViewById(R.id.txtSun);
        txtSat = dialogView.findViewById(R.id.txtSat);
        txtFri = dialogView.findViewById(R.id.txtFri);
        txtThur = dialogView.findViewById(R.id.txtThur);
        txtWed = dialogView.findViewById(R.id.txtWed);
        txtTue = dialogView.findViewById(R.id.txtTue);
        txtMon = dialogView.findViewById(R.id.txtMon);
        txtDay = dialogView.findViewById(R.id.txtDay);
        txtVSun = dialogView.findViewById(R.id.txtVSun);
        txtVSat = dialogView.findViewById(R.id.txtVSat);
        txtVFri = dialogView.findViewById(R.id.txtVFri);
        txtVThur = dialogView.findViewById(R.id.txtVThur);
        txtVWed = dialogView.findViewById(R.id.txtVWed);
        txtVTue = dialogView.findViewById(R.id.txtVTue);
        txtVMon = dialogView.findViewById(R.id.txtVMon);

        /*

        Typefaces
         */

        txtTitle.setTypeface(typefaces.RobotoMedium);
        txtSun.setTypeface(typefaces.RobotoRegular);
        txtSat.setTypeface(typefaces.RobotoRegular);
        txtFri.setTypeface(typefaces.RobotoRegular);
        txtThur.setTypeface(typefaces.RobotoRegular);
        txtWed.setTypeface(typefaces.RobotoRegular);
        txtTue.setTypeface(typefaces.RobotoRegular);
        txtMon.setTypeface(typefaces.RobotoRegular);
        txtDay.setTypeface(typefaces.RobotoMedium);

        txtVSun.setTypeface(typefaces.RobotoRegular);
        txtVSat.setTypeface(typefaces.RobotoRegular);
        txtVFri.setTypeface(typefaces.RobotoRegular);
        txtVThur.setTypeface(typefaces.RobotoRegular);
        txtVWed.setTypeface(typefaces.RobotoRegular);
        txtVTue.setTypeface(typefaces.RobotoRegular);
        txtVMon.setTypeface(typefaces.RobotoRegular);

        // Commas split a day's time ranges onto separate lines: "09:00-12:00,14:00-22:00" becomes
        // two lines. replaceAll takes a regex, but a plain comma matches only itself.
        txtVSun.setText(operatingHours.getSunday().replaceAll(",", "\n"));
        txtVSat.setText(operatingHours.getSaturday().replaceAll(",", "\n"));
        txtVFri.setText(operatingHours.getFriday().replaceAll(",", "\n"));
        txtVThur.setText(operatingHours.getThursday().replaceAll(",", "\n"));
        txtVWed.setText(operatingHours.getWednesday().replaceAll(",", "\n"));
        txtVTue.setText(operatingHours.getTuesday().replaceAll(",", "\n"));
        txtVMon.setText(operatingHours.getMonday().replaceAll(",", "\n"));


        // Every label starts regular, so only the day matching DAY_OF_WEEK ends up in the medium
        // weight.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                txtVSun.setTypeface(typefaces.RobotoMedium);
                txtSun.setTypeface(typefaces.RobotoMedium);
                break;
            case Calendar.MONDAY:
                txtVMon.setTypeface(typefaces.RobotoMedium);
                txtMon.setTypeface(typefaces.RobotoMedium);

                break;
            case Calendar.TUESDAY:
                txtVTue.setTypeface(typefaces.RobotoMedium);
                txtTue.setTypeface(typefaces.RobotoMedium);
                break;
            case Calendar.WEDNESDAY:
                txtVWed.setTypeface(typefaces.RobotoMedium);
                txtWed.setTypeface(typefaces.RobotoMedium);
                break;
            case Calendar.THURSDAY:
                txtVThur.setTypeface(typefaces.RobotoMedium);
                txtThur.setTypeface(typefaces.RobotoMedium);
                break;
            case Calendar.FRIDAY:
                txtVFri.setTypeface(typefaces.RobotoMedium);
                txtFri.setTypeface(typefaces.RobotoMedium);
                break;
            case Calendar.SATURDAY:
                txtVSat.setTypeface(typefaces.RobotoMedium);
                txtSat.setTypeface(typefaces.RobotoMedium);
                break;
        }


        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /*
    For Transition Effect
     */

    protected void overridePendingTransitionEnter() {
        // The incoming screen slides in from the right while this one slides out to the left.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView keeps its own state, and it is stored in the same bundle that onCreate passes
        // back to map.onCreate.
        map.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (map != null) {
            map.onResume();
        }
        // Re-registering on each resume makes whichever screen resumed last the one that receives
        // connectivity changes; checkConnection then shows the offline snackbar right away if
        // needed.
        ApplicationClass.setConnectivityListener(this);
        checkConnection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView requires each lifecycle event to be forwarded; these null checks match the one
        // in onCreate.
        if (map != null) {
            map.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (map != null) {
            map.onLowMemory();
        }
    }

    /*
    Web site links
     */

    View.OnClickListener webViewClick = v -> {

        // The URL comes from the clicked view's tag, so this listener may only be attached to
        // views whose tag was set first, as setValues does.
        if (checkConnection()) {
            Intent intent = new Intent(getApplicationContext(), OpenLinks.class);
            intent.putExtra("url", v.getTag().toString());
            startActivity(intent);
            overridePendingTransitionEnter();
        } else {
            showSnack(false);
        }

    };

    protected void overridePendingTransitionExit() {
        // The reverse of the enter transition: the previous screen slides in from the left while
        // this one slides out to the right.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    // Called when the connection status changes
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is announced; regaining it shows nothing.
        if (!isConnected)
            showSnack(isConnected);
    }

    // Method to manually check connection status
    public boolean checkConnection() {

        // Besides returning the status, this shows the offline snackbar as a side effect, so
        // callers only need to branch on the result.
        boolean isConnected = ConnectivityReceiver.isConnected(getApplicationContext());
        if (!isConnected)
            showSnack(isConnected);
        return isConnected;
    }

    // Showing the status in Snackbar
    private void showSnack(final boolean isConnected) {
        String message;
        int color;
        final String actionText;

        if (isConnected) {
            color = Color.GREEN;
            message = "";
            actionText = getString(R.string.ok);
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            actionText = getString(R.string.check);
        }

        Snackbar snackbar = Snackbar
                .make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(actionText, v -> {
                    // In the offline case the action opens the system Settings screen; in the
                    // online case it only dismisses the snackbar.
                    if (!isConnected)
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                });

        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        // snackbar_text is the message view inside the Material snackbar, and it is forced to
        // white whatever the action color is.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /*
    For Back Button Click Event
     */
    @Override
    public void onBackPressed() {
        // The slide-out transition is applied after the activity finishes through the normal back
        // handling.
        super.onBackPressed();
        overridePendingTransitionExit();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean checkPermission() {
        // Checks against the application context; the result is the same app-wide grant that
        // makeCall checks again.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermission() {
        // Shows the system prompt. The answer arrives in onRequestPermissionsResult with
        // PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(OutletsDetail.this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e(TAG, " onRequestPermissionsResult  requestCode " + requestCode + "\n grantResults " + grantResults.length);

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Android delivers empty result arrays when the request is interrupted, and that
                // case is ignored here.
                if (grantResults.length > 0) {

                    boolean callPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (callPermissionGranted)
                        makeCall();
                    else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale flag is true after a plain denial, so the user gets an
                            // explanation and OK requests again. After "don't ask again" it is
                            // false and nothing further happens.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                                showMessageOKCancel(getString(R.string.need_permission_to_access),
                                        (dialog, which) -> {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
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

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context through LocaleHelper before the activity uses it, so resources
        // are resolved through the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Cancel passes a null listener, so it only dismisses; OK runs the given listener, which here
     * requests the permission again.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new android.app.AlertDialog.Builder(OutletsDetail.this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), okListener)
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
                .show();
    }


}
