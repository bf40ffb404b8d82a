/*
 * Places three orders through the harness, pays two of them with the balance and finishes one,
 * then opens the main screen's order tab. It checks which order numbers each state page lists. The
 * shown helper switches the page with UserMainActivity.switchOrderState, which is 1-based. It then
 * reads that page's fragment from the tab's 0-based fragment list. A row tap is checked through
 * the intent it starts.
 */
package com.torlemex.user.ui.main.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.baselib.api.ApiPublicService;
import com.torlemex.baselib.api.OrderListBean;
import com.torlemex.baselib.http.RetrofitHelper;
import com.torlemex.common.R;
import com.torlemex.common.ui.order.OrderListAdapter;
import com.torlemex.user.ui.main.UserMainActivity;
import com.torlemex.user.ui.order.OrderNormalDetailsActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order tab lists the member's orders by state, and a row opens its details. */
@RunWith(RobolectricTestRunner.class)
public class OrderTabTest {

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
    public void eachTabListsTheOrdersInItsStates() {
        // Each order starts unpaid; the payments and the finish below give each state page its own
        // order.
        String unpaid = Orders.place();
        String paid = Orders.place();
        String served = Orders.place();
        Orders.payWithBalance(app, paid);
        Orders.payWithBalance(app, served);
        // The backend moves the served order to state 4 before the member finishes it through the
        // app's own API service, and blockingFirst waits for that answer.
        backend.OrderEndpoints.techMoveOrder(app.backend, served, 4);
        RetrofitHelper.INSTANCE.getApiService(ApiPublicService.class).finishOrder(1, served).blockingFirst();

        UserMainActivity main = app.open(app.host, "/user/activity/main", UserMainActivity.class);
        main.findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_order).performClick();
        AppHarness.await(() -> AppHarness.shownTab(main) instanceof OrderFragment);
        OrderFragment tab = (OrderFragment) AppHarness.shownTab(main);

        // pages in the order of 全部, 待付款, 进行中, 待评价, 已完成
        assertEquals(List.of(served, paid, unpaid), shown(main, tab, 1, 3));
        assertEquals(List.of(unpaid), shown(main, tab, 2, 1));
        assertEquals(List.of(paid), shown(main, tab, 3, 1));
        assertEquals(List.of(served), shown(main, tab, 4, 1));

        // Index 3 is the fourth page, which listed only the served order.
        RecyclerView rows = tab.getFragments().get(3).requireView().findViewById(R.id.rv_fragment_order_list);
        // the row as drawn inside the swipe menu's frame
        ViewGroup swipeContent = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_content);
        swipeContent.getChildAt(0).performClick();
        Intent details = AppHarness.nextStarted(main);
        assertEquals(OrderNormalDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the order's number under parameter_order_no.
        assertEquals(served, details.getStringExtra("parameter_order_no"));
    }

    /** The order numbers that page [position] (1-based, as the app switches) shows once [count] have arrived. */
    private static List<String> shown(UserMainActivity main, OrderFragment tab, int position, int count) {
        main.switchOrderState(position);
        SwipeRecyclerView rows = tab.getFragments().get(position - 1).requireView().findViewById(R.id.rv_fragment_order_list);
        // getOriginAdapter returns the OrderListAdapter held inside the swipe list's wrapping
        // adapter.
        OrderListAdapter adapter = (OrderListAdapter) rows.getOriginAdapter();
        // Waiting for both the data size and a bound first row means this page's answer has
        // arrived and its rows are laid out.
        AppHarness.await(() -> adapter.getData().size() == count && rows.findViewHolderForAdapterPosition(0) != null);
        return adapter.getData().stream().map(OrderListBean::getOrderNo).collect(Collectors.toList());
    }
}
