package com.synelix.getafix.network

/**
 * Builds NetworkClient for the app's backend, the same way CloudMessageGenerator builds it for FCM.
 */
object ServiceGenerator : RetrofitGenerator(NetworkConstants.BASE_URL)
