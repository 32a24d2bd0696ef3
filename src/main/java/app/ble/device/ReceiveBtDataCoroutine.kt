package app.ble.device

import app.event.MessageEvent
import app.remind.RemindBean2
import app.util.AppLog
import app.util.PreferenceHelper
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.service.BleService
import com.vicpin.krealmextensions.b
import com.vicpin.krealmextensions.p
import org.greenrobot.eventbus.EventBus

/**
 * @param s values read back from the device
 *               0 alarms List<RemindBean2>
 *               1 sedentary HashMap<String, Any>
 *               2 HashMap<String, Any>
 *               3 Int
 *               4 DND HashMap<String, Any>
 *               5 HR HashMap<String, Any>
 *               6 HashMap<String, Any>
 *               7 drink reminds HashMap<String, Any>
 *               9 gesture HashMap<String, Any>
 *               10 screen light time HashMap<String, Any>, may be null
 *               11, 12 HashMap<String, Any>, may be null
 *
 */
suspend   fun  receiveBtDataCoroutine(s: Array<Any>) {


   val logger=  AppLog

    // s must hold at least 13 entries in this order. A wrong type at any index throws.
    val remiList = s[0] as List<RemindBean2>

    val sedentaryMap = s[1] as HashMap<String, Any>

    val unremindMap = s[2] as HashMap<String, Any>
    // Only checks the type; the value is dropped. Index 8 is never read.
    s[3] as Int
    val DNDMap = s[4] as HashMap<String, Any>

    val hrMap = s[5] as HashMap<String, Any>

    val brightMap = s[6] as HashMap<String, Any>

    val drinkMap = s[7] as HashMap<String, Any>
    logger.info("saveDrinkRemidns -- $drinkMap")
    val gestureMap = s[9] as HashMap<String, Any>

    // Gesture settings are written before the other settings are saved.
    HealthDataSaver.writeGestureSettings(gestureMap)

    // Entries 10 to 12 may be null. Each is cast only when present.
    if (s[10] != null) {
        val screenlightTime = s[10] as HashMap<String, Any>
        val mins = screenlightTime["mins"] as Int
    }
    if (s[11] != null) {
        val readSettings = s[11] as HashMap<String, Any>
    }
    if (s[12] != null) {
        val sendIncomingSettings = s[12] as HashMap<String, Any>
    }

    logger.info("久坐设置返回   $sedentaryMap")
    logger.info("勿扰设置返回   $DNDMap")
    logger.info("心率设置返回   $hrMap")
    logger.info("喝水设置返回   $drinkMap")
    logger.info("手势设置返回   $gestureMap")


    //  久坐设置

    HealthDataSaver.saveSedentaryReminder(sedentaryMap)
    //  勿扰设置

    HealthDataSaver.saveDoNotDisturb(DNDMap)

    // 心率设置

    HealthDataSaver.saveHeartRateReminder(hrMap)
    //  喝水提醒

    HealthDataSaver.saveWaterReminder(drinkMap)

    // Set only after the four settings saves return.
    PreferenceHelper.PreferenceStore.put("IS_DEVICE_REMIND", true)

    //  重新保存闹钟

    val address = BleService.getInstance().getDeviceInfo().bleAddress


    // Runs before the loop that stores the alarms from remiList.
    RemindBean().b(UnremindedQuery.INSTANCE)


    remiList?.forEach {

        val repeat = it.repeat
        logger.info("it.repeat raw $repeat")
        val open = it.isOpen
        // toInt keeps the sign, so a 0xFF byte becomes -1, and the mask restores 255.
        val hour = it.hour.toInt()
        val minute = it.minute.toInt()

        val type = it.label.toInt()


        // hour and minute are signed bytes; 0xFF marks an unused slot
        if ((hour and 0xFF) != 255 && (minute and 0xFF) != 255)
            // An off alarm at 00:00 with label 0 counts as empty and is skipped.
            if (!(hour == 0 && minute == 0 && !open && type == 0)) {

                RemindBean(address, false, type.toInt(), open, hour, minute, null, null, repeat, null, null).p()
                logger.info("保存闹钟列表  $it")
            }
    }


    logger.info("writeAlarms   升级闹钟")

    // Both events are posted only after every save above.
    EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_ALARM"))


    EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_REMIND"))

}
