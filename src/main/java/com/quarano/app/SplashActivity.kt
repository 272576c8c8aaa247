/*
 * Calls App's getData, getGallery and getVideo, then fades in the logo and two texts in turn from
 * a coroutine. About a second later it checks App.mainData: when present it opens MainActivity and
 * finishes, otherwise it shows a refresh control that repeats those calls and the check. job holds
 * the latest launched coroutine so onDestroy can cancel it.
 */
package com.quarano.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.splash_fragment.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {
    /** The running reveal or check; cancelled when the splash is destroyed. */
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_fragment)
        // Called for their side effects: each starts a fetch that fills App.
        App.getData()
        App.getGallery()
        App.getVideo()
        Glide.with(this).load(R.drawable.splash_bg)
                .centerCrop().into(iv_splash_bg)
        Glide.with(this).load(R.drawable.logo)
                .circleCrop().into(iv_splash_avatar)
        // Reveal timings: avatar at 300 ms, title 500 ms later, subtitle 100 ms after that, then
        // the check.
        job = GlobalScope.launch {
            delay(300)
            setVisible(iv_splash_avatar)
            delay(500)
            setVisible(tv_splash)
            delay(100)
            setVisible(tv_splash_sub)
            checkResponse()
        }
    }

    fun checkResponse() {
        job = GlobalScope.launch {
            delay(1000)
            // A null mainData after the one-second wait is treated as no network.
            if (App.mainData == null) {
                setVisible(iiv_refresh)
                setVisible(tv_noNet)
                iiv_refresh.setOnClickListener {
                    App.getData()
                    App.getGallery()
                    App.getVideo()
                    iiv_refresh.visibility = View.GONE
                    tv_noNet.visibility = View.GONE
                    checkResponse()
                }
            } else {
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    override fun onDestroy() {
        job?.cancel()
        super.onDestroy()
    }

    private fun setVisible(view: View) {
        // Posted to the UI thread because callers run in background coroutines; alpha is reset to
        // 0 so the 400 ms fade starts from invisible.
        runOnUiThread {
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(400).withStartAction {
                view.visibility = View.VISIBLE
            }.withEndAction {
                view.clearAnimation()
            }
        }
    }
}
