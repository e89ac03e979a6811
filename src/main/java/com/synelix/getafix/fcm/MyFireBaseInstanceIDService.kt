/*
 * Saves each refreshed Firebase device token into Prefs.
 */
package com.synelix.getafix.fcm

import android.util.Log

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.synelix.getafix.utils.Prefs

class MyFireBaseInstanceIDService : FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        val refreshedToken = FirebaseInstanceId.getInstance().token
        Log.e("Device Token : ", "refreshed")
        println("Device Token refreshed")
        // The !! throws if Firebase returns no token, so the stored value stays unchanged.
        Prefs(applicationContext).deviceToken = refreshedToken!!
    }
}
