/*
 * Stand-in for the app's REST backend, which does not exist here. It serves every path of
 * NetworkConstants (but Firebase's SEND) on this machine, at NetworkConstants.BASE_URL, and keeps
 * its state in memory while it runs: accounts, sessions, profiles, orders, ratings, tickets and
 * uploaded files. Seed data that no path can create (service categories, ticket reasons) comes
 * from stubs/backend/seed.json. Replies use the BaseObjectResponse envelope.
 *
 * Alone: mvn -q compile exec:java (README). Tests start it in-process with BackendServer.start().
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.synelix.getafix.network.NetworkConstants
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.Locale
import javax.imageio.ImageIO
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class ApiError(val code: Int, message: String) : Exception(message)

class Account(val kind: String, val id: String, val mobile: String) {
    var type = ""
    var name = ""
    var image = ""
    var email = ""
    var location = ""
    var lat = ""
    var lon = ""
    var visitCharge = ""
    var services = listOf<String>()
    var images = listOf<String>()
    var registrationNo = ""
    var licenseNo = ""
    var website = ""
    var myBio = ""
    var available = "0"
    var fcmToken = ""
    var deviceType = ""
}

class Order(val id: String, val user: Account, val provider: Account, val serviceId: String) {
    var problemType = ""
    var description = ""
    var files = listOf<String>()
    var lat = ""
    var lon = ""
    var isScheduled = "0"
    var scheduledTime = ""
    var addedDate = ""

    /** "0" new, "1" accepted, "2" rejected, "3" completed, "4" cancelled. */
    var status = "0"

    /** The provider's steps once accepted: "0" accepted, "1" on the way, "2" arrived, "3" started, "4" done. */
    var serviceStatus = ""
    var cost = "0"
    var knowledge = "0"
    var attitude = "0"
    var feedback = ""
    var congImages = listOf<String>()
}

class Ticket(val id: String, val user: Account, val reasonId: String, val title: String, val createdAt: String) {
    var status = "0"
    val messages = mutableListOf<JsonObject>()
}

object BackendServer {
    private val gson = Gson()
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private val seed: JsonObject by lazy { JsonParser().parse(File("stubs/backend/seed.json").readText()).asJsonObject }

    private val accounts = mutableListOf<Account>()
    private val pendingOtps = mutableMapOf<String, Pair<Account, String>>()
    private val sessions = mutableMapOf<String, Pair<Account, String>>()
    private val orders = mutableListOf<Order>()
    private val tickets = mutableListOf<Ticket>()
    private val ticketFiles = mutableMapOf<String, String>()
    private val files = mutableMapOf<String, ByteArray>()
    private var nextId = 1

