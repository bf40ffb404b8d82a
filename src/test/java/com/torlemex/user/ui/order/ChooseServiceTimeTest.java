/*
 * Checks the service time screen end to end, and its adapter on its own. The first test opens the
 * screen through the router for a result and waits for the technician's slots. It switches to the
 * next day's tab and checks the new request and list, then picks a slot and reads the result set
 * before the screen finishes. The second test feeds the adapter two beans directly and checks
 * which one can be selected.
 */
package com.torlemex.user.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.api.ChooseServiceTimeBean;
import com.torlemex.user.ui.order.adapter.ChooseServiceTimeAdapter;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The service time screen lists the technician's slots for the chosen day and returns the one picked. */
@RunWith(RobolectricTestRunner.class)
public class ChooseServiceTimeTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void theSlotsOfTheChosenDayAreShownAndThePickedOneIsReturned() {
        // as ChooseServiceTimeActivity.start asks for it: a 90 minute service of technician 1
        ARouter.getInstance().build("/user/activity/chooseServiceTime").withInt("parameter_techId", 1)
                .withDouble("parameter_lon", 106.55).withDouble("parameter_lat", 29.61).withLong("parameter_serviceTime", 90L)
                .navigation(app.host, 5);
        ChooseServiceTimeActivity screen = app.follow(app.host, ChooseServiceTimeActivity.class);
        RecyclerView slots = screen.findViewById(R.id.rv_choose_service_time);
        ChooseServiceTimeAdapter adapter = (ChooseServiceTimeAdapter) slots.getAdapter();
        // The first getTime call is made for the first day tab.
        AppHarness.await(() -> app.backend.calls("v2/tech/getTime").size() == 1 && !adapter.getData().isEmpty());

        TabLayout days = screen.findViewById(R.id.tab_layout_choose_service_time);
        assertEquals(7, days.getTabCount());
        days.getTabAt(1).select();
        // Selecting tab 1 asks again for the next day. Waiting for a first slot with state 0 makes
        // sure the new day's list has replaced the first.
        AppHarness.await(() -> app.backend.calls("v2/tech/getTime").size() == 2 && adapter.getData().get(0).getState() == 0);
        assertEquals(LocalDate.now().plusDays(1).toString(), app.backend.calls("v2/tech/getTime").get(1).get("day"));
        // The 90 minutes passed in are sent as seconds: 90 × 60 = 5400.
        assertEquals("5400", app.backend.calls("v2/tech/getTime").get(1).get("serviceTime"));
        // the backend's last slot of the day is not offered
        assertEquals(28, adapter.getData().size());

        screen.findViewById(R.id.btn_choose_service_time_affirm).performClick();
        // Confirming with no slot picked only shows a toast and keeps the screen open.
        AppHarness.awaitToast("未选择服务时间段");

        // Idling lays out the rows, so position 0 has a view holder to click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        slots.findViewHolderForAdapterPosition(0).itemView.performClick();
        screen.findViewById(R.id.btn_choose_service_time_affirm).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(ChooseServiceTimeActivity.result_code, shadow.getResultCode());
        ChooseServiceTimeActivity.ResultDataBean result = shadow.getResultIntent().getParcelableExtra(ChooseServiceTimeActivity.result_data);
        // The day's first slot, 09:00, comes back as the time quantum.
        assertEquals("09:00", result.getTimeQuantum());
    }

    @Test
    public void aSlotThatIsNotFreeCannotBePicked() {
        ChooseServiceTimeAdapter adapter = new ChooseServiceTimeAdapter();
        // Apart from the period, the two beans differ only in their fourth argument, and that
        // argument decides whether setSelectPosition selects them: the first selects nothing and
        // the second does.
        adapter.setList(List.of(new ChooseServiceTimeBean("", "", "09:00", 1, 1, false),
                new ChooseServiceTimeBean("", "", "09:30", 0, 1, false)));

        adapter.setSelectPosition(0);
        assertEquals(null, adapter.getSelectBean());
        adapter.setSelectPosition(1);
        assertEquals("09:30", adapter.getSelectBean().getPeriod());
    }
}
