/*
 * Binds each `SportMonthBean` to a row showing a short localized month name taken from the bean's
 * date. Selected rows show the line view and green text, while unselected rows hide the line and
 * use grey text.
 */
package app.sport.history.item

import android.view.View
import app.util.AppContext
import app.util.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.SportMonthBean
import com.dradanor.orunningplus.view.them.ThemeTextView

class SportMonthAdapter(layoutResId: Int, data: List<SportMonthBean>) :
    BaseQuickAdapter<SportMonthBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: SportMonthBean) {
        // Marks the holder as not recyclable, so the `RecyclerView` does not reuse this row's
        // views for other positions.
        helper?.setIsRecyclable(false)
        val month = DateUtils.helper.getMonth(item.date)
        // Index 0 holds January and 11 holds December; May uses the `longmay` string while every
        // other month uses a short one.
        val monthString = arrayOf(
            AppContext.getString(R.string.shortjanuary),
            AppContext.getString(R.string.shortfebruary),
            AppContext.getString(R.string.shortmarch),
            AppContext.getString(R.string.shortapril),
            AppContext.getString(R.string.longmay),
            AppContext.getString(R.string.shortjune),
            AppContext.getString(R.string.shortjuly),
            AppContext.getString(R.string.shortaugust),
            AppContext.getString(R.string.shortseptember),
            AppContext.getString(R.string.shortoctober),
            AppContext.getString(R.string.shortnovember),
            AppContext.getString(R.string.shortdecember)
        )
        // Subtracting one maps month 1 to January and 12 to December; any value outside 1..12
        // throws `ArrayIndexOutOfBoundsException`.
        val monthStr= monthString[month-1]
        helper?.apply {
            setText(R.id.tv_select_date, monthStr)
            val view = getView<View>(R.id.view_line)
            val tv = getView<ThemeTextView>(R.id.tv_select_date)
            // Both branches set the line visibility and the text colour, so neither state depends
            // on what the view showed before.
            if (item.isSelect) {
                view.visibility = View.VISIBLE
                tv.setTextColor(AppContext.AppHolder.getColor(R.color.icon_green_color))
            } else {
                view.visibility = View.GONE
                tv.setTextColor(AppContext.AppHolder.getColor(R.color.gray_date_text_color))
            }
        }
    }
}
