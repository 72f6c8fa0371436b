/*
 * Fills the form from the user stored in LocalSettings, checks the input on Save, then sends it
 * through servercalls.EditProfile. A 200 reply is a JSON array whose first object is the updated
 * user; that user is written back to LocalSettings, and the screen closes after the confirmation
 * dialog. Validation problems and failed replies show a dialog and keep the form open.
 */
package club.velmezo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import controller.LocalSettings;

import models.User;

import org.json.JSONArray;

import utility.LocaleHelper;

/**
 * Edits the stored user's name, email, phone, date of birth and gender on the server, and stores
 * the user the server sends back.
 */
public class EditProfile extends AppCompatActivity {
    EditText etFName, etLName, etEmail, etPhone, etDOB;
    RadioButton rbMale, rbFemale;
    LocalSettings localSettings;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        localSettings = new LocalSettings(getApplicationContext());
        user = new Gson().fromJson(localSettings.getUser(), User.class);

        etFName = findViewById(R.id.etFName);
        etLName = findViewById(R.id.etLName);
        etEmail = findViewById(R.id.etEmail);
        etPhone = findViewById(R.id.etPhone);
        etDOB = findViewById(R.id.etDOB);
        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        etFName.setText(user.getFirst_name());
        etLName.setText(user.getLast_name());
        etEmail.setText(user.getEmail());
        etPhone.setText(user.getPhonenum());
        etDOB.setText(user.getDob());
        // Gender is coded "1" for male and "2" for female; any other value leaves both buttons
        // unchecked.
        rbMale.setChecked("1".equals(user.getGender()));
        rbFemale.setChecked("2".equals(user.getGender()));

        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> onBackPressed());
        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(v -> save());
    }

    private void save() {
        String fname = etFName.getText().toString().trim();
        String lname = etLName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        // Collects every failed rule as its own "* " line, so the user sees all problems in a
        // single dialog.
        StringBuilder msg = new StringBuilder();
        // Names are checked after trimming and must have 1 to 32 characters; a 33-character first
        // name, for example, adds the first-name line.
        if (fname.isEmpty() || fname.length() > 32) {
            msg.append("* ").append(getString(R.string.enter_your_first_name)).append("\n");
        }
        if (lname.isEmpty() || lname.length() > 32) {
            msg.append("* ").append(getString(R.string.enter_your_last_name)).append("\n");
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            msg.append("* ").append(getString(R.string.enter_valid_email)).append("\n");
        }
        if (phone.isEmpty()) {
            msg.append("* ").append(getString(R.string.enter_phone_number)).append("\n");
        }
        // Any collected line stops the save before a request is made.
        if (msg.length() > 0) {
            showMessage(msg.toString(), false);
            return;
        }
        // When neither button is checked, an empty gender is sent.
        String gender = rbMale.isChecked() ? "1" : rbFemale.isChecked() ? "2" : "";

        servercalls.EditProfile editProfile = new servercalls.EditProfile(this, null);
        // The argument order is id, first name, last name, email, gender, phone, date of birth;
        // the date of birth is trimmed but not validated.
        editProfile.execute(user.getId(), fname, lname, email, gender, phone, etDOB.getText().toString().trim());
        editProfile.setEditProfileListener((responseCode, response) -> {
            if (responseCode == 200) {
                try {
                    // Jackson reads the first array element into a User, and Gson stores it back
                    // in the same JSON form the other screens read.
                    User updated = new ObjectMapper().readValue(new JSONArray(response).getJSONObject(0).toString(), User.class);
                    localSettings.setUser(new Gson().toJson(updated));
                    showMessage(getString(R.string.profile_updated), true);
                    // Skips the failure message below, which a non-200 code or a parse error
                    // reaches.
                    return;
                } catch (Exception e) {
                    Log.e("EditProfile", "Exception " + e.getMessage());
                }
            }
            showMessage(getString(R.string.something_went_wrong), false);
        });
    }

    /**
     * With close set to true, the OK button also finishes the activity; otherwise it only
     * dismisses the dialog.
     */
    private void showMessage(String message, boolean close) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_profile)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (close) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
