/*
 * Shows one template image and title taken from intent extras, lets the user take or pick a photo,
 * previews it and then sends it down one of three upload paths. The make-now button opens a
 * one-time permission dialog or the photo source dialog. Both photo launchers end in
 * processSelectedImage, and from there uploadImage chooses a path. The non-VIP path hands a cached
 * file to FakeMakingActivity. The two VIP paths downscale the image and POST it as multipart, then
 * open FakeMakingActivity, MakingActivity or UploadFailedActivity. The flags isVipLevelZero,
 * isTestVip and remainingCount are shared by these paths and are only filled in when
 * fetchUserInfo's callback arrives. Both broadcast receivers are registered in onResume and
 * unregistered in onPause.
 */
package com.ai.xinghui.ui.detail

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ai.xinghui.R
import com.ai.xinghui.config.Config
import com.ai.xinghui.ui.making.FakeMakingActivity
import com.ai.xinghui.ui.making.MakingActivity
import com.ai.xinghui.ui.upload.UploadFailedActivity
import com.ai.xinghui.util.ImageCacheManager
import com.ai.xinghui.util.LogUtils
import com.ai.xinghui.util.NetworkHelper
import com.ai.xinghui.util.SessionManager
import com.ai.xinghui.util.TaskPollingManager
import com.ai.xinghui.vip.UserInfoService
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.google.android.material.button.MaterialButton

import java.io.File
import java.io.FileOutputStream

import kotlin.properties.Delegates

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONObject

class ModelDetailActivity : AppCompatActivity() {

    /**
     * Holds surplusNum for members and 0 for vipLevel "0". The make-now click handler reads it to
     * block a tap once no uses are left.
     */
    private var remainingCount = 0
    private lateinit var tvRemainingCount: TextView
    private var vipPurchaseDialog: Dialog? = null
    /**
     * Set only in updateUIWithUserInfo. It is true only for vipLevel "1" while surplusNum > 0, and
     * then uploadImage uploads with the trial flag.
     */
    private var isTestVip = false
    /**
     * Holds the id from the last successful upload's "datas" object. It is passed to polling or to
     * FakeMakingActivity.
     */
    private var taskId: String = ""
    /**
     * Starts true, so until the user info callback arrives uploadImage (when payPattern isn't "0")
     * takes the FakeMakingActivity path. The make-now button is also not blocked by remainingCount
     * until then.
     */
    private var isVipLevelZero = true
    /**
     * TakePicture only reports success or failure, so the target Uri is kept here for the
     * takePhoto callback to read back.
     */
    private var currentPhotoUri: Uri? = null
    private lateinit var templateId: String
    private lateinit var templateUrl: String
    /**
     * notNull delegate: reading it before onCreate assigns it throws IllegalStateException.
     */
    private var isFirstTimeSelectImage: Boolean by Delegates.notNull()
    private lateinit var groupName: String
    companion object {
        const val ACTION_TASK_COMPLETED = "com.ai.xinghui.ACTION_REFRESH_MY_WORKS"
        const val ACTION_RELOGIN_SUCCESS = "com.ai.xinghui.ACTION_LOGIN_SUCCESS"
        private const val SDK_PAY_FLAG = 1
    }

