package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import io.realm.com_dradanor_orunningplus_bean_NotificationBeanRealmProxyInterface
import s.u.c.f

/** Whether the notifications of an app package are passed on to the watch. Stored in Realm. */
open class NotificationBean(
    var pkg: String? = null,
    var isOpen: Boolean? = null
) : RealmObject(), com_dradanor_orunningplus_bean_NotificationBeanRealmProxyInterface {
    /**
     * Kotlin's default-argument constructor as the app's compiled Java code calls it: the arguments
     * whose mask bit is set are the defaults already.
     */
    constructor(pkg: String?, isOpen: Boolean?, mask: Int, marker: f?) :
        this(pkg, isOpen)

    override fun `realmGet$pkg`() = pkg
    override fun `realmSet$pkg`(value: String?) { pkg = value }
    override fun `realmGet$isOpen`() = isOpen
    override fun `realmSet$isOpen`(value: Boolean?) { isOpen = value }
}
