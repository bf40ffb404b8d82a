/*
 * Runs the wash re-service flow end to end against the harness backend. Orders come from
 * WashOrders, which places, pays and delivers them through the app's own services. Backend
 * endpoints then move a re-service on or raise exceptions as the factory or courier would. Each
 * test reopens ShoesAfterSaleDetailsActivity through afterSale to see the new state. It taps the
 * bottom buttons through tap and answers each CommonDialog through confirm, then checks the page's
 * texts and the backend record.
 */
package com.torlemex.shoes.ui.anew;

import static com.torlemex.AppHarness.shown;
import static com.torlemex.AppHarness.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.common.dialogs.CommonDialog;
import com.torlemex.shoes.R;
import com.torlemex.shoes.WashOrders;
import com.torlemex.shoes.ui.order.OrderWashDetailsActivity;
import com.torlemex.shoes.ui.order.dialog.ChangeOrderAddressDialog;
import com.torlemex.shoes.ui.sales.ShoesAfterSaleDetailsActivity;
import com.torlemex.shoes.ui.sales.ShoesApplyAfterSalesActivity;
import com.torlemex.shoes.ui.sales.ShoesRefundTest;
import com.torlemex.shoes.ui.sales.dialog.ShoesAfterSaleAnewServiceProgressDialog;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** A delivered wash order asks for re-service with a photo; its after-sale details follow the re-service as the factory and the courier move it, answer the courier's address exception with a new address, appeal the factory's refusal, revoke it and delete it once closed. */
@RunWith(RobolectricTestRunner.class)
public class ApplyAnewServiceTest {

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
     * Moves the clock a second before each click, keeping it apart in time from the tap before.
     */
    private static void tap(Activity screen, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    /**
     * Scans the list's attached children and returns the first SKU row's left button, or null
     * while no such row is laid out.
     */
    private static TextView skuButton(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView button = rows.getChildAt(i).findViewById(R.id.btn_list_item_order_wash_details_item_type_sku_bottom_operation_left);
            if (button != null) return button;
        }
        return null;
    }

    /**
     * Opens the after-sale details for reverseNo and waits until the reverse number is shown, so
     * the record has been loaded before any check.
     */
    private ShoesAfterSaleDetailsActivity afterSale(String reverseNo) {
        ARouter.getInstance().build("/shoes/activity/shoesAfterSalesDetails").withString("parameter_reverse_no", reverseNo).navigation(app.host);
        ShoesAfterSaleDetailsActivity details = app.follow(app.host, ShoesAfterSaleDetailsActivity.class);
        AppHarness.await(() -> !text(details, R.id.tv_shoes_after_sales_details_reverse_no).isEmpty());
        return details;
    }

