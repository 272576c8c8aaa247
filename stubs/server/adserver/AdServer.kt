// Stands in for the portal's ad server: it serves the ad, its photo and video lists, comments,
// questions and images from the data folder, and keeps the comments, questions, votes, discount
// numbers and reservations posted to it in memory.
package adserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class AdServer(private val dataDir: File = File("stubs/server/data")) {
    private val gson = Gson()
    private val ad = load("ad.json").asJsonObject
    private val id = ad["id"].asString
    private val votes = IntArray(6)
    private val comments = load("comments.json").asJsonArray.toMutableList()
    private val questions = load("questions.json").asJsonArray.toMutableList()
    private val discountList = mutableListOf<String>()
    private val reservationList = mutableListOf<Map<String, String>>()
    private var server: HttpServer? = null

    init {
        ad["ratings"].asJsonArray.map { it.asJsonObject }.forEach { votes[it["value"].asInt] += it["count"].asInt }
    }

    val url: String get() = "http://127.0.0.1:${server!!.address.port}"
    val reservations: List<Map<String, String>> @Synchronized get() = reservationList.toList()
    val discounts: List<String> @Synchronized get() = discountList.toList()

    fun start(port: Int = 0): AdServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
            createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    private fun load(name: String) = gson.fromJson(File(dataDir, name).readText(), JsonElement::class.java)

    private fun obj(vararg pairs: Pair<String, Any>) = JsonObject().apply {
        pairs.forEach { (k, v) -> add(k, if (v is JsonElement) v else JsonPrimitive(v.toString())) }
    }

    private fun status(code: Int, message: String? = null) =
        obj("status" to JsonPrimitive(code)).apply { message?.let { addProperty("message", it) } }

    @Synchronized
    private fun handle(ex: HttpExchange) {
        val key = ex.requestMethod + " " + ex.requestURI.path
        val host = "http://" + (ex.requestHeaders.getFirst("Host") ?: url.removePrefix("http://"))
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val form = body.split('&').filter { it.isNotEmpty() }.associate {
            val kv = it.split('=', limit = 2).map { s -> URLDecoder.decode(s, "UTF-8") }
            kv[0] to kv.getOrElse(1) { "" }
        }
        var g = emptyList<String>()
        fun at(re: String) = Regex(re).matchEntire(key)?.also { g = it.groupValues } != null
        fun image(file: String) = "$host/images/$file"
        fun send(code: Int, json: JsonElement) = reply(ex, code, gson.toJson(json).toByteArray(), "application/json; charset=utf-8")
        when {
            at("GET /service/special-ad/v-1/([^/]+)") && g[1] == id -> send(200, ad.deepCopy().apply {
                add("ratings", JsonArray().apply {
                    (5 downTo 1).filter { votes[it] > 0 }.forEach { add(obj("value" to JsonPrimitive(it), "count" to JsonPrimitive(votes[it]))) }
                })
                this["articles"].asJsonArray.map { it.asJsonObject }.forEach { a ->
                    a["image"]?.asString?.takeIf { "://" !in it }?.let { a.addProperty("image", "$host/$it") }
                }
            })
            at("GET /service/photo-gallery/$id/v-2/?") ->
                send(200, JsonArray().apply { load("photos.json").asJsonArray.forEach { add(image(it.asString)) } })
            at("GET /service/get-videos/v-1/$id/?") -> send(200, JsonArray().apply {
                load("videos.json").asJsonArray.map { it.asJsonObject }.forEach {
                    add(obj("thumbnail" to image(it["image"].asString), "caption" to it["caption"].asString,
                        "aparatUrl" to "https://video.example/v/" + it["video"].asString))
                }
            })
            at("GET /images/([^/]+)") && File(dataDir, "images/" + g[1]).isFile ->
                reply(ex, 200, File(dataDir, "images/" + g[1]).readBytes(), "image/png")
            at("GET /services/ads/Comments/$id/?") -> send(200, JsonArray().apply { comments.forEach { add(it) } })
            at("GET /service/question-list/v-1/$id/(\\d+)/(\\d+)/?") -> {
                val size = g[2].toInt()
                send(200, JsonArray().apply { questions.drop(maxOf(g[1].toInt() - 1, 0) * size).take(size).forEach { add(it) } })
            }
            at("POST /service/post(Comment|Question)/v-1/$id") -> {
                val msg = form["message"].orEmpty()
                val num = form["number"].orEmpty()
                when {
                    msg.isBlank() -> send(200, status(1, "متن پیام نباید خالی باشد"))
                    num.isNotEmpty() && !num.all { it in '0'..'9' } -> send(200, status(1, "شماره تماس باید فقط شامل رقم باشد"))
                    else -> {
                        val name = form["name"].orEmpty().ifBlank { "ناشناس" }
                        (if (g[1] == "Comment") comments else questions).add(0, obj("name" to name, "text" to msg))
                        send(200, status(0, if (g[1] == "Comment") "نظر شما ثبت شد" else "پرسش شما ثبت شد"))
                    }
                }
            }
            at("POST /service/ad/rate/v-1/$id") -> {
                val value = runCatching { gson.fromJson(body, JsonObject::class.java)["value"].asString.toDouble() }.getOrNull()
                if (value != null && value % 1 == 0.0 && value in 1.0..5.0) {
                    votes[value.toInt()]++
                    send(200, status(0))
                } else send(400, status(1, "امتیاز باید عددی از ۱ تا ۵ باشد"))
            }
            at("POST /service/register-discount/v-1/$id") -> {
                val num = form["number"].orEmpty()
                when {
                    !num.matches(Regex("09\\d{9}")) -> send(200, status(1, "شماره موبایل معتبر نیست"))
                    num in discountList -> send(200, status(1, "این شماره قبلا ثبت شده است"))
                    else -> {
                        discountList.add(num)
                        send(200, status(0, "درخواست تخفیف شما ثبت شد"))
                    }
                }
            }
            at("POST /service/(reserve|meeting|freeConsultation|brideVisit)/v-1/([^/]*)") -> {
                val fields = listOf("name", "phone", "date").map { form[it].orEmpty() }
                if (g[2] != id || fields.any { it.isBlank() }) send(200, status(1, "اطلاعات درخواست کامل نیست"))
                else {
                    reservationList.add(mapOf("kind" to g[1], "key" to g[2], "name" to fields[0], "phone" to fields[1],
                        "date" to fields[2], "type" to form["type"].orEmpty()))
                    send(200, status(0, "درخواست شما ثبت شد"))
                }
            }
            else -> reply(ex, 404, ByteArray(0), "text/plain")
        }
    }

    private fun reply(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
