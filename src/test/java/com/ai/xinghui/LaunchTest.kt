/*
 * Drives SplashActivity through a first launch, a second launch, a failed login and a refusal.
 * Each case checks the consent flag in MyPrefs, which activity is started and how many users the
 * server has recorded. Resetting LoginManager's isLoggedIn between steps makes each new splash log
 * in again rather than reuse the earlier session.
 */
package com.ai.xinghui

import android.content.Context
import com.ai.xinghui.login.LoginManager
import com.ai.xinghui.util.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

class LaunchTest : AppTestBase() {
    private val consent get() = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)

    @Test
    fun firstLaunchAsksConsentThenLogsInAndSecondLaunchGoesStraightThrough() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val dialog = latestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).any { it.contains("隐私政策") })

        tap(dialog, R.id.btnAgree)
        waitUntil { shadowOf(splash).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertTrue(splash.isFinishing)
        assertTrue(consent.getBoolean("has_agreed_privacy", false))
        // The login created a server-side user under the id the session now holds.
        assertTrue(server.store.users.containsKey(SessionManager.userId))

        // The next start: no dialog, a fresh login, then the main screen.
        val dialogs = ShadowDialog.getShownDialogs().size
        ReflectionHelpers.setStaticField(LoginManager::class.java, "isLoggedIn", false)
        val again = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        waitUntil { shadowOf(again).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        // An unchanged dialog count shows the second launch opened no consent dialog, and two
        // users on the server show that it logged in afresh.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(2, server.store.users.size)
    }

    @Test
    fun loginGoesOnWithoutADeviceIdAndAFailedLoginIsToldAtOnce() {
        // A device whose OAID lookup gives "" still logs in.
        app.getSharedPreferences("oaid_stand_in", Context.MODE_PRIVATE).edit().putString("anonymous_id", "").commit()
        agreeAndLogin()
        assertTrue(server.store.users.containsKey(SessionManager.userId))

        // No server to answer: the splash says the login failed and stays.
        ReflectionHelpers.setStaticField(LoginManager::class.java, "isLoggedIn", false)
        // Stopping the server affects only this test; restartServer in the base class starts a new
        // one afterwards.
        server.stop()
        val splash = open(SplashActivity::class.java).get()
        waitUntil { ShadowToast.getTextOfLatestToast() == "登录失败" }
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun disagreeLeavesAndStoresNothing() {
        val splash = open(SplashActivity::class.java).get()
        tap(latestDialog(), R.id.btnDisagree)
        waitUntil { splash.isFinishing }
        // contains is used instead of getBoolean so the test proves the key was never written, not
        // merely that it is false.
        assertFalse(consent.contains("has_agreed_privacy"))
        assertNull(shadowOf(splash).nextStartedActivity)
        // No user on the server shows that declining skipped login entirely.
        assertTrue(server.store.users.isEmpty())
    }
}
