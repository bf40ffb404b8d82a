/*
 * Walks a wash order from placement to a written evaluation, then opens the reviews for the
 * factory of service 31 and checks that the new evaluation is listed first. It then picks the type
 * tab at position 3 and checks that the list narrows to one review. Each screen is reached by
 * following the activity that the previous tap started. The test waits on the loaded data before
 * every tap or assertion.
 */
package com.torlemex.shoes.ui.evaluate;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.shoes.R;
import com.torlemex.shoes.WashOrders;
import com.torlemex.shoes.ui.evaluate.adapter.ShoesMoveEvaluateAdapter;
import com.torlemex.shoes.ui.order.OrderWashDetailsActivity;
import com.torlemex.shoes.ui.service.ShoesServiceDetailsActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** A service's details open its factory's reviews, which show a member's evaluation and filter by type. */
@RunWith(RobolectricTestRunner.class)
public class ShoesMoveEvaluateTest {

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

    /**
     * Reads the review text from the bound holder at the given adapter position; the caller must
     * first wait until that holder exists, or the lookup yields null.
     */
    private static String comment(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_list_item_shoes_move_evaluate_content)).getText().toString();
    }

    @Test
    public void anEvaluationShowsInTheFactoryReviewsAndATypeTabFilters() {
        // The order is placed, paid from the balance and moved on the backend to state 10 with a
        // courier phone, the state at which the details are expected to show the wait-evaluate
        // button awaited below.
        String orderNo = WashOrders.place();
        Orders.payWithBalance(app, orderNo);
        backend.WashOrderEndpoints.washMoveOrder(app.backend, orderNo, 10, "13700000000");
        ARouter.getInstance().build("/shoes/activity/shoesOrderDetails").withString("parameter_order_no", orderNo).navigation(app.host);
        OrderWashDetailsActivity details = app.follow(app.host, OrderWashDetailsActivity.class);
        // The button exists only once the details have loaded the order's state, so the test waits
        // for it before tapping.
        AppHarness.await(() -> details.findViewById(R.id.btn_view_order_wash_details_bottom_operation_wait_evaluate) != null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        details.findViewById(R.id.btn_view_order_wash_details_bottom_operation_wait_evaluate).performClick();
        ShoesOrderEvaluateActivity evaluate = app.follow(details, ShoesOrderEvaluateActivity.class);
        ((EditText) evaluate.findViewById(R.id.et_shoes_order_evaluate_content)).setText("鞋底刷得雪白");
        evaluate.findViewById(R.id.btn_shoes_order_evaluate_submit).performClick();
        // The evaluate screen finishes itself after a successful submit, which marks the
        // evaluation as stored.
        AppHarness.await(evaluate::isFinishing);

        ARouter.getInstance().build("/shoes/activity/shoesServiceDetails").withInt("parameter_project_id", 31).navigation(app.host);
        ShoesServiceDetailsActivity service = app.follow(app.host, ShoesServiceDetailsActivity.class);
        // Waits for the service details to load factory 1, because the reviews opened from the
        // evaluate cover belong to that factory.
        AppHarness.await(() -> service.getFactoryId() == 1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        service.findViewById(R.id.v_view_shoes_service_details_content_evaluate_click_cover).performClick();
        ShoesMoveEvaluateActivity reviews = app.follow(service, ShoesMoveEvaluateActivity.class);
        RecyclerView list = reviews.findViewById(R.id.rv_shoes_move_evaluate);
        ShoesMoveEvaluateAdapter rows = (ShoesMoveEvaluateAdapter) list.getAdapter();
        // Three reviews are expected, and the newest, just written, is checked at position 0; the
        // holder wait ensures that row is laid out.
        AppHarness.await(() -> rows.getData().size() == 3 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("鞋底刷得雪白", comment(list, 0));

        RecyclerView types = reviews.findViewById(R.id.rv_shoes_move_evaluate_type);
        // The type tabs are a list of their own; position 3 may be off screen, so it is scrolled
        // to and bound before being read.
        types.scrollToPosition(3);
        AppHarness.await(() -> types.findViewHolderForAdapterPosition(3) != null);
        TextView middle = types.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_list_item_evaluate_list_type);
        assertEquals("中评(1)", middle.getText().toString());
        types.findViewHolderForAdapterPosition(3).itemView.performClick();
        // After the tab "中评(1)" is tapped, the reviews reload to the single review of that type,
        // matching the count shown on the tab.
        AppHarness.await(() -> rows.getData().size() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("一般", comment(list, 0));
    }
}
