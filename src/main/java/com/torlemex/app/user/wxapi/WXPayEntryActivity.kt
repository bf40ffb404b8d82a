/*
 * Receives WeChat payment results. onCreate passes the launching intent to WXUtil's shared api
 * with this activity as handler. onResp forwards each pay-type response as a WxPaySuccess event
 * that carries the SDK error code, then closes the activity.
 */
package com.torlemex.app.user.wxapi

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ext.showToast
import com.torlemex.common.event.WxPaySuccess
import com.torlemex.common.utils.WXUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private val _tag = "WXPayEntryActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXUtil.getInstance().wxApi?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {

        resp ?: return
        LogUtils.vTag(_tag, "onResp***errCode=${resp.errCode}  errStr=${resp.errStr} openId=${resp.openId} type=${resp.type}")

        // Only pay commands reach respPay, whose cast to PayResp depends on this check.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            respPay(resp)
        }
        finish()
    }


    override fun onReq(req: BaseReq?) {
        LogUtils.vTag(_tag, "onReq***onReq=$req type=${req?.type}")
    }

    private fun respPay(baseResp: BaseResp) {
        val resp = baseResp as PayResp
        LogUtils.vTag(_tag, "respPay***prepayId=${resp.prepayId} errCode=${resp.errCode} returnKey=${resp.returnKey} extData=${resp.extData}")
        // Posted for every pay result, including failures and cancellations. Subscribers must
        // compare code with BaseResp.ErrCode.ERR_OK to tell success apart.
        EventBus.getDefault().post(
                WxPaySuccess(code = resp.errCode)
        )
    }


    private fun setToastMessage(str: String) {
        this.showToast(str)
    }
}
