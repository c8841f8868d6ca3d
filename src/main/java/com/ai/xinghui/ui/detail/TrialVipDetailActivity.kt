/*
 * Shows a generated image passed in by intent and leads the user to purchase it. onCreate reads
 * the extras "image_url", "task_id" and "src_filename", closes with a toast when the image URL is
 * missing, and then wires the buttons and starts a Glide load into a custom target. The download
 * button forwards all three values to VipPurchaseActivity. The back button opens a confirmation
 * dialog that cannot be cancelled; confirming opens MainActivity and finishes this screen, warning
 * that the current image will be lost.
 */
package com.ai.xinghui.ui.detail

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ai.xinghui.MainActivity
import com.ai.xinghui.R
import com.ai.xinghui.vip.VipPurchaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class TrialVipDetailActivity : AppCompatActivity() {
    private var imageUrl: String? = null
    private var taskId: String? = null
    private var sourceUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trial_vip_detail)

        // 获取传递的参数
        imageUrl = intent.getStringExtra("image_url")
        // Kept in fields so handleDownload can forward them later; these two may be null, because
        // only the image URL is checked.
        taskId = intent.getStringExtra("task_id")
        sourceUrl = intent.getStringExtra("src_filename")


        // 检查必要参数
        if (imageUrl == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        setupViews()
        loadImage()
    }

    private fun setupViews() {

        // 返回按钮
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            showDeleteDialog()
        }

        // 下载按钮
        findViewById<Button>(R.id.btnDownload).setOnClickListener {
            handleDownload()
        }
    }

    private fun loadImage() {
        val imageView = findViewById<ImageView>(R.id.ivWorkImage)
        
        // Glide.with(this) ties the request to this activity's lifecycle, and the target sets the
        // drawable by hand once it is ready; load errors are not handled here.
        Glide.with(this)
            .load(imageUrl)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    imageView.setImageDrawable(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    private fun handleDownload() {
        // Uses the same extra keys this screen read, so the purchase screen gets exactly what was
        // passed in.
        val intent = Intent(this, VipPurchaseActivity::class.java)
        intent.putExtra("task_id", taskId)
        intent.putExtra("src_filename", sourceUrl)
        intent.putExtra("image_url", imageUrl)
        startActivity(intent)
    }

    private fun showDeleteDialog() {
        // Inflated with no parent because the AlertDialog provides the container when setView is
        // used.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_delete, null)
        // With setCancelable(false), back presses and taps outside do not close the dialog, so the
        // user has to choose one of the two buttons.
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // A transparent window background lets the custom layout's own background show in place of
        // the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 设置提示文案
        dialogView.findViewById<TextView>(R.id.tvMessage).text = "返回将丢失当前图片"

        // 取消按钮点击事件
        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }

        // 确定按钮点击事件，返回首页
        dialogView.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // The dialog is dismissed before leaving so its window is not left attached to a
            // finishing activity.
            dialog.dismiss()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        dialog.show()

        // 调整对话框宽度
        dialog.window?.let { window ->
            val displayMetrics = window.context.resources.displayMetrics
            val width = (displayMetrics.widthPixels * 0.7).toInt()
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
