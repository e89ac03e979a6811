/*
 * Shows a service provider the details of one request and lets them accept or reject it. onCreate
 * reads the request id from the launching intent and stores it, with the provider id from Prefs,
 * in one MyServiceRequestDetail body. It then fetches the request details, and the same body is
 * sent again for accept and reject. All three calls run on the io scheduler, deliver on the main
 * thread and end in onResponse, which branches on a tag string and on the errorCode. The fetched
 * coordinates feed the map screen, and the fetched images feed the horizontal image list.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelix.getafix.R
import com.synelix.getafix.adapter.UploadImageAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GoogleMapList
import com.synelix.getafix.pojo.MyRequestProvider
import com.synelix.getafix.pojo.MyServiceRequestDetail
import com.synelix.getafix.pojo.ServiceImage
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.ui.act.MapsAct
import com.synelix.getafix.ui.act.ViewImageListAct
import com.synelix.getafix.utils.getDate
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.Prefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_prov_request_details.*

class ProvRequestDetailsAct : BaseActivity() {

    // Set in onCreate and used by the adapter's click callback, so it must be assigned before any
    // list item can be tapped.
    private lateinit var activity: Activity
    private var requestId: String = ""
    // Coordinates, address and image stay at 0.0 or empty until a successful "Request" response
    // fills them. A tap on the location card before that sends a point at 0.0, 0.0 with an empty
    // address to MapsAct.
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var address: String = ""
    private var image: String = ""
    // A single request body shared by the details, accept and reject calls, so all three identify
    // the same request and provider.
    private var myServiceRequestDetail: MyServiceRequestDetail = MyServiceRequestDetail()

    // Any tap on imageLayout opens the whole imageList, not just the tapped item; position and
    // bean are not used.
    var adapter: UploadImageAdapter = UploadImageAdapter(false, object : UploadImageAdapter.OnItemClick {

        override fun onClick(bean: ServiceImage, position: Int, view: View) {
            when (view.id) {
                R.id.imageLayout -> {
                    val intent = Intent(activity, ViewImageListAct::class.java)
                    intent.putParcelableArrayListExtra("imgList", imageList)
                    startActivity(intent)
                }
            }
        }
    })

    // Filled only from a successful "Request" response, which replaces its contents. The same list
    // object is given to the adapter and to ViewImageListAct.
    var imageList: ArrayList<ServiceImage> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prov_request_details)
        setToolbar(R.string.request_view_details, true, R.color.colorWhite)
        activity = this
        // The request id must arrive under the "requestId" extra; it becomes requets_id on the
        // shared request body.
        requestId = intent.getStringExtra("requestId")
        myServiceRequestDetail.requets_id = requestId
        myServiceRequestDetail.provider_id = Prefs(activity).providerId
        Prefs(activity).run { isRequest = true }


        // Runs once per onCreate. If no network is available, no progress dialog is shown and
        // nothing is fetched.
        callApi()


        btnAccept.setOnClickListener {
            showAcceptedDialog()
        }

        locationCard.setOnClickListener {
            val locationList = GoogleMapList()
            locationList.name = tvName.text.toString()
            locationList.lat = latitude
            locationList.long = longitude
            locationList.address = address
            locationList.image = image
            // Appends the point to MapsAct's shared latLongList before MapsAct is started, so
            // MapsAct can read it from there.
            MapsAct.latLongList.add(locationList)
            Prefs(activity).run {
                mapList = false
                isUser = false
            }
            startActivity(Intent(activity, MapsAct::class.java))
        }
        // Sends the accept call. Only a 200 reply opens the accepted dialog.
        btnAccept.setOnClickListener {
            callApiAccept()
        }

        btnReject.setOnClickListener {
            // Reject is confirmed in a dialog first; callApiReject runs only on "yes".
            dialogConfirmation()
        }
    }

    private fun callApiAccept() {
        if (activity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val apiService = ServiceGenerator.createService(NetworkClient::class.java)
            compositeDisposable?.add(apiService.providerAcceptRequest(
                            Prefs(activity).deviceId,
                            Prefs(activity).securityToken, myServiceRequestDetail)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result -> onResponse(result, "Accept") }, { error -> onError(error) })
            )
        }
    }

    private fun callApiReject() {
        if (activity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val apiService = ServiceGenerator.createService(NetworkClient::class.java)
            compositeDisposable?.add(apiService.providerRejectRequest(
                            Prefs(activity).deviceId,
                            Prefs(activity).securityToken, myServiceRequestDetail)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result -> onResponse(result, "Reject") }, { error -> onError(error) })
            )
        }
    }

    private fun callApi() {
        if (activity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val apiService = ServiceGenerator.createService(NetworkClient::class.java)
            compositeDisposable?.add(apiService.getMyRequestDetailsProvider(
                            Prefs(activity).deviceId,
                            Prefs(activity).securityToken, myServiceRequestDetail)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result -> onResponse(result, "Request") }, { error -> onError(error) })
            )
        }
    }

    // The api tag chooses the branch. For each tag, 200 is success, 401 opens the session-expired
    // dialog, and any other code shows the server message. The progress dialog is closed at the
    // end in every branch.
    private fun onResponse(response: BaseObjectResponse<MyRequestProvider>, api: String) {
        try {
            if (api == "Request") {
                if (response.errorCode == 200) {
                    imageList.clear()
                    imageList.addAll(response.result.images)
                    for (i in imageList) {
                        i.upload = false
                    }
                    Glide.with(activity).applyDefaultRequestOptions(RequestOptions().circleCrop().placeholder(R.drawable.comments_user_img_placeholder))
                            .load(response.result.user.image)
                            .into(ivProfile)
                    tvName.text = response.result.user.name
                    // Scheduled requests show their scheduled time and the others show their
                    // creation time. Both use the format "dd/MM/yyyy hh:mm a", e.g. 05/03/2020
                    // 02:30 PM.
                    if (response.result.is_scheduled=="1") {
                        tvDate.text = getDate(response.result.scheduled_time,"dd/MM/yyyy hh:mm a")
                    } else {
                        tvDate.text = getDate(response.result.added_date,"dd/MM/yyyy hh:mm a")
                    }
                    tvDescription.text = response.result.description
                    tvProblemType.text = response.result.problem_type
                    latitude = response.result.user.lat.toDouble()
                    longitude = response.result.user.lon.toDouble()
                    address = response.result.user.location
                    image = response.result.user.image
                    // Runs only after imageList has been refilled, so the adapter receives the
                    // current images.
                    attachAdapter()
                } else if (response.errorCode == 401) {
                    sessionExpireDialog()
                } else {
                    toast(response.message)
                }
            } else if (api == "Accept") {
                if (response.errorCode == 200) {
                    showAcceptedDialog()
                } else if (response.errorCode == 401) {
                    sessionExpireDialog()
                } else {
                    toast(response.message)
                }
            } else if (api == "Reject") {
                if (response.errorCode == 200) {
                    toast(response.message)
                    // On a successful reject, the request list screen opens and this screen
                    // closes.
                    startActivity(Intent(activity, ProvRequestAct::class.java))
                    finish()
                } else if (response.errorCode == 401) {
                    sessionExpireDialog()
                } else {
                    toast(response.message)
                }
            }
            activity.runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (t: Throwable) {
            onError(t)
        }
    }


    // Only logs the error and closes the progress dialog; the user is not told that the call
    // failed.
    private fun onError(t: Throwable) {
        t.printStackTrace()
        runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }

    private fun attachAdapter() {
        // Creates a new horizontal layout manager and sets the adapter again each time details
        // load successfully.
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        viewImageRecyclerView.layoutManager = linearLayoutManager
        adapter.addList(imageList)
        viewImageRecyclerView.adapter = adapter
    }


    private fun dialogConfirmation() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        builder.setTitle(R.string.app_name)
        builder.setIcon(R.mipmap.ic_appicon_circle)
        builder.setMessage(getString(R.string.do_you_want_to_cancel))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), { _, _ ->
                    callApiReject()
                })
                .setNegativeButton(getString(R.string.no), { dialog, _ ->
                    dialog.cancel()
                })
        builder.create().show()
    }

    // Shown after a successful accept. Because it is not cancelable, its OK button is the only way
    // out, and that button finishes this activity.
    private fun showAcceptedDialog() {
        val dialog = Dialog(activity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_accept_request)
        val window = dialog.window
        // Sizes the dialog to the full screen width and its content height, centred. The !!
        // assumes the dialog has a window.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        dialog.findViewById<AppCompatButton>(R.id.tvOk).setOnClickListener {
            finish()
        }
        dialog.show()
        dialog.setCancelable(false)
    }
}
