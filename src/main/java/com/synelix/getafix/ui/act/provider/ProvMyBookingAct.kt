/*
 * Lists the bookings of the signed-in provider and opens a booking's details when one is tapped.
 * onCreate puts the provider id from Prefs into the request, binds the lazily built adapter to the
 * RecyclerView, then calls callApi once. The call runs on the IO scheduler and delivers to
 * onResponse or onError on the main thread. Both of those end by dismissing the progress dialog,
 * and the subscription is kept in compositeDisposable.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.synelix.getafix.R
import com.synelix.getafix.adapter.MyBookingAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.MyBookingRequest
import com.synelix.getafix.pojo.MyProviderBooking
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_prov_my_booking.*
import java.util.ArrayList

class ProvMyBookingAct : BaseActivity() {

    private var myServiceRequest: MyBookingRequest = MyBookingRequest()
    private val myBookingList = ArrayList<MyProviderBooking>()
    /**
     * Set in onCreate before anything else uses it. The Prefs lookups, the layout manager and the
     * click listener all read it, so it must be assigned before attachAdapter and callApi run.
     */
    private lateinit var activity: Activity
    /**
     * Built on first access, which happens in attachAdapter. A tap passes the booking's id to
     * BookingDetailsAct under the "requestId" extra.
     */
    private val adapter: MyBookingAdapter by lazy {
        MyBookingAdapter(object : MyBookingAdapter.OnItemClick {
            override fun onClick(bean: MyProviderBooking, position: Int) {
                startActivity(
                    Intent(activity, BookingDetailsAct::class.java)
                        .putExtra("requestId", bean.id))
            }
        })
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prov_my_booking)
        setToolbar(R.string.my_booking)
        activity = this
        myServiceRequest.provider_id = Prefs(activity).providerId
        attachAdapter()
        callApi()
    }

    private fun callApi() {
        // With no network nothing is sent and no dialog is shown, so the list stays as it was when
        // attached.
        if (activity.isNetworkAvailable()) {

            mProgressDialog?.show()
            val disposable = ServiceGenerator.createService(NetworkClient::class.java)
                .getMyBookingProvider(
                    Prefs(activity).deviceId,
                    Prefs(activity).securityToken,
                    myServiceRequest
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response -> onResponse(response) }, Consumer { e ->
                    onError(e)
                })

            compositeDisposable?.add(disposable)

        }
    }

    private fun onResponse(response: BaseObjectResponse<ArrayList<MyProviderBooking>>) {

        try {
            if (response.errorCode == 200) {
                // Clearing first means the list holds only the latest result and never repeats
                // entries from an earlier call.
                myBookingList.clear()
                myBookingList.addAll(response.result)
                adapter.addList(myBookingList)
            } else if (response.errorCode == 401) {
                sessionExpireDialog()
            } else {
                toast(response.message)
            }

            runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (e: Throwable) {
            onError(e)
        }

    }

    private fun onError(t: Throwable) {

        t.printStackTrace()
        runOnUiThread {
            mProgressDialog?.dismiss()
        }

    }

    private fun attachAdapter() {
        val linearLayoutManager = LinearLayoutManager(activity)
        mybookingRecyclerView.layoutManager = linearLayoutManager
        mybookingRecyclerView.adapter = adapter
    }

}
