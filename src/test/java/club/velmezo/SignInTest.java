package club.velmezo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import host.Backend;
import host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        Backend.start();
        Device.networkUp();
    }

    @Test
    public void freshStartOpensLogin() {
        Device.start(SplashActivity.class);
        Activity screen = Device.next();
        assertTrue(screen instanceof LoginActivityNew);
    }

    @Test
    public void emailLoginOpensMain() {
        MainActivity main = Session.login("anna.meyer@example.com", "anna1234");
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof fragment.DashboardNew);
    }
}
