/*
 * Shows the settings/about screen. It has a back button, ACTION_VIEW links to the external
 * privacy, user agreement and feedback pages, and a VIP entry that appears only when
 * Config.payPattern is "1". A hidden gesture on the title bar exports the logs: five taps in a
 * row, each no more than three seconds after the one before, call exportLogs. exportLogs shares
 * the file returned by LogUtils through a FileProvider URI and a chooser. The permission result
 * handler runs the export again when REQUEST_CODE_EXPORT_LOGS is granted.
 */
package com.ai.xinghui.ui.agreement

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.ai.xinghui.R
import com.ai.xinghui.config.Config
import com.ai.xinghui.util.LogUtils
import com.ai.xinghui.vip.VipDetailActivity

class AgreementActivity : AppCompatActivity() {
    /**
     * clickCount and lastClickTime together track the current tap streak on the title bar.
     */
    private var clickCount = 0
    private var lastClickTime = 0L
    private val clickThreshold = 5
    /**
     * The limit is on the gap between two taps in a row, not on the length of the whole streak.
     */
    private val clickTimeout = 3000L // 3秒内点击有效

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)

        // 返回按钮
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish() // 退出 Activity
        }

        // 隐私协议按钮
        findViewById<LinearLayout>(R.id.btnPrivacy).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy-policy"))
            startActivity(intent)
        }

        // 用户协议按钮
        findViewById<LinearLayout>(R.id.btnUser).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/user-agreement"))
            startActivity(intent)
        }

        // 标题栏点击5次隐藏功能
        findViewById<LinearLayout>(R.id.titleBar).setOnClickListener {
            // Example: taps at 0, 1000, 2500, 4000 and 6900 ms are each within 3000 ms of the one
            // before, so the fifth tap triggers the export; a tap 3100 ms after the last one
            // resets the count and then counts as 1.
            val currentTime = System.currentTimeMillis()

            // 如果超过了点击超时时间，重置计数
            if (currentTime - lastClickTime > clickTimeout) {
                clickCount = 0
            }

            // 更新最后点击时间
            lastClickTime = currentTime

            // 增加点击计数
            clickCount++

            // 达到点击阈值
            if (clickCount >= clickThreshold) {
                // 显示Toast提示
                Toast.makeText(this, "正在导出日志...", Toast.LENGTH_SHORT).show()

                // 导出日志
                exportLogs()

                // 重置点击计数
                clickCount = 0
            }
        }

        // 意见反馈按钮
        findViewById<LinearLayout>(R.id.btnYiJian).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://forms.example/feedback"))
            startActivity(intent)
        }

        val vipButton = findViewById<ImageView>(R.id.vipButton)
        // 付费模式为"1"时显示会员入口
        if (Config.payPattern == "1") {
            vipButton.visibility = View.VISIBLE
            vipButton.setOnClickListener {
                startActivity(Intent(this, VipDetailActivity::class.java))
            }
        } else {
            vipButton.visibility = View.GONE
        }
    }

    /**
     * 导出日志
     */
    private fun exportLogs() {
        try {
            // A null return is taken to mean there is nothing to export.
            val exportFile = LogUtils.exportLogs(this)

            if (exportFile != null) {
                // 获取文件的URI
                val fileUri = FileProvider.getUriForFile(
                    this,
                    "${packageName}.fileprovider",
                    exportFile
                )

                // 创建分享意图
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_STREAM, fileUri)
                    // The read grant lets whichever app is chosen open the content URI without
                    // holding storage permission.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                // 显示分享菜单
                startActivity(Intent.createChooser(shareIntent, "分享日志文件"))
            } else {
                Toast.makeText(this, "没有可导出的日志", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Every failure during export ends up here, is logged and is shown to the user as one
            // toast.
            Log.e("AgreementActivity", "导出日志错误: ${e.message}")
            Toast.makeText(this, "导出日志失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 处理权限请求结果
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_EXPORT_LOGS -> {
                // An empty result array, as happens when the request is cancelled, does nothing;
                // only a grant of the first permission runs the export again.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限已授予，再次尝试导出
                    exportLogs()
                }
            }
        }
    }

    companion object {
        private const val REQUEST_CODE_EXPORT_LOGS = 1001
    }
}
