/*
 * Each article row is bound by loading its image URL into iv with Glide and setting the title.
 * Every bind also attaches a click handler that starts a view intent on the article's link.
 */
package com.quarano.app.adapter

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quarano.app.App
import com.quarano.app.R
import com.bumptech.glide.Glide

/**
 * Shows App.mainData's articles as image and title; tapping a row opens the article's link.
 */
class ArticlesAdapter : RecyclerView.Adapter<ArticlesAdapter.ViewHolder>() {

    /**
     * The snapshot is taken at construction, so App.mainData and its articles must already be
     * non-null.
     */
    private val list = ArrayList(App.mainData!!.articles!!)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.iv_article)
        val tv: TextView = itemView.findViewById(R.id.tv_article)
        // It is read from itemView on each use, so both Glide and the intent work with the row's
        // own context.
        val context get() = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_article, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(holder.context).load(list[position].image).into(holder.iv)
        holder.tv.text = list[position].title
        // The handler is set on every bind because holders are recycled; it reads list[position]
        // using the position given at bind time.
        holder.itemView.setOnClickListener {
            // A link no app can open is swallowed, so the tap does nothing.
            try {
                holder.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(list[position].link)))
            } catch (e: Exception) {
            }
        }
    }
}
