/*
 * Checks that the confirm-order address dialog refuses an address outside the technician's range
 * and hands an in-range one to its listener. Two addresses are added through the harness, one at
 * Chongqing coordinates and one at Chengdu coordinates. Member 1's list is then fetched for
 * technician 2 through the app's own Retrofit service. The dialog is shown on a bare activity,
 * given that list once its view exists, and its rows are clicked by position.
 */
package com.torlemex.common.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.baselib.api.AddressManageListBean;
import com.torlemex.baselib.api.ApiPublicService;
import com.torlemex.baselib.http.RetrofitHelper;
import com.torlemex.common.R;
import com.torlemex.common.ui.address.dialog.ChooseConfirmOrderAddressDialogFragment;
import com.torlemex.common.ui.address.dialog.ChooseConfirmOrderAddressDialogListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Choosing an order address that the technician serves. */
@RunWith(RobolectricTestRunner.class)
public class ChooseOrderAddressTest {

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
    public void onlyAnAddressInTheTechniciansRangeCanBeChosen() {
        AppHarness.addAddress("近处", "近处1号", 29.5650, 106.5520);
        AppHarness.addAddress("远处", "远处1号", 30.5728, 104.0668);
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("memberId", 1);
        query.put("techId", 2);
        List<AddressManageListBean> addresses =
                RetrofitHelper.INSTANCE.getApiService(ApiPublicService.class).getAddressManageList(query).blockingFirst().getData();

        AppCompatActivity order = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<AddressManageListBean> chosen = new ArrayList<>();
        ChooseConfirmOrderAddressDialogFragment dialog = new ChooseConfirmOrderAddressDialogFragment();
        dialog.setAddressDialogListener(new ChooseConfirmOrderAddressDialogListener() {
            @Override public void onConfirmAddress(AddressManageListBean bean) { chosen.add(bean); }
            @Override public void onDismiss() { }
        });
        dialog.show(order.getSupportFragmentManager(), "address");
        // refreshData looks up the dialog's views, so it must wait until the dialog has created
        // its view after show.
        AppHarness.await(() -> dialog.getView() != null);
        dialog.refreshData(addresses, 2, -1, "NORMAL");
        RecyclerView list = dialog.requireView().findViewById(R.id.rv_choose_confirm_order_address);
        // Measuring and laying out the list at 1000 by 4000 lets it bind view holders for both
        // rows; without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);

        // The fetched order is not assumed: if row 0 is 远处, far is 0 and the near row is 1 - far =
        // 1; otherwise far is 1 and near is 0.
        int far = addresses.get(0).getRealName().equals("远处") ? 0 : 1;
        list.findViewHolderForAdapterPosition(far).itemView.performClick();
        assertEquals("该地址不在服务范围", ShadowToast.getTextOfLatestToast());
        // A refused address must never reach onConfirmAddress.
        assertTrue(chosen.isEmpty());

        list.findViewHolderForAdapterPosition(1 - far).itemView.performClick();
        assertEquals("近处", chosen.get(0).getRealName());
    }
}
