/*
 * Shows a "making" Lottie animation, then leaves for another screen along one of two paths chosen
 * by the "is_test_vip" extra. Without that extra, the animation plays once and a timer on
 * pollingHandler opens UnlockEffectActivity after three seconds, passing on the image and template
 * extras. With it, the animation loops while requestFakeImage posts a runnable that sends a status
 * request. Each reply comes back on the UI thread to handleTaskResponse, which either re-posts
 * that same runnable or opens a detail or failure screen and finishes. The timer and the polling
 * both run on pollingHandler, so clearing it in onDestroy stops whichever path is pending.
 */
package com.ai.xinghui.ui.making

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ai.xinghui.R
import com.airbnb.lottie.LottieAnimationView
import com.ai.xinghui.ui.detail.TrialVipDetailActivity
import com.ai.xinghui.ui.upload.UploadFailedActivity
import com.ai.xinghui.util.LogUtils
import com.ai.xinghui.util.NetworkHelper
import com.ai.xinghui.util.SessionManager
import okhttp3.FormBody
import org.json.JSONObject

class FakeMakingActivity : AppCompatActivity() {

    private lateinit var animationView: LottieAnimationView
    private lateinit var tvTitle: TextView
    private lateinit var tvSubtitle: TextView
    private lateinit var tvSubtitle2: TextView

