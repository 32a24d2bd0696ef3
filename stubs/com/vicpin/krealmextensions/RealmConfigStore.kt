package com.vicpin.krealmextensions

import q.b.u_2

/** Stand-in for krealmextensions' RealmConfigStore: the configurations registered per model class. */
class RealmConfigStore {
    companion object b {
        private val configurations = HashMap<Class<*>, u_2>()

        /** fetchConfiguration: the configuration registered for the class, or null for the default one. */
        fun a(modelClass: Class<*>): u_2? = configurations[modelClass]
    }
}
