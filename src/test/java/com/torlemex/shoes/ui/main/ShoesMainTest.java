/*
 * Opens the shoes main screen at a chosen spot and checks how it responds to the street it finds.
 * A served street lists three wash services with the full address, and an unserved one shows a
 * toast. A member who is not logged in is sent to the login screen from the cart tab.
 */
package com.torlemex.shoes.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.shoes.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shoes main screen checks the street it is in and lists the wash services there. */
@RunWith(RobolectricTestRunner.class)
public class ShoesMainTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        // Both location permissions are granted up front, so the screen's location lookup is not
        // refused.
        shadowOf(app.host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // The location property lives in the JVM's system properties, so it is cleared so that it
        // does not carry over into later tests.
        System.clearProperty("torlemex.location");
        app.close();
    }

    /**
     * Takes the location as "latitude,longitude,city,street", as the tests pass it, and opens the
     * main route with it set.
     */
    private ShoesMainActivity openAt(String location) {
        System.setProperty("torlemex.location", location);
        return app.open(app.host, "/shoes/activity/shoesMain", ShoesMainActivity.class);
    }

    @Test
    public void aServedStreetListsTheWashServices() {
        ShoesMainActivity main = openAt("29.56,106.57,重庆市,解放碑");
        RecyclerView services = main.findViewById(R.id.rv_fragment_shoes_service);
        AppHarness.await(() -> services.getAdapter() != null && services.getAdapter().getItemCount() == 3);
        TextView address = main.findViewById(R.id.tv_fragment_shoes_service_address);
        assertEquals("重庆市渝中区解放碑街道", address.getText().toString());
    }

    @Test
    public void aStreetWhereWashingIsNotOfferedIsSaidSo() {
        openAt("29.72,106.63,重庆市,两路");
        AppHarness.awaitToast("当前街道不支持上门洗鞋");
    }

    @Test
    public void theCartTabAsksALoggedOutMemberToLogIn() {
        ShoesMainActivity main = openAt("29.56,106.57,重庆市,解放碑");
        main.findViewById(R.id.ll_view_tool_bar_shoes_bottom_shopping_cart).performClick();
        // setUp never logs in, so the cart tap is expected to start the phone login screen rather
        // than the cart.
        assertEquals(LoginInputPhoneActivity.class.getName(), AppHarness.nextStarted(main).getComponent().getClassName());
    }
}
