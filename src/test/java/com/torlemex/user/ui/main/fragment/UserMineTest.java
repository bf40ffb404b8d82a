/*
 * Checks the mine tab of the main screen, logged in and logged out, against rows written straight
 * into the fake backend's tables. openMineTab starts the main screen through the router but builds
 * it with an ActivityController kept in a field, so a test can later hand it a new intent. Each
 * figure is read as the text of its view: a value and a label separated by a newline.
 */
package com.torlemex.user.ui.main.fragment;

import static com.torlemex.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.ViewPager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.common.event.MemberLoginStateEvent;
import com.torlemex.user.R;
import com.torlemex.user.ui.main.UserMainActivity;
import com.torlemex.user.ui.wallet.MyBalanceActivity;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** A2's mine tab: the member's page with their figures from /indexNum, each opening its screen; logged out, a tap asks for login. */
@RunWith(RobolectricTestRunner.class)
public class UserMineTest {

    private AppHarness app;
    private ActivityController<UserMainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private UserMainActivity openMineTab() {
        ARouter.getInstance().build("/user/activity/main").navigation(app.host);
        // Unlike app.open, the controller lets a test deliver a later intent to this same screen.
        main = Robolectric.buildActivity(UserMainActivity.class, shadowOf(app.host).getNextStartedActivity()).setup();
        // the first frame, as AppHarness.follow lets it pass
        ShadowLooper.idleMainLooper(ShadowChoreographer.getFrameDelay().toMillis(), TimeUnit.MILLISECONDS);
        AppHarness.await(() -> AppHarness.shownTab(main.get()) instanceof HomeFragment);
        main.get().findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_mine).performClick();
        AppHarness.await(() -> AppHarness.shownTab(main.get()) instanceof UserMineFragment);
        return main.get();
    }

    /**
     * Adds a raw row with only memberId and state, counted for whichever member it names.
     */
    private void addRow(String table, int memberId, int state) {
        JsonObject row = new JsonObject();
        row.addProperty("memberId", memberId);
        row.addProperty("state", state);
        app.backend.table(table).add(row);
    }

    @Test
    public void loggedInThePageShowsTheMembersFiguresAndTheyOpenTheirScreens() {
        // Amounts are stored in fen, so 12345 shows as 123.45 and 800 as 8.00.
        app.backend.getMembers().get(1).addProperty("balanceAmount", 12345);
        app.backend.getMembers().get(1).addProperty("walletAmount", 800);
        addRow("orders", 1, 0);
        addRow("orders", 1, 3);
        // Member 2's row must not appear in member 1's counts.
        addRow("orders", 2, 0);
        addRow("comments", 1, 0);
        app.login();

        UserMainActivity mine = openMineTab();

        // The figures are awaited because they arrive with the indexNum answer, after the tab
        // opens.
        AppHarness.await(() -> text(mine, R.id.tv_user_mine_balance).equals("123.45\n余额"));
        AppHarness.await(() -> text(mine, R.id.tv_user_mine_nickname).equals("悦动用户"));
        assertEquals("13800000000", text(mine, R.id.tv_user_mine_phone));
        assertEquals("8.00\n钱包", text(mine, R.id.tv_user_mine_wallet));
        assertEquals("0\n优惠券", text(mine, R.id.tv_user_mine_coupon));
        assertEquals("1\n我的评价", text(mine, R.id.tv_user_mine_comment));
        // The state 0 row is counted under 待付款 and the state 3 row under 进行中; no order counts
        // toward 待服务 or 已完成.
        assertEquals("1\n待付款", text(mine, R.id.tv_user_mine_not_pay));
        assertEquals("0\n待服务", text(mine, R.id.tv_user_mine_service));
        assertEquals("1\n进行中", text(mine, R.id.tv_user_mine_progress));
        assertEquals("0\n已完成", text(mine, R.id.tv_user_mine_finish));

        mine.findViewById(R.id.tv_user_mine_balance).performClick();
        assertEquals(MyBalanceActivity.class.getName(), AppHarness.nextStarted(mine).getComponent().getClassName());

        // the unpaid orders: the main screen, brought to the front, shows its order tab on 待付款
        mine.findViewById(R.id.tv_user_mine_not_pay).performClick();
        // The tap starts the main screen again. Handing that intent to the controller delivers it
        // through onNewIntent, as when the screen is brought to the front.
        main.newIntent(AppHarness.nextStarted(mine));
        AppHarness.await(() -> AppHarness.shownTab(mine) instanceof OrderFragment
                && ((ViewPager) mine.findViewById(R.id.avpv_user_order)).getCurrentItem() == 1);
    }

    @Test
    public void loggedOutATapAsksForLoginAndTheLoginFillsThePage() {
        UserMainActivity mine = openMineTab();
        assertEquals("登录/注册", text(mine, R.id.tv_user_mine_nickname));
        // Logged out, the page shows its defaults, including a zero balance.
        assertEquals("0.00\n余额", text(mine, R.id.tv_user_mine_balance));

        mine.findViewById(R.id.tv_user_mine_coupon).performClick();

        assertEquals(LoginInputPhoneActivity.class.getName(), AppHarness.nextStarted(mine).getComponent().getClassName());
        // No figures are asked for while logged out.
        assertTrue(app.backend.calls("indexNum").isEmpty());
        // logged in, as the login screens tell the app
        app.login();
        // Posting the login event makes the open tab refresh, and exactly one indexNum call shows
        // it asked once.
        EventBus.getDefault().post(new MemberLoginStateEvent());
        AppHarness.await(() -> text(mine, R.id.tv_user_mine_nickname).equals("悦动用户"));
        AppHarness.await(() -> app.backend.calls("indexNum").size() == 1);
    }
}
