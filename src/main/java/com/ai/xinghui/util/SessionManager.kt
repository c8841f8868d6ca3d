/*
 * Keeps the login token and user id in memory, backed by a private SharedPreferences file so they
 * survive restarts once init has run. Getters load from storage lazily while a value is null, and
 * setters write to both memory and storage.
 */
package com.ai.xinghui.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

object SessionManager {
    private const val PREFS_NAME = "SessionPrefs"
    private const val KEY_AUTH_TOKEN = "auth_token"
    private const val KEY_USER_ID = "user_id"

    /**
     * Null until init runs. While it is null, reads see only in-memory values and writes are not
     * persisted.
     */
    private var prefs: SharedPreferences? = null

    private var _authToken: String? = null
    var authToken: String?
        get() {
            // Storage is reread only while the cached value is null. Once a stored value is
            // loaded, it is cached for later calls.
            if (_authToken == null) {
                _authToken = prefs?.getString(KEY_AUTH_TOKEN, null)
            }
            return _authToken
        }
        set(value) {
            _authToken = value
            // Storing null removes the key, and apply writes to disk in the background.
            prefs?.edit()?.putString(KEY_AUTH_TOKEN, value)?.apply()
        }

    private var _userId: String? = null
    var userId: String?
        get() {
            if (_userId == null) {
                _userId = prefs?.getString(KEY_USER_ID, null)
            }
            return _userId
        }
        set(value) {
            _userId = value
            prefs?.edit()?.putString(KEY_USER_ID, value)?.apply()
        }
    /**
     * 初始化SharedPreferences
     */
    fun init(context: Context) {
        // Repeat calls keep the first instance.
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
    }

    /**
     * 清空会话信息
     */
    fun clearSession() {
        _authToken = null
        _userId = null
        // Clears every key in this preferences file, not only the two known ones.
        prefs?.edit()?.clear()?.apply()
    }

    /**
     * 是否已经登录（authToken和userId都非空）
     */
    fun isLoggedIn(): Boolean {
        LogUtils.d("SessionManager",userId.toString())
        // Both the token and the user id must be non-empty.
        return !authToken.isNullOrEmpty() && !userId.isNullOrEmpty()
    }

    /**
     * 调试用，打印当前会话数据
     */
    fun debugSession() {
        val token = authToken
        // A non-empty token is masked, while a null or empty one is printed as is.
        Log.d("SessionManager", "AuthToken: ${if (token.isNullOrEmpty()) token else "***"}")
        Log.d("SessionManager", "UserId: $userId")
        Log.d("SessionManager", "IsLoggedIn: ${isLoggedIn()}")
    }
}
