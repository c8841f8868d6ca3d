package com.ai.xinghui

import android.content.Context
import com.ai.xinghui.util.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LaunchTest : AppTestBase() {

    @Test
    fun firstLaunchFromManifestShowsWelcomeThenAgreeLogsInAndOpensMain() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val dialog = latestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).any { it.contains("隐私") })

        tap(dialog, R.id.btnAgree)
        waitUntil { shadowOf(splash).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertTrue(app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("has_agreed_privacy", false))
        assertTrue(SessionManager.isLoggedIn())
        assertTrue(server.store.users.containsKey(SessionManager.userId))
    }
}
