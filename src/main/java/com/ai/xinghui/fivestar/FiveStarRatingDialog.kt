/*
 * Builds and runs a five-star rating dialog inside an Activity. showDialog inflates the layout,
 * wires the five star views and two buttons, shows the dialog and then preselects five stars. Star
 * touches preview a rating on press and commit it on release through setRating, which repaints the
 * stars and relabels the confirm button. Confirming routes by selectedRating to an app store or a
 * thank-you toast, then records the rating with FiveStarRatingManager and closes. Closing records
 * a dismissal instead.
 */
package com.ai.xinghui.fivestar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.ai.xinghui.R
import com.ai.xinghui.fivestar.openAppStore.Honor
import com.ai.xinghui.fivestar.openAppStore.Oppo
import com.ai.xinghui.fivestar.openAppStore.Vivo
import unnamed.AppConfig

class FiveStarRatingDialog(private val context: Context) {

    /**
     * Committed star count, kept in 0..5. handleRatingConfirm reads it, and a cancelled touch uses
     * it to repaint the stars.
     */
    private var selectedRating = 0
    private var dialog: AlertDialog? = null
    private var stars: Array<ImageView>? = null
    /**
     * Belongs to this instance only; a new FiveStarRatingDialog starts with its own false flag.
     */
    private var isDialogShown = false  // 防止重复显示

    /**
     * 显示弹窗
     */
    fun showDialog() {
        if (isDialogShown) return  // 防止重复显示
        // A non-Activity context or a finishing Activity returns without showing anything, so the
        // flag stays false.
        if (context !is Activity || context.isFinishing) return
        
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.layout_five_star_rating_dialog, null)
        
        // 初始化星级
        stars = arrayOf(
            dialogView.findViewById(R.id.star_1),
            dialogView.findViewById(R.id.star_2),
            dialogView.findViewById(R.id.star_3),
            dialogView.findViewById(R.id.star_4),
            dialogView.findViewById(R.id.star_5)
        )
        
        // 设置双色字体
        val subtitleTextView = dialogView.findViewById<TextView>(R.id.tv_subtitle)
        val text = "5星评价，你的鼓励让我们更好！"
        val spannable = SpannableString(text)
        // Only characters 0 and 1 of the subtitle, the leading "5星", turn orange; the rest keeps
        // the layout's color.
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF9A0C")), 
            0, 2, 
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        subtitleTextView.text = spannable
        
        // 设置星级点击事件
        setupStarListeners()
        
        // 创建对话框
        val builder = AlertDialog.Builder(context, R.style.TransparentDialogStyle)
            .setView(dialogView)
            .setCancelable(false)
        
        // The dialog is created before setRating runs, because updateConfirmButtonText looks up
        // btn_confirm through this dialog.
        dialog = builder.create()
        
