/*
 * Lists the videos from App.videos as rows with a rounded thumbnail and a caption. Tapping a row
 * opens its aparatUrl with ACTION_VIEW. Binding follows the same load pattern as the photo
 * gallery: show the spinner, load with a listener that toggles the spinner and fail views, and
 * round the corners. The list is copied at construction, so App.videos must be non-null then, and
 * later changes to it are not seen.
 */
package com.quarano.app.adapter

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quarano.app.App
import com.quarano.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class VideoGalleryAdapter : RecyclerView.Adapter<VideoGalleryAdapter.ViewHolder>() {

         private val list = ArrayList(App.videos!!)

         /**
          * Wraps one row; base is the whole row and is the click target, not just the thumbnail.
          */
         inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                  val img: ImageView = itemView.findViewById(R.id.iv)
                  val loading: MaterialProgressBar = itemView.findViewById(R.id.progress_video)
                  val fail: ImageView = itemView.findViewById(R.id.iv_video_failed)
                  val tv: TextView = itemView.findViewById(R.id.tv_video_desc)
                  val base: ConstraintLayout = itemView.findViewById(R.id.base)
                  val context get() = itemView.context
         }

         override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
         = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_video, parent, false))

         override fun getItemCount(): Int = list.size
         override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                  // Only the thumbnail is loaded here, with 30 px rounded corners. The video
                  // itself opens in another app on tap. A recycled row shows the spinner again.
                  holder.loading.visibility = View.VISIBLE
                  Glide.with(holder.context).load(list[position].thumbnail)
                          .listener(object : RequestListener<Drawable?> {
                                   // A failed thumbnail shows the broken-image drawable in the
                                   // fail view; the caption and the click still work.
                                   override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                                            holder.loading.visibility = View.GONE
                                            holder.fail.visibility = View.VISIBLE
                                            Glide.with(holder.context).load(R.drawable.ic_broken).into(holder.fail)
                                            return false
                                   }
                                   // This is the only place the fail view is hidden again, which
                                   // clears a failure left on a recycled row.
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

                  // The caption is set on every bind because rows are reused for different videos.
                  holder.tv.text = list[position].caption

                  holder.base.setOnClickListener {
                           // startActivity throws if no installed app can open the URI. Any
                           // exception is caught and ignored here, so such a tap simply does
                           // nothing.
                           try {
                                    holder.context.startActivity(Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(list[position].aparatUrl)))
                           }catch (ex: Exception) {
                           }
                  }
         }

}
