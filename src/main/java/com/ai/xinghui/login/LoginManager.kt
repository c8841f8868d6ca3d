/*
 * Logs the device in against the backend and stores the returned token and user id in
 * SessionManager. performLogin returns early when already logged in, or when no privacy agreement
 * is stored. Otherwise it fetches the OAID asynchronously, and only when the OAID arrives does it
 * call performActualLogin. That method posts the ANDROID_ID and handles the reply on the main
 * thread. onLoginResult's second flag is true only when the agreement is missing. A successful
 * login also sends a local broadcast and triggers activation reporting.
 */
package com.ai.xinghui.login

import android.app.Application
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ai.xinghui.report.ActivationReporter
import com.ai.xinghui.util.DialogUtil
import com.ai.xinghui.util.LogUtils
import com.ai.xinghui.util.NetworkHelper
import com.ai.xinghui.util.SessionManager
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import okhttp3.FormBody
import org.json.JSONObject
import unnamed.AppConfig

class LoginManager {
    companion object {
        private const val TAG = "Login"
        /**
         * Held in memory only, so it resets with the process. While it is true and the session
         * still holds a token, performLogin answers at once without sending a request.
         */
        private var isLoggedIn = false

        /**
         * The early-return path calls hideLoadingToast and onLoginResult synchronously on the
         * caller's thread. The other paths post them to the main looper after performLogin has
         * returned.
         */
        fun performLogin(
            context: Context,
            showLoadingToast: () -> Unit,
            hideLoadingToast: () -> Unit,
            onLoginResult: (Boolean, Boolean) -> Unit
        ) {
            // 检查是否已登录
            if (isLoggedIn && SessionManager.isLoggedIn()) {
                LogUtils.d(TAG, "用户已登录，跳过登录流程")
                hideLoadingToast()
                onLoginResult(true, false)
                return
            }

            showLoadingToast()

            // 检查是否同意过隐私协议
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val hasAgreed = prefs.getBoolean(KEY_HAS_AGREED_PRIVACY, false)
            if (!hasAgreed) {
                // The result arrives on a later main-loop turn, after showLoadingToast has already
                // been called and performLogin has returned.
                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    hideLoadingToast()
                    onLoginResult(false, true)
                }
                return
            }

            // 注册设备标识符获取器
            DeviceIdentifier.register(context.applicationContext as Application)
            
            // 使用异步方式获取OAID
            AppConfig.getOaidAsync { oaid ->
                if (oaid.isEmpty() ) {
                    LogUtils.d(TAG, "异步获取OAID为空或null，使用默认值")
                } else {
                    // 设置OAID到NetworkHelper中
                    NetworkHelper.currentOaid = oaid
                    LogUtils.d(TAG, "异步获取OAID成功并设置给NetworkHelper: $oaid")
                }
                performActualLogin(context, showLoadingToast, hideLoadingToast, onLoginResult)
            }
        }
        
        private fun performActualLogin(
            context: Context,
            showLoadingToast: () -> Unit,
            hideLoadingToast: () -> Unit,
            onLoginResult: (Boolean, Boolean) -> Unit
        ) {
            val api = "/aiphoto/func"
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val requestBody = JSONObject().apply {
                put("funcid", 100)
                put("unique_id", deviceId)
                put("device", 1)
            }
            val formBody = FormBody.Builder()
                .add("param", requestBody.toString())
                .build()

            LogUtils.d(TAG, "Request Body (param): $requestBody")

            NetworkHelper.post(api, formBody, null, 2) { success, response ->
                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    hideLoadingToast()
                    LogUtils.d(TAG, "Login API Response: $response")
                    LogUtils.d(TAG, "Login API Success: $success")
                    // When success is false, the failure goes to onLoginResult at once.
                    if (!success) {
                        onLoginResult(false, false)
                    } else {
                        try {
                            val jsonResponse = JSONObject(response)
                            // getInt throws when code is missing or not numeric, which leads to
                            // the catch below. Any code other than 1 is treated as a login
                            // failure.
                            if (jsonResponse.getInt("code") == 1) {
                                val data = jsonResponse.optJSONObject("datas")
                                // If datas is absent, both values become null. If only a field is
                                // missing, optString gives an empty string. So SessionManager can
                                // receive null or empty values even when code is 1.
                                val token = data?.optString("token")
                                val userId = data?.optString("user_id")

                                SessionManager.authToken = token
                                SessionManager.userId = userId

                                LogUtils.d(TAG, "Auth Token: ${if (SessionManager.authToken.isNullOrEmpty()) "<empty>" else "<set>"}")
                                LogUtils.d(TAG, "User ID: ${SessionManager.userId}")

                                SessionManager.debugSession()

                                // 发送登录成功广播
                                try {
                                    val loginSuccessIntent = Intent("com.ai.xinghui.ACTION_LOGIN_SUCCESS")
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(loginSuccessIntent)
                                    LogUtils.d(TAG, "已发送登录成功广播")
                                } catch (e: Exception) {
                                    LogUtils.e(TAG, "发送登录成功广播失败: ${e.message}")
                                }

                                // The flag is set before onLoginResult, so a performLogin called
                                // from the callback can take the early-return path. Activation
                                // reporting runs only after the caller has been told.
                                isLoggedIn = true
                                onLoginResult(true, false)
                                // 在登录成功后添加激活上报
                                ActivationReporter.reportActivationData()
                            } else {
                                val errMsg = "登录失败: ${jsonResponse.getInt("code")}, 消息: ${jsonResponse.optString("message")}"
                                LogUtils.e(TAG, errMsg)
                                DialogUtil.showErrorDialog(context, errMsg) {
                                    onLoginResult(false, false)
                                }
                            }
                        } catch (e: Exception) {
                            LogUtils.e(TAG, "Error parsing login response: ${e.message}")
                            Toast.makeText(context, "登录失败，请检查网络！", Toast.LENGTH_SHORT).show()
                            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                                onLoginResult(false, false)
                            }, 2000)
                        }
                    }
                }
            }
        }

        /**
         * performLogin reads this key with false as the default. A missing key therefore counts as
         * no agreement and ends the login with the privacy result.
         */
        private const val PREFS_NAME = "MyPrefs"
        private const val KEY_HAS_AGREED_PRIVACY = "has_agreed_privacy"
    }
}
