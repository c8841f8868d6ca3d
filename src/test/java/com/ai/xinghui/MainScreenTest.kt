/*
 * Robolectric tests drive MainActivity through its bottom bar, the back key and the rating dialog
 * that appears after a delay. Each test builds a logged-in intent with agreeAndLogin, opens the
 * screen, taps ids and runs the looper with idleFor, then checks visible fragments, toasts,
 * started intents or shown dialogs. The rating tests share state through the "five_star_rating"
 * preferences. A confirmed five-star rating keeps later launches silent. The dismissal count and
 * "last_show_time" decide whether another launch shows the dialog.
 */
package com.ai.xinghui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.ImageView
import com.ai.xinghui.ui.home.HomeFragment
import com.ai.xinghui.ui.notifications.NotificationsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Bottom navigation, back to exit, and the five-star rating dialog of the main screen. */
class MainScreenTest : AppTestBase() {
    /**
     * Keeps only fragments that are added, not hidden and showing a view. Both tabs stay in the
     * manager, so callers use single() to assert that exactly one is shown and that the other was
     * hidden rather than removed.
     */
    private fun visible(main: MainActivity) = main.supportFragmentManager.fragments.filter { it.isVisible }

    @Test
    fun bottomBarSwitchesAndKeepsFragmentsAndBackTwiceExits() {
        val main = open(MainActivity::class.java, agreeAndLogin()).get()
        // single() fails if more than one fragment is visible, so this line also checks that the
        // home tab alone is shown at start.
        val home = visible(main).single()
        assertTrue(home is HomeFragment)
        tap(main, R.id.navigation_notifications)
        idleFor(0)
        assertTrue(visible(main).single() is NotificationsFragment)
        tap(main, R.id.navigation_home)
        idleFor(0)
        // assertSame proves the home fragment instance was reused rather than rebuilt. The count
        // of 2 shows that each tab was added only once.
        assertSame(home, visible(main).single())
        assertEquals(2, main.supportFragmentManager.fragments.size)

        // The first back press only shows the toast. The second one, right after it, finishes the
        // activity.
        main.onBackPressed()
        assertEquals("再次返回退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun recreatedScreenKeepsOneFragmentPerTab() {
        val ctl = Robolectric.buildActivity(MainActivity::class.java, agreeAndLogin()).setup()
        tap(ctl.get(), R.id.navigation_notifications)
        idleFor(0)
        val main = ctl.recreate().get() // e.g. turned: the fragment manager brings both tabs back
        // After recreation, switching back to home must not add a third fragment: the restored
        // tabs are reused, one per tab.
        tap(main, R.id.navigation_home)
        idleFor(0)
        assertTrue(visible(main).single() is HomeFragment)
        assertEquals(2, main.supportFragmentManager.fragments.size)
    }

    @Test
    fun navigateToNotificationsOpensMyWorks() {
        // This extra makes the screen start on the second tab, and the bottom bar's selected item
        // must agree with the fragment shown.
        val intent = agreeAndLogin().putExtra("navigate_to", "notifications")
        val main = open(MainActivity::class.java, intent).get()
        idleFor(0)
        assertTrue(visible(main).single() is NotificationsFragment)
        assertEquals(R.id.navigation_notifications, main.binding.navView.selectedItemId)
    }

    /**
     * The latest dialog is noted before the 5000 ms wait, so the result is only a dialog that
     * appeared during the wait and is still showing. Null means no new rating dialog.
     */
    private fun ratingDialogAfter5s(main: MainActivity): android.app.Dialog? {
        val before = ShadowDialog.getLatestDialog()
        idleFor(5000)
        return ShadowDialog.getLatestDialog().takeIf { it !== before && it.isShowing }
    }

    @Test
    fun fiveStarsConfirmOpensTheMarketAndNeverAgain() {
        val launch = agreeAndLogin()
        val main = open(MainActivity::class.java, launch).get()
        val dialog = ratingDialogAfter5s(main)!!
        val stars = listOf(R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5)
        // All five stars start selected, which is why the confirm button carries the five-star
        // label and leads to the store instead of a thank-you toast.
        assertTrue(stars.all { dialog.findViewById<ImageView>(it).isSelected })
        val confirm = dialog.findViewById<Button>(R.id.btn_confirm)
        assertEquals("给五星好评", confirm.text.toString())
        confirm.performClick()
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link is built from the package id; the dialog closes after the click.
        assertEquals(Uri.parse("market://details?id=com.ai.xinghui"), store.data)
        assertFalse(dialog.isShowing)

        // A second launch with the same intent must show no rating dialog, because a confirmed
        // five-star rating ends the prompts.
        assertNull(ratingDialogAfter5s(open(MainActivity::class.java, launch).get()))
    }

    @Test
    fun fewerStarsThankAndCloseCountsUntilThreeWithin24h() {
        val launch = agreeAndLogin()
        val dialog = ratingDialogAfter5s(open(MainActivity::class.java, launch).get())!!
        // Tapping the third star deselects the fourth and fifth and changes the button label.
        // Confirming then only shows the thank-you toast.
        tap(dialog, R.id.star_3)
        assertFalse(dialog.findViewById<ImageView>(R.id.star_4).isSelected)
        assertEquals("确认", dialog.findViewById<Button>(R.id.btn_confirm).text.toString())
        tap(dialog, R.id.btn_confirm)
        assertEquals("感谢您的评价，我们会继续努力改进！", ShadowToast.getTextOfLatestToast())

        val prefs = app.getSharedPreferences("five_star_rating", Context.MODE_PRIVATE)
        // Clearing the preferences drops whatever the first dialog stored, so the three closes
        // below count from zero.
        prefs.edit().clear().commit()
        repeat(3) {
            val shown = ratingDialogAfter5s(open(MainActivity::class.java, launch).get())!!
            tap(shown, R.id.btn_close)
            assertFalse(shown.isShowing)
        }
        // After three closes, dismissed_count is 3 and a fourth launch shows nothing.
        assertEquals(3, prefs.getInt("dismissed_count", 0))
        assertNull(ratingDialogAfter5s(open(MainActivity::class.java, launch).get()))

        // Moving last_show_time back 25 hours, past the 24-hour window, lets the dialog show again
        // and resets dismissed_count to 0.
        prefs.edit().putLong("last_show_time", System.currentTimeMillis() - 25 * 3600_000L).commit()
        assertTrue(ratingDialogAfter5s(open(MainActivity::class.java, launch).get()) != null)
        assertEquals(0, prefs.getInt("dismissed_count", -1))
    }
}
