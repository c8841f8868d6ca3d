/*
 * Hosts the app's two bottom-navigation tabs, a home page and a notifications page. Each tab's
 * fragment is kept alive and tabs are swapped by hiding and showing, not by replacing. Tab taps, a
 * "navigate_to" extra arriving in onCreate or onNewIntent, and restoration after recreation all go
 * through switchFragment, which records the visible tab in currentFragment. That field also
 * decides whether a back press needs a second press to exit. While the activity lives it listens
 * for a local relogin broadcast and retries login; if the user has not agreed to the privacy
 * terms, it returns to SplashActivity and finishes itself.
 */
package com.ai.xinghui

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ai.xinghui.databinding.ActivityMainBinding
import com.ai.xinghui.fivestar.FiveStarUtils
import com.ai.xinghui.ui.home.HomeFragment
import com.ai.xinghui.ui.notifications.NotificationsFragment
import com.ai.xinghui.util.DialogUtil
import com.ai.xinghui.util.LogUtils
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainBinding

    // 缓存 Fragment
    private val fragments = mutableMapOf<Int, Fragment>()
    /**
     * The tab fragment now on screen; switchFragment hides it before showing the next one. It
     * stays null until the first switch or restore.
     */
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navView: BottomNavigationView = binding.navView
        // 保持图标原样式显示（不按 selectors 着色）并放大图标
        navView.itemIconTintList = null
        // The icon size is in pixels, so dp is converted first; 35 dp on a screen with density 3.0
        // gives 105 px.
        navView.itemIconSize = dpToPx(35)

        // 使用回调事件来处理底部导航切换时的 fragment
        navView.setOnItemSelectedListener { item ->
            switchFragment(item.itemId)
            // Returning true lets the navigation view mark the tapped item as selected.
            true
        }

        // A null bundle means a fresh start. Otherwise the fragment manager has already re-added
        // the tab fragments, and adding new ones would put extra copies in the container.
        if (savedInstanceState == null) {
            // 首次创建，添加默认 Fragment
            switchFragment(R.id.navigation_home)
        } else {
            // The fragment manager brought the tabs back: cache them, and the one on show.
            for (f in supportFragmentManager.fragments) {
                // Only the two tab types are mapped back to their item ids; any other restored
                // fragment is skipped and kept out of the cache.
                val tabId = when (f) {
                    is HomeFragment -> R.id.navigation_home
                    is NotificationsFragment -> R.id.navigation_notifications
                    else -> continue
                }
                fragments[tabId] = f
                // Restored fragments keep their hidden state, so the one that is not hidden is the
                // tab that was on screen.
                if (!f.isHidden) currentFragment = f
            }
        }
        // 处理导航跳转的 Intent
        handleIntent(intent)

        // 注册重新登录广播接收器
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(reloginReceiver, IntentFilter("com.ai.xinghui.ACTION_RELOGIN"))

        // 延迟检查并显示五星评价弹窗
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            FiveStarUtils.checkAndShowRatingDialog(this)
        }, 5000) // 延迟5秒显示
    }

    // 将 dp 转为 px（简单工具）
    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        // Conversion truncates, so fractional pixels are dropped: 35 dp at density 2.625 gives
        // 91.875, which returns 91.
        return (dp * density).toInt()
    }
    
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Storing the new intent makes later reads of intent return it instead of the one that
        // first launched the activity.
        setIntent(intent)
        intent?.let { handleIntent(it) }
    }

    /**
     * Gets or creates the fragment for tabId, adds it to the container the first time, then hides
     * the current fragment and shows the target in one transaction. Unknown ids fall back to a new
     * HomeFragment cached under that id. Choosing the tab already shown hides and shows the same
     * fragment, so it stays visible.
     */
    fun switchFragment(tabId: Int) {
        // 获取或创建 Fragment
        val fragment = fragments.getOrPut(tabId) {
            when (tabId) {
                R.id.navigation_home -> HomeFragment()
                R.id.navigation_notifications -> NotificationsFragment()
                else -> HomeFragment()
            }
        }

        val transaction = supportFragmentManager.beginTransaction()

        // 添加 Fragment（如果未添加）
        if (!fragment.isAdded) {
            LogUtils.d("mainActivity","tabId not added")
            transaction.add(R.id.fragment_container, fragment)
        }

        // 隐藏当前 Fragment
        currentFragment?.let { transaction.hide(it) }

        // 显示目标 Fragment
        transaction.show(fragment)
        // Commits even after state has been saved, so a switch that comes late, such as from
        // onNewIntent, does not throw; such a transaction can be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss()

        currentFragment = fragment
    }

    private fun handleIntent(intent: Intent) {
        when (intent.getStringExtra("navigate_to")) {
            "notifications" -> {
                // Setting selectedItemId fires the item-selected listener, which calls
                // switchFragment. Any other or missing value leaves the current tab alone.
                binding.navView.selectedItemId = R.id.navigation_notifications
            }
        }
    }

    // 添加双击退出变量
    private var lastBackPressedTime: Long = 0
    
    /**
     * lastBackPressedTime starts at 0, so the first press always shows the toast and records its
     * time.
     */
    override fun onBackPressed() {
        // 只处理主页和通知页的双击退出
        if (currentFragment is HomeFragment || currentFragment is NotificationsFragment) {
            val currentTime = System.currentTimeMillis()
            // Presses at 10000 and 11500 ms differ by 1500 and exit; presses at 10000 and 12500
            // only reset the timer and show the toast again.
            if (currentTime - lastBackPressedTime < 2000) { // 2秒内双击
                super.onBackPressed()
            } else {
                lastBackPressedTime = currentTime
                Toast.makeText(this, "再次返回退出程序", Toast.LENGTH_SHORT).show()
            }
        } else {
            // 其他页面仍然正常返回
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Unregistering matches the registration in onCreate, so the receiver, which refers to
        // this activity, is not kept after destroy.
        super.onDestroy()
        // 取消注册广播接收器
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(reloginReceiver)
    }
    
    /**
     * 重新登录广播接收器
     */
    private val reloginReceiver = object : android.content.BroadcastReceiver() {
        // LocalBroadcastManager delivers on the main thread. The optional "source" extra is used
        // only in the log and defaults to "unknown".
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            context?.let {
                val action = intent?.action
                val source = intent?.getStringExtra("source") ?: "unknown"
                LogUtils.d("ReloginReceiver", "接收到重新登录广播，来源: $source, action: $action")
                
                // The loading callbacks do nothing here. A failure that needs privacy agreement
                // shows an error dialog, any other failure shows a toast, and success does
                // nothing.
                com.ai.xinghui.login.LoginManager.performLogin(
                    context = it,
                    showLoadingToast = {},
                    hideLoadingToast = {},
                    onLoginResult = { success, needPrivacyAgreement ->
                        if (!success && needPrivacyAgreement) {
                            // 用户未同意协议，跳转到SplashActivity重新登录
                            DialogUtil.showErrorDialog(
                                it,
                                "请先同意隐私协议"
                            ) {
                                // 用户确认后，跳转到SplashActivity重新开始登录流程
                                val intent = Intent(it, SplashActivity::class.java)
                                // CLEAR_TOP with NEW_TASK starts the splash screen and clears any
                                // activities above an existing instance of it; finish then removes
                                // this activity too.
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                it.startActivity(intent)
                                this@MainActivity.finish()
                            }
                        } else if (!success) {
                            // 登录失败
                            Toast.makeText(it, "登录失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }
        }
    }
}
