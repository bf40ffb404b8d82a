/*
 * Gives the logged-in member coupons on the fake backend, opens the coupon list, and checks the
 * first row's name and its spend-threshold hint. Tapping the row's use button must start the main
 * screen with the drop-in and coupon-jump flags set and the coupon's first catalog id, 1, as
 * extras.
 */
package com.torlemex.user.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.ui.main.UserMainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The member's coupons; using one opens the drop-in tab on the coupon's catalog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CouponTest {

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
    public void aCouponATestGaveIsShownAndUsedOnItsCatalog() {
        backend.WalletEndpoints.giveCoupons(app.backend, 1);
        CouponActivity coupons = app.open(app.host, "/user/activity/coupon", CouponActivity.class);
        RecyclerView rows = coupons.findViewById(R.id.rv_coupon);
        // The wait covers row 0 and its use button, so the row is bound before any of its texts
        // are read.
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_list_item_coupon_use) != null);
        TextView name = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_item_coupon_name);
        assertEquals("新人专享券", name.getText().toString());
        TextView hint = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_item_coupon_use_hint);
        // The hint shows the threshold amount with two decimal places.
        assertEquals("满99.00元可用", hint.getText().toString());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_list_item_coupon_use).performClick();
        Intent main = AppHarness.nextStarted(coupons);
        assertEquals(UserMainActivity.class.getName(), main.getComponent().getClassName());
        // The defaults of false and -1 make a missing extra fail these assertions instead of
        // passing.
        assertTrue(main.getBooleanExtra("isGoDropIn", false));
        assertTrue(main.getBooleanExtra("isCouponJump", false));
        assertEquals(1, main.getIntExtra("catalogFirstId", -1));
    }
}
