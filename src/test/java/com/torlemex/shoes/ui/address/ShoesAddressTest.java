/*
 * Tests the washing-address picker and the washing city list. setUp grants location permissions
 * and sets the torlemex.location property to a Chongqing position, which tearDown clears. places
 * opens the switch-address screen at a given city and coordinates and returns its nearby list,
 * laid out. A place in Chongqing is accepted as the washing address and closes the screen; one in
 * Chengdu is refused with a toast.
 */
package com.torlemex.shoes.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.common.single.ShoesLocationCheckSingle;
import com.torlemex.shoes.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A place on the map becomes the washing address only where washing is offered; the city list shows the open cities. */
@RunWith(RobolectricTestRunner.class)
public class ShoesAddressTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        shadowOf(app.host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The value gives latitude, longitude, city and place name, separated by commas.
        System.setProperty("torlemex.location", "29.56,106.57,重庆市,解放碑");
    }

    @After
    public void tearDown() {
        // Clearing the property keeps it out of later tests that run in the same JVM.
        System.clearProperty("torlemex.location");
        app.close();
    }

    private RecyclerView places(String city, double lat, double lon) {
        ARouter.getInstance().build("/shoes/activity/shoesSwitchAddress").withString("parameter_select_city", city)
                .withDouble("parameter_select_latitude", lat).withDouble("parameter_select_longitude", lon).navigation(app.host);
        ShoesSwitchAddressActivity screen = app.follow(app.host, ShoesSwitchAddressActivity.class);
        RecyclerView around = screen.findViewById(R.id.rv_shoes_switch_address_around);
        // Waits until at least one place has loaded, then measures and lays out the list so row 0
        // has a view holder.
        AppHarness.await(() -> around.getAdapter().getItemCount() > 0);
        around.measure(0, 0);
        around.layout(0, 0, 1000, 4000);
        return around;
    }

    @Test
    public void aServedPlaceBecomesTheWashingAddress() {
        RecyclerView around = places("重庆市", 29.5573, 106.577);
        around.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity screen = (Activity) around.getContext();
        AppHarness.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The accepted place's street is what the shoes location singleton now holds.
        assertEquals("解放碑街道", ShoesLocationCheckSingle.Companion.createShoesLocationCheckSingle().getLocationBean().getStreetName());
    }

    @Test
    public void aPlaceWhereWashingIsNotOfferedIsRefused() {
        RecyclerView around = places("成都市", 30.6574, 104.0658);
        around.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHarness.awaitToast("春熙路街道未开通洗鞋服务，请重新选择地址");
        // The refused tap leaves the screen open.
        assertTrue(!((Activity) around.getContext()).isFinishing());
    }

    @Test
    public void theCityListShowsTheOpenCities() {
        ShoesChooseCityActivity cities = app.open(app.host, "/shoes/activity/shoesChooseCity", ShoesChooseCityActivity.class);
        RecyclerView list = cities.findViewById(R.id.rv_shoes_choose_city);
        // the city and the footer
        AppHarness.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Row 0 is the city; the footer follows it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The chosen name comes back under the result_choose_city extra.
        assertEquals("重庆市", shadowOf(cities).getResultIntent().getStringExtra("result_choose_city"));
    }
}
