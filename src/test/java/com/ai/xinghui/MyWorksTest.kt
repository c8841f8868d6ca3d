/*
 * Tests the My works tab of MainActivity against the stub server: the in-progress list, the paged
 * grid of finished works, failed items, deletion and the empty state. Two top-level helpers are
 * shared with other tests. upload posts a funcid 9 form straight through NetworkHelper and returns
 * the new task id. openMyWorks logs in at level 3, runs the given uploads first, then opens the
 * main screen on the My works tab. Which pages were asked for is read back from NetworkHelper's
 * log. Timing is steered with server.processingMillis, each task's doneAt and the beforeReply
 * hook.
 */
package com.ai.xinghui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.xinghui.ui.agreement.AgreementActivity
import com.ai.xinghui.ui.detail.WorkDetailActivity
import com.ai.xinghui.ui.home.HomeFragment
import com.ai.xinghui.util.NetworkHelper
import com.ai.xinghui.util.SessionManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import javax.imageio.ImageIO

/** Uploads a photo (w x h JPEG) as ModelDetailActivity does; [image] false sends no image, which fails the work. */
fun AppTestBase.upload(image: Boolean = true, w: Int = 60, h: Int = 80): String {
    // Encodes a blank w x h image with ImageIO, so the server receives a real JPEG of that size.
    val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", it) }
    val param = JSONObject().put("funcid", 9).put("user_id", SessionManager.userId).put("template_id", "101")
    val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("param", param.toString())
        .addFormDataPart("file", "photo.jpg", (if (image) jpeg.toByteArray() else "no image".toByteArray())
            .toRequestBody("image/jpeg".toMediaTypeOrNull())).build()
    var id: String? = null
    // The callback stores datas.id from the answer and waitUntil polls until it is set. r!! throws
    // if the answer has no body.
    NetworkHelper.post("/aiphoto/func", body) { _, r -> id = JSONObject(r!!).getJSONObject("datas").getString("id") }
    waitUntil { id != null }
    return id!!
}

/** Logs in (month VIP), lets [makeWorks] upload, then opens My works by its bottom tab. */
fun AppTestBase.openMyWorks(makeWorks: () -> Unit = {}): ActivityController<MainActivity> {
    val main = agreeAndLogin()
    setLevel(3)
    makeWorks()
    // buildActivity is used instead of open so that callers get the controller and can pause,
    // resume or destroy the screen.
    val controller = Robolectric.buildActivity(MainActivity::class.java, main).setup()
    // check() fails unless the tab click was handled.
    check(controller.get().findViewById<View>(R.id.navigation_notifications).performClick())
    // The tips view exists only once the My works layout is in place, whether or not it is
    // visible.
    waitUntil { controller.get().findViewById<View>(R.id.tipsText) != null }
    return controller
}

fun Activity.grid(): RecyclerView = findViewById(R.id.completedRecyclerView)

class MyWorksTest : AppTestBase() {
    // Looks at the view's own visibility setting, not at whether its parents are shown.
    private fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The pages My works asked for (each answer names the next page), in order, read from NetworkHelper's log. */
    private fun pagesAsked() = ShadowLog.getLogsForTag("NetworkHelper").map { it.msg.removePrefix("HTTP Response Body: ") }
        .filter { it.contains("in_queue") }.map { JSONObject(it).getJSONObject("datas").getInt("page") - 1 }

    @Test
    fun listsInProgressThenDonePagedAsTheGridScrollsToItsEndAndAskedAfreshOnReturnOrRefresh() {
        val main = openMyWorks {
            server.processingMillis = 0
            // 29 uses allow all 29 uploads: 26 finish at once, and 3 stay queued once processing
            // takes a minute.
            server.store.users.getValue(SessionManager.userId).surplusnum = 29
            repeat(26) { upload() }
            server.processingMillis = 60_000
            repeat(3) { upload() }
        }
        val act = main.get()
        val grid = act.grid()
        val queue = act.findViewById<RecyclerView>(R.id.inProgressRecyclerView)
        // Scrolling up and down five times gives any load-more check at the end of the grid its
        // chance to fire before the pages are counted.
        fun settle() = repeat(5) { grid.scrollBy(0, -5000); grid.scrollBy(0, 5000); Thread.sleep(50); waitUntil { true } }
        // The first page holds 24 finished works, and the queue shows all 3 queued tasks.
        waitUntil { grid.adapter!!.itemCount == 24 && queue.childCount == 3 }
        assertEquals(listOf(0), pagesAsked()) // more than a screenful: the next page waits for the scroll
        // Scrolling to the end asks for page 1, which brings the grid to 26.
        waitUntil { grid.scrollBy(0, 5000); grid.adapter!!.itemCount == 26 }
        settle()
        assertEquals(listOf(0, 1, 2), pagesAsked()) // page 2 came back empty: no more pages, none twice
        assertEquals(26, grid.adapter!!.itemCount)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        // The first queued item shows an empty label over the making background; the two others
        // share a status text.
        assertEquals(listOf("", "等待中", "等待中"),
            (0 until 3).map { queue.getChildAt(it).findViewById<TextView>(R.id.tvInProgressText).text.toString() })
        assertEquals(R.drawable.zhizuozhong, shadowOf(queue.getChildAt(0).findViewById<ImageView>(R.id.ivInProgressStatusBg).drawable).createdFromResId)
        assertTrue(act.visible(R.id.tvInProgressTitle) && act.visible(R.id.tvCompletedTitle) && !act.visible(R.id.tipsText))

        server.store.tasks.values.forEach { it.doneAt = 0 } // the queued works are done now
        main.pause().resume() // back from another screen: both lists are asked afresh
        // The fourth request is page 0 again. The in-progress title hides because the queue is now
        // empty.
        waitUntil { pagesAsked().size == 4 && !act.visible(R.id.tvInProgressTitle) }
        waitUntil { grid.scrollBy(0, 5000); grid.adapter!!.itemCount == 29 }
        settle()
        assertEquals(listOf(0, 1, 2, 0, 1, 2), pagesAsked())
        assertEquals(29, grid.adapter!!.itemCount)

        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.ai.xinghui.ACTION_REFRESH_MY_WORKS"))
        waitUntil { pagesAsked().size > 6 }
        // The refresh broadcast starts again from page 0.
        assertEquals(0, pagesAsked()[6])
    }

