/*
 * Drives the switch-address map screen from a stored current location in Chongqing. Tapping a
 * nearby place must make it the selected location and close the screen. A city returned from the
 * city picker must reload the nearby list with that city's places. No login is done; setUp only
 * writes the location fields the screen starts from.
 */
package com.torlemex.common.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.common.ui.city.adapter.SwitchAddressAroundAdapter;
import com.torlemex.AppHarness;
import com.torlemex.common.R;
import com.torlemex.common.utils.location.UserCurrentLaLongHelp;
import com.torlemex.common.utils.location.UserSelectLaLongInstance;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Switching the location on the map to a nearby place. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAddressTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        // the location that the welcome screen stores when none is known
        UserCurrentLaLongHelp.INSTANCE.saveCityName("重庆市");
        UserCurrentLaLongHelp.INSTANCE.saveAddress("重庆北站北广场");
        UserCurrentLaLongHelp.INSTANCE.saveLatitude(29.611945);
        UserCurrentLaLongHelp.INSTANCE.saveLongitude(106.55123);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void pickingANearbyPlaceBecomesTheSelectedLocation() {
        SwitchAddressActivity.Companion.startSwitchAddress(app.host);
        SwitchAddressActivity screen = app.follow(app.host, SwitchAddressActivity.class);
        RecyclerView around = screen.findViewById(R.id.rv_switch_address_around);
        // More than one item is awaited because row 1, not row 0, is tapped below.
        AppHarness.await(() -> around.getAdapter().getItemCount() > 1);

        // Measure and layout make the list bind view holders, so the row can be found and clicked.
        around.measure(0, 0);
        around.layout(0, 0, 1000, 4000);
        around.findViewHolderForAdapterPosition(1).itemView.performClick();

        // createUserSelect reads back the location the tap stored; latitude is compared within
        // 1e-6.
        UserSelectLaLongInstance selected = UserSelectLaLongInstance.Companion.createUserSelect();
        assertEquals("龙头寺公园", selected.getCityAddress());
        assertEquals(29.6031, selected.getCityLatitude(), 1e-6);
        assertEquals("重庆市", selected.getCityName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void choosingAnotherCityShowsThatCitysPlaces() {
        SwitchAddressActivity.Companion.startSwitchAddress(app.host);
        SwitchAddressActivity screen = app.follow(app.host, SwitchAddressActivity.class);
        RecyclerView around = screen.findViewById(R.id.rv_switch_address_around);
        AppHarness.await(() -> around.getAdapter().getItemCount() > 1);

        screen.findViewById(R.id.tv_switch_address).performClick();
        // peekNextStartedActivityForResult reads the city picker's intent without launching it,
        // and receiveResult answers it as if 杭州市 had been chosen.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(ChooseCityAc.result_choose_city, "杭州市"));

        SwitchAddressAroundAdapter places = (SwitchAddressAroundAdapter) around.getAdapter();
        // Waits until the list has reloaded, shown by its first place belonging to 杭州市, before
        // checking the city label.
        AppHarness.await(() -> places.getItemCount() > 0 && "杭州市".equals(places.getItem(0).getCityName()));
        assertEquals("杭州市", ((TextView) screen.findViewById(R.id.tv_switch_address)).getText().toString());
    }
}
