package com.dravivio.module.base.util

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Keeps the open screens, weakly.
 */
class ActivityManagerUtil private constructor() {
    private val activities = mutableListOf<WeakReference<Activity>>()

    /** Keeps [activity]; with [finishOthers], the screens kept before are finished and let go. */
    fun pushActivity(activity: Activity, finishOthers: Boolean) {
        if (finishOthers) {
            activities.forEach { it.get()?.finish() }
            activities.clear()
        }
        activities.add(WeakReference(activity))
    }

    companion object {
        private val manager = ActivityManagerUtil()

        fun getScreenManager(): ActivityManagerUtil = manager
    }
}
