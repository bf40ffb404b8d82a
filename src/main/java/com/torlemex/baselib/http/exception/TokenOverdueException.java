/*
 * Checked exception that holds the status code and the response body that raised it;
 * RetryWhenTokenExpire reads the code to decide whether to refresh the token.
 */
package com.torlemex.baselib.http.exception;

import com.torlemex.baselib.mvp.BaseHttpBean;

/**
 * <pre>
 *     desc   : Token过期的异常  具体规则为返回数据中code为120代表Token过期
 *     revise :
 * </pre>
 */
public class TokenOverdueException extends Exception{
    private final Integer code;
    private final BaseHttpBean info;

    public TokenOverdueException(Integer code, BaseHttpBean info){
        this.code = code;
        this.info = info;
    }

    public Integer getCode() {
        return code;
    }

    public BaseHttpBean getInfo() {
        return info;
    }
}
