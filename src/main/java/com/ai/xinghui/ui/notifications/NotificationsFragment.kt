/*
 * Shows the signed-in user's works in two lists, a horizontal row of in-progress items and a
 * three-column grid of completed items, and lets completed items be deleted. fetchMyWorks posts a
 * funcid 5 request; its callback runs on the UI thread, fills the shared lists, tells the
 * adapters, and shows or hides each section. The grid's scroll listener asks for the next page,
 * and two local broadcasts (refresh, relogin success) trigger reloads. currentPage, isLastPage and
 * isLoading together keep requests from overlapping and stop paging once the server sends no more
 * items.
 */
package com.ai.xinghui.ui.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ai.xinghui.MainActivity
import com.ai.xinghui.R
import com.ai.xinghui.databinding.FragmentNotificationsBinding
import com.ai.xinghui.ui.agreement.AgreementActivity
import com.ai.xinghui.util.LogUtils
import com.ai.xinghui.util.NetworkHelper
import com.ai.xinghui.util.SessionManager
import com.ai.xinghui.util.TaskPollingManager

import okhttp3.FormBody

import org.json.JSONObject

class NotificationsFragment : Fragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView; the binding getter throws while it is null,
     * so async callbacks test _binding before touching views.
     */
    private var _binding: FragmentNotificationsBinding? = null
    private val binding get() = _binding!!

    private lateinit var inProgressRecyclerView: RecyclerView
    private lateinit var completedRecyclerView: RecyclerView
    private lateinit var inProgressAdapter: InProgressAdapter
    private lateinit var completedAdapter: CompletedWorksAdapter

    /**
     * The fragment changes these lists itself and then notifies the adapters built from them in
     * setupRecyclerViews.
     */
    private val inProgressList = mutableListOf<WorkItem>()
    private val completedList = mutableListOf<WorkItem>()

    /**
     * Page number sent with the next request: reset to 0 on refresh, and moved forward only to a
     * larger page number that the server returns.
     */
    private var currentPage = 0
    private var isLastPage = false
    /**
     * Blocks overlapping fetches; the UI callback clears it once a response arrives, and so does
     * the relogin receiver.
     */
    private var isLoading = false

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.ai.xinghui.ACTION_REFRESH_MY_WORKS") {
                LogUtils.d("NotificationsFragment", "Received refresh broadcast, fetching works.")
                fetchMyWorks()
            }
        }
    }

    private val reloginSuccessReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.ai.xinghui.ACTION_LOGIN_SUCCESS") {
                LogUtils.d("NotificationsFragment", "Received relogin success broadcast, fetching works.")
                // fetchMyWorks leaves this true after asking for relogin, so it must be cleared
                // here or the fetch would return at once.
                isLoading = false
                fetchMyWorks()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered per view and unregistered in onDestroyView, so the receivers never outlive
        // the views they update.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver, IntentFilter("com.ai.xinghui.ACTION_REFRESH_MY_WORKS"))
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(reloginSuccessReceiver, IntentFilter("com.ai.xinghui.ACTION_LOGIN_SUCCESS"))

        // Setup the listener for the "Back to Home" button
        binding.tipsText.findViewById<Button>(R.id.btnBackToHome).setOnClickListener {
            (activity as? MainActivity)?.binding?.navView?.selectedItemId = R.id.navigation_home
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        inProgressRecyclerView = binding.inProgressRecyclerView
        completedRecyclerView = binding.completedRecyclerView

        setupRecyclerViews()
        // onResume fires a refresh soon after this, and the isLoading check drops it while this
        // request is still running.
        fetchMyWorks()

        binding.customHeader.findViewById<ImageView>(R.id.ivHamburgerMenu).setOnClickListener {
            startActivity(Intent(requireContext(), AgreementActivity::class.java))
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Re-fetch data whenever the fragment becomes visible again
        fetchMyWorks(isRefresh = true)
    }

    private fun setupRecyclerViews() {
        // In-progress list
        inProgressAdapter = InProgressAdapter(inProgressList)
        inProgressRecyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        inProgressRecyclerView.adapter = inProgressAdapter

        // Completed list (grid with 3 columns)
        completedAdapter = CompletedWorksAdapter(completedList) { workItem ->
            deleteWork(workItem.id)
        }
        // Paging is only wired to this grid, so only the completed list grows page by page.
        completedRecyclerView.layoutManager = GridLayoutManager(context, 3)
        completedRecyclerView.adapter = completedAdapter

        completedRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                if (!isLoading && !isLastPage) {
                    // Fires once the last item is on screen: with 9 visible children, first
                    // visible position 21 and 30 items, 9 + 21 >= 30 loads the next page. A
                    // position of -1 (nothing laid out yet) is ignored.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                        fetchMyWorks(isRefresh = false)
                    }
                }
            }
        })
    }

    private fun fetchMyWorks(isRefresh: Boolean = true) {
        if (isLoading) return

        // When the session is gone, a relogin broadcast is sent instead of the request, and
        // loading stays blocked until ACTION_LOGIN_SUCCESS arrives.
        if (!SessionManager.isLoggedIn()) {
            LocalBroadcastManager.getInstance(TaskPollingManager.application).sendBroadcast(Intent("com.ai.xinghui.ACTION_RELOGIN"))
            isLoading = true // Prevent further loading attempts until relogin succeeds
            return
        }
        val userId = SessionManager.userId
        isLoading = true

        // A refresh starts paging again from the first page, even if the last page was already
        // reached.
        if (isRefresh) {
            currentPage = 0
            isLastPage = false
        }

        val param = JSONObject().apply {
            put("funcid", 5)
            put("user_id", userId)
            put("page", currentPage)
        }.toString()

        val formBody = FormBody.Builder().add("param", param).build()

        // Results come back through a callback and are moved to the UI thread before any list or
        // view is changed.
        NetworkHelper.post("/aiphoto/func", formBody, retryCount = 2) { success, responseData ->
            activity?.runOnUiThread {
                // The view is gone when the screen closed while the request was on its way.
                if (_binding == null) return@runOnUiThread
                if (success && responseData != null) {
                    val response = MyWorksResponse.fromJson(responseData)
                    if (response?.code == 1) {
                        // Lists are cleared only once a good response arrives, so a failed refresh
                        // keeps the old items on screen.
                        if (isRefresh) {
                            inProgressList.clear()
                            completedList.clear()
                        }

                        // 在 `refresh` 时才处理 inProgress 列表
                        if (isRefresh) {
                            // In-progress items are taken only from refresh responses; later pages
                            // add nothing to this row.
                            response.in_queue?.let { inProgressList.addAll(it) }
                            inProgressAdapter.notifyDataSetChanged() // 通知适配器数据变化
                        }

                        // Handle completed list pagination
                        isLastPage = response.done.isNullOrEmpty()
                        if(!isLastPage) {
                            response.done?.let {
                                completedList.addAll(it)
                                completedAdapter.notifyDataSetChanged() // 通知适配器数据变化
                            }
                            if (response.page != null && response.page > currentPage) {
                                currentPage = response.page
                            } else {
                                isLastPage = true // 如果 page 不增加，也视为最后一页
                            }
                        }

                        // Update visibility based on content
                        binding.tvInProgressTitle.isVisible = inProgressList.isNotEmpty()
                        binding.inProgressRecyclerView.isVisible = inProgressList.isNotEmpty()
                        binding.tvCompletedTitle.isVisible = completedList.isNotEmpty()
                        binding.completedRecyclerView.isVisible = completedList.isNotEmpty()
                        binding.tipsText.isVisible = inProgressList.isEmpty() && completedList.isEmpty()
                    } else {
                        Toast.makeText(context, response?.message, Toast.LENGTH_SHORT).show() // Show error message from server
                        LogUtils.e("NotificationsFragment", "My Works API returned error code: ${response?.code}, message: ${response?.message}")
                    }
                } else {
                    Toast.makeText(context, responseData, Toast.LENGTH_SHORT).show() // Show network error
                    LogUtils.e("NotificationsFragment", "Failed to fetch my works: $responseData")
                }
                isLoading = false
            }
        }
    }

    override fun onDestroyView() {
        // Undoes the registrations made in onViewCreated before the view goes away.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(reloginSuccessReceiver)
        super.onDestroyView()
        _binding = null
    }

    /**
     * Sends a funcid 6 request for one completed work and, on success, takes it out of the grid.
     */
    private fun deleteWork(taskId: String) {
        if (!SessionManager.isLoggedIn()) {
            LocalBroadcastManager.getInstance(TaskPollingManager.application).sendBroadcast(Intent("com.ai.xinghui.ACTION_RELOGIN"))
            // No request is sent without a session; only the relogin broadcast goes out.
            return
        }
        val param = JSONObject().apply {
            put("funcid", 6)
            put("id", taskId)
            put("user_id", SessionManager.userId)
        }.toString()
        val formBody = FormBody.Builder().add("param", param).build()

        NetworkHelper.post("/aiphoto/func", formBody) { success, responseData ->
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                if (_binding == null) return@post
                if (success && responseData != null) {
                    try {
                        val jsonResponse = JSONObject(responseData)
                        if (jsonResponse.getInt("code") == 1) {
                            // Looks the item up by id when the response comes in, because paging
                            // or a refresh may have moved it since the click; if it is no longer
                            // there, only the toast is shown.
                            val indexToRemove = completedList.indexOfFirst { it.id == taskId }
                            if (indexToRemove != -1) {
                                completedList.removeAt(indexToRemove)
                                completedAdapter.notifyItemRemoved(indexToRemove)
                                // If the list is now empty, update visibility
                                if (completedList.isEmpty()) {
                                    binding.tvCompletedTitle.isVisible = false
                                    binding.completedRecyclerView.isVisible = false
                                    // When the grid empties, the tips view shows only if there are
                                    // no in-progress items either.
                                    binding.tipsText.isVisible = inProgressList.isEmpty()
                                }
                            }
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, "删除失败: " + jsonResponse.getString("message"), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
