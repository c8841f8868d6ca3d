/*
 * Drives the VIP purchase screen against the test server. It checks plan prices and selection from
 * the config's paycontext, the countdown, the order placed on subscribe, and what the screen does
 * with each WeChat or Alipay answer. purchase opens the screen only after a login and a loaded
 * config, because the plans come from that config. subscribe taps the button and returns the toast
 * that follows. A WeChat answer goes through the WeChat SDK into WXPayEntryActivity, while an
 * Alipay answer is posted straight to the screen's handler; orders are read back from
 * server.store.
 */
package com.ai.xinghui

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ai.xinghui.config.ConfigManager
import com.ai.xinghui.ui.agreement.AgreementActivity
import com.ai.xinghui.ui.detail.ModelDetailActivity
import com.ai.xinghui.ui.detail.WorkDetailActivity
import com.ai.xinghui.util.NetworkHelper
import com.ai.xinghui.util.SessionManager
import com.ai.xinghui.vip.VipDetailActivity
import com.ai.xinghui.vip.VipPurchaseActivity
import com.ai.xinghui.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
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
import org.robolectric.shadows.ShadowToast

class PaymentTest : AppTestBase() {
    private fun purchase(vararg extras: Pair<String, String>): VipPurchaseActivity {
        // Logs in only when no session exists, so a test that has already logged in and uploaded a
        // task keeps that user. It then waits for the config, whose paycontext gives the plans,
        // before opening the screen with the extras as string pairs.
        if (!SessionManager.isLoggedIn()) agreeAndLogin()
        waitUntil { ConfigManager.getConfig() != null }
        val intent = Intent(app, VipPurchaseActivity::class.java)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return open(VipPurchaseActivity::class.java, intent).get()
    }

