/*
 * Drives the app under Robolectric from technician 1's details screen into the customer service
 * screen and checks its chat panel. AppHarness is created before the test and closed after it.
 */
package com.torlemex.app.user.customer;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.ui.technician.TechnicianDetailsActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customer service opens from a technician's details, with the photo and video actions beside its chat. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceStaffTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void customerServiceOpensFromTechnicianDetails() {
        TechnicianDetailsActivity details = app.openTechnician(1);

        details.findViewById(R.id.ll_technician_details_customer_service).performClick();

        // follow is given the details screen that was clicked and the class expected next, so the
        // click above has to come first.
        CustomerServiceStaffAct service = app.follow(details, CustomerServiceStaffAct.class);
        // The chat is the fragment placed in the customer service screen's content container, and
        // its root view is the panel.
        Fragment chat = service.getSupportFragmentManager().findFragmentById(R.id.fl_customer_service_staff_content);
        LinearLayout panel = (LinearLayout) chat.requireView();
        // The action row is taken as the panel's last child. The two checks below expect the photo
        // button at index 0 and the video button at index 1, so reordering the row breaks them.
        LinearLayout actions = (LinearLayout) panel.getChildAt(panel.getChildCount() - 1);
        assertEquals("照片", ((Button) actions.getChildAt(0)).getText().toString());
        assertEquals("视频", ((Button) actions.getChildAt(1)).getText().toString());
    }
}
