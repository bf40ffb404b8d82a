/*
 * Drives the wash order details screen through each state an order passes. The backend is moved to
 * a chosen state and the screen is opened. Each test then taps the bottom operation buttons and
 * checks both the header text and the order record the backend keeps. Most actions ask for
 * confirmation in a common dialog, answered through its right button. Taps go through a helper
 * that first moves the shadow clock forward.
 */
package com.torlemex.shoes.ui.order;

import static com.torlemex.AppHarness.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.baselib.api.ApiPublicService;
import com.torlemex.baselib.http.RetrofitHelper;
import com.torlemex.common.dialogs.CallPhoneDialogFragment;
import com.torlemex.common.dialogs.CommonDialog;
import com.torlemex.common.event.OrderUpdateStateEventSuccess;
import com.torlemex.common.ui.pay.ConfirmOrderPayActivity;
import com.torlemex.shoes.R;
import com.torlemex.shoes.WashOrders;
import com.torlemex.shoes.ui.evaluate.ShoesOrderEvaluateActivity;
import com.torlemex.shoes.ui.main.ShoesMainActivity;
import com.torlemex.shoes.ui.order.bean.ShoesConfirmOrderBean;
import com.torlemex.shoes.ui.order.dialog.ChangeOrderAddressDialog;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The wash orders tab lists an order; its details change the address once, pay, cancel, call the courier,
 * extend receipt once, confirm exceptions, show storage photos, confirm receipt, evaluate and buy again.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderWashDetailsTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // Every test works on the orders of a logged-in member, so the login happens before any
        // order is placed.
        app = new AppHarness();
        app.login();
    }

    @After
    public void tearDown() {
        // Only the order-tab test sets a location; clearing it here keeps it from leaking into
        // other tests.
        System.clearProperty("torlemex.location");
        app.close();
    }

    /**
     * Opens the details by route and order number, then waits for more than one row with position
     * 1 bound, because the tests read or tap the row at position 1 straight after.
     */
    private OrderWashDetailsActivity details(String orderNo) {
        ARouter.getInstance().build("/shoes/activity/shoesOrderDetails").withString("parameter_order_no", orderNo).navigation(app.host);
        OrderWashDetailsActivity details = app.follow(app.host, OrderWashDetailsActivity.class);
        RecyclerView rows = details.findViewById(R.id.rv_order_wash_details);
        AppHarness.await(() -> rows.getAdapter().getItemCount() > 1 && rows.findViewHolderForAdapterPosition(1) != null);
        return details;
    }

    /**
     * Places and pays an order, then moves it on the backend to the given state with "13700000000"
     * as the courier phone; the call test later checks for that number.
     */
    private String paidOrderAt(int state) {
        String orderNo = WashOrders.place();
        Orders.payWithBalance(app, orderNo);
        backend.WashOrderEndpoints.washMoveOrder(app.backend, orderNo, state, "13700000000");
        return orderNo;
    }

    /**
     * The header is taken from child 0 of the list, so this holds only while the list is scrolled
     * to its top.
     */
    private static String head(OrderWashDetailsActivity details) {
        RecyclerView rows = details.findViewById(R.id.rv_order_wash_details);
        return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_view_order_wash_details_head_title)).getText().toString();
    }

    /**
     * Moves the shadow clock one second forward before each click, so two taps in a row are never
     * within a second of each other.
     */
    private static void tap(android.app.Activity page, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.findViewById(id).performClick();
    }

    /**
     * Expects a CommonDialog to be showing on the page and presses its right-hand button to accept
     * it.
     */
    private static void confirm(FragmentActivity page) {
        shown(page, CommonDialog.class).getView().findViewById(R.id.btn_dialog_common_right).performClick();
    }

    @Test
    public void aPaidWashOrderShowsInTheOrderTabAndOpensItsDetails() {
        String orderNo = WashOrders.place();
        Orders.payWithBalance(app, orderNo);
        shadowOf(app.host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("torlemex.location", "29.56,106.57,重庆市,解放碑");
        ShoesMainActivity main = app.open(app.host, "/shoes/activity/shoesMain", ShoesMainActivity.class);

        main.findViewById(R.id.ll_view_tool_bar_shoes_bottom_order).performClick();
        ShoesOrderFragment tab = shown(main, ShoesOrderFragment.class);
        // The order tab holds child fragments, one per page; the resumed one is the page on
        // screen, and its list is the one read.
        AppHarness.await(() -> tab.getChildFragmentManager().getFragments().stream().anyMatch(Fragment::isResumed));
        RecyclerView rows = tab.getChildFragmentManager().getFragments().stream().filter(Fragment::isResumed).findFirst().get()
                .getView().findViewById(R.id.rv_fragment_order_list);
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_item_order_list_wash_state) != null);
        TextView state = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_item_order_list_wash_state);
        // A paid order not yet moved on the backend shows the state "待上门取件" in the list.
        assertEquals("待上门取件", state.getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // the row sits in the list's swipe-menu frame
        ((android.view.ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.swipe_content))
                .getChildAt(0).performClick();
        // The started intent is looked up on the application rather than on the main activity.
        Intent opened = AppHarness.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(OrderWashDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(orderNo, opened.getStringExtra("parameter_order_no"));
    }

    @Test
    public void anUnpaidOrderChangesItsAddressOnceGoesToPayAndIsCancelled() {
        String orderNo = WashOrders.place();
        AppHarness.addAddress("李四", "解放碑步行街2号", 29.56, 106.57);
        OrderWashDetailsActivity details = details(orderNo);
        assertEquals("待付款", head(details));
        RecyclerView rows = details.findViewById(R.id.rv_order_wash_details);

        // Position 1 is the address row; tapping it asks for confirmation first and then opens the
        // change-address dialog.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        confirm(details);
        ChangeOrderAddressDialog dialog = shown(details, ChangeOrderAddressDialog.class);
        RecyclerView addresses = dialog.getView().findViewById(R.id.rv_dialog_change_order_address);
        AppHarness.await(() -> addresses.findViewHolderForAdapterPosition(1) != null);
        // The dialog lists two addresses, and the one whose info contains the new street is
        // picked.
        for (int i = 0; i < 2; i++) {
            TextView info = addresses.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_list_item_dialog_change_order_address_info);
            if (info.getText().toString().contains("解放碑步行街2号")) addresses.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // The backend records addressChangeNum once the change is saved, so the test waits for
        // that field before it checks the new address.
        AppHarness.await(() -> backend.OrderEndpoints.order(app.backend, orderNo).get("addressChangeNum") != null);
        assertEquals("解放碑步行街2号", backend.OrderEndpoints.order(app.backend, orderNo).get("addrDetail").getAsString());

        // The address row rebinds with the new address; a second tap on it must be refused with a
        // toast, since only one change is allowed.
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(1) != null && ((TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_list_item_order_wash_details_item_type_address_info_address)).getText().toString().contains("2号"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHarness.awaitToast("抱歉，您已修改过地址。");

        tap(details, R.id.btn_view_order_wash_details_bottom_operation_wait_pay_confirm_pay);
        assertEquals(ConfirmOrderPayActivity.class.getName(), AppHarness.nextStarted(details).getComponent().getClassName());

        // Cancelling asks for confirmation and leaves the header at "交易关闭", with the backend state
        // set to 12.
        tap(details, R.id.btn_view_order_wash_details_bottom_operation_wait_pay_cancel);
        confirm(details);
        AppHarness.await(() -> "交易关闭".equals(head(details)));
        assertEquals(12, backend.OrderEndpoints.order(app.backend, orderNo).get("state").getAsInt());
    }

    @Test
    public void aDeliveredOrderIsReceivedThenEvaluated() {
        String orderNo = paidOrderAt(9);
        OrderWashDetailsActivity details = details(orderNo);
        // At state 9 the header reads "派件中", and the confirm-receive button belongs to this state.
        assertEquals("派件中", head(details));

        tap(details, R.id.btn_view_order_wash_details_bottom_operation_express_wait_receive_confirm_receive);
        confirm(details);
        AppHarness.await(() -> "待评价".equals(head(details)));

        tap(details, R.id.btn_view_order_wash_details_bottom_operation_wait_evaluate);
        ShoesOrderEvaluateActivity evaluate = app.follow(details, ShoesOrderEvaluateActivity.class);
        // An empty evaluation is refused with a toast before anything is sent; only the second,
        // filled submit reaches the backend.
        evaluate.findViewById(R.id.btn_shoes_order_evaluate_submit).performClick();
        AppHarness.awaitToast("请填写本次服务的评价");
        ((EditText) evaluate.findViewById(R.id.et_shoes_order_evaluate_content)).setText("洗得很干净");
        evaluate.findViewById(R.id.btn_shoes_order_evaluate_submit).performClick();
        AppHarness.await(evaluate::isFinishing);
        // A stored evaluation moves the order to state 11, and the comment text is sent in the
        // first washOrder/comment call.
        assertEquals(11, backend.OrderEndpoints.order(app.backend, orderNo).get("state").getAsInt());
        assertEquals("洗得很干净", app.backend.calls("washOrder/comment").get(0).get("comment"));

        AppHarness.await(() -> "交易完成".equals(head(details)));
        // Buying again opens the confirm screen carrying the order's SKU, 3101, in its parcelled
        // bean.
        tap(details, R.id.btn_view_order_wash_details_bottom_operation_complete_transaction_another_list);
        ShoesConfirmOrderActivity again = app.follow(details, ShoesConfirmOrderActivity.class);
        assertEquals(3101, again.getIntent().<ShoesConfirmOrderBean>getParcelableExtra("parameter_shoes_confirm_order_bean")
                .getSkuResponseList().get(0).getSkuId());
    }

    @Test
    public void aDeliveredOrderCallsItsCourierAndExtendsReceiptOnlyOnce() {
        String orderNo = paidOrderAt(9);
        OrderWashDetailsActivity details = details(orderNo);

        tap(details, R.id.btn_view_order_wash_details_bottom_operation_express_wait_receive_call_phone);
        CallPhoneDialogFragment call = shown(details, CallPhoneDialogFragment.class);
        // The secret-phone request carries the courier phone set by paidOrderAt, and the dialog
        // then shows the number the backend returns, which starts with "170".
        assertEquals("13700000000", app.backend.calls("order/getSecretPhoneByPhone").get(0).get("techPhone"));
        AppHarness.await(() -> ((TextView) call.getView().findViewById(R.id.tv_dialog_call_phone_number)).getText().toString().startsWith("170"));
        call.dismiss();

        View lengthen = details.findViewById(R.id.btn_view_order_wash_details_bottom_operation_express_wait_receive_lengthen);
        assertEquals(View.VISIBLE, lengthen.getVisibility());
        // Extending receipt is confirmed once, after which the button is hidden and the backend's
        // delayNum reads 1.
        tap(details, lengthen.getId());
        confirm(details);
        AppHarness.await(() -> lengthen.getVisibility() == View.GONE);
        assertEquals(1, backend.OrderEndpoints.order(app.backend, orderNo).get("delayNum").getAsInt());
    }

    @Test
    public void courierAndFactoryExceptionsAreConfirmed() {
        String orderNo = paidOrderAt(3);
        // At state 3 a courier exception of type 1 is raised; the false flag marks it as a courier
        // exception, not a factory one.
        backend.WashOrderEndpoints.washRaiseException(app.backend, orderNo, false, 1, "鞋袋破损");
        OrderWashDetailsActivity details = details(orderNo);
        View confirmCourier = details.findViewById(R.id.btn_view_order_wash_details_bottom_operation_express_exception_confirm_exception);
        tap(details, confirmCourier.getId());
        AppHarness.await(() -> confirmCourier.getVisibility() == View.GONE);
        // Confirming the courier exception hides its button and sets the exception's state to 1 on
        // the backend.
        assertEquals(1, backend.OrderEndpoints.order(app.backend, orderNo).getAsJsonObject("orderExpressExceptionBean").get("state").getAsInt());

        // The order then moves to state 5 and gets a factory exception, and the details are
        // reopened so that they load it.
        backend.WashOrderEndpoints.washMoveOrder(app.backend, orderNo, 5, "13700000000");
        backend.WashOrderEndpoints.washRaiseException(app.backend, orderNo, true, 1, "鞋面已有裂口");
        OrderWashDetailsActivity checked = details(orderNo);
        RecyclerView rows = checked.findViewById(R.id.rv_order_wash_details);
        assertEquals("补充描述：鞋面已有裂口", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_list_item_order_wash_details_item_type_factory_exception)).getText().toString());
        tap(checked, R.id.btn_view_order_wash_details_bottom_operation_factory_exception_confirm_exception);
        // Confirming the factory exception hides the whole bottom operation bar; the header
        // returns to "质检中" and exceptionState becomes 102.
        AppHarness.await(() -> checked.findViewById(R.id.shadow_order_wash_details_bottom_operation).getVisibility() == View.GONE);
        assertEquals("质检中", head(checked));
        assertEquals(102, backend.OrderEndpoints.order(app.backend, orderNo).getAsJsonObject("orderFactoryExceptionBean").get("exceptionState").getAsInt());
    }

    @Test
    public void anOpenFactoryExceptionReloadsOnceAnUpdate() throws Exception {
        String orderNo = paidOrderAt(5);
        backend.WashOrderEndpoints.washRaiseException(app.backend, orderNo, true, 1, "鞋面已有裂口");
        details(orderNo);
        // The detail calls counted so far are the baseline for the calls the update event causes.
        int loads = app.backend.calls("orderWash/detail").size();
        EventBus.getDefault().post(new OrderUpdateStateEventSuccess());
        // One update event is expected to cause exactly two more detail requests. After they
        // arrive, the main looper is idled for about half a second in 10 ms steps so that any
        // later request would show up before the count is checked.
        AppHarness.await(() -> app.backend.calls("orderWash/detail").size() >= loads + 2);
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(loads + 2, app.backend.calls("orderWash/detail").size());
    }

    @Test
    public void storagePhotosShowInTheDetails() {
        String orderNo = paidOrderAt(1);
        Map<String, String> photos = new java.util.HashMap<>();
        photos.put("memberId", "1");
        photos.put("orderNo", orderNo);
        // The photo list holds the address of a file served by the test backend, saved against
        // this member and order through the public API.
        photos.put("photoList", app.backend.serveFile("photos/bag.png", new byte[0]));
        RetrofitHelper.INSTANCE.getApiService(ApiPublicService.class).washOrderDetailsSaveImage(photos).blockingFirst();

        OrderWashDetailsActivity details = details(orderNo);
        RecyclerView rows = details.findViewById(R.id.rv_order_wash_details);
        // The storage photos row sits second from the end of the details list, so it is scrolled
        // into view and bound before its grid is read.
        int last = rows.getAdapter().getItemCount() - 2;
        rows.scrollToPosition(last);
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(last) != null);
        RecyclerView grid = rows.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.rv_list_item_order_wash_details_item_type_save_image);
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