    @Test
    fun anAnswerThatArrivesAsTheScreenClosesIsDropped() {
        val main = openMyWorks()
        waitUntil { main.get().visible(R.id.tipsText) }
        val answer = CountDownLatch(1)
        // Holds each list answer until the screen is paused, so the answer arrives while the user
        // is leaving.
        server.beforeReply = Consumer { p -> if (p?.optInt("funcid") == 5) answer.await(10, TimeUnit.SECONDS) }
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.ai.xinghui.ACTION_REFRESH_MY_WORKS"))
        idleFor(0) // the refresh asks
        main.pause() // the user leaves
        answer.countDown()
        Thread.sleep(300) // the answer arrives and waits for the main thread
        main.stop().destroy() // and the screen is closed before it runs
        // Lets the late answer's callback run after destroy; the test passes as long as that
        // throws nothing.
        waitUntil { true }
    }

    @Test
    fun failedWorkShowsOverlayAndDeletesDoneWorkOpensDetail() {
        lateinit var failed: List<String>
        lateinit var done: String
        val act = openMyWorks {
            server.processingMillis = 0
            done = upload()
            // upload(false) sends text instead of an image, so both of these works fail.
            failed = listOf(upload(false), upload(false))
        }.get()
        val grid = act.grid()
        waitUntil { grid.childCount == 3 }
        // The !! throws if the item has no view holder, so the grid must have laid out that
        // position.
        fun item(pos: Int) = grid.findViewHolderForAdapterPosition(pos)!!.itemView
        // Newest first: failed[1], failed[0], done.
        for (pos in 0..2) {
            val shown = if (pos < 2) View.VISIBLE else View.GONE
            assertEquals(shown, item(pos).findViewById<View>(R.id.llFailedOverlay).visibility)
            assertEquals(shown, item(pos).findViewById<View>(R.id.ivDeleteIcon).visibility)
        }
        // A failed item starts nothing when clicked; the done item opens WorkDetailActivity with
        // its task id.
        item(1).performClick()
        assertNull(shadowOf(act).nextStartedActivity)
        item(2).performClick()
        val detail = shadowOf(act).nextStartedActivity
        assertEquals(WorkDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(done, detail.getStringExtra("task_id"))

        // Deleting failed[0] at position 1 shows the success toast, leaves 2 items and removes the
        // task from the server.
        item(1).findViewById<View>(R.id.ivDeleteIcon).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" && grid.adapter!!.itemCount == 2 }
        assertFalse(server.store.tasks.containsKey(failed[0]))

        server.store.tasks.remove(failed[1]) // the server no longer knows it: it refuses
        item(0).findViewById<View>(R.id.ivDeleteIcon).performClick()
        // The wait matches only the prefix. The full message is then checked, and the list keeps
        // both items.
        waitUntil { ShadowToast.getTextOfLatestToast().startsWith("删除失败: ") }
        assertEquals("删除失败: 作品不存在或不属于当前用户", ShadowToast.getTextOfLatestToast())
        assertEquals(2, grid.adapter!!.itemCount)
    }

    @Test
    fun deletingTheLastWorkShowsTheEmptyStateBackToHomeAndMenuOpensAbout() {
        val act = openMyWorks { server.processingMillis = 0; upload(false) }.get()
        val grid = act.grid()
        waitUntil { grid.childCount == 1 }
        assertFalse(act.visible(R.id.tipsText))
        // Deleting the only work shows the tips view and hides both titles and the grid.
        grid.getChildAt(0).findViewById<View>(R.id.ivDeleteIcon).performClick()
        waitUntil { act.visible(R.id.tipsText) }
        assertFalse(act.visible(R.id.tvInProgressTitle) || act.visible(R.id.tvCompletedTitle) || act.visible(R.id.completedRecyclerView))
        // The menu icon opens AgreementActivity.
        tap(act, R.id.ivHamburgerMenu)
        assertEquals(AgreementActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)

        // The back button selects the home tab, and HomeFragment becomes the only fragment not
        // hidden.
        tap(act, R.id.btnBackToHome)
        waitUntil { true }
        assertEquals(R.id.navigation_home, act.binding.navView.selectedItemId)
        assertTrue(act.supportFragmentManager.fragments.single { !it.isHidden } is HomeFragment)
    }
}
