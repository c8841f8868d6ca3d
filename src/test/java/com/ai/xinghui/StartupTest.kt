/*
 * Checks what the app does at start against the test server. It covers the fetched config and how
 * its paycontext becomes pay plans, and the forced-update dialog whichever of config and login
 * answers first. It also covers the switch to a test host, the re-login after a 401, and the
 * one-time activation report. Several tests play a second launch in the same process by resetting
 * static fields of ConfigManager and LoginManager through reflection. They also edit the MyPrefs
 * consent flag directly.
 */
package com.ai.xinghui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ai.xinghui.config.Config
import com.ai.xinghui.config.ConfigManager
import com.ai.xinghui.login.LoginManager
import com.ai.xinghui.report.ActivationReporter
import com.ai.xinghui.util.NetworkHelper
import com.ai.xinghui.util.SessionManager
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.net.URI

/** Server config, re-login after a 401, and the activation report. */
class StartupTest : AppTestBase() {

    @Test
    fun configFetchedAtStartIsWhatConfigReturns() {
        agreeAndLogin()
        waitUntil { ConfigManager.getConfig() != null }
        assertEquals(server.config.getString("appname"), Config.appName)
        assertEquals("1", Config.payPattern)
        // Levels 2, 3 and 5 are the weekly, monthly and quarterly plans, and sorting ignores their
        // order. The price check ties the first plan to paycontext's first entry.
        assertEquals(listOf(2, 3, 5), Config.getPayPlans().map { it.vipLevel }.sorted())
        assertEquals(server.config.getJSONArray("paycontext").getJSONObject(0).getInt("price"),
            Config.getPayPlans()[0].price)

        // paycontext may come as a string holding the array; a malformed one gives no plans.
        server.config.put("paycontext", server.config.getJSONArray("paycontext").toString())
        refreshConfig()
        // The string form parses to the same three plans, with monthlyPlan at level 3.
        assertEquals(3, Config.getPayPlans().size)
        assertEquals(3, Config.monthlyPlan()!!.vipLevel)
        server.config.put("paycontext", "[{\"viplevel\":2,")
        refreshConfig()
        assertTrue(Config.getPayPlans().isEmpty())
    }

    @Test
    fun forceUpdateDialogStaysOverTheScreenThatStaysWhicheverOfConfigAndLoginAnswersFirst() {
        // Consent is stored before any splash is built, so the splash proceeds to the login waited
        // for below. forceupdate 1 is what brings up the dialog.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("has_agreed_privacy", true).commit()
        server.config.put("forceupdate", 1)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The dialog must sit over the given activity (its context wraps that activity) and carry
        // the upgrade message. It must also not be cancelable, so the back key cannot dismiss it.
        fun assertUpdateDialogOver(activity: Activity) {
            idleFor(500) // ConfigManager's retry
            val dialog = latestDialog()
            assertTrue(dialog.isShowing)
            assertEquals(activity, (dialog.context as ContextWrapper).baseContext)
            assertEquals("发现新版本，需升级后继续使用", dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
            assertFalse(shadowOf(dialog).isCancelable)
        }

        // The config answers first: the splash shows the dialog and stays after the login.
        refreshConfig()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        waitUntil { SessionManager.isLoggedIn() }
        assertUpdateDialogOver(splash)
        // With the dialog up, the splash neither starts another screen nor finishes, even after
        // the login completes.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        // The next launch's login answers first: the splash goes on, the dialog waits for MainActivity.
        ReflectionHelpers.setStaticField(ConfigManager::class.java, "cachedConfig", null)
        // Together with the cachedConfig reset, this makes the next splash behave as a fresh
        // launch with neither answer in.
        ReflectionHelpers.setStaticField(LoginManager::class.java, "isLoggedIn", false)
        val again = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Here the login answers before the config, so the splash finishes. Only then is the
        // config loaded, and the dialog must appear over the screen the splash started.
        waitUntil { again.isFinishing }
        refreshConfig()
        assertUpdateDialogOver(openNextStarted(again))
    }

    @Test
    fun testVersionSwitchesRequestsToTestHostOnce() {
        // The test host keeps BASE_URL's port under the name localhost, so requests still reach
        // this server and get the same config, 8.0 included.
        val testHost = "http://localhost:" + URI.create(MainApplication.BASE_URL).port
        server.config.put("testversion", "8.0").put("testhost", testHost)
        refreshConfig()
        assertEquals(testHost, NetworkHelper.baseUrl)
        // The test host's config says 8.0 too: it is fetched from there once, not again and again.
        fun configsFetched() = ShadowLog.getLogsForTag("NetworkHelper").count { it.msg.contains("\"testversion\"") }
        Thread.sleep(500); waitUntil { true }
        val fetched = configsFetched()
        Thread.sleep(500); waitUntil { true }
        assertEquals(fetched, configsFetched())
        // A lower testversion afterwards does not switch back, and requests stay on the test host.
        server.config.put("testversion", "1.0")
        refreshConfig()
        assertEquals(testHost, NetworkHelper.baseUrl)
    }

    @Test
    fun afterServerRestartA401ClearsTheSessionAndMainLogsInAgain() {
        val main = open(MainActivity::class.java, agreeAndLogin()).get()
        val relogins = mutableListOf<Intent>()
        // Records every relogin broadcast the app sends through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) { relogins.add(intent) }
        }, IntentFilter("com.ai.xinghui.ACTION_RELOGIN"))
        val oldToken = SessionManager.authToken
        // A new server on the same port starts with an empty store. Api does not know the old
        // token, so it throws Unauthorized, answered with 401.
        server.stop()
        server = stubs.server.StandInServer().apply { start(URI.create(MainApplication.BASE_URL).port) }

        tap(main, R.id.navigation_notifications)   // My works asks with the old token
        waitUntil { relogins.isNotEmpty() && SessionManager.isLoggedIn() }
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast())
        assertNotEquals(oldToken, SessionManager.authToken)
        // The new session is a user of the new server's store, and the main screen stays open
        // through the re-login.
        assertTrue(server.store.users.containsKey(SessionManager.userId))
        assertFalse(main.isFinishing)
    }

    @Test
    fun withConsentWithdrawnTheReloginLeadsBackToSplash() {
        val main = open(MainActivity::class.java, agreeAndLogin()).get()
        // With consent withdrawn and a token the server does not know, the 401 cannot lead to a
        // new login. Closing the error dialog starts SplashActivity and finishes the main screen.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("has_agreed_privacy", false).commit()
        SessionManager.authToken = "unknown"
        tap(main, R.id.navigation_notifications)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvErrorMessage) != null }
        val dialog = latestDialog()
        assertEquals("请先同意隐私协议", dialog.findViewById<TextView>(R.id.tvErrorMessage).text.toString())
        tap(dialog, R.id.btnClose)
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun activationIsReportedOnceAfterTheFirstLogin() {
        agreeAndLogin()
        // Api's funcid 200 sets activatedAt, so a non-zero value shows the report arrived, and the
        // client's own flag must be set too.
        val user = server.store.users.getValue(SessionManager.userId)
        waitUntil { user.activatedAt > 0 && ActivationReporter.hasReportedActivation() }

        // The next start logs in again (a new user here: no device id) but reports nothing.
        ReflectionHelpers.setStaticField(LoginManager::class.java, "isLoggedIn", false)
        // The activation flag is not reset, so the new user must get no report and keep an
        // activatedAt of 0.
        agreeAndLogin()
        Thread.sleep(500) // time for a report, were one sent
        assertNotEquals(user.id, SessionManager.userId)
        assertEquals(0L, server.store.users.getValue(SessionManager.userId).activatedAt)
    }
}
