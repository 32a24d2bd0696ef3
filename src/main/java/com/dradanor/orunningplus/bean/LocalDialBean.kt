package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import io.realm.com_dradanor_orunningplus_bean_LocalDialBeanRealmProxyInterface
import s.u.c.f

/** A watch face of the server's catalogue, kept for offline use. Stored in Realm. */
open class LocalDialBean(
    var id: String? = null,
    var adapterID: String? = null,
    var dialName: String? = null,
    var dialSize: String? = null,
    var dialPreviewPath: String? = null,
    var filePath: String? = null,
    var appDescribe: String? = null
) : RealmObject(), com_dradanor_orunningplus_bean_LocalDialBeanRealmProxyInterface {
    /**
     * Kotlin's default-argument constructor as the app's compiled Java code calls it: the arguments
     * whose mask bit is set are the defaults already.
     */
    constructor(id: String?, adapterID: String?, dialName: String?, dialSize: String?, dialPreviewPath: String?, filePath: String?, appDescribe: String?, mask: Int, marker: f?) :
        this(id, adapterID, dialName, dialSize, dialPreviewPath, filePath, appDescribe)

    override fun `realmGet$id`() = id
    override fun `realmSet$id`(value: String?) { id = value }
    override fun `realmGet$adapterID`() = adapterID
    override fun `realmSet$adapterID`(value: String?) { adapterID = value }
    override fun `realmGet$dialName`() = dialName
    override fun `realmSet$dialName`(value: String?) { dialName = value }
    override fun `realmGet$dialSize`() = dialSize
    override fun `realmSet$dialSize`(value: String?) { dialSize = value }
    override fun `realmGet$dialPreviewPath`() = dialPreviewPath
    override fun `realmSet$dialPreviewPath`(value: String?) { dialPreviewPath = value }
    override fun `realmGet$filePath`() = filePath
    override fun `realmSet$filePath`(value: String?) { filePath = value }
    override fun `realmGet$appDescribe`() = appDescribe
    override fun `realmSet$appDescribe`(value: String?) { appDescribe = value }
}
