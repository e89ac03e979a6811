/*
 * Shows the service requests open to the signed-in provider in a two-column grid and opens a
 * request's details on tap. The first fetch waits for a location fix: locationFound copies
 * latitude and longitude into the request, adds the provider id from Prefs and calls callApi. Each
 * resume also re-reads the provider id and fetches again when the isRequest flag in Prefs is set.
 * callApi subscribes on the IO scheduler and hands results to onResponse or onError on the main
 * thread. Every one of those paths ends by dismissing the progress dialog.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.synelix.getafix.R
import com.synelix.getafix.adapter.NewRequestAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.MyRequestProvider
import com.synelix.getafix.pojo.MyServiceRequest
import com.synelix.getafix.ui.act.BaseLocationAct
import com.synelix.getafix.utils.gone
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.visible
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_prov_request.*
import java.util.ArrayList

class ProvRequestAct : BaseLocationAct() {

    private var myServiceRequest: MyServiceRequest = MyServiceRequest()
    private val requestList = ArrayList<MyRequestProvider>()
    private lateinit var mActivity: Activity
    /**
     * Built on first access in attachAdapter. A tap sends the request's id to
     * ProvRequestDetailsAct as the "requestId" extra.
     */
    private val adapter by lazy {
        NewRequestAdapter(mActivity, object : NewRequestAdapter.OnItemClick {
            override fun onClick(bean: MyRequestProvider, position: Int) {
                startActivity(
                    Intent(mActivity, ProvRequestDetailsAct::class.java)
                        .putExtra("requestId", bean.id)
                )
            }
        })
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prov_request)
        setToolbar(R.string.new_request)
        mActivity = this
        // The dialog stays up until a response arrives, or until callApi finds no network. The first
        // request waits for a location fix in locationFound.
        mProgressDialog?.show()
        attachAdapter()
    }

    override fun locationFound() {
        super.locationFound()
        // Coordinates are stored in the request as strings, so 12.5 becomes "12.5".
        myServiceRequest.lat = mLoc.latitude.toString()
        myServiceRequest.lon = mLoc.longitude.toString()
        myServiceRequest.provider_id = Prefs(mActivity).providerId
        callApi()
    }

    override fun onPostResume() {
        super.onPostResume()
        // The provider id is read again on each resume, so a value changed in Prefs while the
        // screen was away goes out with the next call.
        myServiceRequest.provider_id = Prefs(mActivity).providerId
        if (Prefs(mActivity).isRequest)
            callApi()
    }

    private fun callApi() {


        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()

            val disposable = ServiceGenerator.createService(NetworkClient::class.java)
                .getMyRequestProvider(
                    Prefs(mActivity).deviceId,
                    Prefs(mActivity).securityToken,
                    myServiceRequest
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response -> onResponse(response) }, Consumer { e ->
                    onError(e)
                })

            compositeDisposable?.add(disposable)

        } else mProgressDialog?.dismiss()
    }

    private fun onResponse(response: BaseObjectResponse<List<MyRequestProvider>>) {

        try {
            if (response.errorCode == 200) {
                // The list is replaced rather than appended to, so repeated calls from resumes do
                // not duplicate entries.
                requestList.clear()
                requestList.addAll(response.result)
                requestRecyclerView.visible()
                adapter.addList(requestList)
                adapter.notifyDataSetChanged()
            } else if (response.errorCode == 403)
                requestRecyclerView.gone()
            else if (response.errorCode == 401) {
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
        // Runs through mActivity, which is this same activity, so it behaves like the
        // runOnUiThread in onResponse.
        mActivity.runOnUiThread {
            mProgressDialog?.dismiss()
        }

    }

    private fun attachAdapter() {
        val linearLayoutManager = GridLayoutManager(mActivity, 2)
        requestRecyclerView.layoutManager = linearLayoutManager
        // The adapter receives the still-empty list before it is bound, so the grid starts empty
        // until the first 200 response arrives.
        adapter.addList(requestList)
        requestRecyclerView.adapter = adapter
    }
}
