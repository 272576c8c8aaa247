/*
 * Application subclass that stores itself in a static reference so the companion helpers can reach
 * the application context. At startup it initializes Paper storage, vector drawable support and
 * the Google Material icon font. It also keeps three process-wide caches. getData, getGallery and
 * getVideo each launch a GlobalScope coroutine that returns early if its cache is already filled.
 * Otherwise the coroutine calls a suspend wrapper and stores the Success payload, or null on
 * error. Because the caches are filled in the background, reading them right after calling a
 * getter may still give null.
 */
package com.quarano.app

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.quarano.app.data.ApiClient
import com.quarano.app.data.WebServiceResult
import com.quarano.app.data.model.MainDataModel
import com.quarano.app.data.model.VideoItemModel
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.Iconics
import io.paperdb.Paper
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class App : Application() {
    init {
        // The reference is assigned at construction, before attachBaseContext and onCreate run, so
        // the context getter works from then on.
        instance = this
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        Paper.init(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        Iconics.registerFont(GoogleMaterial())
    }

    companion object {
        private var instance: App? = null

        var mainData:MainDataModel?=null

        var photoGallery:List<String>?=null

        var videos:List<VideoItemModel>?=null

        /**
         * Reports true whenever any active network exists; it does not check that the network can
         * actually reach the internet.
         */
        fun hasNetwork(): Boolean {
            val conMan =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return conMan != null && conMan.activeNetworkInfo != null
        }

        fun getCacheDir(): File {
            return context.cacheDir
        }

        /**
         * Throws if App has never been constructed, because instance is still null.
         */
        private val context: Context
            get() = instance!!.applicationContext

        fun getData() {
            GlobalScope.launch {
                // After a success the fetch never repeats, while an error leaves null so a later
                // call retries; two overlapping calls can both fetch.
                if (mainData!=null)return@launch
                val resultData = getDataFromService(Options.id)
                mainData =  (resultData as? WebServiceResult.Success)?.data
            }
        }

        fun getGallery() {
            GlobalScope.launch {
                if (photoGallery!=null)return@launch
                val gallery =
                    getGalleryFromService("https://news-portal.example/service/photo-gallery/80681/v-2")
                photoGallery = if (gallery is WebServiceResult.Success) gallery.data else null
            }
        }

        fun getVideo() {
            GlobalScope.launch {
                if (videos!=null)return@launch
                val videoList =
                    getVideosFromService("https://news-portal.example/service/get-videos/v-1/80681")
                // The list is reversed in place before being stored, so videos holds the server's
                // order backwards.
                videos = if (videoList is WebServiceResult.Success) {
                    (videoList.data as ArrayList<*>).reverse()
                    videoList.data
                } else null
            }
        }

        /**
         * Any exception from the call or from await is wrapped as Error, so the launched
         * coroutines never see a throw; the two wrappers below behave the same way.
         */
        private suspend fun getDataFromService(code: String): WebServiceResult<MainDataModel> {
            return try {
                WebServiceResult.Success(
                    ApiClient.client.getSpecialAd(code).await()
                )
            } catch (ex: Exception) {
                WebServiceResult.Error(ex)
            }
        }

        private suspend fun getGalleryFromService(code: String): WebServiceResult<List<String>> {
            return try {
                WebServiceResult.Success(
                    ApiClient.client.getPhotoGallery(code).await()
                )
            } catch (ex: Exception) {
                WebServiceResult.Error(ex)
            }
        }
        private suspend fun getVideosFromService(code: String): WebServiceResult<List<VideoItemModel>> {
            return try {
                WebServiceResult.Success(
                    ApiClient.client.getVideos(code).await()
                )
            } catch (ex: Exception) {
                WebServiceResult.Error(ex)
            }
        }
    }
}
