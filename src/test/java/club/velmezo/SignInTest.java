/*
 * Robolectric tests for email and Facebook login, remember-me, registration, password reset and
 * the terms and privacy screen. Each test drives real activities by clicking views and typing
 * text, starting from SplashActivity. Before every test, Backend.start and Device.networkUp run.
 * Results that arrive after a request are polled with Device.waitUntil, and the next screen is
 * taken with Device.next. The helpers at the bottom open the login or register screen, set and
 * read field text, pick a birthday through the DatePickerDialog, and check the text of the latest
 * dialog.
 */
package club.velmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.login.LoginManager;

import controller.ApplicationClass;
import controller.LocalSettings;

import host.Backend;
import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Runs before every test, so no test repeats the backend start or the network setup.
     */
    @Before
    public void setUp() {
        Backend.start();
        Device.networkUp();
    }

    /**
     * Runs after every test, including a failing one; a ReflectiveOperationException from
     * Device.release is reported by JUnit as a test error.
     */
    @After
    public void tearDown() throws ReflectiveOperationException {
        Device.release();
    }

    /**
     * Robolectric gives each test a new application with empty preferences, so no member is signed
     * in and the splash screen must lead to the login form.
     */
    @Test
    public void freshStartOpensLogin() {
        Device.start(SplashActivity.class);
        Activity screen = Device.next();
        assertTrue(screen instanceof LoginActivityNew);
    }

    @Test
    public void emailLoginOpensMain() {
        MainActivity main = Session.login("anna.meyer@example.com", "anna1234");
        // The dashboard must be the first fragment MainActivity holds after an email login.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof fragment.DashboardNew);
        LocalSettings settings = new LocalSettings(RuntimeEnvironment.getApplication());
        assertEquals("1001", settings.getId());
        assertTrue(settings.getUser().contains("anna.meyer@example.com"));
        // Expects user_id and token next to each other and in that order in Backend.state(), so a
        // token stored for another user does not match.
        String device = "\"user_id\":\"1001\",\"token\":\"" + settings.getFCMToken() + "\"";
        // Polled rather than checked once, since the device row may be written after MainActivity
        // is already shown.
        Device.waitUntil(() -> Backend.state().contains(device));
    }

    @Test
    public void loggedInStartOpensMain() {
        // The login from this same test is still stored, so a second splash start skips the login
        // form.
        Session.login("ben.okafor@example.com", "ben12345");
        Device.start(SplashActivity.class);
        assertTrue(Device.next() instanceof MainActivity);
    }

    @Test
    public void loginErrorsShowTheirDialogs() {
        LoginActivityNew login = loginScreen();
        type(login, R.id.etEmail, "anna.meyer@example");
        type(login, R.id.etPassword, "anna");
        login.findViewById(R.id.btnLogin).performClick();
        // Both faults are caught before any request and shown at once, one "* " line each, email
        // first; "anna" has 4 of the 6 required characters.
        assertTrue(dialogShows("* Enter a valid email address\n* Enter a password of at least 6 characters\n"));

        type(login, R.id.etEmail, "anna.meyer@example.com");
        type(login, R.id.etPassword, "wrong-password");
        login.findViewById(R.id.btnLogin).performClick();
        // A well-formed but wrong password needs the server's answer, so the dialog is awaited.
        Device.waitUntil(() -> dialogShows("The email or password is not correct"));
        // A failed login must leave the login screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberMeRefillsTheForm() {
        LoginActivityNew login = loginScreen();
        type(login, R.id.etEmail, "dana.ross@example.com");
        type(login, R.id.etPassword, "dana1234");
        // Ticks remember-me so the email and password are kept after this login.
        login.findViewById(R.id.checkedTextView).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        Device.waitUntil(login::isFinishing);
        // Without this, loginScreen would get MainActivity and its cast would fail, as
        // loggedInStartOpensMain shows; the remembered email and password must outlive this call.
        new LocalSettings(RuntimeEnvironment.getApplication()).clearCredentials();

        login = loginScreen();
        // The form is refilled from the remembered values when the login screen opens again.
        assertEquals("dana.ross@example.com", text(login, R.id.etEmail));
        assertEquals("dana1234", text(login, R.id.etPassword));

        // Unticked at the next login, the stored password goes.
        login.findViewById(R.id.checkedTextView).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        // Waits for the second login to finish before reading the stored password.
        Device.waitUntil(login::isFinishing);
        assertEquals("", new LocalSettings(RuntimeEnvironment.getApplication()).getPassword());
    }

    @Test
    public void facebookLoginWithKnownEmailOpensMain() {
        // The Facebook account uses the same email as user 1001, so the login must resolve to that
        // existing member.
        LoginManager.signInAs("fb-anna", "anna.meyer@example.com", "Anna", "Meyer");
        LoginActivityNew login = loginScreen();
        login.findViewById(R.id.login_button_facebok).performClick();
        Device.waitUntil(login::isFinishing);
        assertTrue(Device.next() instanceof MainActivity);
        assertEquals("1001", new LocalSettings(RuntimeEnvironment.getApplication()).getId());
    }

    @Test
    public void facebookLoginWithoutEmailAsksForItThenPrefillsRegister() {
        // A Facebook account with no email makes the app ask for one in a dialog.
        LoginManager.signInAs("fb-nia", null, "Nia", "Lee");
        LoginActivityNew login = loginScreen();
        login.findViewById(R.id.login_button_facebok).performClick();
        // Lets the Facebook callback run so the dialog exists before it is read.
        Device.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.userInputDialog);
        // With an empty input the positive button must not close the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        input.setText("nia.lee@");
        // "nia.lee@" is still refused, so the dialog stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        input.setText("nia.lee@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());

        // Same wait as Session.login: the register screen starts only after the email is handled.
        Device.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        RegisterActivity register = (RegisterActivity) Device.next();
        assertEquals("nia.lee@example.com", text(register, R.id.etEmail));
        assertEquals("Nia", text(register, R.id.etFName));
        assertEquals("Lee", text(register, R.id.etLName));
        // Registering from Facebook needs no password, so the pwd view is GONE.
        assertEquals(View.GONE, register.findViewById(R.id.pwd).getVisibility());
    }

    @Test
    public void registerCreatesAccountAndOpensMain() {
        RegisterActivity register = registerScreen();
        type(register, R.id.etFName, "Nia");
        type(register, R.id.etLName, "Lee");
        // The trailing space is meant to be there: the backend keeps emails as sent, and the check
        // below looks for the address without the space, so the app must trim it.
        type(register, R.id.etEmail, "nia.lee@example.com ");
        type(register, R.id.etPassword, "nia12345");
        type(register, R.id.etCPassword, "nia12345");
        type(register, R.id.etVPhone, "0812345678");
        register.findViewById(R.id.rbFemale).performClick();
        // Months are zero-based, so 1990, Calendar.MARCH and 7 show as day-first 07/03/1990.
        pickBirthday(register, 1990, Calendar.MARCH, 7);
        assertEquals("07/03/1990", text(register, R.id.etDOB));
        register.findViewById(R.id.btnRegister).performClick();

        Device.waitUntil(() -> dialogShows("Registered successfully"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertTrue(Device.next() instanceof MainActivity);
        // New ids are one more than the highest stored id, so 1005 depends on the seeded users
        // ending at 1004.
        assertEquals("1005", new LocalSettings(RuntimeEnvironment.getApplication()).getId());
        assertTrue(Backend.state().contains("\"email\":\"nia.lee@example.com\""));
    }

    @Test
    public void registerShowsEachBadFieldAndTakenEmail() {
        RegisterActivity register = registerScreen();
        register.findViewById(R.id.btnRegister).performClick();
        // With every field empty, all seven problems are listed in this fixed order; no password
        // mismatch is reported while both passwords are empty.
        assertTrue(dialogShows("* Enter your first name\n* Enter your last name\n* Enter a valid email address\n"
                + "* Enter your phone number\n* Select a valid date of birth\n* Enter a password of at least 6 characters\n"
                + "* Select your gender\n"));

        // A birthday two years before the current year is refused with a toast, not a dialog; a
        // valid date is picked next so only the later faults remain.
        pickBirthday(register, Calendar.getInstance().get(Calendar.YEAR) - 2, Calendar.JANUARY, 1);
        assertEquals("Select a valid date of birth", ShadowToast.getTextOfLatestToast());
        pickBirthday(register, 1990, Calendar.MARCH, 7);

        type(register, R.id.etFName, "Anna");
        type(register, R.id.etLName, "Meyer");
        type(register, R.id.etEmail, "anna.meyer@example.com");
        type(register, R.id.etPassword, "anna1234");
        type(register, R.id.etCPassword, "anna4321");
        type(register, R.id.etVPhone, "0812345678");
        register.findViewById(R.id.rbFemale).performClick();
        register.findViewById(R.id.btnRegister).performClick();
        // Only the mismatch is left, which proves every other field now passes.
        assertTrue(dialogShows("* Passwords do not match\n"));

        type(register, R.id.etCPassword, "anna1234");
        register.findViewById(R.id.btnRegister).performClick();
        // With matching passwords the request is sent, and the server refuses the email that user
        // 1001 already has.
        Device.waitUntil(() -> dialogShows("This email is already registered"));
    }

    @Test
    public void termsAndPrivacyOpenInOpenLinks() {
        RegisterActivity register = registerScreen();
        register.findViewById(R.id.tvTService).performClick();
        OpenLinks terms = (OpenLinks) Device.next();
        // The WebView shadow records the last URL loaded, here the terms page.
        assertEquals("http://members.example/index.php/terms", shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
        register.findViewById(R.id.tvPPolicy).performClick();
        OpenLinks privacy = (OpenLinks) Device.next();
        assertEquals("http://members.example/index.php/privacy", shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void openLinksListensForTheNetworkOnlyWhileInFront() {
        registerScreen().findViewById(R.id.tvTService).performClick();
        // Takes the intent the click queued, so the screen can be built with a controller whose
        // lifecycle the test steps through itself.
        Intent terms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<OpenLinks> links = Robolectric.buildActivity(OpenLinks.class, terms).setup();
        // Paused without being stopped (a dialog, split screen) and back in front.
        links.pause().resume();
        // After pausing and resuming, exactly one registration of the shared network receiver must
        // remain; a second registration on resume would fail this check.
        assertEquals(1, networkListeners());
        WebView web = links.get().findViewById(R.id.web_view);
        // Replaces the page so the check below can tell that the broadcast reloaded the terms URL.
        web.loadUrl("about:blank");
        // sendBroadcastSync delivers the internetToggle broadcast on this thread before returning,
        // so the reload can be checked on the next line.
        LocalBroadcastManager.getInstance(links.get()).sendBroadcastSync(new Intent("internetToggle").putExtra("internet", true));
        assertEquals("http://members.example/index.php/terms", shadowOf(web).getLastLoadedUrl());

        links.pause().stop().destroy();
        // Once the screen is fully closed, no network receiver may remain registered.
        assertEquals(0, networkListeners());
    }

    /**
     * Counts registered receivers that are ApplicationClass.networkReceiver itself, compared by
     * identity; the tests expect 0 or 1.
     */
    private static long networkListeners() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver == ApplicationClass.networkReceiver).count();
    }

    @Test
    public void forgotPasswordSendsMailOrShowsServerMessage() {
        LoginActivityNew login = loginScreen();
        login.findViewById(R.id.tvFPassword).performClick();
        ForgetPassword forget = (ForgetPassword) Device.next();
        // The backend looks up emails without trimming, so the spaces around this address pass
        // only if the app removes them.
        type(forget, R.id.etEmail, " ben.okafor@example.com ");
        forget.findViewById(R.id.btnSubmit).performClick();
        // On success the app shows its own R.string.email_sent text rather than the server's
        // message.
        Device.waitUntil(() -> dialogShows(forget.getString(R.string.email_sent)));

        type(forget, R.id.etEmail, "nobody@example.com");
        forget.findViewById(R.id.btnSubmit).performClick();
        // For an unknown email, the server's message is shown as the app received it.
        Device.waitUntil(() -> dialogShows("This email is not registered"));
    }

    /**
     * Expects no signed-in member; otherwise SplashActivity leads to MainActivity and the cast
     * fails.
     */
    private static LoginActivityNew loginScreen() {
        Device.start(SplashActivity.class);
        return (LoginActivityNew) Device.next();
    }

    private static RegisterActivity registerScreen() {
        loginScreen().findViewById(R.id.tvSignUp).performClick();
        return (RegisterActivity) Device.next();
    }

    /**
     * month is zero-based as in Calendar; the picker is taken as the latest dialog, and idle lets
     * the date handler fill etDOB or show its toast.
     */
    private static void pickBirthday(RegisterActivity register, int year, int month, int day) {
        register.findViewById(R.id.etDOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Works for any TextView, including EditText fields.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the dialog on top shows the text. */
    private static boolean dialogShows(String text) {
        // Only the latest dialog, and only while it is showing, is searched, so a dismissed dialog
        // gives false; findViewsWithText matches any view whose text contains the given text,
        // ignoring case.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }
}