    @Test
    public void aDeliveredOrderAsksForReServiceWithAPhotoAndItsDetailsFollowTheSteps() throws Exception {
        String orderNo = WashOrders.place();
        // The order is paid from the balance and then moved on as delivered, after which the SKU
        // row is expected to offer 申请售后.
        Orders.payWithBalance(app, orderNo);
        backend.WashOrderEndpoints.washMoveOrder(app.backend, orderNo, 9, "13700000000");
        ARouter.getInstance().build("/shoes/activity/shoesOrderDetails").withString("parameter_order_no", orderNo).navigation(app.host);
        OrderWashDetailsActivity order = app.follow(app.host, OrderWashDetailsActivity.class);
        RecyclerView rows = order.findViewById(R.id.rv_order_wash_details);
        AppHarness.await(() -> skuButton(rows) != null && "申请售后".contentEquals(skuButton(rows).getText()));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        skuButton(rows).performClick();
        // The type screen is followed from the order screen, which started it.
        ShoesApplyAfterSalesActivity type = app.follow(order, ShoesApplyAfterSalesActivity.class);
        tap(type, R.id.btn_shoes_apply_after_sales_anew_service);
        // The re-service screen's intent is taken from the application's queue of started
        // activities, and the screen is built from it directly.
        Intent opened = AppHarness.nextStarted(RuntimeEnvironment.getApplication());
        ApplyAnewServiceActivity apply = Robolectric.buildActivity(ApplyAnewServiceActivity.class, opened).setup().get();
        RecyclerView grid = apply.findViewById(R.id.rv_apply_anew_service_remark_image);
        AppHarness.await(() -> grid.findViewHolderForAdapterPosition(0) != null);

        // a picked image with neither a compressed nor a cropped file is refused
        Orders.pickPhoto(apply, grid);
        // Tapping the last cell opens the picker, whose static listener then receives the result
        // below.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        LocalMedia broken = new LocalMedia();
        // An empty cut path, with no compressed path set, makes the image count as broken.
        broken.setCutPath("");
        PictureSelectionConfig.listener.onResult(new ArrayList<>(List.of(broken)));
        AppHarness.awaitToast("图片损坏，请重新选择");
        // The refused image adds nothing, so the grid keeps the 2 items it had after pickPhoto.
        assertEquals(2, grid.getAdapter().getItemCount());
        ((EditText) apply.findViewById(R.id.et_apply_anew_service_remark_content)).setText("鞋头还有污渍");
        tap(apply, R.id.btn_apply_anew_service_submit);
        AppHarness.await(apply::isFinishing);
        JsonObject record = backend.WashReverseEndpoints.washReverse(app.backend, orderNo);
        // Type 4 is the value the backend records for this re-service.
        assertEquals(4, record.get("type").getAsInt());
        assertEquals("鞋头还有污渍", app.backend.calls("wash/order/reverse/reservice").get(0).get("remark"));
        // photoList is a comma-separated string; one entry means only the picked photo was sent.
        assertEquals(1, app.backend.calls("wash/order/reverse/reservice").get(0).get("photoList").split(",").length);

        // the order details, told of it, open the after-sale details from the SKU row
        AppHarness.await(() -> "售后详情".contentEquals(skuButton(rows).getText()));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        skuButton(rows).performClick();
        ShoesAfterSaleDetailsActivity waiting = app.follow(order, ShoesAfterSaleDetailsActivity.class);
        // startsWith is used because the status text may carry more after 商家审核中.
        AppHarness.await(() -> text(waiting, R.id.tv_shoes_after_sales_details_status).startsWith("商家审核中"));

        String reverseNo = record.get("reverseNo").getAsString();
        // The backend moves the re-service on and raises a factory exception, the case the
        // exception button answers.
        backend.WashReserviceEndpoints.washMoveReservice(app.backend, reverseNo, 409, 40904, "商家开始质检");
        backend.WashReserviceEndpoints.washRaiseReserviceException(app.backend, reverseNo, true, 1, "鞋底开胶");
        ShoesAfterSaleDetailsActivity checked = afterSale(reverseNo);
        // After the answer, the page shows the pre-service check and the record's factory
        // exception holds 102.
        tap(checked, R.id.btn_view_shoes_after_sales_details_bottom_operation_apply_anew_service_exception);
        AppHarness.await(() -> "您的鞋子正在接受服务前的检查".equals(text(checked, R.id.tv_view_shoes_after_sales_details_anew_service_status_des)));
        assertEquals("重新服务中", text(checked, R.id.tv_shoes_after_sales_details_status));
        assertEquals(102, record.getAsJsonObject("orderFactoryExceptionBean").get("exceptionState").getAsInt());

        // Once the backend marks the re-service delivered, confirming receipt goes through the
        // CommonDialog's right button.
        backend.WashReserviceEndpoints.washMoveReservice(app.backend, reverseNo, 409, 40908, "已送达");
        ShoesAfterSaleDetailsActivity delivered = afterSale(reverseNo);
        tap(delivered, R.id.btn_view_shoes_after_sales_details_bottom_operation_apply_anew_service_express_wait_receive_confirm_receive);
        confirm(delivered, "确认前，请仔细检查物品~");
        AppHarness.await(() -> "重新服务完成".equals(text(delivered, R.id.tv_shoes_after_sales_details_status)));
        assertEquals("重新服务已完成", text(delivered, R.id.tv_view_shoes_after_sales_details_anew_service_status));

        // The parent of the status line is tapped to open the progress dialog; three steps are
        // expected.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ((android.view.View) delivered.findViewById(R.id.tv_view_shoes_after_sales_details_anew_service_status).getParent()).performClick();
        RecyclerView steps = shown(delivered, ShoesAfterSaleAnewServiceProgressDialog.class).getView().findViewById(R.id.rv_dialog_shoes_after_sale_anew_service_progress);
        assertEquals(3, steps.getAdapter().getItemCount());
    }

