/*
 * Stand-in for the view lookup of the Kotlin Android Extensions synthetic accessors (the compiler
 * plugin is gone): the accessor files of this package call it. Like the plugin's accessors it gives
 * null when the activity or fragment has no such view.
 */
package kotlinx.android.synthetic.main

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment

@Suppress("UNCHECKED_CAST")
internal fun <T> Activity.find(id: Int): T = findViewById<View>(id) as T

@Suppress("UNCHECKED_CAST")
internal fun <T> Fragment.find(id: Int): T = view?.findViewById<View>(id) as T
