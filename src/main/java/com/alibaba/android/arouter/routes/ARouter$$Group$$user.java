/*
 * Fills the route table of the "user" group. Each entry maps a path key to a RouteMeta that names
 * a screen class, says whether it is an activity or a fragment, and stores the path in lowercase
 * with the group "user". ARouter$$Root$$user maps the group name "user" to this class, and
 * BaseApplication registers that root by its full name before ARouter.init. Every entry passes
 * null parameter types, priority -1 and extras -2147483648 (Integer.MIN_VALUE).
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.torlemex.user.ui.order.ChooseServiceTimeActivity;
import com.torlemex.user.ui.evaluate.MyEvaluateActivity;
import com.torlemex.user.ui.evaluate.fragment.MyEvaluateChildFragment;
import com.torlemex.user.ui.order.ApplyRefundsActivity;
import com.torlemex.user.ui.order.ComplainOrderActivity;
import com.torlemex.user.ui.order.ConfirmOrderActivity;
import com.torlemex.user.ui.order.OrderEvaluateActivity;
import com.torlemex.user.ui.order.OrderListActivity;
import com.torlemex.user.ui.order.OrderNormalDetailsActivity;
import com.torlemex.user.ui.pay.PayResultActivity;
import com.torlemex.user.ui.follow.MyFollowActivity;
import com.torlemex.user.ui.input.InputActivity;
import com.torlemex.user.ui.main.UserMainActivity;
import com.torlemex.user.ui.main.fragment.DropInFragment;
import com.torlemex.user.ui.main.fragment.HomeFragment;
import com.torlemex.user.ui.main.fragment.OrderFragment;
import com.torlemex.user.ui.main.fragment.UserMineFragment;
import com.torlemex.user.ui.main.fragment.child.HomeChildFragment;
import com.torlemex.user.ui.main.fragment.child.OrderChildFragment;
import com.torlemex.user.ui.search.SearchActivity;
import com.torlemex.user.ui.search.SearchResultActivity;
import com.torlemex.user.ui.service.ServiceProjectDetailsAct;
import com.torlemex.user.ui.setting.SettingUserActivity;
import com.torlemex.user.ui.setting.AccountLogoutActivity;
import com.torlemex.user.ui.setting.FingerprintManageAct;
import com.torlemex.user.ui.setting.SettingForgetPasswordAct;
import com.torlemex.user.ui.setting.SettingPasswordAct;
import com.torlemex.user.ui.setting.UserDataAct;
import com.torlemex.user.ui.setting.UserFeedbackActivity;
import com.torlemex.user.ui.setting.pay.PaySettingActivity;
import com.torlemex.user.ui.setting.pay.PaySettingNewPwdFragment;
import com.torlemex.user.ui.setting.pay.PayVerifyCaptchaFragment;
import com.torlemex.user.ui.setting.pay.PayVerifyExistPwdFragment;
import com.torlemex.user.ui.setting.pay.PayVerifyIdCardFragment;
import com.torlemex.user.ui.setting.pay.PayVerifyOldPwdFragment;
import com.torlemex.user.ui.technician.QualificationCertificatePreviewAct;
import com.torlemex.user.ui.technician.TechEvaluateListActivity;
import com.torlemex.user.ui.technician.TechnicianDetailsActivity;
import com.torlemex.user.ui.main.fragment.video.UserHomeTechVideoStyleVideoListAct;
import com.torlemex.user.ui.video.CJCommentActivity;
import com.torlemex.user.ui.video.CJTechDetailsActivity;
import com.torlemex.user.ui.video.CJVideoListActivity;
import com.torlemex.user.ui.video.search.CJSearchActivity;
import com.torlemex.user.ui.video.tech.CJTechVideoActivity;

import com.torlemex.user.bank.AddBankCardAct;
import com.torlemex.user.bank.AddBankCardVerificationAct;
import com.torlemex.user.bank.BankCardManagerAct;
import com.torlemex.user.bank.BankListActivity;
import com.torlemex.user.ui.coupon.CouponActivity;
import com.torlemex.user.ui.message.MessageListAct;
import com.torlemex.user.ui.message.MessageManagerActivity;
import com.torlemex.user.ui.wallet.MyBalanceActivity;
import com.torlemex.user.ui.wallet.MyWalletUserActivity;
import com.torlemex.user.ui.wallet.WalletDetailActivity;
import com.torlemex.user.ui.withdraw.WithdrawActivity;
import com.torlemex.user.ui.withdraw.WithdrawRuleActivity;
import java.util.Map;

/**
 * Routes in the "user" group: the screens and tab fragments of the user module that are in the
 * build. Keys are camelCase, and the stored paths are their lowercase form.
 */
