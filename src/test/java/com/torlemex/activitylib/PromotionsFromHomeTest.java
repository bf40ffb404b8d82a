/*
 * Drives the user main screen's home list under Robolectric. setUp opens the main activity through
 * the harness and waits until the home menu has three children. Each test then scrolls one home
 * row into view, taps a promotion entry and follows the screen it started. It checks what that
 * screen asked the harness backend, which rows it bound, and the extras of the intent it starts
 * next. The helpers pair a condition passed to AppHarness.await with a one-second idle of the main
 * looper, so queued layout and binding have run before views are read.
 */
package com.torlemex.activitylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torlemex.AppHarness;
import com.torlemex.activitylib.api.GoodTechBean;
import com.torlemex.activitylib.api.MoneyOffInfoProjectBean;
import com.torlemex.activitylib.api.NewProjectBean;
import com.torlemex.activitylib.discount.DiscountActivity;
import com.torlemex.activitylib.discount.DiscountListActivity;
import com.torlemex.activitylib.full.FullReductionActivity;
import com.torlemex.activitylib.full.FullReductionListActivity;
import com.torlemex.activitylib.new_.NewProjectActivity;
import com.torlemex.activitylib.rule.ActivityRuleActivity;
import com.torlemex.activitylib.tech.GoodTechActivity;
import com.torlemex.baselib.ui.ToolbarNavigationView;
import com.torlemex.user.R;
import com.torlemex.user.ui.main.UserMainActivity;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Each promotion block of the home tab opens its screen, which lists the backend's projects or technicians and leads on to them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PromotionsFromHomeTest {

    /**
     * Fresh for each test: built in setUp and closed in tearDown, so backend calls recorded by one
     * test never reach another.
     */
    private AppHarness app;
    private UserMainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        main = app.open(app.host, "/user/activity/main", UserMainActivity.class);
        // Every test starts only after the home menu has its three children, so the home list
        // below has had its data to bind.
        AppHarness.await(() -> AppHarness.homeMenu(main).getChildCount() == 3);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The home row at [position], scrolled into view, once its view [id] shows its items. */
    private <T extends View> T block(int position, int id) {
        RecyclerView home = main.findViewById(R.id.rv_home);
        // scrollToPosition only requests a layout, so the row's views may not exist yet; the await
        // below is what makes sure they do.
        home.scrollToPosition(position);
        AppHarness.await(() -> {
            View found = main.findViewById(id);
            // A plain view counts as ready as soon as it is found, but a RecyclerView only once it
            // has laid out a child, because tests click getChildAt(0) on it.
            return found != null && (!(found instanceof RecyclerView) || ((RecyclerView) found).getChildCount() > 0);
        });
        // Runs the main looper's work due within the next second, so the returned view is bound
        // and laid out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Looked up again because the await condition can only yield a boolean; the cast to T is
        // unchecked, so asking for the wrong view type fails at the caller's assignment.
        return main.findViewById(id);
    }

    /** The screen that [from] started, once the list [listId] holds the backend's rows. */
    private <T extends Activity> T opened(Activity from, Class<T> type, int listId) {
        T screen = app.follow(from, type);
        // The list is filled from a backend response, so an empty adapter means that response has
        // not been applied yet.
        AppHarness.await(() -> !rows(screen, listId).isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }

    private static List<?> rows(Activity screen, int listId) {
        // Reads the adapter's data list rather than the views on screen, so scrolling and header
        // views don't change the result; a list whose adapter is not a BaseQuickAdapter throws
        // ClassCastException here.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(listId)).getAdapter()).getData();
    }

    /** Taps the list's row [index], counting the rows below its header. */
    private static void tapRow(Activity screen, int listId, int index) {
        RecyclerView list = screen.findViewById(listId);
        // BaseQuickAdapter puts its header views before the data rows, so data row index sits at
        // adapter position header + index; with one header, row 0 is position 1.
        int header = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(header + index);
        // Lets the requested scroll lay out, so findViewHolderForAdapterPosition finds a holder
        // for the target position.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.findViewHolderForAdapterPosition(header + index).itemView.performClick();
    }

    /**
     * The -1 defaults make a missing extra fail the equality instead of quietly matching some real
     * id.
     */
    private static void assertOpensProject(Activity from, int techId, int projectId) {
        Intent next = AppHarness.nextStarted(from);
        assertTrue(next.getComponent().getClassName().endsWith("ServiceProjectDetailsAct"));
        assertEquals(techId, next.getIntExtra("parameter_business_id", -1));
        assertEquals(projectId, next.getIntExtra("parameter_project_id", -1));
    }

    @Test
    public void aDiscountProjectOpensItsZoneWhichOpensTheProject() {
        // Row 3 of the home list is where the discount block is found.
        RecyclerView discounts = block(3, R.id.rv_view_user_home_header_discount);
        discounts.getChildAt(0).performClick();

        DiscountActivity zone = opened(main, DiscountActivity.class, R.id.rv_discount);
        // Recorded call parameters are compared as the strings that were sent, hence "1" and "3"
        // rather than ints.
        assertEquals("1", app.backend.calls("zoneProject/baseInfo").get(0).get("activityId"));
        assertEquals("3", app.backend.calls("zoneProject/discountCutProjectPage").get(0).get("projectId"));
        MoneyOffInfoProjectBean.ProjectBean first = (MoneyOffInfoProjectBean.ProjectBean) rows(zone, R.id.rv_discount).get(0);
        assertEquals("精油开背SPA", first.getProjectName());
        // Expected price is 80% of the list price in integer arithmetic: 22800 * 80 / 100 = 18240,
        // i.e. ¥182.40.
        assertEquals(22800 * 80 / 100, first.getActivityPrice());

        tapRow(zone, R.id.rv_discount, 0);
        // The technician is taken from the row itself, while the project must be 3, the one the
        // zone was opened for.
        assertOpensProject(zone, first.getTechId(), 3);
    }

    @Test
    public void theDiscountZonesListTheirProjects() {
        block(3, R.id.btn_view_user_home_header_discount_all).performClick();

        DiscountListActivity zones = opened(main, DiscountListActivity.class, R.id.rv_discount_list);
        RecyclerView projects = zones.findViewById(R.id.rv_list_item_discount_list);
        // The project list is nested inside a zone row and fills after the outer list, so its own
        // single child is awaited before the click.
        AppHarness.await(() -> projects.getChildCount() == 1);
        projects.getChildAt(0).performClick();

        assertOpensProject(zones, 1, 3);
    }

    @Test
    public void aFullReductionProjectOpensItsZoneWhichOpensTheProject() {
        RecyclerView zones = block(4, R.id.rv_view_user_home_header_full_reduction);
        // Each full-reduction zone row carries its own nested project list; the first project of
        // the first zone is tapped.
        RecyclerView projects = zones.getChildAt(0).findViewById(R.id.rv_list_item_user_home_header_full_reduction_child);
        projects.getChildAt(0).performClick();

        FullReductionActivity zone = opened(main, FullReductionActivity.class, R.id.rv_full_reduction);
        assertEquals("2", app.backend.calls("zoneProject/baseInfo").get(0).get("activityId"));
        MoneyOffInfoProjectBean.ProjectBean first = (MoneyOffInfoProjectBean.ProjectBean) rows(zone, R.id.rv_full_reduction).get(0);
        assertEquals("中式全身推拿", first.getProjectName());
        // Full-reduction price: 19800 − 3000 = 16800, i.e. ¥168.00.
        assertEquals(19800 - 3000, first.getActivityPrice());

        tapRow(zone, R.id.rv_full_reduction, 0);
        assertOpensProject(zone, first.getTechId(), 1);
    }

    @Test
    public void theFullReductionZonesListTheirProjectsAndRules() {
        block(4, R.id.btn_view_user_home_header_full_reduction_more).performClick();

        FullReductionListActivity zones = opened(main, FullReductionListActivity.class, R.id.rv_full_reduction_list);
        RecyclerView projects = zones.findViewById(R.id.rv_list_item_full_reduction_list);
        AppHarness.await(() -> projects.getChildCount() == 1);
        projects.getChildAt(0).performClick();
        assertOpensProject(zones, 1, 1);

        ToolbarNavigationView toolbar = zones.findViewById(R.id.toolbar_full_reduction_list);
        // The toolbar's right button opens the rules screen; "cut" is the activity code it must
        // pass.
        toolbar.findViewById(R.id.btn_common_toolbar_right).performClick();
        Intent rules = AppHarness.nextStarted(zones);
        assertEquals(ActivityRuleActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("cut", rules.getStringExtra("parameter_activity_code"));
    }

    @Test
    public void theNewProjectsBlockListsTheNewProjects() {
        // Row 2 holds the activity entries: the go arrow here, and tech_1 in the last test.
        block(2, R.id.iv_user_home_header_activity_go).performClick();

        NewProjectActivity projects = opened(main, NewProjectActivity.class, R.id.rv_new_project);
        NewProjectBean first = (NewProjectBean) rows(projects, R.id.rv_new_project).get(0);
        assertEquals("足底反射按摩", first.getProjectName());

        tapRow(projects, R.id.rv_new_project, 0);
        assertOpensProject(projects, first.getTechId(), 4);
    }

    @Test
    public void theGoodTechniciansBlockListsTheTechniciansOfACatalog() {
        block(2, R.id.iv_user_home_header_activity_tech_1).performClick();

        GoodTechActivity techs = opened(main, GoodTechActivity.class, R.id.rv_good_tech);
        // The good-tech entry tapped above filters by first-level catalog 1.
        assertEquals("1", app.backend.calls("zoneGoodTech/goodTechPage").get(0).get("catalogFirstId"));
        GoodTechBean first = (GoodTechBean) rows(techs, R.id.rv_good_tech).get(0);
        // Exactly two technicians are expected for that catalog.
        assertEquals(2, rows(techs, R.id.rv_good_tech).size());

        tapRow(techs, R.id.rv_good_tech, 0);
        Intent next = AppHarness.nextStarted(techs);
        assertTrue(next.getComponent().getClassName().endsWith("TechnicianDetailsActivity"));
        // Technician detail is keyed by parameter_tech_id, while project detail uses
        // parameter_business_id and parameter_project_id.
        assertEquals(first.getTechId(), next.getIntExtra("parameter_tech_id", -1));

        techs.findViewById(R.id.btn_good_tech_rule).performClick();
        assertEquals("good_tech", AppHarness.nextStarted(techs).getStringExtra("parameter_activity_code"));
    }
}
