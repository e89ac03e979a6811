/*
 * Shows one provider's profile to a user and links to that provider's booking, scheduling, map and
 * finished-jobs screens. onCreate takes the provider id and the caller's user id from Prefs and
 * the service id from the launching intent, and builds a single request that callApi sends off the
 * main thread. onResponse fills the views and copies the request id, coordinates, location and
 * image into the two shared fields that onClick later reads. Taps on the map and jobs buttons
 * therefore only carry real data once a successful response has arrived.
 */
package com.synelix.getafix.ui.act.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelix.getafix.R
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.AvailableProviders
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetProviderDetailsRequest
import com.synelix.getafix.pojo.GoogleMapList
import com.synelix.getafix.pojo.UserProviderOrderDetails
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.ui.act.MapsAct
import com.synelix.getafix.utils.gone
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.visible
import com.synelix.getafix.utils.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_user_details.*

class UserDetailsAct : BaseActivity(), View.OnClickListener {
    lateinit var mActivity: Activity
    private val providerDetail = AvailableProviders()
    private val getProviderDetailsRequest = GetProviderDetailsRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_details)
        mActivity = this
        setToolbar(R.string.user_details,true, R.color.colorWhite)
        providerDetail.provider_id = Prefs(mActivity).providerId
        providerDetail.serviceId = intent.getStringExtra("serviceId")
        providerDetail.user_id = intent.getStringExtra("userId")
        btn_view_jobs.setOnClickListener(this)
        btn_Schedule.setOnClickListener(this)
        btnBookNow.setOnClickListener(this)
        ivMap.setOnClickListener(this)

        getProviderDetailsRequest.provider_id = providerDetail.provider_id
        getProviderDetailsRequest.service_id = providerDetail.serviceId
        getProviderDetailsRequest.user_id = Prefs(mActivity).userId
        callApi()

    }

    private fun callApi() {
        // When offline, nothing is sent and no progress dialog appears, so the views keep their
        // layout defaults.
        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val apiInterface = ServiceGenerator.createService(NetworkClient::class.java)
            val disposable = apiInterface.getProvidersDetails(Prefs(mActivity).deviceId, Prefs(mActivity).securityToken,getProviderDetailsRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        onResponse(it)
                    }, Consumer {
                        onError(it)
                    })
            // If compositeDisposable is null the subscription is simply not tracked.
            compositeDisposable?.add(disposable)

        }

    }

    @SuppressLint("SetTextI18n")
    private fun onResponse(response: BaseObjectResponse<UserProviderOrderDetails>) {
        try {
            // Both code 200 and the success flag are needed to bind data; a 401 opens the
            // session-expired dialog, and any other code leaves the screen unfilled.
            if (response.errorCode == 200 && response.isSuccess) {
                tvAbout.text = response.result.myBio
                Glide.with(mActivity)
                        .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.comments_user_img_placeholder))
                        .load(response.result.image)
                        .into(ivProfile)
                // Kept for the jobs button, which forwards it as the "requestId" extra.
                getProviderDetailsRequest.requestId =  response.result.id
                tvName.text = response.result.name

                providerDetail.lat = response.result.lat
                providerDetail.lon = response.result.lon

                providerDetail.provider_detail.location = response.result.location
                providerDetail.provider_detail.image = response.result.image
                // A visit_charge of 50 is shown as "50" followed by a space and the currency
                // symbol string.
                tvVisitCharge.text = "${response.result.visit_charge} ${getString(R.string.currency_symbol)}"
                tvService.text = response.result.service.service_name
                btn_view_jobs.text = response.result.total_jobs_done

                // Only the integer part of the rating is shown; zero shows the "no rating" text instead of stars
                response.result.rating.split(".").apply {
                    // A rating of "4.5" splits into ["4", "5"], and 4 stars are set; if the
                    // integer part is not a number, toInt throws and the catch below handles it.
                    if (this[0].toInt() == 0) {
                        tvRating.visible()
                        ratingLay.gone()
                    } else {
                        ratingLay.setRating(this[0].toInt())
                    }
                }

            } else if (response.errorCode == 401) {
                sessionExpireDialog()
            }
            // The dialog is dismissed for success, for 401 and for any other code alike.
            runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (e: Throwable) {
            onError(e)
        }
    }

    // Failures are only logged and the dialog is closed; the user sees no message.
    private fun onError(t: Throwable) {
        t.printStackTrace()
        runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBookNow -> {
                // The booking and scheduling screens both receive the ids from the request, not
                // from the response.
                startActivity(Intent(mActivity, UserBookNowAct::class.java).putExtra("serviceId",getProviderDetailsRequest.service_id) .putExtra("providerId",getProviderDetailsRequest.provider_id))
            }
            R.id.btn_Schedule -> {
                startActivity(Intent(mActivity, UserScheduleBookingAct::class.java).putExtra("serviceId",getProviderDetailsRequest.service_id).putExtra("providerId",getProviderDetailsRequest.provider_id))
            }
            R.id.ivMap -> {
                val list = GoogleMapList()
                list.name = tvName.text.toString()
                // lat and lon come from onResponse, so before a successful response they hold
                // whatever AvailableProviders starts with.
                list.lat = providerDetail.lat.toDouble()
                list.long = providerDetail.lon.toDouble()
                list.address = providerDetail.provider_detail.location
                list.image = providerDetail.provider_detail.image
                list.serviceId = providerDetail.serviceId
                list.providerId = providerDetail.provider_id
                // The entry is appended to a list reached through the MapsAct class itself, so
                // each tap adds one more entry.
                MapsAct.latLongList.add(list)
                // These Prefs flags are written before MapsAct starts, so they are already stored
                // when that screen opens.
                Prefs(mActivity).mapList = false
                Prefs(mActivity).isUser = true
                startActivity(Intent(mActivity, MapsAct::class.java))
            }

            R.id.btn_view_jobs -> {
                // The extra key is "provideId", and the receiving screen must use the same
                // spelling.
                startActivity(Intent(mActivity, UserDoneJobAct::class.java).putExtra("provideId",providerDetail.provider_id).putExtra("requestId",getProviderDetailsRequest.requestId))
            }
        }
    }
}
