/*
 * Checks that HomeActivity's two entries start their screens: the scan entry opens MainActivity
 * and the user entry opens UserMenuActivity. No network is used, so only TestHost.setUp runs
 * first.
 */
package cn.ar365.artime.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.ar365.artime.R;
import cn.ar365.artime.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void entriesOpenScannerAndUserMenu() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // getNextStartedActivity takes the intent off the queue, so the next check sees only the
        // second click's intent.
        home.findViewById(R.id.home_scan).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_user).performClick();
        assertEquals(UserMenuActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
