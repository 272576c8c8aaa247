/*
 * Shows the videos in App.videos as a list of thumbnails, and a tap on a row opens that video's
 * aparatUrl through an ACTION_VIEW intent. Each row inflates row_video. The ViewHolder finds the
 * iv and base views, and Glide loads the thumbnail into iv. The list is copied once, when the
 * adapter is built, so later changes to App.videos don't reach it.
 */
package com.quarano.app.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.quarano.app.App
import com.quarano.app.R
import com.quarano.app.data.model.VideoItemModel
import com.bumptech.glide.Glide

class VideosAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * App.videos must be non-null when the adapter is built, or the !! throws; the ArrayList
     * constructor copies its elements at that moment.
     */
    private val list = ArrayList<VideoItemModel>(App.videos!!)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_video, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val videoHolder = holder as ViewHolder

        Glide.with(videoHolder.context)
            .load(list[position].thumbnail)
            .into(videoHolder.iv)

        videoHolder.base.setOnClickListener {
            try {

                // Any exception from starting the activity, such as no installed app handling the
                // URL, is caught and dropped, so the tap does nothing.
                videoHolder.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                    list[position].aparatUrl)))
            } catch (e: Exception) {

            }
        }


    }



    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.iv)
        val base: ConstraintLayout = itemView.findViewById(R.id.base)

        val context: Context
        get() {
            return itemView.context
        }

    }

}
