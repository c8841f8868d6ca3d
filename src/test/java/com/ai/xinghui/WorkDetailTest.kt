/*
 * Walks through a finished work's detail screen opened from My works. It covers back, saving to
 * the gallery, sharing through a FileProvider uri and the comparison dialog with its own save. It
 * ends with deletion, which must remove the task on the server and leave My works empty. The work
 * is uploaded 48 wide with processingMillis 0, so the widths read back can be checked against 48.
 */
package com.ai.xinghui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class WorkDetailTest : AppTestBase() {

    @Test
    fun detailShowsResultBackSaveShareCompareAndDelete() {
        lateinit var id: String
        val act = openMyWorks { server.processingMillis = 0; id = upload(w = 48, h = 64) }.get()
        waitUntil { act.grid().childCount == 1 }
        // Each call clicks the first grid cell and runs the activity it starts, so back is checked
        // on one detail screen and the rest on a fresh one.
        fun openDetail(): Activity {
            act.grid().getChildAt(0).performClick()
            return openNextStarted(act)
        }
        val first = openDetail()
        tap(first, R.id.ivBack)
        assertTrue(first.isFinishing)
        val detail = openDetail()
        val image = detail.findViewById<ImageView>(R.id.ivWorkImage)
        waitUntil { image.drawable is BitmapDrawable }

        // The shadow's insert list is kept and read again later, when the comparison save must
        // bring it to two entries.
        val inserts = shadowOf(app.contentResolver).insertStatements
        tap(detail, R.id.btnSave)
        waitUntil { ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.single().uri)
        assertEquals("image/jpeg", inserts.single().contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))

        tap(detail, R.id.ivShare)
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        val chooser = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent. Its stream uri must use the app's FileProvider
        // authority, and the file behind it must decode to the uploaded width of 48.
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.ai.xinghui.fileprovider", "${uri.scheme}://${uri.authority}")
        assertEquals(48, app.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }.width)

        // Clearing toasts means the check after the comparison save passes only if that save
        // raises its own toast.
        ShadowToast.reset()
        tap(detail, R.id.btnShowAll)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<ImageView>(R.id.ivComparisonImage)?.drawable != null }
        val compare = latestDialog()
        // The comparison image is 96 wide, twice the 48 of the work.
        assertEquals(96, (compare.findViewById<ImageView>(R.id.ivComparisonImage).drawable as BitmapDrawable).bitmap.width)
        tap(compare, R.id.btnSaveComparison)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        assertEquals(2, inserts.size)

        tap(detail, R.id.ivDelete)
        val ask = latestDialog()
        assertTrue(texts(ask.window!!.decorView).contains("确定删除该作品吗？"))
        tap(ask, R.id.btnConfirm)
        waitUntil { detail.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // The task leaves server.store.tasks, as Api's funcid 6 does for the task's owner. My
        // works then shows its tips text and hides the grid.
        assertFalse(server.store.tasks.containsKey(id))
        waitUntil { act.findViewById<View>(R.id.tipsText).visibility == View.VISIBLE }
        assertEquals(View.GONE, act.grid().visibility)
    }
}
