/*
 * Keeps one shared stack of activities, with helpers to remove one activity, to finish them all,
 * and to check whether a service class is running.
 */
package app.constants

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.util.Stack

class ActivityStack {

	val activities = Stack<Activity>()

	companion object {

		val instance by lazy { ActivityStack() }

	}


	/**
	 * An activity that ends leaves the stack.
	 */
	fun finish(activity: Activity) {
		activities.remove(activity)
	}

	/**
	 * Finishes each activity first and clears the stack afterwards, so the stack is not changed
	 * while it is being iterated.
	 */
	fun finishAll() {
		for (activity in activities) {
			activity.finish()
		}
		activities.clear()
	}


	/**
	 * Returns false for an empty name or an empty service list. Otherwise it returns true if any
	 * running service's class name matches exactly. From API 26 the system lists only this app's
	 * own services.
	 */
	fun isServiceRunning(context: Context, className: String): Boolean {

		if (className.isEmpty()) {
			return false
		}

		val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
		val runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE)

		if (runningServiceInfos.isEmpty()) {
			return false
		}
		var isRunning = false
		runningServiceInfos.forEach {
			if (it.service.className == className)
				isRunning = true

		}
		return isRunning;
	}


}