    /**
     * A finished task refreshes the counts and rebuilds the activity. recreate() runs onCreate
     * again, which also calls fetchUserInfo.
     */
    private val taskCompletedReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            if (intent?.action == ACTION_TASK_COMPLETED) {
                fetchUserInfo()
                recreate()
            }
        }
    }

    /**
     * Only refreshes membership state after a relogin. A photo that was discarded because the user
     * was logged out is not sent again.
     */
    private val reloginSuccessReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            if (intent?.action == ACTION_RELOGIN_SUCCESS) {
                LogUtils.d("ModelDetailActivity", "Received relogin success broadcast, fetching user info")
                fetchUserInfo()
            }
        }
    }

    /**
     * Creates an empty file in the app-specific Pictures directory for the camera to write into.
     * FileProvider throws IllegalArgumentException unless a provider with this exact authority
     * covers that directory.
     */
    private fun createImageUri(): Uri {
        val imageFile = File.createTempFile(
            "JPEG_${System.currentTimeMillis()}_",
            ".jpg",
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )
        return FileProvider.getUriForFile(this, "${packageName}.fileprovider", imageFile)
    }

    /**
     * Shown instead of the source dialog while isFirstTimeSelectImage is true. Deny changes
     * nothing, so the dialog comes back on the next tap.
     */
    private fun showImagePermissionDialog() {
        val dialog = Dialog(this, R.style.BottomDialogTheme)
        dialog.setContentView(R.layout.dialog_image_permission)

        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        val btnDeny = dialog.findViewById<Button>(R.id.btnDeny)
        val btnAccept = dialog.findViewById<Button>(R.id.btnAccept)

        btnDeny.setOnClickListener {
            dialog.dismiss()
        }

        btnAccept.setOnClickListener {
            // Update preference and proceed to show the image source dialog
            getSharedPreferences("app_prefs", MODE_PRIVATE).edit { putBoolean("is_first_time_select_image", false) }
            // The preference covers later launches. The field must change too, because onCreate
            // reads the preference only once per instance.
            isFirstTimeSelectImage = false
            dialog.dismiss()
            showImageSourceDialog()
        }

        dialog.show()
    }

    /**
     * GetContent delivers null when the user backs out, and then nothing happens.
     */
    private val pickImage: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let { processSelectedImage(it) }  // 使用统一的图片处理流程
        }

    /**
     * On a cancelled capture success is false and nothing is processed. The empty temp file from
     * createImageUri stays in Pictures.
     */
    private val takePhoto: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success) {
                currentPhotoUri?.let { uri ->
                    processSelectedImage(uri)  // 使用统一的图片处理流程
                }
            }
        }

    /**
     * Runs only when the camera permission was missing. On a grant it does the same as the granted
     * branch in showImageSourceDialog: it creates the Uri, stores it, then launches.
     */
    private val requestCameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // 权限获取成功，创建Uri
                val uri = createImageUri()
                this.currentPhotoUri = uri

                // 启动相机
                takePhoto.launch(uri)
            } else {
                Toast.makeText(this, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_model_detail)
        val prefs = getSharedPreferences("app_prefs", MODE_PRIVATE)
        isFirstTimeSelectImage = prefs.getBoolean("is_first_time_select_image", true)
        tvRemainingCount = findViewById(R.id.tvRemainingCount)
        templateUrl = intent.getStringExtra("template_url") ?: ""
        val ivModelImage = findViewById<ImageView>(R.id.ivModelImage)
        // The scale type is switched to CENTER so the loading placeholder is drawn at its own
        // size. It is restored only in onResourceReady, so after a failed load it stays CENTER.
        val originalScaleType = ivModelImage.scaleType
        ivModelImage.scaleType = ImageView.ScaleType.CENTER
        Glide.with(this)
            .load(templateUrl)
            // 加载中的占位图
            .placeholder(R.drawable.fixed_size_rotating_loading)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    ivModelImage.scaleType = originalScaleType
                    // Returning false lets Glide put the drawable into the view itself. The
                    // listener only fixes the scale type.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves the failure to Glide's normal handling.
                    return false
                }

            })
            .into(ivModelImage)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        // Missing extras become empty strings. An empty templateId is still sent as template_id
        // and passed on to FakeMakingActivity.
        groupName = intent.getStringExtra("group_name") ?: ""
        findViewById<TextView>(R.id.tvModelTitle).text = groupName

        templateId = intent.getStringExtra("template_id") ?: ""
        LocalBroadcastManager.getInstance(this).registerReceiver(
            taskCompletedReceiver,
            android.content.IntentFilter(ACTION_TASK_COMPLETED)
        )

        // Starts the first asynchronous user info load. Until it answers, the membership flags
        // keep their defaults.
        fetchUserInfo()
    }

    /**
     * Runs on every onResume. When the intent carries from_vip_purchase, the image saved at
     * selected_image_path is decoded again and sent through the non-trial upload, skipping
     * uploadImage's routing; the flag is then removed, so the image is sent once. If the path is
     * empty or the file is missing, nothing is uploaded.
     */
    private fun checkFromVipPurchase() {
        val fromVipPurchase = intent.getBooleanExtra("from_vip_purchase", false)
        LogUtils.e("ModelDetailActivity", "checkFromVipPurchase: fromVipPurchase = $fromVipPurchase")
        if(fromVipPurchase) {
            intent.removeExtra("from_vip_purchase")
            // Refresh user info after VIP purchase
            fetchUserInfo()
            
            // Restore the selected image and upload it
            val imagePath = intent.getStringExtra("selected_image_path")
            if (!imagePath.isNullOrEmpty()) {
                try {
                    val imageFile = File(imagePath)
                    if (imageFile.exists()) {
                        // decodeFile returns null for a file it cannot decode. The !! below then
                        // throws, and the catch logs the error and shows the retry toast.
                        val bitmap = BitmapFactory.decodeFile(imagePath)
                        // After VIP purchase, upload with the non-test VIP flow
                        uploadImageForVip(bitmap!!)
                    }
                } catch (e: Exception) {
                    LogUtils.e("ModelDetailActivity", "Failed to load image from path: $imagePath", e)
                    Toast.makeText(this, "图片加载失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Common end point for gallery and camera results. The image is decoded before the full-screen
     * preview opens, so a failed decode shows a toast and no dialog.
     */
    private fun processSelectedImage(imageUri: Uri) {
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_image, null)
        dialog.setContentView(view)

        val ivPreview = view.findViewById<ImageView>(R.id.iv_preview)
        val btnConfirm = view.findViewById<MaterialButton>(R.id.btn_confirm_upload)
        val btnBack = view.findViewById<ImageView>(R.id.ivBack)

        val bitmap = getBitmapFromUri(imageUri)
            ?: return Toast.makeText(this, "图片加载失败，请重试", Toast.LENGTH_SHORT).show()
        ivPreview.setImageBitmap(bitmap)

        btnConfirm.setOnClickListener {
            dialog.dismiss()
            // The preview is dismissed before routing, so the progress dialog or the next activity
            // is not stacked on it.
            uploadImage(bitmap)
        }

        btnBack.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Example: vipLevel "1" with surplusNum 3 leaves isVipLevelZero false and isTestVip true, so
     * the trial upload runs. With payPattern "0" the flags are ignored and every upload is a
     * non-trial one.
     */
    private fun uploadImage(bitmap: Bitmap) {
        if (Config.payPattern == "0") {
            uploadImageForVip(bitmap)
            return
        }

        when {
            // 免费会员：进入FakeMakingActivity
            isVipLevelZero -> {
                handleNonVipUserUpload(bitmap)
            }
            // 试用VIP：以试用标记上传
            isTestVip -> {
                uploadImageForVip(bitmap, isTest = true)
            }
            // 付费VIP：正常上传
            else -> {
                uploadImageForVip(bitmap, isTest = false)
            }
        }
    }

    /**
     * Nothing is sent to the server here. The bitmap is written through ImageCacheManager, and its
     * path goes to FakeMakingActivity with the template data and is_test_vip false. A failed save
     * shows a toast and starts nothing.
     */
    private fun handleNonVipUserUpload(bitmap: Bitmap) {
        val intent = Intent(this, FakeMakingActivity::class.java)
        try {
            val imagePath = ImageCacheManager.saveBitmapToCache(this, bitmap)
            intent.putExtra("is_test_vip", false)  // 添加免费VIP标记
            intent.putExtra("selected_image_path", imagePath)
            intent.putExtra("template_url", templateUrl)
            intent.putExtra("group_name", groupName)
            intent.putExtra("template_id", templateId)
            
            startActivity(intent)
        } catch (e: Exception) {
            LogUtils.e("ModelDetailActivity", "Failed to save image to cache", e)
            Toast.makeText(this, "图片处理失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    private fun uploadImageForVip(bitmap: Bitmap, isTest: Boolean = false) {
        try {
            // 1. 获取图片尺寸
            val width = bitmap.width
            val height = bitmap.height
            val longSide = maxOf(width, height).toFloat()
            val shortSide = minOf(width, height).toFloat()

            // 2. 检查长宽比
            if (shortSide > 0 && (longSide / shortSide) >= 3.0f) {
                Toast.makeText(this, "图片长宽比例异常，请选择更合适的图片", Toast.LENGTH_SHORT).show()
                return
            }

            // 3. 图片如果尺寸超1200，则进行压缩
            val processedBitmap = compressBitmapIfNeeded(bitmap)

            // 4. 保存到临时文件
            val file = File.createTempFile("upload", ".jpg", this.cacheDir)
            FileOutputStream(file).use { outputStream ->
                processedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            }

            // 5. 发送文件到服务器
            sendImageToServer(file, isTest) // Pass isTest flag

        } catch (e: Exception) {
            // Failures here, such as a failed file write, are only logged. The user gets no toast
            // or next screen.
            LogUtils.e("ModelDetailActivity", "Error processing image: ${e.message}")
        }
    }

    /**
     * Decodes at full resolution, or gives null for a file that is no image. Downscaling happens
     * later, and only on the paid upload path.
     */
    private fun getBitmapFromUri(uri: Uri): Bitmap? {
        return contentResolver.openInputStream(uri).use {
            BitmapFactory.decodeStream(it)
        }
    }

    /**
     * This also runs on the recreate() triggered by taskCompletedReceiver, so expired cache
     * cleanup happens on every rebuild.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清理过期的缓存文件
        ImageCacheManager.cleanupExpiredFiles(this)
    }

    private fun sendImageToServer(file: File, isTest: Boolean = false) {
        // The login check happens after the file was written. When logged out, the file is deleted
        // and an app-wide relogin broadcast is sent instead of a request.
        if (!SessionManager.isLoggedIn()) {
            val intent = Intent("com.ai.xinghui.ACTION_RELOGIN")
            LocalBroadcastManager.getInstance(TaskPollingManager.application).sendBroadcast(intent)
            file.delete()
            return
        }

        // The "param" form field carries this JSON as text, next to the "file" part that holds the
        // JPEG bytes.
        val jsonParam = JSONObject().apply {
            put("funcid", 9)
            put("user_id", SessionManager.userId)
            put("template_id", templateId)
        }

        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val requestBody = builder.addFormDataPart("param", jsonParam.toString())
            .addFormDataPart("file", file.name, file.asRequestBody("image/jpeg".toMediaTypeOrNull()))
            .build()

        // Not cancelable, so it stays until the network callback dismisses it.
        val progressDialog = AlertDialog.Builder(this)
            .setView(LayoutInflater.from(this).inflate(R.layout.dialog_upload_progress, null))
            .setCancelable(false)
            .create()
        progressDialog.show()
        progressDialog.window?.let { window ->
            window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))
            // The window is fixed at 200 dp square. On a density of 3.0 that is 600 by 600 pixels.
            val dialogWidth = (200 * resources.displayMetrics.density).toInt()
            val dialogHeight = (200 * resources.displayMetrics.density).toInt()
            val layoutParams = window.attributes
            layoutParams.width = dialogWidth
            layoutParams.height = dialogHeight
            layoutParams.gravity = Gravity.CENTER
            window.attributes = layoutParams
        }

        // 使用NetworkHelper的post方法
        NetworkHelper.post("/aiphoto/func", requestBody, null, 2) { success, responseData ->
            runOnUiThread {
                progressDialog.dismiss()
                file.delete() // sent, retries included

                LogUtils.d("ModelDetailActivity", "Response success: $success")
                LogUtils.d("ModelDetailActivity", "Response data: $responseData")

                // 检查网络请求是否成功
                if (!success || responseData == null) {
                    LogUtils.e("ModelDetailActivity", "Failed to upload image: $responseData")
                    startActivity(Intent(this, UploadFailedActivity::class.java))
                    return@runOnUiThread
                }

                try {
                    val json = JSONObject(responseData)

                    // 检查额外的code字段
                    val code = json.getInt("code")
                    LogUtils.d("ModelDetailActivity", "API Response Code: $code")

                    // Only code 1 counts as success. Its datas.id becomes taskId, and a missing
                    // datas or id also ends in the outer catch.
                    if (code == 1) {
                        LogUtils.d("ModelDetailActivity", "Image uploaded successfully")

                        val datas = json.getJSONObject("datas")
                        taskId = datas.getString("id")

                        // Trial uploads hand the task id to FakeMakingActivity and start no
                        // polling from here.
                        if (isTest) {
                            val intent = Intent(this, FakeMakingActivity::class.java)
                            intent.putExtra("is_test_vip", true)
                            intent.putExtra("task_id", taskId)
                            startActivity(intent)
                            return@runOnUiThread
                        }
                        try {
                            // 使用全局轮询管理器启动轮询
                            TaskPollingManager.startPolling(taskId)
                            LogUtils.d("ModelDetailActivity", "Started polling for task: $taskId")

                        } catch (e: Exception) {
                            LogUtils.e("ModelDetailActivity", "Could not parse task_id from response.", e)
                        }

                        // Starts even if startPolling threw, because that exception is caught and
                        // only logged.
                        startActivity(Intent(this, MakingActivity::class.java))
                    } else {
                        // API返回错误码
                        LogUtils.e("ModelDetailActivity", "API returned error code: $code")
                        // The server message is shown as a toast. If "message" is missing,
                        // getString throws and the outer catch opens UploadFailedActivity with no
                        // toast.
                        val message = json.getString("message")
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                        val intent = Intent(this, UploadFailedActivity::class.java)
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    startActivity(Intent(this, UploadFailedActivity::class.java))
                }
            }
        }
    }

    /**
     * Example: 4000x3000 gives 1200 x (1200/4000*3000) = 1200x900, and a portrait 1000x2400 gives
     * 500x1200. Fractions are truncated by toInt, and images within 1200 on both sides come back
     * as the same object.
     */
    private fun compressBitmapIfNeeded(bitmap: Bitmap): Bitmap {
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        val maxDimension = 1200

        if (originalWidth <= maxDimension && originalHeight <= maxDimension) {
            return bitmap
        }

        return if (originalWidth >= originalHeight) {
            val newHeight = (maxDimension.toFloat() / originalWidth * originalHeight).toInt()
            Bitmap.createScaledBitmap(bitmap, maxDimension, newHeight, true)
        } else {
            val newWidth = (maxDimension.toFloat() / originalHeight * originalWidth).toInt()
            Bitmap.createScaledBitmap(bitmap, newWidth, maxDimension, true)
        }
    }

    private fun showImageSourceDialog() {
        val dialog = Dialog(this, R.style.BottomDialogTheme)
        dialog.setContentView(R.layout.dialog_image_source)

        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        val btnTakePhoto = dialog.findViewById<Button>(R.id.btnTakePhoto)
        val btnPickFromGallery = dialog.findViewById<Button>(R.id.btnPickFromGallery)

        btnTakePhoto.setOnClickListener {
            dialog.dismiss()
            // 1. 直接检查权限
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // 2. 权限已存在，直接创建Uri并启动相机
                val uri = createImageUri()
                this.currentPhotoUri = uri
                takePhoto.launch(uri)
            } else {
                // 3. 权限不存在，使用权限请求器请求权限
                requestCameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
            }
        }

        btnPickFromGallery.setOnClickListener {
            dialog.dismiss()
            pickImage.launch("image/*")
        }

        dialog.show()
    }

    override fun onResume() {
        super.onResume()

        // Receivers are active only between onResume and onPause. Broadcasts sent while another
        // activity covers this one are not delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            taskCompletedReceiver,
            android.content.IntentFilter(ACTION_TASK_COMPLETED)
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            reloginSuccessReceiver,
            android.content.IntentFilter(ACTION_RELOGIN_SUCCESS)
        )
        // payPattern is read on each resume, and the click listener captures this value until the
        // next resume.
        val paymentMode = Config.payPattern
        LogUtils.d("paymentMode", paymentMode)
        if (paymentMode != "0") {
            tvRemainingCount.visibility = View.VISIBLE
        } else {
            tvRemainingCount.visibility = View.GONE
        }
        val btnMakeNow = findViewById<MaterialButton>(R.id.btnMakeNow)
        btnMakeNow.setOnClickListener {
            // Blocks only when payPattern isn't "0", the user is logged in, no uses are left and
            // the user is not treated as level zero. Example: vipLevel "2" with surplusNum 0 gets
            // the toast. vipLevel "1" with 0 left has isVipLevelZero true and goes on to the
            // FakeMakingActivity path.
            if (paymentMode != "0" && SessionManager.isLoggedIn() && remainingCount <= 0 && !isVipLevelZero) {
                Toast.makeText(this, "今日次数已用完", Toast.LENGTH_SHORT).show()

            } else {
                // The button is disabled for 500 ms so that a quick double tap cannot open two
                // dialogs.
                btnMakeNow.isEnabled = false
                if (isFirstTimeSelectImage) {
                    showImagePermissionDialog()
                } else {
                    showImageSourceDialog()
                }
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    btnMakeNow.isEnabled = true
                }, 500)
            }
        }

        // Runs last, after the button and count views are set up, so a pending post-purchase
        // upload starts on every resume where the extra is still set.
        checkFromVipPurchase()
    }

    private fun fetchUserInfo() {
        if (SessionManager.isLoggedIn()) {
            // A null userId is sent as an empty string. The error callback only logs, so the flags
            // keep their previous values.
            UserInfoService.fetchUserInfo(this, SessionManager.userId ?: "", { userInfo ->
                if (userInfo.vipLevel == "0") {
                    // Level "0" users get no count text and remainingCount 0. In the make-now
                    // check they are still let through, because isVipLevelZero is true.
                    remainingCount = 0
                    runOnUiThread {
                        tvRemainingCount.text = ""
                    }
                } else {
                    remainingCount = userInfo.surplusNum
                    runOnUiThread {
                        // Shown as remaining/total, for example 3/10.
                        tvRemainingCount.text = "${userInfo.surplusNum}/${userInfo.totalNum}"
                    }
                }
                updateUIWithUserInfo(userInfo)
            }, { error ->
                LogUtils.e("UserInfo", error)
            })
        } else {
            // When logged out the count is cleared and a relogin is requested.
            // reloginSuccessReceiver calls this method again once login succeeds while the
            // activity is resumed.
            tvRemainingCount.text = ""
            val intent = Intent("com.ai.xinghui.ACTION_RELOGIN")
            LocalBroadcastManager.getInstance(TaskPollingManager.application).sendBroadcast(intent)
        }
    }

    /**
     * Every branch sets the same button text, so only the two flags differ. Level "0" and level
     * "1" with no uses left are treated alike, and "2" to "5" and any other value count as full
     * members.
     */
    private fun updateUIWithUserInfo(userInfo: UserInfoService.UserInfo) {
        val btnMakeNow = findViewById<MaterialButton>(R.id.btnMakeNow)
        when (userInfo.vipLevel) {
            "0" -> {
                btnMakeNow.text = "生成同款"
                isVipLevelZero = true
                isTestVip = false
            }
            "1" -> {
                btnMakeNow.text = "生成同款"
                if (userInfo.surplusNum > 0) {
                    LogUtils.d("试用VIP", "剩余次数" + userInfo.surplusNum)
                    isVipLevelZero = false
                    isTestVip = true
                } else {
                    LogUtils.d("TestVip", "试用VIP没有剩余次数")
                    isVipLevelZero = true
                    isTestVip = false
                }
            }
            "2" -> {
                btnMakeNow.text = "生成同款"
                isVipLevelZero = false
                isTestVip = false
            }
            "3" -> {
                btnMakeNow.text = "生成同款"
                isVipLevelZero = false
                isTestVip = false
            }

            "4" -> {
                btnMakeNow.text = "生成同款"
                isVipLevelZero = false
                isTestVip = false
            }
            "5" -> {
                btnMakeNow.text = "生成同款"
                isVipLevelZero = false
                isTestVip = false
            }
            else -> {
                btnMakeNow.text = "生成同款"
                isVipLevelZero = false
                isTestVip = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // unregisterReceiver removes every registration of the receiver, including the one made in
        // onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskCompletedReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloginSuccessReceiver)
    }
}
