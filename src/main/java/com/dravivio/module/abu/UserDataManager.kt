package com.dravivio.module.abu

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dravivio.module.base.entity.UserSystem
import com.dravivio.module.base.util.GsonSingleton

/**
 * Holds the signed-in user, kept in SharedPreferences across restarts; every change is posted to
 * [userSystemLiveData]. Login and refresh set [userSystem]; [logout] clears it.
 */
class UserDataManager private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE)

    val userSystemLiveData = MutableLiveData<UserSystem?>()

    var userSystem: UserSystem? =
        GsonSingleton.getInstance().fromJson(prefs.getString("user", null), UserSystem::class.java)
        set(value) {
            field = value
            prefs.edit().putString("user", value?.let { GsonSingleton.getInstance().toJson(it) }).apply()
            userSystemLiveData.postValue(value)
        }

    fun logout() {
        userSystem = null
    }

    companion object {
        private lateinit var manager: UserDataManager

        /** Called by the application when it starts. */
        fun init(context: Context) {
            manager = UserDataManager(context)
        }

        fun getInstance(): UserDataManager = manager
    }
}
