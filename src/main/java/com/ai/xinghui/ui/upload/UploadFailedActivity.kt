/*
 * Shows the upload-failed screen; both the back arrow and the remake button only call finish(), so
 * either one closes this screen and returns to whichever activity started it.
 */
package com.ai.xinghui.ui.upload

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.ai.xinghui.R
import com.google.android.material.button.MaterialButton

class UploadFailedActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_failed)

        // 返回重新制作
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Same action as the back arrow: there is no separate remake flow here, only finish().
        findViewById<MaterialButton>(R.id.btnRemake).setOnClickListener {
            finish()
        }
    }
}
