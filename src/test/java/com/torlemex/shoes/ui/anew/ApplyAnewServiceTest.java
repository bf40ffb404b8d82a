package com.torlemex.shoes.ui.anew;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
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
import com.torlemex.shoes.ui.sales.ShoesAfterSaleDetailsActivity;
import com.torlemex.shoes.ui.sales.ShoesApplyAfterSalesActivity;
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

/** M11, M12: a delivered wash order asks for re-service with a photo; its after-sale details follow the re-service as the factory and the courier move it. */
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

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tap(Activity screen, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    private static TextView skuButton(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView button = rows.getChildAt(i).findViewById(R.id.btn_list_item_order_wash_details_item_type_sku_bottom_operation_left);
            if (button != null) return button;
        }
        return null;
    }

    private ShoesAfterSaleDetailsActivity afterSale(String reverseNo) {
        ARouter.getInstance().build("/shoes/activity/shoesAfterSalesDetails").withString("parameter_reverse_no", reverseNo).navigation(app.host);
        ShoesAfterSaleDetailsActivity details = app.follow(app.host, ShoesAfterSaleDetailsActivity.class);
        AppHarness.await(() -> !text(details, R.id.tv_shoes_after_sales_details_reverse_no).isEmpty());
        return details;
    }

    @Test
    public void aDeliveredOrderAsksForReServiceWithAPhotoAndItsDetailsFollowTheSteps() throws Exception {
        String orderNo = WashOrders.place();
        Orders.payWithBalance(app, orderNo);
        backend.WashOrderEndpoints.washMoveOrder(app.backend, orderNo, 9, "13700000000");
        ARouter.getInstance().build("/shoes/activity/shoesOrderDetails").withString("parameter_order_no", orderNo).navigation(app.host);
        OrderWashDetailsActivity order = app.follow(app.host, OrderWashDetailsActivity.class);
        RecyclerView rows = order.findViewById(R.id.rv_order_wash_details);
        AppHarness.await(() -> skuButton(rows) != null && "申请售后".contentEquals(skuButton(rows).getText()));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        skuButton(rows).performClick();
        ShoesApplyAfterSalesActivity type = app.follow(order, ShoesApplyAfterSalesActivity.class);
        tap(type, R.id.btn_shoes_apply_after_sales_anew_service);
        Intent opened = AppHarness.nextStarted(RuntimeEnvironment.getApplication());
        ApplyAnewServiceActivity apply = Robolectric.buildActivity(ApplyAnewServiceActivity.class, opened).setup().get();
        RecyclerView grid = apply.findViewById(R.id.rv_apply_anew_service_remark_image);
        AppHarness.await(() -> grid.findViewHolderForAdapterPosition(0) != null);

        // a picked image with neither a compressed nor a cropped file is refused
        Orders.pickPhoto(apply, grid);
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        LocalMedia broken = new LocalMedia();
        broken.setCutPath("");
        PictureSelectionConfig.listener.onResult(new ArrayList<>(List.of(broken)));
        AppHarness.awaitToast("图片损坏，请重新选择");
        assertEquals(2, grid.getAdapter().getItemCount());
        ((EditText) apply.findViewById(R.id.et_apply_anew_service_remark_content)).setText("鞋头还有污渍");
        tap(apply, R.id.btn_apply_anew_service_submit);
        AppHarness.await(apply::isFinishing);
        JsonObject record = backend.WashReverseEndpoints.washReverse(app.backend, orderNo);
        assertEquals(4, record.get("type").getAsInt());
        assertEquals("鞋头还有污渍", app.backend.calls("wash/order/reverse/reservice").get(0).get("remark"));
        assertEquals(1, app.backend.calls("wash/order/reverse/reservice").get(0).get("photoList").split(",").length);

        // the order details, told of it, open the after-sale details from the SKU row
        AppHarness.await(() -> "售后详情".contentEquals(skuButton(rows).getText()));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        skuButton(rows).performClick();
        ShoesAfterSaleDetailsActivity waiting = app.follow(order, ShoesAfterSaleDetailsActivity.class);
        AppHarness.await(() -> text(waiting, R.id.tv_shoes_after_sales_details_status).startsWith("商家审核中"));

        String reverseNo = record.get("reverseNo").getAsString();
        backend.WashReserviceEndpoints.washMoveReservice(app.backend, reverseNo, 409, 40904, "商家开始质检");
        backend.WashReserviceEndpoints.washRaiseReserviceException(app.backend, reverseNo, true, 1, "鞋底开胶");
        ShoesAfterSaleDetailsActivity checked = afterSale(reverseNo);
        tap(checked, R.id.btn_view_shoes_after_sales_details_bottom_operation_apply_anew_service_exception);
        AppHarness.await(() -> "您的鞋子正在接受服务前的检查".equals(text(checked, R.id.tv_view_shoes_after_sales_details_anew_service_status_des)));
        assertEquals("重新服务中", text(checked, R.id.tv_shoes_after_sales_details_status));
        assertEquals(102, record.getAsJsonObject("orderFactoryExceptionBean").get("exceptionState").getAsInt());

        backend.WashReserviceEndpoints.washMoveReservice(app.backend, reverseNo, 409, 40908, "已送达");
        ShoesAfterSaleDetailsActivity delivered = afterSale(reverseNo);
        tap(delivered, R.id.btn_view_shoes_after_sales_details_bottom_operation_apply_anew_service_express_wait_receive_confirm_receive);
        AppHarness.await(() -> delivered.getSupportFragmentManager().getFragments().stream().anyMatch(CommonDialog.class::isInstance));
        ((CommonDialog) delivered.getSupportFragmentManager().getFragments().stream().filter(CommonDialog.class::isInstance).findFirst().get())
                .getView().findViewById(R.id.btn_dialog_common_right).performClick();
        AppHarness.await(() -> "重新服务完成".equals(text(delivered, R.id.tv_shoes_after_sales_details_status)));
        assertEquals("重新服务已完成", text(delivered, R.id.tv_view_shoes_after_sales_details_anew_service_status));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ((android.view.View) delivered.findViewById(R.id.tv_view_shoes_after_sales_details_anew_service_status).getParent()).performClick();
        AppHarness.await(() -> progress(delivered) != null && progress(delivered).getView() != null);
        RecyclerView steps = progress(delivered).getView().findViewById(R.id.rv_dialog_shoes_after_sale_anew_service_progress);
        assertEquals(3, steps.getAdapter().getItemCount());
    }

    private static ShoesAfterSaleAnewServiceProgressDialog progress(ShoesAfterSaleDetailsActivity details) {
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShoesAfterSaleAnewServiceProgressDialog) return (ShoesAfterSaleAnewServiceProgressDialog) f;
        }
        return null;
    }
}
