/*
 * Sends GET and POST requests through one shared OkHttp client and reports each outcome to a
 * callback as a success flag plus the response text or error message. Both entry points resolve
 * the path against baseUrl, add the shared header set and then the caller's headers, and pass the
 * built request to executeWithRetry. POST also adds the session token from SessionManager. For one
 * path, POST replaces the form field param with an encrypted sign field. A 401 response clears the
 * stored session and broadcasts a relogin intent before failure is reported.
 */
package com.ai.xinghui.util

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import unnamed.AppConfig

object NetworkHelper {
    /**
     * A single client is reused for every call, so its connection pool is shared across requests.
     */
    private val client = OkHttpClient()
    /**
     * Must be set before any relative path is requested, since buildUrl joins it with the path.
     */
    var baseUrl: String = ""
    /**
     * Sent as the oaid header and read each time defaultHeaders is built, so a change applies to
     * the next request.
     */
    var currentOaid: String = ""

    /**
     * A getter, so the map is rebuilt for every request with current values.
     * TaskPollingManager.application must already be set when it is read.
     */
    private val defaultHeaders
        get() = mapOf(
            "package" to TaskPollingManager.application.packageName,
            "version" to AppConfig.versionName,
            "version-code" to AppConfig.versionCode.toString(),
            "channel" to AppConfig.channel,
            "platform" to "android",
            "oaid" to currentOaid,
            "user_agent" to systemUserAgent
        )

    val systemUserAgent:String
        get() {
            // Falls back to a fixed label when the http.agent system property is absent.
            return System.getProperty("http.agent") ?: "Unknown User-Agent"
        }
    /**
     * Example: baseUrl "x/api/" and path "/user" give "x/api/user", because one side's slashes are
     * trimmed from each. Any path starting with "http" is used unchanged.
     */
    private fun buildUrl(path: String): String {
        return if (path.startsWith("http")) path
               else "${baseUrl.trimEnd('/')}/${path.trimStart('/')}"
    }

    /**
     * Returns at once and reports through callback. Unlike post, it adds no Authorization header.
     */
    fun get(
        path: String,
        headers: Map<String, String>? = null,
        retryCount: Int = 3,
        callback: (Boolean, String?) -> Unit
    ) {
        val url = buildUrl(path)
        val request = Request.Builder()
            .url(url)
            .apply {
                addDefaultHeaders(this)
                // addHeader appends rather than replaces, so a caller header with the same name as
                // a default is sent alongside it.
                headers?.forEach { (k, v) -> addHeader(k, v) }
            }
            .build()
        LogUtils.d("NetworkHelper", "GET Request URL: $url")
        LogUtils.d("NetworkHelper", "GET Request Headers:")
        request.headers.forEach { (name, value) ->
            LogUtils.d("NetworkHelper", "  $name: $value")
        }
        executeWithRetry(request, retryCount, callback)
    }

