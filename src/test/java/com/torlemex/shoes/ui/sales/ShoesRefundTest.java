/*
 * Walks wash-order refunds through their after-sale states with Robolectric, an AppHarness logged
 * in for each test, and backend helpers that place, pay, refund, appeal and move reverse records
 * to given states. Some tests tap through screens opened by ARouter. Others set state on the
 * backend first and then open the after-sale details with afterSale, which waits for the expected
 * status. The static tap and appeal helpers are shared with the other after-sale test, and confirm
 * presses the right button of the common dialog that an action raises. Refusals are checked by
 * their toasts and by the backend recording no call for the refused action.
 */
package com.torlemex.shoes.ui.sales;

import static com.torlemex.AppHarness.shown;
import static com.torlemex.AppHarness.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.common.dialogs.CommonDialog;
import com.torlemex.shoes.R;
import com.torlemex.shoes.WashOrders;
import com.torlemex.shoes.ui.order.OrderWashDetailsActivity;
import com.torlemex.shoes.ui.refund.ShoesApplyRefundActivity;
import com.torlemex.shoes.ui.refund.dialog.ChooseWashShoesApplyRefundDialog;
import com.torlemex.shoes.ui.sales.dialog.ShoesAfterSaleProgressDialog;
import backend.WashReverseEndpoints;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** A wash order's refund is applied for from its details, refused by the factory, appealed and supplemented; revoked, deleted and agreed to; the rules that refuse. */
@RunWith(RobolectricTestRunner.class)
public class ShoesRefundTest {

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
     * Waits until the view is present and shown, because screens lay out their buttons after their
     * data loads and findViewById returns null before then; the clock is then advanced a second so
     * a click timed against SystemClock is not taken as a repeat.
     */
    static void tap(Activity page, int id) {
        AppHarness.await(() -> page.findViewById(id) != null && page.findViewById(id).isShown());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.findViewById(id).performClick();
    }

    /** Writes [reason] on the appeal screen that [from] opened, adds a photo and submits it. */
    public static void appeal(AppHarness app, Activity from, String reason) throws Exception {
        // follow picks up the appeal activity started from [from], so [from] must be the screen
        // whose button was just tapped.
        ShoesRefundAppealActivity appeal = app.follow(from, ShoesRefundAppealActivity.class);
        ((EditText) appeal.findViewById(R.id.et_shoes_refund_appeal_reason)).setText(reason);
        // the picker does not open again within 800 ms of its last opening, by the wall clock
        Thread.sleep(800);
        Orders.pickPhoto(appeal, appeal.findViewById(R.id.rv_shoes_refund_appeal));
        appeal.findViewById(R.id.btn_shoes_refund_appeal_submit).performClick();
        // Callers read the screen beneath only after this appeal screen is finishing.
        AppHarness.await(appeal::isFinishing);
    }

    /**
     * Opens the after-sale details for [reverseNo] from the host and waits for a status that
     * starts with [status], so a status with more text after that prefix still matches.
     */
    private ShoesAfterSaleDetailsActivity afterSale(String reverseNo, String status) {
        ARouter.getInstance().build("/shoes/activity/shoesAfterSalesDetails").withString("parameter_reverse_no", reverseNo).navigation(app.host);
        ShoesAfterSaleDetailsActivity sale = app.follow(app.host, ShoesAfterSaleDetailsActivity.class);
        AppHarness.await(() -> text(sale, R.id.tv_shoes_after_sales_details_status).startsWith(status));
        return sale;
    }

    /**
     * Called straight after a tap whose action raises a CommonDialog; shown finds that dialog, and
     * its right button confirms the action.
     */
    private static void confirm(FragmentActivity page) {
        shown(page, CommonDialog.class).getView().findViewById(R.id.btn_dialog_common_right).performClick();
    }

    private String paidOrder() {
        String orderNo = WashOrders.place();
        Orders.payWithBalance(app, orderNo);
        return orderNo;
    }

