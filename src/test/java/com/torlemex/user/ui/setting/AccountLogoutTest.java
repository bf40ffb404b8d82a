/*
 * Drives the account-deletion screen, reached through the settings hub of a logged-in member, and
 * then checks the backend. The apply button is first tapped with the notice row unticked, which
 * must only toast. The notice row is then ticked, and the confirmation dialog that appears is
 * accepted.
 */
package com.torlemex.user.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.DialogFragment;
import com.torlemex.AppHarness;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.user.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account is deleted once the notice is ticked and the deletion confirmed. */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutTest {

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
    public void theAccountIsDeletedOnceTheNoticeIsTicked() {
        AccountLogoutActivity logout = Settings.tap(app, Settings.open(app), "注销账号", AccountLogoutActivity.class);

        // With the notice unticked, the click must stop at a toast: the next assertion proves no
        // DialogFragment was added, so nothing could have been confirmed.
        logout.findViewById(R.id.btn_account_logout_bottom_operation_apply_logout).performClick();
        assertEquals("请先同意阅读《重要提示》条例", ShadowToast.getTextOfLatestToast());
        assertFalse(logout.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));

        logout.findViewById(R.id.ll_account_logout_bottom_operate_rule).performClick();
        logout.findViewById(R.id.btn_account_logout_bottom_operation_apply_logout).performClick();
        // The dialog is attached asynchronously, so the test polls until a DialogFragment exists
        // before looking it up. Clicking its left button is what leads to the deletion.
        AppHarness.await(() -> logout.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        logout.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment).findFirst().get()
                .requireView().findViewById(R.id.btn_dialog_common_left).performClick();

        // Confirmation routes to the phone login screen, removes member 1 from the backend and
        // records one cancellation row carrying the member's phone.
        assertEquals(LoginInputPhoneActivity.class.getName(), AppHarness.nextStarted(logout).getComponent().getClassName());
        assertFalse(app.backend.getMembers().containsKey(1));
        assertEquals("13800000000", app.backend.table("cancellations").get(0).get("phone").getAsString());
    }
}