    fun post(
        path: String,
        body: RequestBody,
        headers: Map<String, String>? = null,
        retryCount: Int = 3,
        callback: (Boolean, String?) -> Unit
    ) {
        val url = buildUrl(path)
        var finalBody = body
        // AES加密处理
        if (path == "/aiphoto/func") {
            if (body is FormBody) {
                val newBuilder = FormBody.Builder()
                // Fields are copied in their original order, and only the one named param is
                // replaced.
                for (i in 0 until body.size) {
                    val name = body.name(i)
                    val value = body.value(i)
                    if (name == "param") {
                        val nonce = java.util.UUID.randomUUID().toString()
                        // Seconds since epoch plus 60. For example, 10_000 ms gives 10 + 60 = 70.
                        val timestamp = ((System.currentTimeMillis() / 1000) + 60).toString()
                        // Throws JSONException if param is not a JSON object, which escapes post
                        // before any request is sent.
                        val json = org.json.JSONObject(value)
                        json.put("nonce", nonce)
                        json.put("timestamp", timestamp)
                        val jsonString = json.toString()
                        // Newlines and carriage returns are removed from the encrypted text before
                        // it becomes a form value.
                        val encrypted = AESCrypto.encrypt(jsonString)
                            .replace("\n", "").replace("\r", "")
                        newBuilder.add("sign", encrypted)
                    } else {
                        newBuilder.add(name, value)
                    }
                }
                finalBody = newBuilder.build()
            } else if (body is MultipartBody) {
                // Keeps the original multipart type, so the rebuilt body has the same content
                // type.
                val newBuilder = MultipartBody.Builder().setType(body.type)
                body.parts.forEach { part: MultipartBody.Part ->
                    val disposition = part.headers?.get("Content-Disposition")
                    // The param part is found by matching text in its Content-Disposition header.
                    if (disposition?.contains("name=\"param\"") == true) {
                        val nonce = java.util.UUID.randomUUID().toString()
                        val timestamp = ((System.currentTimeMillis() / 1000) + 60).toString()
                        val buffer = okio.Buffer()
                        // The part body is written into a buffer so it can be read back as a UTF-8
                        // string.
                        part.body.writeTo(buffer)
                        val paramStr = buffer.readUtf8()
                        val json = org.json.JSONObject(paramStr)
                        json.put("nonce", nonce)
                        json.put("timestamp", timestamp)
                        val jsonString = json.toString()
                        val encrypted = AESCrypto.encrypt(jsonString).replace("\n", "").replace("\r", "")
                        newBuilder.addFormDataPart("sign", encrypted)
                    } else {
                        newBuilder.addPart(part)
                    }
                }
                finalBody = newBuilder.build()
            }
        }

        // Headers are added in this order: defaults, then Authorization if a token exists, then
        // caller headers.
        val request = Request.Builder()
            .url(url)
            .post(finalBody)
            .apply {
                addDefaultHeaders(this)
                addAuthHeader(this)
                headers?.forEach { (k, v) -> addHeader(k, v) }
            }
            .build()

        // 打印Request内容
        request.headers.forEach { (name, value) ->
            val shown = if (name.equals("Authorization", ignoreCase = true)) "***" else value
            LogUtils.d("NetworkHelper", "  $name: $shown")
        }

        executeWithRetry(request, retryCount, callback)
    }
    private fun addAuthHeader(requestBuilder: Request.Builder) {
        // No header is added when SessionManager has no token.
        SessionManager.authToken?.let { token ->
            requestBuilder.addHeader("Authorization", token)
        }
    }
    private fun addDefaultHeaders(requestBuilder: Request.Builder) {
        defaultHeaders.forEach { (k, v) -> requestBuilder.addHeader(k, v) }
    }
    /**
     * Renders a body as text. Form fields are shown with param pretty-printed as JSON, multipart
     * parts by their Content-Disposition, and anything else only by class name and length.
     */
    private fun formatRequestBody(body: RequestBody): String {
        return when (body) {
            is FormBody -> {
                val sb = StringBuilder("FormBody{\n")
                for (i in 0 until body.size) {
                    sb.append("  ${body.name(i)}: ${body.value(i)}")
                    if (body.name(i) == "param") {
                        // A param value that is not valid JSON is shown only as raw text.
                        try {
                            val json = org.json.JSONObject(body.value(i))
                            sb.append("\n  JSON内容: ${json.toString(2)}")
                        } catch (_: Exception) {}
                    }
                    sb.append("\n")
                }
                sb.append("}")
                sb.toString()
            }
            is MultipartBody -> {
                val sb = StringBuilder("MultipartBody{\n")
                sb.append("${body.size}\n")
                body.parts.forEachIndexed { idx, part ->
                    val partHeaders = part.headers?.toMultimap() ?: emptyMap()
                    sb.append("$idx: ${partHeaders["Content-Disposition"]?.joinToString() ?: ""}\n")
                }
                sb.append("}")
                sb.toString()
            }
            else -> "${body.javaClass.simpleName} (无法详细打印)\nContent-Length: ${body.contentLength()}"
        }
    }
    /**
     * Only network-level IOExceptions are retried. Each failure immediately re-enqueues the same
     * request with one less retry until the count is 0, and HTTP error statuses are never retried.
     * With the default retryCount of 3, a request may be attempted four times.
     */
    private fun executeWithRetry(
        request: Request,
        retryCount: Int,
        callback: (Boolean, String?) -> Unit
    ) {
        // Callbacks run on an OkHttp worker thread, so callers must switch threads before touching
        // UI.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("NetworkHelper", "Request failed: ${e.message}")
                if (retryCount > 0) {
                    executeWithRetry(request, retryCount - 1, callback)
                } else {
                    callback(false, e.message)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response after the body is read, including on the early return
                // for 401.
                response.use { res ->
                    LogUtils.d("NetworkHelper", "HTTP Response Status Code: ${res.code}")
                    LogUtils.d("NetworkHelper", "HTTP Response Message: ${res.message}")
                    // A response body can be read only once, so it is kept in a local for both
                    // logging and the callback.
                    val body = res.body?.string()
                    LogUtils.d("NetworkHelper", "HTTP Response Body: $body")
                    // Checked before isSuccessful. For 401 the caller gets a fixed message instead
                    // of the server body.
                    if (res.code == 401) {
                        SessionManager.clearSession()
                        val intent = Intent("com.ai.xinghui.ACTION_RELOGIN")
                        // Uses the application from TaskPollingManager as the context, so it must
                        // be set by this point.
                        LocalBroadcastManager.getInstance(TaskPollingManager.application).sendBroadcast(intent)
                        callback(false, "登录已过期，请重新登录")
                        return
                    }
                    // isSuccessful covers codes 200 to 299. Any other code passes the raw body as
                    // the error text.
                    if (res.isSuccessful) {
                        callback(true, body)
                    } else {
                        callback(false, body)
                    }
                }
            }
        })
    }
}
