/*
 * Shows a service provider's bio: name, jobs done, four star ratings and a profile photo, all
 * fetched from the server when the screen opens. onCreate links two buttons to other screens and
 * copies the provider id from Prefs into the shared request object. It then calls
 * getProfileApiCall, which runs the request on an io thread and hands the result to onResponse or
 * onError on the main thread. Every path through those two handlers ends by dismissing the
 * progress dialog that was shown before the request.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.synelix.getafix.R
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetProfileProviderResponse
import com.synelix.getafix.pojo.GetProfileRequestForProvider
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.utils.gone
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.visible
import com.synelix.getafix.utils.Prefs
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_my_bio.*

class MyBioAct : BaseActivity() {

    private lateinit var mActivity: Activity
    // The request body for the profile call is built once and reused, and its provider_id is
    // filled in onCreate.
    private var getProfile: GetProfileRequestForProvider = GetProfileRequestForProvider()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bio)
        setToolbar(R.string.my_jobs, true, R.color.colorWhite)
        mActivity = this

        btnViewJobs.setOnClickListener {
            startActivity(Intent(mActivity, ViewJobListAct::class.java))
        }

        btnAboutSelf.setOnClickListener {
            startActivity(Intent(mActivity, AboutMySelfAct::class.java))
        }

        // Api call for getting profile data
        getProfile.provider_id = Prefs(mActivity).providerId
        // provider_id must be set before this call, because the request object is sent as it
        // stands.
        getProfileApiCall()

    }

    private fun getProfileApiCall() {
        // Without a network connection nothing happens: no dialog is shown and no message is
        // given.
        if (isNetworkAvailable(mActivity)) {
            mProgressDialog?.show()
            val service = ServiceGenerator.createService(NetworkClient::class.java)
            // The device id and security token from Prefs go with the request, and the
            // subscription is kept in compositeDisposable.
            compositeDisposable?.add(service.getProfile(Prefs(mActivity).deviceId, Prefs(mActivity).securityToken, getProfile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { response -> onResponse(response) },
                            { t -> onError(t) }
                    )
            )
        }
    }


    private fun onResponse(response: BaseObjectResponse<GetProfileProviderResponse>) {
        try {
            // Only code 200 fills the views; 400 and 403 show the server message as a toast.
            if (response.errorCode == 200) {
                mProgressDialog?.dismiss()
                val myBio = response.result
                tvName.text = myBio.name
                tvJobDone.text = myBio.jobsDone

                // Each rating is cut to its integer part, not rounded: "3.7" gives 3 stars, while
                // "0.9" gives 0, which hides the bar and shows the text view instead.
                if (getRating(myBio.knowldge_rating).toInt() == 0) {
                    tvJobCompleteRating.visible()
                    jobCompleteRating.gone()
                } else {
                    jobCompleteRating.setRating((getRating(myBio.knowldge_rating).toInt()))
                }

                if (getRating(myBio.attitude_rating).toInt() == 0) {
                    tvAttitudeRating.visible()
                    attitudeRating.gone()
                } else {
                    attitudeRating.setRating(getRating(myBio.attitude_rating).toInt())
                }

                if (getRating(myBio.cost_rating).toInt() == 0) {
                    tvCostRating.visible()
                    costRating.gone()
                } else {
                    costRating.setRating(getRating(myBio.cost_rating).toInt())
                }

                if (getRating(myBio.total_rating).toInt() == 0) {
                    tvProfileRating.visible()
                    totalRating.gone()
                } else {
                    totalRating.setRating(getRating(myBio.total_rating).toInt())

                }


                // If the image fails to load, the placeholder drawable is shown.
                Picasso.with(mActivity).load(myBio.image).error(R.drawable.comments_user_img_placeholder).into(ivProfile)

            } else if (response.errorCode == 400) {
                mProgressDialog?.dismiss()
                toast(mActivity, response.message)

            } else if (response.errorCode == 403) {
                mProgressDialog?.dismiss()
                toast(mActivity, response.message)

            } else if (response.errorCode == 401) {
                // Code 401 opens the session-expired dialog; the progress dialog is then dismissed
                // below.
                sessionExpireDialog()

            }
            // This runs for every code, including ones not listed above, so the progress dialog
            // never stays up after a response.
            runOnUiThread { mProgressDialog?.dismiss() }
        } catch (t: Throwable) {
            // A failure while filling the views, such as toInt on a rating that is not a number,
            // is sent to onError, which also dismisses the dialog.
            onError(t)
        }
    }

    private fun onError(t: Throwable) {
        t.printStackTrace()
        runOnUiThread { mProgressDialog?.dismiss() }
    }

    // Integer part of a decimal rating string
    private fun getRating(rating: String): String {
        // A string with no dot comes back whole, so "4" gives "4"; an empty string gives "", whose
        // toInt throws and is caught in onResponse.
        val s = rating.split(".")
        return s[0]
    }

}
