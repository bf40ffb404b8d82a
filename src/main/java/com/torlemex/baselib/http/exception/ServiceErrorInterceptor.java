/*
 * Passes each response through unchanged, except a BaseHttpBean whose code is 120: for that one it
 * throws TokenOverdueException carrying the code and the body, so a retry handler downstream, such
 * as RetryWhenTokenExpire, can refresh the token.
 */
package com.torlemex.baselib.http.exception;

import com.blankj.utilcode.util.LogUtils;
import com.torlemex.baselib.mvp.BaseHttpBean;

import io.reactivex.rxjava3.functions.Function;

/**
 * <pre>
 *     desc   : 服务器返回数据后对数据中的code进行判断,如果code为120(Token过期),
 *              则抛出TokenOverdueException供下游处理
 *     revise :
 * </pre>
 */
public class ServiceErrorInterceptor<T> implements Function<T, T> {

    @Override
    public T apply(T response) throws Throwable {
        //只处理BaseHttpBean类型的返回数据
        if (response instanceof BaseHttpBean){
            BaseHttpBean baseResp = (BaseHttpBean) response;
            Integer code = baseResp.getCode();
            // A null code skips both the log and the expiry check.
            if (code != null) {
                LogUtils.e("拦截服务器状态码->" + code);
                if (code == 120) {
                    //Token过期
                    throw new TokenOverdueException(code, baseResp);
                }
            }
        }

        return response;
    }
}
