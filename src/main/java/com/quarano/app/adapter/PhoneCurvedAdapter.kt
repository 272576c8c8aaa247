/*
 * Shows the same phone numbers from App.mainData.phone in a curved row layout, one row per number
 * in their original order, with no spacer. The list is copied at construction, so mainData and
 * phone must be non-null then. Tapping a row opens the dialer with that number.
 */
package com.quarano.app.adapter

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quarano.app.App
import com.quarano.app.R

class PhoneCurvedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

         private val list = ArrayList(App.mainData!!.phone!!)

         inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                  val tvNum: TextView = itemView.findViewById(R.id.tv_num)
                  val base: ConstraintLayout = itemView.findViewById(R.id.base)
                  val context get() = itemView.context
         }

         override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
         = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_phone_curved, parent, false))

         override fun getItemCount(): Int = list.size
         /**
          * There is only one view type, so the cast to ViewHolder always holds.
          */
         override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                  (holder as ViewHolder).apply {
                           tvNum.text = list[position]
                           base.setOnClickListener {
                                    // The number is read from the copied list at click time;
                                    // ACTION_DIAL opens the dialer without calling.
                                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${list[position]}")))
                           }
                  }
         }

}
