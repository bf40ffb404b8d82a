/*
 * Walks a phone that is not yet registered from the main screen's order tab through the
 * registration offer, the code screen, the mine tab and a paid order. Control moves from main to
 * phone login, to the offer dialog, to the registration phone and code screens, and back to main
 * once all of them close. The backend's recorded SMS code is typed in, and entering it completes
 * registration without any other click. Orders places and pays for an order, and the order tab's
 * list is polled until the order shows.
 */
package com.torlemex.app.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.common.dialogs.CommonDialog;
import com.torlemex.common.ui.order.OrderListAdapter;
import com.torlemex.user.R;
import com.torlemex.user.ui.main.UserMainActivity;
import com.torlemex.user.ui.main.fragment.HomeFragment;
import com.torlemex.user.ui.main.fragment.OrderFragment;
import com.torlemex.user.ui.main.fragment.UserMineFragment;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * For a phone that is not registered: from the main screen's order tab a new user is
 * offered registration, registers with the code that the backend sent, finds their data on the
 * mine tab, and books and pays as any member does.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * A phone absent from the seed, so login leads to the registration offer. Its last four digits
     * appear in the expected nickname.
     */
    private static final String PHONE = "13911112222";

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
    public void aNewUserRegistersFromTheOrderTabSeesTheirDataOnTheMineTabAndBooks() {
        UserMainActivity main = app.open(app.host, "/user/activity/main", UserMainActivity.class);
        // Main opens on the home tab, and the test waits for it before tapping the order tab.
        AppHarness.await(() -> AppHarness.shownTab(main) instanceof HomeFragment);
        main.findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_order).performClick();
        // While logged out, the order tab leads to phone login instead of showing orders.
        LoginInputPhoneActivity login = app.follow(main, LoginInputPhoneActivity.class);

        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText(PHONE);
        login.findViewById(R.id.btn_login_input_phone_next).performClick();
        // The offer is a dialog fragment under the tag "javaClass", added after the phone check
        // answers. The test waits for the fragment, then for its view, before clicking its right
        // button.
        AppHarness.await(() -> login.getSupportFragmentManager().findFragmentByTag("javaClass") != null);
        CommonDialog offer = (CommonDialog) login.getSupportFragmentManager().findFragmentByTag("javaClass");
        AppHarness.await(() -> offer.getView() != null);
        offer.requireView().findViewById(R.id.btn_dialog_common_right).performClick();
        RegisteredInputPhoneActivity phone = app.follow(login, RegisteredInputPhoneActivity.class);
        // The phone carries over from login, grouped 3-4-4: 13911112222 is shown as 139 1111 2222.
        assertEquals("139 1111 2222", ((EditText) phone.findViewById(R.id.et_registered_input_phone)).getText().toString());

        phone.findViewById(R.id.btn_registered_input_phone_next).performClick();
        RegisteredInputCaptchaActivity captcha = app.follow(phone, RegisteredInputCaptchaActivity.class);
        // The code screen sends the SMS itself on opening, with no button pressed.
        AppHarness.awaitToast("短信已发送至您的手机，请注意查收");
        ((EditText) captcha.findViewById(R.id.captcha_et_registered_input_captcha)).setText(app.backend.smsCode(PHONE));

        // No login button is clicked. Typing the code alone finishes registration, and then all
        // three screens above main close.
        AppHarness.awaitToast("登录成功");
        assertTrue(captcha.isFinishing() && phone.isFinishing() && login.isFinishing());
        main.findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_mine).performClick();
        AppHarness.await(() -> AppHarness.shownTab(main) instanceof UserMineFragment);
        // The expected nickname ends in the phone's last four digits, 2222.
        assertEquals("用户2222", ((TextView) main.findViewById(R.id.tv_user_mine_nickname)).getText().toString());
        assertEquals(PHONE, ((TextView) main.findViewById(R.id.tv_user_mine_phone)).getText().toString());

        // the new member books, pays from the balance that they were given and finds the order in progress
        String orderNo = Orders.place();
        Orders.payWithBalance(app, orderNo);
        // The state passed is 3, while the list read is the order tab's fragment at index 2.
        main.switchOrderState(3);
        SwipeRecyclerView rows = AppHarness.shown(main, OrderFragment.class).getFragments().get(2).requireView().findViewById(R.id.rv_fragment_order_list);
        // The list loads asynchronously, so the test waits for exactly one row, which must be the
        // order just paid.
        AppHarness.await(() -> ((OrderListAdapter) rows.getOriginAdapter()).getData().size() == 1);
        assertEquals(orderNo, ((OrderListAdapter) rows.getOriginAdapter()).getData().get(0).getOrderNo());
    }
}
