/*
 * Collects three star ratings and a written comment for one service request and submits them.
 * Pressing submit copies the whole-number part of each rating, the serviceId extra and the text
 * into feedbackRequest. It sends the request only if the text is non-empty. A 200 reply opens
 * NavigationActivity and finishes this activity along with those below it of the same affinity.
 * Other codes toast the server message, and every reply or error ends by dismissing the progress
 * dialog.
 */
package com.synelix.getafix.ui.act.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.synelix.getafix.R
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.UserFeedbackRequest
import com.synelix.getafix.pojo.UserFeedbackResponse
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_user_feedback.*

class UserFeedbackAct : BaseActivity() {

    private lateinit var mActivity: Activity
    var feedbackRequest = UserFeedbackRequest()
    // Each list holds a rating string split at the decimal point, and only index 0 is sent.
    private var knowledgeRating: List<String> = emptyList()
    private var attitudeRating: List<String> = emptyList()
    private var costRating: List<String> = emptyList()
    private var serviceId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_feedback)
        setToolbar(R.string.please_rate_handyman_job)
        mActivity = this
        serviceId = intent.getStringExtra("serviceId")
        btnSubmit.setOnClickListener {
            // Only the whole-number part of each rating is sent
            if (!jobKnowledgeRating.rating.toString().isBlank()) {
                // A rating of 3.5 gives "3.5", which splits into ["3", "5"], so knowledge is sent
                // as "3". A rating of 4.0 gives "4".
                knowledgeRating = jobKnowledgeRating.rating.toString().split(".")
            }
            if (!rbCostRating.rating.toString().isBlank()) {
                costRating = rbCostRating.rating.toString().split(".")
            }
            if (!rbAttitudeRating.rating.toString().isBlank()) {
                attitudeRating = rbAttitudeRating.rating.toString().split(".")
            }
            feedbackRequest.serviceRequestId = serviceId
            feedbackRequest.knowledge = knowledgeRating[0]
            feedbackRequest.attitude = attitudeRating[0]
            feedbackRequest.cost = costRating[0]
            // The request is filled before the empty-text check, so a rejected submit still leaves
            // these values in feedbackRequest for the next press to overwrite.
            feedbackRequest.feedback = etFeedback.text.toString()
            if (etFeedback.text.toString().isNotEmpty()) {
                this@UserFeedbackAct.sendFeedback()
            } else {
                toast(this, "Please do something feedback")
            }
        }
    }

    private fun sendFeedback() {
        // Without a network connection nothing is sent and no message is shown.
        if (isNetworkAvailable()) {
            mProgressDialog?.show()
            val client = ServiceGenerator.createService(NetworkClient::class.java)
            // subscribe IO thread, observe on UI thread
            val disposable = client.sendUserFeedBack(Prefs(mActivity).deviceId, Prefs(mActivity).securityToken, feedbackRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result -> onResponse(result) }, { error -> onError(error) })
            compositeDisposable?.add(disposable)
        }
    }

    private fun onResponse(response: BaseObjectResponse<UserFeedbackResponse>) {
        try {
            when (response.errorCode) {
                200 -> {
                    startActivity(Intent(mActivity, NavigationActivity::class.java))
                    // finishAffinity also finishes the activities beneath this one with the same
                    // affinity, so pressing back does not return to the form.
                    finishAffinity()
                }
                // On 401 sessionExpireDialog is shown and the form stays open.
                401 -> sessionExpireDialog()
                else -> toast(this, response.message)
            }
            mActivity.runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (throwable: Throwable) {
            onError(throwable)
        }
    }

    private fun onError(t: Throwable) {
        t.printStackTrace()
        mActivity.runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }

}
