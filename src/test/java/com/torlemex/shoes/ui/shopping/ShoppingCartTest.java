/*
 * Tests the cart screen after setUp has logged in, added SKUs 3101 and 3102 of factory 1 through
 * the API service, and opened the cart, waiting for its factory row and first SKU row. child lays
 * out the outer list and the factory's nested SKU list by hand to reach one row's view. Taps on
 * the checks, the quantity and the settle button are read back from the backend's recorded calls.
 * Settling goes on to the confirm screen and the pay screen with the order's fee.
 */
package com.torlemex.shoes.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.baselib.http.RetrofitHelper;
import com.torlemex.common.ui.pay.ConfirmOrderPayActivity;
import com.torlemex.shoes.R;
import com.torlemex.shoes.api.ApiShoesService;
import com.torlemex.shoes.ui.order.ShoesConfirmOrderActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The shopping cart's checks and quantities, then its checked SKUs confirmed as a wash order to pay. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    private AppHarness app;
    private ShoppingCartActivity cart;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
        ApiShoesService shoes = RetrofitHelper.INSTANCE.getApiService(ApiShoesService.class);
        // blockingFirst waits for each add, so both SKUs are in the cart before the screen loads
        // it.
        shoes.addAddShoppingCart(1, 3101, 1).blockingFirst();
        shoes.addAddShoppingCart(1, 3102, 1).blockingFirst();
        cart = app.open(app.host, "/shoes/activity/shoppingCart", ShoppingCartActivity.class);
        list = cart.findViewById(R.id.rv_fragment_shopping_cart);
        // The adapter holds one item: both SKUs are under factory 1's single row.
        AppHarness.await(() -> list.getAdapter().getItemCount() == 1 && child(0) != null);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The row of the factory's SKU at [index]. */
    private View child(int index) {
        // Measuring and laying out by hand makes the list bind holders, which a test without a
        // real window would not otherwise get.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder factory = list.findViewHolderForAdapterPosition(0);
        // Returns null while the factory row is unbound, so await keeps polling.
        if (factory == null) return null;
        RecyclerView skus = factory.itemView.findViewById(R.id.rv_list_item_shopping_cart);
        // the empty view stands in the list until the cart arrives
        if (skus == null) return null;
        skus.measure(0, 0);
        skus.layout(0, 0, 1080, 2000);
        RecyclerView.ViewHolder row = skus.findViewHolderForAdapterPosition(index);
        return row == null ? null : row.itemView;
    }

    private void tap(int id) {
        // Advances the shadowed clock before the click, so a click timed against SystemClock sees
        // time pass since the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        cart.findViewById(id).performClick();
    }

    @Test
    public void aRecreatedCartShowsOneList() {
        Bundle state = new Bundle();
        // A second cart activity, apart from the one setUp opened, is saved and destroyed; the
        // screen restored from that bundle must hold exactly one ShoppingCartFragment.
        Robolectric.buildActivity(ShoppingCartActivity.class).setup().saveInstanceState(state).pause().stop().destroy();
        ShoppingCartActivity again = Robolectric.buildActivity(ShoppingCartActivity.class).setup(state).get();
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(ShoppingCartFragment.class::isInstance).count());
    }

    @Test
    public void nothingCheckedIsNotSettled() {
        // The click on the factory row sends one changeChecked call, whose entry at index 1
        // carries checked 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_list_item_shopping_cart_factory).performClick();
        AppHarness.await(() -> app.backend.calls("memberCart/changeChecked").size() == 1);
        assertEquals("0", app.backend.calls("memberCart/changeChecked").get(0).get("skuCheckedList[1].checked"));

        // With nothing checked, settling is refused with a toast.
        tap(R.id.btn_shopping_cart_bottom_balance);
        AppHarness.awaitToast("未选择商品");
    }

    @Test
    public void aChangedQuantityIsConfirmedAsAWashOrderToPay() {
        // An address is stored first, and the confirm screen is later awaited until it shows it.
        AppHarness.addAddress("王五", "解放碑步行街1号", 29.56, 106.57);
        // The plus button on the first SKU row raises its quantity from 1 to 2.
        child(0).findViewById(com.torlemex.common.R.id.btn_view_number_add_and_subtract_plus).performClick();
        AppHarness.await(() -> app.backend.calls("memberCart/changeQuantity").size() == 1);
        assertEquals("2", app.backend.calls("memberCart/changeQuantity").get(0).get("quantity"));

        tap(R.id.btn_shopping_cart_bottom_balance);
        // The confirm screen's intent is taken from the application's queue and the screen is
        // built by hand from it.
        Intent next = AppHarness.nextStarted(RuntimeEnvironment.getApplication());
        ShoesConfirmOrderActivity confirm = Robolectric.buildActivity(ShoesConfirmOrderActivity.class, next).setup().get();
        AppHarness.await(() -> ((TextView) confirm.findViewById(R.id.tv_shoes_confirm_order_address)).getText().toString().contains("解放碑步行街1号"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        confirm.findViewById(R.id.btn_shoes_confirm_order_submit).performClick();
        Intent pay = AppHarness.nextStarted(confirm);
        assertEquals(ConfirmOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("WASH", pay.getStringExtra("parameter_order_type"));
        JsonObject order = backend.OrderEndpoints.order(app.backend, pay.getStringExtra("parameter_order_no"));
        // the last added first: two of 两双 at 69.00, then one of 单双 at 39.00
        assertEquals(17700, order.get("orderFee").getAsInt());
        // The pay screen gets the same amount as the order: 2 × 6900 + 3900 = 17700.
        assertEquals(17700, pay.getIntExtra("parameter_order_pay_money", 0));
        // The order has two goods entries, one for each SKU.
        assertEquals(2, order.getAsJsonArray("memberOrderWashGoods").size());
        // the bought SKUs leave the cart
        AppHarness.await(() -> app.backend.calls("memberCart/delete").size() == 1);
        // Queried directly through the API service, the cart list now comes back empty.
        assertTrue(RetrofitHelper.INSTANCE.getApiService(ApiShoesService.class).getShoppingCartList(1, 1, 100).blockingFirst().getData().isEmpty());
    }
}