    @Test
    public void aRefundIsRevokedThenDeletedAndAFactorysRefundIsAgreedTo() {
        String orderNo = paidOrder();
        // The refund is made on the backend, so the details open straight into the
        // waiting-for-review status.
        String reverseNo = WashOrders.refund(app, orderNo);
        ShoesAfterSaleDetailsActivity sale = afterSale(reverseNo, "商家审核中");
        tap(sale, R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_money_revocation);
        confirm(sale);
        // Revoking finishes the details screen, so a fresh one is opened to see the closed status.
        AppHarness.await(sale::isFinishing);
        ShoesAfterSaleDetailsActivity revoked = afterSale(reverseNo, "撤销退款，退款关闭");
        tap(revoked, R.id.btn_view_shoes_after_sales_details_bottom_operation_reverse_revoke_delete_record);
        confirm(revoked);
        AppHarness.await(revoked::isFinishing);
        // After the record is deleted, the order's first goods entry carries an empty reverse
        // list.
        assertEquals(0, backend.OrderEndpoints.order(app.backend, orderNo).getAsJsonArray("memberOrderWashGoods").get(0).getAsJsonObject()
                .getAsJsonArray("orderReverseResponse").size());

        String factoryNo = WashOrders.refund(app, paidOrder());
        // A second paid order's reverse record is moved to state 301 on the backend, so its
        // details open in the status that offers the agree button.
        WashReverseEndpoints.washMoveReverse(app.backend, factoryNo, 301, "商家发起退款", "");
        ShoesAfterSaleDetailsActivity offered = afterSale(factoryNo, "等待确认");
        tap(offered, R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_money_apply_agree);
        confirm(offered);
        // The status is awaited on the same activity that was tapped, not on a newly opened one.
        AppHarness.await(() -> "退款成功".equals(text(offered, R.id.tv_shoes_after_sales_details_status)));
    }

    @Test
    public void aRefundWithoutReasonAndAnAppealWithoutReasonOrPhotosAreRefused() {
        String orderNo = paidOrder();
        ARouter.getInstance().build("/shoes/activity/shoesOrderDetails").withString("parameter_order_no", orderNo).navigation(app.host);
        OrderWashDetailsActivity details = app.follow(app.host, OrderWashDetailsActivity.class);
        tap(details, R.id.btn_list_item_order_wash_details_item_type_sku_bottom_operation_left);
        ShoesApplyRefundActivity refund = app.follow(details, ShoesApplyRefundActivity.class);
        // Submitting before any reason is chosen gives a toast rather than a refund.
        tap(refund, R.id.btn_shoes_apply_refund_submit);
        AppHarness.awaitToast("请选择退款原因");

        // The refund is then made on the backend directly, and state 204 with its remark puts the
        // details into the refused status that offers the appeal button.
        String reverseNo = WashOrders.refund(app, orderNo);
        WashReverseEndpoints.washMoveReverse(app.backend, reverseNo, 204, "商家拒绝退款", "鞋子已在清洗中");
        ShoesAfterSaleDetailsActivity sale = afterSale(reverseNo, "商家拒绝");
        tap(sale, R.id.btn_view_shoes_after_sales_details_bottom_operation_apply_anew_service_factory_reject_refund_appeal);
        ShoesRefundAppealActivity appeal = app.follow(sale, ShoesRefundAppealActivity.class);
        // The first submit has an empty reason; the second has a reason but no picked photo, and
        // each is refused with its own toast.
        tap(appeal, R.id.btn_shoes_refund_appeal_submit);
        AppHarness.awaitToast("请填写申诉原因");
        ((EditText) appeal.findViewById(R.id.et_shoes_refund_appeal_reason)).setText("鞋子还没开始洗");
        tap(appeal, R.id.btn_shoes_refund_appeal_submit);
        AppHarness.awaitToast("请上传图片");
        // Neither refused submit reached the appeal endpoint.
        assertEquals(0, app.backend.calls("wash/order/reverse/appeal").size());
    }

    @Test
    public void supplementsStopAtTheirLimitAndAnAppealOfAFactorysRefundIsNotRevoked() {
        String reverseNo = WashOrders.refund(app, paidOrder());
        WashReverseEndpoints.washMoveReverse(app.backend, reverseNo, 204, "商家拒绝退款", "鞋子已在清洗中");
        // One appeal call with false and three with true are made on the backend, after which the
        // supplement button on the screen reports the limit.
        WashOrders.appeal(reverseNo, false);
        for (int i = 0; i < 3; i++) WashOrders.appeal(reverseNo, true);
        ShoesAfterSaleDetailsActivity sale = afterSale(reverseNo, "申诉中");
        tap(sale, R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_appeal_apply_refund_appeal_replenish);
        AppHarness.awaitToast("补充描述已达到上限");

        String factoryNo = WashOrders.refund(app, paidOrder());
        WashReverseEndpoints.washMoveReverse(app.backend, factoryNo, 301, "商家发起退款", "");
        // An appeal is made on the reverse record moved to state 301, and the revoke button on it
        // is refused with a toast and no revoke call.
        WashOrders.appeal(factoryNo, false);
        ShoesAfterSaleDetailsActivity appealed = afterSale(factoryNo, "申诉中");
        tap(appealed, R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_appeal_apply_refund_appeal_reverse_revoke);
        AppHarness.awaitToast("该类型售后申诉不支持撤销");
        assertEquals(0, app.backend.calls("wash/order/reverse/revoke").size());
    }

