/*
 * Builds ApiService instances on one shared OkHttpClient with 15-second connect and read timeouts
 * and an EncryptInterceptor on every call. create makes a fresh Retrofit on each call. getApi
 * reads baseUrl each time, so a changed baseUrl applies to later calls.
 */
package com.galnevex.app.network

import com.sylatro.library.network.interceptor.EncryptInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {
    /** The API server that getApi() talks to. */
    var baseUrl = "http://127.0.0.1:8080/api/"

    /**
     * BitmapCryptoHelper also uses this client directly, so the interceptor and timeouts apply to
     * its downloads too.
     */
    var okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(EncryptInterceptor())
        .build()

    /** type 1 reads answers as plain text; any other type reads them as JSON. */
    fun create(baseUrl: String, type: Int): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(if (type == 1) ScalarsConverterFactory.create() else GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}

fun getApi(): ApiService = RetrofitClient.create(RetrofitClient.baseUrl, 0)
