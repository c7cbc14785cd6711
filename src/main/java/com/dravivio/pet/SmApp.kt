package com.dravivio.pet

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dravivio.module.abu.UserDataManager
import com.dravivio.module.base.net.SmHttpClient

/**
 * The application: holds the main screen's tab refresh signal and reloads the signed-in user.
 */
class SmApp : Application() {
    val mainViewTabRefresh = MutableLiveData<String>()

    override fun onCreate() {
        super.onCreate()
        app = this
        UserDataManager.init(this)
    }

    companion object {
        private lateinit var app: SmApp

        fun getInstance(): SmApp = app

        /**
         * Reloads the signed-in user from the server; a failed call keeps the stored user.
         */
        fun refreshUser() {
            val uid = UserDataManager.getInstance().userSystem?.uid ?: return
            SmHttpClient.getUser(uid) {
                it?.data?.let { user -> UserDataManager.getInstance().userSystem = user }
            }
        }
    }
}
