/*
 * Drives WebActivity under Robolectric through an AppHarness. One test reaches the page from the
 * settings list, and the others build it straight from an Intent with "title" and "url" extras.
 * Each test checks what the WebView loaded, which activity the page started, or whether the page
 * finished. A fresh harness is made before every test and closed after it.
 */
package com.torlemex.app.user.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.ui.setting.SettingUserActivity;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The in-app web page shows the page that it is opened with under its title. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Created in setUp and closed in tearDown for every test, so each test starts from its own
     * harness.
     */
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
    public void theSettingsShowTheUserAgreement() {
        SettingUserActivity setting = app.open(app.host, "/user/activity/setting", SettingUserActivity.class);
        RecyclerView list = setting.findViewById(R.id.rv_setting);
        RecyclerView.ViewHolder agreement = null;
        // Scrolls one position at a time until a row's label matches, since a RecyclerView only
        // binds rows near what is on screen. findViewHolderForAdapterPosition returns a holder
        // only once its row has been scrolled to and bound. The loop ends only when the row is
        // found.
        for (int i = 0; agreement == null; i++) {
            list.scrollToPosition(i);
            // The lambda below needs an effectively final copy of i.
            int position = i;
            AppHarness.await(() -> list.findViewHolderForAdapterPosition(position) != null);
            RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(i);
            // Rows whose layout has no such label view give null and are passed over.
            TextView label = item.itemView.findViewById(R.id.tv_list_item_setting_user_label);
            if (label != null && label.getText().toString().equals("用户服务协议")) agreement = item;
        }

        agreement.itemView.performClick();

        // The title and loaded URL are read from the WebActivity that app.follow returns after the
        // click.
        WebActivity web = app.follow(setting, WebActivity.class);
        assertEquals("服务协议", ((TextView) web.findViewById(R.id.tv_common_toolbar_title)).getText().toString());
        // The WebView shadow records the last URL passed to loadUrl, so this checks that the url
        // given to the page was actually loaded.
        assertEquals("http://app.example/user.html", shadowOf((WebView) web.findViewById(R.id.wpv_web)).getLastLoadedUrl());
    }

    @Test
    public void aLinkThatIsNoWebAddressGoesToTheAppForItAndThePageStays() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("title", "服务协议").putExtra("url", "http://app.example/user.html")).setup().get();
        WebView page = web.findViewById(R.id.wpv_web);
        // A hand-made main-frame GET made with a user gesture, the way a tap on a phone link
        // arrives. Only getUrl sets it apart from an ordinary page link.
        WebResourceRequest tap = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("tel:4000000000"); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };

        // A return of true means the client dealt with the link itself and the WebView does not
        // load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tap));

        // The link goes to whatever app handles ACTION_VIEW for its URI, while the WebView keeps
        // the page it had loaded.
        Intent call = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        assertEquals("http://app.example/user.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aPageWithoutTitleOrWithALinkThatIsNoWebAddressCloses() {
        // With no title extra, the activity finishes during setup.
        WebActivity untitled = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "http://app.example/user.html")).setup().get();
        assertTrue(untitled.isFinishing());

        // A URL that is not http is refused before any load. The activity finishes and shows a
        // toast, and the WebView never gets a URL, so getLastLoadedUrl stays null.
        WebActivity notWeb = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("title", "活动").putExtra("url", "torlemex://home")).setup().get();
        assertTrue(notWeb.isFinishing());
        assertEquals("链接错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) notWeb.findViewById(R.id.wpv_web)).getLastLoadedUrl());
    }
}
