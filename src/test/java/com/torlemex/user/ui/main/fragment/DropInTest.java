/*
 * Drives the drop-in tab of the main screen in Robolectric against the harness's fake backend, and
 * checks both what the list asks for and what it shows. setUp opens the main screen through the
 * router and waits for the home tab. Each test then reaches the drop-in tab by a home catalog, the
 * bottom bar or a new intent. Requests to v3/home/hot are read back from the backend's call log as
 * maps of parameters, so every check on a request compares strings. The helpers look up the shown
 * tab's list and adapter data again on each call, because the shown fragment can change between
 * waits.
 */
package com.torlemex.user.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.api.HomeCategoryBean;
import com.torlemex.user.ui.main.UserMainActivity;
import com.torlemex.user.ui.main.fragment.adapter.DropInAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The drop-in tab lists the backend's technicians and projects of the chosen catalog, sorted as asked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DropInTest {

    private AppHarness app;
    private UserMainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        // The main screen starts on its home tab, and tests that need the drop-in tab switch to it
        // themselves; waiting for HomeFragment keeps them from tapping before the first tab is in
        // place.
        main = app.open(app.host, "/user/activity/main", UserMainActivity.class);
        AppHarness.await(() -> AppHarness.shownTab(main) instanceof HomeFragment);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The first request for the list, from the [from]th on, that asks for [order]. */
    private Map<String, String> awaitAsked(int from, String order) {
        // Skipping the first [from] calls leaves out requests made before the action under test:
        // with from = 1, a matching request sent at start-up is ignored. The await polls until a
        // match exists, so the findFirst below always has a value for get.
        AppHarness.await(() -> app.backend.calls("v3/home/hot").stream().skip(from).anyMatch(call -> order.equals(call.get("order"))));
        return app.backend.calls("v3/home/hot").stream().skip(from).filter(call -> order.equals(call.get("order"))).findFirst().get();
    }

    private RecyclerView list() {
        return AppHarness.shownTab(main).getView().findViewById(R.id.rv_drop_in);
    }

    private List<HomeCategoryBean> cards() {
        return ((DropInAdapter) list().getAdapter()).getData();
    }

    /** The cards, once the list's answer to the [n]th request has arrived and been laid out. */
    private List<HomeCategoryBean> cardsAfterRequest(int n) {
        // The call count alone does not prove the answer is shown. The second wait also needs a
        // first card with a show type above zero, and the idle then lays out its rows.
        AppHarness.await(() -> app.backend.calls("v3/home/hot").size() >= n);
        AppHarness.await(() -> !cards().isEmpty() && cards().get(0).getShowType() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return cards();
    }

    @Test
    public void aHomeCatalogOpensTheDropInListOfItsTechnicians() {
        // The home menu is filled from the backend, so a click before its three entries exist
        // would hit nothing; the idle lets them finish layout.
        AppHarness.await(() -> AppHarness.homeMenu(main).getChildCount() == 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        AppHarness.homeMenu(main).getChildAt(1).performClick(); // 足疗采耳, catalog 2

        AppHarness.await(() -> AppHarness.shownTab(main) instanceof DropInFragment);
        // The request must name catalog 2, the catalog behind the clicked entry, as the string
        // "2".
        AppHarness.await(() -> app.backend.calls("v3/home/hot").stream().anyMatch(asked -> "2".equals(asked.get("catalogFirstId"))));
        AppHarness.await(() -> !cards().isEmpty() && cards().get(0).getTechId() == 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<HomeCategoryBean> cards = cards();
        // technicians 2, 3 and 4 offer the catalog's projects: each as a card, and each project of theirs
        List<String> shownCards = new ArrayList<>();
        // Each card becomes techId:showType:projectName. The expected list therefore reads as one
        // show type 1 card per technician, followed by a show type 2 card for each of that
        // technician's projects; technician 4 has two projects under a single type 1 card.
        for (HomeCategoryBean card : cards) shownCards.add(card.getTechId() + ":" + card.getShowType() + ":" + card.getProjectName());
        assertEquals(List.of("2:1:足底反射按摩", "2:2:足底反射按摩", "3:1:传统采耳", "3:2:传统采耳",
                "4:1:足底反射按摩", "4:2:足底反射按摩", "4:2:传统采耳"), shownCards);
        // Position 0 is technician 2's type 1 card, and its name view must carry the name the
        // backend gave that technician.
        TextView name = list().findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_grid_item_drop_in_item_type_list_person_name);
        assertEquals("阿强", name.getText().toString());
    }

    @Test
    public void theSalesButtonAsksAgainInOrderOfSales() {
        main.findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_drop_in).performClick();
        // The bottom bar opens the tab with its default request. Waiting for that answer first
        // keeps it out of the count taken next.
        cardsAfterRequest(1);
        int before = app.backend.calls("v3/home/hot").size();

        AppHarness.shownTab(main).getView().findViewById(R.id.ll_drop_in_sales).performClick();

        // The sales button asks again with countDesc, for the same default catalog 1.
        Map<String, String> asked = awaitAsked(before, "countDesc");
        assertEquals("1", asked.get("catalogFirstId"));
        // The second card carries 860 only once the sorted answer is laid out, so the check below
        // runs on the new data and not on the first answer.
        AppHarness.await(() -> cards().size() > 1 && cards().get(1).getOrderNum() == 860);
        List<HomeCategoryBean> cards = cards();
        // Each order number may equal the one before it but never exceed it, so ties pass.
        for (int i = 1; i < cards.size(); i++) {
            assertFalse(cards.get(i).getOrderNum() > cards.get(i - 1).getOrderNum());
        }
        int again = app.backend.calls("v3/home/hot").size();

        // A second tap on the same button switches the request to countAsc.
        AppHarness.shownTab(main).getView().findViewById(R.id.ll_drop_in_sales).performClick();

        awaitAsked(again, "countAsc");
    }

    @Test
    public void theFilterWithNoCatalogsLoadedAsksToWait() {
        // the backend is out of reach by the time the tab asks for its catalogs
        app.backend.stop();
        main.findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_drop_in).performClick();
        AppHarness.await(() -> AppHarness.shownTab(main) instanceof DropInFragment);

        // With no catalogs loaded, tapping the filter shows the waiting toast instead of opening
        // the drawer, and the drawer at the end edge must stay closed.
        AppHarness.shownTab(main).getView().findViewById(R.id.fl_drop_in_filter_all).performClick();

        AppHarness.awaitToast("未获取到服务项目类型，请稍后");
        DrawerLayout drawer = main.findViewById(R.id.drawer_main);
        assertFalse(drawer.isDrawerOpen(androidx.core.view.GravityCompat.END));
    }

    @Test
    public void aCouponOfASecondCatalogAsksForThatCatalog() {
        // The extras are put as ints, while the request carries them as the strings "1" and "102".
        Intent coupon = new Intent(main, UserMainActivity.class).putExtra("isGoDropIn", true).putExtra("isCouponJump", true)
                .putExtra("catalogFirstId", 1).putExtra("catalogSecondId", 102);
        // Delivering the intent to the running screen goes through onNewIntent instead of a fresh
        // start.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, coupon);

        AppHarness.await(() -> app.backend.calls("v3/home/hot").stream().anyMatch(asked -> "102".equals(asked.get("catalogSecondId"))));
        assertEquals("1", app.backend.calls("v3/home/hot").stream().filter(asked -> "102".equals(asked.get("catalogSecondId")))
                .findFirst().get().get("catalogFirstId"));
    }
}
