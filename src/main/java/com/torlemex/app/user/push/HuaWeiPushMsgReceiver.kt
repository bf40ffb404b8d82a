/*
 * Subclasses the HMS PushMsgReceiver without adding or overriding anything.
 */
package com.torlemex.app.user.push

import com.huawei.hms.support.api.push.PushMsgReceiver

class HuaWeiPushMsgReceiver : PushMsgReceiver()
