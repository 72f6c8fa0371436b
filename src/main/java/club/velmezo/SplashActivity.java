package club.velmezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import controller.LocalSettings;

/**
 * The launcher: a logged-in user goes to MainActivity, anybody else to the login screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalSettings localSettings = new LocalSettings(getApplicationContext());
        Class<?> next = localSettings.getLoginStatus() ? MainActivity.class : LoginActivityNew.class;
        startActivity(new Intent(getApplicationContext(), next));
        finish();
    }
}
