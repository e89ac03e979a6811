/*
 * Lets a provider view and edit their bio through one API call, setMyBio, which is sent with
 * action "0" to load and "1" to save. onCreate loads the bio. The submit button alternates between
 * unlocking the text field and saving it, and the parity of edit tracks which step comes next.
 * onResponse fills the field on a 200 reply, locks it while edit is odd, finishes after a save and
 * shows the session dialog on 401.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.os.Bundle

import com.synelix.getafix.R
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.ProviderMyBio
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_about.*

class AboutMySelfAct : BaseActivity() {
    private lateinit var mActivity: Activity
    private var myBio = ProviderMyBio()
    // Odd means view mode and even means editing. It starts at 1, the first tap makes it 2 and the
    // save tap makes it 3.
    private var edit = 1
    // This is set only just before a save request, so the next successful reply finishes the
    // activity.
    private var update = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setToolbar(R.string.about_us)

        mActivity = this

        myBio.apply {
            providerId = Prefs(mActivity).providerId
            action = "0"
        }

        callApi()


        btnSubmit.setOnClickListener {
            if (edit % 2 == 0) {
                update = true
                edit++
                myBio.apply {
                    providerId = Prefs(mActivity).providerId
                    action = "1"
                    // Inside apply this assigns the request's bio text, not the outer myBio
                    // object.
                    myBio = txtAbout.text.toString()
                }

                callApi()
            } else {
                edit++
                txtAbout.isEnabled = true
                btnSubmit.text = resources.getString(R.string.save)
            }
        }
    }


    private fun callApi() {
        // Without a network, nothing is sent and no progress dialog appears.
        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val serviceGenerator = ServiceGenerator.createService(NetworkClient::class.java)
            val disposable = serviceGenerator.setMyBio(Prefs(mActivity).deviceId, Prefs(mActivity).securityToken, myBio)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result -> onResponse(result) }, { error -> onError(error) })
            compositeDisposable?.add(disposable)
        }
    }

    private fun onResponse(response: BaseObjectResponse<ProviderMyBio>) {
        try {
            if (response.errorCode== 200) {
                if (update)
                    // finish does not return, so the lines below still run and set the field.
                    finish()
                if (edit % 2 != 0) {
                    txtAbout.isEnabled = false
                    btnSubmit.text = resources.getString(R.string.edit)
                }
                txtAbout.setText(response.result.myBio)
            }else if (response.errorCode== 401){
                sessionExpireDialog()
            }
            mActivity.runOnUiThread {
                mProgressDialog?.dismiss()
            }
        }catch (t:Throwable){
            onError(t)
        }
    }

    private fun onError(t: Throwable) {
        t.printStackTrace()
        mActivity.runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }
}
