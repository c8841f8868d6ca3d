/*
 * Shows a heavily blurred copy of the image picked earlier, with buttons to go home, close, or
 * move to VIP purchase. The image path comes from the "selected_image_path" extra.
 * loadAndDisplayBlurredImage decodes it and hands it to applyBlurEffect, which shrinks it tenfold,
 * blurs it in twenty RenderScript passes and scales it back up. Any failure, or a missing path,
 * shows a bundled placeholder instead. The unlock button passes the received extras on to
 * VipPurchaseActivity.
 */
package com.ai.xinghui.ui.making

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ai.xinghui.MainActivity
import com.ai.xinghui.R
import com.ai.xinghui.vip.VipPurchaseActivity

class UnlockEffectActivity : AppCompatActivity() {

    private lateinit var ivBlurredBackground: ImageView
    private lateinit var btnHome: Button
    private lateinit var ivClose: Button
    private lateinit var tvUnlockPrompt: TextView
    private lateinit var btnUnlock: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unlock_effect)

        initViews()
        setupClickListeners()
        loadAndDisplayBlurredImage()
    }

    private fun initViews() {
        ivBlurredBackground = findViewById(R.id.ivBlurredBackground)
        btnHome = findViewById(R.id.btnHome)
        ivClose = findViewById(R.id.ivClose)
        tvUnlockPrompt = findViewById(R.id.tvUnlockPrompt)
        btnUnlock = findViewById(R.id.btnUnlock)

    }

    private fun setupClickListeners() {
        // 回到首页按钮点击事件 - 跳转到MainActivity
        btnHome.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish() // 关闭当前页面
        }

        // 关闭按钮点击事件
        ivClose.setOnClickListener {
            finish()
        }

        // 解锁完整权益按钮点击事件 - 跳转到VIP购买页面
        btnUnlock.setOnClickListener {
            val intent = Intent(this, VipPurchaseActivity::class.java)
            // 传递接收到的数据

            val selectedImagePath = getIntent().getStringExtra("selected_image_path")
            val templateUrl = getIntent().getStringExtra("template_url")
            val groupName = getIntent().getStringExtra("group_name")
            val templateId = getIntent().getStringExtra("template_id")


            // The other three extras are copied only when an image path exists, so without one
            // VipPurchaseActivity receives none of them, even template values that were present.
            if (selectedImagePath != null) {
                intent.putExtra("selected_image_path", selectedImagePath)
                intent.putExtra("template_url", templateUrl)
                intent.putExtra("group_name", groupName)
                intent.putExtra("template_id", templateId) // 传递模板ID
            }
            startActivity(intent)
            finish() // 关闭当前页面

        }
    }


    private fun loadAndDisplayBlurredImage() {
        val selectedImagePath = intent.getStringExtra("selected_image_path")
        
        if (selectedImagePath != null) {
            // A file that cannot be decoded gives null, which fails the non-null parameter check
            // of applyBlurEffect and falls into the catch; an image too small to shrink ends up
            // there too.
            try {
                // 从本地文件加载选中的图片
                val originalBitmap = BitmapFactory.decodeFile(selectedImagePath)
                
                // 使用RenderScript应用模糊效果
                val blurredBitmap = applyBlurEffect(originalBitmap)
                
                // 直接设置模糊后的Bitmap，避免额外的IO操作
                ivBlurredBackground.setImageBitmap(blurredBitmap)
                
                // 释放原始Bitmap内存
                originalBitmap.recycle()
                
            } catch (e: Exception) {
                Log.d("UnlockEffectActivity", "loadAndDisplayBlurredImage: ${e.message}")
                // 如果加载失败，使用默认图片
                ivBlurredBackground.setImageResource(R.drawable.unlock_demo_img)
            }
        } else {
            Log.d("UnlockEffectActivity", "loadAndDisplayBlurredImage: imagePath is null")
            // 如果没有选中图片，使用默认图片
            ivBlurredBackground.setImageResource(R.drawable.unlock_demo_img)
        }
    }
    
    /**
     * 使用RenderScript进行高效模糊处理
     * @param bitmap 原始Bitmap
     * @return 模糊后的Bitmap
     */
    private fun applyBlurEffect(bitmap: Bitmap): Bitmap {
        // 计算图片尺寸
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        
        // 先缩小以提高性能
        val scaledWidth = originalWidth / 10
        // Integer division by 10: a 1080x1920 image is blurred at 108x192 and then scaled back to
        // 1080x1920 with filtering, which softens it further. A side under 10 pixels becomes 0,
        // which createScaledBitmap rejects with an exception.
        val scaledHeight = originalHeight / 10
        
        // 创建缩小后的Bitmap
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false)
        
        // 创建输出Bitmap
        val outputBitmap = Bitmap.createBitmap(
            scaledBitmap.width,
            scaledBitmap.height,
            scaledBitmap.config ?: Bitmap.Config.ARGB_8888
        )
        
        // 初始化RenderScript
        val rs = RenderScript.create(this)

        // 创建输入分配
        val input = Allocation.createFromBitmap(rs, scaledBitmap)
        // The output allocation matches the input in size because outputBitmap takes the scaled
        // bitmap's dimensions and config, falling back to ARGB_8888 when the config is null.
        val output = Allocation.createFromBitmap(rs, outputBitmap)
        
        // 创建高斯模糊脚本
        val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        script.setRadius(25f) // 模糊半径，范围0-25
        script.setInput(input)
        
        // 应用模糊效果，可以重复多次以获得更强的模糊效果
        val blurPasses = 20
        // Each pass blurs the result of the previous one: the output is copied into outputBitmap
        // and then back into the input allocation, so twenty radius-25 passes stack into a much
        // wider blur.
        for (i in 0 until blurPasses) {
            script.forEach(output)
            output.copyTo(outputBitmap)
            // The last pass skips the copy back because the input is not read again; outputBitmap
            // already holds the final result.
            if (i < blurPasses - 1) {
                input.copyFrom(outputBitmap)
            }
        }
        
        // 释放资源
        input.destroy()
        output.destroy()
        script.destroy()
        // All four RenderScript objects are released before returning; the bitmaps are not
        // recycled here.
        rs.destroy()
        
        // 将模糊后的Bitmap缩放回原始尺寸
        return Bitmap.createScaledBitmap(outputBitmap, originalWidth, originalHeight, true)
    }
}
