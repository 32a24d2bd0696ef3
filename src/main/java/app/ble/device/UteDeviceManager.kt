package app.ble.device

import app.base.DeviceView
import app.util.AppContext
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.service.BleService
import com.yc.pedometer.sdk.BLEServiceOperate
import com.yc.pedometer.sdk.DataProcessing
import com.yc.pedometer.sdk.ICallback
import com.yc.pedometer.sdk.WriteCommandToBLE
import java.util.Date

/**
 * The UTE ("UET") family: BLEServiceOperate connects, WriteCommandToBLE sends, DataProcessing
 * hands steps, heart rate and blood pressure on (RateChangeHandler, BloodPressureChangeHandler).
 */
class UteDeviceManager private constructor() : DeviceView {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UteDeviceManager() }

        /** ICallback state codes of the SDK. */
        const val CONNECTED = 1
        const val DISCONNECTED = 2
    }

    private val operate = BLEServiceOperate.getInstance(AppContext.context())
    private val writer = WriteCommandToBLE.getInstance(AppContext.context())
    private var connected = false

    init {
        DataProcessing.getInstance(AppContext.context()).apply {
            setOnRateListener(RateChangeHandler.INSTANCE)
            setOnBloodPressureListener(BloodPressureChangeHandler.INSTANCE)
            setOnStepChangeListener { steps ->
                val user = BleService.getInstance().getUserInfo()
                HealthDataSaver.saveStepData(Date(), steps, DialSyncTask.distanceKm(steps, user.height, user.gender), DialSyncTask.calories(steps, user.weight))
            }
        }
        operate.setCallback(ICallback { state, _ ->
            when (state) {
                CONNECTED -> {
                    connected = true
                    BleService.getInstance().sendConnectAction("CONNECTION_SUCCESS")
                    writer.syncBLETime()
                    setSyncDate(Date())
                }
                DISCONNECTED -> {
                    connected = false
                    BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
                }
            }
        })
    }

    override fun isConnected(): Boolean = connected

    override fun showDevice(deviceAddress: BluetoothDeviceInfo) {
        operate.connect(deviceAddress.scanResult.bleDevice.macAddress)
    }

    override fun updateUi() = hideEmptyView()

    override fun hideEmptyView() {
        operate.disConnect()
    }

    override fun setSyncDate(date: Date) {
        writer.syncAllStepData()
        writer.syncAllRateData()
        writer.syncAllBloodPressureData()
    }

    override fun refreshData() {}

    override fun findDevice() = writer.findBand()

    override fun showLoading() {}

    override fun setLoading(b: Boolean) {}

    override fun setSwitchEnabled(enabler: Boolean) {}

    override fun showNotification(bean: NotificationDate) {}

    override fun addRemindToList(bean: RemindBean) {}

    override fun removeRemind(bean: RemindBean) {}

    override fun showAddress(address: String) {}

    override fun showMessage(msg: String) {}

    override fun setCameraEnabled(enabler: Boolean) {}

    override fun showUserInfo(userInfo: UserInfo) {}

    override fun showWeather(weather: String?, currentTemp: Double, maxTemp: Double, minTemp: Double, date: Int, forecasts: List<LocalWeatherBean>) {}

    override fun setSwitchStates(timeFormat24h: Boolean, metric: Boolean) {}

    override fun showEmptyView() {}

    override fun addRemind(remindBean: RemindBean) {}

    override fun updateRemind(remindBean: RemindBean) {}

    override fun deleteRemind(bean: RemindBean) {}

    override fun editRemind(bean: RemindBean) {}

    override fun finishActivity() {}
}
