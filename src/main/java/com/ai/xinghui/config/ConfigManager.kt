/*
 * Fetches the app's remote configuration with funcid 500 from /aiphoto/func, keeps the latest
 * "datas" object in memory and also writes it to shared preferences. init must run first, because
 * that write goes through appContext. A successful fetch triggers two checks. First, if this
 * build's version is marked as the test version, NetworkHelper is pointed at the test host and the
 * config is fetched again from there. Second, a force-update check is posted to the main thread;
 * it can show a dialog that cannot be cancelled and that ends the process from either button.
 */
package com.ai.xinghui.config

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.app.Dialog
import android.widget.Button
import android.widget.TextView

import com.ai.xinghui.R
import com.ai.xinghui.util.LogUtils
import com.ai.xinghui.util.NetworkHelper

import org.json.JSONObject
import unnamed.AppConfig

object ConfigManager {

    private const val PREFS_NAME = "app_config_prefs"
    private const val KEY_CONFIG_JSON = "config_json"
    private const val TEST_VERSION_KEY = "testversion"
    private lateinit var appContext: Context
    /**
     * Volatile, so a value written from the network callback is seen by readers on other threads.
     */
    @Volatile private var cachedConfig: JSONObject? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(context: Context) {
        // The application context is kept instead of the caller's context, and it must be set
        // before any fetch succeeds, because cacheConfig writes through prefs().
        appContext = context.applicationContext
        // 异步拉取最新
        refreshAsync()
    }

    private fun checkTestEnvironment(config: JSONObject?) {
        if (config == null) return
        
        val currentTestVersion = config.optString(TEST_VERSION_KEY)
        LogUtils.d("ConfigManager", currentTestVersion)
        LogUtils.d("ConfigManager", AppConfig.versionName)

        // Test mode needs an exact string match between the config's testversion and this build's
        // versionName; a missing key reads as an empty string.
        if (currentTestVersion == AppConfig.versionName) {
            LogUtils.d("ConfigManager", "是测试版本！")
            val testHost = config.optString("testhost", "https://test.api.example:8080")
            // Already on testhost: this config came from there, so it is not fetched again.
            if (NetworkHelper.baseUrl == testHost) return
            // Changing baseUrl first sends the following refresh, and later NetworkHelper calls,
            // to the test host.
            NetworkHelper.baseUrl = testHost
            refreshAsync { ok ->
                if (ok) {
                    LogUtils.d("ConfigManager", "测试环境配置刷新成功")
                } else {
                    LogUtils.e("ConfigManager", "测试环境配置刷新失败")
                }
            }
        }
    }

    /**
     * Returns the cached object at once, possibly null; a null cache only starts a fetch, whose
     * result serves later calls.
     */
    fun getConfig(): JSONObject? {
        if (cachedConfig == null) {
            refreshAsync()
        }
        return cachedConfig
    }

    fun refreshAsync(onComplete: ((Boolean) -> Unit)? = null) {
        try {
            // The request is a form with one field, param, holding the JSON text with funcid 500.
            val bodyJson = JSONObject().put("funcid", 500).toString()

            val body = okhttp3.FormBody.Builder().add("param", bodyJson).build()
            
            // Only a response with code 1 and a datas object is cached. An empty body, another
            // code, a missing datas or a parse error all report false.
            NetworkHelper.post("/aiphoto/func", body, retryCount = 1) { success, response ->
                if (success && !response.isNullOrEmpty()) {
                    try {
                        val root = JSONObject(response)
                        if (root.optInt("code") == 1) {
                            val datas = root.optJSONObject("datas")
                            if (datas != null) {
                                cacheConfig(datas)
                                // The update check is posted to the main handler because it builds
                                // a dialog; onComplete is called directly inside the network
                                // callback.
                                mainHandler.post { 
                                    maybePromptForceUpdate(datas) 
                                }
                                onComplete?.invoke(true)
                                // Returning here skips the false report below, so a success is not
                                // followed by a failure report.
                                return@post
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.e("ConfigManager", "parse error: ${e.message}")
                    }
                }
                onComplete?.invoke(false)
            }
        } catch (e: Exception) {
            LogUtils.e("ConfigManager", "request error: ${e.message}")
            onComplete?.invoke(false)
        }
    }

    /**
     * Nothing is shown unless forceupdate is 1. With no current activity it retries every 500 ms,
     * three times by default, and stops about 1.5 s after the first miss without showing the
     * dialog.
     */
    private fun maybePromptForceUpdate(datas: JSONObject, retryCount: Int = 3) {
        if (datas.optInt("forceupdate", 0) != 1) return
        
        // 获取当前Activity
        val activity = com.ai.xinghui.MainApplication.getInstance().getCurrentActivity()
        if (activity == null) {
            // 如果Activity为null，延迟一段时间后重试
            if (retryCount > 0) {
                mainHandler.postDelayed({
                    maybePromptForceUpdate(datas, retryCount - 1)
                }, 500)
            }
            return
        }

        // 创建强制更新对话框
        val dialog = Dialog(activity, R.style.Theme_Dialog).apply {
            // Reuses the delete-confirmation layout: the cancel button becomes exit and the
            // confirm button opens the store.
            setContentView(R.layout.dialog_confirm_delete)
            setCancelable(false) // 不允许点击外部取消
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        // 设置自定义消息
        val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)
        tvMessage?.text = "发现新版本，需升级后继续使用"

        // 设置按钮事件
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        btnCancel?.apply {
            setOnClickListener {
                dialog.dismiss()
                // 退出应用
                android.os.Process.killProcess(android.os.Process.myPid())
                kotlin.system.exitProcess(0)
            }
        }

        val btnConfirm = dialog.findViewById<Button>(R.id.btnConfirm)
        btnConfirm?.apply {
            setOnClickListener {
                // 跳转到应用商店
                val packageName = activity.packageName
                // The market scheme needs an installed store app. If none can handle it,
                // startActivity throws and the store's web page is opened instead.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    // 如果应用商店不存在，跳转到浏览器
                    val browserIntent = Intent(Intent.ACTION_VIEW, 
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    activity.startActivity(browserIntent)
                }
                // The process ends right after the store or browser is launched, so the app cannot
                // be used again until it is restarted.
                dialog.dismiss()
                // 退出应用
                android.os.Process.killProcess(android.os.Process.myPid())
                kotlin.system.exitProcess(0)
            }
        }

        dialog.show()
    }

    private fun cacheConfig(obj: JSONObject) {
        cachedConfig = obj
        // apply writes the JSON text under config_json in the background.
        prefs().edit().putString(KEY_CONFIG_JSON, obj.toString()).apply()
        LogUtils.e("cacheConfig", "检查测试环境")
        // This runs on every successful fetch, including the one from the test host, where the
        // baseUrl equality check stops a further fetch.
        checkTestEnvironment(obj)
    }

    private fun prefs(): SharedPreferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
