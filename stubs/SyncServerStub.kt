// STAND-IN: the official sync server, which can't be had here. A small HTTP server on 127.0.0.1 serving
// SyncService's four routes and keeping notes per X-User-ID in memory. The real server is also a billing service;
// here every user is unpaid (push and pull answer 402, status warns of nothing) unless test code puts the user in
// paidUntil. Runs and tests point the app at it with the system property voidtype.sync.url.
package com.mirovik.voidtype.stubs

import com.google.gson.Gson
import com.mirovik.voidtype.data.sync.AuthStatusResponse
import com.mirovik.voidtype.data.sync.NoteObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class SyncServerStub {
    /** Identity ID -> end of the paid period (epoch ms). Empty: nobody has paid. */
    val paidUntil = ConcurrentHashMap<String, Long>()

    /** Identity ID -> (note id -> note). */
    val notes = ConcurrentHashMap<String, MutableMap<String, NoteObject>>()

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/v1/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val user = exchange.requestHeaders.getFirst("X-User-ID") ?: return exchange.reply(400)
        val now = System.currentTimeMillis()
        val paidEnd = paidUntil[user] ?: 0L
        val paid = paidEnd > now
        when ("${exchange.requestMethod} ${exchange.requestURI.path}") {
            "GET /v1/auth/status" ->
                exchange.reply(200, gson.toJson(AuthStatusResponse(paid && paidEnd - now < TimeUnit.DAYS.toMillis(30))))
            "DELETE /v1/sync/data" -> {
                notes.remove(user)
                exchange.reply(200)
            }
            "POST /v1/sync/push" -> if (!paid) exchange.reply(402) else {
                val pushed = gson.fromJson(exchange.requestBody.reader().readText(), Array<NoteObject>::class.java)
                notes.getOrPut(user) { ConcurrentHashMap() }.putAll(pushed.associateBy { it.id })
                exchange.reply(200)
            }
            "GET /v1/sync/pull" -> if (!paid) exchange.reply(402) else
                exchange.reply(200, gson.toJson(notes[user]?.values?.toList() ?: emptyList<NoteObject>()))
            else -> exchange.reply(404)
        }
    }

    private fun HttpExchange.reply(code: Int, json: String? = null) {
        val body = json?.toByteArray() ?: ByteArray(0)
        if (json != null) responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) responseBody.write(body)
    }
}
