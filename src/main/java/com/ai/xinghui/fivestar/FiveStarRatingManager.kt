/*
 * Keeps the rating prompt's state in a private SharedPreferences file: whether the user has rated,
 * when the prompt last qualified, and how many times it was closed. shouldShowRatingDialog
 * combines these three values, and showRatingDialog builds a FiveStarRatingDialog when the check
 * passes. The dialog reports back through the same singleton with markAsRated or recordDismiss.
 */
package com.ai.xinghui.fivestar

import android.content.Context
import android.content.SharedPreferences

/**
 * 用户评分管理类
 * 处理评分弹窗的显示逻辑和用户状态记录
 */
class FiveStarRatingManager private constructor() {
    
    companion object {
        private const val PREFS_NAME = "five_star_rating"
        private const val KEY_LAST_SHOW_TIME = "last_show_time"
        private const val KEY_HAS_RATED = "has_rated"
        private const val KEY_DISMISSED_COUNT = "dismissed_count"
        
        private const val DEFAULT_TIME_THRESHOLD_HOURS = 24
        private const val DEFAULT_MAX_DISMISS_COUNT = 3
        
        /**
         * Double-checked locking. Volatile makes a published instance visible to other threads,
         * and the second null check inside synchronized stops two threads from each creating one.
         */
        @Volatile
        private var instance: FiveStarRatingManager? = null
        
        fun getInstance(): FiveStarRatingManager {
            return instance ?: synchronized(this) {
                instance ?: FiveStarRatingManager().also { instance = it }
            }
        }
    }
    
    /**
     * 检查是否应该显示评分弹窗
     */
    fun shouldShowRatingDialog(context: Context): Boolean {
        val prefs = getPreferences(context)
        
        // 1. 检查用户是否已经评过分
        if (prefs.getBoolean(KEY_HAS_RATED, false)) {
            return false
        }
        
        // 2. 检查上次显示时间
        val lastShowTime = prefs.getLong(KEY_LAST_SHOW_TIME, 0)
        val currentTime = System.currentTimeMillis()
        // Integer division rounds down; for example, 23.9 hours since the last show gives 23,
        // which is below the 24-hour threshold.
        val hoursSinceLastShow = (currentTime - lastShowTime) / (1000 * 60 * 60)
        
        // 如果从未显示过，或者不在时间阈值内，应该显示
        if (lastShowTime <= 0L || hoursSinceLastShow >= DEFAULT_TIME_THRESHOLD_HOURS) {
            // 重置点击计数
            prefs.edit().putInt(KEY_DISMISSED_COUNT, 0).apply()
            // 更新为当前时间
            prefs.edit().putLong(KEY_LAST_SHOW_TIME, currentTime).apply()
            return true
        }
        
        // 3. 检查弹窗关闭次数（仅在时间阈值内检查）
        val dismissedCount = prefs.getInt(KEY_DISMISSED_COUNT, 0)
        // Inside the 24-hour window, the dialog shows again only while dismissals stay under 3;
        // for example, a count of 2 gives true and 3 gives false.
        return dismissedCount < DEFAULT_MAX_DISMISS_COUNT
    }
    
    /**
     * 显示评分弹窗
     */
    fun showRatingDialog(context: Context): Boolean {
        if (shouldShowRatingDialog(context)) {
            val dialog = FiveStarRatingDialog(context)
            dialog.showDialog()
            return true
        }
        return false
    }
    
    /**
     * 标记用户已评分
     */
    fun markAsRated(context: Context) {
        getPreferences(context).edit()
            .putBoolean(KEY_HAS_RATED, true)
            .apply()
    }
    
    /**
     * 记录用户关闭弹窗
     */
    fun recordDismiss(context: Context) {
        val prefs = getPreferences(context)
        val currentCount = prefs.getInt(KEY_DISMISSED_COUNT, 0)
        // Adds one per close; the counter returns to 0 only when shouldShowRatingDialog opens a
        // new window.
        prefs.edit().putInt(KEY_DISMISSED_COUNT, currentCount + 1).apply()
    }
    
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
}
