/*
 * Gives typed read-only access to the remote configuration JSON held by ConfigManager. Each getter
 * reads the current cached object through ensure. If no config has arrived yet, it returns the
 * caller's default, null or an empty list, and the same call starts a background fetch. Booleans
 * are stored as integers. The "paycontext" entry is parsed into PayPlan records, and the weekly,
 * monthly and quarterly plans are picked from them by vipLevel.
 */
package com.ai.xinghui.config

import org.json.JSONArray
import org.json.JSONObject

object Config {

    data class PayPlan(
        val vipLevel: Int,
        val description: String,
        val dateLimit: Int,
        val price: Int,
        val originalPrice: Int,
        val avg: String
    )

    /**
     * Returns the cached config or null. On a miss a background refresh starts, and its result is
     * only seen by a later call.
     */
    private fun ensure(): JSONObject? {
        val cfg = ConfigManager.getConfig()
        if (cfg == null) {
            // 触发刷新，异步获取
            ConfigManager.refreshAsync()
        }
        return cfg
    }

    fun getString(key: String, default: String = ""): String {
        val c = ensure() ?: return default
        return c.optString(key, default)
    }

    fun getInt(key: String, default: Int = 0): Int {
        val c = ensure() ?: return default
        return c.optInt(key, default)
    }

    fun getBoolean(key: String, default: Boolean = false): Boolean {
        val c = ensure() ?: return default
        // Only the integer 1 counts as true; a default of true falls back to 1, while a stored 0
        // or 2 yields false.
        val v = c.optInt(key, if (default) 1 else 0)
        return v == 1
    }

    fun getObject(key: String): JSONObject? {
        val c = ensure() ?: return null
        return c.optJSONObject(key)
    }

    fun getArray(key: String): JSONArray? {
        val c = ensure() ?: return null
        return c.optJSONArray(key)
    }

    // 常用项便捷方法
    val appId: String get() = getString("appid")
    val appName: String get() = getString("appname")
    val channelName: String get() = getString("channelname")
    val forceUpdate: Boolean get() = getBoolean("forceupdate", false)
    val minVersion: String get() = getString("minversion")
    val testHost: String get() = getString("testhost")
    val testVersion: String get() = getString("testversion")
    val payPattern: String get() = getString("paypattern")

    // paycontext 统一解析
    fun getPayPlans(): List<PayPlan> {
        val c = ensure() ?: return emptyList()
        // paycontext may be a JSON array or a string holding one. An unparsable string, or any
        // other type, gives an empty list instead of an error.
        val raw = c.opt("paycontext") ?: return emptyList()
        val arr: JSONArray = when (raw) {
            is JSONArray -> raw
            is String -> try {
                JSONArray(raw)
            } catch (e: Exception) {
                return emptyList()
            }
            else -> return emptyList()
        }
        val list = ArrayList<PayPlan>(arr.length())
        for (i in 0 until arr.length()) {
            // Elements that are not objects are skipped. Missing fields inside an object become 0
            // or an empty string.
            val o = arr.optJSONObject(i) ?: continue
            list.add(
                PayPlan(
                    vipLevel = o.optInt("viplevel"),
                    description = o.optString("desc"),
                    dateLimit = o.optInt("datelimit"),
                    price = o.optInt("price"),
                    originalPrice = o.optInt("originalprice"),
                    avg = o.optString("avg")
                )
            )
        }
        return list
    }

    /**
     * Each call parses the whole plan list again and the first plan with the matching level wins.
     * Null means no such plan exists or no config is loaded yet.
     */
    fun weeklyPlan(): PayPlan? = getPayPlans().firstOrNull { it.vipLevel == 2 }
    fun monthlyPlan(): PayPlan? = getPayPlans().firstOrNull { it.vipLevel == 3 }
    fun quarterlyPlan(): PayPlan? = getPayPlans().firstOrNull { it.vipLevel == 5 }
}
