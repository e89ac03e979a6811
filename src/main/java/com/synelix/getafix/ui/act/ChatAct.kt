/*
 * Sets up a chat screen for either side of a user–provider pair and keeps it in step with the
 * realtime database. onCreate picks the side from the login mode, builds the chat id, and creates
 * or updates the chat entry with a single read. It then listens to the message list for as long as
 * the screen lives. Sending writes the message, copies its text and time onto the chat entry, and
 * pushes a cloud message to the peer's token. This side's online flag follows onResume and
 * onPause.
 */
package com.synelix.getafix.ui.act

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.synelix.getafix.R
import com.synelix.getafix.adapter.ChatAdapter
import com.synelix.getafix.fireBaseReal.ChatBean
import com.synelix.getafix.fireBaseReal.FireBaseManager
import com.synelix.getafix.fireBaseReal.Message
import com.synelix.getafix.network.CloudMessageGenerator
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.pojo.CloudMessage
import com.synelix.getafix.pojo.Data
import com.synelix.getafix.pojo.Notification
import com.synelix.getafix.pojo.iOSCloudMessage
import com.synelix.getafix.utils.getTimeStamp

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_chat.*

/**
 * The chat of one user with one provider. Both sides build the same chat id from the user's and
 * the provider's ids, so they read and write the same Messages/{chatId} list.
 */
class ChatAct : BaseActivity() {
    private lateinit var mActivity: Activity
    private var peerName = ""
    private var peerToken = ""
    private var peerDeviceType = ""
    private var userId = ""
    private var providerId = ""
    private var chatId = ""
    // Any login mode other than "user" is treated as the provider side.
    private val isUser by lazy { pref.loginMode == "user" }

    // Rows get a click listener that does nothing.
    private val chatAdapter by lazy { ChatAdapter(mActivity, View.OnClickListener { }) }

    private val messageListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            // Each change delivers the whole list, which replaces the adapter's rows. Children for
            // which getValue gives null are skipped.
            chatAdapter.addList(ArrayList(snapshot.children.mapNotNull { it.getValue(Message::class.java) }))
            // The check is needed because an empty list would give position -1.
            if (chatAdapter.itemCount > 0) chatRecyclerView.scrollToPosition(chatAdapter.itemCount - 1)
        }

        override fun onCancelled(error: DatabaseError) {}
    }

    companion object {
        /**
         * The project's FCM server key. It is not held here, so pushes go out without one.
         */
        const val FCM_SERVER_KEY = ""
        const val ANDROID_DEVICE = "0"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        mActivity = this
        setToolbar(R.string.chat, true, R.color.colorWhite)
        // A missing extra becomes an empty string, so the later concatenations never see null.
        peerName = intent.getStringExtra("name") ?: ""
        peerToken = intent.getStringExtra("token") ?: ""
        peerDeviceType = intent.getStringExtra("deviceType") ?: ""
        val peerId = intent.getStringExtra("id") ?: ""
        userId = if (isUser) pref.userId else peerId
        providerId = if (isUser) peerId else pref.providerId
        // Both sides build the same id. A user with userId 7 opening provider 12 builds 7_12, and
        // provider 12 opening user 7 also builds 7_12.
        chatId = userId + "_" + providerId

        // This is read once, not watched; the message list is watched separately below.
        FireBaseManager.getChatRef(chatId).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // The first side to open the chat creates its entry; the other side fills in its
                // own name and token.
                if (!snapshot.exists()) {
                    FireBaseManager.initChat(chatId, ChatBean(chatId = chatId, userId = userId, providerId = providerId,
                            userName = if (isUser) pref.userName else peerName,
                            providerName = if (isUser) peerName else pref.providerName,
                            userFCMToken = if (isUser) pref.deviceToken else peerToken,
                            providerFCMToken = if (isUser) peerToken else pref.deviceToken,
                            createdAt = getTimeStamp(), updatedAt = getTimeStamp()))
                } else {
                    // Only this side's token is refreshed; the names stored when the entry was
                    // created stay as they were.
                    FireBaseManager.updateKey(chatId, if (isUser) "userFCMToken" else "providerFCMToken", pref.deviceToken)
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })

        chatRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        chatRecyclerView.adapter = chatAdapter
        // The listener is a field so that onDestroy can remove the very same object.
        FireBaseManager.getMessageRef(chatId).addValueEventListener(messageListener)

        btnSend.setOnClickListener {
            val text = etMessage.text.toString().trim()
            // Blank or whitespace-only input sends nothing, and the box is cleared before the send
            // starts.
            if (text.isNotEmpty()) {
                etMessage.setText("")
                sendMessage(text)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets this side's online flag on the chat entry; onPause clears it again.
        FireBaseManager.updateKey(chatId, if (isUser) "userOnline" else "providerOnline", true)
    }

    override fun onPause() {
        super.onPause()
        FireBaseManager.updateKey(chatId, if (isUser) "userOnline" else "providerOnline", false)
    }

    override fun onDestroy() {
        FireBaseManager.getMessageRef(chatId).removeEventListener(messageListener)
        super.onDestroy()
    }

    private fun sendMessage(text: String) {
        val time = getTimeStamp()
        // The sender id is this side's own id from the chat pair.
        FireBaseManager.sendMsg(chatId, Message(chatId, if (isUser) userId else providerId, "text", text, "", time))
        FireBaseManager.updateKey(chatId, "text", text)
        // The chat entry gets the same timestamp as the message, so both show the same time.
        FireBaseManager.updateKey(chatId, "updatedAt", time)
        sendPush(text)
    }

    /**
     * Tells the peer's device of the message. An Android peer gets a data message that
     * MyFireBaseMessagingService reads, any other a notification.
     */
    private fun sendPush(text: String) {
        val data = Data(chatId, userId, providerId, pref.deviceType, text, if (isUser) pref.userName else peerName,
                if (isUser) peerName else pref.providerName, "chatMessage")
        // The title uses this side's own name from prefs, and the data travels as a JSON string
        // inside the notification.
        val notification = Notification(text, (if (isUser) pref.userName else pref.providerName) + " sent a message", "chatMessage", Gson().toJson(data))
        // Any device type other than "0", including an empty one, gets the iOS form.
        val message: Any = if (peerDeviceType == ANDROID_DEVICE) CloudMessage(peerToken, notification) else iOSCloudMessage(peerToken, notification)
        val disposable = CloudMessageGenerator.createService(NetworkClient::class.java)
                .sensCloudMessage("key=$FCM_SERVER_KEY", "application/json", message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { t -> t.printStackTrace() })
        // The request is tracked only when compositeDisposable is non-null; otherwise it runs
        // untracked.
        compositeDisposable?.add(disposable)
    }
}
