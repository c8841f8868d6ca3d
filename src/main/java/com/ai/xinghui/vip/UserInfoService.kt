/*
 * Fetches a user's account and membership record from the backend and returns it as a UserInfo.
 * fetchUserInfo puts the JSON request in the single form field "param" and posts it through
 * NetworkHelper. It then moves to the main thread and parses the reply. A reply with code 1 goes
 * to onSuccess, and every other outcome goes to onError with a readable message.
 */
package com.ai.xinghui.vip

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.ai.xinghui.util.LogUtils
import com.ai.xinghui.util.NetworkHelper

import okhttp3.FormBody

import org.json.JSONObject

class UserInfoService {
    companion object {
        fun fetchUserInfo(
            context: Context,
            userId: String,
            onSuccess: (UserInfo) -> Unit,
            onError: (String) -> Unit
        ) {
            // 1. 构造 JSON 参数
            val jsonObj = JSONObject().apply {
                put("funcid", 102)
                put("user_id", userId)
            }

            // 2. 构建 formBody
            val formBody = FormBody.Builder()
                .add("param", jsonObj.toString())
                .build()
            LogUtils.d("UserInfoService", jsonObj.toString())
            // The result is re-posted to the main looper, so onSuccess and onError always run on
            // the UI thread, whatever thread NetworkHelper calls back on.
            NetworkHelper.post("/aiphoto/func", body = formBody, callback = { success, body ->
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post {
                    if (success && body != null) {
                        try {
                            val json = JSONObject(body)
                            // getInt throws when "code" is missing or not numeric, and that lands
                            // in the catch below as a parse failure, not a server error.
                            if (json.getInt("code") == 1) {
                                val datas = json.optJSONObject("datas")
                                // A missing "datas" object yields null, and each field then falls
                                // back to "" or 0. A code-1 reply with no payload therefore still
                                // succeeds, with an all-empty UserInfo.
                                val userInfo = UserInfo(
                                    device = datas?.optString("device") ?: "",
                                    id = datas?.optString("id") ?: "",
                                    isVip = datas?.optInt("isvip") ?: 0,
                                    surplusNum = datas?.optInt("surplusnum") ?: 0,
                                    totalNum = datas?.optInt("totalnum") ?: 0,
                                    uniqueId = datas?.optString("unique_id") ?: "",
                                    userId = datas?.optString("user_id") ?: "",
                                    vipExpire = datas?.optString("vipexpire") ?: "",
                                    vipLevel = datas?.optString("viplevel") ?: ""
                                )
                                LogUtils.d("userInfo", userInfo.toString())
                                onSuccess(userInfo)
                            } else {
                                onError("获取用户信息失败: ${json.optString("message")}")
                            }
                        } catch (e: Exception) {
                            onError("解析用户信息失败: ${e.message}")
                        }
                    } else {
                        onError("网络请求失败")
                    }
                }
            })
        }
    }

    data class UserInfo(
        val device: String,
        val id: String,
        val isVip: Int,
        val surplusNum: Int,
        val totalNum: Int,
        val uniqueId: String,
        val userId: String,
        val vipExpire: String,
        val vipLevel: String
    )
}
