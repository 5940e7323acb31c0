// Stands in for the driver backend (the app's private HTTP API behind LxApi, the sign-in, update,
// recorder-report and points-mall APIs). One HTTP server on this machine keeps drivers, SMS codes,
// sessions, config, cities and brands, work status, orders and their states, cancel rules and
// quotas, wallet and bills, messages, ads and tools in memory, and answers the app's
// {code, msg, data} envelope. A call without a known token gets code 1101 (session ended).
package com.example.backend

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.torsavio.module.basecommon.constant.ErrorCodes
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class BackendServer {
    class ApiError(val code: Int, msg: String) : Exception(msg)

    class Driver(var phone: String, val uid: String = "D" + (phone.hashCode() and 0xffffff)) {
        var name = "司机" + phone.takeLast(4); var carNo = "京A12345"; var rideTypeCode = "ECONOMY"
        var driverStatus = 1; var auditStatus = 3; var failMsg: String? = null; var submitTime: String? = null
        var profileAudit = 3; var online = false; var onlineSince = 0L; var onlineMillisToday = 0L
        var balanceFen = 0L; var cancelQuota = 3; var cancelsUsed = 0; var points = 0L
        var clientId: String? = null; var aliPayAccount: String? = null; var healthReport: Map<String, Any?>? = null
        var realTimeOrder = true; var reservationOrder = true
        val signedProtocols = mutableMapOf<Int, String>()
        val messages = mutableListOf<MutableMap<String, Any?>>()
        val bills = mutableListOf<Map<String, Any?>>()
        val withdraws = mutableListOf<Map<String, Any?>>()
        val events = mutableListOf<Map<String, Any?>>()
    }

    class Order(val orderNo: String, val uid: String, val startAddr: String, val startLat: Double, val startLon: Double,
                val endAddr: String, val endLat: Double, val endLon: Double, var relay: Boolean = false) {
        var status = 1; val publishTime = System.currentTimeMillis(); var arriveTime: Long? = null
        var passengerName = "乘客"; var passengerMobile = "13800000000"; var cancelReason: String? = null
        var reportNo: String? = null; var tape: String? = null; val track = mutableListOf<Pair<Double, Double>>()
        var activityId: String? = null // the activity the trip counts for
        val statusShow get() = listOf("待接单", "去接乘客", "等待乘客", "行程中", "已到达", "已发账单", "已支付", "已完成", "", "已取消")[status]
        val distanceKm get() = haversineKm(startLat, startLon, endLat, endLon)
        val fareFen get() = 1000L + (distanceKm * 250).toLong()
    }

    private val gson = Gson()
    private var server: HttpServer? = null
    val drivers = mutableMapOf<String, Driver>()          // uid -> driver
    val sessions = mutableMapOf<String, String>()         // token -> uid
    val smsCodes = mutableMapOf<String, String>()         // "phone/type" -> code
    val orders = mutableListOf<Order>()
    val protocols = mutableMapOf(101 to mutableMapOf<String, Any?>("protocolName" to "司机服务协议", "protocolVersion" to "1.0"))
    val config = mutableMapOf<String, Any?>("supportPhone" to "4000000000", "brandName" to "出行", "userPactUrl" to "agreement/user",
        "privacyPactUrl" to "agreement/privacy", "registerUrl" to "register?channel=driver", "helpCenterUrl" to "help", "inviteUrl" to "invite")
    val cities = mutableListOf(mapOf("cityCode" to "110100", "cityName" to "北京"), mapOf("cityCode" to "310100", "cityName" to "上海"))
    val brands = mutableMapOf("110100" to mutableListOf(mapOf("brandNo" to "B01", "brandName" to "出行", "logo" to "logo/b01.png")))
    val tools = mutableListOf(mapOf("appCode" to "rank", "skipId" to "1", "name" to "活动排行", "iconUrl" to "icon/rank.png"))
    val ads = mutableListOf<Map<String, Any?>>()           // each with "type"
    val activities = mutableListOf<MutableMap<String, Any?>>()
    val punishments = mutableListOf<MutableMap<String, Any?>>()   // each with "driverNo" = uid
    val heatAreas = mutableMapOf<String, MutableList<Map<String, Any?>>>()
    val navDisabledCities = mutableSetOf<String>()
    var healthRule: Map<String, Any?> = mapOf("enable" to false)
    var release: Map<String, Any?>? = null                 // latest app version: version, desc, forceUpdate, downloadUrl

    val url: String get() = "http://127.0.0.1:${server!!.address.port}/"

    fun start(port: Int = 0): BackendServer = apply {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).also {
            it.createContext("/") { ex -> handle(ex) }
            it.executor = Executors.newCachedThreadPool()
            it.start()
        }
    }

    fun stop() {
        server?.stop(0)
        (server?.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        server = null
    }

    // ---- set-up helpers for tests and the start ----

    @Synchronized
    fun addDriver(phone: String, token: String? = null): Driver = Driver(phone).also { d ->
        drivers[d.uid] = d
        token?.let { sessions[it] = d.uid }
    }

    @Synchronized
    fun dispatchOrder(driver: Driver, startAddr: String, startLat: Double, startLon: Double,
                      endAddr: String, endLat: Double, endLon: Double): Order {
        val relay = activeOrder(driver) != null
        return Order("O" + (100000 + orders.size), driver.uid, startAddr, startLat, startLon, endAddr, endLat, endLon, relay)
            .also { orders += it }
    }

    @Synchronized
    fun addMessage(driver: Driver, title: String, content: String) {
        driver.messages.add(0, mutableMapOf("messageNo" to "M" + UUID.randomUUID().toString().take(8), "msgTitle" to title,
            "msgContent" to content, "msgDate" to System.currentTimeMillis(), "isRead" to false))
    }

    fun smsCode(phone: String, type: String = "1"): String? = synchronized(this) { smsCodes["$phone/$type"] }

    // ---- HTTP ----

    private inner class Call(val ex: HttpExchange, val q: Map<String, String>, val b: Map<String, Any?>, val d: Driver?) {
        fun s(key: String): String? = (q[key] ?: b[key])?.let { if (it is Double && it % 1 == 0.0) it.toLong().toString() else it.toString() }
        fun i(key: String): Int? = s(key)?.toDoubleOrNull()?.toInt()
        val driver: Driver get() = d!!
    }

    /** The driver's bills in the query's date range, kind (billType 1 income, 2 expense) and types. */
    private fun bills(c: Call): List<Map<String, Any?>> {
        val from = c.s("startDate")?.toLongOrNull() ?: 0L
        val to = (c.s("endDate")?.toLongOrNull() ?: System.currentTimeMillis()) + 86_400_000
        val types = c.s("typeIds").orEmpty().split(',').mapNotNull { it.toIntOrNull() }
        return c.driver.bills.filter { b ->
            val fen = b["funds"].toString().toLong()
            b["createdAt"].toString().toLong() in from until to && (types.isEmpty() || b["typeId"] as Int in types) &&
                when (c.i("billType")) { 1 -> fen > 0; 2 -> fen < 0; else -> true }
        }
    }

    private val public = setOf("login/v1/sms-code", "login/v1/login", "common/v1/config", "common/v1/cities",
        "common/v1/brands", "app-bff/v1/appupgrade")

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/')
        val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val b: Map<String, Any?> = if (text.isBlank()) emptyMap() else gson.fromJson(text, object : TypeToken<Map<String, Any?>>() {}.type)
        val (status, json) = synchronized(this) {
            val route = if (path.startsWith("recorder/v1/orders/")) "POST recorder" else "${ex.requestMethod} $path"
            val action = routes[route] ?: return@synchronized 404 to "{}"
            val driver = sessions[ex.requestHeaders.getFirst("token").orEmpty()]?.let { drivers[it] }
            200 to gson.toJson(try {
                if (driver == null && path !in public) throw ApiError(1101, "登录已失效，请重新登录")
                mapOf("code" to 0, "msg" to "success", "data" to action(Call(ex, q, b, driver)))
            } catch (e: ApiError) {
                mapOf("code" to e.code, "msg" to e.message)
            })
        }
        val bytes = json.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun activeOrder(d: Driver) = orders.firstOrNull { it.uid == d.uid && !it.relay && it.status in 1..4 }

    private fun order(c: Call) = orders.firstOrNull { it.orderNo == c.s("orderNo") && it.uid == c.driver.uid }
        ?: throw ApiError(2001, "订单不存在")

    private fun page(list: List<Any?>, c: Call): Map<String, Any?> {
        val num = c.i("pageNum") ?: 1
        val size = c.i("pageSize") ?: 10
        return mapOf("list" to list.drop((num - 1) * size).take(size), "pageNum" to num, "pageSize" to size,
            "pages" to maxOf(1, (list.size + size - 1) / size))
    }

    private fun punishment(c: Call, id: String?) = punishments.firstOrNull { it["driverNo"] == c.driver.uid && it["id"].toString() == id }
        ?: throw ApiError(5001, "处罚记录不存在")

    private fun yuan(fen: Long) = BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString()

    private fun startOfToday() = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun user(d: Driver, token: String? = null) = mapOf("uid" to d.uid, "token" to (token ?: ""), "phone" to d.phone,
        "name" to d.name, "carNo" to d.carNo, "rideTypeCode" to d.rideTypeCode, "driverStatus" to d.driverStatus,
        "auditStatus" to d.auditStatus, "failMsg" to d.failMsg, "submitTime" to d.submitTime)

    private fun todayReport(d: Driver) = d.healthReport?.takeIf { it["day"] == startOfToday() }

    private fun orderEntity(o: Order?) = o?.let { mapOf("orderNo" to it.orderNo, "orderStatus" to it.status) }

    private fun checkCode(phone: String?, type: String, code: String?) {
        if (phone.isNullOrEmpty() || code == null || smsCodes["$phone/$type"] != code) throw ApiError(1001, "验证码错误")
        smsCodes.remove("$phone/$type")
    }

    private val billTypes = mapOf(1 to "订单收入", 2 to "提现")

    private fun bill(d: Driver, typeId: Int, fen: Long) {
        d.bills.add(0, mapOf("transactionsNo" to "T" + (100000 + d.bills.size), "typeId" to typeId, "typeName" to billTypes[typeId],
            "funds" to fen.toString(), "createdAt" to System.currentTimeMillis().toString()))
    }

    private fun r(key: String, action: (Call) -> Any?) = key to action

    private val routes: Map<String, (Call) -> Any?> = mapOf(
        // sign-in
        r("POST login/v1/sms-code") { c ->
            val phone = c.s("phone") ?: throw ApiError(1002, "手机号不能为空")
            smsCodes["$phone/${c.s("type") ?: "1"}"] = (100000..999999).random().toString(); null
        },
        r("POST login/v1/login") { c ->
            checkCode(c.s("phone"), "1", c.s("code"))
            val d = drivers.values.firstOrNull { it.phone == c.s("phone") } ?: addDriver(c.s("phone")!!).apply { auditStatus = 0 }
            val token = UUID.randomUUID().toString()
            sessions.values.removeAll { it == d.uid }
            sessions[token] = d.uid
            user(d, token)
        },
        r("POST login/v1/mobile") { c ->
            checkCode(c.s("phone"), "2", c.s("code"))
            if (drivers.values.any { it.phone == c.s("phone") }) throw ApiError(1003, "该手机号已注册")
            c.driver.phone = c.s("phone")!!; null
        },
        // common
        r("GET common/v1/config") { _ -> config.mapValues { (k, v) -> if (k.endsWith("Url")) url + v else v } },
        r("GET common/v1/sts") { _ ->
            mapOf("accessKeyId" to UUID.randomUUID().toString(), "accessKeySecret" to UUID.randomUUID().toString(),
                "securityToken" to UUID.randomUUID().toString(), "expiration" to System.currentTimeMillis() + 3_600_000, "bucketName" to "driver-audio")
        },
        r("GET common/v1/cities") { _ -> cities },
        r("GET common/v1/brands") { c -> brands[c.s("cityCode")].orEmpty() },
        r("POST common/v1/presigned-url") { c ->
            (c.b["keys"] as? List<*>).orEmpty().map { "${url}oss/$it?expires=${System.currentTimeMillis() + 600_000}&signature=${UUID.randomUUID()}" }
        },
        r("POST common/v1/app-event") { c -> c.driver.events += c.b; null },
        // driver
        r("GET driver/v1/info") { c -> user(c.driver) },
        r("GET driver/v1/audit") { c -> mapOf("status" to c.driver.profileAudit) },
        r("GET driver/v1/photos") { c ->
            mapOf("photos" to listOf("驾驶证", "行驶证").map { t ->
                mapOf("title" to t, "urls" to listOf(mapOf("url" to "${url}oss/${c.driver.uid}/${c.s("type")}/$t.jpg", "name" to t)))
            })
        },
        r("GET driver/v1/logout-visible") { c ->
            mapOf("logoutVisable" to (c.s("phone") == c.driver.phone && activeOrder(c.driver) == null && c.driver.balanceFen == 0L))
        },
        r("POST driver/v1/client-id") { c -> c.driver.clientId = c.s("clientId"); null },
        r("GET driver/v1/protocol") { c ->
            protocols.mapValues { (type, p) -> p + mapOf("protocolType" to type, "protocolUrl" to "${url}protocol/$type",
                "status" to if (c.driver.signedProtocols[type] == p["protocolVersion"]) 1 else 0) }
        },
        r("POST driver/v1/protocol") { c ->
            val type = c.i("protocolType") ?: throw ApiError(1004, "协议类型为空")
            if (c.i("status") == 1) c.driver.signedProtocols[type] = c.s("protocolVersion").orEmpty(); null
        },
        r("GET driver/v1/work-status") { c ->
            val o = activeOrder(c.driver)
            mapOf("status" to if (o != null) 2 else if (c.driver.online) 1 else 0, "orderNo" to o?.orderNo, "orderStatus" to o?.status)
        },
        r("POST driver/v1/work/start") { c ->
            val d = c.driver
            if (d.auditStatus != 3) throw ApiError(1005, "资料审核未通过，暂不能出车")
            if (d.driverStatus != 1) throw ApiError(1006, "账号状态异常，暂不能出车")
            if (protocols.any { (t, p) -> d.signedProtocols[t] != p["protocolVersion"] }) throw ApiError(1007, "请先签署司机服务协议")
            val health = todayReport(d)?.get("status")
            if (healthRule["enable"] == true && health != 1) throw if (health == 3) ApiError(ErrorCodes.ErrorCodeValues.code102007,
                "健康上报未通过，请重新上报") else ApiError(ErrorCodes.ErrorCodeValues.code102006, "请先完成健康上报")
            if (!d.online) { d.online = true; d.onlineSince = System.currentTimeMillis() }; null
        },
        r("POST driver/v1/work/stop") { c ->
            val d = c.driver
            if (activeOrder(d) != null) throw ApiError(1008, "服务中，暂不能收车")
            if (d.online) { d.onlineMillisToday += System.currentTimeMillis() - d.onlineSince; d.online = false }; null
        },
        r("GET driver/v1/today") { c ->
            val d = c.driver
            val done = orders.filter { it.uid == d.uid && it.status in 5..7 && it.publishTime >= startOfToday() }
            val millis = d.onlineMillisToday + if (d.online) System.currentTimeMillis() - d.onlineSince else 0
            // a day without trips has no amount
            mapOf("orderCount" to done.size, "amount" to done.takeIf { it.isNotEmpty() }?.let { BigDecimal(it.sumOf { o -> o.fareFen }).movePointLeft(2) },
                "time" to BigDecimal(millis).divide(BigDecimal(3_600_000), 2, RoundingMode.HALF_UP))
        },
        r("GET driver/v1/tools") { _ -> tools },
        r("GET driver/v1/ads") { c -> mapOf("adList" to ads.filter { it["type"].toString() == c.s("type") }) },
        r("GET driver/v1/activities") { _ -> activities },
        r("GET driver/v1/activity/join") { c ->
            val a = activities.firstOrNull { it["activityId"] == c.s("activityId") } ?: throw ApiError(3001, "活动不存在")
            @Suppress("UNCHECKED_CAST")
            (a.getOrPut("joined") { mutableListOf<String>() } as MutableList<String>).add(c.driver.uid)
            a.filterKeys { it != "joined" }
        },
        r("GET driver/v1/activity/rank") { c ->
            (activities.firstOrNull { it["activityId"] == c.s("activityId") } ?: throw ApiError(3001, "活动不存在")).filterKeys { it != "joined" }
        },
        r("GET driver/v1/punish/list") { c -> page(punishments.filter { it["driverNo"] == c.driver.uid }, c) },
        r("GET driver/v1/punish/detail") { c -> punishment(c, c.s("id")) },
        r("POST driver/v1/appeal") { c ->
            val p = punishment(c, c.s("punishId"))
            if ((p["punishState"] as? Number)?.toInt() != 0) throw ApiError(5002, "该处罚不可申诉")
            p.putAll(mapOf("punishState" to 1, "punishStateShow" to "申诉中", "appealState" to 0, "appealStateShow" to "审核中",
                "appealTypeName" to c.s("appealTypeName"), "appealContent" to c.s("appealContent"), "appealDate" to System.currentTimeMillis(),
                "appealOrderNoList" to c.b["appealOrderNoList"], "appealPhotoList" to c.b["appealPhotoList"]))
            p
        },
        r("GET driver/v1/messages") { c -> page(c.driver.messages, c) },
        r("POST driver/v1/messages/read-all") { c -> c.driver.messages.forEach { it["isRead"] = true }; null },
        r("GET driver/v1/health-rule") { _ -> healthRule },
        r("GET driver/v1/health-report/status") { c -> todayReport(c.driver) ?: mapOf("status" to 0) },
        r("POST driver/v1/health-report") { c ->
            val t = c.s("temperature")?.toDoubleOrNull() ?: throw ApiError(6001, "请填写体温")
            // reviewed at once: under 37.3 °C passes, else it is rejected
            c.driver.healthReport = mapOf("day" to startOfToday(), "temperature" to c.s("temperature"), "status" to if (t < 37.3) 1 else 3); null
        },
        r("GET driver/v1/navigation") { c -> mapOf("otherNevigationSwitchEnable" to (c.s("cityCode") !in navDisabledCities)) },
        r("GET driver/v1/mode") { c -> mapOf("realTimeOrder" to c.driver.realTimeOrder, "reservationOrder" to c.driver.reservationOrder) },
        r("POST driver/v1/mode") { c ->
            c.b["realTimeOrder"]?.let { c.driver.realTimeOrder = it == true }
            c.b["reservationOrder"]?.let { c.driver.reservationOrder = it == true }; null
        },
        r("GET map/v1/heat") { c -> mapOf("area" to heatAreas[c.s("cityCode")].orEmpty()) },
        // orders
        r("GET order/v1/current") { c -> orderEntity(activeOrder(c.driver)) },
        r("GET order/v1/wait") { c -> orderEntity(orders.firstOrNull { it.uid == c.driver.uid && it.relay && it.status in 1..4 }) },
        r("GET order/v1/detail") { c ->
            val o = order(c)
            mapOf("orderNo" to o.orderNo, "providerOrderNo" to "P" + o.orderNo, "orderStatus" to o.status,
                "orderStatusShow" to o.statusShow,
                "source" to 1, "passengerName" to o.passengerName, "passengerMobile" to o.passengerMobile,
                "startAddr" to o.startAddr, "endAddr" to o.endAddr, "tripEndAddr" to o.endAddr,
                "startLat" to "${o.startLat}", "startLon" to "${o.startLon}", "endLat" to "${o.endLat}", "endLon" to "${o.endLon}",
                "driverTotalAmount" to yuan(o.fareFen), "orderBelongTime" to "${o.publishTime}",
                "driverArriveTime" to o.arriveTime?.toString(), "isOneTimePrice" to false, "isDeduct" to false)
        },
        r("POST order/v1/status") { c ->
            val o = order(c)
            val to = c.i("orderStatus") ?: throw ApiError(2002, "状态为空")
            if (o.status !in 1..4 || to != o.status + 1) throw ApiError(2003, "订单状态已变更")
            o.status = to
            if (to == 2) o.arriveTime = System.currentTimeMillis()
            if (to == 5) {
                c.driver.balanceFen += o.fareFen
                bill(c.driver, 1, o.fareFen)
                orders.filter { it.uid == o.uid && it.relay && it.status in 1..4 }.forEach { it.relay = false }
            }
            routes.getValue("GET order/v1/detail")(c)
        },
        r("GET order/v1/track") { c ->
            val o = order(c)
            mapOf("location" to o.track.map { mapOf("lat" to "${it.first}", "lon" to "${it.second}") },
                "tripStartLat" to "${o.startLat}", "tripStartLon" to "${o.startLon}", "tripEndLat" to "${o.endLat}", "tripEndLon" to "${o.endLon}")
        },
        r("GET order/v1/bill") { c ->
            val o = order(c)
            val base = 1000L
            mapOf("driverTotalAmount" to yuan(o.fareFen), "fares" to listOf(mapOf("name" to "起步价", "amount" to yuan(base)),
                mapOf("name" to "里程费(%.1f公里)".format(o.distanceKm), "amount" to yuan(o.fareFen - base))))
        },
        r("GET order/v1/list") { c ->
            val since = c.s("startDate")?.toLongOrNull() ?: 0L
            val activity = c.s("activityId")
            page(orders.filter { it.uid == c.driver.uid && it.publishTime >= since && (activity == null || it.activityId == activity) }.sortedByDescending { it.publishTime }.map {
                mapOf("orderNo" to it.orderNo, "publishOrderTime" to "${it.publishTime}", "startAddr" to it.startAddr,
                    "endAddr" to it.endAddr, "orderStatus" to it.status, "orderStatusShow" to it.statusShow)
            }, c)
        },
        r("GET order/v1/cancel/rule") { c ->
            val o = order(c)
            mapOf("ruleId" to "R1", "enable" to if (o.status in 1..2) 1 else 0, "unaccountable" to 1,
                "unaccountableRule" to mapOf("maxWaitingTime" to 5, "maxWaitingDistance" to 100))
        },
        r("GET order/v1/cancel/times") { c -> mapOf("count" to c.driver.cancelQuota - c.driver.cancelsUsed, "category" to 0) },
        r("POST order/v1/cancel") { c ->
            val o = order(c)
            val free = c.s("cancelType") == "1"
            when {
                o.status !in 1..2 -> mapOf("status" to 0, "msg" to "乘客已上车，不能取消")
                free && (o.arriveTime ?: Long.MAX_VALUE) > System.currentTimeMillis() - 5 * 60_000 -> mapOf("status" to 0, "msg" to "等待未满5分钟")
                !free && c.driver.cancelsUsed >= c.driver.cancelQuota -> mapOf("status" to 0, "msg" to "今日取消次数已用完")
                else -> { if (!free) c.driver.cancelsUsed++; o.status = 9; mapOf("status" to 1, "msg" to "取消成功") }
            }
        },
        r("POST order/v1/cancel/reason") { c -> order(c).cancelReason = c.s("reason"); null },
        r("POST order/v1/relay/cancel") { c ->
            val o = orders.firstOrNull { it.orderNo == c.s("relayOrderId") && it.uid == c.driver.uid && it.relay }
                ?: throw ApiError(2001, "订单不存在")
            o.status = 9; null
        },
        r("GET order/v1/report/check") { c -> mapOf("reportNo" to order(c).reportNo) },
        r("POST recorder") { c ->
            val no = c.ex.requestURI.path.split('/').dropLast(1).last()
            (orders.firstOrNull { it.orderNo == no && it.uid == c.driver.uid } ?: throw ApiError(2001, "订单不存在")).tape = c.s("tape"); null
        },
        // wallet
        r("GET wallet/v1/account") { c -> mapOf("balance" to c.driver.balanceFen.toString(), "withdrawable" to c.driver.balanceFen.toString()) },
        r("GET wallet/v1/withdraw/rule") { c ->
            mapOf("balance" to c.driver.balanceFen.toString(), "minAmount" to "100", "maxAmount" to "500000", "desc" to "单笔1元至5000元")
        },
        r("POST wallet/v1/withdraw") { c ->
            val d = c.driver
            val fen = c.s("amountFen")?.toLongOrNull() ?: throw ApiError(4001, "金额错误")
            when {
                d.aliPayAccount == null -> throw ApiError(4002, "请先绑定支付宝")
                fen < 100 || fen > 500000 -> throw ApiError(4001, "单笔提现金额为1元至5000元")
                fen > d.balanceFen -> throw ApiError(4003, "余额不足")
            }
            d.balanceFen -= fen
            bill(d, 2, -fen)
            mapOf("withdrawNo" to "W" + (100000 + d.withdraws.size), "withdrawTime" to "${System.currentTimeMillis()}", "funds" to "$fen",
                "status" to 1, "statusShow" to "处理中", "account" to d.aliPayAccount).also { d.withdraws.add(0, it) }
        },
        r("GET wallet/v1/withdraw/info") { c -> c.driver.withdraws.firstOrNull { it["withdrawNo"] == c.s("withdrawNo") } ?: throw ApiError(4004, "记录不存在") },
        r("GET wallet/v1/withdraw/list") { c -> page(c.driver.withdraws, c) },
        r("GET wallet/v1/bills") { c ->
            val day = java.text.SimpleDateFormat("yyyyMMdd")
            page(bills(c).groupBy { day.format(java.util.Date(it["createdAt"].toString().toLong())) }.values.map { list ->
                mapOf("time" to day.parse(day.format(java.util.Date(list[0]["createdAt"].toString().toLong())))!!.time.toString(),
                    "totalFunds" to list.sumOf { it["funds"].toString().toLong() }.toString(), "transactionsList" to list)
            }, c)["list"]
        },
        r("GET wallet/v1/bills/monthly") { c ->
            val funds = bills(c).map { it["funds"].toString().toLong() }
            mapOf("income" to funds.filter { it > 0 }.sum().toString(), "expense" to (-funds.filter { it < 0 }.sum()).toString())
        },
        r("GET wallet/v1/bills/config") { _ -> mapOf("types" to billTypes.map { (id, name) -> mapOf("typeId" to id, "typeName" to name) }) },
        r("GET wallet/v1/bill/detail") { c -> c.driver.bills.firstOrNull { it["transactionsNo"] == c.s("transNo") } ?: throw ApiError(4004, "记录不存在") },
        r("POST wallet/v1/alipay/bind") { c ->
            checkCode(c.driver.phone, "3", c.s("code"))
            c.driver.aliPayAccount = c.s("account"); null
        },
        // update and points mall
        r("GET app-bff/v1/appupgrade") { c ->
            val r = release
            val mine = c.ex.requestHeaders.getFirst("appVersion")
            val newer = r != null && mine != null && compareVersions(r["version"].toString(), mine) > 0
            (r.orEmpty()) + mapOf("upgrade" to if (newer) "1" else "0")
        },
        r("GET points/v1/driver") { c -> mapOf("points" to c.driver.points, "pointsStoreUrl" to "${url}points/mall?uid=${c.driver.uid}") },
    )

    companion object {
        fun haversineKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val r = Math.toRadians(1.0)
            val a = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lon2 - lon1) * r / 2).pow(2)
            return 2 * 6371.0 * asin(sqrt(a))
        }

        fun compareVersions(a: String, b: String): Int {
            val x = a.split('.').map { it.toIntOrNull() ?: 0 }
            val y = b.split('.').map { it.toIntOrNull() ?: 0 }
            for (k in 0 until maxOf(x.size, y.size)) (x.getOrElse(k) { 0 } - y.getOrElse(k) { 0 }).let { if (it != 0) return it }
            return 0
        }
    }
}
