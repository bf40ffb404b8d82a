/*
 * Drives two rows of the settings hub. The version row asks the backend for the latest version on
 * each tap. The first tap finds nothing newer and shows a toast; after publishVersion adds a newer
 * release, the second tap starts the update screen. For a member not yet verified, the
 * pay-settings row raises a dialog whose right button opens UserDataAct.
 */
package com.torlemex.user.ui.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import backend.VersionEndpointsKt;
import com.torlemex.AppHarness;
import com.torlemex.app.user.version.UpdateApkVersionAct;
import com.torlemex.user.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings hub checks the version and asks an unverified member to verify before the pay settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingUserTest {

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
    public void theHubChecksTheVersionAndOffersANewerOne() {
        SettingUserActivity setting = Settings.open(app);

        Settings.tap(setting, "版本号");
        AppHarness.awaitToast("当前已是最新版本了");

        // Publishes a newer version between the two taps. The count of 2 version/get calls proves
        // that each tap asked the backend again rather than reusing the first answer.
        VersionEndpointsKt.publishVersion(app.backend, "2001014", "2.1.14", 2);
        Settings.tap(setting, "版本号");
        Intent update = AppHarness.nextStarted(setting);
        assertEquals(UpdateApkVersionAct.class.getName(), update.getComponent().getClassName());
        assertEquals(2, app.backend.calls("version/get").size());
    }

    @Test
    public void thePaySettingsOfAnUnverifiedMemberOfferTheVerification() {
        SettingUserActivity setting = Settings.open(app);

        Settings.tap(setting, "支付设置");
        AppHarness.await(() -> setting.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        DialogFragment dialog = (DialogFragment) setting.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        // The dialog's text must be the real-name verification prompt, so this dialog is known to
        // be the verification offer before its button is pressed.
        assertEquals("为保证您的账户资金安全，我们需\n对您的身份信息进行实名认证",
                ((TextView) dialog.requireView().findViewById(R.id.tv_dialog_common_content)).getText().toString());
        // The right button of the common dialog accepts the offer and starts UserDataAct.
        dialog.requireView().findViewById(R.id.btn_dialog_common_right).performClick();

        assertEquals(UserDataAct.class.getName(), AppHarness.nextStarted(setting).getComponent().getClassName());
    }
}
