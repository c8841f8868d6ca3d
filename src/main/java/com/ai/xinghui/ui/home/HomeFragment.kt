/*
 * Shows a home screen with an auto-advancing banner carousel above a vertical list of template
 * groups, both filled by POST requests to the same path that differ only in the funcid value.
 * onCreateView binds the views and attaches adapters over two mutable lists, and onViewCreated
 * then starts both requests once ConfigManager has a config, or after a single 500 ms retry. Each
 * response is handled on the UI thread, where it clears and refills its list in place and notifies
 * the adapter. The banner path also rebuilds the dot indicator, sizes the pager from the first
 * banner's aspect ratio and starts auto-scroll. One main-looper Handler carries both the
 * auto-scroll runnable and the config retry, and pause and view destruction remove the runnable.
 */
package com.ai.xinghui.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ai.xinghui.R
import com.ai.xinghui.config.ConfigManager
import com.ai.xinghui.databinding.FragmentHomeBinding
import com.ai.xinghui.ui.detail.ModelDetailActivity
import com.ai.xinghui.util.LogUtils
import com.ai.xinghui.util.NetworkHelper
import okhttp3.FormBody
import org.json.JSONObject

class HomeFragment : Fragment() {
    private var _binding: FragmentHomeBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding or after onDestroyView clears it, so
     * callbacks that outlive the view must not use it.
     */
    private val binding get() = _binding!!
    
