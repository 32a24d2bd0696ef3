/*
 * Shows a fixed sequence of onboarding pages in a ViewPager, covering the user profile, daily
 * goals and device pairing. In the background, it copies rows from older local tables into new
 * storage. initView builds the fragment list, binds it to vp_welcome through WelcomePagerAdapter,
 * and then starts migrateData in GlobalScope, so the copy runs apart from this activity's
 * lifecycle. migrateData reads each table through DBHelper and passes any non-empty result to a
 * matching DataImporter call. Its steps run in a fixed order inside one try block. The only page
 * state kept is scrollPosition, which onPageScrolled updates.
 */
package com.dradanor.orunningplus.function.welcome

import android.Manifest
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.onboarding.HeightFragment
import app.onboarding.StrideFragment
import app.onboarding.WeightFragment
import app.onboarding.BirthdayFragment
import app.onboarding.GenderFragment
import app.onboarding.UsernameFragment
import app.onboarding.UserPhotoFragment
import app.onboarding.WelcomePagerAdapter
import app.onboarding.connect.ConnectDeviceFragment
import app.onboarding.connect.ConnectSuccessFragment
import app.goals.CaloriesGoalFragment
import app.goals.DistanceGoalFragment
import app.goals.WelcomeGoalsFragment
import app.goals.SleepGoalFragment
import app.goals.StepGoalFragment
import app.ble.device.HealthDataSaver
import app.sync.presenter.DataImporter
import app.sync.presenter.db.DBHelper
import app.util.AppContext
import app.util.AppLog
import com.dradanor.orunningplus.base.BaseActivity
import com.intersales.denverbfh14.R
import data.greendao.dao.BLESleepDao
import data.greendao.dao.FitCloudSleepDao
import data.greendao.dao.FitCloudStepsDao
import data.greendao.dao.Sleep2503Dao
import data.greendao.dao.SleepDao
import data.greendao.dao.Steps2503Dao
import data.greendao.dao.StepsCDao
import data.greendao.dao.StepsDao
import data.greendao.dao.ZHECGSleepDao
import data.greendao.dao.ZHECGStepsDao
import kotlinx.android.synthetic.main.activity_init_user_info.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.ArrayList

class InitUserInfoActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    /**
     * Last position reported by onPageScrolled. It is public, so code outside this class can read
     * which page the pager was on.
     */
    var scrollPosition: Int = 0
    /**
     * The order of insertion here sets the page order. initView is the only place that fills the
     * list, and it never clears it first.
     */
    private val fragments: MutableList<Fragment> = ArrayList()


    override fun getLayoutId(): Int = R.layout.activity_init_user_info

    override fun initListeners() = Unit

    override fun initData() = Unit

    /**
     * The location permission check is requested before any page is built. The pager setup and
     * migration below do not depend on its result.
     */
    override fun initView() {
        checkPermissions(
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        )
        this.apply {

            // Page 0. The profile pages follow as indexes 1 to 6: photo, gender, birthday, weight,
            // height, stride.
            val usernameFragment = UsernameFragment()
            fragments.add(usernameFragment)

            //头像图片
            fragments.add(UserPhotoFragment())
            //男生女生
            fragments.add(GenderFragment())
            //生日
            fragments.add(BirthdayFragment())
            //体重
            fragments.add(WeightFragment())
            //身高
            fragments.add(HeightFragment())
            //步幅
            fragments.add(StrideFragment())

            // Index 7 opens the goals section. Steps, distance, calories and sleep goals follow at
            // indexes 8 to 11.
            fragments.add(WelcomeGoalsFragment())
            fragments.add(StepGoalFragment())

            fragments.add(DistanceGoalFragment())

            fragments.add(CaloriesGoalFragment())
            fragments.add(SleepGoalFragment())
            //连接设备
            fragments.add(ConnectDeviceFragment())
            fragments.add(ConnectSuccessFragment())

            // With 14 pages, at most 13 can be off screen beside the current one. A limit of 16
            // therefore keeps every fragment alive, and input entered on earlier pages survives
            // when swiping back.
            vp_welcome.offscreenPageLimit = 16
            vp_welcome.currentItem = 0
            // setOnPageChangeListener replaces any listener set before it rather than adding one.
            // This activity is then the only receiver of page events.
            vp_welcome.setOnPageChangeListener(this@InitUserInfoActivity)
            vp_welcome.adapter = WelcomePagerAdapter(supportFragmentManager, fragments)
            // The launch returns at once, so the pages can be used while migration runs. Nothing
            // here cancels the job when the activity finishes.
            GlobalScope.launch {
            // One try covers the whole migration. The first table that throws ends every later
            // step, and the error is only logged, with no retry.
            try {
                migrateData()

            } catch (e: Exception) {
                e.printStackTrace()
                AppLog.logger.error("数据迁移失败 ", e)
            }
            }
        }
    }

    /**
     * Each step reads one legacy table, builds a list, and calls its importer only when the list
     * has rows. An empty table is skipped without a call. Tables filtered on History or Subsection
     * pass only rows where that flag is false. Rows with the flag set are not migrated by this
     * method.
     */
    private fun migrateData() {
        val context = AppContext.instance.getContext()
        AppLog.logger.log("数据同步开始 start")
        //用户信息
        DBHelper.getInstance(context).userDao.queryBuilder().build().list().apply {
            if (!isNullOrEmpty()) {
                DataImporter.importUserRecords(this)
            }
        }

        // Only FitCloud step rows whose History flag is false are read. For example, with five
        // rows of which two are marked history, three reach the importer.
        DBHelper.getInstance(context).fitCloudStepsDao.queryBuilder().where(
            FitCloudStepsDao.Properties.History.eq(false)
        ).build().list().apply {
            if (!isNullOrEmpty()) {
                DataImporter.importFitCloudStepRecords(this)
            }
        }

        DBHelper.getInstance(context).zhecgStepsDao.queryBuilder()
            .where(ZHECGStepsDao.Properties.History.eq(false))
            .build().list().apply {
                if (!isNullOrEmpty()) {
                    DataImporter.importZhecgStepsRecords(this)
                }
            }
        //2502的数据
        DBHelper.getInstance(context).stepsCDao.queryBuilder()
            .where(StepsCDao.Properties.Subsection.eq(false))
            .build().list().apply {
                if (!isNullOrEmpty()) {
                    DataImporter.importStepsCRecords(this)
                }
            }

        DBHelper.getInstance(context).stepsDao.queryBuilder()
            .where(StepsDao.Properties.Subsection.eq(false))
            .build().list().apply {
                if (!isNullOrEmpty()) {
                    DataImporter.importStepsRecords2502(this)
                }
            }

        DBHelper.getInstance(context).steps2503Dao.queryBuilder()
            .where(Steps2503Dao.Properties.History.eq(false))
            .build().list().apply {
                if (!isNullOrEmpty()) {
                    DataImporter.importSteps2503Records(this)
                }
            }

        // No filter here, so every step record row in the table is imported.
        DBHelper.getInstance(context).stepsRecordDao.queryBuilder()
            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    DataImporter.importStepsRecords(this)
                }
            }


        DBHelper.getInstance(context).deviceInfoDao.queryBuilder().build().list().apply {
            if (!isNullOrEmpty()) {
                DataImporter.importDeviceInfoRecords(this)
            }
        }
        // Every row is imported and also saved through HealthDataSaver, with 0 passed for the
        // two arguments before the reading.
        DBHelper.getInstance(context).zhecgHeartDao.queryBuilder().build().list().apply {
            // The importer runs first. Then the same non-empty list is walked row by row, so each
            // heart row gets a saveHistoryHeartRateAt call after import.
            if (!isNullOrEmpty()) {
                DataImporter.importZhecgHeartRecords(this)
            }
            if (!this.isNullOrEmpty()) {
                this.forEach {

                    HealthDataSaver.saveHistoryHeartRateAt(
                        it.bleMac,
                        it.dateWeek,
                        it.dateYear,
                        it.dateMonth,
                        it.dateDay,
                        it.dateHour,
                        0,
                        0,
                        it.recent
                    )

                }
            }
        }

        //心率

        DBHelper.getInstance(context).heartRateDao.queryBuilder()
            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    DataImporter.importHeartRateRecords(this)
                }
            }
        //2502的数据
        DBHelper.getInstance(context).steps2502Dao.queryBuilder()
            .build().list().apply {
                // As with the table above, each row is imported and then also saved through
                // HealthDataSaver, here using bmp as the reading.
                if (!this.isNullOrEmpty()) {
                    // Import finishes before the per-row saves below start. An exception in the
                    // importer skips those saves and every later table.
                    DataImporter.importSteps2502Records(this)
                }
                if (!this.isNullOrEmpty()) {
                    this.forEach {

                        HealthDataSaver.saveHistoryHeartRateAt(
                            it.bleMac,
                            it.dateWeek,
                            it.dateYear,
                            it.dateMonth,
                            it.dateDay,
                            it.dateHour,
                            0,
                            0,
                            it.bmp
                        )

                    }
                }
            }
        //血压
        DBHelper.getInstance(context).bloodPressureDao.queryBuilder()
            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    DataImporter.importBloodPressureRecords(this)
                }
            }
        //血氧
        DBHelper.getInstance(context).bloodOxygenDao.queryBuilder()
            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    DataImporter.importBloodOxygenRecords(this)
                }
            }

        // Unfiltered like the two tables above. It is read after the per-row heart saves have
        // finished.
        DBHelper.getInstance(context).heartRateDataDao.queryBuilder()
            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    DataImporter.importHeartRateDataRecords(this)
                }
            }

        DBHelper.getInstance(context).bleStepsDao.queryBuilder()
            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    DataImporter.importBleStepsRecords(this)
                }
            }

        // Sport rows are not imported. Each row is only written to the log through its string
        // form, one log line per row.
        DBHelper.getInstance(context).sportDao.queryBuilder()
            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    this.forEach {
                        AppLog.logger.log("迁移2502 运动 $it")
                    }
                }
            }

        // BLE sleep rows are filtered on Subsection false, like the other sleep tables that
        // follow.
        DBHelper.getInstance(context).bleSleepDao.queryBuilder()
            .where(
                BLESleepDao.Properties.Subsection.eq(false)
            )
            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    DataImporter.importBleSleepRecords(this)
                }
            }

        // Held in a named value instead of using apply, but it follows the same rule: only a
        // non-empty list is passed on.
        val fitCloudSleep = DBHelper.getInstance(context).fitCloudSleepDao.queryBuilder()
            .where(
                FitCloudSleepDao.Properties.Subsection.eq(false)
            )
            .build().list()
        if (!fitCloudSleep.isNullOrEmpty()) {
            DataImporter.importFitCloudSleepData(fitCloudSleep)
        }
        //心电的睡眠
        DBHelper.getInstance(context).zhecgSleepDao.queryBuilder()
            .where(
                ZHECGSleepDao.Properties.Subsection.eq(false)
            )
            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    DataImporter.importZhecgSleepRecords(this)
                }
            }
        //2503 睡眠
        DBHelper.getInstance(context).sleep2503Dao.queryBuilder()
            .where(Sleep2503Dao.Properties.Subsection.eq(false))

            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    DataImporter.importSleep2503Records(this)
                }
            }
        // Sleep rows filtered on Subsection false, passed to their own importer.
        DBHelper.getInstance(context).sleepDao.queryBuilder()
            .where(
                SleepDao.Properties.Subsection.eq(false)
            )
            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    DataImporter.importSleepRecords(this)
                }
            }

        // Record tables for FitCloud steps and sleep are read whole, without the flag filters used
        // on the FitCloud tables above.
        DBHelper.getInstance(context).fitCloudStepsRecordDao.queryBuilder()
            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    DataImporter.importFitCloudStepsRecords(this)
                }
            }

        DBHelper.getInstance(context).fitCloudSleepRecordDao.queryBuilder()
            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    DataImporter.importFitCloudSleepRecords(this)
                }
            }
        // Last import step. The completion log line after it is reached only if no earlier step
        // threw.
        DBHelper.getInstance(context).sportStatsDao.queryBuilder()
            .build().list().apply {
                if (!this.isNullOrEmpty()) {
                    DataImporter.importSportStatsRecords(this)
                }
            }
        AppLog.logger.log("数据同步完成 end")
    }

    /**
     * Clicks delivered to this activity have no effect.
     */
    override fun onClick(v: View) {

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * ViewPager calls this many times during a drag with the index of the leftmost visible page.
     * Dragging from page 3 toward page 4, position stays 3 until page 4 fully settles, so
     * scrollPosition lags the visible page during the swipe.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        scrollPosition = position



    }


    /**
     * Selection events are ignored. scrollPosition changes only through onPageScrolled.
     */
    override fun onPageSelected(position: Int) {

    }


}
