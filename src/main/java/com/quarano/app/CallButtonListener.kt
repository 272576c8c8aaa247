/*
 * Shows a centered, untitled dialog on each click that displays the activity's address, a list of
 * numbers and two buttons that open the stored coordinates in an external navigation app. Each
 * click builds a new Dialog and reads mainActivity.data again, so address and latLng must already
 * be set before the button is tapped. The coordinates are parsed once per click, and both
 * navigation handlers capture the same lat and lng values.
 */
package com.quarano.app

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarano.app.adapter.PhoneCurvedAdapter
import com.mikepenz.iconics.view.IconicsImageView

class CallButtonListener(

    private val mainActivity: MainActivity

) : View.OnClickListener {

    override fun onClick(v: View) {

        val callButtonDialog = Dialog(mainActivity)

        callButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        callButtonDialog.setContentView(R.layout.dialog_call)

        callButtonDialog.window?.let {

            // Full width and content height, and the transparent window background lets the dialog
            // layout's own background show instead of the default frame.
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            it.setGravity(Gravity.CENTER)

        }

        callButtonDialog.findViewById<IconicsImageView>(R.id.iiv_close_call).setOnClickListener {

            callButtonDialog.dismiss()

        }

        // The address is prefixed with the space string resource; a null address would be appended
        // as the text "null".
        callButtonDialog.findViewById<TextView>(R.id.tv_call_address).text = mainActivity.resources.getString(R.string.space) + mainActivity.data.address
        callButtonDialog.findViewById<RecyclerView>(R.id.rv_call_nums).let {

            it.layoutManager = LinearLayoutManager(

                mainActivity,
                RecyclerView.VERTICAL,
                false

            )

            // The adapter takes no arguments, so its rows do not come from this listener.
            it.adapter = PhoneCurvedAdapter()

        }

        // Splits latLng at its first comma, so "35.7,51.4" gives lat 35.7 and lng 51.4. A null
        // latLng throws at the !! call. Without a comma, indexOf returns -1 and substring(0, -1)
        // throws before the dialog is shown.
        val lat = mainActivity.data.latLng!!.substring(0, mainActivity.data.latLng!!.indexOf(',')).toDouble()
        val lng = mainActivity.data.latLng!!.substring(mainActivity.data.latLng!!.indexOf(',') + 1, mainActivity.data.latLng!!.length).toDouble()

        callButtonDialog.findViewById<ConstraintLayout>(R.id.cl_call_waze).setOnClickListener {

            try {

                // setPackage limits the intent to the Waze app, so if it is not installed
                // startActivity throws and the catch shows a short toast.
                val uri = "waze://?ll=$lat, $lng&navigate=yes"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage("com.waze")

                mainActivity.startActivity(intent)

            } catch (e: Exception) {

                Toast.makeText(

                    mainActivity,
                    "ویز روی گوشی شما نصب نیست!",
                    Toast.LENGTH_SHORT

                ).show()

            }

        }

        callButtonDialog.findViewById<ConstraintLayout>(R.id.cl_call_google).setOnClickListener {

            try {

                // If Google Maps cannot handle the intent, the exception is caught and nothing is
                // shown.
                val gmmIntentUri = Uri.parse("google.navigation:q=$lat,$lng")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)

                mapIntent.setPackage("com.google.android.apps.maps")

                mainActivity.startActivity(mapIntent)

            } catch (e: Exception) {
            }

        }

        callButtonDialog.show()

    }

}
