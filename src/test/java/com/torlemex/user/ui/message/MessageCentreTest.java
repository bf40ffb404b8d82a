/*
 * Checks the message centre and its lists against messages written into the fake backend for
 * member 1. setUp sends two messages of type 2 and one of type 3. Each test opens the centre
 * through the router and follows its taps into MessageListAct. Badges are read as view text, and
 * read states are checked on the backend's messages table by index, in the order the messages were
 * sent.
 */
package com.torlemex.user.ui.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.ui.technician.TechnicianDetailsActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message centre counts the unread messages of each type; a message read in its list is marked read, and all can be read at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageCentreTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
        // Type 2 messages are counted under the notify badge and type 3 under the ad badge, which
        // gives the counts 2 and 1 checked below.
        backend.WalletEndpoints.sendMessage(app.backend, 1, 2, "系统升级", "今晚系统升级维护", "");
        backend.WalletEndpoints.sendMessage(app.backend, 1, 2, "服务调整", "部分服务时间调整", "");
        backend.WalletEndpoints.sendMessage(app.backend, 1, 3, "周末特惠", "按摩八折", "");
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Returns the badge's count as a string.
     */
    private static String count(MessageManagerActivity centre, int id) {
        return ((TextView) centre.findViewById(id)).getText().toString();
    }

    @Test
    public void aMessageReadInItsListIsMarkedReadAndLeavesTheCount() {
        MessageManagerActivity centre = app.open(app.host, "/user/activity/messageManager", MessageManagerActivity.class);
        AppHarness.await(() -> "2".equals(count(centre, R.id.tv_message_manager_notify_num)));
        assertEquals("1", count(centre, R.id.tv_message_manager_ad_num));
        assertEquals("0", count(centre, R.id.tv_message_manager_order_num));

        centre.findViewById(R.id.btn_message_manager_notify).performClick();
        MessageListAct list = app.follow(centre, MessageListAct.class);
        RecyclerView rows = list.findViewById(R.id.rv_message_list_user);
        // A bound row at position 1 means both notify messages are listed.
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(1) != null);
        TextView title = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_item_message_list_user_title);
        // The newest message comes first, so position 0 is the second one sent, at table index 1.
        assertEquals("服务调整", title.getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The centre stays alive behind the list, and its badge drops to 1 once the tap has marked
        // that message read.
        AppHarness.await(() -> "1".equals(count(centre, R.id.tv_message_manager_notify_num)));
        assertEquals(1, app.backend.table("messages").get(1).get("readState").getAsInt());
        assertEquals(0, app.backend.table("messages").get(0).get("readState").getAsInt());
    }

    @Test
    public void aTechnicianMessageOpensThatTechniciansDetails() {
        backend.WalletEndpoints.sendMessage(app.backend, 1, 3, "新技师", "新技师入驻", "techDetail");
        // This fourth message, at table index 3, has the link type techDetail and a JSON parameter
        // naming technician 1.
        app.backend.table("messages").get(3).addProperty("linkParam", "{\"techId\":1}");
        MessageManagerActivity centre = app.open(app.host, "/user/activity/messageManager", MessageManagerActivity.class);
        centre.findViewById(R.id.btn_message_manager_ad).performClick();
        MessageListAct list = app.follow(centre, MessageListAct.class);
        RecyclerView rows = list.findViewById(R.id.rv_message_list_user);
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // Position 0 is the newest ad message, the technician one.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = AppHarness.nextStarted(list);
        assertEquals(TechnicianDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(TechnicianDetailsActivity.parameter_tech_id, -1));
    }

    @Test
    public void readingAllClearsEveryCount() {
        MessageManagerActivity centre = app.open(app.host, "/user/activity/messageManager", MessageManagerActivity.class);
        AppHarness.await(() -> "2".equals(count(centre, R.id.tv_message_manager_notify_num)));
        // The read-all button clears the badge of every type; both the notify and the ad count are
        // checked.
        centre.findViewById(R.id.btn_message_manager_read_all).performClick();
        AppHarness.await(() -> "0".equals(count(centre, R.id.tv_message_manager_notify_num)));
        assertEquals("0", count(centre, R.id.tv_message_manager_ad_num));
    }
}
