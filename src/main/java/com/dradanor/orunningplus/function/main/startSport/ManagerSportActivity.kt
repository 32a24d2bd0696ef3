/*
 * Lets the user choose which sport types are enabled, showing them in two grids: enabled types and
 * the remaining options. The enabled list is read from the "SPORT_MODEL" preference as
 * colon-separated integers. Every type from 1 to 6 that is not in it becomes an option, stored as
 * its negative value. Tapping an item in either grid moves it to the other through
 * ItemClickHandler, which edits both the adapter and the activity's lists. Saving writes the
 * enabled list back to the preference and returns it as an Int array with result code 1.
 */
package com.dradanor.orunningplus.function.main.startSport

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.core.picker.SportTypeAdapter
import app.util.AppLog
import app.util.PreferenceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.base.BaseActivity
import kotlinx.android.synthetic.main.activity_manager_sport.*

@Suppress("UNCHECKED_CAST")
class ManagerSportActivity : BaseActivity() {
    private var selectedAdapter: SportTypeAdapter? = null
    private var optionAdapter: SportTypeAdapter? = null
    private var sportModels = mutableListOf<Int>()
    private var optionModels = mutableListOf<Int>()
    // Holds the full set of type ids, and after initListeners it holds only the ids that are not
    // enabled.
    private var allModels = mutableListOf(1, 2, 3, 4, 5, 6)
    override fun initListeners() {
        // Example: the default "1:2:3:6" gives [1, 2, 3, 6], and removing those leaves [4, 5],
        // which become the options -4 and -5. A non-numeric part would make toInt throw.
        sportModels = PreferenceHelper.PreferenceStore.getString("SPORT_MODEL", "1:2:3:6").split(":").map { it.toInt() }.toMutableList()
        allModels.removeAll(sportModels)
        for (i in allModels) optionModels.add("-$i".toInt())
        selectedAdapter = SportTypeAdapter(R.layout.item_manager_sport, sportModels)
        selectedAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        rv_enable_motion.layoutManager = GridLayoutManager(this, 4)
        rv_enable_motion.adapter = selectedAdapter

        // Kind 0 marks the enabled grid and kind 1 the option grid in ItemClickHandler.
        selectedAdapter?.setOnItemClickListener(ItemClickHandler(0, this))

        optionAdapter = SportTypeAdapter(R.layout.item_manager_sport, optionModels)
        optionAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        rv_option_motion.layoutManager = GridLayoutManager(this, 4)
        rv_option_motion.adapter = optionAdapter

        optionAdapter?.setOnItemClickListener(ItemClickHandler(1, this))
    }


    override fun getLayoutId(): Int = R.layout.activity_manager_sport

    override fun initData() {


    }



    override fun initView() {

        iv_back.setOnClickListener {
            finish()
        }
        toolbar_save.setOnClickListener {
            val intent = Intent()
            var resultSt = ""
            // Example: [1, 2, 6] builds "1:2:6:", and the substring drops the trailing colon to
            // give "1:2:6". The list is not empty here, because the last enabled item cannot be
            // removed.
            for (i in sportModels) {
                resultSt += "$i:"
            }
            resultSt = resultSt.substring(0, resultSt.length - 1)
            AppLog.logger.debug("保存的运动模式  $resultSt")
            PreferenceHelper.PreferenceStore.putString("SPORT_MODEL", resultSt)
            val arr = sportModels.toIntArray()
            intent.putExtra("result", arr)
            // Returns the enabled ids under "result"; leaving by the back icon sets no result and
            // saves nothing.
            setResult(1, intent)
            finish()
        }

    }

    override fun onClick(v: View) {
    }




    class ItemClickHandler(private val kind: Int, private val activity: ManagerSportActivity) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            when (kind) {
                0 -> {
                    // At least one type must stay enabled, so tapping the only remaining one shows
                    // a tip instead.
                    if (adapter.data.size > 1) {
                        if (position >= 0) {
                            val item = adapter.data[position] as Int
                            adapter.remove(position)
                            // The id is removed from sportModels by value, not by position, and
                            // added to the options negated, so 3 becomes -3.
                            activity.sportModels.remove(item)
                            activity.optionModels.add("-$item".toInt())
                            activity.optionAdapter?.notifyDataSetChanged()
                        } else {
                            AppLog.logger.debug("position $position")
                        }

                    } else {
                        val string = activity.getString(R.string.last_one_tip)
                        activity.showToast(string)
                    }

                }
                1 -> {
                    // Options hold negative ids, so Math.abs turns -4 back into 4 before it is
                    // appended. A moved item always goes to the end of the other grid.
                    val item = adapter.data[position] as Int
                    adapter.remove(position)
                    activity.optionModels.remove(item)
                    activity.sportModels.add(Math.abs(item))
                    activity.selectedAdapter?.notifyDataSetChanged()
                }
                else -> throw NullPointerException()
            }
        }
    }
}
