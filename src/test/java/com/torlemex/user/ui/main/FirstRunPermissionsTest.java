/*
 * Covers the main screen's first run: a PermissionX rationale dialog, the permission request it
 * leads to, the preference flag that marks the ask as done, and the location each open stores in
 * the shared location helper. The tests set the location through the torlemex.location system
 * property as latitude, longitude, city and place, and change it between opens to show that each
 * open locates again. A second test marks the ask as done and turns location off, then checks the
 * offer to open the system location settings.
 */
package com.torlemex.user.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.blankj.utilcode.util.SPUtils;
import com.permissionx.guolindev.dialog.RationaleDialog;
import com.torlemex.AppHarness;
import com.torlemex.common.utils.location.UserCurrentLaLongHelp;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The first open explains and asks for the permissions, once; every open then locates the member. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirstRunPermissionsTest {

    /**
     * The screen sets this preference to true once the permissions were answered, and the
     * rationale does not appear again on later opens.
     */
    private static final String ASKED = "is_first_open_app_apply_permissions";

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        // The property is cleared so a location set in one test does not carry into the next test
        // in the same JVM.
        System.clearProperty("torlemex.location");
        app.close();
    }

    @Test
    public void theFirstOpenAsksOnceAndEachOpenLocates() {
        System.setProperty("torlemex.location", "30.66,104.06,成都市,天府广场");
        UserMainActivity first = app.open(app.host, "/user/activity/main", UserMainActivity.class);
        AppHarness.await(() -> ShadowDialog.getLatestDialog() instanceof RationaleDialog);
        RationaleDialog reason = (RationaleDialog) ShadowDialog.getLatestDialog();
        TextView message = reason.findViewById(com.permissionx.guolindev.R.id.messageText);
        assertTrue(message.getText().toString().startsWith("为给予您更好的服务体验"));

        // The positive button starts the request. The flag is still false at this point because no
        // answer has come yet.
        reason.getPositiveButton().performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(SPUtils.getInstance().getBoolean(ASKED));
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The answer is given by hand: the permissions are granted on the shadow application, and
        // the same request code and permissions are passed back, all marked granted.
        shadowOf(first.getApplication()).grantPermissions(request.requestedPermissions);
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        AppHarness.await(() -> SPUtils.getInstance().getBoolean(ASKED));
        AppHarness.await(() -> "成都市".equals(UserCurrentLaLongHelp.INSTANCE.getCityName()));
        assertEquals(30.66, UserCurrentLaLongHelp.INSTANCE.getLatitude(), 0);

        System.setProperty("torlemex.location", "29.56,106.57,重庆市,解放碑");
        // The second open, with a new location, must update the city but show no second rationale
        // and request no permissions. Across all shown dialogs, only one rationale is counted.
        UserMainActivity second = app.open(app.host, "/user/activity/main", UserMainActivity.class);
        AppHarness.await(() -> "重庆市".equals(UserCurrentLaLongHelp.INSTANCE.getCityName()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int reasons = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) reasons += dialog instanceof RationaleDialog ? 1 : 0;
        assertEquals(1, reasons);
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void withLocationOffALaterOpenOffersTheLocationSettings() {
        // The ask is marked done and location is turned off before opening, so this open goes
        // straight to the settings offer.
        SPUtils.getInstance().put(ASKED, true);
        Settings.Secure.putInt(app.host.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);

        app.open(app.host, "/user/activity/main", UserMainActivity.class);

        AlertDialog offer = null;
        // The last AlertDialog among all shown dialogs is taken as the location offer.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof AlertDialog) offer = (AlertDialog) dialog;
        TextView message = offer.findViewById(android.R.id.message);
        assertEquals("手机定位服务未开启，无法获取到您的准确位置信息，是否前往开启？", message.getText().toString());
        assertEquals("去开启", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The positive button must start the location source settings and dismiss the offer.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, AppHarness.nextStarted(app.host).getAction());
        assertFalse(offer.isShowing());
    }
}
