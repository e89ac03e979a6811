/*
 * Stand-in for Firebase Cloud Messaging's service (a Google push server, not served for the
 * support library). Delivering a push is the host's part: it hands a RemoteMessage to
 * onMessageReceived.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

/** A push as delivered: its data payload. */
class RemoteMessage(val data: Map<String, String>)
