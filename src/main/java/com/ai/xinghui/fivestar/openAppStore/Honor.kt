/*
 * Sends the user to this app's page in the market app named by HONOR_MARKET_PACKAGE. openAppStore
 * first asks getVersionCode for that market's installed version. It then picks either the comment
 * URI or the details URI, builds it with the app's own package name, and starts it. Any failure
 * shows a thank-you toast and returns false instead of throwing.
 */
package com.ai.xinghui.fivestar.openAppStore

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast

class Honor {
    companion object {
        private const val HONOR_MARKET_PACKAGE = "com.hihonor.appmarket"
        /**
         * The comparison is >=. A reported version of 160036301 or higher selects the comment URI.
         * Anything lower selects the details URI, including the 0 that getVersionCode returns when
         * the market is missing.
         */
        private const val SUPPORTED_VERSION_CODE = 160036301L
        private const val REQUEST_CODE = 100 // 定义跳转的请求码

        fun openAppStore(context: Activity): Boolean {
            return try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                val packageName = context.packageName

                // 根据荣耀应用市场版本决定跳转地址
                val uri = if (getVersionCode(context) >= SUPPORTED_VERSION_CODE) {
                    Uri.parse("market://comment?id=$packageName")
                } else {
                    Uri.parse("market://details?id=$packageName")
                }

                intent.data = uri
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivityForResult(intent, REQUEST_CODE) // 启动荣耀应用市场
                true
            } catch (e: Throwable) {
                e.printStackTrace()
                Toast.makeText(context, "感谢您的5星好评！", Toast.LENGTH_SHORT).show()
                false
            }
        }

        fun getVersionCode(context: Context): Long {
            return try {
                val packageInfo = context.packageManager.getPackageInfo(HONOR_MARKET_PACKAGE, 0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode
                } else {
                    @Suppress("DEPRECATION")
                    packageInfo.versionCode.toLong()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                0L // 如果荣耀应用市场未安装或无法获取版本信息，返回 0
            }
        }
    }
}
