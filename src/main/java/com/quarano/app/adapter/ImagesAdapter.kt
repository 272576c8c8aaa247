/*
 * Shows one zoomable page per image string in a ViewPager, loading each image with Glide into a
 * gesture-enabled image view. instantiateItem inflates a page, starts its load, adds the page to
 * the container and returns that same view as the pager's key object. isViewFromObject and
 * destroyItem rely on that key being the page view. The Glide listener hides the page's progress
 * bar when the load ends either way, then shows a broken-image drawable in a separate view on
 * failure or hides that view on success.
 */
package com.quarano.app.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.alexvasilkov.gestures.views.GestureImageView
import com.quarano.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class ImagesAdapter(private val images: List<String>) : PagerAdapter() {


         /**
          * The key returned by instantiateItem is the page view itself, so a page matches only its
          * own key.
          */
         override fun isViewFromObject(view: View, mObject: Any): Boolean = view == mObject

         override fun getCount(): Int = images.size

         /**
          * The cast holds because instantiateItem always returns the inflated layout as the key.
          */
         override fun destroyItem(container: ViewGroup, position: Int, mObject: Any) = container.removeView(mObject as View)

         override fun instantiateItem(container: ViewGroup, position: Int): Any {

                  // attachToRoot is false because the page is added by hand below; with true,
                  // inflate would return the container, which would then become the key.
                  val imageLayout: View = LayoutInflater.from(container.context).inflate(R.layout.row_image_zoomable, container, false)

                  Glide.with(container.context).load(images[position])
                          .listener(object : RequestListener<Drawable?> {
                                   // Returning false from either callback leaves Glide to finish
                                   // its normal handling of the target.
                                   override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {

                                            imageLayout.findViewById<MaterialProgressBar>(R.id.progress_image).visibility = View.GONE
                                            Glide.with(container.context).load(R.drawable.ic_broken).into(imageLayout.findViewById(R.id.iv_slide_failed))
                                            return false
                                   }

                                   // Hiding the failed-image view here leaves only the loaded
                                   // image visible on the page.
                                   override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

                                            imageLayout.findViewById<MaterialProgressBar>(R.id.progress_image).visibility = View.GONE
                                            imageLayout.findViewById<ImageView>(R.id.iv_slide_failed).visibility = View.GONE

                                            return false
                                   }

                          })
                          .into(imageLayout.findViewById<GestureImageView>(R.id.iv_slide))

                  // The pager expects instantiateItem to add the page itself before returning it.
                  container.addView(imageLayout)
                  return imageLayout
         }

}
