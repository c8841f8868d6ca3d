/*
 * Checks the home screen against the server's data after a real login. It expects three banner
 * pages with matching dots, an auto-scroll after three seconds and three template groups. Tapping
 * a banner page and tapping a template must each open ModelDetailActivity with that template's
 * extras.
 */
package com.ai.xinghui

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ai.xinghui.ui.detail.ModelDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTestBase() {

    @Test
    fun bannersPageWithDotsAndAutoScrollGroupsShowTemplatesAndBothOpenTheTemplate() {
        val main = open(MainActivity::class.java, agreeAndLogin()).get()
        val pager = main.findViewById<ViewPager2>(R.id.bannerViewPager)
        val dots = main.findViewById<LinearLayout>(R.id.dotsIndicator)
        val groups = main.findViewById<RecyclerView>(R.id.imageGroupsRecyclerView)
        // idleFor inside the wait advances the looper clock a little on each round, so delayed
        // posts also run while the network loads.
        waitUntil { idleFor(50); dots.childCount == 3 && groups.childCount > 0 }
        val selected = { (0 until dots.childCount).map { shadowOf((dots.getChildAt(it) as ImageView).drawable).createdFromResId == R.drawable.dot_selected } }
        assertEquals(listOf(true, false, false), selected())
        // Advancing the clock three seconds moves the pager from page 0 to page 1, and the
        // selected dot moves with it.
        idleFor(3000)
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(false, true, false), selected())

        assertEquals(3, groups.adapter!!.itemCount)
        assertEquals("古风写真", groups.getChildAt(0).findViewById<android.widget.TextView>(R.id.tvGroupName).text)
        val templates = groups.getChildAt(0).findViewById<RecyclerView>(R.id.templatesRecyclerView)
        val image = { templates.getChildAt(0).findViewById<ImageView>(R.id.ivTemplateImage).drawable }
        // Waits until the first template image is a bitmap not created from the logo placeholder,
        // meaning the real image has loaded.
        waitUntil { templates.childCount == 3 && image() is BitmapDrawable && shadowOf(image()).createdFromResId != R.drawable.logo }

        val pages = pager.getChildAt(0) as RecyclerView
        val taps = listOf(pages.findViewHolderForAdapterPosition(1)!!.itemView, templates.getChildAt(1))
        val opened = taps.map { it.performClick(); shadowOf(main).nextStartedActivity }.map { i ->
            assertEquals(ModelDetailActivity::class.java.name, i.component!!.className)
            // removePrefix strips the server's base URL, so the asserted paths do not depend on
            // its port.
            listOf("template_id", "template_url", "group_name").map { i.getStringExtra(it)!!.removePrefix(server.baseUrl()) }
        }
        assertEquals(listOf(listOf("201", "/img/t201_detail.png", "动漫头像"), listOf("102", "/img/t102_detail.png", "古风写真")), opened)
    }
}
