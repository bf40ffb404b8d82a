/*
 * Opens an order's details screen in several order states and drives its bottom buttons. Each test
 * first brings the order to a state through the fake backend or the API, then opens the screen
 * with open. It waits for a button's label with tap, and handles any confirm dialog with confirm.
 * The effect is read back from the backend with order(). orderNo is placed in setUp and replaced
 * by the tests that need other amounts, before they open the screen.
 */
package com.torlemex.user.ui.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.common.event.OrderUpdateStateEventSuccess;
import com.torlemex.common.single.ShoesLocationCheckSingle;
import com.torlemex.common.ui.order.OrderNormalDetailsUiHelp;
import com.torlemex.common.ui.pay.ConfirmOrderPayActivity;
import com.torlemex.user.R;
import com.torlemex.user.api.ApiUserService;
import com.torlemex.user.ui.main.UserMainActivity;
import com.torlemex.baselib.http.RetrofitHelper;
import java.time.Duration;
import java.util.Map;
import java.util.stream.IntStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** An order's details offer the operations of its state, and each reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class OrderNormalDetailsTest {

    private AppHarness app;
    /**
     * Holds the order every helper opens and reads; setUp places a default order, and a test may
     * replace it before calling open.
     */
    private String orderNo;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
        orderNo = Orders.place();
    }

    @After
    public void tearDown() {
        // Clears the shoe-location singleton that one test creates, before the harness closes.
        ShoesLocationCheckSingle.Companion.onDestroy();
        app.close();
    }

    private OrderNormalDetailsActivity open() {
        ARouter.getInstance().build("/user/activity/orderNormalDetails").withString("parameter_order_no", orderNo).navigation(app.host);
        OrderNormalDetailsActivity details = app.follow(app.host, OrderNormalDetailsActivity.class);
        // Waits until the right bottom button is in the layout, so the helpers below can look it
        // up.
        AppHarness.await(() -> details.findViewById(R.id.btn_view_order_normal_details_bottom_operation_right) != null);
        return details;
    }

    /** Taps the bottom button [id] once it reads [label]. */
    private static void tap(OrderNormalDetailsActivity details, int id, String label) {
        // The label is awaited because the buttons are relabelled once the order loads, and a tap
        // before that would hit the wrong operation.
        AppHarness.await(() -> label.equals(((TextView) details.findViewById(id)).getText().toString()));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        details.findViewById(id).performClick();
    }

    /** Taps the confirming button [id] of the dialog on show. */
    private static void confirm(OrderNormalDetailsActivity details, int id) {
        AppHarness.await(() -> {
            for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
                // performClick returns true only if a click listener ran, so the await keeps
                // polling until a shown dialog has handled the click; with no dialog the lambda
                // returns false and polling goes on.
                if (fragment instanceof DialogFragment && fragment.getView() != null) return fragment.requireView().findViewById(id).performClick();
            }
            return false;
        });
    }

    private JsonObject order() {
        // Read fresh on each call, so assertions see the state after the latest operation.
        return backend.OrderEndpoints.order(app.backend, orderNo);
    }

    private static final int CENTER = R.id.btn_view_order_normal_details_bottom_operation_center;
    private static final int RIGHT = R.id.btn_view_order_normal_details_bottom_operation_right;

    @Test
    public void anUnpaidOrderIsPaidOrCancelled() {
        OrderNormalDetailsActivity details = open();
        tap(details, RIGHT, "立即付款");
        Intent pay = AppHarness.nextStarted(details);
        assertEquals(ConfirmOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order().get("packNo").getAsString(), pay.getStringExtra("parameter_pack_no"));
        // The default order from Orders.place is paid at 19800.
        assertEquals(19800, pay.getIntExtra("parameter_order_pay_money", 0));

        tap(details, CENTER, "取消订单");
        confirm(details, R.id.btn_dialog_common_right);
        AppHarness.awaitToast("订单取消");
        // Cancelling leaves the order in state 7.
        assertEquals(7, order().get("state").getAsInt());
    }

    @Test
    public void aDiscountedOrderIsChargedWhatItWasCreatedWithAndPaidAsANormalOrder() {
        // 90分钟 (¥268.00) at 满150减30, as the confirm-order screen sends it; the member has picked a place for shoe washing
        orderNo = Orders.place(12, 23800);
        // Created before open so the details screen starts with the singleton present.
        ShoesLocationCheckSingle.Companion.createShoesLocationCheckSingle();
        OrderNormalDetailsActivity details = open();
        RecyclerView rows = details.findViewById(R.id.rv_order_normal_details);
        AppHarness.await(() -> rows.getAdapter().getItemCount() > 0);
        // Finds the row by its view type rather than a fixed position; getAsInt throws if no such
        // row is present.
        int due = IntStream.range(0, rows.getAdapter().getItemCount())
                .filter(i -> rows.getAdapter().getItemViewType(i) == OrderNormalDetailsUiHelp.item_type_actual_payment).findFirst().getAsInt();
        // The row is scrolled into view and awaited, because only a bound row has a view holder to
        // read.
        rows.scrollToPosition(due);
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(due) != null);
        // 23800 fen is shown as ¥238.00, the amount the order was created with.
        assertEquals("¥238.00", ((TextView) rows.findViewHolderForAdapterPosition(due).itemView
                .findViewById(R.id.tv_list_item_order_normal_details_item_type_actual_payment_price)).getText().toString());

        tap(details, RIGHT, "立即付款");
        Intent payment = AppHarness.nextStarted(details);
        assertEquals(23800, payment.getIntExtra("parameter_order_pay_money", 0));
        // The pay screen is built from the intent itself, so its back press can be checked apart
        // from the details screen.
        ConfirmOrderPayActivity pay = Robolectric.buildActivity(ConfirmOrderPayActivity.class, payment).setup().get();
        pay.onBackPressed();
        assertEquals(UserMainActivity.class.getName(), AppHarness.nextStarted(pay).getComponent().getClassName());
    }

    @Test
    public void theActivityDiscountOfSeveralUnitsIsWhatTheOrderTookOff() {
        // two of 90分钟 (¥268.00 each) at 满150减30: ¥536.00 less ¥30.00
        orderNo = Orders.place(12, 2, 50600);
        OrderNormalDetailsActivity details = open();
        RecyclerView rows = details.findViewById(R.id.rv_order_normal_details);
        AppHarness.await(() -> rows.getAdapter().getItemCount() > 0);
        int discount = IntStream.range(0, rows.getAdapter().getItemCount())
                .filter(i -> rows.getAdapter().getItemViewType(i) == OrderNormalDetailsUiHelp.item_type_activity_discount).findFirst().getAsInt();
        rows.scrollToPosition(discount);
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(discount) != null);
        assertEquals("-¥30.00", ((TextView) rows.findViewHolderForAdapterPosition(discount).itemView
                .findViewById(R.id.tv_list_item_order_normal_details_item_type_activity_discount_price)).getText().toString());
    }

    @Test
    public void aServedOrderIsConfirmedThenEvaluated() {
        Orders.payWithBalance(app, orderNo);
        // Moving the paid order to state 4 makes the right button offer confirmation.
        backend.OrderEndpoints.techMoveOrder(app.backend, orderNo, 4);
        OrderNormalDetailsActivity details = open();
        tap(details, RIGHT, "确认完成");
        AppHarness.awaitToast("订单完成");
        // Confirmation leaves the order in state 5, and the same button then offers evaluation.
        assertEquals(5, order().get("state").getAsInt());

        tap(details, RIGHT, "去评价");
        Intent evaluate = AppHarness.nextStarted(details);
        assertEquals(OrderEvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals(orderNo, evaluate.getStringExtra("parameter_order_no"));
    }

    @Test
    public void aPaidOrderCallsThePoliceAndIsComplainedAbout() {
        Orders.payWithBalance(app, orderNo);
        OrderNormalDetailsActivity details = open();
        tap(details, R.id.btn_view_order_normal_details_bottom_operation_call_police, "报警");
        confirm(details, R.id.btn_dialog_common_right);
        AppHarness.awaitToast("已报警");
        // The police request must hold exactly these three entries, with nothing added.
        assertEquals(Map.of("memberId", "1", "orderNo", orderNo, "phone", "13800000000"), app.backend.calls("order/police").get(0));

        tap(details, R.id.btn_view_order_normal_details_bottom_operation_complain, "投诉");
        Intent complain = AppHarness.nextStarted(details);
        assertEquals(ComplainOrderActivity.class.getName(), complain.getComponent().getClassName());
        // The complaint screen receives business id 1, the id that the complaint test passes as
        // well.
        assertEquals(1, complain.getIntExtra("parameter_business_id", -1));
    }

    @Test
    public void aRefundAppliedForIsCancelled() {
        Orders.payWithBalance(app, orderNo);
        RetrofitHelper.INSTANCE.getApiService(ApiUserService.class)
                .applyRefunds(Map.of("memberId", 1, "orderNo", orderNo, "refundFee", 19800, "refundReason", "临时有事")).blockingFirst();
        OrderNormalDetailsActivity details = open();
        tap(details, CENTER, "取消退款");
        AppHarness.awaitToast("取消退款");
        // The refund record sits on the first goods entry; its reverseNo must be what the cancel
        // request sends as refundNo.
        JsonObject refund = order().getAsJsonArray("memberOrderWashGoods").get(0).getAsJsonObject()
                .getAsJsonArray("orderReverseResponse").get(0).getAsJsonObject();
        assertEquals(refund.get("reverseNo").getAsString(), app.backend.calls("order/refundCancel").get(0).get("refundNo"));
        // After the cancel the order's state is back to 1.
        assertEquals(1, order().get("state").getAsInt());
    }

    @Test
    public void aPlusOrderIsAgreedAndPaidOrRefused() {
        Orders.payWithBalance(app, orderNo);
        // The technician adds a 30-minute sub-order priced 9900, which the right button offers to
        // agree to.
        backend.OrderEndpoints.techPlusOrder(app.backend, orderNo, "加钟30分钟", 9900, 30);
        OrderNormalDetailsActivity details = open();
        tap(details, RIGHT, "同意加价");
        Intent pay = AppHarness.nextStarted(details);
        JsonObject plus = order().getAsJsonArray("orderSubDetailList").get(0).getAsJsonObject();
        // The pay screen receives the sub-order number and the sub-order's price, not the main
        // order's.
        assertEquals(plus.get("subOrderNo").getAsString(), pay.getStringExtra("parameter_last_order_plus_no"));
        assertEquals(9900, pay.getIntExtra("parameter_order_pay_money", 0));

        backend.OrderEndpoints.techPlusOrder(app.backend, orderNo, "加钟60分钟", 19800, 60);
        // A second plus order is added in the backend, and the event is posted after it; the
        // refuse tap below then waits for its label before clicking.
        EventBus.getDefault().post(new OrderUpdateStateEventSuccess());
        tap(details, CENTER, "拒绝加价");
        confirm(details, R.id.btn_dialog_refuse_plus_order_confirm);
        // Refusal is awaited through the backend's lastSubOrderState reaching 3, and exactly one
        // refuse request is expected.
        AppHarness.await(() -> order().get("lastSubOrderState").getAsInt() == 3);
        assertEquals(1, app.backend.calls("orderSub/refuse").size());
    }
}
