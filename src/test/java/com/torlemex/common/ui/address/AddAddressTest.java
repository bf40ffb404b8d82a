/*
 * Fills in the add-address form reached from the address book, picks a place on the map screen and
 * saves it, with the harness backend behind the calls. setUp logs in, stores a current latitude
 * and longitude, opens the book and follows its add button to the form. pickPlaceOnTheMap hands
 * the map screen's result back to the form by hand. The backend's addresses table shows what was
 * saved.
 */
package com.torlemex.common.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.common.R;
import com.amap.api.services.core.PoiItem;
import com.torlemex.common.ui.city.SwitchAddressActivity;
import com.torlemex.common.ui.city.adapter.SwitchAddressAroundAdapter;
import com.torlemex.common.utils.location.UserCurrentLaLongHelp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding an address through the form, with its place picked on the map. */
@RunWith(RobolectricTestRunner.class)
public class AddAddressTest {

    private AppHarness app;
    private AddressManageActivity book;
    private AddAddressActivity form;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
        UserCurrentLaLongHelp.INSTANCE.saveLatitude(29.611945);
        UserCurrentLaLongHelp.INSTANCE.saveLongitude(106.55123);
        book = app.open(app.host, "/common/activity/addressManage", AddressManageActivity.class);
        book.findViewById(R.id.btn_address_manage_add).performClick();
        form = app.follow(book, AddAddressActivity.class);
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void name(String text) {
        ((EditText) form.findViewById(R.id.et_add_address_contacts_name)).setText(text);
    }

    private void save(String expectedToast) {
        // Toasts from an earlier save are cleared first, so the wait matches only this save's
        // message.
        ShadowToast.reset();
        form.findViewById(R.id.btn_add_address_save).performClick();
        AppHarness.awaitToast(expectedToast);
    }

    private PoiItem pickPlaceOnTheMap() {
        form.findViewById(R.id.cl_add_address_choose_district).performClick();
        // The request intent is peeked before following, so the result can later be delivered to
        // the form for that same request.
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        SwitchAddressActivity map = app.follow(form, SwitchAddressActivity.class);
        RecyclerView around = map.findViewById(R.id.rv_switch_address_around);
        AppHarness.await(() -> around.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list at 1000 by 4000 pixels makes rows bind, so the first
        // row has a view holder to click.
        around.measure(0, 0);
        around.layout(0, 0, 1000, 4000);
        // The item is read from the adapter before the click, to serve as the expected values for
        // the form and the stored row.
        PoiItem picked = ((SwitchAddressAroundAdapter) around.getAdapter()).getItem(0);
        around.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHarness.await(map::isFinishing);
        // Robolectric does not pass a finished activity's result back on its own, so receiveResult
        // gives the map screen's result code and intent to the form.
        shadowOf(form).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        return picked;
    }

    @Test
    public void aNewAddressIsSavedAndListed() {
        name("王五");
        PoiItem picked = pickPlaceOnTheMap();
        String detail = ((EditText) form.findViewById(R.id.et_add_address_details)).getText().toString();
        // The details field must begin with the picked place's snippet and end with the character
        // the test expects.
        assertTrue(detail, detail.startsWith(picked.getSnippet()) && detail.endsWith("号"));

        save("地址新增成功");

        // The saved row also carries the logged-in member's phone number, which the form never
        // asked for.
        JsonObject stored = app.backend.table("addresses").get(0);
        assertEquals("王五", stored.get("realName").getAsString());
        assertEquals("13800000000", stored.get("phone").getAsString());
        assertEquals(picked.getCityName(), stored.get("cityName").getAsString());
        assertTrue(stored.get("streetName").getAsString().endsWith("街道"));
        RecyclerView list = book.findViewById(R.id.rv_address_manage);
        // The book's list shows the new address once the save succeeds.
        AppHarness.await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theFormIsCheckedFieldByFieldBeforeAnythingIsSent() {
        // Each save fixes one more field than the last, so each toast shows that field's check
        // comes before the next one's.
        name("");
        save("请输入联系人");
        name("王");
        save("联系人姓名长度需要在2-25个字符之间");
        name("王五");
        ((EditText) form.findViewById(R.id.et_add_address_contacts_phone)).setText("1380000");
        save("请输入正确的联系电话");
        ((EditText) form.findViewById(R.id.et_add_address_contacts_phone)).setText("13800000000");
        save("请选择联系地址");
        pickPlaceOnTheMap();
        ((EditText) form.findViewById(R.id.et_add_address_details)).setText("");
        save("请输入详细地址");
        // None of the refused saves reached the backend.
        assertEquals(0, app.backend.table("addresses").size());
    }
}
