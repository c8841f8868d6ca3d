package com.ai.xinghui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ai.xinghui.config.ConfigManager
import com.ai.xinghui.login.LoginManager
import com.ai.xinghui.report.ActivationReporter
import com.ai.xinghui.util.BannerManager
import com.ai.xinghui.util.SessionManager
import com.ai.xinghui.util.TaskPollingManager
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import stubs.server.StandInServer
import java.net.URI

/**
 * Gives every test a fresh stand-in server on the app's BASE_URL port, listening before the
 * application is created so that its start-up config fetch is answered, and clears the state the
 * app's singletons and Glide keep from the test before (Robolectric reuses their classes).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    companion object {
        private var running: StandInServer? = null

        @JvmStatic @BeforeClass
        fun startServer() {
            running = StandInServer().apply { start(URI.create(MainApplication.BASE_URL).port) }
        }

        @JvmStatic @AfterClass
        fun stopServer() = running!!.stop()
    }

    var server: StandInServer
        get() = running!!
        set(value) { running = value }
    val app: MainApplication get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun resetApp() {
        waitUntil { getStatic(ConfigManager, "cachedConfig") != null } // the start-up fetch
        setStatic(SessionManager, "prefs", null)
        setStatic(SessionManager, "_authToken", null)
        setStatic(SessionManager, "_userId", null)
        SessionManager.init(app)
        setStatic(LoginManager::class.java, "isLoggedIn", false)
        setStatic(ActivationReporter, "prefs", app.getSharedPreferences("ActivationPrefs", 0))
        setStatic(BannerManager, "bannerView", null)
        (getStatic(TaskPollingManager, "pollingJob") as kotlinx.coroutines.Job?)?.cancel()
        setStatic(TaskPollingManager, "pollingJob", null)
        (getStatic(TaskPollingManager, "activeTaskIds") as MutableSet<*>).clear()
        setStatic(LocalBroadcastManager::class.java, "mInstance", null)
        setStatic(androidx.core.content.FileProvider::class.java, "sCache", HashMap<String, Any>()) // roots of the test before
        server.processingMillis = 300
    }

    /** The next test's app starts with no config and meets a fresh server. */
    @After
    fun restartServer() {
        setStatic(ConfigManager, "cachedConfig", null)
        Glide.tearDown()
        server.stop()
        startServer()
    }

    /** Fetches the config again, e.g. after a test changed the server's. */
    fun refreshConfig() {
        var done = false
        ConfigManager.refreshAsync { done = true }
        waitUntil { done }
    }

    private fun getStatic(owner: Any, name: String): Any? = ReflectionHelpers.getStaticField(owner.javaClass, name)

    private fun setStatic(owner: Any, name: String, value: Any?) =
        ReflectionHelpers.setStaticField(owner as? Class<*> ?: owner.javaClass, name, value)

    /** Gives the logged-in user a level with its plan's daily uses (1: trial with [uses]). */
    fun setLevel(level: Int, uses: Int = 1) {
        val user = server.store.users.getValue(SessionManager.userId)
        val plans = server.config.getJSONArray("paycontext")
        val plan = (0 until plans.length()).map { plans.getJSONObject(it) }.firstOrNull { it.getInt("viplevel") == level }
        synchronized(user) {
            user.viplevel = level
            user.totalnum = plan?.getInt("datelimit") ?: if (level == 0) 0 else uses
            user.surplusnum = user.totalnum
            user.vipexpire = if (level == 0) "" else java.time.LocalDate.now().plusDays(plan?.optLong("days", 1) ?: 1).toString()
        }
    }

    /** Runs the main looper and lets network threads work until [done] holds. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Advances the main looper's clock, e.g. past a postDelayed. */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup()

    /** Opens the activity the last one started, as the system would. */
    fun openNextStarted(from: Activity): Activity {
        val next = shadowOf(from).nextStartedActivity ?: error("nothing started")
        val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** Logs in through the app's own consent and login path, as SplashActivity does. */
    fun agreeAndLogin(): Intent {
        val splash = open(SplashActivity::class.java).get()
        tap(latestDialog(), R.id.btnAgree)
        var next: Intent? = null
        waitUntil { next = shadowOf(splash).nextStartedActivity; next != null }
        return next!!
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog() ?: error("no dialog")

    fun tap(dialog: Dialog, id: Int) = check(dialog.findViewById<View>(id).performClick())
    fun tap(activity: Activity, id: Int) = check(activity.findViewById<View>(id).performClick())

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
