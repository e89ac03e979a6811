/*
 * Tests chat between a user and a provider sharing one device, and the handling of incoming
 * pushes. Outgoing pushes are seen by capturing the records written to the OkHttpClient logger,
 * with the handler attached before each test and removed after it. Incoming pushes are built as
 * RemoteMessage data maps and handed straight to MyFireBaseMessagingService; the notification's
 * content intent is then sent and the activity it starts is read back. Because both sides share
 * this process's Prefs, the tests switch sides by signing in again or by changing loginMode.
 */
package com.synelix.getafix

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.synelix.getafix.fcm.MyFireBaseInstanceIDService
import com.synelix.getafix.fcm.MyFireBaseMessagingService
import com.synelix.getafix.pojo.Data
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

class ChatPushTest : AppTest() {

    /**
     * Types the text, presses send and idles so the send and its push finish before the caller
     * checks.
     */
    private fun chat(activity: ChatAct, text: String) {
        activity.findViewById<EditText>(R.id.etMessage).setText(text)
        activity.findViewById<View>(R.id.btnSend).performClick()
        idle()
    }

    /** The messages on screen, each with the side it shows on. */
    private fun messages(activity: ChatAct): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.chatRecyclerView)
        // Both sides share this process's Prefs: rebind the rows for the side signed in now.
        list.adapter!!.notifyDataSetChanged()
        // A row counts as the signed-in side's own message when rlSend is visible; otherwise its
        // text is read from the reply view.
        return (0 until list.adapter!!.itemCount).map { row(list, it) }.map {
            if (it.findViewById<View>(R.id.rlSend).visibility == View.VISIBLE) "me: " + text(it, R.id.tvSendMsg) else "peer: " + text(it, R.id.tvReplyMsg)
        }
    }

    /** What the HTTP client logs: the bodies of the pushes it sends. */
    private val logged = mutableListOf<String>()
    /**
     * Stores every record's message, or an empty string when it has none; pushesSent later keeps
     * only push bodies.
     */
    private val capture = object : Handler() {
        override fun publish(record: LogRecord) { logged.add(record.message ?: "") }
        override fun flush() {}
        override fun close() {}
    }

    /** Held here: java.util.logging keeps loggers only weakly, and a new one would lack the handler. */
    private val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name)

    /**
     * Attached per test and removed afterwards, so a finished test's handler stops adding to its
     * list.
     */
    @Before
    fun listen() = okHttpLog.addHandler(capture)

    @After
    fun stopListening() = okHttpLog.removeHandler(capture)

    /**
     * Only bodies containing chatMessage count, so other HTTP traffic logged in the same test is
     * ignored.
     */
    private fun pushesSent() = logged.filter { it.contains("chatMessage") }

    /**
     * The user's message produces one push addressed to Ann's token. Signed in as Ann, the
     * provider replies once, and a whitespace-only send adds neither a message nor a push, so both
     * sides end with two messages and two pushes.
     */
    @Test
    fun userAndProviderChatInOneConversation() {
        providerId = addProvider("447700900001", "Ann")
        val userId = signIn("user", "441130000060")
        prefs.userName = "Una"
        val userSide = start(ChatAct::class.java, Intent().putExtra("id", providerId).putExtra("name", "Ann")
                .putExtra("token", "token-447700900001").putExtra("deviceType", "0"))
        chat(userSide, "Hello, are you coming?")
        assertEquals(1, pushesSent().size)
        assertTrue(pushesSent()[0].contains("token-447700900001"))

        signIn("provider", "447700900001")
        prefs.providerName = "Ann"
        val providerSide = start(ChatAct::class.java, Intent().putExtra("id", userId).putExtra("name", "Una").putExtra("token", "").putExtra("deviceType", "1"))
        chat(providerSide, "On my way")
        // Blank text is dropped: the message list and the push count below stay unchanged by it.
        chat(providerSide, "   ")
        assertEquals(listOf("peer: Hello, are you coming?", "me: On my way"), messages(providerSide))
        assertEquals(2, pushesSent().size)
        assertTrue(pushesSent()[1].contains("\"notification\""))

        // Switching loginMode back flips the sides on the user's still-open screen: the same two
        // messages show with mine and theirs swapped.
        prefs.loginMode = "user"
        assertEquals(listOf("me: Hello, are you coming?", "peer: On my way"), messages(userSide))
    }

    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager)

    /** Hands a push to the messaging service as the host would. */
    private fun receive(data: Map<String, String>) {
        Robolectric.setupService(MyFireBaseMessagingService::class.java).onMessageReceived(RemoteMessage(data))
        idle()
    }

    /** A push arrives and its notification is tapped. */
    private fun tap(data: Map<String, String>): Intent? {
        // Clearing first means any notification left comes from this push; singleOrNull gives null
        // when none or more than one is shown, so a dropped push yields null.
        manager.cancelAll()
        receive(data)
        val shown = notifications.allNotifications.singleOrNull() ?: return null
        // Sending the content intent and reading the next started activity gives the screen a tap
        // would open.
        shown.contentIntent.send()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Builds a push whose "msg" entry is a Push serialized with Gson; only the type, status,
     * service_status and request id vary, and provider "2", user "1" and ticket "5" are fixed.
     */
    private fun message(type: String, status: String = "1", serviceStatus: String = "0", request: String = "7") = mapOf("msg" to Gson().toJson(
            Push(type = type, title = "GetAFix", body = type, requestId = request, provider_id = "2", userId = "1", status = status,
                    service_status = serviceStatus, added_date = "1700000000", ticketId = "5")))

    private fun push(type: String, status: String = "1", serviceStatus: String = "0") = tap(message(type, status, serviceStatus))

    /**
     * The screen depends on loginMode as well as type and status: cancel_request with status "4"
     * is labelled completed for a provider but cancelled for a user, rating_request opens details
     * only for a provider, and service_request opens feedback for a user at service_status "4",
     * order details at "2", and nothing for a provider.
     */
    @Test
    fun pushesOpenTheScreenForTheirTypeAndSide() {
        prefs.loginMode = "provider"
        assertEquals(ProvRequestAct::class.java.name, push("send_request")?.component?.className)
        val rating = push("rating_request")!!
        assertEquals(ViewDetails::class.java.name, rating.component?.className)
        assertEquals("7", rating.getStringExtra("requestId"))
        val accepted = push("accept_request")!!
        assertEquals(OrderDetailsAct::class.java.name, accepted.component?.className)
        assertEquals("7", accepted.getParcelableExtra<ProviderOrderList>("data")!!.id)
        assertEquals(app.getString(R.string.ongoing), accepted.getStringExtra("userType"))
        assertEquals(app.getString(R.string.completed), push("cancel_request", status = "4")!!.getStringExtra("userType"))
        assertEquals(ProvHomeAct::class.java.name, push("admin_notification")?.component?.className)
        assertNull(push("service_request"))

        prefs.loginMode = "user"
        assertNull(push("rating_request"))
        val order = push("accept_request")!!
        assertEquals(UserOrderDetails::class.java.name, order.component?.className)
        assertEquals(listOf("7", "2", app.getString(R.string.upcomming)), listOf("serviceId", "providerId", "type").map { order.getStringExtra(it) })
        assertEquals(app.getString(R.string.cancelled), push("cancel_request", status = "4")!!.getStringExtra("type"))
        val feedback = push("service_request", serviceStatus = "4")!!
        assertEquals(UserFeedbackAct::class.java.name, feedback.component?.className)
        assertEquals("7", feedback.getStringExtra("serviceId"))
        assertEquals(UserOrderDetails::class.java.name, push("service_request", serviceStatus = "2")?.component?.className)
        assertEquals(NavigationActivity::class.java.name, push("admin_notification")?.component?.className)
        val ticket = push("support_ticket")!!
        assertEquals(UserChatAct::class.java.name, ticket.component?.className)
        assertEquals("5", ticket.getStringExtra("ticketId"))

        // Chat pushes come under the "data" key instead of "msg" and open ChatAct with the sender
        // as the peer, id "2" and name "Ann", with an empty token; the title reads "Ann send 1 new
        // message".
        val chat = tap(mapOf("data" to Gson().toJson(Data("1_2", "1", "2", "0", "Hi", "Una", "Ann", "chatMessage"))))!!
        assertEquals(ChatAct::class.java.name, chat.component?.className)
        assertEquals(listOf("2", "Ann", "0", ""), listOf("id", "name", "deviceType", "token").map { chat.getStringExtra(it) })
        assertEquals("Ann send 1 new message", notifications.allNotifications.single().extras.getString("android.title"))
    }

    @Test
    fun aSecondPushForTheSameScreenOpensItsOwnOrder() {
        // The first push is received but not tapped, so its pending intent is built before the
        // second; the tap must still carry "8", so the second does not reuse the first's extras.
        prefs.loginMode = "user"
        receive(message("accept_request", request = "7"))
        assertEquals("8", tap(message("accept_request", request = "8"))!!.getStringExtra("serviceId"))
    }

    @Test
    fun aPushThatCannotBeReadIsDropped() {
        // Malformed JSON under "msg", and a map with neither "msg" nor "data", both leave no
        // notification, so tap returns null.
        assertNull(tap(mapOf("msg" to "{not json")))
        assertNull(tap(mapOf("other" to "x")))
    }

    @Test
    fun aRefreshedTokenIsStored() {
        // onTokenRefresh must store the current Firebase token in prefs.deviceToken.
        Robolectric.setupService(MyFireBaseInstanceIDService::class.java).onTokenRefresh()
        assertEquals(FirebaseInstanceId.getInstance().token, prefs.deviceToken)
    }
}
