/*
 * A tap builds a google.navigation intent for the stored coordinates and starts it from the route
 * button listener's activity.
 */
package com.quarano.app

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.View.OnClickListener

/**
 * Starts Google Maps navigation to lat,lng, as the call dialog's Google button does; without Maps
 * the tap does nothing.
 */
class RouteGoogleClickListener(val lat: Double, val lng: Double, val listener: RouteButtonClickListener) : OnClickListener {

    override fun onClick(v: View?) {
        try {
            val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$lat,$lng"))
            // The intent is pinned to the Maps package, so without Maps startActivity throws and
            // the empty catch drops it. For 35.7006, 51.4013 the link is
            // google.navigation:q=35.7006,51.4013.
            mapIntent.setPackage("com.google.android.apps.maps")
            listener.activity.startActivity(mapIntent)
        } catch (e: Exception) {
        }
    }
}
