package app.home.overview

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One card of the Today list: its type picks the card layout of TodayCardAdapter/TodayCardAdapter2
 * and the shape of the payload the card's binding casts to.
 */
class TodayCardItem(private val type: Int, val payload: Any?) : MultiItemEntity {
    override fun getItemType(): Int = type
}
