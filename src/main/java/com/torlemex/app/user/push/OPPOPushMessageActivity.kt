/*
 * Handles a tapped push notification by reading the launching intent's extras. It first logs every
 * extra with its runtime class. When "dataType" is "2" it picks a sound file from phrases in
 * "voiceContent" and plays it. Otherwise it passes "link" and "data" as strings to CMPushUtil for
 * navigation. Every branch ends in finish(), so the activity never stays open.
 */
package com.torlemex.app.user.push

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.push.CMPushUtil
import com.torlemex.common.voice.VoiceMange

class OPPOPushMessageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentForImageViewInFragment(this,null)
        var extraStr = StringBuilder()
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            val set = bundle.keySet()
            if (set != null) {
                for (key in set) {
                    if (extraStr.isNotEmpty()) extraStr.append("\n")
                    var b = intent.extras
                    // A missing or null value becomes "" so that obj::class below never runs on
                    // null.
                    val obj = b?.get(key) ?: ""
                    extraStr.append("$key = $obj class = ${obj::class.java.name}")
                }
            }
        }
        LogUtils.dTag("OPPOPushMessageActivity", extraStr.toString())

        if (bundle != null) {
            //这个是在OPPO的push调试控制台填写的参数,自定义类型为dataType

            val dataType = bundle.getString("dataType","") //dataType具体名称自己定义，这个具体数据需要看自己有没有定
            val x = "dataType= $dataType   ${dataType?.javaClass}"
            println(x)
            //自定义类型
            if (dataType == "2"){
                //自定义内容
                val dataContent = bundle.getString("voiceContent","") //需要播放的
                val y = "voiceContent= $dataContent   ${dataContent.javaClass}"
                println(y)
                //String--javaClass = java.lang.String
                var voice_open = ""
                // The first phrase found wins, so text that contains several phrases plays the
                // sound of the earliest check in this chain.
                if (dataContent.contains("新订单")){ //接到新的订单
                    voice_open = "voice_jiedan.wav"
                }else if (dataContent.contains("服务已开始")){ //点击服务开始
                    voice_open = "voice_dianjikaishi.wav"
                }else if (dataContent.contains("即将结束")){ //点击服务将要结束
                    voice_open = "voice_daojishi.wav"
                }else if (dataContent.contains("服务已完成")){ //点击完成服务
                    voice_open = "voice_dianjiwancheng.wav"
                }else if (dataContent.contains("点击服务完成")){ //点时超时完成
                    voice_open = "voice_chaoshi.wav"
                }
                //播放语音
                if (voice_open.isNotEmpty()){
                    // The factory result is nullable, so playback is silently skipped when it
                    // yields null.
                    val csVoice = VoiceMange.createVoiceMange()
                    csVoice?.playWav(this, voice_open)
                }
                finish()
            }else{
                //预留用于跳转页面
                val link = bundle.get("link") ?: ""//跳转到那个页面
                val data = bundle.get("data") ?: "" //跳转到那个页面所传入的参数
                CMPushUtil.get().toJumpActivity(
                    link.toString(),
                    data.toString()
                )
                finish()
            }
        } else {
            // Without extras there is nothing to route or play, so the activity just closes.
            finish()
        }
    }
}