    /** Checks that the confirmation the page shows asks [question], and confirms it. */
    private static void confirm(ShoesAfterSaleDetailsActivity page, String question) {
        // The dialog is found by class among the page's fragments.
        View dialog = shown(page, CommonDialog.class).getView();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_dialog_common_content)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_common_right).performClick();
    }

    @Test
    public void aCourierAddressExceptionOfAReServiceIsAnsweredWithANewAddressAfterTheOneChanceWarning() {
        // WashOrders.reservice gives a paid, delivered order with a re-service already applied
        // for.
        String reverseNo = WashOrders.reservice(app);
        backend.WashReserviceEndpoints.washMoveReservice(app.backend, reverseNo, 409, 40906, "派件中");
        // A courier address exception is raised while the re-service is out for delivery.
        backend.WashReserviceEndpoints.washRaiseReserviceException(app.backend, reverseNo, false, 3, "地址有误");
        // The address added here is the one picked from the change dialog.
        AppHarness.addAddress("李四", "解放碑步行街2号", 29.56, 106.57);
        ShoesAfterSaleDetailsActivity details = afterSale(reverseNo);
        tap(details, R.id.btn_view_shoes_after_sales_details_bottom_operation_apply_anew_service_exception);
        // Confirming the one-chance warning opens ChangeOrderAddressDialog with the member's
        // addresses.
        confirm(details, "只有1次修改机会，确认继续修改？");
        RecyclerView addresses = shown(details, ChangeOrderAddressDialog.class).getView().findViewById(R.id.rv_dialog_change_order_address);
        AppHarness.await(() -> addresses.findViewHolderForAdapterPosition(1) != null);
        // Row order is not assumed: of the first two rows, the one whose info contains 2号 is
        // clicked.
        for (int i = 0; i < 2; i++) {
            View row = addresses.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tv_list_item_dialog_change_order_address_info)).getText().toString().contains("2号")) row.performClick();
        }
        // The bottom operation shadow going GONE shows the page has handled the answer.
        AppHarness.await(() -> details.findViewById(R.id.shadow_shoes_after_sales_details_bottom_operation).getVisibility() == View.GONE);
        JsonObject record = backend.WashReverseEndpoints.washReverse(app.backend, details.getOrderNo());
        assertEquals("解放碑步行街2号", record.get("addrDetail").getAsString());
        // The new address and the express exception's state of 1 on the record show the backend
        // took the answer, while the page still reads 派件中.
        assertEquals(1, record.getAsJsonObject("orderExpressExceptionBean").get("state").getAsInt());
        assertEquals("派件中", text(details, R.id.tv_view_shoes_after_sales_details_anew_service_status));
    }

    @Test
    public void aReServiceRefusedByTheFactoryIsAppealedFromItsPanel() throws Exception {
        String reverseNo = WashOrders.reservice(app);
        // The backend refuses the re-service with a reason, which the page shows as 商家拒绝.
        backend.WashReverseEndpoints.washMoveReverse(app.backend, reverseNo, 404, "商家拒绝重新服务", "鞋子已洗干净");
        ShoesAfterSaleDetailsActivity details = afterSale(reverseNo);
        assertEquals("商家拒绝", text(details, R.id.tv_shoes_after_sales_details_status));
        tap(details, R.id.btn_view_shoes_after_sales_details_bottom_operation_apply_anew_service_factory_reject_refund_appeal);
        // The appeal itself is made through ShoesRefundTest.appeal with the reason 鞋头的污渍没洗掉.
        ShoesRefundTest.appeal(app, details, "鞋头的污渍没洗掉");
        AppHarness.await(() -> "申诉中".equals(text(details, R.id.tv_shoes_after_sales_details_status)));
        // 405 is the state the backend record must hold after the appeal.
        assertEquals(405, backend.WashReverseEndpoints.washReverse(app.backend, details.getOrderNo()).get("state").getAsInt());
    }

    @Test
    public void aReServiceWaitingForTheFactoryIsRevokedAndOneThatItClosesIsDeleted() {
        String reverseNo = WashOrders.reservice(app);
        ShoesAfterSaleDetailsActivity waiting = afterSale(reverseNo);
        // Revoking a re-service still waiting for the factory finishes the page; reopening it
        // shows the revoked status.
        tap(waiting, R.id.btn_view_shoes_after_sales_details_bottom_operation_apply_anew_service_wait_audit_cancel);
        confirm(waiting, "是否撤销重新服务");
        AppHarness.await(waiting::isFinishing);
        assertEquals("撤销重新服务，重新服务关闭", text(afterSale(reverseNo), R.id.tv_shoes_after_sales_details_status));

        // A second re-service is closed by the factory; deleting its record also finishes the
        // page.
        String closedNo = WashOrders.reservice(app);
        backend.WashReserviceEndpoints.washMoveReservice(app.backend, closedNo, 411, 0, "商家关闭重新服务");
        ShoesAfterSaleDetailsActivity closed = afterSale(closedNo);
        assertEquals("重新服务关闭", text(closed, R.id.tv_shoes_after_sales_details_status));
        assertEquals("商家关闭重新服务", text(closed, R.id.tv_view_shoes_after_sales_details_anew_service_status));
        tap(closed, R.id.btn_view_shoes_after_sales_details_bottom_operation_anew_service_close_delete_record);
        confirm(closed, "是否删除记录");
        AppHarness.await(closed::isFinishing);
    }
}
