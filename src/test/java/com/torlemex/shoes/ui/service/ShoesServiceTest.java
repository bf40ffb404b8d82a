/*
 * Drives the service class list and the service details with Robolectric and an AppHarness; most
 * tests log in first, and the last stays logged out. The details helper opens a project through
 * ARouter and waits for its name. choose opens the SKU dialog from a bottom button, picks a SKU in
 * the dialog's flow layout and presses the dialog's own button, and dialog finds that dialog among
 * the activity's fragments. Results are read from the backend's recorded calls, from started
 * intents and their extras, and from a dialog that survives a saved and restored activity.
 */
package com.torlemex.shoes.ui.service;

import static com.torlemex.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.shoes.R;
import com.torlemex.shoes.dialog.AddShoppingCartSuccessDialog;
import com.torlemex.shoes.ui.order.ShoesConfirmOrderActivity;
import com.torlemex.shoes.ui.order.bean.ShoesConfirmOrderBean;
import com.torlemex.shoes.ui.service.dialog.ShoesChooseServiceDialog;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** A service class lists its services, and a service's details choose a SKU for the cart or to buy, and favourite it. */
@RunWith(RobolectricTestRunner.class)
public class ShoesServiceTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * The name is awaited because the details load after the activity starts; every test here
     * opens project 31.
     */
    private ShoesServiceDetailsActivity details(int projectId) {
        ARouter.getInstance().build("/shoes/activity/shoesServiceDetails").withInt("parameter_project_id", projectId).navigation(app.host);
        ShoesServiceDetailsActivity details = app.follow(app.host, ShoesServiceDetailsActivity.class);
        AppHarness.await(() -> text(details, R.id.tv_view_shoes_service_details_content_project_info_name).equals("运动鞋深度清洗"));
        return details;
    }

    /** Opens the choose-SKU dialog with [button], picks the SKU at [sku] and taps the dialog's own button. */
    private void choose(ShoesServiceDetailsActivity details, int button, int sku) {
        // Advances the shadowed clock before each click, so a click timed against SystemClock sees
        // time pass since the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        details.findViewById(button).performClick();
        // The dialog fragment is added and its view created only after the click is handled, so
        // both are awaited.
        AppHarness.await(() -> dialog(details) != null && dialog(details).getView() != null);
        // [sku] is the child position in the dialog's flow layout, 0 being the first SKU shown.
        View view = dialog(details).getView();
        ((ViewGroup) view.findViewById(R.id.flow_dialog_shoes_choose_service_sku)).getChildAt(sku).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.findViewById(R.id.btn_dialog_shoes_choose_service_bottom).performClick();
    }

    /**
     * Returns the first choose-service dialog that is added to the activity, or null while none
     * is; isAdded skips an instance still listed but no longer attached.
     */
    private static ShoesChooseServiceDialog dialog(ShoesServiceDetailsActivity details) {
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShoesChooseServiceDialog && f.isAdded()) return (ShoesChooseServiceDialog) f;
        }
        return null;
    }

    @Test
    public void aServiceClassListsItsServicesAndOpensOne() {
        ARouter.getInstance().build("/shoes/activity/shoesServiceClass").withInt("parameter_select_catalog_id", 301).navigation(app.host);
        ShoesServiceClassActivity classes = app.follow(app.host, ShoesServiceClassActivity.class);
        RecyclerView right = classes.findViewById(R.id.rv_shoes_service_class_right);
        // each class's head, then its services
        AppHarness.await(() -> right.getAdapter().getItemCount() == 5);
        // Two classes sit in the left list, so the right list's five rows are two heads and three
        // services.
        assertEquals(2, ((RecyclerView) classes.findViewById(R.id.rv_shoes_service_class_left)).getAdapter().getItemCount());

        // The list is measured and laid out by hand so that holders exist for its positions before
        // one is clicked.
        right.measure(0, 0);
        right.layout(0, 0, 800, 3000);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Position 1 is the first row after the first head, and its click starts the details for
        // project 31.
        right.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(31, AppHarness.nextStarted(classes).getIntExtra("parameter_project_id", -1));
    }

    @Test
    public void twoSkusGoToTheCartAndAFavouriteIsKept() {
        app.login();
        ShoesServiceDetailsActivity details = details(31);

        choose(details, R.id.btn_view_shoes_service_details_bottom_operation_add_shopping_cart, 0);
        // Each add is awaited by its call count, so the second dialog opens only after the first
        // add is recorded.
        AppHarness.await(() -> app.backend.calls("memberCart/add").size() == 1);
        choose(details, R.id.btn_view_shoes_service_details_bottom_operation_add_shopping_cart, 1);
        AppHarness.await(() -> app.backend.calls("memberCart/add").size() == 2);
        // The recorded adds carry the ids of the first and second SKU picked, in that order.
        assertEquals("3101", app.backend.calls("memberCart/add").get(0).get("skuId"));
        assertEquals("3102", app.backend.calls("memberCart/add").get(1).get("skuId"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        details.findViewById(R.id.btn_view_shoes_service_details_bottom_operation_collect).performClick();
        AppHarness.await(() -> details.findViewById(R.id.iv_view_shoes_service_details_bottom_operation_collect).isSelected());
        // The favourite request carries 3102, the SKU chosen second.
        assertEquals("3102", app.backend.calls("memberFavorites/add").get(0).get("skuIdList"));
    }

    @Test
    public void turningTheScreenWhileTheCartSuccessShowsKeepsIt() {
        app.login();
        ARouter.getInstance().build("/shoes/activity/shoesServiceDetails").withInt("parameter_project_id", 31).navigation(app.host);
        // The details are built from the intent ARouter started, and the controller is kept so the
        // screen can be taken through its lifecycle below.
        ActivityController<ShoesServiceDetailsActivity> screen =
                Robolectric.buildActivity(ShoesServiceDetailsActivity.class, shadowOf(app.host).getNextStartedActivity()).setup();
        ShoesServiceDetailsActivity details = screen.get();
        AppHarness.await(() -> text(details, R.id.tv_view_shoes_service_details_content_project_info_name).equals("运动鞋深度清洗"));
        choose(details, R.id.btn_view_shoes_service_details_bottom_operation_add_shopping_cart, 0);
        AppHarness.shown(details, AddShoppingCartSuccessDialog.class);

        // a turn of the screen: its state saved, then the screen destroyed and made anew from that state
        Bundle state = new Bundle();
        // The state is saved after stop and before destroy.
        screen.pause().stop().saveInstanceState(state).destroy();
        // The new screen is set up from the same intent and the saved bundle, and the dialog must
        // be found there without choosing again.
        ShoesServiceDetailsActivity turned = Robolectric.buildActivity(ShoesServiceDetailsActivity.class, details.getIntent()).setup(state).get();
        AppHarness.shown(turned, AddShoppingCartSuccessDialog.class);
    }

    @Test
    public void buyingNowConfirmsTheChosenSku() {
        app.login();
        ShoesServiceDetailsActivity details = details(31);
        // Buying the second SKU starts the confirm screen with a bean for factory 1 whose first
        // SKU is 3102.
        choose(details, R.id.btn_view_shoes_service_details_bottom_operation_immediately_buy, 1);
        android.content.Intent confirm = AppHarness.nextStarted(details);
        assertEquals(ShoesConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        ShoesConfirmOrderBean bean = confirm.getParcelableExtra("parameter_shoes_confirm_order_bean");
        assertEquals(1, bean.getFactoryId());
        assertEquals(3102, bean.getSkuResponseList().get(0).getSkuId());
    }

    @Test
    public void aLoggedOutMemberIsAskedToLogInToFavourite() {
        // Without a login, favouriting starts the phone-login screen and sends no favourite
        // request.
        ShoesServiceDetailsActivity details = details(31);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        details.findViewById(R.id.btn_view_shoes_service_details_bottom_operation_collect).performClick();
        assertEquals(LoginInputPhoneActivity.class.getName(), AppHarness.nextStarted(details).getComponent().getClassName());
        assertTrue(app.backend.calls("memberFavorites/add").isEmpty());
    }
}
