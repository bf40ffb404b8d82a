/*
 * Receives the WeChat SDK's result callbacks for login authorization and for sharing. onCreate
 * passes the launching intent to the shared WXUtil api with this activity as handler, and the api
 * then calls onResp. A successful share posts WxShareSuccess, and a successful authorization whose
 * state matches posts WxAuthSuccess. The activity then closes, so screens waiting on the result
 * learn of it only through these EventBus events.
 */
package com.torlemex.app.user.wxapi

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.LogUtils
import com.torlemex.common.event.WxAuthSuccess
import com.torlemex.common.event.WxShareSuccess
import com.torlemex.common.utils.WXUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

/**
 * 微信授权与分享回调 activity
 */
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private val _tag = "WXEntryActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXUtil.getInstance().wxApi?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {

        // A null response returns here, before finish().
        resp ?: return

        LogUtils.vTag(_tag, "type=${resp.type} errCode=${resp.errCode}  errStr=${resp.errStr} openId=${resp.openId}")

        // Types other than auth and share are logged only, and the activity still closes.
        when (resp.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> {
                respAuth(resp)
            }

            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                // 分享的回调
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    EventBus.getDefault().post(WxShareSuccess())
                }
            }
        }
        finish()
    }

    override fun onReq(req: BaseReq?) {
        LogUtils.vTag(_tag, "onReq=${req}")
    }

    /**
     * The cast to SendAuth.Resp relies on being called only from the COMMAND_SENDAUTH branch.
     */
    private fun respAuth(baseResp: BaseResp) {
        val resp = baseResp as SendAuth.Resp
        LogUtils.vTag(_tag, "url=${resp.url} state=${resp.state} lang=${resp.lang} country=${resp.country}")
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Case-insensitive substring match. A state such as "com.torlemex.app.user.auth_login"
            // passes, while other states and failed or cancelled auths post nothing.
            if (resp.state.contains("com.torlemex.app.user.auth", true)) {
                EventBus.getDefault().post(
                        WxAuthSuccess(
                                code = resp.code,
                                state = resp.state,
                                errCode = resp.errCode
                        )
                )
            }
        }
    }
}
