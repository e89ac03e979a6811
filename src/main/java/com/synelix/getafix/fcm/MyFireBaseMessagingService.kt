package com.synelix.getafix.fcm

import android.content.Intent
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.synelix.getafix.pojo.Data
import com.synelix.getafix.pojo.Push
import com.synelix.getafix.utils.Prefs

import java.io.Serializable

class MyFireBaseMessagingService : FirebaseMessagingService() {

    private var intent = Intent()
    /**
     * This push is kept across messages. setData overwrites only the fields it lists, so other
     * fields keep values from an earlier message.
     */
    private var push = Push()

    companion object {
        private const val TAG = "FCM Service"
    }

    /**
     * Here is the main function where we will get
     * our push notification messages once it is arrived
     * on our device.
     */

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.d(TAG, "Body: " + remoteMessage.data.toString())
        sendNotification(remoteMessage)
    }

    /**
     * Builds a Push from the message data (a chat "data" payload or a "msg" payload)
     * and sends it to the app's receiver as an ordered broadcast.
     */
    private fun sendNotification(remoteMessage: RemoteMessage) {
        try {
            intent = Intent()
            // A non-blank "data" key means a chat payload built field by field. Otherwise the
            // "msg" JSON is parsed as the whole Push.
            if (!remoteMessage.data["data"].isNullOrBlank()) {
                val data = Gson().fromJson(remoteMessage.data["data"], Data::class.java)
                setData(data)
                push.title = if (Prefs(applicationContext).loginMode == "user")
                    "${data.providerName} send 1 new message" else "${data.userName} send 1 new message"
            } else
                push = Gson().fromJson(remoteMessage.data["msg"].toString(), Push::class.java)

            intent.putExtra("Push", push as Serializable)
            // Limits delivery to receivers in this app package.
            intent.setPackage("com.synelix.getafix")
            intent.action = "BROADCAST_ACTION"
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // An ordered broadcast reaches matching receivers one at a time in priority order, so
            // one can abort it before the rest.
            sendOrderedBroadcast(intent, null)
        } catch (e: Exception) {
            // Any parse or send failure drops the message after printing the trace.
            e.printStackTrace()
        }
    }

    private fun setData(data: Data) {
        push.title = data.body
        push.body = ""
        push.providerId = data.providerId
        push.providerName = data.providerName
        push.userId = data.userId
        push.userName = data.userName
        push.deviceType = data.deviceType
        push.type = data.type
    }
}
