/*
 * Registers the eleven routes of the "app" group, all of type ACTIVITY, by putting one RouteMeta
 * per route into the caller's map. Here the map keys keep their mixed case, while the path stored
 * inside each RouteMeta is the same string lowercased. Because of this, the key used to find an
 * entry and the path that entry reports can differ.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.torlemex.app.user.WelcomeActivity;
import com.torlemex.app.user.customer.CustomerServiceStaffAct;
import com.torlemex.app.user.login.LoginInputCaptchaActivity;
import com.torlemex.app.user.login.LoginInputPasswordActivity;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.app.user.login.RegisteredInputCaptchaActivity;
import com.torlemex.app.user.login.RegisteredInputPhoneActivity;
import com.torlemex.app.user.scan.BankCardScanActivity;
import com.torlemex.app.user.token.RefreshTokenAct;
import com.torlemex.app.user.version.UpdateApkVersionAct;
import com.torlemex.app.user.web.WebActivity;

import java.util.Map;

/**
 * Has no state; loadInto is its only behaviour.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Adds eleven entries without removing anything that is already in the map. A duplicate key
   * silently replaces the earlier RouteMeta.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Worked case: the key "/app/activity/customerServiceStaff" holds a RouteMeta whose path is
    // "/app/activity/customerservicestaff". Map.get compares strings case-sensitively, so looking
    // up the lowercase form in this map finds nothing.
    atlas.put("/app/activity/customerServiceStaff", RouteMeta.build(RouteType.ACTIVITY, CustomerServiceStaffAct.class, "/app/activity/customerservicestaff", "app", null, -1, -2147483648));
    atlas.put("/app/activity/loginInputCaptcha", RouteMeta.build(RouteType.ACTIVITY, LoginInputCaptchaActivity.class, "/app/activity/logininputcaptcha", "app", null, -1, -2147483648));
    atlas.put("/app/activity/loginInputPassword", RouteMeta.build(RouteType.ACTIVITY, LoginInputPasswordActivity.class, "/app/activity/logininputpassword", "app", null, -1, -2147483648));
    atlas.put("/app/activity/loginInputPhone", RouteMeta.build(RouteType.ACTIVITY, LoginInputPhoneActivity.class, "/app/activity/logininputphone", "app", null, -1, -2147483648));
    atlas.put("/app/activity/refreshToken", RouteMeta.build(RouteType.ACTIVITY, RefreshTokenAct.class, "/app/activity/refreshtoken", "app", null, -1, -2147483648));
    atlas.put("/app/activity/registeredInputCaptcha", RouteMeta.build(RouteType.ACTIVITY, RegisteredInputCaptchaActivity.class, "/app/activity/registeredinputcaptcha", "app", null, -1, -2147483648));
    atlas.put("/app/activity/registeredInputPhone", RouteMeta.build(RouteType.ACTIVITY, RegisteredInputPhoneActivity.class, "/app/activity/registeredinputphone", "app", null, -1, -2147483648));
    // The key scanBankCard maps to BankCardScanActivity, so keys are not derived from class names.
    // Renaming the class changes only the class reference here, while changing the key changes the
    // string every lookup must use.
    atlas.put("/app/activity/scanBankCard", RouteMeta.build(RouteType.ACTIVITY, BankCardScanActivity.class, "/app/activity/scanbankcard", "app", null, -1, -2147483648));
    atlas.put("/app/activity/updateApkVersion", RouteMeta.build(RouteType.ACTIVITY, UpdateApkVersionAct.class, "/app/activity/updateapkversion", "app", null, -1, -2147483648));
    atlas.put("/app/activity/web", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/app/activity/web", "app", null, -1, -2147483648));
    // WelcomeActivity is registered like every other route here, with no params map (null) and the
    // same two trailing ints.
    atlas.put("/app/activity/welcome", RouteMeta.build(RouteType.ACTIVITY, WelcomeActivity.class, "/app/activity/welcome", "app", null, -1, -2147483648));
  }
}
