/*
 * Checks that BaseApplication's buried-point calls send their values to a local BackendServer,
 * with no member id while no one is logged in. setUp points the app at that server through the
 * torlemex.api.baseUrl system property and then creates an activity. tearDown clears the property
 * and stops the server. The await helper turns the app's background sends into something the test
 * can wait for.
 */
package com.torlemex.baselib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import backend.BackendServer;
import com.torlemex.FreshProcess;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    /**
     * Port 0 lets the server take any free port, and getBaseUrl reports the one it chose.
     */
    private final BackendServer backend = new BackendServer(0).start();

    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        System.setProperty("torlemex.api.baseUrl", backend.getBaseUrl());
        Robolectric.buildActivity(Activity.class).create();
    }

    @After
    public void tearDown() {
        System.clearProperty("torlemex.api.baseUrl");
        backend.stop();
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds). Each pass runs pending main-looper
     * tasks so posted work can finish. It returns whatever calls were recorded for the path, which
     * may still be empty if time runs out.
     */
    private List<Map<String, String>> await(String path) throws InterruptedException {
        for (int i = 0; i < 500 && backend.calls(path).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return backend.calls(path);
    }

    @Test
    public void buriedPointsReachTheBackendWithoutAMemberWhileLoggedOut() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

        app.channelBuriedPoint(1);
        app.behaviorBuriedPoint(2, 30L, 7, 1);

        // Each recorded call is a map of form field names to string values, so numbers are
        // compared as text.
        Map<String, String> channel = await("memberChannel/add").get(0);
        assertEquals("1", channel.get("mode"));
        assertEquals("1", channel.get("terminal"));
        assertEquals("0", channel.get("channel"));
        // The device id only has to be present; its value is not fixed.
        assertFalse(channel.get("deviceId").isEmpty());
        assertFalse(channel.containsKey("memberId"));

        Map<String, String> visit = await("memberVisit/add").get(0);
        assertEquals("2", visit.get("mode"));
        assertEquals("30", visit.get("times"));
        assertEquals("7", visit.get("visitId"));
        assertEquals("1", visit.get("visitType"));
    }
}
