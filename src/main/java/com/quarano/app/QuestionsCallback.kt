/*
 * Retrofit callback that works like the comments callback but for questions: it fills
 * mainActivity.questionDialog when isDialog is true, and otherwise the activity's questions
 * section. In dialog mode it looks up the same view ids as the comments dialog (rv_comments,
 * tv_comments_noCm, cl_loading), so the question dialog's layout must provide those ids. The
 * adapter is CommentsAdapter with isComments set to false. Failures reveal a refresh icon whose
 * click calls mainActivity.getQuestions with the same isDialog flag.
 */
package com.quarano.app

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarano.app.adapter.CommentsAdapter
import com.mikepenz.iconics.view.IconicsImageView
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class QuestionsCallback(

    private val mainActivity: MainActivity,
    private val isDialog: Boolean

) : Callback<List<Any>> {

    override fun onResponse(call: Call<List<Any>>, response: Response<List<Any>>) {

        // A non-2xx status is handled exactly like a network failure.
        if (!response.isSuccessful) return onFailure(call, HttpException(response))

        if (isDialog) {

            // A null body on a successful response throws at the !!.
            if (response.body()!!.isNotEmpty()) {

                mainActivity.questionDialog?.findViewById<RecyclerView>(R.id.rv_comments)?.let {

                    it.layoutManager = LinearLayoutManager(mainActivity, RecyclerView.VERTICAL, false)

                }

                mainActivity.questionDialog?.findViewById<RecyclerView>(R.id.rv_comments)?.let {

                    it.adapter = CommentsAdapter(

                        isComments = false,
                        isDialog = isDialog,
                        mainActivity = mainActivity,
                        items = response.body()!!

                    )

                }

            } else mainActivity.setVisible(mainActivity.questionDialog?.findViewById<TextView>(R.id.tv_comments_noCm)!!)

            // The overlay is hidden in both the filled and the empty case.
            mainActivity.setGone(mainActivity.questionDialog?.findViewById<ConstraintLayout>(R.id.cl_loading)!!)

        } else {

            if (response.body()!!.isNotEmpty()) {

                // This uses plain let without a safe call, so the page layout is expected to
                // contain rv_questions.
                mainActivity.findViewById<RecyclerView>(R.id.rv_questions).let {

                    it.layoutManager = LinearLayoutManager(mainActivity, RecyclerView.VERTICAL, false)

                }

                mainActivity.findViewById<RecyclerView>(R.id.rv_questions).let {

                    it.adapter = CommentsAdapter(

                        isComments = false,
                        isDialog = isDialog,
                        mainActivity = mainActivity,
                        items = response.body()!!

                    )

                }

            } else mainActivity.setVisible(mainActivity.findViewById<TextView>(R.id.tv_noQuestions))

            mainActivity.setGone(mainActivity.findViewById<MaterialProgressBar>(R.id.anim_loading_questions))

        }

    }

    override fun onFailure(call: Call<List<Any>>, t: Throwable) {

        if (isDialog) {

            // A null questionDialog throws here.
            mainActivity.setVisible(mainActivity.questionDialog?.findViewById<IconicsImageView>(R.id.iiv_loading_refresh)!!)

            // Each failure replaces the icon's listener instead of adding another one.
            mainActivity.questionDialog?.findViewById<IconicsImageView>(R.id.iiv_loading_refresh)?.setOnClickListener {

                mainActivity.setGone(mainActivity.questionDialog?.findViewById<IconicsImageView>(R.id.iiv_loading_refresh)!!)

                mainActivity.getQuestions(isDialog)

            }

        } else {

            // In page mode the progress bar is swapped for the refresh icon.
            mainActivity.setVisible(mainActivity.findViewById<IconicsImageView>(R.id.iiv_loading_refresh_questions))

            mainActivity.setGone(mainActivity.findViewById<MaterialProgressBar>(R.id.anim_loading_questions))

            mainActivity.findViewById<IconicsImageView>(R.id.iiv_loading_refresh_questions).setOnClickListener {

                // Only the icon is hidden before getQuestions is asked to reload.
                mainActivity.setGone(mainActivity.findViewById<IconicsImageView>(R.id.iiv_loading_refresh_questions))

                mainActivity.getQuestions(isDialog)

            }

        }

    }

}