        // 确定按钮点击
        dialogView.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            handleRatingConfirm()
        }
        
        // 关闭按钮点击
        dialogView.findViewById<View>(R.id.btn_close).setOnClickListener {
            // Closing counts as a dismissal, not a rating; FiveStarRatingManager checks this count
            // against its limit on the next check.
            FiveStarRatingManager.getInstance().recordDismiss(context)
            dismissDialog()
        }
        
        // The five-star preselection below runs after show(), so the confirm button is reached
        // through the shown dialog and gets the five-star label.
        dialog?.show()
        
        // 默认选中5星
        setRating(5)
        
        // Set only after showing; dismissDialog clears it again.
        isDialogShown = true  // 标记为已显示
    }
    
    /**
     * 设置星级监听器
     */
    private fun setupStarListeners() {
        // Each star at index i carries the fixed rating i+1, and both its touch and click
        // listeners use that value.
        stars?.let { starViews ->
            for (i in starViews.indices) {
                val rating = i + 1  // 1-5星
                starViews[i].apply {
                    isClickable = true
                    isFocusable = true
                    setOnClickListener { setRating(rating) }
                    // 按下时预览，抬起时确定评分
                    setOnTouchListener { v, event ->
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                v.isPressed = true
                                // 预览效果
                                previewRating(rating)
                            }
                            MotionEvent.ACTION_UP -> {
                                v.isPressed = false
                                setRating(rating)
                            }
                            MotionEvent.ACTION_CANCEL -> {
                                v.isPressed = false
                                // A cancelled gesture repaints the stars back to the committed
                                // selectedRating, so a pressed preview does not stay on screen.
                                previewRating(selectedRating)
                            }
                        }
                        // Returning false leaves the event unconsumed, so the view's normal click
                        // handling still runs and the click listener calls setRating(rating) again
                        // after ACTION_UP.
                        false
                    }
                }
            }
        }
    }
    
    /**
     * 预览评分效果（按下时）
     */
    private fun previewRating(rating: Int) {
        // Only swaps images; selectedRating, isSelected and the button text stay as they were.
        // Example: previewRating(3) lights stars 1–3 and dims 4–5.
        stars?.forEachIndexed { index, star ->
            val starRating = index + 1
            if (starRating <= rating) {
                star.setImageResource(R.drawable.star_selected)
            } else {
                star.setImageResource(R.drawable.star_unselected)
            }
        }
    }

    
    /**
     * 设置评分
     */
    private fun setRating(rating: Int) {
        // 确保评分合理范围为0-5
        val safeRating = rating.coerceIn(0, 5)
        // Example: setRating(7) stores 5 and setRating(-1) stores 0.
        selectedRating = safeRating

        // If stars is null or empty, the rating is still stored but no star is repainted and the
        // button text is not updated.
        stars?.let { starViews ->
            if (starViews.isEmpty()) return
            for (i in starViews.indices) {
                val starRating = i + 1
                if (starRating <= safeRating) {
                    starViews[i].setImageResource(R.drawable.star_selected)
                    starViews[i].isSelected = true
                } else {
                    starViews[i].setImageResource(R.drawable.star_unselected)
                    starViews[i].isSelected = false
                }
            }

            // 根据评分更新确定按钮的文字
            updateConfirmButtonText(safeRating)
        }
    }
    
    /**
     * 更新确认按钮文字
     */
    private fun updateConfirmButtonText(rating: Int) {
        // This is null before the dialog exists, and then the label is left unchanged.
        val confirmButton = dialog?.findViewById<Button>(R.id.btn_confirm)
        confirmButton?.apply {
            when {
                rating == 5 -> {
                    text = "给五星好评"
                    isEnabled = true
                }
                rating > 0 -> {
                    text = "确认"
                    isEnabled = true  // 1-4星时启用确定按钮
                }
                else -> {
                    // For rating 0 only the label changes; isEnabled keeps whatever state it
                    // already had.
                    text = "确认"
                    // 保持按钮当前的启用状态
                }
            }
        }
    }
    
    /**
     * 处理评分确认
     */
    private fun handleRatingConfirm() {
        // Five stars go to the store and one to four stars get a toast; both then fall through to
        // markAsRated and dismissDialog below.
        when {
            selectedRating == 5 -> {
                // 5星好评，跳转应用商店
                openAppStore()
            }
            selectedRating in 1..4 -> {
                // 1-4星，显示感谢信息
                showThankYouMessage()
            }
            else -> {
                // 0星，强制选择5星，模拟点击5星效果
                setRating(5)
                // Zero stars neither records a rating nor closes the dialog: the stars jump to
                // five and the user has to confirm again.
                return
            }
        }
        
        // 标记用户已评分（所有情况）
        FiveStarRatingManager.getInstance().markAsRated(context)
        dismissDialog()
    }
    
    /**
     * 跳转应用商店
     */
    private fun openAppStore() {
        val packageName = context.packageName
        // Three specific channel values go to dedicated store helpers; any other value uses the
        // generic market intent below.
        val channel = AppConfig.channel
        
        // 1. 先尝试使用专门的渠道类处理
        when (channel) {
            "33618319" -> {
                // OPPO渠道
                if (context is Activity) {
                    // This helper takes the Activity; with a non-Activity context this case falls
                    // through to the generic market intent.
                    Oppo.openAppStore(context)
                    return
                }
            }
            "104518963" -> {
                // 荣耀渠道
                if (context is Activity) {
                    Honor.openAppStore(context)
                    return
                }
            }
            "105943885" -> {
                // VIVO渠道
                Vivo.openAppStore(context, packageName)
                return
            }
        }
        
        // 2. 其他渠道使用标准格式
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // Built from the package name reported by the context.
            val marketUri = "market://details?id=$packageName"
            
            intent.data = Uri.parse(marketUri)
            
            // If no activity handles the market URI, startActivity throws and the catch shows a
            // thank-you toast instead. handleRatingConfirm still marks the rating afterwards.
            context.startActivity(intent)
        } catch (e: Exception) {
            // 如果所有方式都失败，显示通用提示
            Toast.makeText(context, "感谢您的5星好评！", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * 显示感谢信息
     */
    private fun showThankYouMessage() {
        // Used for ratings 1 to 4. The caller marks the rating as given and closes the dialog
        // afterwards.
        Toast.makeText(context, "感谢您的评价，我们会继续努力改进！", Toast.LENGTH_SHORT).show()
    }
    
    /**
     * 关闭弹窗
     */
    fun dismissDialog() {
        // Works even when no dialog was created; the flag is reset either way.
        dialog?.dismiss()
        isDialogShown = false  // 重置状态
    }
}
