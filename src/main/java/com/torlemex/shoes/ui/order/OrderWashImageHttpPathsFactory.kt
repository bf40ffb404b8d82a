/*
 * Each call returns a new, empty mutable list of strings.
 */
package com.torlemex.shoes.ui.order

internal object OrderWashImageHttpPathsFactory : () -> MutableList<String> {

    override fun invoke(): MutableList<String> {
        return mutableListOf()
    }

}
