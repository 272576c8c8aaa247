/*
 * Shows the phone numbers from App.mainData.phone as rows that open the dialer when tapped. When
 * the count is odd, an empty string is put into the local copy as a spacer. getItemViewType
 * reports that spacer as type 1, onCreateViewHolder gives it an empty layout, and onBindViewHolder
 * skips it. The list is read once at construction and needs mainData and phone to be non-null.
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

class PhoneAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

         /**
          * Works on a copy, so inserting the spacer leaves App.mainData.phone unchanged.
          */
         private val list = ArrayList(App.mainData!!.phone!!)
         // with an odd count, an empty cell is inserted before the last number
         private val isOdd = ((App.mainData!!.phone!!.size% 2) != 0).apply {
                  // apply returns the Boolean, so isOdd keeps the parity and the block only adds
                  // the spacer. For example, [a, b, c] becomes [a, b, "", c]; a single [a] becomes
                  // ["", a].
                  if (this@apply)
                           list.add(App.mainData!!.phone!!.size- 1, "")
         }

         /**
          * The spacer always sits at size - 2. In [a, b, "", c] (size 4), position 2 is type 1;
          * with an even count, isOdd is false and every row is type 0.
          */
         override fun getItemViewType(position: Int): Int = if (isOdd && position == list.size- 2) 1 else 0
         inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                  val tvNum: TextView = itemView.findViewById(R.id.tv_num)
                  val base: ConstraintLayout = itemView.findViewById(R.id.base)
                  val context get() = itemView.context
         }
         inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
         override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                 if (viewType == 0)
                         ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_phone, parent, false))
                 else EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_phone_empty, parent, false))

         override fun getItemCount(): Int = list.size
         override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                  // Spacer rows have nothing to bind, and the cast below would fail on an
                  // EmptyViewHolder.
                  if (holder.itemViewType == 1) return
                  (holder as ViewHolder).apply {
                           tvNum.text = list[position]
                           base.setOnClickListener {
                                    // ACTION_DIAL with a tel: URI only fills in the dialer; it
                                    // does not place the call.
                                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${list[position]}")))
                           }
                  }
         }

}
