/*
 * Shows one provider order, lets the provider cancel it, and lets them chat with or phone its
 * customer. onCreate reads a ProviderOrderList from the "data" extra, copies its id and
 * provider_id into two request objects, and sends the details request. Both network calls share
 * compositeDisposable and mProgressDialog from BaseActivity, and both report to onResponse with a
 * type tag that picks the branch. A successful details response fills the header views and stores
 * the customer fields that the chat and call buttons read later, so until it arrives those buttons
 * send empty strings.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelix.getafix.R
import com.synelix.getafix.adapter.UploadImageAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.MyServiceRequestDetail
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.pojo.ServiceImage
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.ui.act.ChatAct
import com.synelix.getafix.ui.act.ViewImageListAct
import com.synelix.getafix.utils.gone
import com.synelix.getafix.utils.getDate
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.visible
import com.synelix.getafix.utils.Prefs
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class OrderDetailsAct : BaseActivity() {
    private lateinit var mActivity: Activity
    /**
     * These five start empty and are set only by a successful details response; the chat and call
     * listeners read them when clicked, not when set up.
     */
    private var number = ""
    private var userToken = ""
    private var deviceType = ""
    private var name = ""
    private var id = ""
    /**
     * Both request objects get the same requets_id and provider_id in onCreate; providerRequest
     * goes to the details call, myServiceRequestDetail to the cancel call.
     */
    private var myServiceRequestDetail = MyServiceRequestDetail()
    private var providerRequest = MyServiceRequestDetail()
    /**
     * Replaced in onCreate by the "data" extra; its service_status, not the response's status,
     * picks the status text.
     */
    private var allData = ProviderOrderList()
    /**
     * Shared by the adapter callback and the view-image button, and refilled from each successful
     * details response, so both open the viewer with the latest images.
     */
    var imageList = ArrayList<ServiceImage>()
    /**
     * mActivity is lateinit, but this callback only runs on a click, after onCreate has set it;
     * any imageLayout click opens the viewer with the whole list.
     */
    var adapter = UploadImageAdapter(false, object : UploadImageAdapter.OnItemClick {
        override fun onClick(bean: ServiceImage, position: Int, view: View) {
            when (view.id) {
                R.id.imageLayout -> {
                    val intent = Intent(mActivity, ViewImageListAct::class.java)
                    intent.putParcelableArrayListExtra("imgList", imageList)
                    startActivity(intent)
                }
            }
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        setToolbar(R.string.order_detail, true, R.color.colorWhite)
        mActivity = this
        // Assumes the launching intent always carries a ProviderOrderList under "data", since its
        // fields are read right away.
        allData = intent.getParcelableExtra("data")
        providerRequest.requets_id = allData.id
        providerRequest.provider_id = allData.provider_id
        myServiceRequestDetail.requets_id = allData.id
        myServiceRequestDetail.provider_id = allData.provider_id
        // The result is delivered on the main thread, so it cannot arrive before onCreate returns
        // and the views below are set up.
        callApi()
        // Cancel, chat and call appear only when the "userType" extra equals the ongoing string
        // resource; a missing extra is null and takes the else branch.
        if (intent.getStringExtra("userType") == (resources.getString(R.string.ongoing))) {
            val cancel = findViewById<AppCompatButton>(R.id.btnCancel)
            cancel.visible()
            val card = findViewById<CardView>(R.id.layoutChatCall)
            card.visible()
        } else {
            val cancel = findViewById<AppCompatButton>(R.id.btnCancel)
            cancel.gone()
            val card = findViewById<CardView>(R.id.layoutChatCall)
            card.gone()
        }

        val cancelBtn = findViewById<AppCompatButton>(R.id.btnCancel)
        cancelBtn.setOnClickListener {
            dialogConfirmation()
        }


        val viewImage = findViewById<AppCompatImageView>(R.id.ivViewImage)
        viewImage.setOnClickListener {
            val intent = Intent(mActivity, ViewImageListAct::class.java)
            startActivity(intent.putExtra("imgList", imageList))
        }

        val chatAction = findViewById<AppCompatImageView>(R.id.btnChat)
        // Passes the customer's id, name, token and device type loaded by the details response.
        chatAction.setOnClickListener {
            startActivity(
                Intent(mActivity, ChatAct::class.java).putExtra("id", id)
                    .putExtra("name", name).putExtra("token", userToken)
                    .putExtra("deviceType", deviceType)
            )
        }

        val callAction = findViewById<AppCompatImageView>(R.id.btnCall)
        callAction.setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in without placing the call; a
            // plus is prefixed, so number 15551234567 becomes tel:+15551234567.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:+$number"))
            startActivity(intent)
        }

    }

    /**
     * Maps statuses 0 to 4 to their text; any other value leaves tvStatus unchanged.
     */
    private fun setStatus(status: Int) {
        when (status) {
            0 -> {
                val status = findViewById<AppCompatTextView>(R.id.tvStatus)
                status.text = getString(R.string.requested_accepeted)
            }
            1 -> {
                val status = findViewById<AppCompatTextView>(R.id.tvStatus)
                status.text = getString(R.string.on_the_way)
            }
            2 -> {
                val status = findViewById<AppCompatTextView>(R.id.tvStatus)
                status.text = getString(R.string.arive_on_location)
            }
            3 -> {
                val status = findViewById<AppCompatTextView>(R.id.tvStatus)
                status.text = getString(R.string.job_statrted)
            }
            4 -> {
                val status = findViewById<AppCompatTextView>(R.id.tvStatus)
                status.text = getString(R.string.job_completed)
            }
        }

    }

    /**
     * Not cancelable, so the user must pick a button; only Yes sends the cancel request.
     */
    private fun dialogConfirmation() {
        val builder = AlertDialog.Builder(mActivity, R.style.AlertDialogCustom)
        builder.setTitle(R.string.app_name)
        builder.setIcon(R.mipmap.ic_appicon_circle)
        builder.setMessage(getString(R.string.do_you_want_to_cancel))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.yes)) { _, _ ->
                callApiReject()
            }
            .setNegativeButton(getString(R.string.no)) { dialog, id ->
                dialog.cancel()
            }
        val alert = builder.create()
        alert.show()
    }

    private fun callApi() {
        // When offline nothing happens: no request, no progress dialog and no message.
        if (isNetworkAvailable(mActivity)) {
            // Shown only when the request is sent. Only onResponse or onError dismiss it.
            mProgressDialog?.show()
            val apiService = ServiceGenerator.createService(NetworkClient::class.java)
            // The request runs on the io scheduler and both callbacks on the main thread; the
            // subscription is kept in the shared compositeDisposable.
            compositeDisposable?.add(
                apiService.providerOrderDetails(
                    Prefs(mActivity).deviceId, Prefs(mActivity).securityToken, providerRequest
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { response -> onResponse(response, "orderDetails") },
                        Consumer { t: Throwable -> onError(t) })
            )
        }
    }

    /**
     * Sends the same ids as the details request to the cancel endpoint, and its result is tagged
     * "Reject".
     */
    private fun callApiReject() {
        if (isNetworkAvailable(mActivity)) {
            mProgressDialog?.show()
            val apiService = ServiceGenerator.createService(NetworkClient::class.java)
            compositeDisposable?.add(
                apiService.providerCancelOrder(
                    Prefs(mActivity).deviceId, Prefs(mActivity).securityToken, myServiceRequestDetail
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { response -> onResponse(response, "Reject") },
                        Consumer { t: Throwable -> onError(t) })
            )
        }
    }

    /**
     * For either tag, code 200 is success, 401 opens the session-expired dialog and any other code
     * toasts the server message. Any exception, including a failed cast of result to
     * ProviderOrderList, goes to onError.
     */
    private fun onResponse(response: BaseObjectResponse<*>, type: String) {
        try {
            if (type == ("orderDetails")) {
                val msg = response.message
                if (response.errorCode == 200) {
                    Glide.with(mActivity).applyDefaultRequestOptions(
                        RequestOptions().circleCrop()
                            .placeholder(R.drawable.comments_user_img_placeholder)
                    )
                        .load((response.result as ProviderOrderList).user.image)
                        .into(findViewById(R.id.ivProfile) as CircleImageView)
                    val txtName = findViewById<AppCompatTextView>(R.id.tvName)
                    txtName.text = (response.result as ProviderOrderList).user.name
                    name = (response.result as ProviderOrderList).user.name
                    id = (response.result as ProviderOrderList).user_id
                    number = (response.result as ProviderOrderList).user.mobile
                    userToken = (response.result as ProviderOrderList).fcmToken
                    deviceType = (response.result as ProviderOrderList).deviceType

                    // An is_scheduled of "1" shows scheduled_time; any other value shows
                    // added_date. Both use day/month/year with 12-hour time.
                    if (((response.result as ProviderOrderList).is_scheduled) == ("1")) {
                        val txtDate = findViewById<AppCompatTextView>(R.id.tvDate)
                        txtDate.text =
                            getDate((response.result as ProviderOrderList).scheduled_time, "dd/MM/yyyy hh:mm a")
                    } else {
                        val txtDate = findViewById<AppCompatTextView>(R.id.tvDate)
                        txtDate.text = getDate((response.result as ProviderOrderList).added_date, "dd/MM/yyyy hh:mm a")
                    }
                    // The response's status only decides whether to set the text. The value comes
                    // from allData.service_status, and toInt throws on non-numeric text, which the
                    // catch passes to onError.
                    if ((response.result as ProviderOrderList).status.isNotBlank()) {
                        setStatus(allData.service_status.toInt())
                    }

                    // Clearing first keeps a repeated response from duplicating images.
                    imageList.clear()
                    imageList.addAll((response.result as ProviderOrderList).images)

                } else if (response.errorCode == 401) {
                    sessionExpireDialog()
                } else {
                    toast(this@OrderDetailsAct, msg)
                }
            } else if (type == "Reject") {
                val msg = response.message
                if (response.errorCode == 200) {
                    toast(this@OrderDetailsAct, msg)
                    // Opens the provider home screen and finishes this one, so Back does not
                    // return to the cancelled order.
                    startActivity(Intent(mActivity, ProvHomeAct::class.java))
                    finish()
                } else if (response.errorCode == 401) {
                    sessionExpireDialog()
                } else {
                    toast(this@OrderDetailsAct, msg)
                }
            }

            // Reached only when no exception was thrown. If one was, onError does the dismiss
            // instead.
            runOnUiThread { mProgressDialog?.dismiss() }
        } catch (t: Throwable) {
            onError(t)
        }
    }

    /**
     * Handles every failure, network or parsing, the same way: it logs the stack trace and shows
     * the generic connection error.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        runOnUiThread { mProgressDialog?.dismiss(); toast(this, R.string.message_error_connection) }
    }
}
