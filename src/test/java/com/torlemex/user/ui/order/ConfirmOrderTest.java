package com.torlemex.user.ui.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.common.ui.pay.ConfirmOrderPayActivity;
import com.torlemex.user.R;
import com.torlemex.user.ui.service.ServiceProjectDetailsAct;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** E1: a logged-in member books a project of a technician (address, time, SKU) and lands on the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
        AppHarness.addAddress("张三", "观音桥步行街1号", 29.58, 106.53);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void aBookedServiceBecomesAnOrderToPay() {
        // technician 1's 精油开背SPA, 8折 while its promotion runs
        ServiceProjectDetailsAct.Companion.start(app.host, 1, 3, false);
        ServiceProjectDetailsAct details = app.follow(app.host, ServiceProjectDetailsAct.class);
        AppHarness.await(() -> !app.backend.calls("tech/commentPage").isEmpty());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        details.findViewById(R.id.btn_view_service_project_details_bottom_operation_immediately_reservation).performClick();
        ConfirmOrderActivity confirm = app.follow(details, ConfirmOrderActivity.class);

        // the first address in the technician's range is taken
        AppHarness.await(() -> text(confirm, R.id.tv_confirm_order_address).contains("观音桥步行街1号"));
        assertEquals("1", app.backend.calls("address/list").get(0).get("techId"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        confirm.findViewById(R.id.btn_confirm_order_submit).performClick();
        AppHarness.awaitToast("请选择服务时间");

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        confirm.findViewById(R.id.btn_confirm_order_service_time).performClick();
        Intent timeScreen = shadowOf(confirm).getNextStartedActivity();
        assertEquals(1, timeScreen.getIntExtra("parameter_techId", -1));
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        long tomorrowMillis = tomorrow.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        shadowOf(confirm).receiveResult(timeScreen, ChooseServiceTimeActivity.result_code, new Intent()
                .putExtra(ChooseServiceTimeActivity.result_data, new ChooseServiceTimeActivity.ResultDataBean("", tomorrowMillis, "10:00")));
        assertEquals(tomorrow + " 10:00", text(confirm, R.id.tv_confirm_order_service_time));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        confirm.findViewById(R.id.btn_confirm_order_submit).performClick();

        Intent pay = AppHarness.nextStarted(confirm);
        assertEquals(ConfirmOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = backend.OrderEndpoints.order(app.backend, pay.getStringExtra("parameter_order_no"));
        assertEquals(0, order.get("state").getAsInt());
        assertEquals(order.get("packNo").getAsString(), pay.getStringExtra("parameter_pack_no"));
        // ¥228.00 of SKU 31 at 8折, no traffic fee
        assertEquals(18240, order.get("payFee").getAsInt());
        assertEquals(18240, pay.getIntExtra("parameter_order_pay_money", 0));
        assertEquals("NORMAL", pay.getStringExtra("parameter_order_type"));
        assertEquals(31, order.getAsJsonArray("memberOrderWashGoods").get(0).getAsJsonObject().get("skuId").getAsInt());
        assertEquals("10:00", app.backend.calls("v2/order/create").get(0).get("serviceTime"));
    }

    private static String text(ConfirmOrderActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