    private fun text(a: VipPurchaseActivity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(a: VipPurchaseActivity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * A payment option counts as selected when its check ImageView was given vip_checked_icon,
     * read through Robolectric's shadow of the drawable.
     */
    private fun checked(a: VipPurchaseActivity, id: Int) =
        shadowOf(a.findViewById<ImageView>(id).drawable).createdFromResId == R.drawable.vip_checked_icon

    private fun subscribe(a: VipPurchaseActivity): String {
        // Clears earlier toasts so that the wait ends only on a toast raised by this tap. The
        // longer limit of 20_000 leaves room for the order round trip to the server and for the
        // payment SDK's answer.
        ShadowToast.reset()
        tap(a, R.id.btnSubscribe)
        waitUntil(20_000) { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** WeChat's answer: a PayResp sent to WXPayEntryActivity over the SDK's own channel. */
    private fun wechatAnswers(code: Int) {
        val resp = Bundle().apply {
            PayResp().apply { errCode = code }.toBundle(this)
            putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName; targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp"; bundle = resp
        })
        // Robolectric only records the intent the SDK starts. Building the activity from it runs
        // onCreate, where the response is handled, and the entry activity must have finished
        // afterwards.
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(entry.isFinishing)
    }

    private fun alipayAnswers(a: VipPurchaseActivity, status: String) {
        // The screen keeps its Alipay result handler in the private field mHandler. Posting what=1
        // with resultStatus, memo and result, the keys of the Alipay SDK's payV2 result map,
        // delivers a result without calling the SDK. idleFor(0) runs the main looper so the
        // message is handled before the caller asserts.
        val h = VipPurchaseActivity::class.java.getDeclaredField("mHandler").apply { isAccessible = true }.get(a) as Handler
        h.sendMessage(Message.obtain(h, 1, mapOf("resultStatus" to status, "memo" to "", "result" to "")))
        idleFor(0)
    }

    /** A task of the logged-in user on the server, uploaded as the app uploads (funcid 9). */
    private fun trialTask(): String {
        setLevel(1, 1)
        // Goes through Api's funcid 9, which turns down a template not in the server's list, an
        // empty file and, while paypattern is not "0", a user with no surplusnum left.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("param", JSONObject().put("funcid", 9).put("user_id", SessionManager.userId).put("template_id", "101").toString())
            .addFormDataPart("file", "p.jpg", byteArrayOf(1, 2, 3).toRequestBody()).build()
        var id: String? = null
        // NetworkHelper.post answers on a callback, so the server's datas.id is captured in a
        // local and polled for.
        NetworkHelper.post("/aiphoto/func", body) { _, r -> id = JSONObject(r!!).getJSONObject("datas").getString("id") }
        waitUntil { id != null }
        return id!!
    }

    @Test
    fun plansFromPayContextSelectionAndCloseToAbout() {
        // Prices are in cents (Api formats total_amount as price / 100.0), so 2000 must show as
        // ¥20 with no decimals, while the other plans keep two.
        server.config.getJSONArray("paycontext").getJSONObject(0).put("price", 2000) // weekly: a whole amount
        refreshConfig()
        val p = purchase("from" to "vip_detail")
        assertEquals(listOf("¥69.90", "原价:199.90", "0.78", "每天20次"), listOf(R.id.tvQuarterlyPrice, R.id.tvQuarterlyYuanPrice, R.id.tvQuarterlyDayPrice, R.id.tvQuarterlyTimes).map { text(p, it) })
        assertEquals(listOf("¥39.90", "原价:99.90", "1.33", "每天10次"), listOf(R.id.tvMonthlyPrice, R.id.tvMonthlyYuanPrice, R.id.tvMonthlyDayPrice, R.id.tvMonthlyTimes).map { text(p, it) })
        // 0.78 and 1.33 equal 69.90/90 and 39.90/30, but the weekly 2.84 is not 20/7 (about 2.86),
        // so the per-day figure does not follow the price changed above.
        assertEquals(listOf("¥20", "原价:39.90", "2.84", "每天5次"), listOf(R.id.tvWeeklyPrice, R.id.tvWeeklyYuanPrice, R.id.tvWeeklyDayPrice, R.id.tvWeeklyTimes).map { text(p, it) })
        assertTrue(p.findViewById<TextView>(R.id.tvWeeklyYuanPrice).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)

        // The quarterly plan is marked on opening and tapping the monthly row moves the mark.
        // WeChat stays the chosen payment until the Alipay row is tapped.
        assertEquals(listOf(true, false, false), listOf(R.id.ivQuarterlyLike, R.id.ivMonthlyLike, R.id.ivWeeklyLike).map { shown(p, it) })
        tap(p, R.id.llMonthly)
        assertEquals(listOf(false, true, false), listOf(R.id.ivQuarterlyLike, R.id.ivMonthlyLike, R.id.ivWeeklyLike).map { shown(p, it) })
        assertTrue(checked(p, R.id.ivWechatChecked) && !checked(p, R.id.ivAlipayChecked))
        tap(p, R.id.rlAlipay)
        assertTrue(!checked(p, R.id.ivWechatChecked) && checked(p, R.id.ivAlipayChecked))

        tap(p, R.id.tvClose)
        assertEquals(AgreementActivity::class.java.name, shadowOf(p).nextStartedActivity.component!!.className)
        assertTrue(p.isFinishing)
    }

    @Test
    fun countdownResumesWhereItWas() {
        val first = open(VipPurchaseActivity::class.java)
        // Real time must pass for the countdown to move.
        Thread.sleep(2500)
        idleFor(20)
        // Parses m:ss.cc into milliseconds, with the last field in hundredths: 29:57.40 gives
        // 29*60000 + 57*1000 + 40*10 = 1797400.
        fun ms(t: CharSequence) = t.split(':', '.').map { it.toInt() }.let { (m, s, c) -> m * 60_000 + s * 1000 + c * 10 }
        val left = ms(first.get().findViewById<TextView>(R.id.tvCountdown).text)
        // 30 * 60_000 - 2000 is 1798000, so at least two of the 2.5 seconds slept must already be
        // gone from 30:00.
        assertTrue(left < 30 * 60_000 - 2000)
        // The first screen is fully destroyed before the second opens, so the remaining time must
        // outlive the screen.
        first.pause().stop().destroy()
        val again = ms(open(VipPurchaseActivity::class.java).get().findViewById<TextView>(R.id.tvCountdown).text)
        assertTrue("$again after $left", again in left - 2000..left) // resumed, not started over at 30:00
    }

    @Test
    fun subscribeOrdersThePlanAndHandsItToWechatOrAlipay() {
        val p = purchase()
        // WeChat and the quarterly plan are the defaults, so the toast says WeChat is not
        // installed. The server still holds one order of viplevel 5 with an empty extratype.
        assertEquals("未安装微信客户端", subscribe(p))
        val wechat = server.store.orders.values.single()
        assertEquals(listOf("wechat", 5, ""), listOf(wechat.payway, wechat.viplevel, wechat.extratype))

        tap(p, R.id.rlAlipay)
        // Weekly is viplevel 2. The Alipay order goes through funcid 400, the non-WeChat branch of
        // Api.order.
        tap(p, R.id.llWeekly)
        val answer = subscribe(p) // the real SDK's answer, here never a success
        assertTrue(answer, answer.startsWith("支付") && answer != "支付成功")
        // Identity comparison picks out the second order, and single fails if the tap made none or
        // more than one.
        val alipay = server.store.orders.values.single { it !== wechat }
        assertEquals(listOf("alipay", 2), listOf(alipay.payway, alipay.viplevel))
        // A failed Alipay payment leaves the screen open with nothing started, and neither order
        // is marked paid on the server.
        assertFalse(p.isFinishing)
        assertNull(shadowOf(p).nextStartedActivity)
        assertFalse(server.store.orders.values.any { it.paid })
    }

    @Test
    fun trialTaskOrderAndWechatSuccessOpensTheWork() {
        agreeAndLogin()
        // The task must belong to this user, because Api.order refuses extratype task when extraid
        // is not one of the user's own tasks.
        val task = trialTask()
        val p = purchase("task_id" to task, "image_url" to "u", "src_filename" to "s")
        subscribe(p)
        val order = server.store.orders.values.single()
        assertEquals(listOf("task", task, 5), listOf(order.extratype, order.extraid, order.viplevel))
        // errCode 0 is WeChat's success. The screen finishes and opens the work with the three
        // extras it was given, plus from_vip_purchase.
        wechatAnswers(0)
        waitUntil { p.isFinishing }
        val next = shadowOf(p).nextStartedActivity
        assertEquals(WorkDetailActivity::class.java.name, next.component!!.className)
        assertEquals(listOf(task, "u", "s"), listOf("task_id", "image_url", "src_filename").map { next.getStringExtra(it) })
        assertTrue(next.getBooleanExtra("from_vip_purchase", false))
    }

    @Test
    fun wechatCancelFailureAndSuccessFromVipDetail() {
        val p = purchase("from" to "vip_detail")
        // -2, -1 and -4 are the WeChat SDK's user-cancel, common-error and auth-denied codes. Each
        // gives its own toast (only -1 shows the code) and leaves the screen open for another try.
        for ((code, toast) in listOf(-2 to "用户取消支付", -1 to "支付失败，错误码: -1", -4 to "支付授权失败")) {
            subscribe(p)
            wechatAnswers(code)
            waitUntil { ShadowToast.getTextOfLatestToast() == toast }
            assertFalse(p.isFinishing)
        }
        // A success after the failures still works, and with from=vip_detail the screen goes back
        // to VipDetailActivity instead of to a work.
        subscribe(p)
        wechatAnswers(0)
        waitUntil { p.isFinishing }
        assertEquals(VipDetailActivity::class.java.name, shadowOf(p).nextStartedActivity.component!!.className)
    }

    @Test
    fun alipayResultCodesAndSuccessRemakesThePhoto() {
        // These extras carry no task_id. No subscribe is needed here, since the handler reacts to
        // the result alone.
        val p = purchase("selected_image_path" to "/x.jpg", "template_url" to "t", "group_name" to "g", "template_id" to "101")
        // 8000, 6001, 6002 and 4000 are Alipay's processing, user-cancel, network-error and
        // failure statuses. Each toast is checked right after its message is handled, with the
        // screen still open.
        for ((code, toast) in listOf("8000" to "支付结果确认中", "6001" to "支付已取消", "6002" to "网络连接出错", "4000" to "支付失败")) {
            alipayAnswers(p, code)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertFalse(p.isFinishing)
        }
        // 9000, Alipay's success, finishes the screen and opens ModelDetailActivity with the four
        // photo extras and from_vip_purchase.
        alipayAnswers(p, "9000")
        assertTrue(p.isFinishing)
        val next = shadowOf(p).nextStartedActivity
        assertEquals(ModelDetailActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("from_vip_purchase", false))
        assertEquals(listOf("/x.jpg", "t", "g", "101"), listOf("selected_image_path", "template_url", "group_name", "template_id").map { next.getStringExtra(it) })
    }
}
