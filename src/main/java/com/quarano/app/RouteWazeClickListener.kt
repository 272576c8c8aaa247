/*
 * A tap starts a Waze intent for the stored coordinates, pinned to com.waze, from the route button
 * listener's activity.
 */
package com.quarano.app

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.View.OnClickListener
import android.widget.Toast

/**
 * Starts Waze navigation to lat,lng, as the call dialog's Waze button does; without Waze a toast
 * says so.
 */
class RouteWazeClickListener(val lat: Double, val lng: Double, val listener: RouteButtonClickListener) : OnClickListener {

    override fun onClick(v: View?) {
        try {
            val uri = "waze://?ll=$lat, $lng&navigate=yes"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage("com.waze")
            listener.activity.startActivity(intent)
        } catch (e: Exception) {
            // Any exception from the start, not only a missing app, ends in this toast.
            Toast.makeText(listener.activity, "ویز روی گوشی شما نصب نیست!", Toast.LENGTH_SHORT).show()
        }
    }
}
