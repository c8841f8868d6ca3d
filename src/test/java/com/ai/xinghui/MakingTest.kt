/*
 * Tests ModelDetailActivity for template 101 and the screens it hands on to, run against the stub
 * server. Each test logs in at a membership level through detail(level), picks a photo by gallery
 * or camera, and follows each started intent with next(). It then opens the target by hand,
 * because Robolectric only records startActivity. The level picks the path. Level 0 waits on
 * FakeMakingActivity and goes to the unlock screen without any server task. Level 1 polls a task
 * to TrialVipDetailActivity or UploadFailedActivity. Level 3 goes to MakingActivity and shows a
 * banner when the task is done. Timing is steered through server.processingMillis, each task's
 * doneAt and the server's beforeReply hook.
 */
package com.ai.xinghui

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ai.xinghui.config.ConfigManager
import com.ai.xinghui.ui.detail.ModelDetailActivity
import com.ai.xinghui.ui.detail.TrialVipDetailActivity
import com.ai.xinghui.ui.making.FakeMakingActivity
import com.ai.xinghui.ui.making.MakingActivity
import com.ai.xinghui.ui.making.UnlockEffectActivity
import com.ai.xinghui.ui.upload.UploadFailedActivity
import com.ai.xinghui.vip.VipPurchaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Store
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import javax.imageio.ImageIO

/** Template detail and the three ways of making an effect image (free, trial, paid), from the detail screen. */
class MakingTest : AppTestBase() {

    /**
     * Writes a real JPEG of the given size in one colour so that decoders report that width and
     * height. The size is part of the file name, so photos of different sizes do not overwrite
     * each other.
     */
    private fun photo(w: Int, h: Int): File = File(app.cacheDir, "photo_${w}x$h.jpg").also { f ->
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /**
     * The extras the detail screen reads: template id, detail image URL on the stub server, and
     * group name, which becomes the title.
     */
    private fun detailIntent() = Intent(app, ModelDetailActivity::class.java).putExtra("template_id", "101")
        .putExtra("template_url", "${server.baseUrl()}/img/t101_detail.png").putExtra("group_name", "古风写真")

    /** Logs in with [level], then opens the template detail once config and user info arrived. */
    private fun detail(level: Int, uses: Int = 1): ModelDetailActivity {
        // Logging in only when there is no session lets one test call detail() twice, as the trial
        // test does, without a second login.
        if (!com.ai.xinghui.util.SessionManager.isLoggedIn()) agreeAndLogin()
        setLevel(level, uses)
        // Waiting for the config and then for the make button's final label ensures the screen has
        // loaded its data before a test taps anything.
        waitUntil { ConfigManager.getConfig() != null }
        return open(ModelDetailActivity::class.java, detailIntent()).get()
            .also { a -> waitUntil { a.findViewById<TextView>(R.id.btnMakeNow).text == "生成同款" } }
    }

    /**
     * Remaining-uses text, for example "10/10" at level 3, "1/1" for a trial with one use, and
     * empty at level 0.
     */
    private fun count(a: Activity) = a.findViewById<TextView>(R.id.tvRemainingCount).text.toString()

    /** Make now -> (first time: accept the note) -> gallery answered with [file] -> the preview dialog. */
    private fun pick(a: Activity, file: File, firstTime: Boolean = true): android.app.Dialog {
        // The order is: make now, then the note (first time only), then the source dialog, then
        // the gallery.
        tap(a, R.id.btnMakeNow)
        if (firstTime) tap(latestDialog(), R.id.btnAccept)
        tap(latestDialog(), R.id.btnPickFromGallery)
        // The pending request is kept for its request code, and the plain started intent is
        // checked to be a gallery request. receiveResult then answers that request with the file's
        // URI.
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(a).nextStartedActivity.action)
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return latestDialog()
    }

