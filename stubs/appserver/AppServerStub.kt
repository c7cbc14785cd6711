// Stand-in for the app's server (not available): in memory, on 127.0.0.1 at a free port.
package appserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Answers {"data": …} to: login?phone (a new phone gets a new uid, orderstatus 0), user?uid,
 * alipay?uid&price&typeid (a new unpaid order; empty content for an unknown user),
 * order_status?orderNum (code 1 when paid) and orders?uid. Orders stay unpaid until [markPaid].
 */
object AppServerStub {
    private val users = mutableMapOf<Int, MutableMap<String, Any?>>()
    private val orders = mutableMapOf<String, MutableMap<String, Any?>>()

    /** Starts the server once; its base address. */
    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val answer = synchronized(this) { answer(exchange.requestURI.path.trim('/'), query) }
            val body = Gson().toJson(mapOf("data" to answer)).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}/"
    }

    private fun answer(path: String, query: Map<String, String>): Any? {
        val uid = query["uid"]?.toIntOrNull()
        return when (path) {
            "login" -> users.values.firstOrNull { it["phonenum"] == query["phone"] }
                ?: mutableMapOf<String, Any?>("uid" to users.size + 1, "phonenum" to query["phone"], "orderstatus" to 0)
                    .also { users[users.size + 1] = it }
            "user" -> users[uid]
            "alipay" -> if (users[uid] == null) mapOf("code" to 0, "content" to "") else {
                val orderNum = "A${orders.size + 1}"
                val price = query["price"]!!.toInt()
                orders[orderNum] = mutableMapOf("uid" to uid, "price" to price, "paid" to false)
                mapOf("code" to 1, "content" to "order_no=$orderNum&total_fee=$price")
            }
            "order_status" -> mapOf("code" to if (orders[query["orderNum"]]?.get("paid") == true) 1 else 0)
            "orders" -> orders.values.filter { it["uid"] == uid }.map {
                val price = it["price"] as Int
                mapOf(
                    "price" to price, "priceStr" to "${price / 100.0}".removeSuffix(".0"),
                    "title" to cardType(price) + "会员", "tip" to if (it["paid"] == true) "已支付" else "未支付"
                )
            }
            else -> null
        }
    }

    private fun cardType(price: Int) = if (price < 10000) "月卡" else "年卡"

    /** A test's own call: the order is paid (made when the pay page's order is unknown here) and its user a member. */
    @Synchronized
    fun markPaid(orderNum: String, uid: Int = 0, price: Int = 21900) {
        val order = orders.getOrPut(orderNum) { mutableMapOf("uid" to uid, "price" to price) }
        order["paid"] = true
        users[order["uid"]]?.let { it["orderstatus"] = 1; it["cardtype"] = cardType(order["price"] as Int) }
    }
}
