/*
 * Shows a modal error dialog that has no title, uses a custom layout and displays the given
 * message. The caller's onDismiss callback runs only when the close button is pressed.
 */
package com.ai.xinghui.util

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.ai.xinghui.R

object DialogUtil {
    fun showErrorDialog(context: Context, errorMessage: String, onDismiss: (() -> Unit)? = null) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_error)
        // Cancelable, so back or an outside tap also closes it, but that path skips onDismiss.
        dialog.setCancelable(true)

        val tvErrorMessage: TextView = dialog.findViewById(R.id.tvErrorMessage)
        tvErrorMessage.text = errorMessage

        val btnClose: Button = dialog.findViewById(R.id.btnClose)
        btnClose.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback can safely start a
            // new screen or another dialog.
            dialog.dismiss()
            onDismiss?.invoke()
        }

        // A transparent window background lets the layout's own shape show, without the default
        // dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Width is 80% of the screen width in pixels; for example, 1080 px gives 864 px. Height
        // follows the content.
        dialog.window?.setLayout((context.resources.displayMetrics.widthPixels * 0.80).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }
}
