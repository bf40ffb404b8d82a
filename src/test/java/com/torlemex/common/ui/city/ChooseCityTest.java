/*
 * Covers the city picker: its A–Z list must come out in first-letter order, and a tap on a hot
 * city must finish the screen with that city as its result. CityComparator must also put '#'
 * before the letters and '@' after them. The screen is opened through ARouter for a result from
 * the harness host, then followed to the started activity.
 */
package com.torlemex.common.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.baselib.api.ChooseCityBean;
import com.torlemex.common.R;
import com.torlemex.common.ui.city.adapter.ChooseCityAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Choosing a city from the hot cities or the A–Z list. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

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
    public void listsTheCitiesInLetterOrderAndReturnsTheChosenOne() {
        // Location permissions are granted to the application before the screen opens.
        shadowOf(app.host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // Navigating with request code 7 starts the screen for a result, so the result it sets can
        // be read back below.
        ARouter.getInstance().build("/common/activity/chooseCity").navigation(app.host, 7);
        ChooseCityAc screen = app.follow(app.host, ChooseCityAc.class);
        RecyclerView cities = screen.findViewById(R.id.rv_choose_city);
        // Waits until the adapter is set and holds 12 cities before the list is read.
        AppHarness.await(() -> cities.getAdapter() != null && ((ChooseCityAdapter) cities.getAdapter()).getData().size() == 12);

        List<ChooseCityBean> shown = ((ChooseCityAdapter) cities.getAdapter()).getData();
        List<String> letters = new ArrayList<>();
        shown.forEach(city -> letters.add(city.getFirstLetter()));
        // Sorting a copy with String.compareTo and comparing it with the original passes only if
        // the shown letters were already ascending.
        List<String> sorted = new ArrayList<>(letters);
        sorted.sort(String::compareTo);
        assertEquals(sorted, letters);

        // The hot-city list is looked up only after this wait, since it may not be in the view
        // tree at first.
        AppHarness.await(() -> screen.findViewById(R.id.rv_view_choose_city_head) != null);
        RecyclerView hot = screen.findViewById(R.id.rv_view_choose_city_head);
        AppHarness.await(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 6);
        hot.measure(0, 0);
        hot.layout(0, 0, 1000, 1000);
        // Row 1 of the six hot cities is expected to be 成都市.
        hot.findViewHolderForAdapterPosition(1).itemView.performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("成都市", shadow.getResultIntent().getStringExtra(ChooseCityAc.result_choose_city));
    }

    @Test
    public void cityIndexPutsHashFirstAndAtLast() {
        // Plain string order would give # (code 35), @ (64), A (65), B (66); the expected # A B @
        // shows the comparator moves @ to the end.
        ChooseCityAc.CityComparator comparator = new ChooseCityAc.CityComparator();
        List<ChooseCityBean> cities = new ArrayList<>(Arrays.asList(city("B"), city("#"), city("A"), city("@")));
        cities.sort(comparator);
        List<String> letters = new ArrayList<>();
        cities.forEach(c -> letters.add(c.getFirstLetter()));
        assertEquals(Arrays.asList("#", "A", "B", "@"), letters);
    }

    private static ChooseCityBean city(String letter) {
        return new ChooseCityBean("0", letter, 0, 0, "x");
    }
}
