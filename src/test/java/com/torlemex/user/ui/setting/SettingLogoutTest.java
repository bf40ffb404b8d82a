/*
 * Logs the seed member in, opens the main screen, switches to the mine tab and enters the settings
 * from there. This lets logging out be checked both in the app's session state and on the tab left
 * behind. After the logout row is clicked, several things must hold: the settings screen finishes,
 * exactly one logout call reaches the backend, the stored token and both cached users are cleared,
 * and the mine tab shows the login prompt again.
 */
package com.torlemex.user.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.SPUtils;
import com.torlemex.AppHarness;
import com.torlemex.baselib.api.LoginResultHelp;
import com.torlemex.common.api.UserInfoResultHelp;
import com.torlemex.user.R;
import com.torlemex.user.ui.main.UserMainActivity;
import com.torlemex.user.ui.main.fragment.HomeFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging out from the settings, opened from the mine tab, forgets the member and their token. */
@RunWith(RobolectricTestRunner.class)
public class SettingLogoutTest {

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
    public void loggingOutForgetsTheMemberAndTheirToken() {
        app.login();
        UserMainActivity main = app.open(app.host, "/user/activity/main", UserMainActivity.class);
        // The home tab must be the shown tab before the mine tab is tapped, so the switch happens
        // on a fully started main screen.
        AppHarness.await(() -> AppHarness.shownTab(main) instanceof HomeFragment);
        main.findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_mine).performClick();
        TextView nickname = main.findViewById(R.id.tv_user_mine_nickname);
        // The nickname fills in after the tab opens, so the test waits for the seed profile's
        // name. The same TextView is read again after logout.
        AppHarness.await(() -> nickname.getText().toString().equals("悦动用户"));
        main.findViewById(R.id.tv_user_mine_setting).performClick();
        SettingUserActivity setting = app.follow(main, SettingUserActivity.class);
        // The row's label is checked before clicking, so a wrong row found by logoutRow fails here
        // rather than after the click.
        RecyclerView.ViewHolder logout = AppHarness.logoutRow(setting);
        assertEquals("退出登录", ((TextView) logout.itemView.findViewById(R.id.tv_list_item_setting_user_label)).getText().toString());

        logout.itemView.performClick();

        AppHarness.await(setting::isFinishing);
        assertEquals(1, app.backend.calls("logout").size());
        assertFalse(LoginResultHelp.INSTANCE.isUserLogin());
        assertEquals("", SPUtils.getInstance("TorleMexSpFileName").getString("token"));
        assertNull(LoginResultHelp.INSTANCE.getUser());
        assertNull(UserInfoResultHelp.INSTANCE.getUser());
        // This view belongs to the main screen's mine tab, which outlives the finished settings
        // screen and now shows the login/register prompt.
        assertEquals("登录/注册", nickname.getText().toString());
    }
}
