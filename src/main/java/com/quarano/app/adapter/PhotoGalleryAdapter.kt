/*
 * Lists the gallery photos from App.photoGallery as rounded thumbnails. Tapping one opens
 * PhotoViewerActivity at that photo. Each bind shows the row's spinner and starts a Glide load
 * whose listener hides the spinner and either shows or hides the row's failure view. The click
 * passes the whole copied list plus the tapped index.
 */
package com.quarano.app.adapter

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quarano.app.App
import com.quarano.app.PhotoViewerActivity
import com.quarano.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class PhotoGalleryAdapter : RecyclerView.Adapter<PhotoGalleryAdapter.ViewHolder>() {

         /**
          * This copy of App.photoGallery is taken at construction, so later changes to that list
          * are not seen here.
          */
         private val list = ArrayList(App.photoGallery!!)

         /**
          * Holds one row's image, spinner and failure view; context is read from itemView each
          * time it is used.
          */
         inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                  val img: ImageView = itemView.findViewById(R.id.img)
                  val loading: MaterialProgressBar = itemView.findViewById(R.id.loading_photo)
                  val fail: ImageView = itemView.findViewById(R.id.fail_photo)
                  val context get() = itemView.context
         }

         override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
         = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_photo, parent, false))

         override fun getItemCount(): Int = list.size
         override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                  // Glide's RoundedCorners(30) takes a radius in pixels. The spinner shows until
                  // one of these callbacks sets the row's state from its own load result.
                  holder.loading.visibility = View.VISIBLE
                  Glide.with(holder.context).load(list[position])
                          .listener(object : RequestListener<Drawable?> {
                                   // On failure, the broken-image drawable goes into the separate
                                   // fail view, and img is left to Glide's default error handling.
                                   override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                                            holder.loading.visibility = View.GONE
                                            holder.fail.visibility = View.VISIBLE
                                            Glide.with(holder.context).load(R.drawable.ic_broken).into(holder.fail)
                                            return false
                                   }

                                   // The fail view is reset only here, not at the start of a bind,
                                   // so a recycled row hides a previous failure once its new load
                                   // succeeds.
                                   override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                            holder.loading.visibility = View.GONE
                                            holder.fail.visibility = View.GONE
                                            return false
                                   }

                          })
                          .transform(
                                   RoundedCorners(30)
                          )
                          .into(holder.img)

                  // Sends the full list as "images" and the tapped index as "pos", so the viewer
                  // can start at this photo and page through the others.
                  holder.img.setOnClickListener {
                           holder.context.startActivity(
                                   Intent(holder.context, PhotoViewerActivity::class.java)
                                           .putExtra("images", list)
                                           .putExtra("pos", position)
                           )
                  }
         }

}
