/*
 * Reports app activation to the server once per install, keeping a success flag in private shared
 * preferences. reportActivationData blocks overlapping calls with an atomic flag, skips the work
 * if the preference is already set, and then moves to a background thread. That thread gets an
 * OAID, either at once from AppConfig or through its async callback, and with a non-empty OAID
 * posts a form to "/aiphoto/func". The network callback sets the preference on success and clears
 * the in-progress flag, so a failed attempt can be retried by a later call.
 */
package com.ai.xinghui.report

import android.content.Context
import android.content.SharedPreferences
import com.ai.xinghui.MainApplication
import com.ai.xinghui.util.LogUtils
import com.ai.xinghui.util.NetworkHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import okhttp3.FormBody
import org.json.JSONObject
import unnamed.AppConfig

object ActivationReporter {
    private const val PREFS_NAME = "ActivationPrefs"
    private const val KEY_ACTIVATION_REPORTED = "activation_reported"
    /**
     * Initialized when the object is first accessed, so MainApplication.getInstance() must already
     * be set up by then.
     */
    private var prefs: SharedPreferences? = MainApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * True while an attempt is running; every exit path resets it (already reported, exception,
     * empty OAID, network callback), otherwise all later calls would be ignored.
     */
    private val isReporting = AtomicBoolean(false)

    fun hasReportedActivation(): Boolean {
        return prefs?.getBoolean(KEY_ACTIVATION_REPORTED, false) ?: false
    }

    private fun markActivationReported() {
        prefs?.edit()?.putBoolean(KEY_ACTIVATION_REPORTED, true)?.apply()
    }

    fun reportActivationData() {
        // Only the caller that flips false to true goes on; a second call made while the first is
        // running returns here.
        if (!isReporting.compareAndSet(false, true)) {
            LogUtils.d("ActivationReporter", "激活数据正在上报中，本次请求忽略")
            return
        }

        if (hasReportedActivation()) {
            LogUtils.d("ActivationReporter", "激活数据已经上报过，无需再次上报")
            // No work was started, so the flag is released straight away.
            isReporting.set(false)
            return
        }

        // After this point the flag is cleared by the exception handler below, by the empty-OAID
        // branch or by the network callback.
        thread {
            try {
                checkAndReportWithOaid()
            } catch (e: Exception) {
                LogUtils.e("ActivationReporter", "上报激活数据异常", e)
                isReporting.set(false)
            }
        }
    }

    private fun checkAndReportWithOaid() {
        val staticOaid = AppConfig.getOaid()

        // 如果已经有OAID，直接上报
        if (!staticOaid.isNullOrEmpty()) {
            doReportActivation(staticOaid)
            return
        }

        // 如果没有OAID，异步获取
        LogUtils.d("ActivationReporter", "OAID为空，尝试异步获取")
        // An empty result ends the attempt; the OAID itself only gates the report and is logged,
        // because the posted fields do not contain it.
        AppConfig.getOaidAsync { oaid ->
            if (oaid.isEmpty()) {
                LogUtils.e("ActivationReporter", "无法获取OAID，停止上报激活数据")
                isReporting.set(false)
                return@getOaidAsync
            }

            // 成功获取OAID后执行上报
            doReportActivation(oaid)
        }
    }

    private fun doReportActivation(oaid: String) {
        LogUtils.d("ActivationReporter", "开始上报激活数据，OAID: $oaid")

        val requestData = JSONObject().apply {
            put("funcid", 200)
            put("device", 1)
        }

        // The whole JSON object is sent as the text of one form field named "param".
        val requestBody = FormBody.Builder()
            .add("param", requestData.toString())
            .build()

        NetworkHelper.post(
            path = "/aiphoto/func",
            body = requestBody,
            retryCount = 3,
            callback = { success, response ->
                LogUtils.d("ActivationReporter", "上报激活数据，success: $success, response: $response")
                try {
                    // Both a success flag and a non-null response are needed; otherwise the
                    // preference stays unset and the next call tries again.
                    if (success && response != null) {
                        LogUtils.d("ActivationReporter", "激活数据上报成功，响应: $response")
                        markActivationReported()
                    } else {
                        LogUtils.e("ActivationReporter", "激活数据上报失败，响应: $response")
                    }
                } catch (e: Exception) {
                    LogUtils.e("ActivationReporter", "处理上报结果异常", e)
                } finally {
                    // Runs even if saving the preference throws, so a later call is never locked
                    // out.
                    isReporting.set(false)
                }
            }
        )
    }
}