public class ARouter$$Group$$user implements IRouteGroup {
  /**
   * Each screen gets one Map.put, so a repeated key would replace the earlier entry without any
   * error. Every key here is distinct and starts with /user/, which matches the "user" group
   * argument. Each class is named as a class literal, so removing a screen means removing its line
   * as well, or the file will not compile.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/user/activity/main", RouteMeta.build(RouteType.ACTIVITY, UserMainActivity.class, "/user/activity/main", "user", null, -1, -2147483648));
    // The stored path is the key in lowercase: /user/activity/myFollow is stored as
    // /user/activity/myfollow, and every camelCase key below follows the same rule.
    atlas.put("/user/activity/myFollow", RouteMeta.build(RouteType.ACTIVITY, MyFollowActivity.class, "/user/activity/myfollow", "user", null, -1, -2147483648));
    // The key spells out qualificationCertificatePreview, while the class is
    // QualificationCertificatePreviewAct, so the Act suffix never appears in the path.
    atlas.put("/user/activity/qualificationCertificatePreview", RouteMeta.build(RouteType.ACTIVITY, QualificationCertificatePreviewAct.class, "/user/activity/qualificationcertificatepreview", "user", null, -1, -2147483648));
    atlas.put("/user/activity/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/user/activity/search", "user", null, -1, -2147483648));
    // search and searchResult are separate keys for two separate classes, SearchActivity and
    // SearchResultActivity.
    atlas.put("/user/activity/searchResult", RouteMeta.build(RouteType.ACTIVITY, SearchResultActivity.class, "/user/activity/searchresult", "user", null, -1, -2147483648));
    // The key /user/activity/setting maps to SettingUserActivity, so the class name is not the key
    // with a suffix added.
    atlas.put("/user/activity/setting", RouteMeta.build(RouteType.ACTIVITY, SettingUserActivity.class, "/user/activity/setting", "user", null, -1, -2147483648));
    atlas.put("/user/activity/serviceProjectDetails", RouteMeta.build(RouteType.ACTIVITY, ServiceProjectDetailsAct.class, "/user/activity/serviceprojectdetails", "user", null, -1, -2147483648));
    atlas.put("/user/activity/chooseServiceTime", RouteMeta.build(RouteType.ACTIVITY, ChooseServiceTimeActivity.class, "/user/activity/chooseservicetime", "user", null, -1, -2147483648));
    atlas.put("/user/activity/techEvaluateList", RouteMeta.build(RouteType.ACTIVITY, TechEvaluateListActivity.class, "/user/activity/techevaluatelist", "user", null, -1, -2147483648));
    atlas.put("/user/activity/technicianDetails", RouteMeta.build(RouteType.ACTIVITY, TechnicianDetailsActivity.class, "/user/activity/techniciandetails", "user", null, -1, -2147483648));
    // The key textInput maps to InputActivity, so when following a navigation to this screen,
    // search for the key rather than the class name.
    atlas.put("/user/activity/textInput", RouteMeta.build(RouteType.ACTIVITY, InputActivity.class, "/user/activity/textinput", "user", null, -1, -2147483648));
    atlas.put("/user/activityuserHomeTechVideoStyleVideoList", RouteMeta.build(RouteType.ACTIVITY, UserHomeTechVideoStyleVideoListAct.class, "/user/activityuserhometechvideostylevideolist", "user", null, -1, -2147483648));
    // The five cj keys map to classes in the video package and its search and tech subpackages;
    // for example, cjTechVideo is stored as cjtechvideo.
    atlas.put("/user/activity/cjComment", RouteMeta.build(RouteType.ACTIVITY, CJCommentActivity.class, "/user/activity/cjcomment", "user", null, -1, -2147483648));
    atlas.put("/user/activity/cjSearch", RouteMeta.build(RouteType.ACTIVITY, CJSearchActivity.class, "/user/activity/cjsearch", "user", null, -1, -2147483648));
    atlas.put("/user/activity/cjTechDetails", RouteMeta.build(RouteType.ACTIVITY, CJTechDetailsActivity.class, "/user/activity/cjtechdetails", "user", null, -1, -2147483648));
    atlas.put("/user/activity/cjTechVideo", RouteMeta.build(RouteType.ACTIVITY, CJTechVideoActivity.class, "/user/activity/cjtechvideo", "user", null, -1, -2147483648));
    atlas.put("/user/activity/cjVideoList", RouteMeta.build(RouteType.ACTIVITY, CJVideoListActivity.class, "/user/activity/cjvideolist", "user", null, -1, -2147483648));
    // The /user/fragment/ keys are FRAGMENT routes, so their classes are fragments, not
    // activities.
    atlas.put("/user/fragment/dropIn", RouteMeta.build(RouteType.FRAGMENT, DropInFragment.class, "/user/fragment/dropin", "user", null, -1, -2147483648));
    // The key fragmentHomeChild repeats the word fragment, maps to HomeChildFragment, and is
    // stored as /user/fragment/fragmenthomechild.
    atlas.put("/user/fragment/fragmentHomeChild", RouteMeta.build(RouteType.FRAGMENT, HomeChildFragment.class, "/user/fragment/fragmenthomechild", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/home", RouteMeta.build(RouteType.FRAGMENT, HomeFragment.class, "/user/fragment/home", "user", null, -1, -2147483648));
    // home, mine and order map to HomeFragment, UserMineFragment and OrderFragment; only mine's
    // class name adds a User prefix.
    atlas.put("/user/fragment/mine", RouteMeta.build(RouteType.FRAGMENT, UserMineFragment.class, "/user/fragment/mine", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/order", RouteMeta.build(RouteType.FRAGMENT, OrderFragment.class, "/user/fragment/order", "user", null, -1, -2147483648));
    // orderChild maps to OrderChildFragment from the main.fragment.child package.
    atlas.put("/user/fragment/orderChild", RouteMeta.build(RouteType.FRAGMENT, OrderChildFragment.class, "/user/fragment/orderchild", "user", null, -1, -2147483648));
    // confirm_order has no capital letters, so its key and stored path are the same string;
    // setting_pay and the pay_setting keys below behave the same way.
    atlas.put("/user/activity/confirm_order", RouteMeta.build(RouteType.ACTIVITY, ConfirmOrderActivity.class, "/user/activity/confirm_order", "user", null, -1, -2147483648));
    atlas.put("/user/activity/orderNormalDetails", RouteMeta.build(RouteType.ACTIVITY, OrderNormalDetailsActivity.class, "/user/activity/ordernormaldetails", "user", null, -1, -2147483648));
    atlas.put("/user/activity/applyRefunds", RouteMeta.build(RouteType.ACTIVITY, ApplyRefundsActivity.class, "/user/activity/applyrefunds", "user", null, -1, -2147483648));
    atlas.put("/user/activity/complainOrder", RouteMeta.build(RouteType.ACTIVITY, ComplainOrderActivity.class, "/user/activity/complainorder", "user", null, -1, -2147483648));
    atlas.put("/user/activity/orderEvaluate", RouteMeta.build(RouteType.ACTIVITY, OrderEvaluateActivity.class, "/user/activity/orderevaluate", "user", null, -1, -2147483648));
    atlas.put("/user/activity/orderList", RouteMeta.build(RouteType.ACTIVITY, OrderListActivity.class, "/user/activity/orderlist", "user", null, -1, -2147483648));
    // myEvaluate is an ACTIVITY, while myEvaluateChild two lines down is a FRAGMENT from the
    // evaluate.fragment package.
    atlas.put("/user/activity/myEvaluate", RouteMeta.build(RouteType.ACTIVITY, MyEvaluateActivity.class, "/user/activity/myevaluate", "user", null, -1, -2147483648));
    // PayResultActivity is the one route taken from the pay package.
    atlas.put("/user/activity/payResult", RouteMeta.build(RouteType.ACTIVITY, PayResultActivity.class, "/user/activity/payresult", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/myEvaluateChild", RouteMeta.build(RouteType.FRAGMENT, MyEvaluateChildFragment.class, "/user/fragment/myevaluatechild", "user", null, -1, -2147483648));
    // userData through accountLogout all map to classes in the setting package.
    atlas.put("/user/activity/userData", RouteMeta.build(RouteType.ACTIVITY, UserDataAct.class, "/user/activity/userdata", "user", null, -1, -2147483648));
    atlas.put("/user/activity/settingPassword", RouteMeta.build(RouteType.ACTIVITY, SettingPasswordAct.class, "/user/activity/settingpassword", "user", null, -1, -2147483648));
    atlas.put("/user/activity/settingForgetPassword", RouteMeta.build(RouteType.ACTIVITY, SettingForgetPasswordAct.class, "/user/activity/settingforgetpassword", "user", null, -1, -2147483648));
    // The key settingFingerprintManage maps to FingerprintManageAct; the word setting appears in
    // the key only.
    atlas.put("/user/activity/settingFingerprintManage", RouteMeta.build(RouteType.ACTIVITY, FingerprintManageAct.class, "/user/activity/settingfingerprintmanage", "user", null, -1, -2147483648));
    // feedback maps to UserFeedbackActivity.
    atlas.put("/user/activity/feedback", RouteMeta.build(RouteType.ACTIVITY, UserFeedbackActivity.class, "/user/activity/feedback", "user", null, -1, -2147483648));
    atlas.put("/user/activity/accountLogout", RouteMeta.build(RouteType.ACTIVITY, AccountLogoutActivity.class, "/user/activity/accountlogout", "user", null, -1, -2147483648));
    // setting_pay maps to PaySettingActivity, and the five pay_setting fragments that follow come
    // from the same setting.pay package.
    atlas.put("/user/activity/setting_pay", RouteMeta.build(RouteType.ACTIVITY, PaySettingActivity.class, "/user/activity/setting_pay", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/pay_setting_exits_pwd_hint", RouteMeta.build(RouteType.FRAGMENT, PayVerifyExistPwdFragment.class, "/user/fragment/pay_setting_exits_pwd_hint", "user", null, -1, -2147483648));
    // pay_setting_verify_id_card maps to PayVerifyIdCardFragment.
    atlas.put("/user/fragment/pay_setting_verify_id_card", RouteMeta.build(RouteType.FRAGMENT, PayVerifyIdCardFragment.class, "/user/fragment/pay_setting_verify_id_card", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/pay_setting_verify_captcha", RouteMeta.build(RouteType.FRAGMENT, PayVerifyCaptchaFragment.class, "/user/fragment/pay_setting_verify_captcha", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/pay_setting_verify_old_pwd", RouteMeta.build(RouteType.FRAGMENT, PayVerifyOldPwdFragment.class, "/user/fragment/pay_setting_verify_old_pwd", "user", null, -1, -2147483648));
    // pay_setting_new_pwd maps to PaySettingNewPwdFragment, and its key and stored path are
    // identical.
    atlas.put("/user/fragment/pay_setting_new_pwd", RouteMeta.build(RouteType.FRAGMENT, PaySettingNewPwdFragment.class, "/user/fragment/pay_setting_new_pwd", "user", null, -1, -2147483648));
    // The bank card routes come from com.torlemex.user.bank, not from a ui subpackage as the
    // routes above do.
    atlas.put("/user/activity/addBankCard", RouteMeta.build(RouteType.ACTIVITY, AddBankCardAct.class, "/user/activity/addbankcard", "user", null, -1, -2147483648));
    // addBankCardVerification is stored as /user/activity/addbankcardverification.
    atlas.put("/user/activity/addBankCardVerification", RouteMeta.build(RouteType.ACTIVITY, AddBankCardVerificationAct.class, "/user/activity/addbankcardverification", "user", null, -1, -2147483648));
    atlas.put("/user/activity/bankCardManager", RouteMeta.build(RouteType.ACTIVITY, BankCardManagerAct.class, "/user/activity/bankcardmanager", "user", null, -1, -2147483648));
    atlas.put("/user/activity/bankList", RouteMeta.build(RouteType.ACTIVITY, BankListActivity.class, "/user/activity/banklist", "user", null, -1, -2147483648));
    // coupon, messageList and messageManager come from the ui.coupon and ui.message packages.
    atlas.put("/user/activity/coupon", RouteMeta.build(RouteType.ACTIVITY, CouponActivity.class, "/user/activity/coupon", "user", null, -1, -2147483648));
    atlas.put("/user/activity/messageList", RouteMeta.build(RouteType.ACTIVITY, MessageListAct.class, "/user/activity/messagelist", "user", null, -1, -2147483648));
    atlas.put("/user/activity/messageManager", RouteMeta.build(RouteType.ACTIVITY, MessageManagerActivity.class, "/user/activity/messagemanager", "user", null, -1, -2147483648));
    atlas.put("/user/activity/myBalance", RouteMeta.build(RouteType.ACTIVITY, MyBalanceActivity.class, "/user/activity/mybalance", "user", null, -1, -2147483648));
    // myWallet maps to MyWalletUserActivity; the class name adds User, but the key does not.
    atlas.put("/user/activity/myWallet", RouteMeta.build(RouteType.ACTIVITY, MyWalletUserActivity.class, "/user/activity/mywallet", "user", null, -1, -2147483648));
    atlas.put("/user/activity/walletDetail", RouteMeta.build(RouteType.ACTIVITY, WalletDetailActivity.class, "/user/activity/walletdetail", "user", null, -1, -2147483648));
    // withdraw and withdrawRule map to WithdrawActivity and WithdrawRuleActivity from ui.withdraw,
    // and they are the last two entries.
    atlas.put("/user/activity/withdraw", RouteMeta.build(RouteType.ACTIVITY, WithdrawActivity.class, "/user/activity/withdraw", "user", null, -1, -2147483648));
    atlas.put("/user/activity/withdrawRule", RouteMeta.build(RouteType.ACTIVITY, WithdrawRuleActivity.class, "/user/activity/withdrawrule", "user", null, -1, -2147483648));
  }
}
