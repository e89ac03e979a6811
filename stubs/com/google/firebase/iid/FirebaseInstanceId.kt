/*
 * Stand-in for Firebase's instance id (a Google server, not served for the support library): this
 * device's push token, made once and kept while the app runs.
 */
package com.google.firebase.iid

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.UUID

class FirebaseInstanceId private constructor() {
    val token: String? by lazy { UUID.randomUUID().toString().replace("-", "") }

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}

/** The host calls onTokenRefresh when the token changes. */
open class FirebaseInstanceIdService : Service() {
    open fun onTokenRefresh() {}

    override fun onBind(intent: Intent?): IBinder? = null
}
