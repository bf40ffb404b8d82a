package com.torlemex.user.bus

/**
 * 描述：更新用户信息
 */
class UpdateUserInfoEventSuccess
