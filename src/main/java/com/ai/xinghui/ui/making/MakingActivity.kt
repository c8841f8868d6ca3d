/*
 * Shows a waiting screen with two icons spinning endlessly and two controls, a back icon and a
 * home button, that lead to the same place. Neither control touches the animations; both open
 * MainActivity and finish this activity.
 */
package com.ai.xinghui.ui.making

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.ai.xinghui.MainActivity
import com.ai.xinghui.R
import com.google.android.material.button.MaterialButton

class MakingActivity : AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_making)
        
        // 设置返回按钮点击事件
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java).apply {
                // With CLEAR_TOP, any activities stacked above an existing MainActivity in its
                // task are closed; finish() also removes this one directly.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            
            startActivity(intent)
            finish()
        }
        
        // 设置返回首页按钮点击事件
        val btnBackToHome = findViewById<MaterialButton>(R.id.btnBackToHome)
        btnBackToHome.setOnClickListener {
            // 返回首页
            val intent = Intent(this, MainActivity::class.java).apply {
                // Same intent and flags as the back icon, so both controls behave identically.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            startActivity(intent)
            finish()
        }
        
        // 设置主要图标旋转动画
        val ivMakingIcon = findViewById<ImageView>(R.id.ivMakingIcon)
        val smallStar = findViewById<ImageView>(R.id.smallStar)
        
        // 主要图标旋转动画
        val mainRotationAnimator = ObjectAnimator.ofFloat(ivMakingIcon, "rotation", 0f, 360f).apply {
            duration = 2000 // 2秒旋转一圈
            // Both animators repeat forever at one turn per 2 seconds with a linear interpolator,
            // so the speed stays constant and the two icons start and turn together.
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
        mainRotationAnimator.start()
        
        // 小星星旋转动画
        val starRotationAnimator = ObjectAnimator.ofFloat(smallStar, "rotation", 0f, 360f).apply {
            duration = 2000 // 2秒旋转一圈
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
        starRotationAnimator.start()
    }
}
