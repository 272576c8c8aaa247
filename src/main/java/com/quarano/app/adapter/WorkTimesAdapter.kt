/*
 * Shows the weekly working hours as seven day rows, using a dialog layout or a plain layout chosen
 * by isDialog. onCreateViewHolder picks the layout and records the row index of today.
 * onBindViewHolder then resets the recycled row, highlights today's row in the dialog, and fills
 * the row from the matching WorkingHour. An open day shows its start and end times and makes the
 * reserve label call MainActivity.reserve. A closed day fades the reserve label and turns both
 * texts red.
 */
package com.quarano.app.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quarano.app.MainActivity
import com.quarano.app.R
import com.quarano.app.data.model.WorkingHour

import java.util.Calendar

/**
 * The list doesn't need to be sorted, because each row searches it by dayOfWeek. The row count is
 * list.size, though, so a list with five entries shows only rows 0 to 4. For reserve taps to work,
 * mContext must be a MainActivity.
 */
class WorkTimesAdapter(
    private val isDialog: Boolean,
    private val mContext: Context,
    private val list: List<WorkingHour>
) : RecyclerView.Adapter<WorkTimesAdapter.ViewHolder>() {

    /**
     * Row index of the current day, read by every bind. It stays 0 until the first
     * onCreateViewHolder runs, and it is computed again each time a new holder is created.
     */
    private var today = 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_dayName: TextView = itemView.findViewById(R.id.tv_workItem_dayName)
        val tv_time: TextView = itemView.findViewById(R.id.tv_workItem_time)
        /**
         * Nullable because the inflated layout may have no view with this id; every use goes
         * through ?., so such a row just has no reserve control.
         */
        val tvReserve: TextView? = itemView.findViewById(R.id.tv_workItem_reserve)
        val base: ConstraintLayout = itemView.findViewById(R.id.base)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Both layouts share one view type, because only isDialog decides which one is used. They
        // are inflated with mContext rather than the parent's context.
        val view = if (isDialog)
            LayoutInflater.from(mContext).inflate(R.layout.row_work_dialog, parent, false)
        else
            LayoutInflater.from(mContext).inflate(R.layout.row_work, parent, false)


        // Rows start at Saturday (0), so Calendar's Saturday (7) maps to row 0
        today = Calendar.getInstance()[Calendar.DAY_OF_WEEK] % 7

        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    /**
     * Row position p looks up the entry whose dayOfWeek is (p + 6) % 7, so the model counts from
     * Sunday = 0. Row 0 reads dayOfWeek 6, row 1 reads 0, and row 3 reads 2. Only positions 0 to 6
     * are filled. If no entry matches, the row's time text stays empty.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A recycled holder may still show another row's closed day, highlight or reserve tap.
        holder.base.background = null
        holder.tv_time.text = ""
        // Black is the normal colour; only a closed day switches both texts to Color.RED below.
        holder.tv_time.setTextColor(ContextCompat.getColor(mContext, R.color.black))
        holder.tv_dayName.setTextColor(ContextCompat.getColor(mContext, R.color.black))
        // Full opacity and no listener are the defaults, and only an open day attaches the reserve
        // handler again.
        holder.tvReserve?.alpha = 1f
        holder.tvReserve?.setOnClickListener(null)

        // The highlight is drawn only in the dialog layout. Because the background was cleared
        // above, a recycled row loses any highlight it had before.
        if (position == today && isDialog) {
            holder.base.background =
                ContextCompat.getDrawable(mContext, R.drawable.curved_shadow_work)
        }

        // Each branch sets its fixed day label, then scans the whole list for the first entry with
        // the mapped dayOfWeek. The break stops at that match, so any later duplicate is ignored.
        // The branches differ only in their label and in the dayOfWeek they look for.
        when (position) {
            0 -> {
                holder.tv_dayName.text = "شنبه ها"
                for (item in list) {
                    if (item.dayOfWeek == 6) {
                        // open must be non-null on the matched entry, or the !! throws.
                        if (item.open!!) {
                            holder.tv_time.text = item.start + " الی " + item.end

                            // mContext is cast when the label is tapped, not when the row is
                            // bound.
                            holder.tvReserve?.setOnClickListener {
                                (mContext as MainActivity).reserve()
                            }
                        } else {
                            // On a closed day the reserve label is drawn at half opacity and keeps
                            // the null listener from the reset, so tapping it does nothing.
                            holder.tvReserve?.alpha = 0.5f
                            holder.tv_time.text = "تعطیل است"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_dayName.setTextColor(Color.RED)
                        }
                        break
                    }
                }


            }
            1 -> {
                holder.tv_dayName.text = "یک شنبه ها"
                for (item in list) {
                    if (item.dayOfWeek == 0) {
                        if (item.open!!) {
                            holder.tv_time.text = item.start + " الی " + item.end

                            holder.tvReserve?.setOnClickListener {
                                (mContext as MainActivity).reserve()
                            }
                        } else {
                            holder.tvReserve?.alpha = 0.5f
                            holder.tv_time.text = "تعطیل است"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_dayName.setTextColor(Color.RED)
                        }
                        break
                    }
                }
            }
            2 -> {
                holder.tv_dayName.text = "دوشنبه ها"
                for (item in list) {
                    if (item.dayOfWeek == 1) {
                        if (item.open!!) {
                            holder.tv_time.text = item.start + " الی " + item.end

                            holder.tvReserve?.setOnClickListener {
                                (mContext as MainActivity).reserve()
                            }
                        } else {
                            holder.tvReserve?.alpha = 0.5f
                            holder.tv_time.text = "تعطیل است"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_dayName.setTextColor(Color.RED)
                        }
                        break
                    }
                }
            }
            3 -> {
                holder.tv_dayName.text = "سه شنبه ها"
                for (item in list) {
                    if (item.dayOfWeek == 2) {

                        if (item.open!!) {
                            holder.tv_time.text = item.start + " الی " + item.end

                            holder.tvReserve?.setOnClickListener {
                                (mContext as MainActivity).reserve()
                            }
                        } else {
                            holder.tvReserve?.alpha = 0.5f
                            holder.tv_time.text = "تعطیل است"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_dayName.setTextColor(Color.RED)
                        }
                        break
                    }
                }
            }
            4 -> {
                holder.tv_dayName.text = "چهارشنبه ها"
                for (item in list) {
                    if (item.dayOfWeek == 3) {
                        if (item.open!!) {
                            holder.tv_time.text = item.start + " الی " + item.end

                            holder.tvReserve?.setOnClickListener {
                                (mContext as MainActivity).reserve()
                            }
                        } else {
                            holder.tvReserve?.alpha = 0.5f
                            holder.tv_time.text = "تعطیل است"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_dayName.setTextColor(Color.RED)
                        }
                        break
                    }
                }
            }
            5 -> {
                holder.tv_dayName.text = "پنجشنبه ها"
                for (item in list) {
                    if (item.dayOfWeek == 4) {
                        if (item.open!!) {
                            holder.tv_time.text = item.start + " الی " + item.end

                            holder.tvReserve?.setOnClickListener {
                                (mContext as MainActivity).reserve()
                            }
                        } else {
                            holder.tvReserve?.alpha = 0.5f
                            holder.tv_time.text = "تعطیل است"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_dayName.setTextColor(Color.RED)
                        }
                        break
                    }
                }
            }
            // This is the last handled position; a position of 7 or more matches no branch and
            // keeps only the reset time text and colours.
            6 -> {
                holder.tv_dayName.text = "جمعه ها"
                for (item in list) {
                    // 5 is the highest dayOfWeek any branch reads after 6, and no branch reads
                    // values outside 0 to 6, so such an entry is never shown.
                    if (item.dayOfWeek == 5) {
                        if (item.open!!) {
                            holder.tv_time.text = item.start + " الی " + item.end

                            holder.tvReserve?.setOnClickListener {
                                (mContext as MainActivity).reserve()
                            }
                        } else {
                            holder.tvReserve?.alpha = 0.5f
                            holder.tv_time.text = "تعطیل است"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_dayName.setTextColor(Color.RED)
                        }
                        break
                    }
                }
            }
        }


    }

}
