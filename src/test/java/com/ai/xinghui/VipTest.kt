/*
 * Checks what VipDetailActivity shows a member of each paid level and where it sends everyone
 * else. A member sees the plan type, the daily limit, remaining over total and vipexpire, as the
 * server's user info reports them. A logged-out user is told to log in and the screen finishes. A
 * level-1 user is forwarded to the purchase screen with from=vip_detail.
 */
package com.ai.xinghui

import android.view.View
import android.widget.TextView
import com.ai.xinghui.util.SessionManager
import com.ai.xinghui.vip.VipDetailActivity
import com.ai.xinghui.vip.VipPurchaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class VipTest : AppTestBase() {
    @Test
    fun memberSeesTypeDailyLimitRemainingAndExpiry() {
        agreeAndLogin()
        for ((level, type) in listOf(2 to "周会员", 3 to "月会员", 5 to "季会员")) {
            setLevel(level)
            val user = server.store.users.getValue(SessionManager.userId)
            // Setting surplusnum one below totalnum makes the two numbers differ on screen, e.g.
            // 9/10 when totalnum is 10.
            user.surplusnum = user.totalnum - 1
            val detail = open(VipDetailActivity::class.java).get()
            fun text(id: Int) = detail.findViewById<TextView>(id).text.toString()
            // Waits for the user info to arrive before reading the other fields.
            waitUntil { text(R.id.tvVipType) == type }
            assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.cardVipStatus).visibility)
            assertEquals("每天${user.totalnum}次", text(R.id.tvDailyLimit))
            assertEquals("${user.totalnum - 1}/${user.totalnum}", text(R.id.tvRemainingCount))
            assertEquals(user.vipexpire, text(R.id.tvExpireDate))
            assertFalse(detail.isFinishing)
        }
    }

    @Test
    fun othersGoOnToPurchaseLoggedOutIsAskedToLogIn() {
        val loggedOut = open(VipDetailActivity::class.java).get()
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertTrue(loggedOut.isFinishing)

        agreeAndLogin()
        // The server still reports isvip 1 for level 1 (userInfo sets it for any viplevel above
        // 0), yet the screen forwards this user to purchase.
        setLevel(1, 3) // a trial member is no member here
        val detail = open(VipDetailActivity::class.java).get()
        waitUntil { detail.isFinishing }
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(VipPurchaseActivity::class.java.name, next.component!!.className)
        assertEquals("vip_detail", next.getStringExtra("from"))
    }
}
