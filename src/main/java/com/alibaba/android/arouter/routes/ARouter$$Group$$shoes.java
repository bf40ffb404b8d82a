/*
 * Registers the "shoes" group, the largest here with twenty-one routes: eighteen ACTIVITY entries
 * under /shoes/activity and three FRAGMENT entries under /shoes/fragment. Each call puts one
 * RouteMeta into the caller's map. The map key is the mixed-case path, while the RouteMeta keeps
 * the lowercased path, the group name "shoes", no params map and the same two trailing ints. The
 * entries appear in ascending key order.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.torlemex.shoes.ui.address.ShoesChooseCityActivity;
import com.torlemex.shoes.ui.address.ShoesSwitchAddressActivity;
import com.torlemex.shoes.ui.anew.ApplyAnewServiceActivity;
import com.torlemex.shoes.ui.collect.ShoesCollectActivity;
import com.torlemex.shoes.ui.evaluate.ShoesMoveEvaluateActivity;
import com.torlemex.shoes.ui.evaluate.ShoesOrderEvaluateActivity;
import com.torlemex.shoes.ui.main.ShoesMainActivity;
import com.torlemex.shoes.ui.order.OrderWashDetailsActivity;
import com.torlemex.shoes.ui.order.ShoesConfirmOrderActivity;
import com.torlemex.shoes.ui.order.ShoesOrderFragment;
import com.torlemex.shoes.ui.refund.ShoesApplyRefundActivity;
import com.torlemex.shoes.ui.sales.ShoesAfterSaleDetailsActivity;
import com.torlemex.shoes.ui.sales.ShoesApplyAfterSalesActivity;
import com.torlemex.shoes.ui.sales.ShoesRefundAppealActivity;
import com.torlemex.shoes.ui.search.ShoesSearchActivity;
import com.torlemex.shoes.ui.search.ShoesSearchResultActivity;
import com.torlemex.shoes.ui.service.ShoesServiceClassActivity;
import com.torlemex.shoes.ui.service.ShoesServiceDetailsActivity;
import com.torlemex.shoes.ui.service.ShoesServiceFragment;
import com.torlemex.shoes.ui.shopping.ShoppingCartActivity;
import com.torlemex.shoes.ui.shopping.ShoppingCartFragment;

import java.util.Map;

/**
 * Stateless; the map handed to loadInto is the only place its work is kept.
 */
