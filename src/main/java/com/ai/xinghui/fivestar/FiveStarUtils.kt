/*
 * Entry points for the rating prompt: one asks FiveStarRatingManager whether to show the dialog,
 * one shows a FiveStarRatingDialog directly, and one records a rating without any dialog.
 */
package com.ai.xinghui.fivestar

import android.app.Activity
import android.content.Context

/**
 * 评分功能工具类
 * 提供便捷的评分功能调用入口
 */
object FiveStarUtils {
    
    /**
     * 检查并显示评分弹窗
     * 调用时会自动检查是否满足显示条件
     */
    fun checkAndShowRatingDialog(context: Context): Boolean {
        return if (context is Activity && !context.isFinishing) {
            FiveStarRatingManager.getInstance().showRatingDialog(context)
        } else {
            false
        }
    }
    
    /**
     * 强制显示评分弹窗（不检查显示条件）
     */
    fun showRatingDialog(context: Context): FiveStarRatingDialog? {
        // Skips the time and dismiss checks and returns the dialog so the caller can close it;
        // non-Activity or finishing contexts get null.
        return if (context is Activity && !context.isFinishing) {
            val dialog = FiveStarRatingDialog(context)
            dialog.showDialog()
            dialog
        } else {
            null
        }
    }
    
    /**
     * 手动标记用户已评分
     */
    fun markUserAsRated(context: Context) {
        FiveStarRatingManager.getInstance().markAsRated(context)
    }
}
