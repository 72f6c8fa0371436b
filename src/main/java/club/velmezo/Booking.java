/*
 * Collects a table reservation (outlet, date, time, party size, contact details and optional
 * occasion or remark flags) and submits it to a server. onCreate wires the views and reads an
 * optional outlet and promotion from the intent extras. It then fetches outlets asynchronously
 * into a spinner whose first row is a placeholder; picking a real outlet fetches that outlet's
 * promotions for today into a pager. The Done button runs booking(), which calls initialize() to
 * copy the field text into string fields, then validate() to build an error message, and sends the
 * booking through onBookingSuccess() only when that message is empty and a connection is up.
 * onResume and onPause register and unregister the connectivity receivers as a pair.
 */
package club.velmezo;

import adapter.OutletListAdapter;
import adapter.SpinnerAdapter;
import adapter.ViewPagerAdapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import models.OperatingHours;
import models.Outlet;
import models.OutletDetail;
import models.Picture;
import models.Promotion;
import models.User;

import org.json.JSONArray;
import org.json.JSONObject;

import servercalls.Bookings;
import servercalls.OutletMap;
import servercalls.Promotions;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.Typefaces;
import utility.Utils;

public class Booking extends AppCompatActivity
        implements ConnectivityReceiver.ConnectivityReceiverListener, ApplicationClass.InternetCallBack {
    /**
     * Outlet currently chosen in the spinner, or null when the placeholder row is picked; the date
     * field refuses to open its picker while this is null.
     */
    Outlet outlet;
    OutletDetail outletDetail;
    Promotion promotion;
    EditText etDate, etTime, etNOPersons, etEmail, etPhone, etAllergic, etOthers;
    RelativeLayout rlParent;
    Typefaces typefaces;
    CheckBox cbAnniversary, cbBirthday, cbAllergic, cbOthers;
    TextView tvBooking, txtDone, tvOutlet, tvDate, tvTime, tvNOPersons, tvEmail, tvPhone, tvRemarks, tvAvlPromo;
    LinearLayout linearAllergic, linearOther;
    /**
     * Form values captured by initialize() and checked by validate(); outlet_name starts empty, so
     * validate reports a missing outlet until the outlet list has loaded and set it.
     */
    String outlet_name = "", date, time, person, email, phone, remarks, allergic = "", other, anniversary, birthday;
    OutletListAdapter outletListAdapter;
    SpinnerAdapter spinnerAdapter;
    /**
     * Spinner rows; index 0 is the placeholder added in onCreate before any server data, so a
     * spinner position maps straight to an index here.
     */
    ArrayList<Outlet> outlets;
    ViewPager SuggestionPager;
    FrameLayout frameSuggList;
    ProgressBar progressBar;
    /**
     * Holds the date picked through the OnDateSetListener below; updateLabel and the time picker
     * read it.
     */
    Calendar myCalendar;
    User user;
    LocalSettings localSettings;
    private Spinner spinnerOutlet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        localSettings = new LocalSettings(getApplicationContext());
        // A logged-in user's stored JSON is turned back into a User, whose email, phone, id and
        // names are used later in the form and the request.
        if (localSettings.getLoginStatus()) {
            //If loggedIN and having savedValue user from API, It is assigned to User object
            user = new Gson().fromJson(localSettings.getUser(), User.class);
        }
        typefaces = new Typefaces(getApplicationContext());
        myCalendar = Calendar.getInstance();
        outlets = new ArrayList<>();
        linearAllergic = (LinearLayout) findViewById(R.id.linearAllergic);
        linearOther = (LinearLayout) findViewById(R.id.linearOther);
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        spinnerOutlet = (Spinner) findViewById(R.id.spinnerOutlet);
        SuggestionPager = (ViewPager) findViewById(R.id.SuggestionPager);
        frameSuggList = (FrameLayout) findViewById(R.id.frameSuggList);
        tvBooking = (TextView) findViewById(R.id.tvBooking);
        txtDone = (TextView) findViewById(R.id.txtDone);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvBooking.setTypeface(typefaces.RobotoMedium);
        txtDone.setTypeface(typefaces.RobotoMedium);
        cbAnniversary = (CheckBox) findViewById(R.id.cbAnniversary);
        cbBirthday = (CheckBox) findViewById(R.id.cbBirthday);
        cbAllergic = (CheckBox) findViewById(R.id.cbAllergic);
        cbOthers = (CheckBox) findViewById(R.id.cbOthers);
        tvOutlet = (TextView) findViewById(R.id.tvOutlet);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvNOPersons = (TextView) findViewById(R.id.tvNOPersons);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvRemarks = (TextView) findViewById(R.id.tvRemarks);
        tvAvlPromo = (TextView) findViewById(R.id.tvAvlPromo);
        tvOutlet.setTypeface(typefaces.RobotoRegular);
        tvDate.setTypeface(typefaces.RobotoRegular);
        tvTime.setTypeface(typefaces.RobotoRegular);
        tvNOPersons.setTypeface(typefaces.RobotoRegular);
        tvEmail.setTypeface(typefaces.RobotoRegular);
        tvPhone.setTypeface(typefaces.RobotoRegular);
        tvRemarks.setTypeface(typefaces.RobotoRegular);
        tvAvlPromo.setTypeface(typefaces.RobotoRegular);
        etDate = (EditText) findViewById(R.id.etDate);
        etTime = (EditText) findViewById(R.id.etTime);
        etNOPersons = (EditText) findViewById(R.id.etNOPersons);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etAllergic = (EditText) findViewById(R.id.etAllergic);
        etOthers = (EditText) findViewById(R.id.etOthers);
        etDate.setTypeface(typefaces.RobotoRegular);
        etTime.setTypeface(typefaces.RobotoRegular);
        etNOPersons.setTypeface(typefaces.RobotoRegular);
        etEmail.setTypeface(typefaces.RobotoRegular);
        etPhone.setTypeface(typefaces.RobotoRegular);
        etOthers.setTypeface(typefaces.RobotoRegular);
        cbAllergic.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    if (isChecked) {
                        linearAllergic.setVisibility(View.VISIBLE);
                        etAllergic.requestFocus();
                        Utils.showSoftKeyboard(this, cbAllergic);
                    } else {
                        linearAllergic.setVisibility(View.GONE);
                        Utils.hideSoftKeyboard(this);
                    }
                });
        cbOthers.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    if (isChecked) {
                        linearOther.setVisibility(View.VISIBLE);
                        etOthers.requestFocus();
                        Utils.showSoftKeyboard(this, cbOthers);
                    } else {
                        linearOther.setVisibility(View.GONE);
                        Utils.hideSoftKeyboard(this);
                    }
                });


        // Both extras are optional: "outlet" preselects a spinner row, and "promotion" limits the
        // spinner to that promotion's outlets.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getParcelable("outlet") != null) {
                outletDetail = getIntent().getExtras().getParcelable("outlet");
                Log.e("Booking", "Selected Outlet: " + outletDetail.getId() + "\n " + outletDetail.getName());
            }
            if (getIntent().getExtras().getParcelable("promotion") != null) {
                promotion = getIntent().getExtras().getParcelable("promotion");
            }
        }
        // Added before the fetch so index 0 is always the placeholder, and position 0 means no
        // outlet in the selection listener.
        outlets.add(new Outlet("", "Please select outlet", "", "", "", "", false, new Picture(), new OperatingHours(),false));
        OutletMap map = new OutletMap(true);
        map.execute();
        map.setOutletsListener((responseCode, response) -> {
            // Only a 200 response fills the spinner; any other code, or a parse failure caught
            // below, leaves just the placeholder.
            if (responseCode == 200) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    List<Outlet> outletArrayList = new ObjectMapper().readValue(
                            jsonArray.toString(), new TypeReference<List<Outlet>>() {
                            });
                    // With a promotion present, the spinner offers only the promotion's outlets
                    // and the fetched list is parsed but not added.
                    if (promotion != null) {
                        outlets.addAll(promotion.getOutlets());
                    } else {
                        outlets.addAll(outletArrayList);
                    }
                    if (outlets.size() != 0) {
                        // Finds the row whose id matches the passed outlet after trimming both
                        // ids; the last match wins and pos stays 0 (the placeholder) when none
                        // matches. Example: rows [placeholder, id "7", id "9"] and a passed id "
                        // 9" give pos 2.
                        int pos = 0;
                        if (outletDetail != null) {
                            for (int i = 0; i < outlets.size(); i++) {
                                if (outlets.get(i).getId().trim().equals(outletDetail.getId().trim())) {
                                    pos = i;
                                }
                            }
                        }
                        Log.e("Booking", "Outlet Pos: " + String.valueOf(pos));
                        spinnerAdapter = new SpinnerAdapter(
                                getApplicationContext(), R.layout.layout_outlet_value, outlets);
                        spinnerOutlet.setAdapter(spinnerAdapter);

                        if (outlets.size() == 2) { //Only one outlet besides the placeholder, so it is selected automatically
                            outlet = outlets.get(1);
                            spinnerOutlet.setSelection(1);
                        } else {
                            // With more than one real outlet, the preselected row is the matched
                            // one, or the placeholder when nothing matched.
                            spinnerOutlet.setSelection(pos);
                            outlet = outlets.get(pos);
                        }
                        outlet_name = outlet.getName();
                        spinnerOutlet.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(
                                            AdapterView<?> adapterView,
                                            View view,
                                            int position,
                                            long l) {
                                        // The name is read from the row's text view, not from the
                                        // Outlet model.
                                        outlet_name = ((TextView) view.findViewById(R.id.txtOutletName)).getText().toString();
                                        // Date and time are cleared on every selection because
                                        // they were chosen against the previous outlet.
                                        etDate.setText("");
                                        etTime.setText("");
                                        if (position != 0) {
                                            outlet = outlets.get(position);
                                            // Today's date, formatted as year-month-day with
                                            // dashes, is the day sent with the promotions query.
                                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                            final Date date = new Date();
                                            frameSuggList.setVisibility(View.VISIBLE);
                                            tvAvlPromo.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.VISIBLE);

                                            // INVISIBLE keeps the pager's space while the progress
                                            // bar shows; the listener below reveals or hides it.
                                            SuggestionPager.setVisibility(View.INVISIBLE);
                                            Promotions promotions =
                                                    new Promotions(df.format(date), outlet.getId());
                                            promotions.execute();
                                            promotions.setPromotionsListener(
                                                    (responseCode, response) -> {
                                                        // The spinner stops whatever the response code; the
                                                        // body is then parsed as a list of Promotion, and an
                                                        // empty list hides both the label and the frame.
                                                        progressBar.setVisibility(View.GONE);
                                                        try {
                                                            List<Promotion> promotionList = new ObjectMapper().readValue(response, new TypeReference<List<Promotion>>() {
                                                            });
                                                            ViewPagerAdapter adapter = new ViewPagerAdapter(Booking.this, promotionList);
                                                            SuggestionPager.setAdapter(adapter);
                                                            if (adapter.getCount() == 0) {
                                                                tvAvlPromo.setVisibility(View.GONE);
                                                                frameSuggList.setVisibility(View.GONE);
                                                            } else {
                                                                tvAvlPromo.setVisibility(View.VISIBLE);
                                                                SuggestionPager.setVisibility(View.VISIBLE);
                                                            }
                                                            Log.e("Booking", "Promotion size- " + String.valueOf(promotionList.size()));
                                                        } catch (Exception e) {
                                                            Log.e("Booking", e.getMessage());
                                                        }
                                                    });
                                        } else {
                                            // Clearing both values makes validate report a missing
                                            // outlet and makes the date field show the
                                            // select-outlet message.
                                            outlet_name = "";
                                            outlet = null;
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                    }
                } catch (Exception e) {
                }
            }
        });

        // Email and phone are prefilled from the stored user and stay editable.
        etEmail.setText(user.getEmail());
        etPhone.setText(user.getPhonenum());
        ((ImageView) findViewById(R.id.imgBack)).setOnClickListener(
                view -> {
                    onBackPressed();
                    overridePendingTransitionExit();
                });
        // Copies a picked year, month and day into myCalendar.
        DatePickerDialog.OnDateSetListener date =
                (view, year, monthOfYear, dayOfMonth) -> {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                };
        // showDialog(999) goes through onCreateDialog, which builds the date picker for that id.
        etDate.setOnClickListener(view -> {
            if (outlet != null) {
                showDialog(999);
            } else {
                showMessageOKCancel(getString(R.string.select_outlet), (dialog, which) -> dialog.dismiss());
            }
        });
        etTime.setOnClickListener(view -> {
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker;
            // The picked time is zero-padded into 24-hour text: hour 9 and minute 5 give "09:05",
            // hour 14 and minute 30 give "14:30". The picker itself is shown in 12-hour mode
            // because the last argument is false.
            mTimePicker = new TimePickerDialog(Booking.this, (timePicker, selectedHour, selectedMinute) -> {
                String time = (selectedHour > 9 ? Integer.toString(selectedHour) : "0" + Integer.toString(selectedHour)) + ":" + (selectedMinute > 9 ? Integer.toString(selectedMinute) : "0" + Integer.toString(selectedMinute));

                SimpleDateFormat parser = new SimpleDateFormat("hh:mm");
                // The time is written to the field only when the text parses; the hours and
                // minutes go onto a clone, so myCalendar itself is left unchanged.
                try {
                    Date parsedTime = parser.parse(time);
                    Calendar cal = (Calendar) myCalendar.clone();
                    cal.set(Calendar.HOUR_OF_DAY, parsedTime.getHours());
                    cal.set(Calendar.MINUTE, parsedTime.getMinutes());
                    etTime.setText(time);
                } catch (Exception e) {
                }
            }, hour, minute, false);
            mTimePicker.setTitle(R.string.select_time);
            mTimePicker.show();
        });

        txtDone.setOnClickListener(view -> {
            booking();
        });
    }

    /**
     * Listener handed to the picker that onCreateDialog builds; it passes the chosen day on to
     * showDate.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = (picker, year, month, day) -> {
        // DatePicker months are zero-based
        showDate(year, month + 1, day);
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // 999 matches the id passed to showDialog by the date field; any other id returns null, so
        // no dialog is made for it.
        if (id == 999) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, myDateListener, year, month, day);
            // The minimum is the current moment, so earlier days cannot be picked and the picker
            // opens on today.
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            return datePickerDialog;
        }
        return null;
    }

    private void showDate(int year, int month, int day) {
        // Day and month are not zero-padded: day 5 and month 3 give "5/3/" followed by the year.
        String date = day + "/" + month + "/" + year;
        Log.e("date", day + "/" + month + "/" + year);
        etDate.setText(date);
    }

    public void booking() {
        // initialize() must run first because validate() reads the string fields it fills; without
        // it those fields are still null on the first tap.
        initialize();
        if (!"".equals(validate())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.booking_failed);
            builder.setMessage(validate());
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
        } else {
            // Offline, the tap does nothing more here; connection dialogs come from the receivers
            // registered in onResume.
            if (checkConnection()) {
                onBookingSuccess();
            }
        }
    }

    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected(getApplicationContext());
    }

    /**
     * Sends the booking request, then shows the server's answer in a dialog. The arguments are
     * positional and go in this order: user id, outlet id, raw date and time text, persons, email,
     * phone, remarks text, full name, and the birthday, anniversary and allergy values. The
     * occasion flags are "1" or "0" from initialize(), and allergic is already empty when its box
     * is unchecked because validate() cleared it.
     */
    public void onBookingSuccess() {
        Bookings bookings =
                new Bookings(this);
        bookings.execute(
                user.getId(),
                outlet.getId(),
                etDate.getText().toString(),
                etTime.getText().toString(),
                etNOPersons.getText().toString(),
                etEmail.getText().toString(),
                etPhone.getText().toString(),
                etOthers.getText().toString(),
                user.getFirst_name() + " " + user.getLast_name(),
                birthday,
                anniversary,
                allergic);
        bookings.setBookingsCompleteListener((responseCode, response) -> {
            // A 200 shows the success message, and its OK button both dismisses the dialog and
            // leaves the screen.
            if (responseCode == 200) {
                try {
                    android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                            .setMessage(R.string.booking_success)
                            .setPositiveButton(getString(R.string.ok), (dialog1, which) -> {
                                dialog1.dismiss();
                                onBackPressed();
                            })
                            .create();
                    dialog.show();
                } catch (Exception ignored) {
                }
            }
            // A 400 shows the "message" string from the JSON body; other codes show no dialog.
            if (responseCode == 400) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                            .setMessage(jsonObject.getString("message"))
                            .setPositiveButton(getString(R.string.ok), (dialog1, which) -> dialog1.dismiss())
                            .create();
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Returns "" when every check passes; otherwise it returns one localized line per problem,
     * each ending in a newline. Example: an empty date and the phone "123" yield two lines,
     * select_date then enter_valid_phone_number. Passing checks only clear earlier error markers
     * on their fields; none are set here.
     */
    public String validate() {
        StringBuilder stringBuilder = new StringBuilder("");
        if (outlet_name.isEmpty()) {
            stringBuilder.append(getString(R.string.select_outlet) + "\n");
        }
        if (date.isEmpty()) {
            stringBuilder.append(getString(R.string.select_date) + "\n");
        } else {
            etDate.setError(null);
        }
        if (time.isEmpty()) {
            stringBuilder.append(getString(R.string.select_time) + "\n");
        } else {
            etTime.setError(null);
        }
        if (person.isEmpty()) {
            stringBuilder.append(getString(R.string.enter_total_person) + "\n");
        } else {
            etNOPersons.setError(null);
        }
        // An empty address or one that fails Patterns.EMAIL_ADDRESS gives the same message.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            stringBuilder.append(getString(R.string.enter_valid_email) + "\n");
        } else {
            etEmail.setError(null);
        }
        if (phone.isEmpty()) {
            stringBuilder.append(getString(R.string.enter_phone_number) + "\n");
        } else if (phone.length() < 5) {
            stringBuilder.append(getString(R.string.enter_valid_phone_number) + "\n");
        } else {
            etPhone.setError(null);
        }
        if (cbAllergic.isChecked()) {
            if (allergic.isEmpty()) {
                stringBuilder.append(getString(R.string.please_enter_allergic) + "\n");
            } else {
                etAllergic.setError(null);
            }
        }else {
            // Clearing this keeps unchecked allergy text out of the request that onBookingSuccess
            // sends next.
            allergic = "";
        }
        // Unlike the allergy case, an unchecked Others box leaves the text as it is, and
        // onBookingSuccess sends the etOthers text either way.
        if (cbOthers.isChecked()) {
            if (other.isEmpty()) {
                stringBuilder.append(getString(R.string.can_not_be_empty) + "\n");
            } else {
                etOthers.setError(null);
            }
        }
        return stringBuilder.toString();
    }

    public void initialize() {
        // Every value is trimmed, so input made only of spaces counts as empty in validate();
        // remarks and other both come from etOthers.
        date = etDate.getText().toString().trim();
        time = etTime.getText().toString().trim();
        person = etNOPersons.getText().toString().trim();
        email = etEmail.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        remarks = etOthers.getText().toString().trim();
        allergic = etAllergic.getText().toString().trim();
        other = etOthers.getText().toString().trim();
        // Checkbox states become the strings "1" or "0" sent as the occasion flags.
        if (cbAnniversary.isChecked()) {
            anniversary = "1";
        } else {
            anniversary = "0";
        }
        if (cbBirthday.isChecked()) {
            birthday = "1";
        } else {
            birthday = "0";
        }
        Log.e("Booking", "allergic " + allergic);
    }

    /**
     * Shows myCalendar's date with an English weekday abbreviation, but queries promotions with
     * the plain year-month-day form. It reads outlet.getId(), so a real outlet must be selected
     * first; the result handling matches the one in the spinner listener.
     */
    private void updateLabel() {
        SimpleDateFormat myFormat_old = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd, EEE", Locale.US);
        etDate.setText(myFormat.format(myCalendar.getTime()));
        tvAvlPromo.setVisibility(View.VISIBLE);
        frameSuggList.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        SuggestionPager.setVisibility(View.INVISIBLE);
        Promotions promotions = new Promotions(myFormat_old.format(myCalendar.getTime()), outlet.getId());
        promotions.execute();
        promotions.setPromotionsListener(
                (responseCode, response) -> {
                    progressBar.setVisibility(View.GONE);
                    try {
                        List<Promotion> promotionList = new ObjectMapper().readValue(response, new TypeReference<List<Promotion>>() {
                        });
                        ViewPagerAdapter adapter = new ViewPagerAdapter(this, promotionList);
                        SuggestionPager.setAdapter(adapter);
                        if (adapter.getCount() == 0) {
                            tvAvlPromo.setVisibility(View.GONE);
                            frameSuggList.setVisibility(View.GONE);
                        } else {
                            tvAvlPromo.setVisibility(View.VISIBLE);
                            SuggestionPager.setVisibility(View.VISIBLE);
                        }
                        Log.e("Booking", "Promotion size- " + String.valueOf(promotionList.size()));
                    } catch (Exception e) {
                        Log.e("Booking", e.getMessage());
                    }
                });
    }

    protected void overridePendingTransitionExit() {
        // Slide animations for leaving the screen, used after onBackPressed by the back arrow.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context first goes through LocaleHelper.onAttach, so the activity's resources
        // come from whatever context that returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    /**
     * When connected it shows green "OK" action text that does nothing; otherwise it shows red
     * "check" text that opens the system Settings screen. The message text is forced to white in
     * both cases.
     */
    private void showSnack(final boolean isConnected) {
        String message;
        int color;
        String btn;
        if (isConnected) {
            message = getString(R.string.connected_to_internet);
            color = Color.GREEN;
            btn = getString(R.string.ok);
        } else {
            message = getString(R.string.internet_not_connected);
            color = Color.RED;
            btn = getString(R.string.check);
        }
        Snackbar snackbar = Snackbar
                .make(rlParent, message, Snackbar.LENGTH_LONG)
                .setAction(btn, view -> {
                    if (!isConnected) {
                        startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    }
                });
        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fills a dialog with each weekday's opening hours and sets today's label and value to the
     * medium typeface. DAY_OF_WEEK is compared against the Calendar constants, so the device's
     * current day and time zone decide which row is highlighted.
     */
    private void showDetail(OperatingHours operatingHours) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.layout_operating_hours, null);
        builder.setView(dialogView);

        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
        TextView txtSun = (TextView) dialogView.findViewById(R.id.txtSun);
        TextView txtSat = (TextView) dialogView.findViewById(R.id.txtSat);
        TextView txtFri = (TextView) dialogView.findViewById(R.id.txtFri);
        TextView txtThur = (TextView) dialogView.findViewById(R.id.txtThur);
        TextView txtWed = (TextView) dialogView.findViewById(R.id.txtWed);
        TextView txtTue = (TextView) dialogView.findViewById(R.id.txtTue);
        TextView txtMon = (TextView) dialogView.findViewById(R.id.txtMon);
        TextView txtDay = (TextView) dialogView.findViewById(R.id.txtDay);

        TextView txtVSun = (TextView) dialogView.findViewById(R.id.txtVSun);
        TextView txtVSat = (TextView) dialogView.findViewById(R.id.txtVSat);
        TextView txtVFri = (TextView) dialogView.findViewById(R.id.txtVFri);
        TextView txtVThur = (TextView) dialogView.findViewById(R.id.txtVThur);
        TextView txtVWed = (TextView) dialogView.findViewById(R.id.txtVWed);
        TextView txtVTue = (TextView) dialogView.findViewById(R.id.txtVTue);
        TextView txtVMon = (TextView) dialogView.findViewById(R.id.txtVMon);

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
        txtVSun.setText(operatingHours.getSunday());
        txtVSat.setText(operatingHours.getSaturday());
        txtVFri.setText(operatingHours.getFriday());
        txtVThur.setText(operatingHours.getThursday());
        txtVWed.setText(operatingHours.getWednesday());
        txtVTue.setText(operatingHours.getTuesday());
        txtVMon.setText(operatingHours.getMonday());

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int day = calendar.get(java.util.Calendar.DAY_OF_WEEK);

        switch (day) {
            case java.util.Calendar.SUNDAY:
                txtVSun.setTypeface(typefaces.RobotoMedium);
                txtSun.setTypeface(typefaces.RobotoMedium);
                break;
            case java.util.Calendar.MONDAY:
                txtVMon.setTypeface(typefaces.RobotoMedium);
                txtMon.setTypeface(typefaces.RobotoMedium);
                break;
            case java.util.Calendar.TUESDAY:
                txtVTue.setTypeface(typefaces.RobotoMedium);
                txtTue.setTypeface(typefaces.RobotoMedium);
                break;
            case java.util.Calendar.WEDNESDAY:
                txtVWed.setTypeface(typefaces.RobotoMedium);
                txtWed.setTypeface(typefaces.RobotoMedium);
                break;
            case java.util.Calendar.THURSDAY:
                txtVThur.setTypeface(typefaces.RobotoMedium);
                txtThur.setTypeface(typefaces.RobotoMedium);
                break;
            case java.util.Calendar.FRIDAY:
                txtVFri.setTypeface(typefaces.RobotoMedium);
                txtFri.setTypeface(typefaces.RobotoMedium);
                break;
            case java.util.Calendar.SATURDAY:
                txtVSat.setTypeface(typefaces.RobotoMedium);
                txtSat.setTypeface(typefaces.RobotoMedium);
                break;
            default:
                break;
        }
        builder.create().show();
    }

    /**
     * Despite its name, this shows a single OK button, which runs okLister.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okLister) {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), okLister)
                .create();
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the two receivers that onResume registers; the calls must stay paired with
        // those in onResume.
        LocalBroadcastManager.getInstance(Booking.this).unregisterReceiver(ApplicationClass.receiver(false, Booking.this));
        unregisterReceiver(ApplicationClass.networkReceiver);
    }

    @Override
    public void onConnected() {
        // Called back when the network returns; it hides the app-wide no-internet dialog.
        ApplicationClass.hideInternetDialog();
    }

    @Override
    public void onDisConnected() {
        // Called back when the network drops; it shows the mobile-data settings dialog over this
        // screen.
        ApplicationClass.displayMobileDataSettingsDialog(Booking.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for the app's local "internetToggle" broadcast and for system connectivity
        // changes while this screen is in the foreground.
        LocalBroadcastManager.getInstance(Booking.this).registerReceiver((ApplicationClass.receiver(true, Booking.this)),
                new IntentFilter("internetToggle"));
        registerReceiver(ApplicationClass.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
