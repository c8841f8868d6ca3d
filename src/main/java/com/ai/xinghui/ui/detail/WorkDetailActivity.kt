/*
 * Displays one finished image and offers actions on it, all driven by three intent extras read
 * once in onCreate. Save and share both go through loadBitmap, which fetches the full bitmap with
 * Glide and passes it to a callback, so they do not read from the ImageView. Delete asks for
 * confirmation in a dialog, posts a delete call to the backend and, on success, sends a local
 * refresh broadcast before closing. The comparison dialog nests two loadBitmap calls and stitches
 * the source and the result into one bitmap that can also be saved.
 */
package com.ai.xinghui.ui.detail

import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ai.xinghui.R
import com.ai.xinghui.databinding.ActivityWorkDetailBinding
import com.ai.xinghui.util.LogUtils
import com.ai.xinghui.util.NetworkHelper
import com.ai.xinghui.util.SessionManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File
import java.io.FileOutputStream

import okhttp3.FormBody
import org.json.JSONObject

/**
 * Shows a finished work from "image_url" (from My works, or after a purchase with
 * from_vip_purchase): save, share, delete, and the source photo beside the result.
 */
class WorkDetailActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWorkDetailBinding
    /**
     * imageUrl, sourceUrl and taskId come from the launching intent and are null when the matching
     * extra is absent.
     */
    private var imageUrl: String? = null
    private var sourceUrl: String? = null
    private var taskId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWorkDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        imageUrl = intent.getStringExtra("image_url")
        sourceUrl = intent.getStringExtra("src_filename")
        taskId = intent.getStringExtra("task_id")
        // from_vip_purchase is only logged; nothing else on this screen reads it.
        LogUtils.d("WorkDetailActivity", "task $taskId, from_vip_purchase ${intent.getBooleanExtra("from_vip_purchase", false)}")

        Glide.with(this)
            .load(imageUrl)
            .placeholder(R.drawable.logo)
            .error(R.drawable.shibai)
            .into(binding.ivWorkImage)

        binding.ivBack.setOnClickListener { finish() }
        binding.btnSave.setOnClickListener {
            loadBitmap(imageUrl) { bitmap -> saveToGallery(bitmap) }
        }
        binding.ivShare.setOnClickListener {
            loadBitmap(imageUrl) { bitmap -> shareImage(bitmap) }
        }
        binding.ivDelete.setOnClickListener { showDeleteDialog() }
        binding.btnShowAll.setOnClickListener { showComparisonDialog() }
    }

    /**
     * Calls back on the main thread with the bitmap, or shows a toast when it cannot be loaded.
     */
    private fun loadBitmap(url: String?, onLoaded: (Bitmap) -> Unit) {
        // A CustomTarget is used so the decoded bitmap reaches the callback rather than a view,
        // which is why onLoadCleared has nothing to release. Glide.with(this) ties the request to
        // this activity, so a request still pending when the activity is destroyed is cleared and
        // its callback does not run.
        Glide.with(this)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onLoaded(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    Toast.makeText(this@WorkDetailActivity, "图片加载失败", Toast.LENGTH_SHORT).show()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    private fun saveToGallery(bitmap: Bitmap) {
        val values = ContentValues().apply {
            // A millisecond timestamp in the display name keeps successive saves distinct.
            put(MediaStore.Images.Media.DISPLAY_NAME, "xinghui_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH exists only from Android 10 (API 29); on older versions it is omitted
            // and MediaStore chooses the location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/XingHui")
            }
        }
        try {
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: throw IllegalStateException("MediaStore insert failed")
            contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            Toast.makeText(this, "已保存到相册", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            LogUtils.e("WorkDetailActivity", "保存失败: ${e.message}")
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareImage(bitmap: Bitmap) {
        try {
            // The file is written to the cache directory and exposed through the authority
            // packageName + ".fileprovider". That provider's paths config must cover cacheDir, or
            // getUriForFile throws, which lands in the catch below.
            val file = File(cacheDir, "share_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, uri)
                // The read grant lets the receiving app open the content URI; without it the
                // chosen app could not read the file.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(shareIntent, "分享作品"))
        } catch (e: Exception) {
            LogUtils.e("WorkDetailActivity", "分享失败: ${e.message}")
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showDeleteDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_delete, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogView.findViewById<TextView>(R.id.tvMessage).text = "确定删除该作品吗？"
        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            dialog.dismiss()
            deleteWork()
        }
        dialog.show()
    }

    /**
     * The request is funcid 6 with the work id and user id, sent as a JSON string in a single form
     * field named param. It counts as successful only when the reply parses as JSON with code 1.
     */
    private fun deleteWork() {
        val param = JSONObject().apply {
            put("funcid", 6)
            put("id", taskId)
            put("user_id", SessionManager.userId)
        }.toString()
        val formBody = FormBody.Builder().add("param", param).build()

        NetworkHelper.post("/aiphoto/func", formBody) { success, response ->
            runOnUiThread {
                // A failed request, a null body and unparsable text all give a null json and take
                // the failure branch.
                val json = if (success && response != null) runCatching { JSONObject(response) }.getOrNull() else null
                if (json?.optInt("code") == 1) {
                    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                    // A local broadcast reaches receivers only within this app's process, telling
                    // them to reload the works list.
                    LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(Intent("com.ai.xinghui.ACTION_REFRESH_MY_WORKS"))
                    finish()
                } else {
                    // The server's message field is shown when the JSON parsed; otherwise the raw
                    // response text is shown.
                    Toast.makeText(this, "删除失败: " + (json?.optString("message") ?: response), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The source photo and the result side by side, both scaled to the result's height.
     */
    private fun showComparisonDialog() {
        // The source is loaded first and the result only after it, so the dialog opens only when
        // both loads succeed. If either load fails, only that load's toast appears and no dialog
        // opens.
        loadBitmap(sourceUrl) { source ->
            loadBitmap(imageUrl) { result ->
                val height = result.height
                // Keeps the source's aspect ratio at the result's height. For example, a 600x800
                // source beside a result 1000 pixels high becomes 750 wide (600*1000/800, integer
                // division), giving a canvas 750 + result.width wide and 1000 high.
                val sourceWidth = source.width * height / source.height
                val combined = Bitmap.createBitmap(sourceWidth + result.width, height, Bitmap.Config.ARGB_8888)
                Canvas(combined).apply {
                    // The source is drawn at the left edge and the result starts at x =
                    // sourceWidth, so the two never overlap.
                    drawBitmap(Bitmap.createScaledBitmap(source, sourceWidth, height, true), 0f, 0f, null)
                    drawBitmap(result, sourceWidth.toFloat(), 0f, null)
                }

                val dialog = Dialog(this, R.style.TransparentDialogStyle)
                dialog.setContentView(R.layout.dialog_comparison_image)
                dialog.findViewById<ImageView>(R.id.ivComparisonImage).setImageBitmap(combined)
                dialog.findViewById<Button>(R.id.btnSaveComparison).setOnClickListener {
                    // This saves the stitched bitmap, not the result alone.
                    saveToGallery(combined)
                }
                dialog.window?.setLayout(
                    (resources.displayMetrics.widthPixels * 0.9).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                dialog.show()
            }
        }
    }
}
