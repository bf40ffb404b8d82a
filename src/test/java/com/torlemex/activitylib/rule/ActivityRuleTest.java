/*
 * Starts ActivityRuleActivity through its companion start with a title and an activity code,
 * follows the started screen and waits for its zone/get request. With code cut, the rule HTML must
 * reach the WebView through loadDataWithBaseURL; with code vote, an error toast must appear.
 */
package com.torlemex.activitylib.rule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A zone's rules are shown as the backend's HTML, and rules that can't be had are said to be missing. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRuleTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private ActivityRuleActivity open(String code) {
        ActivityRuleActivity.Companion.start(app.host, "活动规则", code);
        ActivityRuleActivity rules = app.follow(app.host, ActivityRuleActivity.class);
        // Returning only after zone/get has been requested lets each test assert on what that
        // response caused.
        AppHarness.await(() -> !app.backend.calls("zone/get").isEmpty());
        return rules;
    }

    @Test
    public void theZonesRulesAreShown() {
        ActivityRuleActivity rules = open("cut");

        WebView page = rules.findViewById(R.id.web_activity_rule);
        AppHarness.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // Only the data of the last loadDataWithBaseURL call is checked, for a phrase from the
        // full-reduction rules.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("单笔订单满足满减门槛即自动减免"));
    }

    @Test
    public void rulesThatCantBeHadAreSaidToBeMissing() {
        open("vote");

        AppHarness.awaitToast("活动规则获取错误");
    }
}
