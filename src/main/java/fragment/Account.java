/*
 * Shows the logged-in user's profile in a fragment: the user is stored as JSON in LocalSettings,
 * parsed with Gson into a User, and copied into labels and a circular profile image, with links to
 * the badges, QR, bookings and help screens. onCreate makes the LocalSettings and parses the user,
 * then onCreateView finds every view and calls updateUser, which fills the values and sets the
 * click listeners. Each onResume registers this fragment as the connectivity listener, warns with
 * a snackbar when offline, reloads the picture and sets every label again from string resources.
 * onAttach routes the context through LocaleHelper before the base class receives it.
 */
package fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import club.velmezo.Badges;
import club.velmezo.HelpSettings;
import club.velmezo.MyBookingActivity;
import club.velmezo.MyQrActivity;
import club.velmezo.R;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import controller.ApplicationClass;
import controller.LocalSettings;

import de.hdodenhof.circleimageview.CircleImageView;

import models.User;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.Typefaces;

public class Account extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final int QRcodeWidth = 600;
    ImageView imgBack;
    TextView tvProfile, txtCard, tvEmail, txtFName, txtLName, txtMyBookings, txtVCard, txtVDOB, txtPhone, txtVPhone, txtVFName, txtVLName, txtEmail, txtVEmail, txtDOB, txtBadges, txtMyQr, txtHelpandSetting, txtVHelpandSetting;
    CircleImageView imgProfile;
    RelativeLayout rlPicture, rlParent;
    /**
     * Extra for MyQrActivity: the card text when a card number exists, otherwise the user id.
     */
    String qrValue;
    User user;
    Typefaces typefaces;
    LocalSettings localSettings;
    /**
     * Set from the stored user in updateUser; the My Bookings link opens only when this is
     * non-empty.
     */
    String user_id;

    public Account() {
        // Required empty public constructor
    }

    /**
     * Builds a fragment with the two strings stored in its argument bundle under ARG_PARAM1 and
     * ARG_PARAM2.
     */
    public static Account newInstance(String param1, String param2) {
        Account fragment = new Account();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because onCreateView calls updateUser, which reads localSettings, and
        // onCreate runs before onCreateView.
        localSettings = new LocalSettings(getContext());
        // When not logged in, user stays null until it is parsed again.
        if (localSettings.getLoginStatus()) {
            user = new Gson().fromJson(localSettings.getUser(), User.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);
        typefaces = new Typefaces(getContext());
        rlParent = rootView.findViewById(R.id.rlParent);
        rlPicture = rootView.findViewById(R.id.rlPicture);
        txtFName = rootView.findViewById(R.id.txtFName);
        tvEmail = rootView.findViewById(R.id.tvEmail);
        tvProfile = rootView.findViewById(R.id.tvProfile);
        txtVFName = rootView.findViewById(R.id.txtVFName);
        txtLName = rootView.findViewById(R.id.txtLName);
        txtVLName = rootView.findViewById(R.id.txtVLName);
        txtEmail = rootView.findViewById(R.id.txtEmail);
        txtVEmail = rootView.findViewById(R.id.txtVEmail);
        txtPhone = rootView.findViewById(R.id.txtPhone);
        txtVPhone = rootView.findViewById(R.id.txtVPhone);
        txtDOB = rootView.findViewById(R.id.txtDOB);
        txtVDOB = rootView.findViewById(R.id.txtVDOB);
        txtCard = rootView.findViewById(R.id.txtCard);
        txtVCard = rootView.findViewById(R.id.txtVCard);
        txtBadges = rootView.findViewById(R.id.txtBadges);
        txtMyQr = rootView.findViewById(R.id.txtMyQr);
        txtMyBookings = rootView.findViewById(R.id.txtMyBookings);
        txtHelpandSetting = rootView.findViewById(R.id.txtHelpandSetting);
        txtVHelpandSetting = rootView.findViewById(R.id.txtVHelpandSetting);
        imgProfile = rootView.findViewById(R.id.imgProfile);
        // Must come after the findViewById calls above, since updateUser writes into those
        // TextViews and the profile image and would hit null fields otherwise.
        updateUser();

        imgBack = rootView.findViewById(R.id.imgBack);
        // The back arrow is hidden on this screen.
        imgBack.setVisibility(View.GONE);
        tvEmail.setTypeface(typefaces.RobotoMedium);
        tvProfile.setTypeface(typefaces.RobotoRegular);

        txtFName.setTypeface(typefaces.RobotoRegular);
        txtVFName.setTypeface(typefaces.RobotoRegular);

        txtLName.setTypeface(typefaces.RobotoRegular);
        txtVLName.setTypeface(typefaces.RobotoRegular);

        txtEmail.setTypeface(typefaces.RobotoRegular);
        txtVEmail.setTypeface(typefaces.RobotoRegular);

        txtDOB.setTypeface(typefaces.RobotoRegular);
        txtVDOB.setTypeface(typefaces.RobotoRegular);

        txtVPhone.setTypeface(typefaces.RobotoRegular);
        txtPhone.setTypeface(typefaces.RobotoRegular);

        txtCard.setTypeface(typefaces.RobotoRegular);
        txtVCard.setTypeface(typefaces.RobotoRegular);

        txtBadges.setTypeface(typefaces.RobotoRegular);
        txtMyQr.setTypeface(typefaces.RobotoRegular);
        txtMyBookings.setTypeface(typefaces.RobotoRegular);

        txtHelpandSetting.setTypeface(typefaces.RobotoRegular);

        rlPicture.setOnClickListener(v -> {
        });

        // Opens help and settings with the same slide-in animation used for badges.
        txtVHelpandSetting.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), HelpSettings.class));
            overridePendingTransitionEnter();
        });

        return rootView;
    }

    /**
     * Changes the transition of the activity that was just started, so it must be called right
     * after startActivity; getActivity() is only non-null while the fragment is attached.
     */
    protected void overridePendingTransitionEnter() {
        getActivity().overridePendingTransition(R.anim.slide_from_right,
                R.anim.slide_to_left);
    }

    /**
     * Overrides the pending Activity transition by performing the "Exit" animations.
     */
    protected void overridePendingTransitionExit() {
        getActivity().overridePendingTransition(R.anim.slide_from_left,
                R.anim.slide_to_right);
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        ApplicationClass.setConnectivityListener(this);
        // Shows the snackbar only when there is no connection; nothing is shown when online.
        checkConnection();
        // The stored user is parsed again on every resume, so a picture saved after the view was
        // built still appears.
        updateProfile();
        // Every label is set from resources again on each resume, after the connectivity check and
        // picture reload.
        tvProfile.setText(getResources().getString(R.string.profile));
        txtFName.setText(getResources().getString(R.string.first_name));
        txtLName.setText(getResources().getString(R.string.last_name));
        txtEmail.setText(getResources().getString(R.string.email));
        txtDOB.setText(getResources().getString(R.string.date_of_birth));
        txtPhone.setText(getResources().getString(R.string.phone_no));
        txtCard.setText(getResources().getString(R.string.card));
        txtBadges.setText(getResources().getString(R.string.my_badges));
        txtMyQr.setText(getResources().getString(R.string.my_qr));
        txtMyBookings.setText(getResources().getString(R.string.my_bookings));
        txtHelpandSetting.setText(getResources().getString(R.string.help_settings));
    }

    /**
     * Parses the stored JSON again and fills the value labels. If the user is logged out or the
     * JSON parses to null, the labels keep their layout text and no listener is set for badges, QR
     * or bookings.
     */
    public void updateUser() {
        if (localSettings.getLoginStatus()) {
            user = new Gson().fromJson(localSettings.getUser(), User.class);
            if (user != null) {

                if (user != null) {
                    // Glide loads only a non-null URL and shows the mipmap profile image if the
                    // load fails.
                    if (user.getProfilepic() != null) {
                        Glide.with(getContext()).load(user.getProfilepic()).error(R.mipmap.profile).into(imgProfile);
                    }
                }

                user_id = user.getId();
                tvEmail.setText(user.getEmail());
                txtVEmail.setText(user.getEmail());
                txtVFName.setText(user.getFirst_name());
                txtVLName.setText(user.getLast_name());
                // This value is replaced straight away by the card check below.
                txtVCard.setText(user.getCardnum());

                // Both an empty string and the literal text "null" count as missing and show "NA".
                // A real Java null passes both checks and goes to setText unchanged. The phone and
                // date-of-birth checks below use the same rule.
                if (!"".equals(user.getCardnum()) && !"null".equals(user.getCardnum())) {
                    txtVCard.setText(user.getCardnum());
                } else {
                    txtVCard.setText("NA");
                }

                if (!"".equals(user.getPhonenum()) && !"null".equals(user.getPhonenum())) {
                    txtVPhone.setText(user.getPhonenum());
                } else {
                    txtVPhone.setText("NA");
                }

                if (!"".equals(user.getDob()) && !"null".equals(user.getDob())) {
                    txtVDOB.setText(user.getDob());
                } else {
                    txtVDOB.setText("NA");
                }

                Log.e("Account", "updateUser DOB "+user.getDob());
                Log.e("Account", "updateUser Phonenum "+user.getPhonenum());
                Log.e("Account", "ProfilePic"+user.getProfilepic());

                // A card number of null or "" uses the user id instead. Other values use the label
                // text, so a card number of "null" gives qrValue "NA" and "1234" gives "1234".
                if (user.getCardnum() == null || user.getCardnum().isEmpty()) {
                    qrValue = String.valueOf(user.getId());
                } else {
                    qrValue = txtVCard.getText().toString();
                }

                txtBadges.setOnClickListener(view -> {
                    startActivity(new Intent(getContext(), Badges.class));
                    overridePendingTransitionEnter();
                });

                txtMyQr.setOnClickListener(v -> {
                    Intent myQrIntent = new Intent(getContext(), MyQrActivity.class);
                    // MyQrActivity reads the value under the key "qrValue".
                    myQrIntent.putExtra("qrValue", qrValue);
                    startActivity(myQrIntent);
                });

                txtMyBookings.setOnClickListener(v -> {
                    // TextUtils.isEmpty is already true for null, so the id must be non-empty
                    // before the bookings screen opens with it as the "user_id" extra.
                    if (!TextUtils.isEmpty(user_id) && user_id != null) {
                        Intent bookingIntent = new Intent(getContext(), MyBookingActivity.class);
                        bookingIntent.putExtra("user_id", user_id);
                        startActivity(bookingIntent);
                    }
                });

            }
        }
    }

    /**
     * Unlike updateUser, this ignores the login status and compares the picture only with "", so a
     * null picture URL still goes to Glide, which falls back to the error image when the load
     * fails.
     */
    private void updateProfile() {
        user = new Gson().fromJson(localSettings.getUser(), User.class);

        if (user != null) {
            if (!"".equals(user.getProfilepic())) {
                Glide.with(getContext()).load(user.getProfilepic()).error(R.mipmap.profile).into(imgProfile);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The base class receives the context returned by LocaleHelper.onAttach, not the original
        // one.
        super.onAttach(LocaleHelper.onAttach(context));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void checkConnection() {
        // A false result is the only case that leads to a snackbar.
        boolean isConnected = ConnectivityReceiver.isConnected(getContext());
        if (!isConnected) {
            showSnack(isConnected);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    /**
     * Chooses message, action label and action colour from the flag: connected gives green with
     * OK, offline gives red with Check. Only the offline action does anything, and it opens the
     * system Settings screen.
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

        // Anchored on the root layout rlParent and shown for Snackbar.LENGTH_LONG.
        Snackbar snackbar = Snackbar
                .make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(action, view -> {
                    if (!isConnected) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });
        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        // snackbar_text is the message view inside the Material snackbar layout; its text is set
        // to white so it contrasts with the coloured action.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
