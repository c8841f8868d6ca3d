/*
 * Logs to both Logcat and an appending text file. d and e format a level-tagged message and pass
 * it to writeToFile, then to android.util.Log. writeToFile checks that the directory is writable,
 * creates the file when missing and appends one timestamped line per call. Failures are caught at
 * each level and reported only to Logcat, so logging never throws to callers.
 */
package com.ai.xinghui.util

import android.content.Context
import android.util.Log
import com.ai.xinghui.MainApplication
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 统一日志工具类
 * 同时记录到系统日志和文本文件
 */
object LogUtils {
    private const val LOG_FILE_NAME = "app_logs.txt"
    private const val TAG = "XingHuiApp"
    /**
     * SimpleDateFormat is not thread-safe, so every use is wrapped in synchronized on this
     * instance.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * 调试级别日志
     */
    fun d(tag: String = "XingHui", message: String) {
        try {
            // File first, then Logcat. The file line carries only the level and message, not the
            // tag.
            writeToFile(MainApplication.getInstance(), "DEBUG: $message")
            Log.d(tag, message)
        } catch (e: Exception) {
            Log.e("LogUtils", "Error in d()", e)
        }
    }

    /**
     * 错误级别日志
     */
    fun e(tag: String = "XingHui", message: String, throwable: Throwable? = null) {
        try {
            // When throwable is null, the interpolation writes the literal text "null" after the
            // message.
            writeToFile(MainApplication.getInstance(), "ERROR: $message ${throwable?.stackTraceToString()}")
            Log.e(tag, message, throwable)
        } catch (e: Exception) {
            Log.e("LogUtils", "Error in e()", e)
        }
    }

    /**
     * 写入日志文件
     */
    private fun writeToFile(context: Context, log: String) {
        try {
            val logDir = getLogDirectory(context)
            // If the folder cannot be written, the entry is dropped from the file, while the
            // caller still writes it to Logcat.
            if (!logDir.canWrite()) {
                Log.e(TAG, "No write permission to directory: $logDir")
                return
            }
            val logFile = File(logDir, LOG_FILE_NAME)

            if (!logFile.exists()) {
                try {
                    if (!logFile.createNewFile()) {
                        Log.e(TAG, "Failed to create log file at ${logFile.absolutePath}")
                        return
                    }
                } catch (e: SecurityException) {
                    Log.e(TAG, "Security exception when creating log file", e)
                    return
                }
            }

            // Append mode: each call reopens the file, adds one line and closes it, so the file
            // grows across sessions.
            FileOutputStream(logFile, true).use { outputStream ->
                val timestamp = synchronized(dateFormat) { dateFormat.format(Date()) }
                val logEntry = "$timestamp - $log\n"
                outputStream.write(logEntry.toByteArray())
            }
        } catch (e: Exception) {
            Log.e(TAG, "Critical error writing log: ${e.message}", e)
        }
    }

    /**
     * 获取日志目录
     * 使用应用私有目录 (Context.getExternalFilesDir)
     */
    fun getLogDirectory(context: Context): File {
        // When getExternalFilesDir returns null, java.io.File treats the null parent as absent,
        // leaving a relative "XingHuiLogs" path.
        val dir = File(context.getExternalFilesDir(null), "XingHuiLogs")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 导出日志文件，不存在时返回null
     */
    fun exportLogs(context: Context): File? {
        try {
            val logDir = getLogDirectory(context)
            val logFile = File(logDir, LOG_FILE_NAME)
            // Returns the live log file itself, so later writes keep changing what the caller
            // holds.
            return if (logFile.exists()) logFile else null
        } catch (e: Exception) {
            Log.e(TAG, "Failed to export logs", e)
            return null
        }
    }
}
