package com.torlemex.baselib.utils

/**
 * 状态栏工具: the one StatusBarUtil that the screens share.
 */
typealias StatusBarUtil = com.jaeger.library.StatusBarUtil
