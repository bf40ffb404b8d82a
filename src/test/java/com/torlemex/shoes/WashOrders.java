package com.torlemex.shoes;

import com.torlemex.AppHarness;
import com.torlemex.baselib.api.ApiPublicService;
import com.torlemex.baselib.http.RetrofitHelper;
import java.util.LinkedHashMap;
import java.util.Map;

/** Shoe-washing orders of the seed's logged-in member, made through the app's own service as the confirm screen does. */
public final class WashOrders {

    private WashOrders() {
    }

    /** Orders one pair of 运动鞋深度清洗 (SKU 3101, ¥39.00) from factory 1, fetched from a new address in its range; the order number. */
    public static String place() {
        AppHarness.addAddress("张三", "观音桥步行街1号", 29.58, 106.53);
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("memberId", 1);
        ApiPublicService api = RetrofitHelper.INSTANCE.getApiService(ApiPublicService.class);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("memberId", 1);
        order.put("addrId", api.getAddressManageList(query).blockingFirst().getData().get(0).getAddrId());
        order.put("bizCode", "WASH");
        order.put("businessId", 1);
        order.put("orderFee", 3900);
        order.put("payFee", 3900);
        order.put("skuList[0].skuId", 3101);
        order.put("skuList[0].quantity", 1);
        return api.createOrder(order).blockingFirst().getData().getOrderNo();
    }
}
