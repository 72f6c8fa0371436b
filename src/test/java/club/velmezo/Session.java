/*
 * Opens SplashActivity, fills the login form with the given email and password, clicks the login
 * button, and returns the MainActivity that the login starts.
 */
package club.velmezo;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import host.Device;

import org.robolectric.RuntimeEnvironment;

/**
 * Signs a member in the way a user does: launcher, login form, MainActivity.
 */
final class Session {

    static MainActivity login(String email, String password) {
        Device.start(SplashActivity.class);
        LoginActivityNew login = (LoginActivityNew) Device.next();
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // The login finishes after the click returns, so this waits until an activity start is
        // queued before taking the next screen.
        Device.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return (MainActivity) Device.next();
    }
}
