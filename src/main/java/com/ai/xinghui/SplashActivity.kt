/*
 * Decides at launch whether to show the consent dialog or log in at once, using a flag kept in
 * shared preferences. Agreeing stores the flag and then takes the same login path a returning user
 * takes. A successful login opens MainActivity and finishes this screen, unless the loaded config
 * forces an update. A failed login only shows a toast and leaves the splash open.
 */
package com.ai.xinghui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.ai.xinghui.config.ConfigManager
import com.ai.xinghui.databinding.DialogWelcomeBinding
import com.ai.xinghui.login.LoginManager

/**
 * Launcher: asks for privacy consent on the first run, then logs in and opens MainActivity.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Only the agree button writes this flag, so a user who declined or closed the app without
        // answering sees the dialog again on the next launch.
        val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (prefs.getBoolean(KEY_HAS_AGREED_PRIVACY, false)) {
            login()
        } else {
            showWelcomeDialog()
        }
    }

    private fun showWelcomeDialog() {
        val dialogBinding = DialogWelcomeBinding.inflate(layoutInflater)
        val dialog = Dialog(this, R.style.TransparentDialogStyle)
        dialog.setContentView(dialogBinding.root)
        // The dialog is not cancelable, so back or an outside tap cannot close it without a
        // choice. Its width is 0.85 of the screen: a 1080-pixel-wide display gives 918 pixels.
        dialog.setCancelable(false)
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.85).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        dialogBinding.btnAgree.setOnClickListener {
            // apply() updates the in-memory preferences at once and writes to disk later, so login
            // can start straight away.
            getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_HAS_AGREED_PRIVACY, true).apply()
            dialog.dismiss()
            login()
        }
        dialogBinding.btnDisagree.setOnClickListener {
            dialog.dismiss()
            // Declining finishes without storing anything or contacting the server.
            finish()
        }
        dialog.show()
    }

    private fun login() {
        LoginManager.performLogin(
            context = this,
            showLoadingToast = {},
            hideLoadingToast = {},
            onLoginResult = { success, _ ->
                if (success) {
                    // A loaded config that forces the update keeps the splash, under its dialog.
                    if (ConfigManager.getConfig()?.optInt("forceupdate") == 1) return@performLogin
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                } else {
                    Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    companion object {
        private const val PREFS_NAME = "MyPrefs"
        private const val KEY_HAS_AGREED_PRIVACY = "has_agreed_privacy"
    }
}
