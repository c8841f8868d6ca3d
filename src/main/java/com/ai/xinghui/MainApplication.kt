package com.ai.xinghui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.ai.xinghui.config.ConfigManager
import com.ai.xinghui.util.BannerManager
import com.ai.xinghui.util.NetworkHelper
import com.ai.xinghui.util.SessionManager
import com.ai.xinghui.util.TaskPollingManager

import java.lang.ref.WeakReference

class MainApplication : Application() {

    companion object {
        /**
         * The backend every request goes to: the stand-in server on this machine.
         */
        const val BASE_URL = "http://127.0.0.1:18080"

        private lateinit var instance: MainApplication

        fun getInstance(): MainApplication = instance
    }

    /**
     * The activity last resumed, cleared when it is destroyed.
     */
    private var currentActivity: WeakReference<Activity>? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        instance = this
        SessionManager.init(this)
        TaskPollingManager.initialize(this)
        NetworkHelper.baseUrl = BASE_URL
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivity?.get() === activity) currentActivity = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        ConfigManager.init(this)
    }

    /**
     * The foreground activity, or null while there is none or it is finishing.
     */
    fun getCurrentActivity(): Activity? = currentActivity?.get()?.takeUnless { it.isFinishing }

    /**
     * Shows the "work finished" banner over the foreground activity; callable from any thread.
     */
    fun scheduleBanner() {
        mainHandler.post {
            getCurrentActivity()?.let { BannerManager.showBanner(it) }
        }
    }
}
