/*
 * Builds query paths for the login, user, Alipay-order, order-status and order-list endpoints and
 * sends each through the generic get. get reads the whole body and parses it with the shared Gson
 * as ResponseData wrapping the requested type. baseUrl is read inside the worker thread, so a
 * change affects calls whose thread has not yet run.
 */
package com.dravivio.module.base.net

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.dravivio.module.base.entity.ReturnJson
import com.dravivio.module.base.entity.UserSystem
import com.dravivio.module.base.util.GsonSingleton
import com.dravivio.pet.entity.RechargeJson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * Calls to the app's server at [baseUrl], the one setting for its address. Each call runs off the
 * main thread and answers on it, with null when the call fails.
 */
object SmHttpClient {
    /**
     * A sm.server system property overrides the local default. The value must end in '/' because
     * paths are appended without one.
     */
    var baseUrl: String = System.getProperty("sm.server", "http://127.0.0.1:8931/")

    /** The channel from the manifest's SM_CHANNEL meta-data. */
    fun getChannel(context: Context): String? = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData?.getString("SM_CHANNEL")

    /**
     * Phone and order numbers are URL-encoded; numeric ids are inserted as they are.
     */
    fun login(phone: String, callback: (ResponseData<UserSystem>?) -> Unit) =
        get("login?phone=${URLEncoder.encode(phone, "UTF-8")}", UserSystem::class.java, callback)

    fun getUser(uid: Int, callback: (ResponseData<UserSystem>?) -> Unit) =
        get("user?uid=$uid", UserSystem::class.java, callback)

    fun getAliPayOrder(uid: Int, price: Int, typeid: Int, callback: (ResponseData<ReturnJson>?) -> Unit) =
        get("alipay?uid=$uid&price=$price&typeid=$typeid", ReturnJson::class.java, callback)

    fun getOrderStatus(orderNum: String, callback: (ResponseData<ReturnJson>?) -> Unit) =
        get("order_status?orderNum=${URLEncoder.encode(orderNum, "UTF-8")}", ReturnJson::class.java, callback)

    /**
     * A list needs a runtime parameterized type, because a Class alone loses the element type to
     * erasure.
     */
    fun getOrders(uid: Int, callback: (ResponseData<List<RechargeJson>>?) -> Unit) =
        get("orders?uid=$uid", TypeToken.getParameterized(List::class.java, RechargeJson::class.java).type, callback)

    private fun <T> get(path: String, type: Type, callback: (ResponseData<T>?) -> Unit) {
        thread {
            val result: ResponseData<T>? = try {
                GsonSingleton.getInstance().fromJson(
                    URL(baseUrl + path).readText(),
                    TypeToken.getParameterized(ResponseData::class.java, type).type
                )
            } catch (e: Exception) {
                // Any network, HTTP or parse exception collapses to null, and its cause is not
                // kept.
                null
            }
            Handler(Looper.getMainLooper()).post { callback(result) }
        }
    }
}
