/*
 * Builds Retrofit services against one base URL, with RxJava2 Observable returns, Gson conversion
 * and body logging; CloudMessageGenerator is a singleton generator with a fixed URL. The first
 * createService call adds the logging interceptor to the shared OkHttp builder and rebuilds
 * Retrofit on that client, so the Retrofit built at construction never creates a service.
 */
package com.synelix.getafix.network

import com.google.gson.Gson

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object CloudMessageGenerator : RetrofitGenerator("https://fcm.googleapis.com/fcm/")

/**
 * A Retrofit for one base URL, with the RxJava2 call adapter, Gson and body logging.
 */
open class RetrofitGenerator(baseUrl: String) {
    private val builder = Retrofit.Builder().baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(Gson()))

    private var retrofit = builder.build()

    private val logging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
    private val httpClient = OkHttpClient.Builder()

    fun <S> createService(serviceClass: Class<S>): S {
        // logging is a single instance, so this branch runs only on the first call, and later
        // calls reuse the rebuilt Retrofit.
        if (!httpClient.interceptors().contains(logging)) {
            httpClient.addInterceptor(logging)
            builder.client(httpClient.build())
            retrofit = builder.build()
        }
        return retrofit.create(serviceClass)
    }

}
