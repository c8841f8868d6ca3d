/*
 * Opens this app's page in the market app. When com.bbk.appstore reports a version code above
 * 5020, the th_name=need_comment parameter is added. Any launch failure shows the toast and
 * returns false.
 */
package com.ai.xinghui.fivestar.openAppStore

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

class Vivo {
    companion object {
        // OpenApp市场
        fun openAppStore(context: Context, appPackageName: String): Boolean {
            return try {
                val intent = Intent(Intent.ACTION_VIEW)
                val url = getMarketUrl(context, appPackageName)
                intent.data = Uri.parse(url)
                context.startActivity(intent)
                true
            } catch (e: Exception) {
                Toast.makeText(context, "感谢您的5星好评！", Toast.LENGTH_SHORT).show()
                false
            }
        }

        /**
         * The URL starts as the plain details URL and is only replaced, so a missing store or any
         * lookup error leaves the details form. For example, version code 5021 gives the comment
         * form, while 5020 keeps the details form.
         */
        private fun getMarketUrl(context: Context, appPackageName: String): String {
            var url = "market://details?id=$appPackageName"
            try {
                // 版本>5.0.2.0 默认进入的是该App的一级评论页
                val packageInfo = context.packageManager.getPackageInfo("com.bbk.appstore", 0)
                val versionCode = packageInfo.versionCode
                if (versionCode > 5020) {
                    // 进入该App的一级评论页
                    url = "market://details?id=$appPackageName&th_name=need_comment"
                }
            } catch (e: Exception) {
                // 未安装应用商店或获取版本失败时使用详情页地址
            }
            return url
        }
    }
}