    private lateinit var bannerViewPager: ViewPager2
    private lateinit var dotsIndicator: LinearLayout
    private lateinit var bannerAdapter: BannerAdapter
    /**
     * Backs BannerAdapter by reference, so it is cleared and refilled in place, never replaced.
     */
    private val bannerTemplates = mutableListOf<BannerTemplate>()
    /**
     * Bound to the main looper, so every posted runnable can touch views directly.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Advances one page and re-posts itself every 3000 ms. With 3 banners the pages go 0→1→2 with
     * animation, then jump back to 0 without animation.
     */
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            // When this fails, for example with one banner or a detached fragment, the runnable
            // stops re-posting. It runs again only when onResume, onPageSelected or a new banner
            // response posts it.
            if (isAdded && bannerTemplates.isNotEmpty() && bannerTemplates.size > 1) {
                val currentItem = bannerViewPager.currentItem
                if (currentItem == bannerTemplates.size - 1) {
                    bannerViewPager.setCurrentItem(0, false)
                } else {
                    bannerViewPager.setCurrentItem(currentItem + 1, true)
                }
                handler.postDelayed(this, 3000) // 3秒切换一次
            }
        }
    }
    
    private lateinit var imageGroupsRecyclerView: RecyclerView
    private lateinit var imageGroupAdapter: ImageGroupAdapter
    /**
     * Backs ImageGroupAdapter by reference, so it is refilled in place like bannerTemplates.
     */
    private val imageGroupsList = mutableListOf<ImageGroup>()
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The false argument leaves attaching the root to the fragment machinery, which adds the
        // returned view itself.
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        
        // 初始化轮播图视图
        bannerViewPager = binding.bannerViewPager
        dotsIndicator = binding.dotsIndicator
        
        // 初始化推荐分类视图
        imageGroupsRecyclerView = binding.imageGroupsRecyclerView
        
        // Must run after the lateinit view fields above are assigned, because both setup methods
        // read them.
        setupBanner()
        
        // 设置推荐分类相关的RecyclerView
        setupImageGroupsRecyclerView()
        
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 等待配置加载完成
        waitForConfigAndFetchData()
    }
    
    /**
     * 等待配置加载完成再获取数据
     */
    private fun waitForConfigAndFetchData() {
        // 如果视图已不存在，则不执行任何操作
        if (!isAdded || activity == null) {
            Log.w("HomeFragment", "Fragment not attached, aborting data fetch")
            return
        }
        
        // 检查配置是否已加载
        if (ConfigManager.getConfig() != null) {
            // 配置已加载，直接获取数据
            Log.d("HomeFragment", "Configuration already available, fetching data immediately")
            Log.d("HomeFragment", "BaseUrl:" + NetworkHelper.baseUrl)
            // The two requests are independent and run concurrently, so either list may be filled
            // first.
            fetchBannerImages()
            fetchImageGroups()
        } else {
            // 配置尚未加载，设置短暂延迟后重试
            Log.d("HomeFragment", "Configuration not ready yet, waiting...")
            // Only one retry is made. After 500 ms both branches fetch, so a missing config delays
            // the requests by at most this much.
            handler.postDelayed({
                // 再次检查视图状态
                if (isAdded && activity != null) {
                    if (ConfigManager.getConfig() != null) {
                        Log.d("HomeFragment", "Configuration ready, fetching data")
                        fetchBannerImages()
                        fetchImageGroups()
                    } else {
                        // 即使配置未加载，也尝试获取数据
                        Log.d("HomeFragment", "Configuration still not ready, fetching data anyway")
                        fetchBannerImages()
                        fetchImageGroups()
                    }
                }
            }, 500)
        }
    }
    
    private fun setupBanner() {
        // The isAdded guard matters because requireContext throws once the fragment is detached.
        bannerAdapter = BannerAdapter(bannerTemplates) { banner ->
            if (isAdded) {  // 仅在Fragment已附加时执行导航
                // 点击轮播图，跳转到详情页
                val intent = Intent(requireContext(), ModelDetailActivity::class.java).apply {
                    // Passes the banner's detail URL under the same "template_url" key that the
                    // group list uses for template_detail_url.
                    putExtra("template_id", banner.template_id)
                    putExtra("template_url", banner.banner_detail_url)
                    putExtra("group_name", banner.group_name)
                }
                startActivity(intent)
            }
        }
        
        bannerViewPager.adapter = bannerAdapter
        
        // 添加页面切换监听器
        bannerViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Fires for user swipes as well as auto-scroll, so any page change restarts the 3 s
            // countdown and moves the selected dot.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (isAdded && bannerTemplates.isNotEmpty()) {  // 仅在Fragment已附加时更新UI
                    updateDotsIndicator(position)
                    
                    // 重置自动滚动计时器
                    handler.removeCallbacks(autoScrollRunnable)
                    handler.postDelayed(autoScrollRunnable, 3000)
                }
            }
        })
        
        // 设置初始页面限制为2，预加载相邻页面
        bannerViewPager.offscreenPageLimit = 2
    }
    
    private fun fetchBannerImages() {
        // 确保Fragment已附加到Activity
        if (!isAdded || activity == null) {
            Log.w("HomeFragment", "Fragment not attached, skipping banner fetch")
            return
        }
        
        val requestData = JSONObject().apply {
            // The server picks the operation from funcid. The body is one form field, e.g.
            // param={"funcid":8}.
            put("funcid", 8)
        }
        
        val requestBody = FormBody.Builder()
            .add("param", requestData.toString())
            .build()
        
        // The UI work in this callback is moved onto the UI thread with runOnUiThread, since it
        // touches views and the shared list.
        NetworkHelper.post("/aiphoto/func", requestBody, null, 2) { success, response ->
            // 确保Fragment仍然附加到Activity
            if (!isAdded || activity == null) {
                Log.w("HomeFragment", "Fragment not attached, skipping banner update")
                return@post
            }
            
            activity?.runOnUiThread {
                if (success && response != null) {
                    try {
                        // getInt throws if "code" is missing or not numeric. The catch below logs
                        // it, and the current banners stay as they are.
                        val jsonResponse = JSONObject(response)
                        val code = jsonResponse.getInt("code")
                        
                        if (code == 1) {
                            val datas = jsonResponse.optJSONArray("datas")
                            if (datas != null) {
                                // The list is cleared only on code 1 with a "datas" array, so
                                // error responses keep the banners already shown.
                                bannerTemplates.clear()
                                for (i in 0 until datas.length()) {
                                    val item = datas.optJSONObject(i)
                                    // optString yields "" for a missing key, so the ?: fallbacks
                                    // only matter when the array element is not an object.
                                    val groupName = item?.optString("group_name") ?: ""
                                    val templateId = item?.optString("template_id") ?: ""
                                    val bannerUrl = item?.optString("banner_url") ?: ""
                                    val bannerDetailUrl = item?.optString("banner_detail_url") ?: ""
                                    val aspectRatio = item?.optString("aspectratio") ?: ""
                                    
                                    // Entries without template_id or banner_url are dropped. Other
                                    // fields may stay empty.
                                    if (templateId.isNotEmpty() && bannerUrl.isNotEmpty()) {
                                        bannerTemplates.add(BannerTemplate(groupName, templateId, bannerUrl, bannerDetailUrl, aspectRatio))
                                    }
                                }
                                
                                // 只有在Fragment仍附加到Activity时更新UI
                                if (isAdded) {
                                    // 设置轮播图指示点
                                    setupDotsIndicator()
                                    
                                    // 根据第一张图片的aspectratio调整ViewPager的高度
                                    if (bannerTemplates.isNotEmpty()) {
                                        // The ratio is read as height divided by width, and
                                        // unparsable text falls back to 1.0. For example, width
                                        // 1080 and "0.5" give a height of 540.
                                        val firstBannerAspectRatio = bannerTemplates[0].aspectratio.toFloatOrNull() ?: 1.0f
                                        if (firstBannerAspectRatio > 0) {
                                            // 等待布局完成后再设置高度
                                            bannerViewPager.post {
                                                if (isAdded) {
                                                    val width = bannerViewPager.width
                                                    if (width > 0) {
                                                        val height = (width * firstBannerAspectRatio).toInt()
                                                        val layoutParams = bannerViewPager.layoutParams
                                                        layoutParams.height = height
                                                        bannerViewPager.layoutParams = layoutParams
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    
                                    // 启动自动滚动
                                    if (bannerTemplates.size > 1) {
                                        // Auto-scroll needs at least two banners, which matches
                                        // the runnable's own size check.
                                        handler.postDelayed(autoScrollRunnable, 3000)
                                    }
                                    
                                    // 通知适配器数据更新
                                    bannerAdapter.notifyDataSetChanged()
                                }
                            }
                        } else {
                            LogUtils.e("HomeFragment", "Banner API returned error code: $code")
                        }
                    } catch (e: Exception) {
                        LogUtils.e("HomeFragment", "Error parsing banner response: ${e.message}")
                    }
                } else {
                    LogUtils.e("HomeFragment", "Failed to fetch banner images: $response")
                }
            }
        }
    }
    
    /**
     * Rebuilds the indicator from scratch with one ImageView per banner, so the child count always
     * equals bannerTemplates.size right after a fetch.
     */
    private fun setupDotsIndicator() {
        dotsIndicator.removeAllViews()
        
        if (bannerTemplates.isEmpty()) {
            return
        }
        
        val dots = arrayOfNulls<ImageView>(bannerTemplates.size)
        
        for (i in dots.indices) {
            val dot = ImageView(context)
            dots[i] = dot
            
            dot.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    if (i == 0) R.drawable.dot_selected else R.drawable.dot_unselected
                )
            )
            
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes pixels, so the dot spacing varies with screen density.
            params.setMargins(8, 0, 8, 0)
            dotsIndicator.addView(dot, params)
        }
        
        // 初始化指示点状态
        updateDotsIndicator(0)
    }
    
    /**
     * Highlights the dot whose index equals currentPage and resets all others. A page outside the
     * range leaves every dot unselected.
     */
    private fun updateDotsIndicator(currentPage: Int) {
        if (isAdded) {  // 仅在Fragment已附加时更新UI
            for (i in 0 until dotsIndicator.childCount) {
                // The cast holds because setupDotsIndicator is the only code that adds children
                // here.
                val imageView = dotsIndicator.getChildAt(i) as ImageView
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        if (i == currentPage) R.drawable.dot_selected else R.drawable.dot_unselected
                    )
                )
            }
        }
    }
    
    private fun setupImageGroupsRecyclerView() {
        // 初始化适配器
        imageGroupAdapter = ImageGroupAdapter(imageGroupsList) { template, groupName ->
            // 点击模版时跳转到详情页
            val intent = Intent(requireContext(), ModelDetailActivity::class.java).apply {
                putExtra("template_id", template.template_id)
                putExtra("template_url", template.template_detail_url)
                putExtra("group_name", groupName)
            }
            startActivity(intent)
        }
        
        // 设置RecyclerView
        imageGroupsRecyclerView.layoutManager = LinearLayoutManager(context)
        imageGroupsRecyclerView.adapter = imageGroupAdapter
    }
    
    /**
     * Requests funcid 4 in the same form encoding as the banner request. Unlike fetchBannerImages,
     * it makes no attached check before sending, and a null activity silently drops the response.
     */
    private fun fetchImageGroups() {
        val requestData = JSONObject().apply {
            put("funcid", 4)
        }
        
        val requestBody = FormBody.Builder()
            .add("param", requestData.toString())
            .build()
        
        NetworkHelper.post("/aiphoto/func", requestBody, null, 2) { success, response ->
            activity?.runOnUiThread {
                if (success && response != null) {
                    try {
                        val jsonResponse = JSONObject(response)
                        val code = jsonResponse.getInt("code")
                        
                        if (code == 1) {
                            val datas = jsonResponse.optJSONArray("datas")
                            if (datas != null) {
                                imageGroupsList.clear()
                                for (i in 0 until datas.length()) {
                                    val groupObj = datas.optJSONObject(i)
                                    
                                    // The "1" default applies only to a non-object element. A
                                    // missing key gives "" through optString.
                                    val aspectRatio = groupObj?.optString("aspectratio") ?: "1"
                                    val groupId = groupObj?.optString("group_id") ?: ""
                                    val groupName = groupObj?.optString("group_name") ?: ""
                                    val templatesArray = groupObj?.optJSONArray("templates")
                                    
                                    val templates = mutableListOf<Template>()
                                    if (templatesArray != null) {
                                        for (j in 0 until templatesArray.length()) {
                                            val templateObj = templatesArray.optJSONObject(j)
                                            val templateId = templateObj?.optString("template_id") ?: ""
                                            val templateUrl = templateObj?.optString("template_url") ?: ""
                                            val templateDetailUrl = templateObj?.optString("template_detail_url") ?: ""
                                            
                                            // Templates missing an id or image URL are skipped,
                                            // but their group is still added, possibly with an
                                            // empty templates list.
                                            if (templateId.isNotEmpty() && templateUrl.isNotEmpty()) {
                                                templates.add(Template(templateId, templateUrl, templateDetailUrl))
                                            }
                                        }
                                    }
                                    
                                    imageGroupsList.add(ImageGroup(aspectRatio, groupId, groupName, templates))
                                }
                                
                                // 通知适配器数据已更新
                                imageGroupAdapter.notifyDataSetChanged()
                            }
                        } else {
                            // On a non-1 code, imageGroupsList keeps its previous contents.
                            Log.e("HomeFragment", "Image Groups API returned error code: $code")
                        }
                    } catch (e: Exception) {
                        Log.e("HomeFragment", "Error parsing image groups response: ${e.message}")
                    }
                } else {
                    Log.e("HomeFragment", "Failed to fetch image groups: $response")
                }
            }
        }
    }
    
    override fun onPause() {
        super.onPause()
        // Stops auto-scroll while the screen is not in the foreground. onResume restarts it.
        handler.removeCallbacks(autoScrollRunnable)
    }
    
    override fun onResume() {
        super.onResume()
        // Restarts only when banners have already loaded. Otherwise the banner response starts
        // auto-scroll itself.
        if (isAdded && bannerTemplates.size > 1) {
            handler.postDelayed(autoScrollRunnable, 3000)
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the runnable before the binding is cleared, so a pending tick cannot reach the
        // destroyed pager through the handler.
        handler.removeCallbacks(autoScrollRunnable)
        _binding = null
    }
}
