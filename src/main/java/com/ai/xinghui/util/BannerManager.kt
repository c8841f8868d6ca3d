/*
 * Overlays a transient notification banner on an activity's decor view; tapping it opens
 * MainActivity with a navigation extra. Only one banner can exist at a time: bannerView is the
 * shared flag and reference. Every hide path, whether tap or the 3-second timer, goes through
 * hideBanner, which clears all pending timers and the reference so that the next showBanner call
 * can proceed.
 */
package com.ai.xinghui.util

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.ai.xinghui.MainActivity
import com.ai.xinghui.R

object BannerManager {
    private var bannerView: View? = null
    /**
     * Main-looper handler, so the delayed hide runs on the UI thread that owns the view.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun showBanner(activity: Activity) {
        // While a banner is showing, further calls are ignored: they neither restart the timer nor
        // replace the view.
        if (bannerView != null) return

        val decorView = activity.window.decorView as ViewGroup
        // Passing decorView as the parent with attachToRoot false applies the layout's params
        // without adding it yet; addView below does that.
        bannerView = activity.layoutInflater.inflate(R.layout.notification_banner, decorView, false)

        decorView.addView(bannerView)

        // 点击跳转到 MainActivity 并导航到 notifications fragment
        bannerView?.setOnClickListener {
            val intent = Intent(activity, MainActivity::class.java).apply {
                // 在新任务中启动，并清空 MainActivity 上方的 Activity
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                // The "notifications" extra is what MainActivity receives to choose its
                // destination.
                putExtra("navigate_to", "notifications")
            }
            activity.startActivity(intent)
            hideBanner()
        }

        // 3秒后自动消失
        handler.postDelayed({ hideBanner() }, 3000)
    }

    /**
     * Removes the banner from whatever parent it ended up in and resets state. A second call finds
     * bannerView null and does nothing.
     */
    private fun hideBanner() {
        handler.removeCallbacksAndMessages(null) // a pending auto-hide would hide the next banner early
        bannerView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            bannerView = null
        }
    }
}