public class ARouter$$Group$$shoes implements IRouteGroup {
  /**
   * Adds all twenty-one entries with Map.put and removes nothing. If a key appears twice, only the
   * last RouteMeta put for it survives, so new keys must stay distinct from those listed here.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Worked case: the key "/shoes/activity/shoesAfterSalesDetails" stores the path
    // "/shoes/activity/shoesaftersalesdetails". The class name says AfterSale in the singular, so
    // the key, not the class, is the name callers must use.
    atlas.put("/shoes/activity/shoesAfterSalesDetails", RouteMeta.build(RouteType.ACTIVITY, ShoesAfterSaleDetailsActivity.class, "/shoes/activity/shoesaftersalesdetails", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/activity/shoesApplyAfterSales", RouteMeta.build(RouteType.ACTIVITY, ShoesApplyAfterSalesActivity.class, "/shoes/activity/shoesapplyaftersales", "shoes", null, -1, -2147483648));
    // The target lives in the anew package without a Shoes prefix, yet its key still starts with
    // shoes like every other route in this group.
    atlas.put("/shoes/activity/shoesApplyAnewService", RouteMeta.build(RouteType.ACTIVITY, ApplyAnewServiceActivity.class, "/shoes/activity/shoesapplyanewservice", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/activity/shoesApplyRefund", RouteMeta.build(RouteType.ACTIVITY, ShoesApplyRefundActivity.class, "/shoes/activity/shoesapplyrefund", "shoes", null, -1, -2147483648));
    // This city chooser is separate from the common group's chooseCity route. The two keys differ,
    // so each group resolves to its own class.
    atlas.put("/shoes/activity/shoesChooseCity", RouteMeta.build(RouteType.ACTIVITY, ShoesChooseCityActivity.class, "/shoes/activity/shoeschoosecity", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/activity/shoesCollect", RouteMeta.build(RouteType.ACTIVITY, ShoesCollectActivity.class, "/shoes/activity/shoescollect", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/activity/shoesConfirmOrder", RouteMeta.build(RouteType.ACTIVITY, ShoesConfirmOrderActivity.class, "/shoes/activity/shoesconfirmorder", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/activity/shoesMain", RouteMeta.build(RouteType.ACTIVITY, ShoesMainActivity.class, "/shoes/activity/shoesmain", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/activity/shoesMoveEvaluate", RouteMeta.build(RouteType.ACTIVITY, ShoesMoveEvaluateActivity.class, "/shoes/activity/shoesmoveevaluate", "shoes", null, -1, -2147483648));
    // The key shoesOrderDetails resolves to OrderWashDetailsActivity; searching the keys for the
    // class name will not find it.
    atlas.put("/shoes/activity/shoesOrderDetails", RouteMeta.build(RouteType.ACTIVITY, OrderWashDetailsActivity.class, "/shoes/activity/shoesorderdetails", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/activity/shoesOrderEvaluate", RouteMeta.build(RouteType.ACTIVITY, ShoesOrderEvaluateActivity.class, "/shoes/activity/shoesorderevaluate", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/activity/shoesRefundAppeal", RouteMeta.build(RouteType.ACTIVITY, ShoesRefundAppealActivity.class, "/shoes/activity/shoesrefundappeal", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/activity/shoesSearch", RouteMeta.build(RouteType.ACTIVITY, ShoesSearchActivity.class, "/shoes/activity/shoessearch", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/activity/shoesSearchResult", RouteMeta.build(RouteType.ACTIVITY, ShoesSearchResultActivity.class, "/shoes/activity/shoessearchresult", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/activity/shoesServiceClass", RouteMeta.build(RouteType.ACTIVITY, ShoesServiceClassActivity.class, "/shoes/activity/shoesserviceclass", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/activity/shoesServiceDetails", RouteMeta.build(RouteType.ACTIVITY, ShoesServiceDetailsActivity.class, "/shoes/activity/shoesservicedetails", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/activity/shoesSwitchAddress", RouteMeta.build(RouteType.ACTIVITY, ShoesSwitchAddressActivity.class, "/shoes/activity/shoesswitchaddress", "shoes", null, -1, -2147483648));
    // shoppingCart is registered twice, here as an ACTIVITY and below as a FRAGMENT. The keys
    // differ in their middle segment, so neither entry replaces the other, and the chosen key
    // decides which kind of target is returned.
    atlas.put("/shoes/activity/shoppingCart", RouteMeta.build(RouteType.ACTIVITY, ShoppingCartActivity.class, "/shoes/activity/shoppingcart", "shoes", null, -1, -2147483648));
    // The fragment key orderList resolves to ShoesOrderFragment and is distinct from the common
    // group's orderList fragment key.
    atlas.put("/shoes/fragment/orderList", RouteMeta.build(RouteType.FRAGMENT, ShoesOrderFragment.class, "/shoes/fragment/orderlist", "shoes", null, -1, -2147483648));
    atlas.put("/shoes/fragment/service", RouteMeta.build(RouteType.FRAGMENT, ShoesServiceFragment.class, "/shoes/fragment/service", "shoes", null, -1, -2147483648));
    // This is the fragment counterpart of the shoppingCart activity route, pointing to
    // ShoppingCartFragment.
    atlas.put("/shoes/fragment/shoppingCart", RouteMeta.build(RouteType.FRAGMENT, ShoppingCartFragment.class, "/shoes/fragment/shoppingcart", "shoes", null, -1, -2147483648));
  }
}
