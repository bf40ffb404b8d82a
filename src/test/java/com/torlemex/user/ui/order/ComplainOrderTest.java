/*
 * Checks the complaint screen for an order: the screen is opened by route and submitted twice with
 * parts missing, each time expecting a refusal toast. It is then submitted filled in, and the test
 * reads the request the fake backend recorded. A complaint type, a photo and a text are set on the
 * screen in that order before the last submit.
 */
package com.torlemex.user.ui.order;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.user.R;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A complaint about an order needs its type and content, and carries a photo. */
@RunWith(RobolectricTestRunner.class)
public class ComplainOrderTest {

    /**
     * A new harness for each test, logged in by setUp and closed by tearDown, so no recorded calls
     * carry over between tests.
     */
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
    public void aComplaintNeedsATypeAndContent() throws Exception {
        // Each test places its own order and uses the order number that Orders.place returns.
        String orderNo = Orders.place();
        // as the order details open it
        ARouter.getInstance().build("/user/activity/complainOrder").withString("parameter_order_no", orderNo)
                .withInt("parameter_business_id", 1).withInt("parameter_business_type", -1).navigation(app.host);
        // follow picks up the activity that the route navigation started from the host, and
        // returns it running.
        ComplainOrderActivity complain = app.follow(app.host, ComplainOrderActivity.class);

        // With no type picked, the submit is refused before the content is checked.
        complain.findViewById(R.id.btn_complain_order_submit).performClick();
        AppHarness.awaitToast("未选择投诉分类");
        // the third type, 服务不好
        ((ViewGroup) complain.findViewById(R.id.ll_complain_order_type)).getChildAt(2).performClick();
        // Once a type is picked, the next refusal is for the empty content, so the screen checks
        // type first and content second.
        complain.findViewById(R.id.btn_complain_order_submit).performClick();
        AppHarness.awaitToast("请输入投诉内容");

        // The photo is picked before the text is set, so the submit below sends both.
        Orders.pickPhoto(complain, complain.findViewById(R.id.rv_complain_order_image));
        ((EditText) complain.findViewById(R.id.et_complain_order_cause)).setText("技师迟到一小时");
        complain.findViewById(R.id.btn_complain_order_submit).performClick();

        // The success toast is awaited first because the requests are asynchronous and the
        // recorded calls are read only after it appears.
        AppHarness.awaitToast("投诉成功");
        Map<String, String> sent = app.backend.calls("report/add").get(0);
        // The child at index 2 is sent as reportType "3", one more than the index.
        assertEquals("3", sent.get("reportType"));
        assertEquals("技师迟到一小时", sent.get("detail"));
        assertEquals("1", sent.get("userId"));
        // Exactly one upload is expected, for the one picked photo.
        assertEquals(app.backend.calls("fileUpload").size(), 1);
    }
}