    @Test
    public void aRefundIsAppliedForRefusedAppealedAndSupplementedStepByStep() throws Exception {
        String orderNo = WashOrders.place();
        Orders.payWithBalance(app, orderNo);
        ARouter.getInstance().build("/shoes/activity/shoesOrderDetails").withString("parameter_order_no", orderNo).navigation(app.host);
        OrderWashDetailsActivity details = app.follow(app.host, OrderWashDetailsActivity.class);
        int entry = R.id.btn_list_item_order_wash_details_item_type_sku_bottom_operation_left;
        tap(details, entry);
        ShoesApplyRefundActivity refund = app.follow(details, ShoesApplyRefundActivity.class);

        // Opens the reason dialog, picks the row at position 1 and confirms; the clock is advanced
        // between the two clicks as tap does.
        tap(refund, R.id.btn_shoes_apply_refund_reason_choose);
        RecyclerView reasons = shown(refund, ChooseWashShoesApplyRefundDialog.class).getView().findViewById(R.id.rv_dialog_choose_wash_shoes_apply_refund);
        AppHarness.await(() -> reasons.findViewHolderForAdapterPosition(1) != null);
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shown(refund, ChooseWashShoesApplyRefundDialog.class).getView().findViewById(R.id.btn_dialog_choose_wash_shoes_apply_refund_confirm).performClick();
        assertEquals("下错单了", text(refund, R.id.tv_shoes_apply_refund_reason));
        tap(refund, R.id.btn_shoes_apply_refund_submit);
        AppHarness.await(refund::isFinishing);

        // The submitted refund is read back from the backend: state 201 and a reverse fee of 3900
        // are checked, then it is moved to 204 with a refusal remark.
        JsonObject record = WashReverseEndpoints.washReverse(app.backend, orderNo);
        assertEquals(201, record.get("state").getAsInt());
        assertEquals(3900, record.get("reverseTotalFee").getAsInt());
        WashReverseEndpoints.washMoveReverse(app.backend, record.get("reverseNo").getAsString(), 204, "商家拒绝退款", "鞋子已在清洗中");
        // The details screen stays open under the refund, and its left button is awaited until it
        // shows the after-sale text; the same button then opens the after-sale details.
        AppHarness.await(() -> "售后详情".equals(text(details, entry)));
        tap(details, entry);
        ShoesAfterSaleDetailsActivity sale = app.follow(details, ShoesAfterSaleDetailsActivity.class);
        AppHarness.await(() -> "商家拒绝".equals(text(sale, R.id.tv_shoes_after_sales_details_status)));

        tap(sale, R.id.btn_view_shoes_after_sales_details_bottom_operation_apply_anew_service_factory_reject_refund_appeal);
        // The appeal and then its supplement each go through the shared helper, which waits for
        // its own screen to finish before the status is read.
        appeal(app, sale, "鞋子还没开始洗");
        AppHarness.await(() -> "申诉中".equals(text(sale, R.id.tv_shoes_after_sales_details_status)));
        tap(sale, R.id.btn_view_shoes_after_sales_details_bottom_operation_refund_appeal_apply_refund_appeal_replenish);
        appeal(app, sale, "取件时鞋子是干的");

        // A fresh details screen is opened so its progress is loaded after both submissions.
        ShoesAfterSaleDetailsActivity again = afterSale(record.get("reverseNo").getAsString(), "申诉中");
        tap(again, R.id.cl_shoes_after_sales_details_status);
        // Tapping the status opens the progress dialog; its row at position 1 holds a nested
        // appeal list whose entry at position 1 is the supplement.
        RecyclerView steps = shown(again, ShoesAfterSaleProgressDialog.class).getView().findViewById(R.id.rv_dialog_shoes_after_sale_progress);
        AppHarness.await(() -> steps.findViewHolderForAdapterPosition(1) != null);
        RecyclerView appealed = steps.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_list_item_dialog_shoes_after_sale_progress_appeal);
        assertEquals("补充描述：取件时鞋子是干的", ((TextView) appealed.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_list_item_dialog_shoes_after_sale_progress_appeal_des)).getText().toString());
        List<String> shownSteps = new ArrayList<>();
        // Each row is scrolled to before it is read, because a RecyclerView holds view holders
        // only for laid-out positions.
        for (int i = 0; i < 4; i++) {
            // The loop index is copied to a local that does not change, so the await lambda can
            // capture it.
            int row = i;
            steps.scrollToPosition(row);
            AppHarness.await(() -> steps.findViewHolderForAdapterPosition(row) != null);
            shownSteps.add(((TextView) steps.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_list_item_dialog_shoes_after_sale_progress_title)).getText().toString());
        }
        assertEquals(List.of("申述中", "提交申诉", "商家拒绝退款", "提交退款申请"), shownSteps);
    }
}
