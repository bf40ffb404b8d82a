/*
 * Carries order-confirmation data for a business as a Parcelable, so it can travel in an Intent or
 * Bundle; it may hold one project and one technician, and only the technician can be replaced
 * after creation.
 */
package com.torlemex.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ConfirmOrderBean(
	val isShop: Boolean,
	val businessId: Int,
	val businessName: String?,
	val shopOpenTime: String? = "",
	val projectBean: ProjectBean? = null,
	var techBean: TechBean? = null
) :Parcelable {

	/**
	 * trafficFee defaults to 0, while cutAmount, fullAmount and rate default to -1 when not
	 * supplied.
	 */
	@Parcelize
	data class ProjectBean(
		val projectId: Int,
		val projectName: String?,
		val img: String?,
		val serviceTime: Int,
		val price: Int,
		val trafficFee: Int = 0,
		val number: Int,
		val firstId: Int,
		val secondId: Int,
		val skuId: Int,
		val firstName: String?,
		val secondName: String?,
		val skuName: String?,
		val description: String?,
		val cutAmount: Int = -1,
		val fullAmount: Int = -1,
		val rate: Int = -1
	): Parcelable

	@Parcelize
	data class TechBean(
		val id: Int,
		val name: String?,
		val img: String?,
		val sex: Int
	): Parcelable
}
