/*
 * Opens a technician's details screen on a fixed 360 by 640 dp screen and taps the certificate
 * button. Technician 1 has two certificates, which the preview pager lists in order with a page
 * counter. Technician 4 has none, which gives a toast and starts no screen.
 */
package com.torlemex.user.ui.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.api.QualificationCertificateBean;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A technician's certificates open from the details screen in the preview pager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QualificationCertificatePreviewTest {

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
    public void theCertificatesOpenInThePreviewPager() {
        TechnicianDetailsActivity details = app.openTechnician(1);

        details.findViewById(R.id.btn_tech_details_qualification_certificate_alpha).performClick();

        // The preview is started asynchronously, so the test polls for a started intent before
        // following it.
        AppHarness.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        QualificationCertificatePreviewAct preview = app.follow(details, QualificationCertificatePreviewAct.class);
        // the preview turns to its first page once it is shown; the details' photos may still be moving then
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewPager2 pager = preview.findViewById(R.id.view_pager_2_qualification_certificate_preview);
        TextView number = preview.findViewById(R.id.tv_qualification_certificate_preview_number);
        List<String> names = new ArrayList<>();
        // The pager's adapter data are QualificationCertificateBean items; their names are
        // collected so the count and the order are checked together.
        for (Object bean : ((BaseQuickAdapter<?, ?>) pager.getAdapter()).getData()) {
            names.add(((QualificationCertificateBean) bean).getName());
        }
        assertEquals(List.of("保健按摩师证", "健康证"), names);
        // The counter reads the current page plus one over the total, so page 0 of 2 shows "1/2".
        assertEquals("1/2", number.getText().toString());

        // Turning the page without animation, then idling the main looper for a second, lets the
        // page callback update the counter to "2/2".
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2/2", number.getText().toString());
    }

    @Test
    public void aTechnicianWithoutCertificatesGivesAToast() {
        TechnicianDetailsActivity details = app.openTechnician(4);

        details.findViewById(R.id.btn_tech_details_qualification_certificate_alpha).performClick();

        AppHarness.awaitToast("该技师尚未上传资质证件");
        // No activity was started, so the missing certificates stop at the toast.
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
