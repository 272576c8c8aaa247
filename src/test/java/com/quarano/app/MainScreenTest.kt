/*
 * Checks the main screen's contents, links, dialogs and galleries from a real launch, comparing
 * views against App.mainData and App.videos after any edit. start runs each check against a fresh
 * server. The helpers wait for rows and Glide images to appear, and go and photo turn a tap into
 * the URI or activity it starts.
 */
package com.quarano.app

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quarano.app.data.model.MainDataModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

/** J2-J5, J8, J9 and their branches, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    lateinit var m: MainActivity
    val ad get() = App.mainData!!
    val root get() = m.window.decorView
    /**
     * The link expected from the ad's mobile number; rulesAndBranches sets mobile to +989121234567
     * and still expects this link.
     */
    val wa = "https://api.whatsapp.com/send?phone=+989121234567"

    /**
     * edit changes the ad before the screen reads it, and the server stops even when check fails.
     */
    fun start(edit: (MainDataModel) -> MainDataModel = { it }, check: () -> Unit) {
        val s = Launch.server()
        try { m = Launch.main(edit); check() } finally { s.stop() }
    }
    fun <T : View> v(id: Int, r: View = root): T = r.findViewById(id)
    /**
     * Visibility values: 0 is VISIBLE, 4 is INVISIBLE and 8 is GONE.
     */
    fun vis(vararg ids: Int) = ids.map { v<View>(it).visibility }
    fun text(id: Int, r: View = root) = v<TextView>(id, r).text.toString()
    fun eq(a: Any?, b: Any?) = assertEquals(a, b)
    fun row(id: Int, i: Int, r: View = root) = v<RecyclerView>(id, r).run {
        // Rows exist only after layout, so the test waits for the holder first.
        Launch.idleUntil { findViewHolderForAdapterPosition(i) != null }
        findViewHolderForAdapterPosition(i)!!.itemView
    }
    /**
     * Glide loads off the main thread; a drawable being set marks the load as done.
     */
    fun img(id: Int, r: View) = Launch.idleUntil { v<ImageView>(id, r).drawable != null }
    /** Taps [id]: the started intent's data. */
    fun go(id: Int, r: View = root) = v<View>(id, r).performClick().let { Launch.started(m).data.toString() }
    fun photo(i: Int) = v<View>(R.id.img, row(R.id.rv_imageGallery, i)).performClick().let { Launch.next(m) }
    /**
     * Opens a dialog from id and checks that its addr text is the space string followed by the
     * ad's address.
     */
    fun dialog(id: Int, addr: Int) = v<View>(id).performClick().let { getLatestDialog().window!!.decorView }
        .also { eq(m.getString(R.string.space) + ad.address, text(addr, it)) }
    fun nav(r: View, vararg ids: Int) {
        // The first two ids must start the Waze and Google links, and the third closes the dialog.
        eq(listOf("waze://?ll=35.7006, 51.4013&navigate=yes", "google.navigation:q=35.7006,51.4013"), ids.take(2).map { go(it, r) })
        v<View>(ids[2], r).performClick()
        eq(false, getLatestDialog().isShowing)
    }

    @Test
    fun j2MainScreen() = start {
        // The app bar is collapsed without animation; the title's alpha passing 0.5 shows the
        // collapse has taken effect.
        v<com.google.android.material.appbar.AppBarLayout>(R.id.appBar).setExpanded(false, false)
        Launch.idleUntil { v<View>(R.id.tv_title).alpha > 0.5f }
        v<View>(R.id.tv_desc_more).performClick()
        // 8, 0 means the short text is GONE and the long one VISIBLE.
        Launch.idleUntil { vis(R.id.tv_description, R.id.tv_description_long) == listOf(8, 0) }
        eq(List(2) { ad.title } + ad.description + ad.motto + "15% تخفیف" + m.getString(R.string.sub) + "10 نفر",
            listOf(R.id.tv_title_appBar, R.id.tv_title, R.id.tv_description_long, R.id.tv_motto,
                R.id.tv_discountPercent, R.id.textView6).map { text(it) } + text(R.id.tv_rate_count))
        eq(4.5f, v<RatingBar>(R.id.ratingBar).rating)
        // The app bar title must end before cl_discount begins.
        eq(true, v<View>(R.id.tv_title_appBar).right <= v<View>(R.id.cl_discount).x)
        ad.amenities!!.forEachIndexed { i, a -> eq(a.name, (row(R.id.rv_emkanat, i) as TextView).text.toString()) }
        ad.articles!!.forEachIndexed { i, a ->
            val r = row(R.id.rv_arts, i)
            img(R.id.iv_article, r)
            // The row's text and the link its tap starts are compared as one string.
            eq(a.title + a.link, text(R.id.tv_article, r) + r.performClick().let { Launch.started(m).data })
        }
    }

    @Test
    fun j3ContactLinks() = start({ it.copy(reserveType = 0) }) {
        eq(listOf(wa, ad.instagram, ad.telegram, "sms:09121234567"),
            listOf(R.id.iiv_whatsApp, R.id.iiv_instagram, R.id.iiv_telegram, R.id.cl_sms_bottom).map { go(it) })
    }

    @Test
    fun j4CallDialog() = start {
        val r = dialog(R.id.cl_call_bottom, R.id.tv_call_address)
        // Each number row shows its number and dials it with tel:.
        ad.phone!!.forEachIndexed { i, p ->
            row(R.id.rv_call_nums, i, r).let { eq(p + "tel:$p", text(R.id.tv_num, it) + go(R.id.base, it)) }
        }
        // With checkActivities(true), Robolectric throws for intents no app resolves, so the Waze
        // tap reaches its toast. It is reset before nav, which expects the intents to be recorded.
        shadowOf(m.application).checkActivities(true)
        v<View>(R.id.cl_call_waze, r).performClick()
        eq("ویز روی گوشی شما نصب نیست!", getTextOfLatestToast())
        shadowOf(m.application).checkActivities(false)
        nav(r, R.id.cl_call_waze, R.id.cl_call_google, R.id.iiv_close_call)
    }

    @Test
    fun j5RouteDialog() = start {
        val r = dialog(R.id.cl_address_bottom, R.id.tv_route_address)
        img(R.id.iv_route_map, r)
        eq("geo:35.7006,51.4013", go(R.id.iv_route_map, r))
        // Row 2 has no tv_num, so phone 2 sits at row 3.
        eq(null, row(R.id.rv_route_tells, 2, r).findViewById(R.id.tv_num))
        eq("tel:${ad.phone!![2]}", go(R.id.base, row(R.id.rv_route_tells, 3, r)))
        nav(r, R.id.cl_route_waze, R.id.cl_route_google, R.id.iiv_close_route)
    }

    @Test
    fun j8PhotoGallery() = start {
        img(R.id.img, row(R.id.rv_imageGallery, 0))
        val p = photo(1)
        val pager = p.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_photo)
        val dots = p.findViewById<com.google.android.material.tabs.TabLayout>(R.id.indicator_images)
        // Three photos, with the tapped photo 1 open, the indicator on 1 and the indicator
        // VISIBLE.
        eq(listOf(3, 1, 1, 0), listOf(pager.adapter!!.count, pager.currentItem, dots.selectedTabPosition, dots.visibility))
        // Paging moves the indicator along with it.
        pager.currentItem = 2
        eq(2, dots.selectedTabPosition)
        p.findViewById<View>(R.id.iiv_photo_back).performClick()
        eq(true, p.isFinishing)
    }

    @Test
    fun j9VideoGallery() = start {
        App.videos!!.forEachIndexed { i, x ->
            val r = row(R.id.rv_videoGallery, i)
            img(R.id.iv, r)
            eq(x.caption + x.aparatUrl, text(R.id.tv_video_desc, r) + go(R.id.base, r))
        }
    }

    @Test
    fun rulesAndBranches() = start({
        // The appended x spoils the only gallery URL, so both the row and the pager show their
        // failure image.
        App.photoGallery = listOf(App.photoGallery!![0] + "x")
        // Clears the optional fields at once: no discount, no instagram, an empty telegram, no
        // articles and a single mobile number.
        it.copy(discount = null, instagram = null, telegram = "", mobile = listOf("+989121234567"), articles = listOf())
    }) {
        // The discount views end INVISIBLE (4), and the other four GONE (8).
        eq(listOf(4, 4, 8, 8, 8, 8), vis(R.id.cl_discount, R.id.constraintLayout3, R.id.iiv_instagram,
            R.id.iiv_telegram, R.id.textView41, R.id.view31))
        eq(wa, go(R.id.iiv_whatsApp))
        img(R.id.fail_photo, row(R.id.rv_imageGallery, 0))
        val p = photo(0)
        // With one photo, the indicator is GONE.
        eq(8, p.findViewById<View>(R.id.indicator_images).visibility)
        img(R.id.iv_slide_failed, p.window.decorView)
    }

    /**
     * With no mobile list, the sms button is GONE.
     */
    @Test
    fun noMobileNoSms() = start({ it.copy(reserveType = 0, mobile = null) }) { eq(listOf(8), vis(R.id.cl_sms_bottom)) }
}
