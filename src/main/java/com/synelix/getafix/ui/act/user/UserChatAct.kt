/*
 * Shows the messages of one ticket and lets the user post new ones. onCreate fills the fetch
 * request from the "ticketId" extra and the stored user id, then getMessagesApi loads the thread.
 * The send button copies those ids into the send request and calls sendMessagesApi. Both calls run
 * on the io scheduler and deliver on the main thread to onResponse, which picks its branch by a
 * flag string. A successful send triggers a fresh fetch, so the list is reloaded from the server
 * instead of being appended locally.
 */
package com.synelix.getafix.ui.act.user

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.google.gson.JsonElement
import com.synelix.getafix.R
import com.synelix.getafix.adapter.UserChatAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.ChatList
import com.synelix.getafix.pojo.GetUserChatMessage
import com.synelix.getafix.pojo.SendUserChatMessage
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_user_chat.*

class UserChatAct : BaseActivity() {

    private lateinit var mActivity: Activity
    private var chatList = ArrayList<ChatList>()
    // Holds the ticket and user ids, which every send copies before posting.
    private var getUserRequest = GetUserChatMessage()
    private var sendUserRequest = SendUserChatMessage()

    private val chatAdapter by lazy {
        UserChatAdapter(View.OnClickListener {

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_chat)
        setToolbar(R.string.chat)

        mActivity = this
        getUserRequest.ticket_id = intent.getStringExtra("ticketId")
        getUserRequest.user_id = Prefs(mActivity).userId

        // Message input is only shown while the ticket is open
        if (intent.getStringExtra("status") == 0.toString()) {
            llChat.visibility = View.VISIBLE

        } else {
            llChat.visibility = View.GONE

        }

        charRecyclerView?.layoutManager = LinearLayoutManager(mActivity)
        charRecyclerView.adapter = chatAdapter

        getMessagesApi()

        btnSend.setOnClickListener {
            sendUserRequest.ticket_id = getUserRequest.ticket_id
            sendUserRequest.user_id = getUserRequest.user_id

            // Whitespace-only input is rejected and the field is cleared. Otherwise the untrimmed
            // text is sent, so " hi " keeps its spaces.
            if (etMessages.text.toString().trim().isEmpty()) {
                toast(this, "Please write some messages.")
                etMessages.setText("")
            } else {
                sendUserRequest.message = etMessages.text.toString()
                sendMessagesApi()
            }

        }
    }

    private fun getMessagesApi() {
        // Without a network, no request is made and no dialog is shown.
        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val generator = ServiceGenerator.createService(NetworkClient::class.java)
            compositeDisposable?.add(
                generator.getTicketMessages(
                    Prefs(mActivity).deviceId,
                    Prefs(mActivity).securityToken,
                    getUserRequest
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { response -> onResponse(response, "getMessages") },
                        { throwable -> onError(throwable) })
            )
        }
    }

    private fun sendMessagesApi() {
        if (isNetworkAvailable()) {
            mProgressDialog?.show()
            // The field is emptied as soon as the request starts, before any response arrives.
            etMessages.setText("")
            val generator = ServiceGenerator.createService(NetworkClient::class.java)
            compositeDisposable?.add(
                generator.sendTicketMessages(
                    Prefs(mActivity).deviceId,
                    Prefs(mActivity).securityToken,
                    sendUserRequest
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { response -> onResponse(response, "sendMessages") },
                        { throwable -> onError(throwable) })
            )
        }
    }

    // The flag selects which response type to cast to. errorCode 200 counts as success, 401 opens
    // the session-expired dialog, and any other code toasts the server message. A failed cast or a
    // null result throws into the catch and goes to onError.
    private fun onResponse(response: Any?, flag: String) {
        try {
            if (flag == "getMessages") {
                response as BaseObjectResponse<ArrayList<ChatList>>

                if (response.errorCode == 200) {
                    // The whole list is replaced with the server's copy, in the order the server
                    // returns.
                    chatList.clear()
                    chatList.addAll(response?.result!!)
                    chatAdapter?.addList(chatList)

                } else if (response.errorCode == 401) {
                    sessionExpireDialog()
                } else {
                    toast(this@UserChatAct, response.message)
                }
            }else if (flag == "sendMessages") {
                response as BaseObjectResponse<JsonElement>

                if (response.errorCode == 200) {
                    getMessagesApi()

                } else if (response.errorCode == 401) {
                    sessionExpireDialog()
                } else {
                    toast(this@UserChatAct, response.message)
                }
            }

            // Reached for both flags and for every error code, so the dialog closes whatever the
            // result.
            runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (throwable: Throwable) {
            onError(throwable)
        }
    }

    // Errors are only logged. The dialog is dismissed and the current list stays as it was.
    private fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }

}
