/*
 * Checks that the SKU price presenter asks the backend only once a member is logged in. A stub
 * view gives SKU 12 and district "1" and collects each price the presenter delivers. The presenter
 * is called once logged out and once logged in, and then exactly one request with the member's id
 * must have been made.
 */
package com.torlemex.user.ui.order;

import static org.junit.Assert.assertEquals;

import com.torlemex.AppHarness;
import com.torlemex.user.ui.order.mvp.contract.SkuPriceContract;
import com.torlemex.user.ui.order.mvp.presenter.SkuPricePresenter;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The price of a SKU is asked for a logged-in member only. */
@RunWith(RobolectricTestRunner.class)
public class SkuPriceTest {

    private AppHarness app;
    /**
     * Filled by onGetSkuPriceSuccess; JUnit builds a new instance per test, so the list starts
     * empty each time.
     */
    private final List<Integer> prices = new ArrayList<>();
    private final SkuPricePresenter presenter = new SkuPricePresenter();

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        presenter.attachView(new SkuPriceContract.View() {
            @Override public int getSkuId() { return 12; }
            @Override public String getDistrictIdId() { return "1"; }
            @Override public void onGetSkuPriceSuccess(int price) { prices.add(price); }
            @Override public void showLoading() { }
            @Override public void hideLoading() { }
            @Override public void showError(String error) { }
            @Override public void showMsg(String msg) { }
            @Override public void notNetwork() { }
        });
    }

    @After
    public void tearDown() {
        // The view is detached before the harness closes.
        presenter.detachView();
        app.close();
    }

    @Test
    public void thePriceIsAskedForALoggedInMemberOnly() {
        // Logged out, this call sends nothing, which the request count below confirms.
        presenter.httpGetSkuPrice();
        app.login();
        presenter.httpGetSkuPrice();

        AppHarness.await(() -> !prices.isEmpty());
        // SKU 12 is priced 26800, the ¥268.00 used in the order tests.
        assertEquals(26800, (int) prices.get(0));
        assertEquals(1, app.backend.calls("getSkuPrice").size());
        assertEquals("1", app.backend.calls("getSkuPrice").get(0).get("memberId"));
    }
}
