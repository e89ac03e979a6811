/*
 * Shows one provider order: its customer name, date, feedback, four ratings, service name and a
 * horizontal strip of images. onCreate builds the request from the stored provider id and the
 * request id passed in the launching intent, attaches the image adapter and then calls the server.
 * onResponse fills the views, refills imageList and refreshes the adapter. A rating of "0" hides
 * that star view and shows its text view instead. Tapping an image opens ViewImageListAct with the
 * whole image list.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.synelix.getafix.R
import com.synelix.getafix.adapter.UploadImageAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.MyServiceRequestDetail
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.pojo.ServiceImage
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.ui.act.ViewImageListAct
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.getDate
import com.synelix.getafix.utils.gone
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.visible

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_view_details.*

/**
 * Shows the details, ratings and images of a provider order.
 */
class ViewDetails : BaseActivity() {
    private lateinit var mActivity: Activity
    private var providerRequest = MyServiceRequestDetail()
    // Backs the image strip and is passed whole to ViewImageListAct; onResponse clears and refills
    // it.
    var imageList = ArrayList<ServiceImage>()
    var service = ArrayList<com.synelix.getafix.pojo.ServiceName>()
    // Only taps on R.id.imageLayout respond, and they send the full list whatever the position.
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
        setContentView(R.layout.activity_view_details)
        setToolbar(R.string.view_details)
        mActivity = this
        tvService.isSelected=true

        providerRequest.provider_id = Prefs(mActivity).providerId
        // If the intent has no "requestId" extra, this is null and the request carries a null id.
        providerRequest.requets_id = intent.getStringExtra("requestId")

        attachAdapter()
        callApi()
    }

    private fun attachAdapter() {
        val linearLayoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        viewImageRecyclerView.layoutManager = linearLayoutManager
        // The list is still empty here; onResponse adds it again after refilling it.
        adapter.addList(imageList)
        viewImageRecyclerView.adapter = adapter
    }

    /**
     * Requests the provider order details
     */
    private fun callApi() {
        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()
            // Sends the device id and security token from Prefs along with the request body.
            val disposable = ServiceGenerator.createService(NetworkClient::class.java)
                    .providerOrderDetails(Prefs(mActivity).deviceId, Prefs(mActivity).securityToken, providerRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<BaseObjectResponse<ProviderOrderList>> {
                        override fun accept(t: BaseObjectResponse<ProviderOrderList>) {
                            onResponse(t)
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable?) {
                            onError(t!!)
                        }
                    })
            compositeDisposable?.add(disposable)
        }
    }

    /**
     * Fills the screen from the provider order details response
     */
    private fun onResponse(t: BaseObjectResponse<ProviderOrderList>) {
        try {
            if (t.errorCode == 200) {

                // A null user makes the !! on the next line throw, which is caught below and sent
                // to onError, so the fields after it stay unset.
                var serName: String = t.result.service.service_name
                tvName.text = t.result.user!!.name
                tvDate.text = getDate(t.result.added_date, "dd/MM/yyyy")
                tvFeedback.text = t.result.feedback

                // The rating is compared as the text "0"; any other value is parsed with toInt, so
                // "4" shows 4 stars, while a value such as "3.5" throws and goes to onError.
                if (t.result.rating == "0") {
                    tvTotalRating.visible()
                    getAFixStarLayout.gone()
                }
                else {
                    getAFixStarLayout.setRating(t.result.rating.toInt())
                }

                // Same rule as above, with knowldge_rating driving jobCompleteRating.
                if (t.result.knowldge_rating == "0") {

                    tvJobCompleteRating.visible()
                    jobCompleteRating.gone()
                }
                else {
                    jobCompleteRating.setRating(t.result.knowldge_rating.toInt())
                }
                // Same rule as above, for the attitude rating.
                if (t.result.attitude_rating == "0") {
                    tvAttitudeRating.visible()
                    attitudeRating.gone()
                }
                else {
                    attitudeRating.setRating(t.result.attitude_rating.toInt())
                }
                // Same rule as above, for the cost rating.
                if (t.result.cost_rating == "0") {
                    tvCostRating.visible()
                    costRating.gone()
                }
                else {
                    costRating.setRating(t.result.cost_rating.toInt())
                }
                // Appends each name, with a comma after every name except the last; starting from
                // "A" with names B and C this gives "AB,C".
                for (i in 0 until service.size) {
                    if (i == service.size - 1) {
                        serName += service[i].service_name
                    } else {
                        serName += service[i].service_name + ","
                    }
                }
                tvService.text = t.result.service.service_name

                // Clearing first keeps a repeated response from duplicating images.
                imageList.clear()
                imageList.addAll(t.result.images)

                // Every image is flagged with upload = false before the adapter gets the list.
                for (item in imageList) {
                    item.upload = false
                }
                adapter.addList(imageList)
                adapter.notifyDataSetChanged()
            } else if (t.errorCode == 401) {
                sessionExpireDialog()
            } else {
                // Any code other than 200 or 401 shows the server's message.
                toast(this, t.message)
            }
            // Runs after every response code, so the dialog is closed on each path that does not
            // throw.
            runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (t: Throwable) {
            // Any exception thrown while filling the views ends up here, so the dialog still
            // closes.
            onError(t)
        }

    }

    /**
     * Logs the error and hides the progress dialog
     */
    private fun onError(t: Throwable) {
        // Only logs the error and closes the dialog; the user sees no message.
        t.printStackTrace()
        runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }


}
