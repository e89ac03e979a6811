/*
 * Shows the details of one booking to a service provider. onCreate fills a request object with the
 * request id from the launching intent and the stored provider id, attaches a horizontal image
 * list, then calls callApi. The network call runs on the IO scheduler and delivers to onResponse
 * or onError on the main thread. Both paths dismiss the progress dialog that callApi shows.
 * imageList is shared by the adapter and the full-screen viewer intent.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelix.getafix.R
import com.synelix.getafix.adapter.UploadImageAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.MyRequestProvider
import com.synelix.getafix.pojo.MyServiceRequestDetail
import com.synelix.getafix.pojo.ServiceImage
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.ui.act.ViewImageListAct
import com.synelix.getafix.utils.getDate
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_booking_details.*

class BookingDetailsAct:BaseActivity(){
    lateinit var mActivity: Activity
    private val myServiceRequestDetail= MyServiceRequestDetail()
    // Lazy, so it is built on first use in attachAdapter, after mActivity is set. Taps are acted
    // on only when the tapped view is imageLayout.
    private val imageAdapter by lazy {
        UploadImageAdapter(false,object :UploadImageAdapter.OnItemClick{
            override fun onClick(bean: ServiceImage, position: Int, view: View) {
                if (view.id==R.id.imageLayout){
                    //view images
                    val intent = Intent(mActivity,ViewImageListAct::class.java)
                    // Passes the whole current list, not just the tapped image; the position
                    // argument is not used.
                    intent.putParcelableArrayListExtra("imgList", imageList)
                    startActivity(intent)
                }
            }

        })
    }
    // One list instance that is cleared and refilled on each successful response.
    var imageList: ArrayList<ServiceImage> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_details)
        setToolbar(R.string.schedule_details,true,R.color.colorWhite)
        // Must be assigned before attachAdapter and callApi, because both read this lateinit field
        // and would throw if it were unset.
        mActivity = this
        val tvTitle = findViewById<AppCompatTextView>(R.id.tvServiceName)
        tvTitle.isSelected = true
        // Is null if the launching intent carries no "requestId" extra.
        myServiceRequestDetail.requets_id = intent.getStringExtra("requestId")
        myServiceRequestDetail.provider_id=Prefs(mActivity).providerId
        attachAdapter()
        callApi()
    }

    private fun attachAdapter() {
        val manager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        viewImageRecyclerView.layoutManager = manager
        // The list is still empty here; it is filled later by onResponse.
        imageAdapter.addList(imageList)
        viewImageRecyclerView.adapter = imageAdapter
    }

    private fun callApi() {
        // With no network, no dialog is shown and no request is sent, so the views stay empty.
        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val client = ServiceGenerator.createService(NetworkClient::class.java)
            val disposable =
                client.getMyBookingDetailsProvider(Prefs(mActivity).deviceId,
                    Prefs(mActivity).securityToken, myServiceRequestDetail)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        onResponse(it)
                    }, Consumer {
                        onError(it)
                    })
            // Uses a safe call, so if compositeDisposable is null the subscription is not tracked.
            compositeDisposable?.add(disposable)

        }
    }

    private fun onResponse(response: BaseObjectResponse<MyRequestProvider>) {
        // Any exception while binding the result, such as a null field, is routed to onError,
        // which still dismisses the dialog.
        try {
            when (response.errorCode) {
                200 -> {
                    imageList.clear()
                    imageList.addAll(response.result.images)
                    Glide.with(mActivity).applyDefaultRequestOptions(
                        RequestOptions().circleCrop()
                            .placeholder(R.drawable.comments_user_img_placeholder)
                    )
                        .load(response.result.user.image).into(ivProfile)
                    tvName.text = response.result.user.name
                    tvDate.text = getDate(response.result.scheduled_time, "dd/MM/yyyy hh:mm a")
                    tvDescription.text = response.result.description

                    // Sets the upload flag to false on every returned image before the list goes
                    // to the adapter.
                    for (i in 0 until imageList.size) {
                        imageList[i].upload = false
                    }
                    tvServiceName.text = response.result.service.service_name
                    imageAdapter.addList(imageList)
                    imageAdapter.notifyDataSetChanged()
                }
                401 -> {
                    sessionExpireDialog()
                }
                else -> {
                    toast(
                        mActivity,
                        response.message
                    )
                }
            }
            // Runs after every errorCode branch, so the dialog closes on success, on 401 and on
            // other codes alike.
            runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (e: Throwable) {
            onError(e)
        }
    }

    private fun onError(t: Throwable) {
        // Only logs the error; the user sees no message.
        t.printStackTrace()
        runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }
}
