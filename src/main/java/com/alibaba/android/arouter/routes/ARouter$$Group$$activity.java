/*
 * Registers the ten routes of the "activity" group by putting one RouteMeta per path into a map
 * that the caller supplies, so that a path string can later be looked up to find its target class.
 * Every entry is an ACTIVITY route, and each map key is the same all-lowercase string as the path
 * stored inside its RouteMeta. The group name passed with each entry matches the first path
 * segment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.torlemex.activitylib.discount.DiscountActivity;
import com.torlemex.activitylib.discount.DiscountListActivity;
import com.torlemex.activitylib.full.FullReductionActivity;
import com.torlemex.activitylib.full.FullReductionListActivity;
import com.torlemex.activitylib.invite.InvitePoliteActivity;
import com.torlemex.activitylib.invite.look.LookPrizeDetailsActivity;
import com.torlemex.activitylib.invite.look.LookServiceDetailsActivity;
import com.torlemex.activitylib.invite.look.LookWelfareDetailsActivity;
import com.torlemex.activitylib.rule.ActivityRuleActivity;
import com.torlemex.activitylib.tech.GoodTechActivity;

import java.util.Map;

/**
 * Holds no fields, so all of its output lands in the map passed to loadInto.
 */
public class ARouter$$Group$$activity implements IRouteGroup {
  /**
   * Only adds entries with Map.put and never clears the map, so entries that other groups already
   * put there stay. A key that is already present is replaced by the new RouteMeta, and a null
   * atlas throws NullPointerException at the first put.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The trailing null, -1 and -2147483648 (Integer.MIN_VALUE) are the same in every entry of
    // this group, so a new route copied from this line keeps the same settings.
    atlas.put("/activity/activity/activity_rule", RouteMeta.build(RouteType.ACTIVITY, ActivityRuleActivity.class, "/activity/activity/activity_rule", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/discount", RouteMeta.build(RouteType.ACTIVITY, DiscountActivity.class, "/activity/activity/discount", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/discount_list", RouteMeta.build(RouteType.ACTIVITY, DiscountListActivity.class, "/activity/activity/discount_list", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/full_reduction", RouteMeta.build(RouteType.ACTIVITY, FullReductionActivity.class, "/activity/activity/full_reduction", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/full_reduction_list", RouteMeta.build(RouteType.ACTIVITY, FullReductionListActivity.class, "/activity/activity/full_reduction_list", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/good_tech", RouteMeta.build(RouteType.ACTIVITY, GoodTechActivity.class, "/activity/activity/good_tech", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/invite_polite", RouteMeta.build(RouteType.ACTIVITY, InvitePoliteActivity.class, "/activity/activity/invite_polite", "activity", null, -1, -2147483648));
    // The three look_* routes point to classes in the invite.look package, but their keys carry no
    // invite segment. A lookup must match the key text, not the package name.
    atlas.put("/activity/activity/look_prize_details", RouteMeta.build(RouteType.ACTIVITY, LookPrizeDetailsActivity.class, "/activity/activity/look_prize_details", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/look_service_details", RouteMeta.build(RouteType.ACTIVITY, LookServiceDetailsActivity.class, "/activity/activity/look_service_details", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/look_welfare_details", RouteMeta.build(RouteType.ACTIVITY, LookWelfareDetailsActivity.class, "/activity/activity/look_welfare_details", "activity", null, -1, -2147483648));
  }
}
