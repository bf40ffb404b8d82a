/*
 * Checks WelcomeActivity's startup, with each test beginning from FreshProcess.reset. Building the
 * activity stores a default city, address and coordinates in UserCurrentLaLongHelp, unless a
 * location is already stored, in which case it is kept. The main screen starts only after two
 * seconds of main-looper time, and the welcome screen then finishes.
 */
package com.torlemex.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.torlemex.FreshProcess;
import com.torlemex.common.utils.location.UserCurrentLaLongHelp;
import com.torlemex.user.ui.main.UserMainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
    }

    @Test
    public void startStoresTheDefaultLocationAndOpensTheMainScreenAfterTwoSeconds() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        assertEquals("重庆市", UserCurrentLaLongHelp.INSTANCE.getCityName());
        assertEquals("重庆北站北广场", UserCurrentLaLongHelp.INSTANCE.getAddress());
        // A delta of 0 demands the exact stored double.
        assertEquals(29.611945, UserCurrentLaLongHelp.INSTANCE.getLatitude(), 0);
        assertEquals(106.55123, UserCurrentLaLongHelp.INSTANCE.getLongitude(), 0);
        // Nothing is started right after setup, so the move to the main screen is delayed rather
        // than immediate.
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());

        // Running two seconds of queued main-looper work releases the delayed start.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(UserMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aStoredLocationIsKept() {
        UserCurrentLaLongHelp.INSTANCE.saveCityName("成都市");
        UserCurrentLaLongHelp.INSTANCE.saveAddress("天府广场");
        UserCurrentLaLongHelp.INSTANCE.saveLatitude(30.66);
        UserCurrentLaLongHelp.INSTANCE.saveLongitude(104.06);

        // Setup alone must leave the location saved above in place rather than overwrite it with
        // the default.
        Robolectric.buildActivity(WelcomeActivity.class).setup();

        assertEquals("成都市", UserCurrentLaLongHelp.INSTANCE.getCityName());
        assertEquals(30.66, UserCurrentLaLongHelp.INSTANCE.getLatitude(), 0);
    }
}
