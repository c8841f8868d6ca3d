/*
 * Saves bitmaps as JPEG files in a cache subfolder and deletes them later. Each saved path is
 * recorded in an in-memory set, which cleanupTempFile uses as a guard: it deletes a single path
 * only if this process created it. The bulk cleanups scan the folder instead. One removes recorded
 * files plus any "selected_image_*.jpg"; the other removes any file older than an age limit. Both
 * also drop the deleted paths from the set.
 */
package com.ai.xinghui.util

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.HashSet

/**
 * 图片缓存管理器，用于管理保存到缓存目录的临时图片文件
 */
object ImageCacheManager {
    
    // 存储创建的临时文件路径
    private val tempFiles = Collections.synchronizedSet(HashSet<String>())
    
    // 临时文件存储目录名
    private const val CACHE_DIR_NAME = "image_cache"
    
    /**
     * 将Bitmap保存到应用缓存目录并返回文件路径
     * 
     * @param context 上下文
     * @param bitmap 要保存的图片
     * @return 图片文件的绝对路径
     */
    fun saveBitmapToCache(context: Context, bitmap: Bitmap): String {
        val cacheDir = File(context.cacheDir, CACHE_DIR_NAME)
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        
        // Named by millisecond time, so two saves in the same millisecond share one path and the
        // second overwrites the first.
        val fileName = "selected_image_${System.currentTimeMillis()}.jpg"
        val file = File(cacheDir, fileName)
        
        try {
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            tempFiles.add(file.absolutePath)
            return file.absolutePath
        } catch (e: Exception) {
            LogUtils.e("ImageCacheManager", "Failed to save bitmap to cache", e)
            // 清理失败的文件
            if (file.exists()) {
                file.delete()
            }
            // The partial file is removed and the error rethrown, so callers never receive a path
            // to an incomplete image.
            throw e
        }
    }
    
    /**
     * 清理临时文件
     * 
     * @param filePath 要清理的文件路径
     */
    fun cleanupTempFile(filePath: String?) {
        // Null or empty paths are ignored without logging.
        if (filePath.isNullOrEmpty()) return
        
        try {
            val file = File(filePath)
            // Paths not in tempFiles are left on disk, even if they sit inside the cache folder.
            if (file.exists() && tempFiles.contains(filePath)) {
                file.delete()
                tempFiles.remove(filePath)
            }
        } catch (e: Exception) {
            LogUtils.e("ImageCacheManager", "Failed to cleanup temp file: $filePath", e)
        }
    }
    
    /**
     * 清理所有临时文件
     */
    fun cleanupAllTempFiles(context: Context) {
        // 清理记录中的文件以及命名匹配的临时图片
        val cacheDir = File(context.cacheDir, CACHE_DIR_NAME)
        if (cacheDir.exists() && cacheDir.isDirectory) {
            cacheDir.listFiles()?.forEach { file ->
                try {
                    // The name pattern also catches files saved by earlier processes, which the
                    // in-memory set no longer records.
                    if (tempFiles.contains(file.absolutePath) || 
                        (file.name.startsWith("selected_image_") && file.name.endsWith(".jpg"))) {
                        file.delete()
                        tempFiles.remove(file.absolutePath)
                    }
                } catch (e: Exception) {
                    LogUtils.e("ImageCacheManager", "Failed to delete file: ${file.absolutePath}", e)
                }
            }
        }
    }
    
    /**
     * 清理过期的临时文件（超过一定时间的）
     * 
     * @param context 上下文
     * @param maxAgeInMillis 最大允许的文件年龄（毫秒），默认24小时
     */
    fun cleanupExpiredFiles(context: Context, maxAgeInMillis: Long = 24 * 60 * 60 * 1000) {
        val currentTime = System.currentTimeMillis()
        val cacheDir = File(context.cacheDir, CACHE_DIR_NAME)
        
        if (cacheDir.exists() && cacheDir.isDirectory) {
            cacheDir.listFiles()?.forEach { file ->
                try {
                    // Age comes from lastModified. For example, a file written 25 h ago is
                    // 90,000,000 ms old, which exceeds the default, so it is deleted regardless of
                    // its name.
                    val fileAge = currentTime - file.lastModified()
                    if (fileAge > maxAgeInMillis) {
                        file.delete()
                        tempFiles.remove(file.absolutePath)
                    }
                } catch (e: Exception) {
                    LogUtils.e("ImageCacheManager", "Failed to delete expired file: ${file.absolutePath}", e)
                }
            }
        }
    }
}
