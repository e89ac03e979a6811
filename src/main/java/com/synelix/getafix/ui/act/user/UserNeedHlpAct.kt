/*
 * Lists the signed-in user's support tickets and lets them open a chat for a ticket or start a new
 * ticket. onCreate sets up the toolbar and the add button, attaches the adapter and puts the
 * stored user id into the request. Every resume then calls callApi, which fetches tickets off the
 * main thread and handles the result on it. onResponse fills the list, shows the session dialog or
 * a toast, and onError handles failures. The activity field and user_id must be set in onCreate
 * before the first callApi runs.
 */
package com.synelix.getafix.ui.act.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import com.synelix.getafix.R
import com.synelix.getafix.adapter.NeedHelpAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetUserProfileRequest
import com.synelix.getafix.pojo.NeedHlpList
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.toast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class UserNeedHlpAct : BaseActivity() {
    lateinit var activity: Activity
    /**
     * Built lazily on first use in attachAdapter, after activity is assigned; clicks on any view
     * other than the details button are ignored, and a details click passes the ticket's ticketId
     * and status to the chat screen.
     */
    private val adapter: NeedHelpAdapter by lazy {
        NeedHelpAdapter(object : NeedHelpAdapter.OnItemClick {
            override fun onClick(bean: NeedHlpList, position: Int, v: View) {
                when (v.id) {
                    R.id.btn_details -> startActivity(Intent(activity, UserChatAct::class.java).putExtra("ticketId",bean.ticketId).putExtra("status",bean.status))
                }
            }
        });
    }
    /**
     * Created once and reused on every reload, so user_id only needs setting in onCreate.
     */
    private var getUserRequest = GetUserProfileRequest()
    private var ndHlpList = ArrayList<NeedHlpList>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_need_hlp)
        activity = this
        setIconToolbar(R.string.need_help, R.color.darkBlack, R.drawable.bg_add)
        findViewById<RelativeLayout>(R.id.layoutEdit).setOnClickListener {
            startActivity(Intent(activity, CreateSupportTicketAct::class.java))
        }
        attachAdapter()

        getUserRequest.user_id=Prefs(activity).userId
    }

    private fun attachAdapter() {

        val manager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.needhlpRecyclerView).layoutManager = manager
        findViewById<RecyclerView>(R.id.needhlpRecyclerView).adapter = adapter

    }

    /**
     * Because the fetch runs on every resume, returning from ticket creation or a chat reloads the
     * list.
     */
    override fun onPostResume() {
        super.onPostResume()
        callApi()
    }


    private  fun callApi() {
        // When offline nothing happens: no progress dialog, no message, and the list keeps its
        // previous rows.
        if (activity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val client = ServiceGenerator.createService(NetworkClient::class.java)
            var disposable: Disposable = client.getTicket(Prefs(activity).deviceId,Prefs(activity).securityToken,getUserRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { t -> this@UserNeedHlpAct.onResponse(t) }, Consumer { t -> this@UserNeedHlpAct.onError(t) })
            // Stored in the base class's compositeDisposable with the activity's other
            // subscriptions.
            compositeDisposable?.add(disposable)
        }

    }

    private fun onResponse(response: BaseObjectResponse<ArrayList<NeedHlpList>>) {
        try {
            // On 200 the same list instance is cleared and refilled, so the adapter gets fresh
            // contents rather than appended duplicates.
            if (response.errorCode==200){
                ndHlpList.clear()
                // A null result throws here, and the catch below routes it to onError so the
                // dialog is still dismissed.
                ndHlpList.addAll(response.result!!)
                adapter.addList(ndHlpList)
                adapter.notifyDataSetChanged()

            }else if (response.errorCode==401){
                sessionExpireDialog()
            }else{
                toast(response.message!!)
            }
            // Reached after every branch, so the dialog closes whether the code was 200, 401 or
            // anything else.
            runOnUiThread {
                mProgressDialog?.dismiss()
            }
        }catch (t: Throwable){
            this.onError(t)
        }
    }

    /**
     * Only logs the error; the user sees no message.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }
}
