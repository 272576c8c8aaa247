/*
 * Builds and runs the detail screen for one listing whose data comes from App.mainData and a few
 * App lists. onCreate fills the views, hides sections whose data is missing, attaches click
 * handlers and queues the first comment and question fetches. The reserve, comment, question,
 * rating and discount dialogs are created on first use and then kept in fields. Later taps reuse
 * the same dialog objects, and the Retrofit callbacks update them through findViewById. Every
 * visibility change goes through setGone and setVisible, which hand the view to an animation
 * runnable on the UI thread.
 */
package com.quarano.app

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.azoft.carousellayoutmanager.CarouselLayoutManager
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener
import com.azoft.carousellayoutmanager.CenterScrollListener
import com.quarano.app.adapter.AmenitiesAdapter
import com.quarano.app.adapter.ArticlesAdapter
import com.quarano.app.adapter.PhotoGalleryAdapter
import com.quarano.app.adapter.VideoGalleryAdapter
import com.quarano.app.data.ApiClient
import com.quarano.app.data.model.MainDataModel
import com.quarano.app.data.model.PostCommentModel
import com.quarano.app.data.model.StatusModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.JsonObject
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_home.*

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * The activity is its own app-bar offset listener and its own date and time listener, so the
 * pickers opened from the reserve dialog report back to onDateSet and onTimeSet here.
 */
