/*
 * Drives TechnicianDetailsActivity through Robolectric's ActivityController instead of the router,
 * so the test controls each lifecycle step. One test keeps the screen open past a full second of
 * wall time, tears it down, then reads the visit report sent to the backend. The other delivers a
 * second intent with a different technician id and checks that a second info request goes out for
 * that id.
 */
package com.torlemex.user.ui.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.torlemex.AppHarness;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Leaving a technician's details reports the visit and how long it lasted; a new intent for another technician loads that one. */
@RunWith(RobolectricTestRunner.class)
public class TechnicianVisitTest {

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
    public void leavingATechniciansDetailsReportsTheVisit() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TechnicianDetailsActivity.class)
                .putExtra(TechnicianDetailsActivity.parameter_tech_id, 1);
        ActivityController<TechnicianDetailsActivity> details = Robolectric.buildActivity(TechnicianDetailsActivity.class, intent).setup();

        // the page times the visit by the wall clock
        Thread.sleep(1100);
        // The 1100 ms sleep leaves a margin over one second, so the times value checked below is
        // at least 1. The report is awaited only after this teardown.
        details.pause().stop().destroy();

        AppHarness.await(() -> !app.backend.calls("memberVisit/add").isEmpty());
        Map<String, String> visit = app.backend.calls("memberVisit/add").get(0);
        // mode, visitType and visitId arrive as strings; visitId echoes the tech id extra 1.
        assertEquals("2", visit.get("mode"));
        assertTrue(Long.parseLong(visit.get("times")) >= 1);
        assertEquals("1", visit.get("visitId"));
        assertEquals("2", visit.get("visitType"));
    }

    @Test
    public void aNewIntentForAnotherTechnicianLoadsThatTechnician() {
        Intent first = new Intent(RuntimeEnvironment.getApplication(), TechnicianDetailsActivity.class)
                .putExtra(TechnicianDetailsActivity.parameter_tech_id, 1);
        ActivityController<TechnicianDetailsActivity> details = Robolectric.buildActivity(TechnicianDetailsActivity.class, first).setup();
        AppHarness.await(() -> app.backend.calls("tech/info").size() == 1);

        // new Intent(first) copies the first intent, so only the tech id extra differs, and
        // putExtra replaces 1 with 2.
        details.newIntent(new Intent(first).putExtra(TechnicianDetailsActivity.parameter_tech_id, 2));

        AppHarness.await(() -> app.backend.calls("tech/info").size() == 2);
        assertEquals("2", app.backend.calls("tech/info").get(1).get("techId"));
        // Checks the screen's own id as well as the request, so both the query and the held id
        // follow the new intent.
        assertEquals(2, details.get().getTechId());
    }
}
