/*
 * A tap starts a geo: view intent for the stored coordinates from the route button listener's
 * activity.
 */
package com.quarano.app

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.View.OnClickListener

/**
 * Opens lat,lng in any map app through a geo: link; with none installed the tap does nothing.
 */
class RouteMapClickListener(val lat: Double, val lng: Double, val listener: RouteButtonClickListener) : OnClickListener {

    override fun onClick(v: View?) {
        try {
            // No package is set, so any map app may answer. For 35.7006, 51.4013 the link is
            // geo:35.7006,51.4013.
            listener.activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng")))
        } catch (e: Exception) {
        }
    }
}
