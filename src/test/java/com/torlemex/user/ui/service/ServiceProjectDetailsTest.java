/*
 * Checks the service project details screen against the fake backend, on a fixed 360×640 dp
 * screen. open starts technician 1's project and waits for a named request that ends its request
 * chain, then advances the clock a second, and book taps the reservation button. The tests cover
 * the loaded content, booking while logged out and logged in, booking after opening another
 * service, the visit report on leaving, and a project the backend lacks.
 */
package com.torlemex.user.ui.service;

import static com.torlemex.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.user.R;
import com.torlemex.user.api.ConfirmOrderBean;
import com.torlemex.user.dialog.ProjectSkuSubscribeDialogFragment;
import com.torlemex.user.ui.order.ConfirmOrderActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** A service project's details come from the backend, and booking it needs a logged-in member and loaded details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServiceProjectDetailsTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Opens technician 1's project [projectId] as the lists do, and waits for the request chain to end. */
    private ServiceProjectDetailsAct open(int projectId, String lastCall) {
        // The last argument to start is false here, as in the other details tests.
        ServiceProjectDetailsAct.Companion.start(app.host, 1, projectId, false);
        ServiceProjectDetailsAct details = app.follow(app.host, ServiceProjectDetailsAct.class);
        // The awaited request differs by case: the comment page when the details load, the detail
        // request itself when they fail.
        AppHarness.await(() -> !app.backend.calls(lastCall).isEmpty());
        // Spaces the next tap a second from earlier ones on the shadow clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return details;
    }

    private void book(ServiceProjectDetailsAct details) {
        details.findViewById(R.id.btn_view_service_project_details_bottom_operation_immediately_reservation).performClick();
    }

    @Test
    public void theScreenShowsTheBackendsProject() {
        ServiceProjectDetailsAct details = open(1, "tech/commentPage");

        AppHarness.await(() -> text(details, R.id.tv_view_service_project_details_content_project_info_name).equals("中式全身推拿"));
        assertEquals("1", app.backend.calls("v2/tech/projectDetail").get(0).get("projectId"));
        // The price range runs from the cheapest SKU at 19800 to the dearest at 26800.
        assertEquals("¥198.00-¥268.00", text(details, R.id.tv_view_service_project_details_content_project_info_section_price));
        assertEquals("已售326单", text(details, R.id.tv_view_service_project_details_content_project_info_order_number));
        assertEquals("李静", text(details, R.id.tv_view_service_project_details_content_shop_name));
    }

    @Test
    public void bookingWhileLoggedOutAsksForLogin() {
        ServiceProjectDetailsAct details = open(1, "tech/commentPage");

        book(details);

        Intent next = AppHarness.nextStarted(details);
        // A logged-out tap starts the login screen instead of the confirm screen.
        assertEquals(LoginInputPhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLoggedInMemberBooksTheShownProjectWithItsFirstSku() {
        app.login();
        ServiceProjectDetailsAct details = open(1, "tech/commentPage");

        book(details);

        ConfirmOrderActivity confirm = app.follow(details, ConfirmOrderActivity.class);
        ConfirmOrderBean order = confirm.getIntent().getParcelableExtra(ConfirmOrderActivity.parameter_bean);
        assertEquals(1, order.getBusinessId());
        assertEquals(1, order.getProjectBean().getProjectId());
        // The first SKU, 11 at 19800, is the one booked when none is picked.
        assertEquals(11, order.getProjectBean().getSkuId());
        assertEquals(19800, order.getProjectBean().getPrice());
        assertEquals("李静", order.getTechBean().getName());
        assertEquals("中式全身推拿", text(confirm, R.id.tv_confirm_order_project_name));
    }

    @Test
    public void bookingAfterOpeningAnotherServiceBooksThisOne() {
        app.login();
        ServiceProjectDetailsAct details = open(1, "tech/commentPage");
        RecyclerView others = details.findViewById(R.id.rv_view_service_project_details_content_service_list);
        AppHarness.await(() -> others.findViewHolderForAdapterPosition(0) != null);
        others.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent other = AppHarness.nextStarted(details);
        // The default of 1 makes a missing extra fail as well, so the other service must carry a
        // different project id.
        assertNotEquals(1, other.getIntExtra("parameter_project_id", 1));
        // The clock is advanced again so the booking tap is spaced from the row tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        book(details);

        ConfirmOrderActivity confirm = app.follow(details, ConfirmOrderActivity.class);
        ConfirmOrderBean order = confirm.getIntent().getParcelableExtra(ConfirmOrderActivity.parameter_bean);
        // The booking still carries project 1, the project this screen shows, not the one just
        // opened.
        assertEquals(1, order.getProjectBean().getProjectId());
    }

    @Test
    public void leavingTheScreenReportsTheStay() {
        ServiceProjectDetailsAct.Companion.start(app.host, 1, 1, false);
        ActivityController<ServiceProjectDetailsAct> details =
                Robolectric.buildActivity(ServiceProjectDetailsAct.class, shadowOf(app.host).getNextStartedActivity()).setup();
        AppHarness.await(() -> !app.backend.calls("tech/commentPage").isEmpty());
        details.pause().stop().destroy();

        // Awaits a visit report for project 1 with mode "2" and visitType "1", sent as the screen
        // goes away.
        AppHarness.await(() -> app.backend.calls("memberVisit/add").stream()
                .anyMatch(visit -> "2".equals(visit.get("mode")) && "1".equals(visit.get("visitType")) && "1".equals(visit.get("visitId"))));
    }

    @Test
    public void withoutLoadedDetailsNeitherSkuNorBookingGoOn() {
        // the backend has no project 99: its details never arrive
        ServiceProjectDetailsAct details = open(99, "v2/tech/projectDetail");
        // The missing project shows its toast, and no details load.
        AppHarness.awaitToast("服务项目不存在");

        book(details);
        AppHarness.awaitToast("未获取到服务详情");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Toasts are reset so the second await can only pass on a new toast from the SKU switch.
        ShadowToast.reset();
        details.findViewById(R.id.btn_view_service_project_details_content_column_choose_sku_switch).performClick();
        AppHarness.awaitToast("未获取到服务详情");

        // Neither tap started an activity or showed the SKU dialog.
        assertNull(shadowOf(details).getNextStartedActivity());
        for (Fragment shown : details.getSupportFragmentManager().getFragments()) {
            assertFalse(shown instanceof ProjectSkuSubscribeDialogFragment);
        }
    }
}
