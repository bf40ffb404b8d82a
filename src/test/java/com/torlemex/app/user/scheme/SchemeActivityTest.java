/*
 * Checks that a browsable VIEW link of the app's scheme resolves to SchemeActivity, which logs the
 * link's parts, starts the welcome screen and finishes. The welcome screen is then built from the
 * started intent. After two seconds of looper time, it must have started main. No AppHarness is
 * used, and the state is reset through FreshProcess first.
 */
package com.torlemex.app.user.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.torlemex.AppHarness;
import com.torlemex.FreshProcess;
import com.torlemex.app.user.WelcomeActivity;
import com.torlemex.user.ui.main.UserMainActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** A link of the app's scheme opens the scheme entry, which notes the link, opens the welcome screen and closes. */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    @Test
    public void aLinkOfTheAppsSchemeOpensTheWelcomeScreenAndThenMain() throws Exception {
        FreshProcess.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The extras query holds URL-encoded JSON, {"link":"home"}, which the log check below
        // expects to see decoded.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("torlemex://push?extras=%7B%22link%22%3A%22home%22%7D"))
                .addCategory(Intent.CATEGORY_BROWSABLE);

        // Resolving through the package manager checks that the manifest sends this scheme and
        // category to SchemeActivity before the test builds it.
        ResolveInfo entry = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeActivity.class.getName(), entry.activityInfo.name);
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link.setClassName(app, entry.activityInfo.name)).setup().get();

        assertTrue(scheme.isFinishing());
        // Host, scheme and the decoded query value must all appear within a single log line.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("host=push scheme=torlemex") && log.msg.contains("queryValue={\"link\":\"home\"}")));
        Intent welcome = AppHarness.nextStarted(scheme);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeActivity shown = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // Two seconds of main-looper time let the welcome screen's delayed step run and start
        // main.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(UserMainActivity.class.getName(), AppHarness.nextStarted(shown).getComponent().getClassName());
    }
}
