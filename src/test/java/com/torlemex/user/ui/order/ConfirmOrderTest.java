/*
 * Covers order confirmation in two ways. One test drives the screens from a service's details
 * through the confirm screen to the pay screen, and checks what the fake backend created. The
 * other test calls the presenter directly through a stub view whose answers live in one-element
 * arrays and lists. Those answers are changed one at a time, so each httpCreateOrder call fails on
 * the next check, and the list of errors shows the order in which the checks run. Each booking tap
 * is preceded by a one-second advance of the Robolectric clock.
 */
package com.torlemex.user.ui.order;

import static com.torlemex.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.baselib.api.ConfirmOrderCreateSuccessBean;
import com.torlemex.baselib.api.LoginResultHelp;
import com.torlemex.common.api.mvp.contract.ConfirmOrderContract;
import com.torlemex.common.api.mvp.presenter.ConfirmOrderPresenter;
import com.torlemex.common.ui.pay.ConfirmOrderPayActivity;
import com.torlemex.user.R;
import com.torlemex.user.ui.service.ServiceProjectDetailsAct;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** A logged-in member books a project of a technician (address, time, SKU) and lands on the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
        // The address is stored before any screen opens, so the confirm screen's address request
        // finds it.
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
        // The comment page request is taken as the sign that the details have loaded before the
        // book button is tapped.
        AppHarness.await(() -> !app.backend.calls("tech/commentPage").isEmpty());
        // Moves the shadow clock forward so that this tap is spaced one second from any earlier
        // tap in the app's time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        details.findViewById(R.id.btn_view_service_project_details_bottom_operation_immediately_reservation).performClick();
        ConfirmOrderActivity confirm = app.follow(details, ConfirmOrderActivity.class);

        // the first address in the technician's range is taken
        AppHarness.await(() -> text(confirm, R.id.tv_confirm_order_address).contains("观音桥步行街1号"));
        // The address list is asked for by technician, here technician 1, the one whose project
        // was opened.
        assertEquals("1", app.backend.calls("address/list").get(0).get("techId"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        confirm.findViewById(R.id.btn_confirm_order_submit).performClick();
        // With an address but no time, the submit is refused and no order is created yet.
        AppHarness.awaitToast("请选择服务时间");

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        confirm.findViewById(R.id.btn_confirm_order_service_time).performClick();
        // The time picker is not run; its intent is only read to check the technician it was
        // given, and the result is then fed back to the confirm screen.
        Intent timeScreen = shadowOf(confirm).getNextStartedActivity();
        assertEquals(1, timeScreen.getIntExtra("parameter_techId", -1));
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Midday keeps the millis inside tomorrow in the local zone; the screen takes the date
        // from the millis and the time of day from the "10:00" string, as the assertion below
        // shows.
        long tomorrowMillis = tomorrow.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        shadowOf(confirm).receiveResult(timeScreen, ChooseServiceTimeActivity.result_code, new Intent()
                .putExtra(ChooseServiceTimeActivity.result_data, new ChooseServiceTimeActivity.ResultDataBean("", tomorrowMillis, "10:00")));
        assertEquals(tomorrow + " 10:00", text(confirm, R.id.tv_confirm_order_service_time));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        confirm.findViewById(R.id.btn_confirm_order_submit).performClick();

        Intent pay = AppHarness.nextStarted(confirm);
        assertEquals(ConfirmOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // The order is read back from the fake backend by the order number the pay screen
        // received; state 0 is the state it holds right after creation.
        JsonObject order = backend.OrderEndpoints.order(app.backend, pay.getStringExtra("parameter_order_no"));
        assertEquals(0, order.get("state").getAsInt());
        assertEquals(order.get("packNo").getAsString(), pay.getStringExtra("parameter_pack_no"));
        // ¥228.00 of SKU 31 at 8折, no traffic fee
        assertEquals(18240, order.get("payFee").getAsInt());
        assertEquals(18240, pay.getIntExtra("parameter_order_pay_money", 0));
        assertEquals("NORMAL", pay.getStringExtra("parameter_order_type"));
        assertEquals(31, order.getAsJsonArray("memberOrderWashGoods").get(0).getAsJsonObject().get("skuId").getAsInt());
        // The service time is sent as the picked string itself, not as the millis.
        assertEquals("10:00", app.backend.calls("v2/order/create").get(0).get("serviceTime"));
    }

    @Test
    public void anOrderIsCheckedForUserAddressSkusTimeFeeAndBusinessInThatOrder() {
        // Errors collect in call order, so the final list records which check stopped each call.
        List<String> errors = new ArrayList<>();
        // Holders of one element let the anonymous view return values the test changes between
        // calls; -1 stands for nothing chosen.
        int[] address = {-1}, fee = {-1};
        // Two SKUs against one quantity give the mismatch error; adding a second quantity makes
        // the counts match.
        List<Integer> skus = new ArrayList<>(), quantities = new ArrayList<>(List.of(1));
        String[] time = {""};
        ConfirmOrderPresenter presenter = new ConfirmOrderPresenter();
        presenter.attachView(new ConfirmOrderContract.View() {
            @Override public int getAddressId() { return address[0]; }
            @Override public int getBusinessId() { return -1; }
            @Override public int getMemberCouponId() { return -1; }
            @Override public int getOrderFee() { return fee[0]; }
            @Override public int getPayFee() { return fee[0]; }
            @Override public int getCouponFee() { return 0; }
            @Override public String getOrderCreateBizCode() { return "NORMAL"; }
            @Override public String getRemark() { return ""; }
            @Override public List<Integer> getSkuIds() { return skus; }
            @Override public List<Integer> getSkuQuantity() { return quantities; }
            // The date stays empty until a time is set, so both are filled or neither is.
            @Override public String getServiceDate() { return time[0].isEmpty() ? "" : "2030-01-01"; }
            @Override public String getServiceTime() { return time[0]; }
            @Override public int getTrafficFee() { return 0; }
            @Override public void onCreateOrderSuccess(ConfirmOrderCreateSuccessBean bean) { }
            @Override public void showLoading() { }
            @Override public void hideLoading() { }
            @Override public void showError(String error) { errors.add(error); }
            @Override public void showMsg(String msg) { }
            @Override public void notNetwork() { }
        });

        // The saved user is cleared so the first call fails on the user check before anything
        // else.
        LoginResultHelp.INSTANCE.saveResultUser(null);
        presenter.httpCreateOrder();
        app.login();
        presenter.httpCreateOrder();
        address[0] = 1;
        presenter.httpCreateOrder();
        skus.addAll(List.of(11, 12));
        presenter.httpCreateOrder();
        quantities.add(1);
        presenter.httpCreateOrder();
        time[0] = "10:00";
        presenter.httpCreateOrder();
        fee[0] = 0;
        // A fee of 0 passes the fee check that -1 failed, so this call goes on to the business
        // check, which fails because getBusinessId stays -1.
        presenter.httpCreateOrder();

        assertEquals(List.of("用户信息获取失败", "请选择地址", "请选择服务项目", "数据出错，请联系客服", "请选择服务时间", "订单金额错误", "请选择商家"), errors);
        // Every call stopped at a check, so no create request reached the backend.
        assertTrue(app.backend.calls("v2/order/create").isEmpty());
    }
}
