/*
 * Handler for RxJava retryWhen that maps each upstream error either to a resubscribe signal or to
 * a final error. A TokenOverdueException with code 120 triggers one token refresh request, built
 * from the stored token, the push registration id and the logged-in member id. If the new token is
 * non-empty, it is saved to shared preferences and one item is emitted, so the failed request is
 * retried. Any other error, a second expiry or an empty token ends the stream with an error.
 */
package com.torlemex.baselib.http.function;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.torlemex.baselib.api.ApiPublicService;
import com.torlemex.baselib.api.LoginResultBean;
import com.torlemex.baselib.api.LoginResultHelp;
import com.torlemex.baselib.http.RetrofitHelper;
import com.torlemex.baselib.http.exception.TokenOverdueException;
import com.torlemex.baselib.manage.ActivityManage;
import com.torlemex.baselib.push.RegistrationUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <pre>
 *     desc   : 这个类用于处理Token失效后的拦截，刷新Token后重试
 *     revise :
 * </pre>
 */
public class RetryWhenTokenExpire implements Function<Observable<? extends Throwable>, Observable<?>> {

    private static final String TAG = "RetryWhenTokenExpire";

    @Override
    public Observable<?> apply(Observable<? extends Throwable> throwable) {
        if (throwable != null) {
            // Created once per apply call, so within one subscription only the first expiry
            // refreshes. getAndSet makes any later expiry fail with the original exception instead
            // of refreshing again in a loop.
            AtomicBoolean refreshed = new AtomicBoolean(false);
            return throwable.flatMap((Function<Throwable, Observable<?>>) throwable1 -> {
                if (throwable1 instanceof TokenOverdueException) {
                    int code = ((TokenOverdueException) throwable1).getCode();

                    if (120 == code) {
                        if (refreshed.getAndSet(true)) {
                            return Observable.error(throwable1);
                        }
                        LinkedHashMap<String, Object> stringObjLinkedHashMap = new LinkedHashMap<>();
                        //如果token过期了,那么用当前账号的memberId和registrationId重新获取新的token
                        stringObjLinkedHashMap.put("registrationId", getRegistrationStr());
                        stringObjLinkedHashMap.put("token", getToken());
                        // -1 means there is no logged-in user, and then memberId is left out of
                        // the request.
                        if (getMemberId() != -1){
                            stringObjLinkedHashMap.put("memberId", getMemberId());
                        }

                        return RetrofitHelper.INSTANCE.getApiService(ApiPublicService.class)
                                .refreshToken(stringObjLinkedHashMap)
                                .flatMap(baseHttpBean -> {
                                    String data = baseHttpBean.getData();
                                    LogUtils.eTag(TAG, "拦截刷新Token过期，新的Token=", data);
                                    if (data == null || data.isEmpty()) {
                                        // A null or empty token ends retrying with the original
                                        // expiry exception.
                                        return Observable.error(throwable1);
                                    }

                                    SPUtils spUtils = SPUtils.getInstance("TorleMexSpFileName");
                                    // Later reads use the same file name and key; see getToken.
                                    spUtils.put("token", data);

                                    // timer(0) emits a single item at once, and that item makes
                                    // retryWhen resubscribe to the failed request.
                                    return Observable.timer(0, TimeUnit.SECONDS);
                                });
                    } else {
                        return Observable.error(new NullPointerException("网络请求错误"));
                    }
                }

                // Errors other than token expiry pass on unchanged, so retrying stops and the
                // subscriber receives them.
                return Observable.error(throwable1);
            });
        }

        return Observable.error(new NullPointerException("网络请求错误"));
    }

    private String getToken() {
        SPUtils spUtils = SPUtils.getInstance("TorleMexSpFileName");
        return spUtils.getString("token");
    }

    private int getMemberId() {
        LoginResultBean.Member user = LoginResultHelp.INSTANCE.getUser();

        return user != null ? user.getMemberId() : -1;
    }

    /**
     * 获取推送的registrationId  实时拿 不存
     *
     * @return registrationId，获取不到工具类时返回"0"
     */
    private String getRegistrationStr() {
        RegistrationUtil util = RegistrationUtil.Companion.instance();
        return util != null ? util.getPushRegistration(ActivityManage.Companion.getInstance().getCurActivity()) : "0";
    }
}
