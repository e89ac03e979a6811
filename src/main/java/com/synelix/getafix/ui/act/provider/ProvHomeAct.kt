/*
 * Provider home screen that shows and changes the provider's availability on the server and links
 * to the provider's other screens. Every resume fetches the status, and each switch click sends a
 * new one. Both calls pass their reply to onResponse, tagged "get" or "update", and any failure
 * goes to onError. The field available holds the last status the server returned. The switch
 * click, onResponse and onError all read it to decide the switch position, so the switch falls
 * back to that value whenever a request is not sent or fails.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.daimajia.slider.library.SliderTypes.BaseSliderView
import com.daimajia.slider.library.SliderTypes.DefaultSliderView
import com.synelix.getafix.R
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetProfileRequestForProvider
import com.synelix.getafix.pojo.SetStatusForProvider
import com.synelix.getafix.pojo.Status
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_pro_home.*

class ProvHomeAct : BaseActivity(), View.OnClickListener {

    // Assigned first thing in onCreate, so every later method can use it as the context for Prefs,
    // intents and toasts.
    private lateinit var mActivity: Activity
    // Request body for the status fetch. Its provider_id is filled once in onCreate and the same
    // object is reused on every resume.
    private var getProfile = GetProfileRequestForProvider()
    private var setStatusForProvider = SetStatusForProvider()

    // Last availability from the server: "0" is off, "2" is awaiting approval, and any other value
    // counts as available. It starts at "0", so until the first reply arrives a failed update
    // turns the switch off.
    private var available = "0"

    var images: ArrayList<String> = ArrayList()
    private val imgList = ArrayList<String>()
    // Drawables shown in the slider, one slide each.
    private val resImg = listOf(R.drawable.slider_1, R.drawable.slider_2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_home)
        mActivity = this@ProvHomeAct
        // Set once here. getProviderStatus sends it on every resume.
        getProfile.provider_id = Prefs(mActivity).providerId

        logoutBtn.setOnClickListener {
            logoutDialog()
        }

        // By the time this listener runs, the click has already toggled the switch, so isChecked
        // holds the state the user asked for.
        swAvailable.setOnClickListener {
            // "2" means the provider is still waiting for admin approval
            if (available != "2") {
                setStatusForProvider.provider_id = Prefs(mActivity).providerId
                // The checked state maps to "1" and unchecked to "0". The code never sends "2".
                setStatusForProvider.status = if (swAvailable.isChecked) "1" else "0"
                callApiUpdateStatus()
            } else {
                swAvailable.isChecked = false
                toast(this, resources.getString(R.string.admin_approval_pending))
            }
        }

        btn_new_request.setOnClickListener(this)
        btn_myBooking.setOnClickListener(this)
        btn_profile.setOnClickListener(this)
        btn_myOrder.setOnClickListener(this)

        initSlider()
    }

    // Refetches the status each time the screen comes back to the front, so changes made on other
    // screens show up here.
    override fun onPostResume() {
        super.onPostResume()
        getProviderStatus()
    }

    private fun callApiUpdateStatus() {
        if (isNetworkAvailable(mActivity)) {
            mProgressDialog?.show()
            val apiService = ServiceGenerator.createService(NetworkClient::class.java)

            val disposable = apiService.setMyStatusProvider(
                    deviceId = Prefs(mActivity).deviceId,
                    securityToken = Prefs(mActivity).securityToken, setStatusForProvider = setStatusForProvider
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ res -> onResponse(res, "update") }, { throwable -> onError(throwable) })
            // Kept in compositeDisposable, which the base activity owns.
            compositeDisposable?.add(disposable)
        } else {
            // Nothing was sent, so the switch goes back to the status the server has.
            swAvailable.isChecked = available != "0"
        }
    }

    // There is no offline branch: the switch and labels keep whatever they last showed.
    private fun getProviderStatus() {
        if (isNetworkAvailable(mActivity)) {
            mProgressDialog?.show()
            val apiService = ServiceGenerator.createService(NetworkClient::class.java)

            val disposable = apiService.getMyStatusProvider(deviceId = Prefs(mActivity).deviceId,
                    securityToken = Prefs(mActivity).securityToken, getAllProfileDetails = getProfile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ res -> onResponse(res, "get") }, { throwable -> onError(throwable) })
            compositeDisposable?.add(disposable)
        }

    }

    // The type tag picks the mapping. After "get", a status of "2" shows as unchecked and "not
    // available". After "update", only "0" does, so an update reply of "2" would show as checked
    // and "available". In both cases a 401 opens the session-expired dialog and any other code
    // toasts the server message.
    private fun onResponse(response: BaseObjectResponse<Status>, type: String) {
        try {

            if (type.equals("get")) {
                when (response.errorCode) {
                    200 -> {
                        available = response.result.isAvailable
                        // Example: "1" gives checked, while "0" and "2" give unchecked.
                        swAvailable.isChecked = available != "0" && available != "2"
                        if (available == "0" || available == "2")
                            tvAvailable.text = getString(R.string.not_available)
                        else
                            tvAvailable.text = getString(R.string.available)

                        // The badge shows only when requestCount is positive. A count of 0 hides
                        // it.
                        if (response.result.requestCount > 0)
                            tvBach.visibility = View.VISIBLE
                        else
                            tvBach.visibility = View.GONE

                        // An empty stored provider name means the profile is incomplete, so the
                        // user is asked to fill it in.
                        if (pref.providerName == "")
                            dialogConfirmation()

                    }

                    401 -> sessionExpireDialog()

                    else -> {
                        mProgressDialog?.dismiss()
                        toast(mActivity, response.message)
                    }
                }
            } else {
                when (response.errorCode) {
                    200 -> {
                        available = response.result.isAvailable
                        swAvailable.isChecked = available != "0"
                        if (available == "0")
                            tvAvailable.text = getString(R.string.not_available)
                        else
                            tvAvailable.text = getString(R.string.available)
                    }

                    401 -> sessionExpireDialog()

                    else -> {
                        mProgressDialog?.dismiss()
                        toast(mActivity, response.message)
                    }
                }
            }
            // Runs after every branch, including 401, so the progress dialog never stays up after
            // a reply.
            mProgressDialog?.dismiss()
        } catch (e: Throwable) {
            // A failure while reading the result or updating views is handled as a failed request.
            onError(e)
        }
    }


    // Also called from onResponse's catch, so a reply that cannot be applied is treated like a
    // failed request.
    private fun onError(t: Throwable) {
        t.printStackTrace()
        // Dismissed on the UI thread whichever thread reports the error. The switch goes back to
        // the last status the server gave, and the user is told.
        runOnUiThread {
            mProgressDialog?.dismiss()
            // Uses the same mapping as the "get" reply, so "2" leaves the switch unchecked.
            swAvailable.isChecked = available != "0" && available != "2"
            toast(mActivity, R.string.message_error_connection)
        }
    }

    // Rebuilds the slider from scratch. Each resImg drawable becomes one slide, scaled to fit,
    // with an empty Bundle attached.
    private fun initSlider() {
        imgList.clear()
        slider.removeAllSliders()

        for (e in images) {
            imgList.add(e)
        }
        for (e in resImg) {
            val imgSliderView = DefaultSliderView(mActivity)
            imgSliderView
                    .image(e)
                    .setScaleType(BaseSliderView.ScaleType.Fit)

            val bundle = Bundle()
            imgSliderView.bundle(bundle)
            slider.addSlider(imgSliderView)
        }

        slider.setCustomIndicator(custom_indicator)
        // Each slide is given a duration of 4000 ms.
        slider.setDuration(4000)
    }

    // A prompt that cannot be cancelled. Yes opens the editable profile screen, choosing the
    // individual screen when continueAs is "individual" and the company screen otherwise.
    // finishAffinity then clears this task. No closes this activity.
    private fun dialogConfirmation() {
        val builder = android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogCustom)
        builder.setTitle(R.string.app_name)
        builder.setIcon(R.mipmap.ic_appicon_circle)

        builder.setMessage(getString(R.string.your_profile_not_update))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes)) { dialog, id ->
                    if (Prefs(mActivity).continueAs == "individual") {
                        startActivity(Intent(mActivity, ProvIndividualProfileAct::class.java).putExtra("type", "editable"))
                        finishAffinity()
                    } else {
                        startActivity(Intent(mActivity, ProvCompanyProfileAct::class.java).putExtra("type", "editable"))
                        finishAffinity()
                    }
                }
                .setNegativeButton(getString(R.string.no)) { dialog, id ->
                    finish()
                    dialog.cancel()
                }

        val alert = builder.create()
        alert.show()
    }

    // Sends each of the four buttons to its screen. Any other view id does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_new_request -> {
                // Clears the stored isRequest flag before ProvRequestAct opens.
                Prefs(mActivity).isRequest = false
                startActivity(Intent(mActivity, ProvRequestAct::class.java))
            }

            R.id.btn_myBooking -> startActivity(Intent(mActivity, ProvMyBookingAct::class.java))

            R.id.btn_profile -> startActivity(Intent(mActivity, MyProfileAct::class.java))

            R.id.btn_myOrder -> startActivity(Intent(mActivity, OrderAct::class.java))
        }
    }

}