    /** The message of the reply being built. */
    private var message = "Success"

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("Backend stand-in listening at ${NetworkConstants.BASE_URL}")
    }

    @Synchronized
    fun start() {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress("localhost", NetworkConstants.PORT), 0).apply {
            createContext("/") { exchange -> handle(exchange) }
            start()
        }
    }

    /** Forgets all state, as a fresh start would. */
    @Synchronized
    fun reset() {
        listOf(accounts, orders, tickets).forEach { it.clear() }
        listOf(pendingOtps, sessions, ticketFiles, files).forEach { it.clear() }
        nextId = 1
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        if (exchange.requestMethod == "GET" && path.startsWith("files/")) {
            val bytes = synchronized(this) { files[path.removePrefix("files/")] ?: serviceImage(path) }
            if (bytes == null) exchange.sendResponseHeaders(404, -1)
            else {
                exchange.responseHeaders.add("Content-Type", "image/png")
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            return
        }
        val reply = JsonObject()
        var httpCode = 200
        try {
            val body = exchange.requestBody.readBytes()
            val (result, text) = synchronized(this) {
                message = "Success"
                route(path, exchange, body) to message
            }
            reply.addProperty("errorCode", 200)
            reply.addProperty("message", text)
            reply.addProperty("isSuccess", true)
            reply.add("result", result)
        } catch (e: ApiError) {
            reply.addProperty("errorCode", e.code)
            reply.addProperty("message", e.message)
            reply.addProperty("isSuccess", false)
        } catch (e: NoSuchElementException) {
            httpCode = 404
            reply.addProperty("errorCode", 404)
            reply.addProperty("message", e.message)
        }
        val bytes = gson.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(httpCode, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(path: String, exchange: HttpExchange, raw: ByteArray): JsonElement {
        if (path == "user/otp/addFile" || path == "user/otp/addTicketFile") {
            val parts = multipart(exchange, raw)
            val file = parts["file"] ?: throw ApiError(400, "No file was sent")
            val url = store(file.second, file.first)
            if (path == "user/otp/addFile") return js(url)
            val id = newId()
            ticketFiles[id] = url
            return obj("id" to id, "image" to url)
        }
        val body = if (raw.isEmpty()) JsonObject() else JsonParser().parse(String(raw)).asJsonObject
        fun s(key: String) = body.get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
        when (path) {
            "user/otp/send", "provider/otp/send" -> {
                val kind = path.substringBefore('/')
                if (s("mobile").length < 6) throw ApiError(400, "Please enter a valid mobile number")
                val account = accounts.find { it.kind == kind && it.mobile == s("mobile") }
                        ?: Account(kind, newId(), s("mobile")).also { accounts.add(it) }
                if (kind == "provider" && s("type").isNotEmpty()) account.type = s("type")
                val token = hex(16)
                val otp = (1000 + random.nextInt(9000)).toString()
                pendingOtps[token] = account to otp
                message = "Your OTP is $otp"
                return obj("token" to token, "opt" to otp)
            }
            "user/otp/verify", "provider/otp/verify" -> {
                val (account, otp) = pendingOtps[s("token")] ?: throw ApiError(400, "Please ask for a new OTP")
                if (otp != s("otp")) throw ApiError(400, "The OTP is not correct")
                pendingOtps.remove(s("token"))
                if (account.kind == "provider" && s("type").isNotEmpty()) account.type = s("type")
                account.fcmToken = s("fcm_token")
                account.deviceType = s("device_type")
                val securityToken = hex(24)
                sessions[securityToken] = account to s("device_id")
                return obj("id" to account.id, "name" to account.name, "image" to account.image, "mobile" to account.mobile,
                        "device_id" to s("device_id"), "security_token" to securityToken)
            }
            "user/otp/logout" -> {
                sessions.values.removeAll { it.first.id == s("user_id") }
                return JsonNull.INSTANCE
            }
            "provider/otp/set" -> {
                val provider = find("provider", s("provider_id"))
                provider.type = s("type")
                return obj("provider_id" to provider.id, "type" to provider.type)
            }
        }
        val me = session(exchange)
        return when (path) {
            "user/master/services" -> obj("service_list" to arr(services("0")), "sub_service_list" to arr(services(null).filter { it.get("parent_id").asString != "0" }))
            "user/profile" -> profile(me)
            "user/profile/save" -> {
                me.name = s("name"); me.email = s("email"); me.image = s("image"); me.location = s("location"); me.lat = s("lat"); me.lon = s("lon")
                obj("email" to me.email)
            }
            "provider/profile" -> profile(find("provider", s("provider_id")))
            "provider/profile/saveasindividual", "provider/profile/saveascompany" -> {
                val p = find("provider", s("provider_id"))
                p.name = s("name"); p.email = s("email"); p.image = s("image"); p.location = s("location"); p.lat = s("lat"); p.lon = s("lon")
                p.visitCharge = s("visit_charge")
                p.services = s("services").split(',').filter { it.isNotBlank() }
                p.images = s("files").split(',').filter { it.isNotBlank() }
                if (path.endsWith("company")) {
                    p.registrationNo = s("registration_no"); p.licenseNo = s("license_no"); p.website = s("website")
                }
                profile(p)
            }
            "provider/profile/getStatus" -> status(find("provider", s("provider_id")))
            "provider/profile/set" -> find("provider", s("provider_id")).let { it.available = s("status"); status(it) }
            "provider/profile/setMyBio" -> {
                val p = find("provider", s("provider_id"))
                if (s("action") == "1") p.myBio = s("my_bio")
                obj("provider_id" to p.id, "action" to s("action"), "my_bio" to p.myBio)
            }
            "user/providers" -> arr(accounts.filter { it.kind == "provider" && it.available == "1" && s("service_id") in it.services }
                    .map { it to distance(s("lat"), s("lon"), it.lat, it.lon) }.filter { it.second <= NEAR_KM }.sortedBy { it.second }
                    .map { (p, _) -> obj("provider_id" to p.id, "service_id" to s("service_id"), "user_id" to s("user_id"), "lat" to p.lat, "lon" to p.lon, "provider_detail" to providerDetail(p, s("service_id"))) })
            "user/providers/detail" -> if (body.has("request_id")) providerDetail(find("provider", s("provider_id")), s("service_id"))
                else order(s("service_id")).let { o -> providerDetail(o.provider, o.serviceId).apply { orderFields(this, o) } }
            "user/service" -> {
                val o = Order(newId(), me, find("provider", s("provider_id")), s("service_id"))
                o.problemType = s("problem_type"); o.description = s("description"); o.lat = s("lat"); o.lon = s("lon")
                o.files = s("files").split(',').filter { it.isNotBlank() }
                o.isScheduled = if (s("is_scheduled") == "1") "1" else "0"
                o.scheduledTime = s("scheduled_time")
                o.addedDate = (System.currentTimeMillis() / 1000).toString()
                orders.add(o)
                obj("request_id" to o.id)
            }
            "user/service/upcoming" -> arr(orders.filter { it.user.id == s("user_id") && it.status in listOf("0", "1") }.map { userOrder(it) }).orNone()
            "user/service/completed" -> arr(orders.filter { it.user.id == s("user_id") && it.status == "3" }.map { userOrder(it) })
            "user/service/cancelled" -> arr(orders.filter { it.user.id == s("user_id") && it.status in listOf("2", "4") }.map { userOrder(it) })
            "user/service/cancel" -> order(s("request_id")).let {
                if (it.user.id != s("user_id") || it.status !in listOf("0", "1")) throw ApiError(403, "This order cannot be cancelled")
                it.status = "4"; JsonNull.INSTANCE
            }
            "user/rateus" -> order(s("service_request_id")).let {
                if (it.status != "3") throw ApiError(403, "Only a completed job can be rated")
                it.knowledge = rating(s("knowledge")); it.attitude = rating(s("attitude")); it.cost = rating(s("cost")); it.feedback = s("feedback")
                obj("service_request_id" to it.id, "cost" to it.cost, "knowldge" to it.knowledge, "attitude" to it.attitude)
            }
            "provider/services" -> arr(orders.filter { it.provider.id == s("provider_id") && it.status == "0" }
                    .map { providerOrder(it).apply { addProperty("distance", "%.2f".format(Locale.US, distance(s("lat"), s("lon"), it.lat, it.lon))) } }).orNone()
            "provider/services/bookings" -> arr(orders.filter { it.provider.id == s("provider_id") && it.status == "1" && it.isScheduled == "1" }.map { providerOrder(it) })
            "provider/services/booking_detail", "provider/services/request_detail" -> providerOrder(providerOrder(s("provider_id"), s("request_id")))
            "provider/services/accept" -> providerOrder(s("provider_id"), s("request_id")).let {
                if (it.status != "0") throw ApiError(403, "This request is no longer open")
                it.status = "1"; it.serviceStatus = "0"; providerOrder(it)
            }
            "provider/services/reject" -> providerOrder(s("provider_id"), s("request_id")).let {
                if (it.status != "0") throw ApiError(403, "This request is no longer open")
                it.status = "2"; providerOrder(it)
            }
            "provider/services/cancel" -> providerOrder(s("provider_id"), s("request_id")).let {
                if (it.status !in listOf("0", "1")) throw ApiError(403, "This order cannot be cancelled")
                it.status = "4"; JsonNull.INSTANCE
            }
            "provider/services/setOrderStatus" -> providerOrder(s("provider_id"), s("request_id")).let {
                val step = s("service_status").toIntOrNull() ?: -1
                if (it.status != "1" || step != (it.serviceStatus.toIntOrNull() ?: -1) + 1) throw ApiError(403, "Please select the next status")
                it.serviceStatus = step.toString()
                if (step == 4) it.status = "3"
                JsonNull.INSTANCE
            }
            "provider/services/congratulation" -> providerOrder(s("provider_id"), s("request_id")).let {
                val images = s("files").split(',').filter { f -> f.isNotBlank() }
                if (images.isEmpty()) throw ApiError(400, "Please add a photo of the job")
                it.congImages = images; JsonNull.INSTANCE
            }
            "provider/services/upcoming" -> arr(orders.filter { it.provider.id == s("provider_id") && it.status == "1" }.map { providerOrder(it) })
            "provider/services/completed" -> arr(orders.filter { it.provider.id == s("provider_id") && it.status == "3" }.map { providerOrder(it) })
            "provider/services/cancelled" -> arr(orders.filter { it.provider.id == s("provider_id") && it.status in listOf("2", "4") }.map { providerOrder(it) })
            "user/ticket/getReasons" -> seed.getAsJsonArray("ticket_reasons")
            "user/ticket/createTicket" -> {
                if (s("title").isBlank() || s("message").isBlank()) throw ApiError(400, "Please enter a subject and a description")
                val t = Ticket(newId(), me, s("subject_id"), s("title"), now())
                t.messages.add(ticketMessage(t, s("message"), s("image").split(',').filter { it.isNotBlank() }))
                tickets.add(t)
                obj("ticket_id" to t.id)
            }
            "user/ticket" -> arr(tickets.filter { it.user.id == s("user_id") }.map {
                obj("ticket_id" to it.id, "user_id" to it.user.id, "subject" to it.title, "message" to it.messages.first().get("message").asString,
                        "created_at" to it.createdAt, "status" to it.status, "image" to it.messages.first().get("image"))
            })
            "user/ticket/getTicketMessages" -> arr(ticket(s("ticket_id"), me).messages)
            "user/ticket/sendTicketMessage" -> ticket(s("ticket_id"), me).let {
                if (it.status != "0") throw ApiError(403, "This ticket is closed")
                if (s("message").isBlank()) throw ApiError(400, "Please write a message")
                it.messages.add(ticketMessage(it, s("message"), emptyList()))
                JsonNull.INSTANCE
            }
            else -> throw NoSuchElementException("No such path: $path")
        }
    }

    private const val NEAR_KM = 50.0

    /** The upcoming orders and new requests screens take a 403 as "none". */
    private fun JsonArray.orNone(): JsonArray = if (size() == 0) throw ApiError(403, "No data found") else this

    private fun session(exchange: HttpExchange): Account {
        val (account, deviceId) = sessions[exchange.requestHeaders.getFirst("Token") ?: ""]
                ?: throw ApiError(401, "Your session has expired")
        if (deviceId != (exchange.requestHeaders.getFirst("Id") ?: "")) throw ApiError(401, "Your session has expired")
        return account
    }

    private fun find(kind: String, id: String) = accounts.find { it.kind == kind && it.id == id } ?: throw ApiError(400, "No such $kind")
    private fun order(id: String) = orders.find { it.id == id } ?: throw ApiError(400, "No such order")
    private fun providerOrder(providerId: String, id: String) = order(id).also { if (it.provider.id != providerId) throw ApiError(403, "This order is not yours") }
    private fun ticket(id: String, user: Account) = tickets.find { it.id == id && it.user === user } ?: throw ApiError(400, "No such ticket")

    /** The seed's services as the app reads them, with the URL of their image. */
    private val allServices by lazy {
        seed.getAsJsonArray("services").map { it.asJsonObject }
                .map { obj("id" to it.get("id").asString, "name" to it.get("name").asString, "parent_id" to it.get("parent_id").asString, "image" to "${NetworkConstants.BASE_URL}files/service_${it.get("id").asString}.png") }
    }

    private fun services(parent: String?) = allServices.filter { parent == null || it.get("parent_id").asString == parent }

    private fun serviceName(id: String): JsonObject = allServices.find { it.get("id").asString == id }
            ?.let { obj("id" to id, "name" to it.get("name").asString, "image" to it.get("image").asString) } ?: obj("id" to id, "name" to "", "image" to "")

    /** A solid square in the service's colour from the seed. */
    private fun serviceImage(path: String): ByteArray? {
        val id = Regex("files/service_(\\w+)\\.png").matchEntire(path)?.groupValues?.get(1) ?: return null
        val color = seed.getAsJsonArray("services").map { it.asJsonObject }.find { it.get("id").asString == id }?.get("color")?.asString ?: return null
        val image = BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = Color(color.toInt(16)); fillRect(0, 0, 48, 48); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun completed(p: Account) = orders.filter { it.provider === p && it.status == "3" }
    private fun average(p: Account, pick: (Order) -> String): String {
        val rated = completed(p).map(pick).filter { it != "0" }.map { it.toDouble() }
        return if (rated.isEmpty()) "0" else "%.1f".format(Locale.US, rated.average())
    }

    private fun orderRating(o: Order): String {
        val given = listOf(o.cost, o.knowledge, o.attitude).filter { it != "0" }.map { it.toInt() }
        return if (given.isEmpty()) "0" else given.average().roundToInt().toString()
    }

    private fun totalRating(p: Account) = average(p) { orderRating(it) }

    private fun profile(a: Account) = obj("id" to a.id, "name" to a.name, "image" to a.image, "lat" to a.lat, "lon" to a.lon, "email" to a.email,
            "location" to a.location, "mobile" to a.mobile, "visit_charge" to a.visitCharge, "type" to a.type,
            "user_services" to arr(a.services.map { obj("user_id" to a.id, "service_id" to it, "lat" to a.lat, "lon" to a.lon, "service_name" to serviceName(it).get("name").asString) }),
            "images" to arr(a.images.mapIndexed { i, url -> obj("id" to (i + 1).toString(), "provider_id" to a.id, "image" to url) }),
            "company" to obj("user_id" to a.id, "provider_id" to a.id, "registration_no" to a.registrationNo, "license_no" to a.licenseNo, "website" to a.website, "lat" to a.lat, "lon" to a.lon),
            "total_jobs_done" to completed(a).size.toString(), "knowldge_rating" to average(a) { it.knowledge },
            "attitude_rating" to average(a) { it.attitude }, "cost_rating" to average(a) { it.cost }, "total_rating" to totalRating(a))

    private fun status(p: Account) = obj("is_available" to p.available, "email" to p.email, "request_count" to orders.count { it.provider === p && it.status == "0" })

    private fun providerDetail(p: Account, serviceId: String) = profile(p).apply {
        addProperty("is_company", if (p.type == "company") "1" else "0")
        addProperty("is_individual", if (p.type == "company") "0" else "1")
        addProperty("is_available", p.available)
        addProperty("rating", totalRating(p))
        addProperty("my_bio", p.myBio)
        addProperty("fcm_token", p.fcmToken)
        addProperty("device_type", p.deviceType)
        add("service", serviceName(serviceId))
    }

    private fun orderFields(json: JsonObject, o: Order) = json.apply {
        listOf("id" to o.id, "user_id" to o.user.id, "provider_id" to o.provider.id, "service_id" to o.serviceId, "problem_type" to o.problemType,
                "description" to o.description, "cost_rating" to o.cost, "knowldge_rating" to o.knowledge, "attitude_rating" to o.attitude,
                "rating" to orderRating(o), "feedback" to o.feedback, "is_scheduled" to o.isScheduled, "scheduled_time" to o.scheduledTime,
                "lat" to o.lat, "lon" to o.lon, "status" to o.status, "service_status" to o.serviceStatus, "added_date" to o.addedDate,
                "service_name" to serviceName(o.serviceId).get("name").asString).forEach { (k, v) -> addProperty(k, v) }
        add("images", arr(o.files.mapIndexed { i, url -> obj("id" to (i + 1).toString(), "image" to url) }))
        add("cong_images", arr(o.congImages.mapIndexed { i, url -> obj("id" to (i + 1).toString(), "image" to url) }))
    }

    private fun userOrder(o: Order) = orderFields(JsonObject(), o).apply { add("provider", profile(o.provider)) }

    private fun providerOrder(o: Order) = orderFields(JsonObject(), o).apply {
        add("user", profile(o.user))
        val service = serviceName(o.serviceId)
        add("service", service)
        add("service_detail", service)
        addProperty("user_token", o.user.fcmToken)
        addProperty("fcm_token", o.user.fcmToken)
        addProperty("device_type", o.user.deviceType)
    }

    private fun ticketMessage(t: Ticket, message: String, fileIds: List<String>) = obj("ticket_id" to t.id, "id" to newId(), "message" to message,
            "send_by" to "user", "created_at" to now(), "status" to t.status,
            "image" to arr(fileIds.map { obj("id" to it, "image" to (ticketFiles[it] ?: "")) }))

    private fun rating(value: String) = value.toIntOrNull()?.coerceIn(0, 5)?.toString() ?: "0"

    /** Kilometres between two points; an unknown point is far away. */
    private fun distance(lat1: String, lon1: String, lat2: String, lon2: String): Double {
        val p = listOf(lat1, lon1, lat2, lon2).map { it.toDoubleOrNull() ?: return Double.MAX_VALUE }.map { Math.toRadians(it) }
        val a = sin((p[2] - p[0]) / 2).let { it * it } + cos(p[0]) * cos(p[2]) * sin((p[3] - p[1]) / 2).let { it * it }
        return 6371.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    /** The parts of a multipart/form-data body: name to (file name, bytes). */
    private fun multipart(exchange: HttpExchange, raw: ByteArray): Map<String, Pair<String, ByteArray>> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) throw ApiError(400, "A multipart body was expected")
        val text = String(raw, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val headerEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val headers = part.substring(0, headerEnd)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@mapNotNull null
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: ""
            name to (fileName to part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }.toMap()
    }

    private fun store(bytes: ByteArray, fileName: String): String {
        val name = newId() + "_" + fileName.replace(Regex("[^\\w.]"), "_")
        files[name] = bytes
        return "${NetworkConstants.BASE_URL}files/$name"
    }

    private fun newId() = (nextId++).toString()
    private fun now() = (System.currentTimeMillis() / 1000).toString()
    private fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    private fun js(value: String): JsonElement = gson.toJsonTree(value)
    private fun arr(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }
    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        for ((k, v) in pairs) when (v) {
            is JsonElement -> add(k, v)
            is Number -> addProperty(k, v)
            else -> addProperty(k, v?.toString())
        }
    }
}
