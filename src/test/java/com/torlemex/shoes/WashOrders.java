package com.torlemex.shoes;

import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.baselib.api.ApiPublicService;
import com.torlemex.baselib.http.RetrofitHelper;
import com.torlemex.shoes.api.ApiShoesService;
import backend.WashOrderEndpoints;
import backend.WashReverseEndpoints;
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

    /** Applies for a refund of the whole order [orderNo] because it was ordered by mistake, as the refund screen does; the record's number. */
    public static String refund(AppHarness app, String orderNo) {
        LinkedHashMap<String, String> form = new LinkedHashMap<>();
        form.put("memberId", "1");
        form.put("orderNo", orderNo);
        form.put("refundFee", "3900");
        form.put("reverseReasonId", "2");
        form.put("skuList[0].skuId", "3101");
        form.put("skuList[0].quantity", "1");
        shoes().washShoesApplyRefund(form).blockingFirst();
        return WashReverseEndpoints.washReverse(app.backend, orderNo).get("reverseNo").getAsString();
    }

    /** Places an order, pays it, has it delivered and asks for its re-service with a remark and a photo, as the re-service screen does; the record's number. */
    public static String reservice(AppHarness app) {
        String orderNo = place();
        Orders.payWithBalance(app, orderNo);
        WashOrderEndpoints.washMoveOrder(app.backend, orderNo, 9, "13700000000");
        LinkedHashMap<String, String> form = new LinkedHashMap<>();
        form.put("memberId", "1");
        form.put("orderNo", orderNo);
        form.put("skuList[0].skuId", "3101");
        form.put("skuList[0].quantity", "1");
        form.put("remark", "鞋头还有污渍");
        form.put("photoList", "file:/tmp/photo.png");
        shoes().applyAnewService(form).blockingFirst();
        return WashReverseEndpoints.washReverse(app.backend, orderNo).get("reverseNo").getAsString();
    }

    /** Appeals the after-sale record [reverseNo], or supplements its appeal, with a reason and a photo, as the appeal screen does. */
    public static void appeal(String reverseNo, boolean supplement) {
        LinkedHashMap<String, String> form = new LinkedHashMap<>();
        form.put("memberId", "1");
        form.put("reverseNo", reverseNo);
        form.put("reason", supplement ? "补充一张照片" : "鞋子还没开始洗");
        form.put("photoList", "file:/tmp/photo.png");
        (supplement ? shoes().washSupplementAppeal(form) : shoes().washAppeal(form)).blockingFirst();
    }

    private static ApiShoesService shoes() {
        return RetrofitHelper.INSTANCE.getApiService(ApiShoesService.class);
    }
}