    /**
     * Picks the file and confirms it in the preview dialog, which sends the upload.
     */
    private fun upload(a: Activity, file: File, firstTime: Boolean = true) = tap(pick(a, file, firstTime), R.id.btn_confirm_upload)

    /**
     * Waits because some screens start the next one only after a network answer.
     * nextStartedActivity removes the intent, so the next call sees the following one.
     */
    private fun next(a: Activity): Intent { waitUntil { shadowOf(a).peekNextStartedActivity() != null }; return shadowOf(a).nextStartedActivity }

    /** The system's answer to "which screen is on top of the app's task". */
    private fun onTop(a: Activity) = shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(
        ShadowAppTask.newInstance().also { shadowOf(it).setTaskInfo(ActivityManager.RecentTaskInfo().apply { topActivity = a.componentName }) }))

    @Test
    fun detailShowsTemplateAndCountThenNoteOnceThenGalleryOrCamera() {
        val a = detail(3)
        assertEquals("古风写真", a.findViewById<TextView>(R.id.tvModelTitle).text)
        // Level 3 shows 10 of 10 uses left.
        assertEquals("10/10", count(a))
        val image = a.findViewById<ImageView>(R.id.ivModelImage)
        waitUntil { image.drawable is BitmapDrawable }

        // The first tap shows the note; denying it closes the note and goes no further.
        tap(a, R.id.btnMakeNow)
        val note = latestDialog()
        tap(note, R.id.btnDeny)
        assertFalse(note.isShowing)
        idleFor(500)
        val preview = pick(a, photo(640, 480))
        // The preview shows the picked photo at its own width of 640.
        assertTrue((preview.findViewById<ImageView>(R.id.iv_preview).drawable as BitmapDrawable).bitmap.width == 640)
        tap(preview, R.id.ivBack)
        // A file that is no image (which decodes to null, as on a device): the user is told, and no preview opens.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val shown = ShadowDialog.getShownDialogs().size
        pick(a, File(app.cacheDir, "note.txt").apply { writeText("no image") }, firstTime = false)
        assertEquals("图片加载失败，请重试", ShadowToast.getTextOfLatestToast())
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size) // the source dialog alone

        // Accepted once: a later screen goes straight to the source dialog; camera asks for CAMERA.
        val b = open(ModelDetailActivity::class.java, detailIntent()).get()
        tap(b, R.id.btnMakeNow)
        tap(latestDialog(), R.id.btnTakePhoto)
        val ask = shadowOf(b).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The grant is delivered to the activity by hand after marking CAMERA as granted.
        b.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val capture = shadowOf(b).nextStartedActivityForResult
        // The camera is told to write to a content URI. The test writes a 480x640 JPEG there and
        // returns RESULT_OK with no data, so the preview's width of 480 shows that the screen read
        // the photo from that URI.
        val out = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content", out.scheme)
        app.contentResolver.openOutputStream(out)!!.use { it.write(photo(480, 640).readBytes()) }
        shadowOf(b).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertEquals(480, (latestDialog().findViewById<ImageView>(R.id.iv_preview).drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun freeUserWaitsThenSeesBlurredPhotoAndUnlockOpensPurchase() {
        val a = detail(0)
        // A free user sees no count.
        assertEquals("", count(a))
        upload(a, photo(800, 600))
        val fake = open(FakeMakingActivity::class.java, next(a)).get()
        // Nothing starts at once; after 3000 ms the waiting screen finishes and starts the unlock
        // screen. The empty task map shows that nothing was sent to the server.
        assertNull(shadowOf(fake).peekNextStartedActivity())
        idleFor(3000)
        assertTrue(fake.isFinishing)
        val unlockIntent = next(fake)
        assertTrue(server.store.tasks.isEmpty())
        val unlock = open(UnlockEffectActivity::class.java, unlockIntent).get()
        val blurred = unlock.findViewById<ImageView>(R.id.ivBlurredBackground).drawable
        // The blurred background is built from the uploaded 800-pixel photo, not from the demo
        // drawable.
        assertNotEquals(R.drawable.unlock_demo_img, shadowOf(blurred).createdFromResId)
        assertEquals(800, (blurred as BitmapDrawable).bitmap.width)

        // Unlock opens the purchase screen with the template extras and a local file path for the
        // photo, which photoHandedOnFromPurchaseIsUploadedOnce later hands back.
        tap(unlock, R.id.btnUnlock)
        val purchase = next(unlock)
        assertEquals(VipPurchaseActivity::class.java.name, purchase.component!!.className)
        assertEquals(listOf("101", "古风写真", "${server.baseUrl()}/img/t101_detail.png"),
            listOf("template_id", "group_name", "template_url").map { purchase.getStringExtra(it) })
        assertTrue(File(purchase.getStringExtra("selected_image_path")!!).isFile)

        // Each button is tried on its own screen opened from the same intent. Home starts
        // MainActivity, and both screens finish.
        val home = open(UnlockEffectActivity::class.java, unlockIntent).get()
        tap(home, R.id.btnHome)
        assertEquals(MainActivity::class.java.name, next(home).component!!.className)
        val close = open(UnlockEffectActivity::class.java, unlockIntent).get()
        tap(close, R.id.ivClose)
        assertTrue(home.isFinishing && close.isFinishing)
    }

    @Test
    fun trialMemberUploadIsPolledToResultOrToFailure() {
        val a = detail(1, uses = 1)
        assertEquals("1/1", count(a))
        upload(a, photo(800, 600))
        val fake = open(FakeMakingActivity::class.java, next(a)).get()
        // The trial upload created exactly one task on the server.
        val task = server.store.tasks.values.single()
        // idleFor inside the wait lets each poll's answer run on the main looper until the waiting
        // screen starts the result screen.
        waitUntil { idleFor(100); shadowOf(fake).peekNextStartedActivity() != null }
        val result = open(TrialVipDetailActivity::class.java, next(fake)).get()
        // Letting time pass and checking again makes sure the waiting screen starts nothing more
        // once the result was handed on.
        Thread.sleep(300); idleFor(100)
        assertNull(shadowOf(fake).peekNextStartedActivity())
        // The result image URL is built from the task id.
        assertEquals("${server.baseUrl()}/img/results/${task.id}.jpg", result.intent.getStringExtra("image_url"))
        val image = result.findViewById<ImageView>(R.id.ivWorkImage)
        waitUntil { image.drawable != null }

        // For a trial member, download opens the purchase screen with the task id, the uploaded
        // photo's URL and the result URL.
        tap(result, R.id.btnDownload)
        val buy = next(result)
        assertEquals(VipPurchaseActivity::class.java.name, buy.component!!.className)
        assertEquals(listOf(task.id, "${server.baseUrl()}/img/uploads/${task.id}.jpg", result.intent.getStringExtra("image_url")),
            listOf("task_id", "src_filename", "image_url").map { buy.getStringExtra(it) })
        // Back asks for confirmation first. Confirming goes to the main screen, closes the dialog
        // and finishes the result screen.
        tap(result, R.id.ivBack)
        val ask = latestDialog()
        assertTrue(texts(ask.window!!.decorView).contains("返回将丢失当前图片"))
        tap(ask, R.id.btnConfirm)
        assertEquals(MainActivity::class.java.name, next(result).component!!.className)
        assertFalse(ask.isShowing)
        assertTrue(result.isFinishing)

        // A task the renderer fails (status "2") ends on UploadFailedActivity, whose buttons return.
        val b = detail(1, uses = 1)
        upload(b, photo(800, 600), firstTime = false)
        val fakeB = open(FakeMakingActivity::class.java, next(b)).get()
        val t = server.store.tasks.values.first { it.id != task.id }
        // The task is rebuilt through its single declared constructor with the same values, except
        // null after the upload. This is the state the server reports as failed.
        server.store.tasks[t.id] = Store.Task::class.java.declaredConstructors.single().apply { isAccessible = true }
            .newInstance(t.id, t.seq, t.userId, t.templateId, t.upload, null, t.doneAt) as Store.Task
        waitUntil { idleFor(100); shadowOf(fakeB).peekNextStartedActivity() != null }
        val failedIntent = next(fakeB)
        // A fresh failure screen is opened for each button, and each button finishes it.
        for (button in listOf(R.id.btnRemake, R.id.ivBack)) {
            val failed = open(UploadFailedActivity::class.java, failedIntent).get()
            tap(failed, button)
            assertTrue(failed.isFinishing)
        }
    }

    @Test
    fun trialWaitingScreenClosedWhileItsPollIsOnItsWayPollsNoMore() {
        val a = detail(1, uses = 1)
        // With a 60-second processing time the task stays queued until doneAt is changed.
        server.processingMillis = 60_000
        upload(a, photo(800, 600))
        val closed = CountDownLatch(1)
        // Answers to funcid 10 wait until the screen has been destroyed, so the first poll's
        // answer arrives after the close.
        server.beforeReply = Consumer { p -> if (p?.optInt("funcid") == 10) closed.await(10, TimeUnit.SECONDS) }
        val fake = Robolectric.buildActivity(FakeMakingActivity::class.java, next(a)).setup()
        idleFor(0) // the first poll is sent; its answer ("queued") comes after the screen is closed
        fake.pause().stop().destroy() // e.g. turned: the system closes this screen and makes a new one
        closed.countDown()
        // doneAt = 0 finishes the task. A poll still running after the close would now see it done
        // and start a screen, so nothing may start during the following three seconds.
        server.store.tasks.values.single().doneAt = 0
        repeat(30) { Thread.sleep(100); idleFor(100) }
        assertNull(shadowOf(fake.get()).peekNextStartedActivity())
    }

    @Test
    fun paidUploadShowsMakingThenBannerAndMyWorksWhenDone() {
        val a = detail(3)
        upload(a, photo(800, 600))
        val making = open(MakingActivity::class.java, next(a)).get()
        // MakingActivity must be the top screen for the banner to be shown in its window.
        onTop(making)
        val banner = { making.window.decorView.findViewById<View>(R.id.banner_container) }
        waitUntil { banner() != null }
        // When the task is done, an intent for My works is started. The banner's click starts the
        // same intent again, and opening it selects the second tab.
        val myWorks = next(making)
        assertEquals("notifications", myWorks.getStringExtra("navigate_to"))
        assertTrue(banner()!!.performClick())
        val main = open(MainActivity::class.java, next(making)).get()
        assertEquals(R.id.navigation_notifications, main.binding.navView.selectedItemId)
    }

    @Test
    fun aSecondUploadWhileAPollIsOnItsWayIsTrackedNotTakenForDone() {
        val a = detail(3)
        server.processingMillis = 60_000
        val polled = CountDownLatch(1)
        val release = CountDownLatch(1)
        // Only the first funcid 5 poll is held, until release. The count check lets later polls
        // through at once.
        server.beforeReply = Consumer { p -> if (p?.optInt("funcid") == 5 && polled.count > 0) { polled.countDown(); release.await(20, TimeUnit.SECONDS) } }
        upload(a, photo(800, 600))
        val making = open(MakingActivity::class.java, next(a)).get()
        onTop(making)
        // check() fails the test unless that poll is in flight before the second upload.
        check(polled.await(10, TimeUnit.SECONDS))
        upload(a, photo(800, 600), firstTime = false) // answered and handed to the polling while the poll's answer waits
        // Drops the second upload's started intent so it is not mistaken for the banner's.
        next(a)
        release.countDown()
        val banner = { making.window.decorView.findViewById<View>(R.id.banner_container) }
        repeat(10) { Thread.sleep(100); idleFor(100) }
        assertNull(banner()) // that answer lists the first task only, and the second is still queued
        // Only the newest task (highest seq) is marked done. The banner appearing shows that the
        // second task was being tracked.
        server.store.tasks.values.maxBy { it.seq }.doneAt = 0
        waitUntil { banner() != null } // the next poll sees the second task leave the queue
    }

    @Test
    fun payPattern0RefusesRatio3AndSendsLongSideScaledTo1200() {
        // paypattern "0" takes effect only after refreshConfig, and it hides the count.
        server.config.put("paypattern", "0")
        refreshConfig()
        val a = detail(0)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvRemainingCount).visibility)
        // A 3000x1000 photo has a 3:1 ratio and is refused with a toast, and nothing starts.
        upload(a, photo(3000, 1000))
        assertEquals("图片长宽比例异常，请选择更合适的图片", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).peekNextStartedActivity())
        idleFor(500)
        upload(a, photo(2400, 1800), firstTime = false)
        assertEquals(MakingActivity::class.java.name, next(a).component!!.className)
        // 2400x1800 is sent at 1200x900: the long side is halved to 1200 and the short side scales
        // by the same 0.5, from 1800 to 900.
        val sent = ImageIO.read(server.store.tasks.values.single().upload.inputStream())
        assertEquals(listOf(1200, 900), listOf(sent.width, sent.height))
    }

    @Test
    fun noUsesLeftAndServerErrorRefuseTheUpload() {
        val a = detail(3)
        val user = server.store.users.values.single()
        // The change is made under the user's lock because stub server threads read the same
        // object.
        synchronized(user) { user.surplusnum = 0 }
        upload(a, photo(800, 600))
        // With no uses left the upload leads to the failure screen and the toast, and no task is
        // created.
        assertEquals(UploadFailedActivity::class.java.name, next(a).component!!.className)
        assertEquals("今日次数已用完", ShadowToast.getTextOfLatestToast())
        assertTrue(server.store.tasks.isEmpty())

        // A new detail screen shows 0/10. Make now then only shows the toast and opens no dialog,
        // as assertSame checks.
        val b = open(ModelDetailActivity::class.java, detailIntent()).get()
        waitUntil { count(b) == "0/10" }
        val dialog = ShadowDialog.getLatestDialog()
        // Resetting ensures the toast checked below comes from this tap.
        ShadowToast.reset()
        tap(b, R.id.btnMakeNow)
        assertEquals("今日次数已用完", ShadowToast.getTextOfLatestToast())
        assertSame(dialog, ShadowDialog.getLatestDialog())

        val c = detail(3)
        // With the server stopped, the upload also ends on the failure screen.
        server.stop()
        upload(c, photo(800, 600), firstTime = false)
        assertEquals(UploadFailedActivity::class.java.name, next(c).component!!.className)
    }

    @Test
    fun photoHandedOnFromPurchaseIsUploadedOnce() {
        agreeAndLogin()
        setLevel(3)
        val ctl = org.robolectric.Robolectric.buildActivity(ModelDetailActivity::class.java, detailIntent()
            .putExtra("from_vip_purchase", true).putExtra("selected_image_path", photo(800, 600).path)).setup()
        assertEquals(MakingActivity::class.java.name, next(ctl.get()).component!!.className)
        assertEquals(1, server.store.tasks.size)

        // Back on this screen: nothing is sent again (no progress dialog, one task).
        val first = ctl.get()
        onTop(first)
        val dialog = ShadowDialog.getLatestDialog()
        ctl.pause().resume()
        assertSame(dialog, ShadowDialog.getLatestDialog())
        // The task leaves the queue while it is on top: My works' refresh rebuilds it with one use less.
        waitUntil { ctl.get() !== first && count(ctl.get()) == "9/10" }
        // The rebuilt screen sent nothing new: there is still one task.
        assertEquals(1, server.store.tasks.size)
    }
}
