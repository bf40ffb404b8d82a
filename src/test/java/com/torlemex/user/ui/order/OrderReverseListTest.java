/*
 * Checks the refund list. A paid order gets a refund applied through the API, then the order list
 * opens with the refund title. The first row's two status labels are read, and tapping the row
 * must start the details screen for that order. View ids come from the common module's R, where
 * the list and its rows are defined.
 */
package com.torlemex.user.ui.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.common.R;
import com.torlemex.user.api.ApiUserService;
import com.torlemex.baselib.http.RetrofitHelper;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The refund list shows the member's refunds, and a row opens the refunded order. */
@RunWith(RobolectricTestRunner.class)
public class OrderReverseListTest {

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
    public void aRefundAppliedForIsListed() {
        // The order is placed and paid before the refund, so the refund applies to a paid order.
        String orderNo = Orders.place();
        Orders.payWithBalance(app, orderNo);
        RetrofitHelper.INSTANCE.getApiService(ApiUserService.class)
                .applyRefunds(Map.of("memberId", 1, "orderNo", orderNo, "refundFee", 19800, "refundReason", "临时有事")).blockingFirst();

        // With this title the list shows refund rows, as the status checks below rely on.
        ARouter.getInstance().build("/user/activity/orderList").withString("parameter_title", "退款/售后").navigation(app.host);
        OrderListActivity list = app.follow(app.host, OrderListActivity.class);
        SwipeRecyclerView rows = list.findViewById(R.id.rv_fragment_order_list);
        // Waits both for the first row and for a refund status view inside it, so the row's layout
        // must be bound before it is read.
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_list_item_order_reverse_list_status) != null);
        ViewGroup row = (ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView;
        // A fresh refund shows the first status, and its kind shows as 退款.
        assertEquals("商家审核中", ((TextView) row.findViewById(R.id.tv_list_list_item_order_reverse_list_status)).getText().toString());
        assertEquals("退款", ((TextView) row.findViewById(R.id.tv_list_list_item_order_reverse_list_reverse_status)).getText().toString());

        row.performClick();
        // The row click starts the details screen from the application rather than the list
        // activity, so the started intent is read from the application.
        Intent details = AppHarness.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(OrderNormalDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(orderNo, details.getStringExtra("parameter_order_no"));
    }
}
