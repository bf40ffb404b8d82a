package com.torlemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torlemex.baselib.api.ApiPublicService;
import com.torlemex.baselib.api.LoginResultHelp;
import com.torlemex.baselib.http.RetrofitHelper;
import com.torlemex.baselib.utils.MD5Util;
import com.torlemex.common.api.UserInfoResultHelp;
import com.torlemex.user.api.ApiUserService;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

/** Orders of the logged-in member (the seed's, unless a test registered one), made and paid through the app's own services as its screens do. */
public final class Orders {

    private Orders() {
    }

    private static ApiPublicService api() {
        return RetrofitHelper.INSTANCE.getApiService(ApiPublicService.class);
    }

    /** Books technician 1's 中式全身推拿 (SKU 11, ¥198.00) for tomorrow 10:00 at an address in its range; the order number. */
    public static String place() {
        return place(11, 19800);
    }

    /** Books technician 1's 中式全身推拿 in SKU [skuId] at [fee] as above; the order number. */
    public static String place(int skuId, int fee) {
        return place(skuId, 1, fee);
    }

    /** Books [quantity] of SKU [skuId] at [fee] for them all as above; the order number. */
    public static String place(int skuId, int quantity, int fee) {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("memberId", 1);
        query.put("techId", 1);
        if (api().getAddressManageList(query).blockingFirst().getData().isEmpty()) {
            AppHarness.addAddress("张三", "观音桥步行街1号", 29.58, 106.53);
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("memberId", 1);
        order.put("addrId", api().getAddressManageList(query).blockingFirst().getData().get(0).getAddrId());
        order.put("bizCode", "NORMAL");
        order.put("businessId", 1);
        order.put("orderFee", fee);
        order.put("payFee", fee);
        order.put("skuList[0].skuId", skuId);
        order.put("skuList[0].quantity", quantity);
        order.put("serviceDate", LocalDate.now().plusDays(1).toString());
        order.put("serviceTime", "10:00");
        order.put("trafficFee", 0);
        return api().createOrder(order).blockingFirst().getData().getOrderNo();
    }

    /** Gives the member ¥500.00 of balance and the pay password 123456, and pays [orderNo] from it as the pay screen does. */
    public static void payWithBalance(AppHarness app, String orderNo) {
        backend.OrderEndpoints.giveMoney(app.backend, LoginResultHelp.INSTANCE.getUser().getMemberId(), 50000, 0, "123456");
        Map<String, String> pay = new LinkedHashMap<>();
        pay.put("memberId", "1");
        pay.put("payType", "4");
        pay.put("packNo", backend.OrderEndpoints.order(app.backend, orderNo).get("packNo").getAsString());
        pay.put("payPassword", MD5Util.string2MD5("123456"));
        api().payOrder(pay).blockingFirst();
    }

    /** Caches the member's profile as the main screen does on each return. */
    public static void loadProfile() {
        UserInfoResultHelp.INSTANCE.saveResultUser(
                RetrofitHelper.INSTANCE.getApiService(ApiUserService.class).getUserInfo(1).blockingFirst().getData());
    }

    /** Adds a photo to [screen]'s photo grid as a member does: the add cell, the permissions, a pick in the picker. */
    public static void pickPhoto(Activity screen, RecyclerView grid) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        assertEquals(PictureSelectorActivity.class.getName(), AppHarness.nextStarted(screen).getComponent().getClassName());
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setCompressed(true);
        media.setCompressPath(photo.getPath());
        PictureSelectionConfig.listener.onResult(new ArrayList<>(List.of(media)));
    }
}
