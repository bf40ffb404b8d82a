/*
 * Supplies a new, empty mutable string list on each invocation.
 */
package com.torlemex.shoes.ui.sales

/**
 * 创建空的字符串列表
 */
internal object EmptyStringListSupplier : () -> MutableList<String> {

    override fun invoke(): MutableList<String> {
        return ArrayList()
    }
}
