/*
 * Builds and shows a route dialog for the activity's current data. The dialog has no title and
 * spans the screen width. It holds a map image, the address, a two-column grid of phones, and map,
 * Waze and Google entries. The comma-separated data.latLng is parsed into two doubles, and each
 * navigation listener receives them together with this listener. A new dialog is created on every
 * click.
 */
package com.quarano.app

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarano.app.adapter.PhoneAdapter
import com.bumptech.glide.Glide
import com.mikepenz.iconics.view.IconicsImageView

class RouteButtonClickListener(val activity: MainActivity) : OnClickListener {

    override fun onClick(v: View?) {
        val dialog= Dialog(activity)
        // The no-title feature has to be requested before setContentView, because the platform
        // rejects window features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_route)
        dialog.window?.run {
            // These window settings run after the content is set. The dialog fills the width, fits
            // its content's height and sits centred, and the transparent drawable removes the
            // default window background behind the layout.
            setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
        }
        dialog.findViewById<IconicsImageView>(R.id.iiv_close_route).setOnClickListener(RouteDismissListener(dialog))
        Glide.with(activity).load(R.drawable.map).into(dialog.findViewById<ImageView>(R.id.iv_route_map))
        dialog.findViewById<TextView>(R.id.tv_route_address).run {
            // The space string resource is put in front of the address text.
            text=activity.getResources().getString(R.string.space)+activity.data.address
        }
        dialog.findViewById<RecyclerView>(R.id.rv_route_tells).run {
            // The phone entries are shown two per row.
            layoutManager=GridLayoutManager(activity,2)
            adapter=PhoneAdapter()
        }
        // latLng is stored as "lat,lng"
        val lat=activity.data.latLng!!.substring(0,activity.data.latLng!!.indexOf(',')).toDouble()
        // Longitude is everything after the first comma. For example, "12.5,34.25" has the comma
        // at index 4, which gives lat 12.5 and lng 34.25. A value with no comma, or with
        // non-numeric parts, throws before the dialog is shown.
        val lng=activity.data.latLng!!.substring(activity.data.latLng!!.indexOf(',')+1,activity.data.latLng!!.length).toDouble()
        // The map image, Waze and Google entries all receive the same coordinates.
        dialog.findViewById<ImageView>(R.id.iv_route_map).setOnClickListener(RouteMapClickListener(lat,lng,this))
        dialog.findViewById<ConstraintLayout>(R.id.cl_route_waze).setOnClickListener(RouteWazeClickListener(lat,lng,this))
        dialog.findViewById<ConstraintLayout>(R.id.cl_route_google).setOnClickListener(RouteGoogleClickListener(lat,lng,this))
        dialog.show()
    }
}
