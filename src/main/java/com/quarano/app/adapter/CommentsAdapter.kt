/*
 * Two row kinds share this adapter: type 0 is a comment row bound from a Gson map, and type 1 is
 * the trailing "more" row that only inline lists have. isComments only decides which MainActivity
 * dialog that row opens.
 */
package com.quarano.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quarano.app.MainActivity
import com.quarano.app.R

/**
 * Lists comments or questions as Gson parsed them: each item is a map with "name", "text" and,
 * for answered questions, "answer". In a dialog every item is shown; inline on the main screen
 * only the first three, followed by a row that opens the dialog on its list.
 */
class CommentsAdapter(
    private val isComments: Boolean,
    private val isDialog: Boolean,
    private val mainActivity: MainActivity,
    private val items: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_comment_name)
        val tvText: TextView = itemView.findViewById(R.id.tv_comment_text)
        val tvAnswer: TextView = itemView.findViewById(R.id.tv_comment_answer)
    }

    inner class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMore: TextView = itemView.findViewById(R.id.tv_more)
    }

    override fun getItemViewType(position: Int): Int = if (!isDialog && position == itemCount - 1) 1 else 0

    /**
     * Inline with 5 items: min(5, 3) + 1 = 4 rows, with comments at positions 0 to 2 and "more" at
     * 3. With 0 items, only the "more" row remains.
     */
    override fun getItemCount(): Int = if (isDialog) items.size else minOf(items.size, 3) + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0)
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_comment, parent, false))
        else MoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_comment_more, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MoreViewHolder) {
            holder.tvMore.setOnClickListener {
                if (isComments) mainActivity.showCommentsDialog(true)
                else mainActivity.showQuestionDialog(true)
            }
            // The extra position can equal items.size (2 when there are two items), so returning
            // here keeps items[position] from going out of range.
            return
        }
        // Gson turns each JSON object in a List<Any> into a map, so fields are read by key, and a
        // missing key gives null.
        val item = items[position] as Map<*, *>
        (holder as ViewHolder).apply {
            tvName.text = item["name"]?.toString()
            tvText.text = item["text"]?.toString()
            val answer = item["answer"]?.toString()
            // Both branches set visibility because holders are recycled. A row that showed an
            // answer must hide it again when it is bound to an unanswered item.
            if (answer.isNullOrEmpty()) tvAnswer.visibility = View.GONE
            else {
                tvAnswer.text = "پاسخ: $answer"
                tvAnswer.visibility = View.VISIBLE
            }
        }
    }
}
