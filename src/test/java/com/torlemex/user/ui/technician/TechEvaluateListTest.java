/*
 * Drives the technician review list screen under Robolectric. setUp opens the screen through the
 * router for technician 1, then waits for the first page request and the first loaded comments
 * before any test runs. The tab helpers read the type labels from the bound tab rows. comments()
 * reads the list adapter's data rather than its views, so it also sees rows that are off screen.
 * The tests check the labels and the first page, then tap type tabs and read the query of each
 * later page request in call order.
 */
package com.torlemex.user.ui.technician;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.adapter.TechEvaluateListAdapter;
import com.torlemex.user.api.TechEvaluateListBean;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A technician's reviews, counted by type from the backend's totals and listed by the type picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TechEvaluateListTest {

    private AppHarness app;
    private TechEvaluateListActivity reviews;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        // as the technician details screen opens it
        ARouter.getInstance().build("/user/activity/techEvaluateList")
                .withInt(TechEvaluateListActivity.Config.parameter_tech_id, 1).navigation(app.host);
        // app.follow picks up the activity that the navigation above started from the host, so it
        // has to run after navigation().
        reviews = app.follow(app.host, TechEvaluateListActivity.class);
        // Waiting for exactly one page request here means that indices 1 and 2 in
        // pickingATypeAsksForThatType refer to the requests the taps cause, not to this initial
        // load.
        AppHarness.await(() -> app.backend.calls("tech/commentPage").size() == 1);
        AppHarness.await(() -> !comments().isEmpty());
        // Idling the main looper lets pending layout run so the tab rows get bound view holders;
        // tabTexts uses them without a null check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        app.close();
    }

    private RecyclerView tabs() {
        return reviews.findViewById(R.id.rv_tech_evaluate_list_type);
    }

    private List<String> tabTexts() {
        List<String> texts = new ArrayList<>();
        // Every position below the adapter count has to be bound, or the cast line below throws a
        // NullPointerException, so this relies on each tab being laid out at the configured screen
        // size.
        for (int i = 0; i < tabs().getAdapter().getItemCount(); i++) {
            texts.add(((TextView) tabs().findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tv_list_item_evaluate_list_type)).getText().toString());
        }
        return texts;
    }

    private List<String> comments() {
        RecyclerView list = reviews.findViewById(R.id.rv_tech_evaluate_list);
        List<String> texts = new ArrayList<>();
        // Reads the adapter's backing data, so the result follows what the screen loaded,
        // including unbound rows, and is empty once a type with no reviews is loaded.
        for (TechEvaluateListBean bean : ((TechEvaluateListAdapter) list.getAdapter()).getData()) texts.add(bean.getComment());
        return texts;
    }

    @Test
    public void theTabsCountTheBackendsTotalsAndTheListShowsItsComments() {
        // The three score tabs add up to the total, 2 + 1 + 0 = 3, while the picture tab's 0 is
        // counted separately.
        assertEquals(List.of("全部(3)", "有图(0)", "好评(2)", "中评(1)", "差评(0)"), tabTexts());
        assertEquals(List.of("精油味道有点重，其他还行。", "肩颈松快了很多，下次还约。", "手法很专业，力度刚好，准时上门。"), comments());
        RecyclerView list = reviews.findViewById(R.id.rv_tech_evaluate_list);
        // Checks the bound row view too, so the adapter must put the comment text into the content
        // view, not just hold it.
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_item_tech_evaluate_content);
        assertEquals("精油味道有点重，其他还行。", first.getText().toString());
    }

    @Test
    public void pickingATypeAsksForThatType() {
        tabs().findViewHolderForAdapterPosition(3).itemView.performClick(); // 中评

        // The second request is the one the tap caused; it carries score "2" and has no hasPic
        // key, so get returns null.
        AppHarness.await(() -> app.backend.calls("tech/commentPage").size() == 2);
        Map<String, String> asked = app.backend.calls("tech/commentPage").get(1);
        assertEquals("2", asked.get("score"));
        assertEquals(null, asked.get("hasPic"));
        AppHarness.await(() -> comments().equals(List.of("精油味道有点重，其他还行。")));

        tabs().findViewHolderForAdapterPosition(1).itemView.performClick(); // 有图

        // Switching to the picture tab swaps the filters: hasPic becomes "1" and score is dropped
        // rather than carried over. The fixture has no picture reviews, so the list empties.
        AppHarness.await(() -> app.backend.calls("tech/commentPage").size() == 3);
        asked = app.backend.calls("tech/commentPage").get(2);
        assertEquals("1", asked.get("hasPic"));
        assertEquals(null, asked.get("score"));
        AppHarness.await(() -> comments().isEmpty());
    }
}
