/*
 * Keeps a nullable reference to the after-sale details activity, which is set once through the
 * constructor.
 */
package com.torlemex.shoes.ui.sales.help

import com.torlemex.shoes.ui.sales.ShoesAfterSaleDetailsActivity

/**
 * 售后详情 - UI
 *
 */
class ShoesAfterSaleDetailsUiHelp {

    var activity: ShoesAfterSaleDetailsActivity? = null


    constructor(activity: ShoesAfterSaleDetailsActivity?) {
        this.activity = activity
    }

    fun showState201() {

    }

}
