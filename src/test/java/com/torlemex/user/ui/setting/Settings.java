package com.torlemex.user.ui.setting;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.user.R;

/** The settings hub as a logged-in member meets it, and its rows. */
final class Settings {

    private Settings() {
    }

    /** Logs the seed's member in, caches their profile and opens the settings hub. */
    static SettingUserActivity open(AppHarness app) {
        app.login();
        Orders.loadProfile();
        return app.open(app.host, "/user/activity/setting", SettingUserActivity.class);
    }

    /** Taps the row labelled [label], and starts the screen that it opens, of [type]. */
    static <T extends Activity> T tap(AppHarness app, SettingUserActivity setting, String label, Class<T> type) {
        tap(setting, label);
        return app.follow(setting, type);
    }

    static void tap(SettingUserActivity setting, String label) {
        RecyclerView list = setting.findViewById(R.id.rv_setting);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int at = i;
            list.scrollToPosition(at);
            AppHarness.await(() -> list.findViewHolderForAdapterPosition(at) != null);
            View row = list.findViewHolderForAdapterPosition(at).itemView;
            TextView text = row.findViewById(R.id.tv_list_item_setting_user_label);
            if (text != null && label.contentEquals(text.getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }
}
