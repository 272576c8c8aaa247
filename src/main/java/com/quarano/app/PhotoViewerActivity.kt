/*
 * Shows images full-screen in a swipeable pager, taking the image list and start page from the
 * launching intent and linking a page indicator to the pager. It closes at once if inflating the
 * layout runs out of memory or no extras were passed.
 */
package com.quarano.app

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quarano.app.adapter.ImagesAdapter
import kotlinx.android.synthetic.main.activity_photo.*

class PhotoViewerActivity : AppCompatActivity() {
    private val imageList = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_photo)
        } catch (e: OutOfMemoryError) {
            Toast.makeText(this, "حافظه موقت گوشی شما پر است.", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        if (intent?.extras == null) {
            finish()
            return
        }
        imageList.addAll(intent.extras!!.getStringArrayList("images")!!)
        vp_photo.adapter = ImagesAdapter(imageList)
        indicator_images.setupWithViewPager(vp_photo)
        // Set after the adapter is attached so the page can be selected; a missing "pos" extra
        // gives 0, the first image.
        vp_photo.currentItem = intent.extras!!.getInt("pos")

        if (imageList.size == 1)
            indicator_images.visibility = View.GONE

        iiv_photo_back.setOnClickListener { finish() }
    }
}
