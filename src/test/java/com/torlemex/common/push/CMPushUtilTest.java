/*
 * Calls CMPushUtil.toJumpActivity with push links and their JSON parameters, and uses
 * AppHarness.recordRoutes to see which ARouter Postcards were asked for. One test walks the LINKS
 * table row by row and checks the path and extras of the single route each row asks for. The other
 * feeds malformed parameters and unknown names and expects no route at all.
 */
package com.torlemex.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import com.alibaba.android.arouter.facade.Postcard;
import com.torlemex.AppHarness;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push-link dispatcher asks ARouter for the screen that each link names, with the link's parameters. */
@RunWith(RobolectricTestRunner.class)
public class CMPushUtilTest {

    private AppHarness app;
    /**
     * Postcards recorded since setUp. The recorder adds to this same list, so clearing it between
     * links resets what the next check sees.
     */
    private List<Postcard> asked;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        asked = AppHarness.recordRoutes();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** link, its parameter, then the route asked for and the extras it carries ("key=value", in any order). */
    private static final String[][] LINKS = {
            {"home", "", "/user/activity/main", "isGoHome=true", "isGoDropIn=false", "isGoOrder=false", "isGoMine=false"},
            {"techPage", "", "/user/activity/main", "isGoHome=false", "isGoDropIn=true", "isGoOrder=false", "isGoMine=false"},
            {"memberHome", "", "/user/activity/main", "isGoHome=false", "isGoDropIn=false", "isGoOrder=false", "isGoMine=true"},
            {"memberOrder", "", "/user/activity/main", "isGoHome=false", "isGoDropIn=false", "isGoOrder=true", "isGoMine=false"},
            {"washHome", "", "/shoes/activity/shoesMain", "isGoHome=true", "isGoCart=false", "isGoOrder=false"},
            {"washOrder", "", "/shoes/activity/shoesMain", "isGoHome=false", "isGoCart=false", "isGoOrder=true"},
            {"cart", "", "/shoes/activity/shoesMain", "isGoHome=false", "isGoCart=true", "isGoOrder=false"},
            {"favorites", "", "/shoes/activity/shoesMain", "isGoCollect=true"},
            {"memberFollow", "", "/user/activity/myFollow"},
            {"memberComment", "", "/user/activity/myEvaluate"},
            {"memberWallet", "", "/user/activity/myWallet"},
            {"memberBalance", "", "/user/activity/myBalance"},
            {"memberAddr", "", "/common/activity/addressManage"},
            {"memberCoupon", "", "/user/activity/coupon"},
            {"memberMsg", "", "/user/activity/messageManager"},
            {"memberSuggest", "", "/user/activity/feedback"},
            {"memberTechTorleMex", "{\"techId\":12}", "/user/activity/cjTechDetails", "parameter_tech_id=12"},
            {"techDetail", "{\"techId\":12}", "/user/activity/technicianDetails", "parameter_tech_id=12"},
            {"orderDetail", "{\"orderNo\":\"A1\"}", "/user/activity/orderNormalDetails", "parameter_order_no=A1"},
            {"orderDetail", "{\"orderNo\":\"W1\",\"bizCode\":\"WASH\"}", "/shoes/activity/shoesOrderDetails", "parameter_order_no=W1"},
            // a member who is not logged in is asked to first
            {"reward", "{\"id\":1}", "/app/activity/loginInputPhone"},
    };

    @Test
    public void eachLinkAsksForTheScreenThatItNames() {
        // For each row: exactly one route, the path in column 2, and exactly one extra for each
        // remaining column.
        for (String[] link : LINKS) {
            asked.clear();
            CMPushUtil.Companion.get().toJumpActivity(link[0], link[1]);

            // The link name is the assertion message, so a failure names its row; orderDetail
            // appears twice, and its path shows which of the two rows failed.
            assertEquals(link[0], 1, asked.size());
            assertEquals(link[0], link[2], asked.get(0).getPath());
            Bundle extras = asked.get(0).getExtras();
            // Columns from 3 on are extras, so a row of 7 columns expects 4 extras and a row of 3
            // expects none.
            assertEquals(link[0], link.length - 3, extras.size());
            for (int i = 3; i < link.length; i++) {
                // Each "key=value" is split at '=', and values are compared as strings, so a
                // boolean true matches "true" and an int 12 matches "12".
                String key = link[i].split("=")[0];
                assertEquals(link[0] + " " + key, link[i].split("=")[1], String.valueOf(extras.get(key)));
            }
        }
    }

    @Test
    public void aMalformedLinkParameterOrAnUnknownLinkOpensNothing() {
        // Cases: truncated JSON, an empty order number, a parameter that is not JSON, a tech id
        // that is not a number, and two link names that have no route.
        for (String[] link : new String[][] {
                {"orderDetail", "{\"orderNo\":"},
                {"orderDetail", "{\"orderNo\":\"\"}"},
                {"techDetail", "not json"},
                {"memberTechTorleMex", "{\"techId\":\"twelve\"}"},
                {"vote", ""},
                {"somewhereElse", ""},
        }) {
            CMPushUtil.Companion.get().toJumpActivity(link[0], link[1]);
        }

        // asked is not cleared inside this loop, so a route from any one case fails the test.
        assertTrue(asked.isEmpty());
    }
}
