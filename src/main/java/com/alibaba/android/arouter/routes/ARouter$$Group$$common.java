/*
 * Registers the "common" group: six ACTIVITY routes under /common/activity and two FRAGMENT routes
 * under /common/fragment, each put into the caller's map as a RouteMeta. Keys keep their written
 * case while the stored path is lowercased, so add_address is the only entry whose key and path
 * match exactly.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.torlemex.common.ui.address.AddAddressActivity;
import com.torlemex.common.ui.address.AddressManageActivity;
import com.torlemex.common.ui.city.ChooseCityAc;
import com.torlemex.common.ui.city.SwitchAddressActivity;
import com.torlemex.common.ui.order.OrderListFragment;
import com.torlemex.common.ui.order.OrderReverseListFragment;
import com.torlemex.common.ui.pay.ConfirmOrderPayActivity;
import com.torlemex.common.ui.pay.PayResultActivity;

import java.util.Map;

/**
 * Has no fields; its only effect is the entries written by loadInto.
 */
public class ARouter$$Group$$common implements IRouteGroup {
  /**
   * Puts eight entries into the given map and leaves any existing entries with other keys
   * untouched.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/common/activity/add_address", RouteMeta.build(RouteType.ACTIVITY, AddAddressActivity.class, "/common/activity/add_address", "common", null, -1, -2147483648));
    atlas.put("/common/activity/addressManage", RouteMeta.build(RouteType.ACTIVITY, AddressManageActivity.class, "/common/activity/addressmanage", "common", null, -1, -2147483648));
    atlas.put("/common/activity/chooseCity", RouteMeta.build(RouteType.ACTIVITY, ChooseCityAc.class, "/common/activity/choosecity", "common", null, -1, -2147483648));
    atlas.put("/common/activity/confirmOrderPay", RouteMeta.build(RouteType.ACTIVITY, ConfirmOrderPayActivity.class, "/common/activity/confirmorderpay", "common", null, -1, -2147483648));
    atlas.put("/common/activity/payResult", RouteMeta.build(RouteType.ACTIVITY, PayResultActivity.class, "/common/activity/payresult", "common", null, -1, -2147483648));
    // The key switchAddressMap points to SwitchAddressActivity, so the key text does not follow
    // the class name.
    atlas.put("/common/activity/switchAddressMap", RouteMeta.build(RouteType.ACTIVITY, SwitchAddressActivity.class, "/common/activity/switchaddressmap", "common", null, -1, -2147483648));
    // RouteType.FRAGMENT marks this target as a fragment class rather than an activity. The key
    // differs from "/shoes/fragment/orderList" only in its first segment, so both can share one
    // map without one replacing the other.
    atlas.put("/common/fragment/orderList", RouteMeta.build(RouteType.FRAGMENT, OrderListFragment.class, "/common/fragment/orderlist", "common", null, -1, -2147483648));
    atlas.put("/common/fragment/orderReverseList", RouteMeta.build(RouteType.FRAGMENT, OrderReverseListFragment.class, "/common/fragment/orderreverselist", "common", null, -1, -2147483648));
  }
}
