/*
 * Drives the wash-order after-sale flows through Robolectric, with an AppHarness that logs in
 * before each test and is closed after it. One test pays a placed order, moves it on the backend
 * and opens its details through ARouter. It then follows the left bottom button to the after-sale
 * chooser and on to the refund screen, and checks the order number carried in the parcelled
 * extras. The other test refunds a paid order and opens the main screen with location permissions
 * and a location property set. It switches the order tab to its reverse list and checks the first
 * row's status and where its click leads.
 */
package com.torlemex.shoes.ui.sales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.common.ui.order.OrderReverseListFragment;
import com.torlemex.shoes.R;
import com.torlemex.shoes.WashOrders;
import com.torlemex.shoes.ui.main.ShoesMainActivity;
import com.torlemex.shoes.ui.order.OrderWashDetailsActivity;
import com.torlemex.shoes.ui.order.ShoesOrderFragment;
import com.torlemex.shoes.ui.refund.ShoesApplyRefundActivity;
import com.torlemex.shoes.ui.sales.bean.ApplyAfterSalesExtras;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order tab's after-sale list: a delivered order's after-sale goes on to a refund; a wash after-sale is listed and opens. */
@RunWith(RobolectricTestRunner.class)
public class ShoesApplyAfterSalesTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
    }

    @After
    public void tearDown() {
        // The reverse-list test sets this system property; clearing it here keeps it from reaching
        // tests that run later in the same JVM.
        System.clearProperty("torlemex.location");
        app.close();
    }

    @Test
    public void aDeliveredOrdersAfterSaleGoesOnToARefund() {
        String orderNo = WashOrders.place();
        Orders.payWithBalance(app, orderNo);
        // Moves the paid order to backend state 9 with a phone number, so the details screen
        // opened next reads the order in that state.
        backend.WashOrderEndpoints.washMoveOrder(app.backend, orderNo, 9, "13700000000");
        ARouter.getInstance().build("/shoes/activity/shoesOrderDetails").withString("parameter_order_no", orderNo).navigation(app.host);
        OrderWashDetailsActivity details = app.follow(app.host, OrderWashDetailsActivity.class);
        int entry = R.id.btn_list_item_order_wash_details_item_type_sku_bottom_operation_left;
        // The details load after the activity starts, so the button is awaited before its text is
        // read.
        AppHarness.await(() -> details.findViewById(entry) != null);
        assertEquals("申请售后", AppHarness.text(details, entry));
        ShoesRefundTest.tap(details, entry);
        ShoesApplyAfterSalesActivity choose = app.follow(details, ShoesApplyAfterSalesActivity.class);
        assertEquals("运动鞋深度清洗", AppHarness.text(choose, R.id.tv_shoes_apply_after_sales_commodity_name));

        ShoesRefundTest.tap(choose, R.id.btn_shoes_apply_after_sales_apply_refund);
        // nextStarted yields only the intent the chooser started, not a running activity, so the
        // refund screen is checked by its component and extras alone.
        Intent next = AppHarness.nextStarted(choose);
        assertEquals(ShoesApplyRefundActivity.class.getName(), next.getComponent().getClassName());
        ApplyAfterSalesExtras extras = next.getParcelableExtra(ShoesApplyAfterSalesActivity.parameter_apply_after_sales_extras);
        assertEquals(orderNo, extras.getOrderNo());
    }

    @Test
    public void theOrderTabListsAWashAfterSaleAndOpensIt() {
        String orderNo = WashOrders.place();
        Orders.payWithBalance(app, orderNo);
        String reverseNo = WashOrders.refund(app, orderNo);
        // Permissions are granted and the location property is set before the main screen is
        // opened, so both are in place when it starts.
        shadowOf(app.host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("torlemex.location", "29.56,106.57,重庆市,解放碑");
        ShoesMainActivity main = app.open(app.host, "/shoes/activity/shoesMain", ShoesMainActivity.class);
        main.findViewById(R.id.ll_view_tool_bar_shoes_bottom_order).performClick();
        ShoesOrderFragment tab = AppHarness.shown(main, ShoesOrderFragment.class);
        AppHarness.await(() -> tab.getView() != null);
        ((com.torlemex.common.view.AnimationViewPagerView) tab.getView().findViewById(R.id.avpv_fragment_shoes_order_list)).setCurrentItem(5);

        // The pager's child fragments appear only after the page change, so the test waits until a
        // reverse-list fragment is both present and resumed; index 5 is the page expected to hold
        // it.
        AppHarness.await(() -> tab.getChildFragmentManager().getFragments().stream().anyMatch(it -> it instanceof OrderReverseListFragment && it.isResumed()));
        Fragment list = tab.getChildFragmentManager().getFragments().stream().filter(it -> it instanceof OrderReverseListFragment).findFirst().get();
        RecyclerView rows = list.getView().findViewById(R.id.rv_fragment_order_list);
        // Rows bind only after the list data arrives, so both the holder at position 0 and its
        // status view must exist before the text is read.
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_list_item_order_reverse_list_status) != null);
        TextView status = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_list_item_order_reverse_list_status);
        assertEquals("商家审核中", status.getText().toString());

        // Advances Robolectric's system clock by a second, so a click timed against SystemClock
        // sees time pass since the previous one.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent is read from the application's queue of started activities rather
        // than the main screen's.
        Intent opened = AppHarness.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(ShoesAfterSaleDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(reverseNo, opened.getStringExtra("parameter_reverse_no"));
    }
}
