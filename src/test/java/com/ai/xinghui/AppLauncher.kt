package com.ai.xinghui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's run command: starts the stand-in server, launches the manifest's launcher activity
 * with MainApplication as Robolectric's host does, prints the texts on the screen reached (dialogs
 * included) and saves a screenshot to target/screen.png. Not part of `mvn test` (no Test suffix).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher : AppTestBase() {

    @Test
    fun run() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val cls = Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java)
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        idleFor(1000)

        val screen = activity.window.decorView
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        println("== ${cls.simpleName} ==")
        (listOf(screen) + dialogs).forEach { view -> texts(view).filter { it.isNotBlank() }.forEach { println(it) } }

        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        dialogs.forEach { drawCentred(canvas, it) }
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    /** Dims the screen and draws a dialog's window in the middle, as the system shows it. */
    private fun drawCentred(canvas: Canvas, dialog: View) {
        canvas.drawColor(Color.argb(120, 0, 0, 0))
        canvas.save()
        canvas.translate((canvas.width - dialog.width) / 2f, (canvas.height - dialog.height) / 2f)
        dialog.draw(canvas)
        canvas.restore()
    }
}