class MainActivity : AppCompatActivity(), AppBarLayout.OnOffsetChangedListener,
    TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
    private var white = 0
    private var black = 0
    /**
     * Each dialog field stays null until its show or reserve method first builds the dialog. From
     * then on the same instance is reused, and the callbacks below look up views inside it.
     */
    var ratingDialog: Dialog? = null
    var commentsDialog: Dialog? = null
    var questionDialog: Dialog? = null
    var discountDialog: Dialog? = null
    /**
     * Read once when the activity object is constructed, so App.mainData must already be set. If
     * it is null, the !! throws before onCreate runs.
     */
    val data: MainDataModel = App.mainData!!
    /**
     * selectedDate is filled by onDateSet and selectedTime by onTimeSet. onTimeSet then joins the
     * two into the reserve dialog's date field.
     */
    var selectedDate = ""
    var selectedTime = ""

    /**
     * Built by reserve() only for reserveType values above 1, and read by requestReserve and
     * onTimeSet, which do nothing while it is null.
     */
    private var reserveDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view properties used below (iv_back_appBar, cl_discount, ...) resolve
        // against this layout, so it must be set before any of them is touched.
        setContentView(R.layout.fragment_home)
        white = ContextCompat.getColor(this, R.color.white)
        black = ContextCompat.getColor(this, R.color.black)
        Glide.with(this).load(R.drawable.appbar_bg).centerCrop().into(iv_back_appBar)
        Glide.with(this).load(R.drawable.instagram).into(iiv_instagram)
        Glide.with(this).load(R.drawable.telegram).into(iiv_telegram)
        Glide.with(this).load(R.drawable.whatsapp).into(iiv_whatsApp)
        // RoundedCorners takes its radius in pixels, so the avatar corners are 30 px at every
        // screen density.
        Glide.with(this).load(R.drawable.avatar).centerCrop()
            .transform(RoundedCorners(30)).into(iv_avatar)

        // Shift the discount badge views left and up
        cl_discount.x = cl_discount.x - 60
        constraintLayout3.y = constraintLayout3.y - 60
        constraintLayout3.x = constraintLayout3.x - 150

        findViewById<TextView>(R.id.tv_title_appBar).text = data.title
        findViewById<TextView>(R.id.tv_title).text = data.title

        // Null and zero both hide the two badge views. INVISIBLE keeps their space in the layout.
        // Any other value, for example 15, shows "15% " followed by the fixed label.
        if (data.discount == null || data.discount == 0) {
            cl_discount.visibility = View.INVISIBLE
            constraintLayout3.visibility = View.INVISIBLE
        } else {
            tv_discountPercent.text = data.discount.toString() + "% " + "تخفیف"
            textView6.text = resources.getString(R.string.sub)
        }

        tv_desc_appBar.text = resources.getString(R.string.sub)
        tv_description.text = data.description
        tv_description_long.text = data.description
        // Tapping "more" swaps the short description for the long one, which holds the same text,
        // and removes the tap target. Nothing in this file reverses it.
        tv_desc_more.setOnClickListener {
            setVisible(tv_description_long)
            setGone(tv_desc_more)
            setGone(tv_description)
        }
        // When the motto is null or empty the text is left untouched, so the layout's own text
        // stays.
        if (!data.motto.isNullOrEmpty()) {
            tv_motto.text = data.motto!!
        }
        // The bottom button has two roles. With no positive reserveType it becomes an SMS
        // shortcut, or disappears if there is no number. With a positive reserveType it shows the
        // reserve title and icon and calls reserve().
        if (data.reserveType == null || data.reserveType!! <= 0) {
            if (!data.mobile.isNullOrEmpty()) {
                cl_sms_bottom.setOnClickListener {
                    try {
                        // Uri.fromParts("sms", number, null) builds an sms: URI for the first
                        // listed number. Any exception, such as no app handling the intent, is
                        // swallowed, so the tap does nothing.
                        val smsIntent =
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.fromParts("sms", data.mobile!![0], null)
                            )
                        startActivity(smsIntent)
                    } catch (e: Exception) {
                    }
                }
            } else {
                cl_sms_bottom.visibility = View.GONE
            }
        } else {
            tv_reserveTitle.text = data.reserveTitle
            iiv_reserve_ic.icon =
                IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_date_range).sizeDp(25)
                    .color(ContextCompat.getColor(this, R.color.gray))
            cl_sms_bottom.setOnClickListener {
                reserve()
            }
        }
        // The WhatsApp icon gets a handler only when a first number exists and is non-empty.
        // Otherwise it stays visible with no click action.
        if (!data.mobile.isNullOrEmpty() && data.mobile!![0].isNotEmpty()) {
            findViewById<ImageView>(R.id.iiv_whatsApp).setOnClickListener {
                try {
                    var phoneNo = data.mobile!![0]
                    // A local number beginning "09" is rewritten to international form by dropping
                    // the leading "0" and prefixing "+98". For example, "0912…" becomes "+98912…".
                    // Numbers in any other form are passed through unchanged.
                    if (phoneNo.startsWith("09")) {
                        phoneNo = "+989" + phoneNo.substring(2)
                    }

                    val url = "https://api.whatsapp.com/send?phone=$phoneNo"
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(url)
                    startActivity(i)
                } catch (e: Exception) {
                }
            }
        }

        // Empty or missing links remove the icon. Otherwise the stored string is opened as-is with
        // ACTION_VIEW, and errors are ignored.
        if (data.instagram.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.iiv_instagram).visibility = View.GONE

        } else {
            findViewById<ImageView>(R.id.iiv_instagram).setOnClickListener {
                try {
                    val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(data.instagram))
                    startActivity(intent)

                } catch (e: Exception) {
                }
            }
        }

        if (data.telegram.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.iiv_telegram).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iiv_telegram).setOnClickListener {
                try {
                    val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(data.telegram))
                    startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }

        // The photo list comes from App.photoGallery, not from data. The carousel is horizontal,
        // and the true flag turns on the library's circular mode.
        if (App.photoGallery.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rv_imageGallery).visibility = View.GONE
        } else {
            val rvPhotos = findViewById<RecyclerView>(R.id.rv_imageGallery)
            val layoutManager = CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true)
            // Nested scrolling is turned off only for the photo carousel. The video carousel below
            // keeps the default.
            ViewCompat.setNestedScrollingEnabled(rvPhotos, false)
            layoutManager.setPostLayoutListener(CarouselZoomPostLayoutListener())
            rvPhotos.layoutManager = layoutManager
            rvPhotos.setHasFixedSize(true)
            // CenterScrollListener snaps the nearest item to the middle once a scroll stops.
            // CarouselZoomPostLayoutListener scales the items by their distance from the centre.
            rvPhotos.addOnScrollListener(CenterScrollListener())
            rvPhotos.adapter = PhotoGalleryAdapter()
        }

        // Each of these handlers receives this activity, so it can call back into the dialog and
        // request methods below.
        cl_discount.setOnClickListener(DiscountClickListener(this))
        cl_address_bottom.setOnClickListener(RouteButtonClickListener(this))

        cl_call_bottom.setOnClickListener(CallButtonListener(this))

        // Without working hours the button is removed rather than left inert.
        if (data.workingHours != null) {
            cl_work_bottom.setOnClickListener(WorkClickListener(this))
        } else {
            cl_work_bottom.visibility = View.GONE
        }
        // With no articles, the section's heading and divider views are hidden too. The list is
        // horizontal with reverseLayout set, so the first article sits at the end edge.
        if (data.articles.isNullOrEmpty()) {
            textView41.visibility = View.GONE
            view31.visibility = View.GONE
        } else {
            val rvArts = findViewById<RecyclerView>(R.id.rv_arts)
            val layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.HORIZONTAL, true)
            rvArts.layoutManager = layoutManager
            rvArts.adapter = ArticlesAdapter()
        }

        if (App.videos.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rv_videoGallery).visibility = View.GONE
        } else {
            val rvVideo = findViewById<RecyclerView>(R.id.rv_videoGallery)
            val layoutManager = CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true)
            layoutManager.setPostLayoutListener(CarouselZoomPostLayoutListener())
            rvVideo.layoutManager = layoutManager
            rvVideo.setHasFixedSize(true)
            rvVideo.addOnScrollListener(CenterScrollListener())
            rvVideo.adapter = VideoGalleryAdapter()
        }

        // The average is a weighted mean of value by count. For example, 3 votes of 5 and 1 vote
        // of 1 give sum 16 and total 4, so the bar shows 4.0.
        if (data.ratings.isNullOrEmpty()) {
            findViewById<RatingBar>(R.id.ratingBar).visibility = View.GONE
        } else {
            var sum = 0.0
            var totalRate = 0
            var maxRate = 0
            for (i in data.ratings!!) {
                sum += (i.count!! * i.value!!)
                totalRate += i.count!!
                if (maxRate < i.count!!) maxRate = i.count!!
            }
            findViewById<RatingBar>(R.id.ratingBar).rating = (sum / totalRate).toFloat()
            // The label shows the total number of votes.
            findViewById<TextView>(R.id.tv_rate_count).text = "$totalRate نفر"
        }
        // Both fetches start with isDialog false, so their results go to the page itself. The
        // dialogs later fetch again with true.
        getComments(false)
        getQuestions(false)

        findViewById<TextView>(R.id.tv_sendCm).setOnClickListener {
            showCommentsDialog(false)
        }

        findViewById<View>(R.id.view_rate).setOnClickListener(RateClickListener(this))

        findViewById<TextView>(R.id.tv_sendQuestion).setOnClickListener {
            showQuestionDialog(false)
        }

        // Amenities are shown in a two-column grid.
        if (data.amenities.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rv_emkanat).visibility = View.GONE
        } else {
            val rvEmkan = findViewById<RecyclerView>(R.id.rv_emkanat)
            val layoutManager = GridLayoutManager(this, 2)
            rvEmkan.layoutManager = layoutManager
            rvEmkan.adapter = AmenitiesAdapter()
        }
        // Registered last, after the title views have their text, so onOffsetChanged only adjusts
        // alpha.
        findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(this)
    }

    /**
     * A null or non-positive reserveType does nothing. Type 1 opens reserveUrl externally, and a
     * null URL throws inside the try and is ignored. Every other positive type opens the in-app
     * reserve dialog.
     */
    fun reserve() {
        if (data.reserveType == null || data.reserveType!! <= 0) return
        if (data.reserveType == 1) {
            try {
                val reserveIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(data.reserveUrl!!))
                startActivity(reserveIntent)
            } catch (e: Exception) {
            }
            return
        }
        // Because the dialog is cached, reopening shows it in whatever state it was left,
        // including the confirmation view after a successful request.
        if (reserveDialog != null) {
            reserveDialog!!.show()
            return
        }

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_reserve)
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        dialog.findViewById<IconicsImageView>(R.id.iiv_close_reserve)
            .setOnClickListener(ReserveDismissListener(dialog))
        // The date picker starts on today's Persian calendar date, and minDate stops it going
        // earlier. Its result goes to onDateSet, which then opens the time picker.
        dialog.findViewById<View>(R.id.view_reserve_goToDate).setOnClickListener {
            val mPersianCalendar = PersianCalendar()
            val datePicker = DatePickerDialog.newInstance(
                this,
                mPersianCalendar.persianYear,
                mPersianCalendar.persianMonth,
                mPersianCalendar.persianDay
            )
            datePicker.minDate = PersianCalendar()
            datePicker.show(fragmentManager, "Datepickerdialog")
        }
        // Sending is delegated to ReserveSendClickListener, which gets the dialog and this
        // activity.
        dialog.findViewById<TextView>(R.id.bt_reserve_send)
            .setOnClickListener(ReserveSendClickListener(dialog, this))

        dialog.show()
        reserveDialog = dialog
    }

    /**
     * The endpoint is chosen by reserveType, with key appended to the path. For example, type 4
     * uses the reserve path, 2 the meeting path, 8 or 9 the consultation path and 10 the
     * bride-visit path. Any other type, such as 1 or 11, leaves the URL empty.
     */
    fun requestReserve(name: String, phone: String, date: String, reserveType: Int, key: Int) {
        val url = when (reserveType) {
            3, 4, 5, 6, 7 -> "https://directory.example/service/reserve/v-1/" + key
            2 -> "https://directory.example/service/meeting/v-1/" + key
            8, 9 -> "https://directory.example/service/freeConsultation/v-1/" + key
            10 -> "https://directory.example/service/brideVisit/v-1/" + key
            else -> ""
        }
        ApiClient.client.requestReserve(url, phone, name, date, reserveType).enqueue(object :
            Callback<PostCommentModel> {
            override fun onResponse(
                call: Call<PostCommentModel>,
                response: Response<PostCommentModel>
            ) {
                // Only an accepted request (body status 0) swaps the form for the confirmation
                // view; an error status or a refusal is handled as a failure.
                if (response.body()?.status != 0) return onFailure(call, HttpException(response))
                // When the request is accepted, the form container is replaced by the confirmation
                // view in the cached dialog.
                reserveDialog?.let {
                    setGone(it.findViewById<ConstraintLayout>(R.id.cl_reserve_container))
                    setVisible(it.findViewById<ConstraintLayout>(R.id.cl_reserve_ok))
                }
            }

            override fun onFailure(call: Call<PostCommentModel>, t: Throwable) {
                t.printStackTrace()
                // On a network failure, an error status or a refusal, the loader is hidden and the
                // send button comes back, so the user can retry.
                reserveDialog?.let {
                    setGone(it.findViewById<MaterialProgressBar>(R.id.anim_loading_reserve))
                    setVisible(it.findViewById<TextView>(R.id.bt_reserve_send))
                    Toast.makeText(this@MainActivity, "عدم ارتباط با سرور", Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    /**
     * The comments URL is fixed. isDialog is passed to CommentsCallback so it knows whether the
     * page or the comments dialog asked.
     */
    fun getComments(isDialog: Boolean) {
        ApiClient.client.getComments("https://directory.example/services/ads/Comments/80681/")
            .enqueue(CommentsCallback(this, isDialog))
    }

    /**
     * The same pattern as getComments, with a fixed question-list URL and QuestionsCallback.
     */
    fun getQuestions(isDialog: Boolean) {
        ApiClient.client.getQuestions("https://directory.example/service/question-list/v-1/80681/1/30/")
            .enqueue(QuestionsCallback(this, isDialog))
    }


    /**
     * On any response the dialog's loader is hidden first. Both outcomes re-enable the send view
     * so another post can be made.
     */
    fun postComment(msg: String, name: String, num: String) {
        ApiClient.client.postComment("https://directory.example/service/postComment/v-1/80681", msg, name, num).enqueue(
            object : Callback<PostCommentModel> {
                override fun onResponse(
                    call: Call<PostCommentModel>,
                    response: Response<PostCommentModel>
                ) {
                    setGone(commentsDialog?.findViewById<ConstraintLayout>(R.id.cl_loading)!!)
                    // As in postQuestion, only body status 0 counts as posted; otherwise the
                    // server's message is shown and sending is enabled again.
                    if (response.isSuccessful && response.body()?.status == 0) {
                        setVisible(commentsDialog?.findViewById<ConstraintLayout>(R.id.cl_success)!!)
                        commentsDialog?.findViewById<TextView>(R.id.tv_sendCm)?.isEnabled = true
                        // The stored value is the year times 1000 plus the day of the year, e.g.
                        // "2026349".
                        Options.saveCommentedId(Calendar.getInstance().let { it[Calendar.YEAR] * 1000 + it[Calendar.DAY_OF_YEAR] }.toString())
                    } else {
                        Toast.makeText(this@MainActivity, response.body()?.message ?: "عدم ارتباط با سرور", Toast.LENGTH_SHORT).show()
                        commentsDialog?.findViewById<TextView>(R.id.tv_sendCm)?.isEnabled = true
                    }
                }

                override fun onFailure(call: Call<PostCommentModel>, t: Throwable) {
                    Toast.makeText(this@MainActivity, "عدم ارتباط با سرور", Toast.LENGTH_SHORT)
                        .show()
                    commentsDialog?.findViewById<TextView>(R.id.tv_sendCm)?.isEnabled = true
                    setGone(commentsDialog?.findViewById<ConstraintLayout>(R.id.cl_loading)!!)
                }
            })
    }

    /**
     * This reuses the client's postComment request with the question URL. Its flow matches
     * postComment, except that no day id is saved on success.
     */
    fun postQuestion(msg: String, name: String, num: String) {
        ApiClient.client.postComment("https://directory.example/service/postQuestion/v-1/80681", msg, name, num).enqueue(
            object : Callback<PostCommentModel> {
                override fun onResponse(
                    call: Call<PostCommentModel>,
                    response: Response<PostCommentModel>
                ) {
                    // The loader is hidden before the status is checked, so it goes away on every
                    // response.
                    setGone(questionDialog?.findViewById<ConstraintLayout>(R.id.cl_loading)!!)
                    if (response.isSuccessful && response.body()?.status == 0) {
                        setVisible(questionDialog?.findViewById<ConstraintLayout>(R.id.cl_success)!!)
                        questionDialog?.findViewById<TextView>(R.id.tv_sendCm)?.isEnabled = true
                    } else {
                        Toast.makeText(this@MainActivity, response.body()?.message ?: "عدم ارتباط با سرور", Toast.LENGTH_SHORT).show()
                        questionDialog?.findViewById<TextView>(R.id.tv_sendCm)?.isEnabled = true
                    }
                }

                override fun onFailure(call: Call<PostCommentModel>, t: Throwable) {
                    Toast.makeText(this@MainActivity, "عدم ارتباط با سرور", Toast.LENGTH_SHORT)
                        .show()
                    questionDialog?.findViewById<TextView>(R.id.tv_sendCm)?.isEnabled = true
                    setGone(questionDialog?.findViewById<ConstraintLayout>(R.id.cl_loading)!!)
                }
            })
    }

    /**
     * runOnUiThread runs the runnable at once when called on the main thread, and posts it
     * otherwise. Callers may use either thread.
     */
    fun setGone(view: View) {
        runOnUiThread(GoneAnimationRunnable(view))
    }

    fun setVisible(view: View) {
        runOnUiThread(VisibleAnimationRunnable(view))
    }


    /**
     * The offset runs from 0 when expanded to minus the scroll range when collapsed. For example,
     * with height 400, offset -300 gives 0.75 and the title shows at 0.75 alpha, while offset -100
     * gives 0.25 and the title stays hidden. The title fades in only past halfway.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        val alpha = -offset.toFloat() / appBarLayout.height.toFloat()
        val tv = findViewById<TextView>(R.id.tv_title)
        if (alpha > 0.5f) tv.alpha = alpha
        else tv.alpha = 0f
    }


    override fun onDateSet(
        view: DatePickerDialog?,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        // The picker's month is zero-based, so 1 is added. For example, year 1403, month 0, day 5
        // gives "1403/1/5".
        selectedDate = "$year/${monthOfYear + 1}/$dayOfMonth"
        // The time picker starts at 00:00 in 24-hour mode, and its result arrives in onTimeSet.
        val timePicker =
            TimePickerDialog.newInstance(this, 0, 0, true)
        timePicker.show(fragmentManager, "Timepickerdialog")
    }

    override fun onTimeSet(view: RadialPickerLayout?, hourOfDay: Int, minute: Int) {
        // Hour and minute are used unpadded, so 9 and 5 become "9:5". The field then reads "date ,
        // time".
        selectedTime = "$hourOfDay:$minute"
        reserveDialog?.findViewById<EditText>(R.id.et_reserve_date)?.setText("$selectedDate , $selectedTime")
    }

    //dialogs
    fun postRates(json: JsonObject) {
        // On a successful response the form is hidden and the thanks view shown. INVISIBLE keeps
        // the container's space. Whatever the outcome, the send button is re-enabled and the
        // spinner removed.
        ApiClient.client.postRates("https://directory.example/service/ad/rate/v-1/80681", json)
            .enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // An unsuccessful HTTP status shows no message. It only restores the button
                    // and spinner below.
                    if (response.isSuccessful) {
                        ratingDialog?.findViewById<ConstraintLayout>(R.id.cl_container)?.visibility = View.INVISIBLE
                        ratingDialog?.findViewById<ConstraintLayout>(R.id.cl2)?.let { setVisible(it) }
                        // The key saved here is Options.id, the same id as in the rating URL.
                        Options.saveRatedId(Options.id)
                    }

                    ratingDialog?.findViewById<TextView>(R.id.bt_send)?.isEnabled = true
                    ratingDialog?.findViewById<MaterialProgressBar>(R.id.anim_rate)
                        ?.let { setGone(it) }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    Toast.makeText(
                        this@MainActivity,
                        "لطفا ارتباط دستگاه خود را به اینترنت بررسی کنید",
                        Toast.LENGTH_LONG
                    ).show()
                    ratingDialog?.findViewById<TextView>(R.id.bt_send)?.isEnabled = true
                    ratingDialog?.findViewById<MaterialProgressBar>(R.id.anim_rate)
                        ?.let { setGone(it) }

                }
            })
    }

    /**
     * The dialog is built once. Later calls only show the cached instance, so a different
     * showComment argument has no effect after the first call.
     */
    fun showCommentsDialog(showComment: Boolean) {
        if (commentsDialog != null) {
            commentsDialog!!.show()
            return
        }

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_comment)
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
        }

        dialog.findViewById<IconicsImageView>(R.id.iiv_close_comment)
            .setOnClickListener(CommentsDismissListener(dialog))

        // The dialog is stored before its comment list is requested, so the field is set by the
        // time CommentsCallback is created with isDialog true.
        commentsDialog = dialog
        getComments(true)
        val backWhite = ContextCompat.getColor(this, R.color.white)
        val backLightGray =
            ContextCompat.getColor(this, R.color.shadowLight)

        // The two tab listeners receive the same pair of colours in opposite order, each also
        // getting the dialog, this activity and showComment.
        dialog.findViewById<TextView>(R.id.tv_comments_postCm)
            .setOnClickListener(
                ShowCommentFormListener(
                    dialog,
                    backLightGray,
                    backWhite,
                    this,
                    showComment
                )
            )
        dialog.findViewById<TextView>(R.id.tv_comments_comments)
            .setOnClickListener(
                ShowCommentListListener(
                    dialog,
                    backWhite,
                    backLightGray,
                    this,
                    showComment
                )
            )

        // Clicking the chosen tab once sets the starting tab and colours. True opens on the list,
        // false on the post form.
        dialog.findViewById<TextView>(if (showComment) R.id.tv_comments_comments else R.id.tv_comments_postCm)
            .performClick()

        // Sending goes through SendCommentListener, whose result ends in postComment's callbacks
        // above.
        dialog.findViewById<TextView>(R.id.tv_sendCm)
            .setOnClickListener(SendCommentListener(dialog, this, showComment))

        dialog.show()
    }

    /**
     * This mirrors showCommentsDialog with the question layout and listeners. The layout reuses
     * the comment view ids, such as tv_comments_postCm and tv_sendCm.
     */
    fun showQuestionDialog(showQuestions: Boolean) {
        if (questionDialog != null) {
            questionDialog!!.show()
            return
        }

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_question)
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
        }

        dialog.findViewById<IconicsImageView>(R.id.iiv_close_question)
            .setOnClickListener(QuestionDismissListener(dialog))

        // Stored before getQuestions(true) is queued, as in showCommentsDialog.
        questionDialog = dialog
        getQuestions(true)
        val backWhite = ContextCompat.getColor(this, R.color.white)
        val backLightGray =
            ContextCompat.getColor(this, R.color.shadowLight)
        dialog.findViewById<TextView>(R.id.tv_comments_postCm)
            .setOnClickListener(
                ShowQuestionFormListener(
                    dialog,
                    backLightGray,
                    backWhite,
                    this,
                    showQuestions
                )
            )
        dialog.findViewById<TextView>(R.id.tv_comments_comments)
            .setOnClickListener(
                ShowQuestionListListener(
                    dialog,
                    backWhite,
                    backLightGray,
                    this,
                    showQuestions
                )
            )


        // The starting tab follows showQuestions on the first call only, since later calls reuse
        // the cached dialog.
        dialog.findViewById<TextView>(if (showQuestions) R.id.tv_comments_comments else R.id.tv_comments_postCm)
            .performClick()

        dialog.findViewById<TextView>(R.id.tv_sendCm)
            .setOnClickListener(SendQuestionListener(dialog, this, showQuestions))

        dialog.show()
    }

    /**
     * Uses discountDialog, which is expected to be built by DiscountClickListener before this
     * call. The !! lookups of the loader throw if it is still null.
     */
    fun requestDiscount(num: String) {
        ApiClient.client.requestDiscount("https://directory.example/service/register-discount/v-1/80681", num)
            .enqueue(object : Callback<StatusModel> {
                override fun onResponse(
                    call: Call<StatusModel>,
                    response: Response<StatusModel>
                ) {
                    // The loader goes away on every response. On success the send view is not
                    // re-enabled; only the failure paths turn it back on.
                    setGone(discountDialog?.findViewById<ConstraintLayout>(R.id.cl_loading_dis)!!)
                    // An error status has no body.
                    val body = response.body()
                    // A body status of 0 means the registration succeeded. Any other status shows
                    // the server's message, if any, and re-enables sending.
                    if (response.isSuccessful && body?.status == 0) {
                        setVisible(discountDialog?.findViewById<ConstraintLayout>(R.id.cl_success_dis)!!)
                    } else {
                        Toast.makeText(this@MainActivity, body?.message ?: "عدم ارتباط با سرور", Toast.LENGTH_SHORT)
                            .show()
                        discountDialog?.findViewById<TextView>(R.id.tv_sendDis)?.isEnabled = true
                    }
                }

                override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                    Toast.makeText(this@MainActivity, "عدم ارتباط با سرور", Toast.LENGTH_SHORT)
                        .show()
                    discountDialog?.findViewById<TextView>(R.id.tv_sendDis)?.isEnabled = true
                    setGone(discountDialog?.findViewById<ConstraintLayout>(R.id.cl_loading_dis)!!)
                }
            })
    }
}
