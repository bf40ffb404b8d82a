package com.torlemex.shoes.ui.collect;

import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.baselib.http.RetrofitHelper;
import com.torlemex.shoes.R;
import com.torlemex.shoes.api.ApiShoesService;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The member's favourite services, each opening its details. */
@RunWith(RobolectricTestRunner.class)
public class ShoesCollectTest {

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
    public void aFavouriteOpensItsService() {
        app.login();
        RetrofitHelper.INSTANCE.getApiService(ApiShoesService.class).addCollect(1, List.of(3301)).blockingFirst();
        ShoesCollectActivity collect = app.open(app.host, "/shoes/activity/shoesCollect", ShoesCollectActivity.class);
        RecyclerView list = collect.findViewById(R.id.rv_shoes_collect);
        // the empty view stands in the list until the favourites arrive
        AppHarness.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_list_item_shoes_collect_name) != null);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // the swipe list wraps each row in its menu layout: the tap goes to the row inside it
        View row = list.getChildAt(0).findViewById(R.id.tv_list_item_shoes_collect_name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        assertEquals(33, AppHarness.nextStarted(collect).getIntExtra("parameter_project_id", -1));
    }
}
