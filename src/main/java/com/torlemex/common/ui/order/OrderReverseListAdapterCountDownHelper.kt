/*
 * Refreshes chosen RecyclerView rows once per second. Callers register adapter positions, an
 * adapter data observer keeps them aligned as rows are inserted, removed or moved, and a full data
 * change clears them. One interval subscription ticks on the main thread and, for each tracked row
 * with a laid-out view, passes its ViewHolder to the listener or asks the adapter to rebind it.
 * The timer starts when a new position is added, disposes itself once none remain, and destroy
 * releases the adapter, view and listener.
 */
package com.torlemex.common.ui.order

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.blankj.utilcode.util.LogUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

class OrderReverseListAdapterCountDownHelper constructor(
		private var rvAdapter: OrderReverseListAdapter?,
		private var recyclerView: RecyclerView?,
) {

	private var _onTimeCollectListener: ((ViewHolder?, Int) -> Unit)? = null

	private var countDownTask: Disposable? = null
	/**
	 * Entries are changed in place by the observer, which is why Index holds a var.
	 */
	private val countDownPositions: ArrayList<Index> by lazy { ArrayList() }

	init {
		rvAdapter?.registerAdapterDataObserver(object : AdapterDataObserver() {
			override fun onChanged() {
				removeAllPosition()
				super.onChanged()
				LogUtils.d("onChanged")
			}

			// Positions at or after the insertion point move down by the count, e.g. tracked 5
			// with 2 rows inserted at 3 becomes 7.
			override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
				countDownPositions.forEach {
					if (it.index >= positionStart) {
						it.index += itemCount
					}
				}
				super.onItemRangeInserted(positionStart, itemCount)
				LogUtils.d("positionStart=$positionStart", "itemCount=$itemCount")
			}

			override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
				// Walks backward so removing an entry does not skip the next one; entries past the
				// removed block move up, e.g. 8 after removing 2 rows at 3 becomes 6.
				for (i in countDownPositions.size - 1 downTo 0) {
					val item = countDownPositions[i]
					if (item.index >= positionStart + itemCount) {
						item.index -= itemCount
					} else if (item.index >= positionStart) {
						removeCountDownPosition(item.index)
					}
				}
				super.onItemRangeRemoved(positionStart, itemCount)
				LogUtils.d("positionStart=$positionStart", "itemCount=$itemCount")
			}

			// The entry at fromPosition takes toPosition and entries in between shift by one
			// toward the vacated slot.
			override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
				countDownPositions.forEach {
					if (it.index == fromPosition) {
						it.index = toPosition
					} else if (fromPosition < toPosition && it.index in (fromPosition + 1)..toPosition) {
						it.index -= 1
					} else if (fromPosition > toPosition && it.index in toPosition until fromPosition) {
						it.index += 1
					}
				}
				super.onItemRangeMoved(fromPosition, toPosition, itemCount)
				LogUtils.d("fromPosition=$fromPosition", "toPosition=$toPosition", "itemCount=$itemCount")
			}

		})
	}

	fun setOnTimeCollectListener(listener: (ViewHolder?, Int) -> Unit) {
		_onTimeCollectListener = listener
	}

	fun addPositionCountDown(position: Int) {
		with(Index(position)) {
			// A position already tracked is ignored, so the timer is only started for a new one.
			if (!countDownPositions.contains(this)) {
				LogUtils.e("新增倒计时Item：${this}")
				countDownPositions.add(this)
				startCountDown()
			}
		}
	}

	fun removeCountDownPosition(position: Int) {
		LogUtils.d("移除[$position]标记位置---${countDownPositions.remove(Index(position))}")
	}

	fun removeAllPosition() {
		countDownPositions.clear()
		LogUtils.d("移除所有标记位置")
	}

	fun startCountDown() {
		// At most one live subscription is kept; a disposed one is replaced.
		if (countDownTask == null || countDownTask!!.isDisposed) {
			countDownTask =
					Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
						LogUtils.d("倒计时次数---$it")
						if (countDownTask?.isDisposed == true) return@subscribe
						// With nothing tracked the timer ends, and the next added position
						// restarts it.
						if (countDownPositions.isEmpty()) {
							countDownTask?.dispose()
							return@subscribe
						}
						countDownPositions.forEach { item ->
							if (recyclerView?.layoutManager?.findViewByPosition(item.index) != null) {
								if (_onTimeCollectListener != null) _onTimeCollectListener?.invoke(recyclerView?.findViewHolderForAdapterPosition(item.index),
										item.index)
								else rvAdapter?.notifyItemChanged(item.index)
							}
						}

					}, { LogUtils.e(it) })
		}
	}

	fun stopCountDown() {
		if (countDownTask != null && !countDownTask!!.isDisposed) countDownTask?.dispose()
	}

	fun getAllRecordPos(): List<Index> {
		return countDownPositions
	}

	fun destroy() {
		stopCountDown()

		_onTimeCollectListener = null
		countDownTask = null
		recyclerView = null
		rvAdapter = null
	}

	data class Index(var index: Int) {
		override fun equals(other: Any?): Boolean {
			if (other !is Index) return false
			return other.index == index
		}

		override fun hashCode(): Int {
			return index * 128
		}

	}

}
