/*
 * Retrofit callback that puts a loaded comment list either into mainActivity.commentsDialog
 * (isDialog true) or into the activity's own comment section. On success it sets a vertical list
 * with a CommentsAdapter in comments mode, or reveals the no-comments label when the list is
 * empty, and then hides that mode's loading view. onFailure, which also handles non-2xx responses,
 * reveals a refresh icon. Tapping that icon calls mainActivity.getComments with the same isDialog
 * flag, which is how the load is retried.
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

class CommentsCallback(

    private val mainActivity: MainActivity,
    private val isDialog: Boolean

) : Callback<List<Any>> {

    override fun onResponse(call: Call<List<Any>>, response: Response<List<Any>>) {

        // A non-2xx response is handled as a failure, which shows the retry icon.
        if (!response.isSuccessful) return onFailure(call, HttpException(response))

        if (isDialog) {

            // A successful response with a null body throws here.
            if (response.body()!!.isNotEmpty()) {

                // If commentsDialog is null, the safe calls skip the list setup, but the !! on the
                // empty-list branch and on the cl_loading lookup below still throw.
                mainActivity.commentsDialog?.findViewById<RecyclerView>(R.id.rv_comments)?.let {

                    it.layoutManager = LinearLayoutManager(mainActivity, RecyclerView.VERTICAL, false)

                }

                mainActivity.commentsDialog?.findViewById<RecyclerView>(R.id.rv_comments)?.let {

                    it.adapter = CommentsAdapter(

                        isComments = true,
                        isDialog = isDialog,
                        mainActivity = mainActivity,
                        items = response.body()!!

                    )

                }

            } else mainActivity.setVisible(mainActivity.commentsDialog?.findViewById<TextView>(R.id.tv_comments_noCm)!!)

            // The loading overlay is hidden whether or not the list was empty.
            mainActivity.setGone(mainActivity.commentsDialog?.findViewById<ConstraintLayout>(R.id.cl_loading)!!)

        } else {

            if (response.body()!!.isNotEmpty()) {

                mainActivity.findViewById<RecyclerView>(R.id.rv_cms)?.let {

                    it.layoutManager = LinearLayoutManager(mainActivity, RecyclerView.VERTICAL, false)

                }

                mainActivity.findViewById<RecyclerView>(R.id.rv_cms)?.let {

                    it.adapter = CommentsAdapter(

                        isComments = true,
                        isDialog = isDialog,
                        mainActivity = mainActivity,
                        items = response.body()!!

                    )

                }

            } else mainActivity.setVisible(mainActivity.findViewById<TextView>(R.id.tv_noCm))

            mainActivity.setGone(mainActivity.findViewById<MaterialProgressBar>(R.id.anim_loading_cms))

        }

    }

    /**
     * In dialog mode the cl_loading overlay is left as it is and only the refresh icon is added.
     * In page mode the progress bar is hidden and replaced by the refresh icon.
     */
    override fun onFailure(call: Call<List<Any>>, t: Throwable) {

        if (isDialog) {

            mainActivity.setVisible(mainActivity.commentsDialog?.findViewById<IconicsImageView>(R.id.iiv_loading_refresh)!!)

            // setOnClickListener replaces any earlier listener, so repeated failures never stack
            // retry handlers.
            mainActivity.commentsDialog?.findViewById<IconicsImageView>(R.id.iiv_loading_refresh)?.setOnClickListener {

                // Hiding the icon before reloading means it cannot be tapped again until the next
                // failure shows it.
                mainActivity.setGone(mainActivity.commentsDialog?.findViewById<IconicsImageView>(R.id.iiv_loading_refresh)!!)

                mainActivity.getComments(isDialog)

            }

        } else {

            mainActivity.setVisible(mainActivity.findViewById<IconicsImageView>(R.id.iiv_loading_refresh_cms))

            mainActivity.setGone(mainActivity.findViewById<MaterialProgressBar>(R.id.anim_loading_cms))

            // The retry click hides both the refresh icon and the progress bar before asking
            // getComments for another load.
            mainActivity.findViewById<IconicsImageView>(R.id.iiv_loading_refresh_cms).setOnClickListener {

                mainActivity.setGone(mainActivity.findViewById<IconicsImageView>(R.id.iiv_loading_refresh_cms))

                mainActivity.setGone(mainActivity.findViewById<MaterialProgressBar>(R.id.anim_loading_cms))

                mainActivity.getComments(isDialog)

            }

        }

    }

}
