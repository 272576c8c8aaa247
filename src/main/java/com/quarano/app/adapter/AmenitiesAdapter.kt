/*
 * Feeds a RecyclerView with row_amenity rows, setting each row's TextView from one amenity's name.
 */
package com.quarano.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quarano.app.App
import com.quarano.app.R

/**
 * One row per entry of App.mainData's amenities, showing its name.
 */
class AmenitiesAdapter : RecyclerView.Adapter<AmenitiesAdapter.ViewHolder>() {

    /**
     * The list is copied once, at construction. App.mainData and its amenities must be non-null by
     * then or the !! throws, and later changes to App.mainData never reach this list.
     */
    private val list = ArrayList(App.mainData!!.amenities!!)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_amenity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_amenity, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv.text = list[position].name
    }
}
