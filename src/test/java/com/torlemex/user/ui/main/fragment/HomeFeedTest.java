/*
 * Checks the home tab's header, catalog menu, content row and hot list against the fake backend,
 * on a fixed 360 by 640 dp screen in Robolectric. setUp waits for the three menu entries that come
 * from the backend and idles a second, so every test starts from a laid-out home. The tests read
 * the views and adapters the app built. They check where a tap leads through the next started
 * intent or through the backend's call log.
 */
package com.torlemex.user.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.torlemex.AppHarness;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.shoes.ui.main.ShoesMainActivity;
import com.torlemex.user.R;
import com.torlemex.user.api.HomeCategoryBean;
import com.torlemex.user.ui.main.UserMainActivity;
import com.torlemex.user.ui.main.fragment.adapter.HomeChildAdapter;
import com.torlemex.user.ui.main.fragment.child.HomeChildFragment;
import com.youth.banner.Banner;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home tab shows the backend's banners, catalogs and cards, and leads on from them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest {

    private AppHarness app;
    private UserMainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        main = app.open(app.host, "/user/activity/main", UserMainActivity.class);
        AppHarness.await(() -> AppHarness.homeMenu(main).getChildCount() == 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void theHomeShowsTheBackendsBannersAndCatalogs() {
        Banner<?, ?> banner = main.findViewById(R.id.banner_view_user_home_header_banner);
        assertEquals(3, banner.getRealCount());
        TextView first = AppHarness.homeMenu(main).getChildAt(0).findViewById(R.id.tv_list_item_user_home_header_menu_item);
        assertEquals("按摩推拿", first.getText().toString());
    }

    @Test
    public void aServiceCatalogOpensTheDropInTabAndTheWashCatalogTheShoes() {
        // Entry 2 starts ShoesMainActivity, while entry 1 only switches the main screen's tab.
        AppHarness.homeMenu(main).getChildAt(2).performClick();
        // routed without a context, so the application starts it
        Intent shoes = AppHarness.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(ShoesMainActivity.class.getName(), shoes.getComponent().getClassName());

        AppHarness.homeMenu(main).getChildAt(1).performClick();
        AppHarness.await(() -> AppHarness.shownTab(main) instanceof DropInFragment);
    }

    @Test
    public void theContentRowBoundAgainKeepsOnePagePerCatalogAndReportsASwitchOnce() throws InterruptedException {
        RecyclerView home = main.findViewById(R.id.rv_home);
        // Scrolling to the last row brings the content row, which holds the ViewPager of catalog
        // pages, onto the screen.
        int last = home.getAdapter().getItemCount() - 1;
        home.scrollToPosition(last);
        AppHarness.await(() -> main.findViewById(R.id.vp_list_item_home_content) != null);
        ViewPager pages = main.findViewById(R.id.vp_list_item_home_content);
        // More than one page is needed, so that page 1 exists for the switch further down.
        AppHarness.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 1);
        int catalogs = pages.getAdapter().getCount();

        // scrolled away and back, the row is bound again: with no cache a row that leaves the
        // screen goes to the pool at once, as after a longer scroll
        home.setItemViewCacheSize(0);
        // Two round trips bind the row twice; a rebind that added pages would push the count above
        // its first value.
        for (int i = 0; i < 2; i++) {
            home.scrollToPosition(0);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            home.scrollToPosition(last);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        ViewPager shown = main.findViewById(R.id.vp_list_item_home_content);
        assertEquals(catalogs, shown.getAdapter().getCount());

        // Switching to page 1 must send a memberVisit/add call of visit type 3. The 300 ms real
        // sleep and the idle let any further report arrive, so a count of exactly 1 shows the
        // switch was reported once.
        shown.setCurrentItem(1);
        AppHarness.await(() -> !visits(3).isEmpty());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, visits(3).size());
    }

    private java.util.List<java.util.Map<String, String>> visits(int visitType) {
        // Calls are stored as maps of strings, so the visit type is compared as a string.
        return app.backend.calls("memberVisit/add").stream()
                .filter(visit -> String.valueOf(visitType).equals(visit.get("visitType"))).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void theRechargeShortcutAsksALoggedOutMemberToLogIn() {
        // setUp does not log in, so the recharge shortcut must lead to the phone login screen.
        main.findViewById(R.id.cl_view_user_home_header_banner_fast_entry_recharge).performClick();

        Intent next = AppHarness.nextStarted(main);
        assertEquals(LoginInputPhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theHotListShowsTheBackendsCardsAndOpensATechnician() {
        RecyclerView home = main.findViewById(R.id.rv_home);
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        // The wait for v3/home/all confirms that the hot list asked for its cards after the
        // scroll.
        AppHarness.await(() -> !app.backend.calls("v3/home/all").isEmpty());
        HomeFragment homeFragment = (HomeFragment) AppHarness.shownTab(main);
        // The poll passes once any HomeChildFragment has a view and a first card with a technician
        // id above zero.
        AppHarness.await(() -> {
            for (Fragment child : homeFragment.getChildFragmentManager().getFragments()) {
                if (child instanceof HomeChildFragment && child.getView() != null
                        && ((HomeChildAdapter) ((RecyclerView) child.getView()).getAdapter()).getData().get(0).getTechId() > 0) return true;
            }
            return false;
        });
        // The first child fragment is then taken as the one to tap. Its first card must be a show
        // type 1 card.
        HomeChildFragment child = (HomeChildFragment) homeFragment.getChildFragmentManager().getFragments().get(0);
        RecyclerView cards = (RecyclerView) child.getView();
        HomeCategoryBean card = ((HomeChildAdapter) cards.getAdapter()).getData().get(0);
        assertEquals(1, card.getShowType());
        // Idling lays out the rows, so position 0 has a view holder to click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        cards.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = AppHarness.nextStarted(main);
        assertTrue(next.getComponent().getClassName().endsWith("TechnicianDetailsActivity"));
        // The technician id travels as an int extra; the default of -1 makes a missing extra fail
        // the check.
        assertEquals(card.getTechId(), next.getIntExtra("parameter_tech_id", -1));
    }
}
