package com.ai.xinghui.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ai.xinghui.MainActivity
import com.ai.xinghui.MainApplication
import com.ai.xinghui.ui.making.MakingActivity
import com.ai.xinghui.ui.notifications.MyWorksResponse
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.FormBody
import org.json.JSONObject

object TaskPollingManager {

    private var pollingJob: Job? = null
    /**
     * SupervisorJob keeps the scope usable after a polling job fails or is cancelled, so a later
     * startPolling can launch again.
     */
    private val pollingScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val activeTaskIds = ConcurrentHashMap.newKeySet<String>() // Thread-safe Set
    /**
     * Must be set through initialize before startPolling, or the first poll throws
     * UninitializedPropertyAccessException.
     */
    lateinit var application: MainApplication

    fun initialize(app: MainApplication) {
        application = app
    }

    /**
     * Adds a task to the polling list and starts polling if not already active.
     */
    fun startPolling(taskId: String) {
        activeTaskIds.add(taskId)
        // One job serves every task; an id added here is picked up on the next loop pass.
        if (pollingJob?.isActive == true) {
            return // Polling is already running
        }

        LogUtils.d("TaskPollingManager", "Starting polling job.")
        pollingJob = pollingScope.launch {
            while (isActive && activeTaskIds.isNotEmpty()) {
                pollForTaskStatus()
                delay(5000) // Poll every 5 seconds
            }
            LogUtils.d("TaskPollingManager", "Polling job finished.")
        }
    }

    private suspend fun pollForTaskStatus() {
        val userId = SessionManager.userId
        if (!SessionManager.isLoggedIn()) {
            LogUtils.e("TaskPollingManager", "User ID is null, stopping poll.")
            stopPolling()
            return
        }

        if (!SessionManager.isLoggedIn()) {
            val intent = Intent("com.ai.xinghui.ACTION_RELOGIN")
            LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
            return
        }

        // funcid 5 fetches the user's works, including the ones still in the queue
        val json = JSONObject().apply {
            put("funcid", 5)
            put("user_id", userId)
        }
        val requestBody = FormBody.Builder().add("param", json.toString()).build()

        // The ids this poll asks about; one added while it is in flight is left for the next poll.
        val polledIds = activeTaskIds.toSet()
        // Bridge the callback-based network helper into the coroutine
        val (isSuccess, responseJson) = suspendCancellableCoroutine<Pair<Boolean, String?>> { continuation ->
            NetworkHelper.post("/aiphoto/func", requestBody) { success: Boolean, response: String? ->
                if (continuation.isActive) {
                    continuation.resume(Pair(success, response))
                }
            }
        }

        // A failed request leaves activeTaskIds untouched, so the next pass retries.
        if (!isSuccess || responseJson == null) {
            LogUtils.e("TaskPollingManager", "Polling failed: $responseJson")
            return
        }

        try {
            val myWorksResponse = MyWorksResponse.fromJson(responseJson)
            if (myWorksResponse != null && myWorksResponse.code == 1) {
                val currentlyInQueueIds = myWorksResponse.in_queue?.mapNotNull { it.id }?.toSet() ?: emptySet()

                // Check which tasks have finished
                val finishedTaskIds = polledIds.filter { !currentlyInQueueIds.contains(it) }

                if (finishedTaskIds.isNotEmpty()) {
                    LogUtils.d("TaskPollingManager", "Tasks completed: $finishedTaskIds. Showing banner.")
                    application.scheduleBanner()

                    val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val appTasks = activityManager.appTasks
                    // The banner is scheduled even when no app task is found; only the navigation
                    // or refresh is skipped.
                    if (appTasks != null && appTasks.isNotEmpty()) {
                        val topActivity = appTasks[0].taskInfo.topActivity
                        if (topActivity?.className == MakingActivity::class.java.name) {
                            val intent = Intent(application, MainActivity::class.java).apply {
                                // NEW_TASK is required when starting from the application context;
                                // CLEAR_TOP drops activities above an existing MainActivity.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                putExtra("navigate_to", "notifications")
                            }
                            application.startActivity(intent)
                        } else {
                            val intent = Intent("com.ai.xinghui.ACTION_REFRESH_MY_WORKS")
                            LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
                        }
                    }
                }

                // Update the active tasks list with the current queue
                activeTaskIds.removeAll(polledIds)
                // The set now holds the server queue and the ids added since the request, so queued
                // tasks not passed to startPolling are tracked too.
                activeTaskIds.addAll(currentlyInQueueIds)

                // Stop polling if there are no more active tasks
                if (activeTaskIds.isEmpty()) {
                    // This cancels the running job from inside, so it ends at the next delay.
                    stopPolling()
                }
            }
        } catch (e: Exception) {
            LogUtils.e("TaskPollingManager", "Error parsing MyWorksResponse: ${e.message}")
        }
    }

    private fun stopPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }
}
