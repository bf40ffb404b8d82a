/*
 * Creates two commented orders through the app's own Retrofit services, one with a picture path
 * and one without, then opens My Reviews and checks both tabs. The first tab must list both
 * comments, with the later one first. The second tab must list only the one with a picture, and
 * the second commentPage call must have asked the backend for it with hasPic 1.
 */
package com.torlemex.user.ui.evaluate;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.baselib.api.ApiPublicService;
import com.torlemex.baselib.http.RetrofitHelper;
import com.torlemex.common.view.AnimationViewPagerView;
import com.torlemex.user.R;
import com.torlemex.user.api.ApiUserService;
import com.torlemex.user.ui.evaluate.adapter.MyEvaluateChildAdapter;
import com.torlemex.user.ui.evaluate.fragment.MyEvaluateChildFragment;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My reviews list the member's comments, all of them or those with pictures. */
@RunWith(RobolectricTestRunner.class)
public class MyEvaluateTest {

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

    /** A finished order of technician 1, commented on through the app's own service. */
    private void comment(String text, String files) {
        // The order is placed, paid from the balance, moved through the technician endpoint with 4
        // and finished by the member before the comment is sent. Each step uses a blocking call.
        String orderNo = Orders.place();
        Orders.payWithBalance(app, orderNo);
        backend.OrderEndpoints.techMoveOrder(app.backend, orderNo, 4);
        RetrofitHelper.INSTANCE.getApiService(ApiPublicService.class).finishOrder(1, orderNo).blockingFirst();
        // Map.of is copied into a LinkedHashMap so filePaths can be added. The key is left out
        // entirely when no file is given.
        Map<String, Object> comment = new LinkedHashMap<>(Map.of("memberId", 1, "orderNo", orderNo, "score", 5, "comment", text));
        if (!files.isEmpty()) comment.put("filePaths", files);
        RetrofitHelper.INSTANCE.getApiService(ApiUserService.class).orderEvaluate(comment).blockingFirst();
    }

    @Test
    public void theTabsListAllCommentsOrThoseWithPictures() {
        comment("准时上门", "");
        comment("手法专业", "file:/tmp/1.png");

        MyEvaluateActivity mine = app.open(app.host, "/user/activity/myEvaluate", MyEvaluateActivity.class);
        assertEquals("手法专业", shown(mine, 0, 2));
        ((AnimationViewPagerView) mine.findViewById(R.id.avpv_my_evaluate)).setCurrentItem(1);
        assertEquals("手法专业", shown(mine, 1, 1));
        // The second recorded commentPage call is the one the picture tab made after the switch.
        assertEquals("1", app.backend.calls("order/commentPage").get(1).get("hasPic"));
    }

    /** The first comment of page [page] once [count] comments have arrived there. */
    private static String shown(MyEvaluateActivity mine, int page, int count) {
        // The page index is also used as the index into the fragment manager's list, which relies
        // on the tab fragments being held in page order.
        MyEvaluateChildFragment child = (MyEvaluateChildFragment) mine.getSupportFragmentManager().getFragments().get(page);
        AppHarness.await(() -> child.getView() != null);
        RecyclerView rows = child.requireView().findViewById(R.id.rv_my_evaluate_child);
        // The test waits for the full count before reading row 0, so a partly loaded list is not
        // read.
        AppHarness.await(() -> ((MyEvaluateChildAdapter) rows.getAdapter()).getData().size() == count && rows.findViewHolderForAdapterPosition(0) != null);
        return ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_item_my_evaluate_child_content)).getText().toString();
    }
}
