/*
 * Declares the Retrofit endpoints and builds one shared client for them, using Gson for bodies and
 * a coroutine adapter for the Deferred endpoints. Most endpoints take their whole URL from the
 * caller through @Url; only getSpecialAd builds its path from BASE_URL and a code. An interceptor
 * reads SERVER_PROPERTY on every request, so changing the property redirects even a client that is
 * already built.
 */
package com.quarano.app.data

import com.google.gson.JsonObject
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.quarano.app.data.model.MainDataModel
import com.quarano.app.data.model.PostCommentModel
import com.quarano.app.data.model.StatusModel
import com.quarano.app.data.model.VideoItemModel
import kotlinx.coroutines.Deferred
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The portal's web service. When the system property [SERVER_PROPERTY] holds an address such as
 * http://127.0.0.1:8080, every request goes to that scheme, host and port instead of the one its
 * URL names; unset, the URLs stand as written.
 */
object ApiClient {
    /**
     * Launch in the tests sets this property to a local server's address before the app starts
     * making requests.
     */
    const val SERVER_PROPERTY = "quarano.server"

    private const val BASE_URL = "https://directory.example/"

    interface Service {
        @GET("service/special-ad/v-1/{code}")
        fun getSpecialAd(@Path("code") code: String): Deferred<MainDataModel>

        @GET
        fun getPhotoGallery(@Url url: String): Deferred<List<String>>

        @GET
        fun getVideos(@Url url: String): Deferred<List<VideoItemModel>>

        /**
         * These return Call rather than Deferred, so callers enqueue or execute them themselves.
         * Any lets Gson hand back maps, which CommentsAdapter reads by key.
         */
        @GET
        fun getComments(@Url url: String): Call<List<Any>>

        @GET
        fun getQuestions(@Url url: String): Call<List<Any>>

        @FormUrlEncoded
        @POST
        fun postComment(
            @Url url: String,
            @Field("message") msg: String,
            @Field("name") name: String,
            @Field("number") num: String
        ): Call<PostCommentModel>

        @POST
        fun postRates(@Url url: String, @Body json: JsonObject): Call<Any>

        @FormUrlEncoded
        @POST
        fun requestDiscount(@Url url: String, @Field("number") num: String): Call<StatusModel>

        @FormUrlEncoded
        @POST
        fun requestReserve(
            @Url url: String,
            @Field("phone") phone: String,
            @Field("name") name: String,
            @Field("date") date: String,
            @Field("type") reserveType: Int?
        ): Call<PostCommentModel>
    }

    val client: Service by lazy {
        val http = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            // A property that does not parse as an HTTP URL is treated like an unset one.
            // Otherwise a request such as service/special-ad/v-1/7 keeps its path and query and
            // takes only the property's scheme, host and port.
            val server = System.getProperty(SERVER_PROPERTY)?.let { HttpUrl.parse(it) }
            if (server == null) chain.proceed(request)
            else chain.proceed(
                request.newBuilder().url(
                    request.url().newBuilder().scheme(server.scheme()).host(server.host())
                        .port(server.port()).build()
                ).build()
            )
        }.build()
        // The client is built on the first use of client. Retrofit still requires BASE_URL even
        // though most calls pass their own URL.
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(http)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(Service::class.java)
    }
}
