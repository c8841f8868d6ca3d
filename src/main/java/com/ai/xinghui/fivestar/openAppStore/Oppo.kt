package com.ai.xinghui.fivestar.openAppStore

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast

class Oppo {
    companion object {
        private const val PKG_MK_HEYTAP = "com.heytap.market"
        private const val PKG_MK_OPPO = "com.oppo.market"
        private const val SUPPORT_MK_VERSION = 84000
        private const val COMMENT_DEEPLINK_PREFIX = "oaps://mk/developer/comment?pkg="
        private const val REQUEST_CODE = 100 // 定义跳转的请求码

        fun openAppStore(context: Activity): Boolean {
            try {
                // 首先尝试跳转到评论页面
                if (!jumpToComment(context)) {
                    // 如果跳转到评论页面失败，则跳转到应用商店的详情页面
                    val uri = "market://details?id=${context.packageName}"
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    return true
                }
                return true // 跳转到评论页面成功
            } catch (e: Exception) {
                Toast.makeText(context, "感谢您的5星好评！", Toast.LENGTH_SHORT).show()
                return false
            }
        }

        /**
         * The HEYTAP package is checked first, so when both packages report 84000 or more, only it
         * is used. A missing package reads as -1 and never passes the check.
         */
        private fun jumpToComment(context: Activity): Boolean {
            val uriCommentDetail = "$COMMENT_DEEPLINK_PREFIX${context.packageName}"
            return when {
                getVersionCode(context, PKG_MK_HEYTAP) >= SUPPORT_MK_VERSION -> {
                    jumpApp(context, Uri.parse(uriCommentDetail), PKG_MK_HEYTAP)
                }

                getVersionCode(context, PKG_MK_OPPO) >= SUPPORT_MK_VERSION -> {
                    jumpApp(context, Uri.parse(uriCommentDetail), PKG_MK_OPPO)
                }

                else -> {
                    false
                }
            }
        }

        private fun getVersionCode(context: Activity, packageName: String): Long {
            return try {
                val info = context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    info.longVersionCode
                } else {
                    @Suppress("DEPRECATION")
                    info.versionCode.toLong()
                }
            } catch (exception: PackageManager.NameNotFoundException) {
                -1
            }
        }

        /**
         * setPackage limits resolution to targetPkgName. If that package cannot handle the URI,
         * startActivityForResult throws ActivityNotFoundException. The catch turns that into
         * false, so openAppStore falls back to the details page.
         */
        private fun jumpApp(context: Activity, uri: Uri, targetPkgName: String): Boolean {
            return try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.setPackage(targetPkgName)
                intent.data = uri
                context.startActivityForResult(intent, REQUEST_CODE) // 启动目标应用市场
                true
            } catch (e: Exception) {
                false
            }
        }

        private fun isPackageInstalled(context: Activity, packageName: String): Boolean {
            return try {
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
}
