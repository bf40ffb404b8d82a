/*
 * Callbacks for the drawer's reset and complete buttons; prices arrive as hundredths.
 */
package com.torlemex.user.ui.main.view

interface OnDropInFilterAllDrawerRightViewListener {
    fun onReset()
    fun onComplete(
        selectFirstId: Int,
        selectSecondId: Int,
        minPrice: Int,
        maxPrice: Int,
        lookGender: Int
    )
}
