/*
 * Subclasses the JPush JCommonService without adding or overriding anything.
 */
package com.torlemex.app.user.push

import cn.jpush.android.service.JCommonService

class JPushService : JCommonService()