    // 轮询相关
    private val pollingHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the polling runnable once requestFakeImage builds it; it stays null on the timed path.
     */
    private var pollingRunnable: Runnable? = null
    private val POLLING_INTERVAL = 2000L // 2秒轮询一次

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fake_making)
        initViews()
        startAnimation()
    }

    private fun initViews() {
        tvTitle = findViewById(R.id.tvTitle)
        tvSubtitle = findViewById(R.id.tvSubtitle)
        tvSubtitle2 = findViewById(R.id.tvSubtitle2)
        animationView = findViewById(R.id.animationView)

    }

    private fun startAnimation() {

        animationView.imageAssetsFolder = "making/images"
        animationView.progress = 0f

        // A missing extra defaults to false, so any launch that does not set it takes the timed
        // path to UnlockEffectActivity.
        val isTestVip = intent.getBooleanExtra("is_test_vip", false)
        if (isTestVip) {
            // 如果是完全解锁权益，开始轮询API
            val taskId = intent.getStringExtra("task_id")
            // With a missing or empty task_id no request is sent.
            if (!taskId.isNullOrEmpty()) {
                requestFakeImage(taskId)
            }
            // Looping keeps the animation running for as long as polling lasts, since this path
            // has no fixed end time.
            animationView.loop(true)
            animationView.playAnimation()
        } else {

            // The animation plays once here; the three-second timer, not the end of the animation,
            // decides when the screen moves on.
            animationView.loop(false)
            animationView.playAnimation()


            // 获取传递的参数
            val selectedImagePath = intent.getStringExtra("selected_image_path")
            // The extras are read before the delay and passed on unchanged, so any that are absent
            // reach UnlockEffectActivity as null.
            val templateUrl = intent.getStringExtra("template_url")
            val groupName = intent.getStringExtra("group_name")
            val templateId = intent.getStringExtra("template_id")


            // 3秒后切换到解锁效果页面
            pollingHandler.postDelayed({
                // 跳转到解锁效果页面
                val intent = Intent(this, UnlockEffectActivity::class.java)
                // 传递选中的图片信息
                intent.putExtra("selected_image_path", selectedImagePath)
                intent.putExtra("template_url", templateUrl)
                intent.putExtra("group_name", groupName)
                intent.putExtra("template_id", templateId)
                startActivity(intent)
                // Calling finish() after startActivity leaves UnlockEffectActivity in place of
                // this screen.
                finish()
            }, 3000L) // 3秒

        }
    }

    /**
     * 轮询功能流程
     * 1. 在页面显示时开始轮询
     * 2. 每2秒轮询一次获取最新的status
     * 3. 根据status的值决定下一步动作：
     *    - status=0: 继续轮询
     *    - status=1: 跳转到TrialVipDetailActivity
     *    - status=2: 停止轮询并跳转到UploadFailedActivity
     * 4. 页面销毁时停止轮询
     */


    private fun requestFakeImage(taskId: String) {
        // One runnable object serves every poll: each run builds a fresh request for the same
        // taskId, and the reply handler re-posts this object rather than a new one.
        pollingRunnable = object : Runnable {
            override fun run() {
                val json = JSONObject()
                json.put("funcid", 10)
                json.put("user_id", SessionManager.userId)
                json.put("id", taskId)


                // The server receives a single form field "param" whose value is the JSON text
                // built above.
                val body = FormBody.Builder()
                    .add("param", json.toString())
                    .build()

                NetworkHelper.post(
                    path = "/aiphoto/func",
                    body = body
                ) { success, response ->
                    runOnUiThread {
                        // Inside this lambda `this` is the enclosing Runnable, not the activity,
                        // so handleTaskResponse receives the polling runnable it may re-post.
                        handleTaskResponse(success, response, taskId, this)
                    }
                }
            }
        }
        // The first request is posted with no delay. Each later one waits POLLING_INTERVAL after
        // the previous reply arrives, so a reply that takes 3 seconds gives about 5 seconds
        // between request starts.
        pollingHandler.post(pollingRunnable!!)
    }

    /**
     * 处理任务响应
     */
    private fun handleTaskResponse(
        success: Boolean,
        response: String?,
        taskId: String,
        runnable: Runnable
    ) {
        // A reply that arrives after onDestroy polls no more.
        if (isDestroyed) return
        // Every outcome except status "1" and "2" re-posts the runnable, so polling stops only on
        // a terminal status or once the activity is destroyed.
        if (success && response != null) {
            try {
                val jsonResponse = JSONObject(response)
                // getInt throws when "code" is missing or not numeric; the catch below then
                // retries it like any other bad reply.
                val code = jsonResponse.getInt("code")
                LogUtils.d("TestVip:", jsonResponse.toString())
                if (code == 1) {
                    val datas = jsonResponse.optJSONObject("datas")
                    if (datas != null) {
                        // A "datas" object without "status" also throws here and is retried
                        // through the catch.
                        val status = datas.getString("status")
                        when (status) {
                            "0" -> {
                                // 排队中，继续轮询
                                LogUtils.d(
                                    "FakeMakingActivity",
                                    "Task in queue, continue polling"
                                )
                                pollingHandler.postDelayed(runnable, POLLING_INTERVAL)
                            }

                            "1" -> {
                                // 成功，跳转到详情页面
                                LogUtils.d(
                                    "FakeMakingActivity",
                                    "Task completed successfully"
                                )

                                // Missing file names are passed on as empty strings rather than
                                // null.
                                val destFilename = datas.optString("dest_filename", "")
                                val srcFilename = datas.optString("src_filename", "")

                                // 跳转到TrialVipDetailActivity
                                val intent = Intent(
                                    this,
                                    TrialVipDetailActivity::class.java
                                )
                                intent.putExtra(
                                    "image_url",
                                    destFilename
                                ) // 生成的图片
                                intent.putExtra(
                                    "src_filename",
                                    srcFilename
                                ) // 原始图片
                                intent.putExtra("task_id", taskId)
                                startActivity(intent)
                                finish()
                            }

                            "2" -> {
                                // 失败，跳转到失败页面
                                LogUtils.e("FakeMakingActivity", "Task failed")
                                // The failure screen is started with no extras, so it gets neither
                                // the task id nor any file name.
                                val intent = Intent(this, UploadFailedActivity::class.java)
                                startActivity(intent)
                                finish()
                            }

                            else -> {
                                // 未知状态，继续轮询
                                LogUtils.d(
                                    "FakeMakingActivity",
                                    "Unknown status: $status, continue polling"
                                )
                                pollingHandler.postDelayed(runnable, POLLING_INTERVAL)
                            }
                        }
                    } else {
                        // 没有datas字段，继续轮询
                        LogUtils.e(
                            "FakeMakingActivity",
                            "No datas in response, continue polling"
                        )
                        pollingHandler.postDelayed(runnable, POLLING_INTERVAL)
                    }
                } else {
                    // API调用失败，继续轮询
                    LogUtils.e(
                        "FakeMakingActivity",
                        "API returned error code: $code"
                    )

                    pollingHandler.postDelayed(runnable, POLLING_INTERVAL)
                }
            } catch (e: Exception) {
                // A parse failure, including a reply body that is not JSON, gets the same 2-second
                // retry as a network failure.
                LogUtils.e("FakeMakingActivity", "Error parsing response", e)
                // 解析错误，继续轮询

                pollingHandler.postDelayed(runnable, POLLING_INTERVAL)
            }
        } else {
            // 网络请求失败，继续轮询
            LogUtils.e("FakeMakingActivity", "Failed to get task status: $response")

            pollingHandler.postDelayed(runnable, POLLING_INTERVAL)
        }
    }

    /**
     * Without a call to super, the back key never closes this screen; it only shows the toast.
     */
    override fun onBackPressed() {
        // 屏蔽返回键，显示提示信息
        Toast.makeText(this, "中途退出后将舍弃制作中的图片", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 在页面销毁时停止轮询; this also drops the timed path's pending start of the unlock screen.
        pollingHandler.removeCallbacksAndMessages(null)

    }

}
