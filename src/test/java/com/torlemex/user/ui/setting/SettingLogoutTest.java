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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B8: logging out from the settings forgets the member and their token. */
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
        SettingUserActivity setting = app.open(app.host, "/user/activity/setting", SettingUserActivity.class);
        RecyclerView list = setting.findViewById(R.id.rv_setting);
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        AppHarness.await(() -> list.findViewHolderForAdapterPosition(last) != null);
        RecyclerView.ViewHolder logout = list.findViewHolderForAdapterPosition(last);
        assertEquals("退出登录", ((TextView) logout.itemView.findViewById(R.id.tv_list_item_setting_user_label)).getText().toString());

        logout.itemView.performClick();

        AppHarness.await(setting::isFinishing);
        assertEquals(1, app.backend.calls("logout").size());
        assertFalse(LoginResultHelp.INSTANCE.isUserLogin());
        assertEquals("", SPUtils.getInstance("TorleMexSpFileName").getString("token"));
        assertNull(LoginResultHelp.INSTANCE.getUser());
        assertNull(UserInfoResultHelp.INSTANCE.getUser());
    }
}
