/*
 * Opens the fingerprint screen from the settings hub, taps its login switch on a Robolectric
 * device, and expects the app to refuse because it finds no fingerprint support.
 */
package com.torlemex.user.ui.setting;

import static org.junit.Assert.assertFalse;

import android.view.View;
import com.blankj.utilcode.util.SPUtils;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fingerprint login and pay stay off on a device without fingerprint hardware. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintManageTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void fingerprintUseIsRefusedForWantOfHardware() {
        FingerprintManageAct manage = Settings.tap(app, Settings.open(app), "指纹管理", FingerprintManageAct.class);
        View login = manage.findViewById(R.id.iv_setting_fingerprint_manage_login_switch);

        login.performClick();

        // The refusal comes as a toast, so it is awaited rather than read at once. Afterwards the
        // switch must be unselected, and the login flag in the FingerprintCache preferences must
        // still be false.
        AppHarness.awaitToast("您的设备不支持指纹识别");
        assertFalse(login.isSelected());
        assertFalse(SPUtils.getInstance("FingerprintCache").getBoolean("user_fingerprint_cache_is_login"));
    }
}
