/*
 * Checks when the main screen's version check opens the update screen, and that the offered file
 * downloads and is handed to the installer. publishVersion puts a build on the backend. offered
 * opens main, waits for the screen that main starts, and keeps main in a field for later checks.
 * onlyANewerBuildThatIsNotSilentIsOffered skips the backend and calls main's version callback
 * directly with a bean for each row. The download test grants permissions and binds the
 * downloader's service before clicking update, then compares the installer's file with the one the
 * backend serves.
 */
package com.torlemex.app.user.version;

import static com.torlemex.AppHarness.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import backend.VersionEndpointsKt;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.torlemex.AppHarness;
import com.torlemex.baselib.api.DetectionAppVersionBean;
import com.torlemex.user.R;
import com.torlemex.user.ui.main.UserMainActivity;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The main screen offers the backend's newer version, which downloads and asks to be installed. */
@RunWith(RobolectricTestRunner.class)
public class UpdateApkVersionTest {

    private AppHarness app;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Set by offered or by a test itself. The ignore test reuses it after offered returns to call
     * the version callback again.
     */
    private UserMainActivity main;

    /** Opens the main screen and the update screen that its version check opens. */
    private UpdateApkVersionAct offered() {
        main = app.open(app.host, "/user/activity/main", UserMainActivity.class);
        AppHarness.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return app.follow(main, UpdateApkVersionAct.class);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // Publishes build 2001014, named 2.1.14, at update level 2. The returned object holds the
        // url the file is served from.
        JsonObject version = VersionEndpointsKt.publishVersion(app.backend, "2001014", "2.1.14", 2);
        UpdateApkVersionAct update = offered();
        assertEquals("2.1.14", text(update, R.id.tv_update_apk_version_top_version));
        assertEquals("版本2.1.14：修复已知问题", text(update, R.id.tv_update_apk_version_content));
        shadowOf(context).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Binds the downloader's separate-process service before the click that starts the
        // download.
        AppHarness.bindService(FileDownloadService.SeparateProcessService.class);

        update.findViewById(R.id.btn_update_apk_version_update).performClick();

        TextView install = update.findViewById(R.id.btn_update_apk_version_install);
        // The download finishes asynchronously, and the install button showing is what the test
        // waits for.
        AppHarness.await(() -> install.getVisibility() == View.VISIBLE);
        assertEquals("立即安装", install.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        install.performClick();
        // The install prompt is a VIEW intent with the package-archive MIME type, started from the
        // application context.
        Intent prompt = AppHarness.nextStarted(context);
        assertEquals(Intent.ACTION_VIEW, prompt.getAction());
        assertEquals("application/vnd.android.package-archive", prompt.getType());
        // Reads the prompt's content URI back and compares it byte for byte with the file the
        // backend serves at the published url.
        try (InputStream downloaded = context.getContentResolver().openInputStream(prompt.getData());
             InputStream served = new URL(version.get("url").getAsString()).openStream()) {
            assertArrayEquals(served.readAllBytes(), downloaded.readAllBytes());
        }
    }

    @Test
    public void onlyANewerBuildThatIsNotSilentIsOffered() {
        main = app.open(app.host, "/user/activity/main", UserMainActivity.class);
        // Level 3 is never offered, and builds 2001013 and 2001012 are not offered at any level.
        // So by these rows the running build is at least 2001013 and below 2001014.
        Object[][] checks = {
                // build number, update level, offered
                {"2001014", 3, false},
                {"2001013", 2, false},
                {"2001012", 1, false},
                {"2001014", 2, true},
                {"2001014", 1, true},
        };
        for (Object[] check : checks) {
            // Only the build number and the update level vary between calls. The other bean values
            // stay fixed.
            main.onAppVersionSuccess(new DetectionAppVersionBean((String) check[0], "", "", "2.1.14", 0L, 1, 1, 1, 1, (int) check[1]));
            Intent next = shadowOf(main).getNextStartedActivity();
            // A row counts as offered only when the next started activity is the update screen. A
            // null counts as not offered.
            assertEquals(check[0] + " level " + check[1], check[2], next != null && next.getComponent().getClassName().equals(UpdateApkVersionAct.class.getName()));
        }
    }

    @Test
    public void anIgnoredVersionIsNotOfferedAgainButAForcedOneCannotBeIgnored() {
        VersionEndpointsKt.publishVersion(app.backend, "2001014", "2.1.14", 2);
        UpdateApkVersionAct update = offered();
        // Ignoring closes the update screen, and the same build at the same level then starts
        // nothing.
        update.findViewById(R.id.btn_update_apk_version_ignore).performClick();
        assertTrue(update.isFinishing());

        main.onAppVersionSuccess(new DetectionAppVersionBean("2001014", "", "", "2.1.14", 0L, 1, 1, 1, 1, 2));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Publishes a newer build at level 1, which is offered even though the earlier one was
        // ignored.
        VersionEndpointsKt.publishVersion(app.backend, "2001015", "2.1.15", 1);
        UpdateApkVersionAct forced = offered();
        // At level 1 the ignore button is gone and back does not close the screen.
        assertEquals(View.GONE, forced.findViewById(R.id.btn_update_apk_version_ignore).getVisibility());
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
    }
}
