/*
 * Routes an incoming Push broadcast to setNotification along with an Intent for the screen that
 * fits the push type and the saved login mode. onReceive reads the Push extra and picks a target
 * activity by push.type. It either hands that Intent straight to setNotification or first passes
 * it through setIntentData, which adds order extras in a provider shape or a user shape. A push
 * type that matches no branch is ignored.
 */
package com.synelix.getafix.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.synelix.getafix.R
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.pojo.Push
import com.synelix.getafix.ui.act.ChatAct
import com.synelix.getafix.ui.act.provider.OrderDetailsAct
import com.synelix.getafix.ui.act.provider.ProvHomeAct
import com.synelix.getafix.ui.act.provider.ProvRequestAct
import com.synelix.getafix.ui.act.provider.ViewDetails
import com.synelix.getafix.ui.act.user.NavigationActivity
import com.synelix.getafix.ui.act.user.UserChatAct
import com.synelix.getafix.ui.act.user.UserFeedbackAct
import com.synelix.getafix.ui.act.user.UserOrderDetails
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.setNotification

class MyBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {

        // One empty order per broadcast, filled with ids from the push and attached as the data
        // extra only on the provider path of setIntentData.
        val bean = ProviderOrderList()
        try {
            // A null intent or a missing Push extra makes this cast throw, and the catch below
            // logs it, so nothing reaches setNotification.
            val push = intent?.getSerializableExtra("Push") as Push
            // Built up front because the accept, cancel and service branches share them: the first
            // for user mode, the second for provider mode.
            val ordersIntent = Intent(context, UserOrderDetails::class.java)
            val orderIntent = Intent(context, OrderDetailsAct::class.java)

            if (push.type == "send_request") {
                val mIntent = Intent(context, ProvRequestAct::class.java)
                setNotification(context, push, mIntent)
            } else if (push.type == "rating_request") {
                // Rating prompts go to providers only; in user mode this push is dropped.
                if (Prefs(context).loginMode == "provider") {
                    val viewDetailsIntent = Intent(context, ViewDetails::class.java)
                    viewDetailsIntent.putExtra("requestId", push.requestId)
                    setIntentData(context, push, bean, viewDetailsIntent)
                }
            } else if (push.type == "accept_request") {
                //Jobs detail for Provider Side
                if (Prefs(context).loginMode == "provider") {
                    setIntentData(context, push, bean, orderIntent)
                } else {
                    //Order History detail for User Side
                    setIntentData(context, push, bean, ordersIntent)
                }
            } else if (push.type == "cancel_request") {
                //Jobs History detail for Provider Side
                if (Prefs(context).loginMode == "provider") {
                    setIntentData(context, push, bean, orderIntent)
                } else {
                    //Order History detail for User Side
                    setIntentData(context, push, bean, ordersIntent)
                }
            } else if (push.type == "service_request") {
                // Service updates go to users only; service_status "4" opens the feedback screen
                // with the request id as serviceId, and any other status opens the order details.
                if (Prefs(context).loginMode == "user") {
                    if (push.service_status == "4") {
                        val viewDetailsIntent = Intent(context, UserFeedbackAct::class.java)
                        viewDetailsIntent.putExtra("serviceId", push.requestId)
                        setIntentData(context, push, bean, viewDetailsIntent)
                    } else
                        setIntentData(context, push, bean, ordersIntent)
                }
            } else if (push.type == "chatMessage") {
                val chatIntent = Intent(context.applicationContext, ChatAct::class.java)
                // Chat points at the other party: a user gets the provider's id and name, and a
                // provider gets the user's.
                chatIntent.putExtra("id", if (Prefs(context).loginMode == "user") push.providerId else push.userId)
                chatIntent.putExtra("name", if (Prefs(context).loginMode == "user") push.providerName else push.userName)
                chatIntent.putExtra("deviceType", push.deviceType)
                chatIntent.putExtra("token", "")
                setNotification(context, push, chatIntent)
            } else if (push.type == "admin_notification") {
                val homeIntent = Intent(context, if (Prefs(context).loginMode == "user") NavigationActivity::class.java else ProvHomeAct::class.java)
                setNotification(context, push, homeIntent)
            } else if (push.type == "support_ticket") {
                val intent1 = Intent(context, UserChatAct::class.java)
                intent1.putExtra("ticketId", push.ticketId)
                intent1.putExtra("status", push.status)
                setNotification(context, push, intent1)
            }

        } catch (e: Exception) {
            // Any failure while reading the push or building intents ends here, so one bad
            // broadcast is logged and skipped.
            Log.e("error:", e.message)
        }

    }

    /**
     * Adds the extras the target screen reads, in one of two shapes chosen again by the saved
     * login mode, then passes the intent to setNotification.
     */
    private fun setIntentData(context: Context, push: Push, bean: ProviderOrderList, intent: Intent) {
        if (Prefs(context).loginMode == "provider") {
            bean.user_id = push.userId
            bean.provider_id = push.provider_id
            bean.service_status = push.service_status
            bean.id = push.requestId
            // Status "1" labels the job ongoing, and any other status, for example "3", labels it
            // completed.
            intent.putExtra("userType", if (push.status == "1") context.resources.getString(R.string.ongoing) else context.resources.getString(R.string.completed))
            intent.putExtra("data", bean)
            setNotification(context, push, intent)
        } else {
            // Maps status to the user-side title: "1" gives upcomming, "3" gives completed, and
            // anything else, such as "2" or null, gives cancelled.
            val title = when (push.status) {
                "1" -> context.resources.getString(R.string.upcomming)
                "3" -> context.resources.getString(R.string.completed)
                else -> context.resources.getString(R.string.cancelled)
            }
            intent.putExtra("type", title)
            intent.putExtra("serviceId", push.requestId)
            intent.putExtra("providerId", push.provider_id)
            intent.putExtra("serviceStatus", push.service_status)
            // Scheduled requests, where is_scheduled is "1", carry their scheduled time; the
            // others carry their added date.
            intent.putExtra("time", if (push.is_scheduled == "1") push.scheduled_time else push.added_date)
            setNotification(context, push, intent)
        }
    }

}
