package com.vicpin.krealmextensions

import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.Sort
import io.realm.annotations.PrimaryKey
import q.b.q_2

/*
 * Stand-in for krealmextensions (com.vicpin:krealmextensions): extensions that query, save and
 * delete a model in the realm of its class, each call in a realm of its own that it closes. Reads
 * hand back unmanaged copies. The one-letter names are the shrunk names the app's callers use. A
 * query may return anything, as the app's query classes are raw Function1s.
 */

/** Marks a model class whose primary key the extensions number. */
annotation class AutoIncrementPK

private fun <T : RealmModel> T.realm(): q_2 = RealmConfigStore.a(javaClass)?.let { q_2.C(it) } ?: q_2.x()

private fun <T : RealmModel> T.find(filter: RealmQuery<T>.() -> Any?, field: String? = null, order: Sort = Sort.ASCENDING): List<T> =
    realm().use { realm ->
        val results = realm.where(javaClass)
        results.filter()
        if (field != null) results.sort(field, order)
        // copied under the store's lock: a transaction on another thread may delete the rows found
        synchronized(realm.sharedRealm) { realm.copyFromRealm(results.findAll()) }
    }

fun <T : RealmModel> T.query(query: RealmQuery<T>.() -> Any?): List<T> = find(query)

fun <T : RealmModel> T.j(query: RealmQuery<T>.() -> Any?): List<T> = query(query)

/** queryAll */
fun <T : RealmModel> T.k(): List<T> = find({})

fun <T : RealmModel> T.queryFirst(query: RealmQuery<T>.() -> Any?): T? = find(query).firstOrNull()

fun <T : RealmModel> T.m(query: RealmQuery<T>.() -> Any?): T? = queryFirst(query)

fun <T : RealmModel> T.queryLast(query: RealmQuery<T>.() -> Any?): T? = find(query).lastOrNull()

fun <T : RealmModel> T.querySorted(fieldName: String, order: Sort, query: RealmQuery<T>.() -> Any?): List<T> = find(query, fieldName, order)

fun <T : RealmModel> T.o(fieldName: String, order: Sort, query: RealmQuery<T>.() -> Any?): List<T> = querySorted(fieldName, order, query)

/** Saves the model: a class with a primary key replaces the row of that key, any other adds a row. */
fun <T : RealmModel> T.save() = realm().q {
    if (h()) listOf(this).f(it)
    if (d(it)) it.u(this) else it.s(this)
}

fun <T : RealmModel> T.p() = save()

/** createOrUpdate: writes the model, replacing the row of its primary key. */
fun <T : RealmModel> T.a() = realm().q { it.u(this) }

fun <T : RealmModel> T.delete(query: RealmQuery<T>.() -> Any?) = realm().q {
    it.where(javaClass).also { where -> where.query() }.findAll().forEach { RealmObject.deleteFromRealm(it) }
}

fun <T : RealmModel> T.b(query: RealmQuery<T>.() -> Any?) = delete(query)

/** deleteAll */
fun <T : RealmModel> T.c() = realm().q { it.delete(javaClass) }

/** hasPrimaryKey */
fun <T : RealmModel> T.d(realm: q_2): Boolean = realm.schema.getTable(javaClass).info.primaryKey != null

/** isAutoIncrementPK */
fun <T : RealmModel> T.h(): Boolean = javaClass.isAnnotationPresent(AutoIncrementPK::class.java)

/** initPk: numbers the models' primary keys on from the highest one stored. */
fun <T : RealmModel> Collection<T>.f(realm: q_2) {
    val key = first().javaClass.declaredFields.first { it.isAnnotationPresent(PrimaryKey::class.java) }.apply { isAccessible = true }
    var next = realm.copyFromRealm(realm.where(first().javaClass).findAll()).maxOfOrNull { (key.get(it) as Number).toLong() } ?: 0
    forEach { key.set(it, if (key.type == Long::class.javaPrimitiveType) ++next else (++next).toInt()) }
}

/** transaction: runs the action in a write transaction, then closes the realm. */
fun q_2.q(action: (q_2) -> Unit) = use { executeTransaction { action(this) } }
