/*
 * Checks the presenter's validation for a wash order, in the order the presenter applies it. A
 * stub view returns values held in arrays and lists, so each field can be fixed between calls.
 * Each call to httpCreateOrder then fails on the next missing field, and the collected errors show
 * which check ran. Because no call passes validation, the backend never sees an order create.
 */
package com.torlemex.shoes.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torlemex.AppHarness;
import com.torlemex.baselib.api.ConfirmOrderCreateSuccessBean;
import com.torlemex.common.api.mvp.contract.ConfirmOrderContract;
import com.torlemex.common.api.mvp.presenter.ConfirmOrderPresenter;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A wash order needs an address, its SKUs with as many quantities, a fee and the factory, and no service time. */
@RunWith(RobolectricTestRunner.class)
public class ShoesConfirmOrderTest {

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
    public void aWashOrderIsCheckedForAddressSkusFeeAndFactoryInThatOrder() {
        List<String> errors = new ArrayList<>();
        // One-element arrays let the anonymous view read values that the test changes later; -1
        // stands for unset.
        int[] address = {-1}, fee = {-1}, factory = {-1};
        // The quantities start with one entry, so a later mismatch with two SKUs can be tested.
        List<Integer> skus = new ArrayList<>(), quantities = new ArrayList<>(List.of(1));
        ConfirmOrderPresenter presenter = new ConfirmOrderPresenter();
        presenter.attachView(new ConfirmOrderContract.View() {
            @Override public int getAddressId() { return address[0]; }
            @Override public int getBusinessId() { return factory[0]; }
            @Override public int getMemberCouponId() { return -1; }
            @Override public int getOrderFee() { return fee[0]; }
            @Override public int getPayFee() { return fee[0]; }
            @Override public int getCouponFee() { return 0; }
            @Override public String getOrderCreateBizCode() { return "WASH"; }
            @Override public String getRemark() { return ""; }
            @Override public List<Integer> getSkuIds() { return skus; }
            @Override public List<Integer> getSkuQuantity() { return quantities; }
            @Override public String getServiceDate() { return ""; }
            @Override public String getServiceTime() { return ""; }
            @Override public int getTrafficFee() { return 0; }
            @Override public void onCreateOrderSuccess(ConfirmOrderCreateSuccessBean bean) { }
            @Override public void showLoading() { }
            @Override public void hideLoading() { }
            @Override public void showError(String error) { errors.add(error); }
            @Override public void showMsg(String msg) { }
            @Override public void notNetwork() { }
        });

        // Address -1 fails first with "请选择地址".
        presenter.httpCreateOrder();
        address[0] = 1;
        // With an address set, the empty SKU list fails with "请选择服务项目".
        presenter.httpCreateOrder();
        skus.addAll(List.of(3101, 3201));
        // Two SKUs against one quantity give "数据出错，请联系客服".
        presenter.httpCreateOrder();
        quantities.add(1);
        // With counts matching, a fee of -1 gives "订单金额错误".
        presenter.httpCreateOrder();
        fee[0] = 8800;
        // A fee of 8800 passes, and the business id of -1 gives "请选择商家"; the empty service date
        // and time raise no error.
        presenter.httpCreateOrder();

        assertEquals(List.of("请选择地址", "请选择服务项目", "数据出错，请联系客服", "订单金额错误", "请选择商家"), errors);
        // Every call stopped at validation, so no v2/order/create request was made.
        assertTrue(app.backend.calls("v2/order/create").isEmpty());
    }
}
