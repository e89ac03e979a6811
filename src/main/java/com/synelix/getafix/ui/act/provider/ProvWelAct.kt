/*
 * Records whether a provider continues as an individual or as a company, then opens the sign-up
 * screen. Each choice button writes the choice to Prefs and copies the stored provider id and
 * choice into the shared ProviderTypeSelection. providerSelectionApiCall sends that object to the
 * server on an io thread and handles the reply on the main thread. The reply goes to onResponse,
 * and a failure goes to onError; both dismiss the progress dialog.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.gson.JsonObject
import com.synelix.getafix.R
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.ProviderTypeSelection
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.ui.act.SignUpActivity
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_prov_wel.*

/**
 * Lets a provider choose whether to continue as an individual or as a company.
 */
class ProvWelAct : BaseActivity() {
    // Assigned first in onCreate; the click handlers and request callbacks read it, and a read
    // before that assignment throws because it is lateinit.
    private lateinit var mActivity : Activity
    // Request body for providerSelectionApiCall, filled only by the two choice buttons, so its
    // fields stay unset until one of them is tapped.
    private val providerTypeSelection = ProviderTypeSelection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prov_wel)
        mActivity = this

        btnBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })



        btn_individuel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Prefs(mActivity).continueAs = "individual"
                providerTypeSelection.provider_id = Prefs(mActivity).providerId
                providerTypeSelection.type = Prefs(mActivity).continueAs
                // This screen is not finished, so pressing back from sign-up returns here to
                // choose again.
                startActivity(Intent(mActivity,SignUpActivity::class.java))
            }
        })

        btn_company.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Prefs(mActivity).continueAs = "company"
                providerTypeSelection.provider_id = Prefs(mActivity).providerId
                providerTypeSelection.type = Prefs(mActivity).continueAs
                startActivity(Intent(mActivity,SignUpActivity::class.java))

            }
        })
    }

    /**
     * Sends the selected provider type to the server
     */
    private fun providerSelectionApiCall() {
        // Without a network nothing is shown or sent, and no callback runs.
        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val disposable = ServiceGenerator.createService(NetworkClient::class.java)
                    .verifyOtpSetForProvider(providerTypeSelection)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<BaseObjectResponse<JsonObject>> {
                        override fun accept(t: BaseObjectResponse<JsonObject>) {
                            onResponse(t)
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable?) {
                            onError(t!!)
                        }
                    })
            // With a null compositeDisposable the subscription is not added anywhere.
            compositeDisposable?.add(disposable)
        }
    }

    /**
     * Handles the provider type selection response
     */
    private fun onResponse(t: BaseObjectResponse<JsonObject>) {
        try {
            // On 200 the provider type is marked as set in Prefs and this screen is replaced by
            // ProvHomeAct; on 401 the session-expired dialog opens; any other code only closes the
            // progress dialog.
            if (t.errorCode == 200) {
                Prefs(mActivity).providerType = true
                startActivity(Intent(mActivity, ProvHomeAct::class.java))
                finish()
            }else if (t.errorCode == 401)
            {
                sessionExpireDialog()
            }
            // Runs for every code, including after finish() on success.
            mActivity.runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (t: Throwable) {
            // An exception thrown by any branch above still reaches onError, so the dialog is
            // closed.
            onError(t)
        }
    }

    /**
     * Logs the error and hides the progress dialog
     */
    private fun onError(t: Throwable) {
        // Only logs the error; the user sees no message.
        t.printStackTrace()
        mActivity.runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }
}
