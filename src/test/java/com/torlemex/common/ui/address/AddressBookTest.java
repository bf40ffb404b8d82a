/*
 * Checks the address book screen against two addresses stored before it opens. The screen lists
 * both, makes the second the default, and deletes the first after a confirm dialog. Results are
 * read both from the backend's addresses table and from the list's adapter.
 */
package com.torlemex.common.ui.address;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.common.R;
import com.torlemex.common.ui.address.adapter.ReceivingAddressAdapter;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The address book lists the member's addresses, sets the default and deletes. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
        // Two addresses at the same coordinates, told apart only by name and street.
        AppHarness.addAddress("张三", "解放碑步行街8号", 29.557, 106.577);
        AppHarness.addAddress("李四", "观音桥步行街1号", 29.557, 106.577);
    }

    @After
    public void tearDown() {
        app.close();
    }

    private List<JsonObject> stored() {
        return app.backend.table("addresses");
    }

    @Test
    public void listsSetsTheDefaultAndDeletes() {
        AddressManageActivity screen = app.open(app.host, "/common/activity/addressManage", AddressManageActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_address_manage);
        AppHarness.await(() -> list.getAdapter().getItemCount() == 2);

        // The id is read before any change, so the same address can be found in the table
        // afterwards.
        int secondId = ((ReceivingAddressAdapter) list.getAdapter()).getData().get(1).getAddrId();
        // Laying out the list at 1000 by 4000 pixels binds its rows, so view holders exist for
        // positions 0 and 1.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.btn_list_item_address_manage_setting_default).performClick();
        AppHarness.awaitToast("设置成功");
        // After the toast, the stored defaultAddr of the second address must be 1.
        assertEquals(1, stored().stream().filter(a -> a.get("addrId").getAsInt() == secondId).findFirst().get().get("defaultAddr").getAsInt());

        list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.btn_list_item_address_manage_delete).performClick();
        // Delete asks first; clicking the positive button confirms it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.awaitToast("删除成功");
        // Both the table and the adapter go from 2 entries to 1.
        assertEquals(1, stored().size());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
