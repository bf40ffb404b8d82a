/*
 * Takes an order through to finished and then through the evaluate screen. The order is placed,
 * paid from balance, moved by the technician to state 4 and finished through the public API, all
 * before the screen opens. The screen is then submitted once without a score, then with a tapped
 * top star and a written review. The test reads the comment request and the order state from the
 * fake backend.
 */
package com.torlemex.user.ui.order;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.baselib.api.ApiPublicService;
import com.torlemex.baselib.http.RetrofitHelper;
import com.torlemex.user.R;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A finished order is evaluated with a score and a review. */
@RunWith(RobolectricTestRunner.class)
public class OrderEvaluateTest {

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
    public void aFinishedOrderIsEvaluatedOnceItsReviewIsWritten() {
        // The order is placed, paid, moved and finished in this order, so it reaches the evaluate
        // screen finished.
        String orderNo = Orders.place();
        Orders.payWithBalance(app, orderNo);
        backend.OrderEndpoints.techMoveOrder(app.backend, orderNo, 4);
        // blockingFirst waits for the finish request to return before the screen opens.
        RetrofitHelper.INSTANCE.getApiService(ApiPublicService.class).finishOrder(1, orderNo).blockingFirst();
        ARouter.getInstance().build("/user/activity/orderEvaluate").withString("parameter_order_no", orderNo)
                .withString("parameter_project_name", "中式全身推拿").withInt("parameter_project_price", 19800).navigation(app.host);
        OrderEvaluateActivity evaluate = app.follow(app.host, OrderEvaluateActivity.class);

        // Submitting with no score is refused.
        evaluate.findViewById(R.id.btn_order_evaluate_submit).performClick();
        AppHarness.awaitToast("请填写商家的评价");

        // a tap on the last star
        View stars = evaluate.findViewById(R.id.nrb_order_evaluate_business);
        // A single ACTION_DOWN just inside the right edge of the rating bar selects its last star;
        // the same uptime is used as both down and event time.
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 1, 0));
        // The level label follows the star count, and it is read at once after the touch.
        assertEquals("非常满意", ((TextView) evaluate.findViewById(R.id.tv_order_evaluate_level)).getText().toString());
        ((EditText) evaluate.findViewById(R.id.et_order_evaluate_content)).setText("手法专业，准时上门");
        evaluate.findViewById(R.id.btn_order_evaluate_submit).performClick();

        AppHarness.awaitToast("评论成功");
        Map<String, String> sent = app.backend.calls("order/comment").get(0);
        // The last star is sent as score "5".
        assertEquals("5", sent.get("score"));
        assertEquals("手法专业，准时上门", sent.get("comment"));
        // After the comment the order is in state 6, one past the state 5 that confirming
        // completion gives in the details tests.
        assertEquals(6, backend.OrderEndpoints.order(app.backend, orderNo).get("state").getAsInt());
    }
}
