/*
 * Runs the membership purchase screen: it shows three plans priced from Config, lets the user pick
 * a plan and either WeChat or Alipay, asks the backend at /aiphoto/func for an order, and hands
 * that order to the chosen payment SDK. Alipay results come back as a result map through mHandler,
 * and WeChat results come back through a WXPayManager listener. Both success paths route the same
 * way: first by the from extra, then by task_id, and otherwise to ModelDetailActivity. A 30-minute
 * countdown repaints every 10 ms on handler and saves its minutes, seconds and milliseconds to
 * SharedPreferences, so it resumes where it left off on the next visit. onCreate must load the
 * saved countdown before starting it, and the selected plan and payment method live in
 * selectedVipType and wxpay until subscribe is pressed.
 */
package com.ai.xinghui.vip

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.ai.xinghui.R
import com.ai.xinghui.config.Config
import com.ai.xinghui.databinding.ActivityVipPurchaseBinding
import com.ai.xinghui.ui.agreement.AgreementActivity
import com.ai.xinghui.ui.detail.ModelDetailActivity
import com.ai.xinghui.ui.detail.WorkDetailActivity
import com.ai.xinghui.util.LogUtils
import com.ai.xinghui.util.NetworkHelper
import com.ai.xinghui.util.SessionManager
import com.alipay.sdk.app.AlipayApi
import com.alipay.sdk.app.PayTask
import okhttp3.FormBody
import org.json.JSONObject

class VipPurchaseActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any other method runs. updateSelection and resetVipOptionState
     * also reach into it directly for the times text and price-container views that they are not
     * passed.
     */
    private lateinit var binding: ActivityVipPurchaseBinding
    /**
     * Countdown state is split into three fields. loadCountdownFromPrefs fills them,
     * startCountdown rewrites them on every tick, and saveCountdownToPrefs persists them. The
     * defaults of 30:00.000 match the 30-minute total that startCountdown counts down from.
     */
    private var minutes = 30
    private var seconds = 0
    private var milliseconds = 0
    /**
     * Drives only the countdown runnable, and onDestroy clears it. Alipay results arrive on
     * mHandler instead, so the two queues stay independent.
     */
    private val handler = Handler(Looper.getMainLooper())
    // Track selected VIP type (default to quarterly - 季卡)
    private var selectedVipType = "quarterly"
    /**
     * Non-null only when the caller passed selected_image_path. The default success route forwards
     * templateUrl, groupName and templateId only when this is set.
     */
    private var imagePath: String? = null
    private var templateUrl: String? = null
    private var from: String? = null  // 用于判断来源

    private var groupName: String? = null
    private var templateId: String? = null
    /**
     * When set, startPay adds extratype and extraid to the order request, and both payment success
     * paths go to WorkDetailActivity instead of ModelDetailActivity.
     */
    private var taskId: String? = null // 试用会员的任务ID

    /**
     * startPay reads this twice: once to choose funcid, and again when the response arrives to
     * decide which order fields to parse. Each read sees whatever option is selected at that
     * moment.
     */
    private var wxpay: Boolean = true // true表示微信支付，false表示支付宝支付
    /**
     * A main-looper handler that receives the Alipay result map posted from the payment thread. It
     * returns true for any SDK_PAY_FLAG message, even one it cannot read, and false for every
     * other message.
     */
    private val mHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        if (msg.what == SDK_PAY_FLAG) {
            @Suppress("UNCHECKED_CAST")
            val payResult = msg.obj as? Map<String, String>
            payResult?.let {
                val resultStatus = it["resultStatus"]
                // Codes are compared as strings. A missing resultStatus key falls to the else
                // branch and shows null in the toast.
                when (resultStatus) {
                    "9000" -> { // 支付成功
                        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                        
                        // 检查来源
                        if (from == "vip_detail") {
                            // 从 VIP 详情进入，返回到 VipDetailActivity
                            val intent = Intent(this, VipDetailActivity::class.java)
                            // The vip_detail source takes precedence over a trial taskId.
                            // Returning early here skips both the trial route and the default
                            // route, and no extras are forwarded to VipDetailActivity.
                            startActivity(intent)
                            finish()
                            return@Callback true
                        }
                        
                        // 试用会员支付成功后，直接跳转到作品详情页面
                        val taskId = this.taskId
                        // A local copy lets the compiler treat taskId as non-null inside the apply
                        // block.
                        if (taskId != null) {
                            Log.d("VipPurchaseActivity", "Processing trial member payment success, taskId: $taskId")
                            val intent = Intent(this, WorkDetailActivity::class.java).apply {
                                putExtra("from_vip_purchase", true)
                                putExtra("task_id", taskId)
                                // image_url and src_filename are copied from the intent that
                                // launched this screen. They are passed on as null when that
                                // intent lacked them.
                                putExtra("image_url", this@VipPurchaseActivity.intent.getStringExtra("image_url"))
                                putExtra("src_filename", this@VipPurchaseActivity.intent.getStringExtra("src_filename"))
                            }
                            startActivity(intent)
                            finish()
                            return@Callback true
                        }
                        
                        // 普通会员支付成功后的处理
                        val intent = Intent(this, ModelDetailActivity::class.java)
                        // from_vip_purchase is always set on this route, while the four template
                        // extras are added only when imagePath is non-null.
                        intent.putExtra("from_vip_purchase", true)
                        imagePath?.let { path ->
                            intent.putExtra("selected_image_path", path)
                            intent.putExtra("template_url", templateUrl)
                            intent.putExtra("group_name", groupName)
                            intent.putExtra("template_id", templateId)
                        }
                        startActivity(intent)
                        finish()
                    }
                    "8000" -> { // 支付结果确认中
                        // None of the non-success codes navigate. The screen stays open, so the
                        // user can pick again and retry.
                        Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show()
                    }
                    "6001" -> { // 支付取消
                        Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show()
                    }
                    "6002" -> { // 网络连接出错
                        Toast.makeText(this, "网络连接出错", Toast.LENGTH_SHORT).show()
                    }
                    "4000" -> { // 支付失败
                        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                    else -> { // 其他异常
                        Toast.makeText(this, "支付结果: $resultStatus", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            return@Callback true
        }
        return@Callback false
    })

    /**
     * SDK_PAY_FLAG tags the messages that handlePaymentOrderAlipay posts to mHandler. The prefs
     * file name and the three keys are shared by loadCountdownFromPrefs and saveCountdownToPrefs,
     * so they must stay identical in both.
     */
    companion object {
        private const val SDK_PAY_FLAG = 1
        private const val PREFS_NAME = "CountdownPrefs"
        private const val KEY_MINUTES = "countdown_minutes"
        private const val KEY_SECONDS = "countdown_seconds"
        private const val KEY_MILLISECONDS = "countdown_milliseconds"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVipPurchaseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 获取传递的数据
        imagePath = intent.getStringExtra("selected_image_path")
        templateUrl = intent.getStringExtra("template_url")
        // Only the value vip_detail changes behaviour: it alters the close button and both payment
        // success routes.
        from = intent.getStringExtra("from")  // 获取来源
        groupName = intent.getStringExtra("group_name")
        templateId = intent.getStringExtra("template_id")
        taskId = intent.getStringExtra("task_id") // 试用会员的任务ID

        // Log TaskID for trial member tracking
        Log.d("VipPurchaseActivity", "Received taskId: $taskId")
        // A non-null taskId is what marks this visit as a trial purchase throughout the activity.
        Log.d("VipPurchaseActivity", "Is trial member source: ${taskId != null}")

        // Log for debugging
        Log.d("VipPurchaseActivity", "Received imagePath: $imagePath")

        // Order matters here. initViews registers both payment SDKs before any purchase can start.
        // loadCountdownFromPrefs must run before startCountdown, because startCountdown derives
        // its start time from the loaded fields. setupVipOptions sets selectedVipType before any
        // click can reach handleSubscribe.
        initViews()
        loadCountdownFromPrefs() // 加载倒计时状态
        startCountdown()
        setupVipOptions()
        binding.btnSubscribe.setOnClickListener { handleSubscribe() }
        setupAgreementClick()
        setupPaymentOptions()

        // 关闭按钮点击事件
        binding.tvClose.setOnClickListener {
            // 如果是从 VIP 详情进入，返回到 AgreementActivity
            if (from == "vip_detail") {
                // REORDER_TO_FRONT brings an AgreementActivity that is already in the task to the
                // front instead of stacking a new instance. This screen then finishes, so closing
                // does not return here.
                val intent = Intent(this, AgreementActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                startActivity(intent)
                finish()
            } else {
                finish()
            }
        }
    }

    /**
     * Sets up both payment SDKs and the window appearance, and is called once from onCreate. The
     * SDK registration must happen before startPay can hand off an order.
     */
    private fun initViews() {
        // Initialize Alipay SDK
        AlipayApi.registerApp(this, "YOUR_ALIPAY_APP_ID")
        // 初始化微信支付
        WXPayManager.getInstance().init(this, "YOUR_WECHAT_APP_ID")
        // Set status bar color to transparent and lay content out behind it
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // The translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or the
        // window ignores statusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT

        // Lets the layout extend under the status bar while keeping stable insets, so the
        // transparent bar shows the screen's own background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * Rebuilds a start time from the loaded fields so that wall-clock time, not tick count, drives
     * the display. For example, a saved 12:30.500 leaves 750500 ms remaining, so startTime is set
     * to now minus 1049500 ms. On the first tick, elapsed is 1049500 and remaining is 750500
     * again. Late or skipped 10 ms posts therefore never make the countdown drift.
     */
    private fun startCountdown() {
        // 计算初始时间戳（用于精确计时）
        var startTime = System.currentTimeMillis() - (30 * 60 * 1000 - (minutes * 60 * 1000 + seconds * 1000 + milliseconds))
        
        handler.post(object : Runnable {
            override fun run() {
                // 计算经过的时间（毫秒）
                val currentTime = System.currentTimeMillis()
                val elapsedMs = currentTime - startTime
                val totalDurationMs = 30 * 60 * 1000L // 30分钟
                
                // 计算剩余时间
                val remainingMs = totalDurationMs - elapsedMs
                
                // At zero the countdown restarts at 30:00 instead of stopping. Resetting startTime
                // makes the next elapsed value count from this moment.
                if (remainingMs <= 0) {
                    // 倒计时结束，重置
                    minutes = 30
                    seconds = 0
                    milliseconds = 0
                    startTime = System.currentTimeMillis()
                } else {
                    // 从剩余毫秒数计算分:秒:毫秒
                    minutes = (remainingMs / (60 * 1000)).toInt()
                    seconds = ((remainingMs % (60 * 1000)) / 1000).toInt()
                    milliseconds = (remainingMs % 1000).toInt()
                }
                
                // Only hundredths are shown, so 500 ms becomes 50 and the text reads 12:30.50.
                val timeText = String.format("%02d:%02d.%02d", minutes, seconds, milliseconds / 10)
                binding.tvCountdown.text = timeText
                
                // 每次更新都保存状态到SharedPreferences
                saveCountdownToPrefs()
                
                // 更精细的更新间隔（每10毫秒更新一次）
                handler.postDelayed(this, 10)
            }
        })
    }
    
    /**
     * Keys that are missing fall back to 30, 0 and 0. A stored triple of all zeros is also treated
     * as no saved state and restarts at 30:00. startCountdown itself never saves zeros, because it
     * resets to 30:00 when time runs out.
     */
    private fun loadCountdownFromPrefs() {
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        val savedMinutes = prefs.getInt(KEY_MINUTES, 30)
        val savedSeconds = prefs.getInt(KEY_SECONDS, 0)
        val savedMilliseconds = prefs.getInt(KEY_MILLISECONDS, 0)
        
        // 如果没有保存的状态，使用默认值
        if (savedMinutes == 0 && savedSeconds == 0 && savedMilliseconds == 0) {
            minutes = 30
            seconds = 0
            milliseconds = 0
        } else {
            minutes = savedMinutes
            seconds = savedSeconds
            milliseconds = savedMilliseconds
        }
        
        LogUtils.d("VipPurchaseActivity", "Loaded countdown from prefs: $minutes:$seconds.$milliseconds")
    }
    
    /**
     * Called on every countdown tick and once more from onDestroy. apply queues the write without
     * blocking the UI thread, and the last values written are what loadCountdownFromPrefs reads on
     * the next visit.
     */
    private fun saveCountdownToPrefs() {
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        prefs.edit()
            .putInt(KEY_MINUTES, minutes)
            .putInt(KEY_SECONDS, seconds)
            .putInt(KEY_MILLISECONDS, milliseconds)
            .apply()
        LogUtils.d("VipPurchaseActivity", "Saved countdown to prefs: $minutes:$seconds.$milliseconds")
    }

    /**
     * Fills the three plan cards from Config, styles them with the quarterly card selected, and
     * attaches the click handlers that change selectedVipType.
     */
    private fun setupVipOptions() {
        // Cache views
        val llQuarterly = binding.llQuarterly
        val llMonthly = binding.llMonthly
        val llWeekly = binding.llWeekly

        val ivQuarterlyLike = binding.ivQuarterlyLike
        val ivMonthlyLike = binding.ivMonthlyLike
        val ivWeeklyLike = binding.ivWeeklyLike

        val tvQuarterlyTitle = binding.tvQuarterlyTitle
        val tvMonthlyTitle = binding.tvMonthlyTitle
        val tvWeeklyTitle = binding.tvWeeklyTitle

        val ivQuarterlyPriceTag = binding.tvQuarterlyTag
        val ivMonthlyPriceTag = binding.tvMonthlyTag
        val ivWeeklyPriceTag = binding.tvWeeklyTag

        val tvQuarterlyDayPriceFuhao = binding.tvQuarterlyDayPriceFuhao
        val tvQuarterlyDayPrice = binding.tvQuarterlyDayPrice
        val tvQuarterlyDesc = binding.tvQuarterlyDesc

        val tvMonthlyDayPriceFuhao = binding.tvMonthlyDayPriceFuhao
        val tvMonthlyDayPrice = binding.tvMonthlyDayPrice
        val tvMonthlyDesc = binding.tvMonthlyDesc

        val tvWeeklyDayPriceFuhao = binding.tvWeeklyDayPriceFuhao
        val tvWeeklyDayPrice = binding.tvWeeklyDayPrice
        val tvWeeklyDesc = binding.tvWeeklyDesc

        val rlQuarterlyPriceContainer = binding.tvQuarterlyPriceParent
        val rlMonthlyPriceContainer = binding.tvMonthlyPriceParent
        val rlWeeklyPriceContainer = binding.tvWeeklyPriceParent

        val tvQuarterlyCurrentPrice = binding.tvQuarterlyYuanPrice
        val tvQuarterlyOriginalPrice = binding.tvQuarterlyPrice
        val tvQuarterlyPriceTypes = binding.tvQuarterlyTimes

        val tvMonthlyCurrentPrice = binding.tvMonthlyYuanPrice
        val tvMonthlyOriginalPrice = binding.tvMonthlyPrice
        val tvMonthlyPriceTypes = binding.tvMonthlyTimes

        val tvWeeklyCurrentPrice = binding.tvWeeklyYuanPrice
        val tvWeeklyOriginalPrice = binding.tvWeeklyPrice
        val tvWeeklyPriceTypes = binding.tvWeeklyTimes

        // 从Config获取真实价格数据
        Config.getPayPlans()

        // Any of these may be null. A null plan leaves its card with the layout's own text, and if
        // that plan is selected, handleSubscribe shows a not-found toast.
        val quarterPlan = Config.quarterlyPlan()
        val monthPlan = Config.monthlyPlan()
        val weekPlan = Config.weeklyPlan()

        quarterPlan?.let {
            tvQuarterlyDayPrice.text = it.avg.toString() // 日均价格
            // Despite the view names, the CurrentPrice view receives originalPrice and gets the
            // strikethrough below, while the OriginalPrice view receives price. Both values are
            // divided by 100 first, so 3000 shows as 30 and 990 shows as 9.90.
            tvQuarterlyCurrentPrice.text = "原价:" + formatPrice((it.originalPrice / 100.0).toString()) // 原价
            tvQuarterlyOriginalPrice.text = "¥" + formatPrice((it.price / 100.0).toString()) // 当前价格
            tvQuarterlyPriceTypes.text = "每天" + it.dateLimit.toString() + "次" // 描述
        }
        monthPlan?.let {
            tvMonthlyDayPrice.text = it.avg.toString() // 日均价格
            tvMonthlyCurrentPrice.text = "原价:" + formatPrice((it.originalPrice / 100.0).toString()) // 原价
            tvMonthlyOriginalPrice.text = "¥" + formatPrice((it.price / 100.0).toString()) // 当前价格
            tvMonthlyPriceTypes.text = "每天" + it.dateLimit.toString() + "次" // 描述
        }
        weekPlan?.let {
            tvWeeklyDayPrice.text = it.avg.toString() // 日均价格
            tvWeeklyCurrentPrice.text = "原价:" + formatPrice((it.originalPrice / 100.0).toString()) // 原价
            tvWeeklyOriginalPrice.text = "¥" + formatPrice((it.price / 100.0).toString()) // 当前价格
            tvWeeklyPriceTypes.text = "每天" + it.dateLimit.toString() + "次" // 描述
        }

        // 设置原价带删除线
        tvQuarterlyCurrentPrice.paintFlags = tvQuarterlyCurrentPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        tvMonthlyCurrentPrice.paintFlags = tvMonthlyCurrentPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        tvWeeklyCurrentPrice.paintFlags = tvWeeklyCurrentPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // Initial state - quarterly option is selected by default
        updateSelection(
            this,
            llQuarterly, ivQuarterlyLike, tvQuarterlyDayPriceFuhao, tvQuarterlyDayPrice, tvQuarterlyDesc, ivQuarterlyPriceTag,
            llMonthly, ivMonthlyLike, tvMonthlyDayPriceFuhao, tvMonthlyDayPrice, tvMonthlyDesc, ivMonthlyPriceTag,
            llWeekly, ivWeeklyLike, tvWeeklyDayPriceFuhao, tvWeeklyDayPrice, tvWeeklyDesc, ivWeeklyPriceTag,
            tvQuarterlyTitle, rlQuarterlyPriceContainer,
            tvMonthlyTitle, rlMonthlyPriceContainer,
            tvWeeklyTitle, rlWeeklyPriceContainer,
            "quarterly" // Default selection
        )

        // Click listeners for each VIP option
        llQuarterly.setOnClickListener {
            // Every listener passes the same full view set, because updateSelection receives views
            // as parameters. Only the final type string differs between the three calls.
            updateSelection(
                this,
                llQuarterly, ivQuarterlyLike, tvQuarterlyDayPriceFuhao, tvQuarterlyDayPrice, tvQuarterlyDesc, ivQuarterlyPriceTag,
                llMonthly, ivMonthlyLike, tvMonthlyDayPriceFuhao, tvMonthlyDayPrice, tvMonthlyDesc, ivMonthlyPriceTag,
                llWeekly, ivWeeklyLike, tvWeeklyDayPriceFuhao, tvWeeklyDayPrice, tvWeeklyDesc, ivWeeklyPriceTag,
                tvQuarterlyTitle, rlQuarterlyPriceContainer,
                tvMonthlyTitle, rlMonthlyPriceContainer,
                tvWeeklyTitle, rlWeeklyPriceContainer,
                "quarterly"
            )
        }

        llMonthly.setOnClickListener {
            updateSelection(
                this,
                llQuarterly, ivQuarterlyLike, tvQuarterlyDayPriceFuhao, tvQuarterlyDayPrice, tvQuarterlyDesc, ivQuarterlyPriceTag,
                llMonthly, ivMonthlyLike, tvMonthlyDayPriceFuhao, tvMonthlyDayPrice, tvMonthlyDesc, ivMonthlyPriceTag,
                llWeekly, ivWeeklyLike, tvWeeklyDayPriceFuhao, tvWeeklyDayPrice, tvWeeklyDesc, ivWeeklyPriceTag,
                tvQuarterlyTitle, rlQuarterlyPriceContainer,
                tvMonthlyTitle, rlMonthlyPriceContainer,
                tvWeeklyTitle, rlWeeklyPriceContainer,
                "monthly"
            )
        }

        llWeekly.setOnClickListener {
            updateSelection(
                this,
                llQuarterly, ivQuarterlyLike, tvQuarterlyDayPriceFuhao, tvQuarterlyDayPrice, tvQuarterlyDesc, ivQuarterlyPriceTag,
                llMonthly, ivMonthlyLike, tvMonthlyDayPriceFuhao, tvMonthlyDayPrice, tvMonthlyDesc, ivMonthlyPriceTag,
                llWeekly, ivWeeklyLike, tvWeeklyDayPriceFuhao, tvWeeklyDayPrice, tvWeeklyDesc, ivWeeklyPriceTag,
                tvQuarterlyTitle, rlQuarterlyPriceContainer,
                tvMonthlyTitle, rlMonthlyPriceContainer,
                tvWeeklyTitle, rlWeeklyPriceContainer,
                "weekly"
            )
        }
    }

    /**
     * Drops the decimals for whole values and otherwise rounds to two places. For example, "30.0"
     * becomes 30 and "9.9" becomes 9.90. Text that does not parse as a number is returned
     * unchanged.
     */
    private fun formatPrice(price: String): String {
        return try {
            val priceValue = price.toDouble()
            // A remainder of zero when dividing by 1 means the value has no fractional part.
            if (priceValue % 1 == 0.0) {
                // If it's a whole number, display without decimal
                priceValue.toInt().toString()
            } else {
                // If it has decimals, display with 2 decimal places
                String.format("%.2f", priceValue)
            }
        } catch (e: NumberFormatException) {
            // If parsing fails, return the original string
            price
        }
    }

    /**
     * Resets all three cards, then highlights the one named by selectedType. The reset must come
     * first, because resetVipOptionState also recolours titles and containers that the highlight
     * then overrides.
     */
    private fun updateSelection(
        activity: VipPurchaseActivity,
        llQuarterly: RelativeLayout, ivQuarterlyLike: ImageView, tvQuarterlyDayPriceFuhao: TextView, tvQuarterlyDayPrice: TextView, tvQuarterlyDesc: TextView, ivQuarterlyPriceTag: ImageView,
        llMonthly: RelativeLayout, ivMonthlyLike: ImageView, tvMonthlyDayPriceFuhao: TextView, tvMonthlyDayPrice: TextView, tvMonthlyDesc: TextView, ivMonthlyPriceTag: ImageView,
        llWeekly: RelativeLayout, ivWeeklyLike: ImageView, tvWeeklyDayPriceFuhao: TextView, tvWeeklyDayPrice: TextView, tvWeeklyDesc: TextView, ivWeeklyPriceTag: ImageView,
        tvQuarterlyTitle: TextView, rlQuarterlyPriceContainer: RelativeLayout,
        tvMonthlyTitle: TextView, rlMonthlyPriceContainer: RelativeLayout,
        tvWeeklyTitle: TextView, rlWeeklyPriceContainer: RelativeLayout,
        selectedType: String
    ) {
        // This is the value handleSubscribe reads when mapping the selection to a Config plan.
        activity.selectedVipType = selectedType

        // Reset all to unselected state
        activity.resetVipOptionState(llQuarterly, ivQuarterlyLike, tvQuarterlyDayPriceFuhao, tvQuarterlyDayPrice, tvQuarterlyDesc, ivQuarterlyPriceTag)
        activity.resetVipOptionState(llMonthly, ivMonthlyLike, tvMonthlyDayPriceFuhao, tvMonthlyDayPrice, tvMonthlyDesc, ivMonthlyPriceTag)
        activity.resetVipOptionState(llWeekly, ivWeeklyLike, tvWeeklyDayPriceFuhao, tvWeeklyDayPrice, tvWeeklyDesc, ivWeeklyPriceTag)

        // An unrecognised type leaves all three cards in the reset state with none highlighted.
        // handleSubscribe then falls back to the quarterly plan.
        when (selectedType) {
            "quarterly" -> {
                llQuarterly.background = ContextCompat.getDrawable(activity, R.drawable.vip_selected_bg)
                ivQuarterlyLike.visibility = View.VISIBLE
                tvQuarterlyDayPriceFuhao.setTextColor(Color.parseColor("#FD457C")) // 选中时字体颜色修改
                tvQuarterlyDayPrice.setTextColor(Color.parseColor("#FD457C")) // 选中时字体颜色修改
                tvQuarterlyDesc.setTextColor(Color.parseColor("#FD457C")) // 选中时字体颜色修改
                ivQuarterlyPriceTag.visibility = View.VISIBLE
                tvQuarterlyTitle.setTextColor(Color.parseColor("#333333")) // 选中时标签颜色
                // The times view is reached through binding because it is not among the
                // parameters, which mirrors how resetVipOptionState recolours it.
                activity.binding.tvQuarterlyTimes.setTextColor(Color.parseColor("#1C1C1C")) // 选中时文字说明
                rlQuarterlyPriceContainer.setBackground(ContextCompat.getDrawable(activity, R.drawable.vip_price_selected_bg))
            }

            "monthly" -> {
                llMonthly.background = ContextCompat.getDrawable(activity, R.drawable.vip_selected_bg)
                ivMonthlyLike.visibility = View.VISIBLE
                tvMonthlyDayPriceFuhao.setTextColor(Color.parseColor("#FD457C")) // 选中时字体颜色修改
                tvMonthlyDayPrice.setTextColor(Color.parseColor("#FD457C")) // 选中时字体颜色修改
                tvMonthlyDesc.setTextColor(Color.parseColor("#FD457C")) // 选中时字体颜色修改
                ivMonthlyPriceTag.visibility = View.VISIBLE
                tvMonthlyTitle.setTextColor(Color.parseColor("#333333")) // 选中时标签颜色
                activity.binding.tvMonthlyTimes.setTextColor(Color.parseColor("#1C1C1C")) // 选中时文字说明
                rlMonthlyPriceContainer.setBackground(ContextCompat.getDrawable(activity, R.drawable.vip_price_selected_bg))
            }

            "weekly" -> {
                llWeekly.background = ContextCompat.getDrawable(activity, R.drawable.vip_selected_bg)
                ivWeeklyLike.visibility = View.VISIBLE
                tvWeeklyDayPriceFuhao.setTextColor(Color.parseColor("#FD457C")) // 选中时字体颜色修改
                tvWeeklyDayPrice.setTextColor(Color.parseColor("#FD457C")) // 选中时字体颜色修改
                tvWeeklyDesc.setTextColor(Color.parseColor("#FD457C")) // 选中时字体颜色修改
                ivWeeklyPriceTag.visibility = View.VISIBLE
                tvWeeklyTitle.setTextColor(Color.parseColor("#333333")) // 选中时标签颜色
                activity.binding.tvWeeklyTimes.setTextColor(Color.parseColor("#1C1C1C")) // 选中时文字说明
                rlWeeklyPriceContainer.setBackground(ContextCompat.getDrawable(activity, R.drawable.vip_price_selected_bg))
            }
        }
    }

    /**
     * Applies the unselected style to one card's six views. It then matches the card by view id to
     * also reset that card's title, times text and price container through binding.
     */
    private fun resetVipOptionState(
        option: RelativeLayout, ivLike: ImageView, tvFuhao: TextView, tvPrice: TextView, tvDesc: TextView, ivPriceTag: ImageView
    ) {
        option.background = ContextCompat.getDrawable(this, R.drawable.vip_unselected_bg)
        ivLike.visibility = View.GONE
        tvFuhao.setTextColor(Color.WHITE)
        tvPrice.setTextColor(Color.WHITE)
        tvDesc.setTextColor(Color.WHITE)
        ivPriceTag.visibility = View.GONE

        // Reset corresponding titles and containers
        when(option.id) {
            // An id that matches none of the three branches resets only the six views passed in.
            R.id.llQuarterly -> {
                binding.tvQuarterlyTitle.setTextColor(Color.parseColor("#C2C2C2")) // 标签颜色
                binding.tvQuarterlyTimes.setTextColor(Color.parseColor("#C2C2C2")) // 中间文字说明
                binding.tvQuarterlyPriceParent.setBackground(ContextCompat.getDrawable(this, R.drawable.vip_price_unselected_bg))
            }
            R.id.llMonthly -> {
                binding.tvMonthlyTitle.setTextColor(Color.parseColor("#C2C2C2")) // 标签颜色
                binding.tvMonthlyTimes.setTextColor(Color.parseColor("#C2C2C2")) // 中间文字说明
                binding.tvMonthlyPriceParent.setBackground(ContextCompat.getDrawable(this, R.drawable.vip_price_unselected_bg))
            }
            R.id.llWeekly -> {
                binding.tvWeeklyTitle.setTextColor(Color.parseColor("#C2C2C2")) // 标签颜色
                binding.tvWeeklyTimes.setTextColor(Color.parseColor("#C2C2C2")) // 中间文字说明
                binding.tvWeeklyPriceParent.setBackground(ContextCompat.getDrawable(this, R.drawable.vip_price_unselected_bg))
            }
        }
    }

    /**
     * WeChat starts selected, matching the initial wxpay value of true. The two check icons are
     * always set as a pair so that exactly one shows as checked.
     */
    private fun setupPaymentOptions() {
        // 初始化选中状态
        binding.ivWechatChecked.setImageResource(R.drawable.vip_checked_icon) // 默认选中微信
        binding.ivAlipayChecked.setImageResource(R.drawable.vip_unchecked_icon)

        // 微信支付选项点击事件
        binding.rlWechatPay.setOnClickListener {
            // Tapping the option that is already selected changes nothing.
            if (!wxpay) { // 如果当前未选中微信
                wxpay = true
                binding.ivWechatChecked.setImageResource(R.drawable.vip_checked_icon)
                binding.ivAlipayChecked.setImageResource(R.drawable.vip_unchecked_icon)
            }
        }

        // 支付宝支付选项点击事件
        binding.rlAlipay.setOnClickListener {
            if (wxpay) { // 如果当前未选中支付宝
                wxpay = false
                binding.ivWechatChecked.setImageResource(R.drawable.vip_unchecked_icon)
                binding.ivAlipayChecked.setImageResource(R.drawable.vip_checked_icon)
            }
        }
    }

    /**
     * Maps selectedVipType to a Config plan and starts payment, after requiring a login. Any
     * unrecognised type falls back to the quarterly plan.
     */
    private fun handleSubscribe() {
        // Check if user is logged in
        if (!SessionManager.isLoggedIn()) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
            return
        }

        // 根据选择的会员类型调用相应支付
        val selectedPlan = when (selectedVipType) {
            "quarterly" -> Config.quarterlyPlan()
            "weekly" -> Config.weeklyPlan()
            "monthly" -> Config.monthlyPlan()
            else -> Config.quarterlyPlan()
        }

        // 使用充值接口进行支付
        selectedPlan?.let {
            // startPay repeats the login check, so it stays guarded even if it is called from
            // elsewhere.
            startPay(it)
        } ?: run {
            Toast.makeText(this, "未找到对应的会员计划", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Makes the bracketed agreement title inside tvAgreement's existing text clickable, so tapping
     * it opens the agreement page in an external viewer.
     */
    private fun setupAgreementClick() {
        val tvAgreement = binding.tvAgreement
        val text = tvAgreement.text
        val spannableString = SpannableString(text)
        
        // Create a ClickableSpan for the agreement text
        val agreementClickableSpan = object : android.text.style.ClickableSpan() {
            override fun onClick(widget: android.view.View) {
                val url = "https://docs.example/doc/vip-agreement"
                val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
                startActivity(intent)
            }
        }
        
        // Find the start and end position of the agreement text
        val startIndex = text.toString().indexOf("《")
        // indexOf returns -1 when the closing bracket is absent, so adding 1 turns that case into
        // 0. For example, with the opening bracket at index 4 and the closing bracket at 11, the
        // span covers indices 4 up to 12, including both brackets.
        val endIndex = text.toString().indexOf("》") + 1
        
        // Without both brackets, the text is left as plain, unclickable text.
        if (startIndex != -1 && endIndex != 0) {
            spannableString.setSpan(
                agreementClickableSpan,
                startIndex,
                endIndex,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            
            tvAgreement.text = spannableString
            // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
            tvAgreement.movementMethod = android.text.method.LinkMovementMethod.getInstance()
        }
    }

    // 使用充值接口进行支付
    private fun startPay(selectedPlan: Config.PayPlan) {
        // Asks the backend for an order for the given plan and the currently selected payment
        // method. It then passes the returned order data to the matching SDK handler, or shows a
        // toast explaining the failure.
        if (!SessionManager.isLoggedIn()) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
            return
        }
        
        // 获取选中的会员计划对应的套餐标识
        val viplevel = selectedPlan.vipLevel
        
        // 根据支付方式设置funcid (400=支付宝, 401=微信)
        val funcid = if (wxpay) 401 else 400  // 微信支付为401，支付宝为400
        
        // 构造请求参数
        val paramJson = JSONObject().apply {
            put("funcid", funcid)
            // A missing user id is sent as an empty string rather than leaving the key out.
            put("user_id", SessionManager.userId ?: "")
            put("viplevel", viplevel)
            // 如果有 task_id,添加到 extratype 和 extraid 中
            taskId?.let {
                put("extratype", "task")
                put("extraid", it)
            }
        }

        // The whole JSON object travels as one form field named param.
        val body = FormBody.Builder().add("param", paramJson.toString()).build()

        // The callback is wrapped in runOnUiThread because it shows toasts and hands off to the
        // payment SDKs, both of which need the UI thread. Any failure of the request or an empty
        // response ends in the network-failure toast.
        NetworkHelper.post("/aiphoto/func", body, retryCount = 2) { success, responseString ->
            runOnUiThread {
                if (success && responseString != null) {
                    try {
                        val responseJson = JSONObject(responseString)
                        // getInt throws if code is missing or not numeric, and the catch below
                        // reports that as a parse failure. Any code other than 1 shows the
                        // server's message field.
                        if (responseJson.getInt("code") == 1) {
                            val datasObj = responseJson.optJSONObject("datas")
                            
                            if (wxpay) {
                                // 微信支付
                                val prepayId = datasObj?.optString("prepayid", "") ?: ""
                                // An order is built only when both datas and a non-empty prepayid
                                // are present. The other fields default to empty strings, and
                                // package defaults to Sign=WXPay.
                                if (datasObj != null && prepayId.isNotEmpty()) {
                                    val appId = datasObj.optString("appid", "")
                                    val partnerId = datasObj.optString("partnerid", "")
                                    val pkg = datasObj.optString("package", "Sign=WXPay")
                                    val nonceStr = datasObj.optString("noncestr", "")
                                    val timestamp = datasObj.optString("timestamp", "")
                                    val sign = datasObj.optString("sign", "")

                                    val payParams = WXPayParams(appId, partnerId, prepayId, pkg, nonceStr, timestamp, sign)
                                    handlePaymentOrderWx(payParams)
                                } else {
                                    Toast.makeText(this, "生成订单失败", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                // 支付宝支付
                                val orderStr = datasObj?.optString("orderStr", "") ?: ""
                                // A missing datas object or orderStr becomes an empty string and
                                // ends in the order-failure toast.
                                if (orderStr.isNotEmpty()) {
                                    handlePaymentOrderAlipay(orderStr)
                                } else {
                                    Toast.makeText(this, "生成订单失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                        } else {
                            Toast.makeText(this, "购买失败: " + responseJson.optString("message"), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(this, "解析响应失败", Toast.LENGTH_SHORT).show()
                        LogUtils.e("PurchaseVip", "Error parsing response", e)
                    }
                } else {
                    Toast.makeText(this, "网络请求失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Runs the Alipay payment off the UI thread and delivers the result back to mHandler.
     */
    private fun handlePaymentOrderAlipay(orderStr: String) {
        LogUtils.d("Payment", "Received order string: $orderStr")

        // 使用 PayTask 在后台线程调用支付
        val payRunnable = Runnable {
            // payV2 blocks until the payment flow ends, which is why this Runnable runs on its own
            // thread. The Map it returns is then posted to mHandler on the main looper, where the
            // result is interpreted.
            val alipay = PayTask(this)
            val result = alipay.payV2(orderStr, true)
            
            val msg = Message().apply {
                what = SDK_PAY_FLAG
                obj = result
            }
            mHandler.sendMessage(msg)
        }
        Thread(payRunnable).start()
    }

    /**
     * Starts the WeChat payment through WXPayManager. Each listener callback moves onto the UI
     * thread before it shows toasts or starts activities.
     */
    private fun handlePaymentOrderWx(payParams: WXPayParams) {
        WXPayManager.getInstance().startPay(payParams, object : WXPayManager.PayResultListener {
            override fun onPaySuccess() {
                runOnUiThread {
                    Toast.makeText(this@VipPurchaseActivity, "支付成功", Toast.LENGTH_SHORT).show()
                    // 检查来源
                    if (from == "vip_detail") {
                        // 从 VIP 详情进入，返回到 VipDetailActivity
                        val intent = Intent(this@VipPurchaseActivity, VipDetailActivity::class.java)
                        // This routing repeats mHandler's success branch in the same order:
                        // vip_detail first, then the trial taskId, then ModelDetailActivity. Both
                        // paths need to change together.
                        startActivity(intent)
                        finish()
                        return@runOnUiThread
                    }
                    
                    // 试用会员支付成功后，直接跳转到作品详情页面
                    val taskId = this@VipPurchaseActivity.taskId
                    if (taskId != null) {
                        Log.d("VipPurchaseActivity", "Processing trial member payment success via WeChat, taskId: $taskId")
                        val intent = Intent(this@VipPurchaseActivity, WorkDetailActivity::class.java).apply {
                            putExtra("from_vip_purchase", true)
                            putExtra("task_id", taskId)
                            putExtra("image_url", this@VipPurchaseActivity.intent.getStringExtra("image_url"))
                            putExtra("src_filename", this@VipPurchaseActivity.intent.getStringExtra("src_filename"))
                        }
                        startActivity(intent)
                        finish()
                        return@runOnUiThread
                    }
                    
                    // 普通会员支付成功后的处理
                    val intent = Intent(this@VipPurchaseActivity, ModelDetailActivity::class.java)
                    intent.putExtra("from_vip_purchase", true)
                    imagePath?.let { path ->
                        intent.putExtra("selected_image_path", path)
                        intent.putExtra("template_url", templateUrl)
                        intent.putExtra("group_name", groupName)
                        intent.putExtra("template_id", templateId)
                    }
                    startActivity(intent)
                    finish()
                }
            }

            // Cancel and failure only toast and keep the screen open, so the user can switch
            // payment method and retry.
            override fun onPayCancel() {
                runOnUiThread {
                    Toast.makeText(this@VipPurchaseActivity, "用户取消支付", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onPayFailure(errorMsg: String) {
                runOnUiThread {
                    Toast.makeText(this@VipPurchaseActivity, errorMsg, Toast.LENGTH_SHORT).show()
                    Log.e("WXPAY", "支付失败: $errorMsg")
                }
            }
        })
    }

    /**
     * Saves the countdown one final time. Removing every callback on handler stops the
     * self-reposting 10 ms runnable, which would otherwise keep running after the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 确保最后一次保存状态
        saveCountdownToPrefs()
        // 取消所有Handler回调，防止内存泄漏
        handler.removeCallbacksAndMessages(null)
    }
}
