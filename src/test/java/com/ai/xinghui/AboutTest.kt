/*
 * Robolectric tests of the about page: its three link buttons, a hidden log export triggered by
 * taps on the title bar, and a VIP entry whose visibility follows the server's paypattern setting.
 * openAbout logs in through the real splash flow first and waits for the config, since the tests
 * expect the VIP button to reflect it.
 */
package com.ai.xinghui

import android.content.Intent
import android.net.Uri
import android.view.View
import com.ai.xinghui.config.ConfigManager
import com.ai.xinghui.ui.agreement.AgreementActivity
import com.ai.xinghui.util.LogUtils
import com.ai.xinghui.vip.VipDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class AboutTest : AppTestBase() {
    /** Logs in, opens My works and taps its menu icon, as a user would. */
    private fun openAbout(): AgreementActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java,
            agreeAndLogin().putExtra("navigate_to", "notifications")).setup().get()
        // The config must be loaded before the about page is built, because the second test
        // expects the VIP button to follow paypattern.
        waitUntil { ConfigManager.getConfig() != null }
        tap(main, R.id.ivHamburgerMenu)
        return openNextStarted(main) as AgreementActivity
    }

    private fun exported(about: AgreementActivity): Uri? =
        shadowOf(about).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }
            ?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getParcelableExtra(Intent.EXTRA_STREAM)

    @Test
    fun aboutLinksLogExportAndVipEntry() {
        val about = openAbout()
        for ((id, page) in listOf(R.id.btnPrivacy to "privacy", R.id.btnUser to "user-agreement", R.id.btnYiJian to "feedback")) {
            tap(about, id)
            val view = shadowOf(about).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertTrue(view.dataString!!.contains(page))
        }
        // Five quick taps export the log file through the FileProvider; the file must already
        // contain a funcid request made earlier in the test.
        repeat(5) { tap(about, R.id.titleBar) }
        val uri = exported(about)!!
        assertEquals("content://com.ai.xinghui.fileprovider/logs/app_logs.txt", uri.toString())
        assertTrue(File(LogUtils.getLogDirectory(app), "app_logs.txt").readText().contains("funcid"))

        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.vipButton).visibility)
        tap(about, R.id.vipButton)
        assertEquals(VipDetailActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)
        tap(about, R.id.ivBack)
        assertTrue(about.isFinishing)
    }

    @Test
    fun exportNeedsFiveTapsWithin3sAndALogFileVipIconOnlyWithPayPattern1() {
        server.config.put("paypattern", "0")
        refreshConfig()
        val about = openAbout()
        assertEquals(View.GONE, about.findViewById<View>(R.id.vipButton).visibility)

        repeat(4) { tap(about, R.id.titleBar) }
        // Sleeping past three seconds ends the first count. The first tap afterwards starts a new
        // count of one, so the export comes only with the fifth tap of the new window.
        Thread.sleep(3100)
        repeat(4) { tap(about, R.id.titleBar) }
        assertNull(exported(about)) // the late tap started a new count
        tap(about, R.id.titleBar)
        assertTrue(exported(about) != null)

        // With the log file deleted, five taps start no chooser and show the no-logs toast
        // instead.
        File(LogUtils.getLogDirectory(app), "app_logs.txt").delete()
        repeat(5) { tap(about, R.id.titleBar) }
        assertNull(exported(about))
        assertEquals("没有可导出的日志", ShadowToast.getTextOfLatestToast())
    }
}
