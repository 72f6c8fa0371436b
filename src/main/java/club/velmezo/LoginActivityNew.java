/*
 * Runs the sign-in screen, offering email-and-password login and Facebook login, and leads either
 * to the main screen or to registration. Email login goes from the button through initialize, then
 * validate, then a connectivity check, then the Login server call. On success it writes the user,
 * email, id, remember flags and login status to LocalSettings, sends the FCM token, then opens
 * MainActivity. Facebook login goes from the LoginButton callback to a Graph "me" request, then
 * registerUser, then CheckEmailRegistration, which either signs the user in or opens
 * RegisterActivity with the profile data. onActivityResult must forward results to the
 * CallbackManager, or the Facebook callback never runs.
 */
package club.velmezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import controller.ApplicationClass;
import controller.LocalSettings;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Objects;

import models.User;

import org.json.JSONArray;
import org.json.JSONObject;

import servercalls.CheckEmailRegistration;
import servercalls.Login;
import servercalls.SendFCMToken;

import utility.ConnectivityReceiver;
import utility.LocaleHelper;
import utility.Typefaces;
import utility.Utils;

public class LoginActivityNew extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener {
    public static final String TAG = "LoginActivity";
    TextView btnLogin;
    EditText etEmail, etPassword;
    private CallbackManager callbackManager;
    private LoginButton btnFacbookLogin;
    /**
     * Shared by initialize, both validate overloads and registerUser's dialog: validate() reads
     * these and expects initialize to have filled them first.
     */
    String email, password;
    private CheckBox checkedTextView;
    Typefaces typefaces;
    ConstraintLayout rlParent;
    ProgressBar progressBar;
    /**
     * Created in onCreate and used by every later step to persist login state, so nothing that
     * touches it may run before onCreate.
     */
    LocalSettings localSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_new);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        typefaces = new Typefaces(getApplicationContext());
        localSettings = new LocalSettings(getApplicationContext());

        rlParent = findViewById(R.id.rlParent);
        checkedTextView = findViewById(R.id.checkedTextView);
        btnFacbookLogin = findViewById(R.id.login_button_facebok);
        progressBar = findViewById(R.id.progressBar);
        Button facbook_login_button = findViewById(R.id.facebok_login_button);
        TextView signup = findViewById(R.id.tvSignUp);
        TextView fogotpassword = findViewById(R.id.tvFPassword);
        btnFacbookLogin.setTypeface(typefaces.RobotoMedium);
        facbook_login_button.setTypeface(typefaces.RobotoMedium);
        fogotpassword.setTypeface(typefaces.RobotoRegular);
        // This replaces the Roboto face set on the line above, so the forgot-password link ends up
        // in the default typeface's italic style.
        fogotpassword.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

        printKeyHash(this);

        // Must exist before any Facebook login starts, because fbLogin registers against it and
        // onActivityResult forwards to it.
        callbackManager = CallbackManager.Factory.create();

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);

        etEmail.setTypeface(typefaces.RobotoRegular);
        etPassword.setTypeface(typefaces.RobotoRegular);
        btnLogin.setTypeface(typefaces.RobotoMedium);

        try {
            // The token arrives asynchronously and is stored in LocalSettings for SendFCMToken to
            // read after a later successful login; a failed task only logs its exception message.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (task.isSuccessful()) {
                        Log.d("token", task.getResult());
                        new LocalSettings(ApplicationClass.getAppContext()).setFCMToken(task.getResult());
                        Log.e("token", task.getResult());
                    } else {
                        Log.e("token", Objects.requireNonNull(task.getException()).getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("token_error", e.getMessage());
        }

        signup.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
            startActivity(intent);
        });

        fogotpassword.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), ForgetPassword.class);
            startActivity(intent);
        });
        btnLogin.setOnClickListener(view -> {
            login();
        });

        // The callback is registered on each tap, just before the LoginButton's own login flow
        // runs.
        btnFacbookLogin.setOnClickListener(view -> {
            fbLogin();
        });

    }


    private void fbLogin() {
        AccessToken.getCurrentAccessToken();
        Log.e(TAG, "Saves FB Access Token- NULL");
        // Requests the "email" permission so the Graph request can return an email; without it
        // registerUser falls into the manual-email dialog.
        btnFacbookLogin.setReadPermissions(Arrays.asList("email", "public_profile"));

        btnFacbookLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Logs out of the Facebook SDK session right after taking the token, so the next
                // attempt prompts again; the token is still passed on for the Graph request.
                progressBar.setVisibility(View.VISIBLE);
                LoginManager.getInstance().logOut();
                handleFBLogin(loginResult.getAccessToken());
                Log.e(TAG, "Saves FB Access Token- NULL1" + loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                if (LoginManager.getInstance() != null) {
                    LoginManager.getInstance().logOut();
                }
                Log.e(TAG, "Facebook onCancel: ");
            }

            @Override
            public void onError(FacebookException error) {
                if (LoginManager.getInstance() != null) {
                    LoginManager.getInstance().logOut();
                }
                Log.e(TAG, "Facebook Exception: " + error.getMessage());
            }
        });
    }

    /**
     * Kept as a field rather than a local so registerUser's 400 branch can forward it to
     * RegisterActivity after the Graph callback has returned.
     */
    private String birthday;

    private void handleFBLogin(AccessToken accessToken) {
        // Each profile field defaults to the empty string when absent, so registerUser always gets
        // non-null strings; an empty email takes registerUser's prompt branch.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
            Log.e(TAG, response.toString());
            Log.e(TAG, "Saves FB Access Token- NULL2" + response.toString());

            try {
                birthday = "";
                String email = "";
                String id = "";
                String firstName = "";
                String lastName = "";

                if (object.has("email"))
                    email = object.getString("email");

                if (object.has("birthday"))
                    birthday = object.getString("birthday");

                if (object.has("id"))
                    id = object.getString("id");


                if (object.has("first_name"))
                    firstName = object.getString("first_name");

                if (object.has("last_name"))
                    lastName = object.getString("last_name");
                Log.e(TAG, "FB Birthday=" + birthday);
                registerUser(email, firstName, lastName, id);
            } catch (Exception ex) {
                Log.e(TAG, "FB Exception:" + ex.getMessage());
                LoginManager.getInstance();
            }

        });
        Bundle parameters = new Bundle();
        // Limits the Graph response to these fields; gender is requested but not read in the
        // callback.
        parameters.putString("fields", "id,first_name, last_name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * Needs a non-null email; blank or whitespace-only input opens a dialog asking for one, and a
     * valid entry re-enters this method with the trimmed address.
     */
    public void registerUser(String email, String first_name, String last_name, String fb_id) {
        Log.e(TAG, "registerUser- " + email);
        if (!"".equals(email.trim())) {
            Log.e(TAG, "registerUser- Registering..." + email);
            CheckEmailRegistration checkEmailRegistration = new CheckEmailRegistration(this);
            checkEmailRegistration.execute(email, first_name, last_name, fb_id);
            // On 200 the response's "data" object becomes the global user and the user is sent to
            // MainActivity; on 400 RegisterActivity is opened prefilled; other codes only hide the
            // progress bar.
            checkEmailRegistration.setRegisterCompleteListener((statusCode, result) -> {
                progressBar.setVisibility(View.GONE);
                if (statusCode == 200) {
                    Log.e(TAG, "CheckEmailRegistration result " + result);
                    localSettings.setLoginStatus(true);
                    try {
                        JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                        ApplicationClass.user = new ObjectMapper().readValue(jsonObject.toString(), User.class);
                        // The JSON is serialised here, before the Graph picture URL is set below,
                        // so only the in-memory ApplicationClass.user carries that URL; reordering
                        // these lines changes what is persisted.
                        String userJson = new Gson().toJson(ApplicationClass.user);

                        if (fb_id.length() != 0) {
                            // For fb_id "123" this gives the Graph picture URL for id 123 with
                            // type=large; an empty id skips it and keeps the server's picture.
                            URL profileImageUrl = new URL("https://graph.facebook.com/" + fb_id + "/picture?type=large");
                            ApplicationClass.user.setProfilepic(profileImageUrl.toString());
                        }

                        localSettings.setUser(userJson);
                        localSettings.setId(ApplicationClass.user.getId());
                        Intent intent = new Intent(LoginActivityNew.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransitionEnter();
                    } catch (Exception e) {
                        Log.e("LoginActivityerrr", "CheckEmailRegistration result errr " + e.getMessage());
                    }
                } else if (statusCode == 400) {
                    // This activity is not finished, so backing out of registration returns here.
                    Intent intent = new Intent(LoginActivityNew.this, RegisterActivity.class);
                    intent.putExtra("email", email);
                    intent.putExtra("first_name", first_name);
                    intent.putExtra("last_name", last_name);
                    intent.putExtra("fb_id", fb_id);
                    intent.putExtra("birthday", birthday);
                    startActivity(intent);
                }
            });
        } else {
            LayoutInflater li = LayoutInflater.from(getApplicationContext());
            View promptsView = li.inflate(R.layout.user_input_dialog_box, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivityNew.this);

            alertDialogBuilder.setView(promptsView);
            TextView tvTitle = promptsView.findViewById(R.id.txtTitle);
            TextView dialogTitle = promptsView.findViewById(R.id.dialogTitle);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.enter_email);
            dialogTitle.setText(R.string.we_did_not_find_email);
            tvTitle.setTypeface(typefaces.RobotoMedium);
            dialogTitle.setTypeface(typefaces.RobotoMedium);
            final EditText userInput = promptsView.findViewById(R.id.userInputDialog);
            userInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            userInput.setHint(R.string.email_hint_user_email);
            userInput.setTypeface(typefaces.RobotoMedium);

            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), null)
                    .setNegativeButton(getString(R.string.cancel),
                            (dialog, which) -> {
                                dialog.cancel();
                                // Only fetches the LoginManager instance; the Facebook session is
                                // left as it is.
                                LoginManager.getInstance();
                            });

            final AlertDialog alertDialog = alertDialogBuilder.create();
            // Positive button is wired after show so an invalid email keeps the dialog open
            alertDialog.setOnShowListener(dialog -> {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(view -> {
                    // An empty field shows a toast; non-empty text that fails the email pattern
                    // shows an error on the field via validate(EditText), and the dialog stays
                    // open in both cases.
                    if (userInput.getText().length() != 0) {
                        if (validate(userInput)) {
                            alertDialog.dismiss();
                            registerUser(userInput.getText().toString().trim(), first_name, last_name, fb_id);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.email), Toast.LENGTH_LONG).show();
                    }
                });
            });
            alertDialog.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the Facebook login activity result to the CallbackManager, which dispatches it to
        // the FacebookCallback registered in fbLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Also overwrites the email field with the untrimmed text, which validate() would later read
     * if login ran without initialize.
     */
    public boolean validate(EditText userInput) {
        boolean valid = true;
        email = userInput.getText().toString();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Log.e("FB Login Popup", "Invalid Email-" + email);
            userInput.setError("Enter valid Email Id");
            valid = false;
        }
        return valid;
    }

    // Logs the SHA hash of each signing certificate, as used for Facebook app setup
    private static void printKeyHash(Activity context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                // A fresh digest per signature keeps each hash separate; "SHA" selects SHA-1, and
                // Base64.DEFAULT adds a trailing newline to each logged value.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("Key Hash=", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

    }

    /**
     * Any non-empty message from validate() blocks the request. If the device is offline, nothing
     * happens and no message is shown.
     */
    public void login() {
        Utils.hideSoftKeyboard(this);
        initialize();
        if (!"".equals(validate())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.you_have_entered_wrong_email_or_password);
            // Calls validate() a second time, which rebuilds the same message from the unchanged
            // fields.
            builder.setMessage(validate());
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
        } else {
            if (this.checkConnection()) {
                OnSignInSuccess();
            }

        }
    }

    /**
     * Despite the name, this starts the login request. The listener treats 200 as success, reads
     * "message" from a 400 body, and ignores other status codes.
     */
    public void OnSignInSuccess() {
        Login login = new Login(LoginActivityNew.this);
        login.execute(etEmail.getText().toString(), etPassword.getText().toString());
        login.setLoginCompleteListener((statusCode, result) -> {
            if (statusCode == 200) {
                // The checkbox decides whether the password is stored; the email is saved from the
                // response below either way, and onResume reads these flags to refill the fields.
                if (checkedTextView.isChecked()) {
                    localSettings.setRememberEmail(true);
                    localSettings.setRememberPassword(true);
                    localSettings.setPassword(etPassword.getText().toString());

                } else {
                    localSettings.setRememberEmail(false);
                    localSettings.setRememberPassword(false);
                    localSettings.setPassword("");

                }
                try {
                    // Success must be a JSON array whose first element is the user object; a
                    // missing element, a parse failure or a missing "email" or "id" key lands in
                    // the catch and shows the invalid email or password dialog.
                    JSONArray array = new JSONArray(result);
                    JSONObject userObject = (JSONObject) (array).get(0);
                    User user = new ObjectMapper().readValue(userObject.toString(), User.class);
                    // Appends "?pp=" plus the value of Utils.getCurrentTime to the stored picture
                    // URL, so "p.jpg" at time t becomes "p.jpg?pp=t".
                    user.setProfilepic(user.getProfilepic() + "?pp=" + Utils.getCurrentTime());
                    localSettings.setEmail(userObject.getString("email"));
                    String userJson = new Gson().toJson(user);
                    Log.e("res", userJson);
                    localSettings.setUser(userJson);
                    localSettings.setId(userObject.getString("id"));
                    //get fcm token and send it to the server
                    localSettings.setLoginStatus(true);
                    ApplicationClass.getFCMToken();
                    // Reads whatever FCM token LocalSettings holds at this moment, which is
                    // normally the one saved by the listener set up in onCreate.
                    SendFCMToken sendFCMToken = new SendFCMToken(localSettings.getFCMToken(), localSettings.getUserToken(), user.getId());
                    sendFCMToken.execute();
                    // Only logs on 200; the move to MainActivity below does not wait for this
                    // call.
                    sendFCMToken.setTokenSentListener(((tokenStatusCode, tokenResult) -> {
                        if (tokenStatusCode == 200) {
                            Log.e(TAG, "Token Saved: " + localSettings.getFCMToken());
                        }
                    }));
                    Intent loginIntent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(loginIntent);
                    finish();
                    overridePendingTransitionEnter();
                } catch (Exception e) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.login_failed);
                    builder.setMessage(R.string.invalid_email_or_password);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }
            } else if (statusCode == 400) {
                try {
                    // A 400 body must be a JSON object with "message"; if it isn't, the exception
                    // is swallowed and the user sees nothing.
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.login_failed);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
                    builder.show();
                } catch (Exception e) {

                }
            }
        });
    }

    public String validate() {
        StringBuilder msg = new StringBuilder();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            msg.append("* " + getString(R.string.enter_valid_email) + "" + "\n");
        }
        if (password.isEmpty() || password.length() < 6) {
            msg.append("* " + getString(R.string.enter_valid_password) + "" + "\n");
        }
        return msg.toString();
    }

    /**
     * Must run before validate(), which would throw on null email or password otherwise; login
     * calls it first.
     */
    public void initialize() {
        email = etEmail.getText().toString();
        password = etPassword.getText().toString();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity uses it, so later
        // resource lookups go through the wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

    }

    //******Internet Connection Received Listener******
    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected(getApplicationContext());
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    @Override

    public void onResume() {
        super.onResume();
        // Registers this activity with ApplicationClass on each resume, so it is the listener
        // while visible.
        ApplicationClass.getInstance().setConnectivityListener(this);
        // Either remembered flag checks the box; because OnSignInSuccess sets both flags together,
        // both fields are normally refilled or neither is.
        if (localSettings.getRememberEmail()) {
            etEmail.setText(localSettings.getEmail());
            Log.d("email", localSettings.getEmail());
            checkedTextView.setChecked(true);
        }
        if (localSettings.getRememberPassword()) {
            etPassword.setText(localSettings.getPassword());
            checkedTextView.setChecked(true);
        }
    }
    //Network Enable Check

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
                .setAction(action, view -> {
                    if (!isConnected) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });
        snackbar.setActionTextColor(color);
        View sbView = snackbar.getView();
        // Looks up the Material Snackbar's own text view by its library id to force white text
        // over either action colour.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

//  close and open activity animation

    @Override
    public void finish() {
        // Every finish, including those after a successful login, also applies the exit slide
        // animation.
        super.finish();
        overridePendingTransitionExit();
    }

    protected void overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back first finishes this activity through super, then sends the task to the background
        // and finishes all activities below it that share this affinity, so Back never returns to
        // an earlier screen.
        moveTaskToBack(true);
        finishAffinity();
    }
}
