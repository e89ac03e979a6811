/*
 * Signs a user or a provider in with a mobile number and a one-time code. onCreate preselects a
 * dial code from the SIM country, stores device details in Prefs, and wires the submit button to
 * sendOTP, which validates the number and calls the user or provider send endpoint chosen by Prefs
 * loginMode. A 200 reply saves the returned token and opens a four-box OTP dialog. Submitting that
 * dialog fills verifyOtpRequest and calls the matching verify endpoint, and its success saves the
 * account in Prefs and opens that mode's home screen. Every reply goes through onResponse, keyed
 * by a tag string, and every failure goes to onError.
 */
package com.synelix.getafix.ui.act

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.LinearLayoutManager
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.synelix.getafix.R
import com.synelix.getafix.adapter.CountryCodeAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.Countries
import com.synelix.getafix.pojo.SendOtpProvide
import com.synelix.getafix.pojo.VerifyMobileNumberProviderRequest
import com.synelix.getafix.pojo.VerifyOtpProvideResponse
import com.synelix.getafix.ui.act.provider.ProvHomeAct
import com.synelix.getafix.ui.act.user.NavigationActivity
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.openInBrowser
import com.synelix.getafix.utils.toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_signup.*
import kotlinx.android.synthetic.main.dialog_countries_code.*
import kotlinx.android.synthetic.main.dialog_otp.*
import org.json.JSONArray
import org.json.JSONException

class SignUpActivity : BaseActivity() {

    private var editEnable: Boolean = false
    private lateinit var mActivity: Activity
    /**
     * The OTP dialog built by showOtpDialog. onResponse dismisses it after a successful verify,
     * which works because verify calls start only from this dialog's submit button, after the
     * field is set.
     */
    private lateinit var dialog: Dialog
    private lateinit var adapter: CountryCodeAdapter
    /**
     * Filled by getJsonFileValues from the bundled countries resource and handed to the picker
     * adapter in showDialog.
     */
    var countryCodeList = arrayListOf<Countries>()
    private var countryCode: String = ""
    /**
     * Reused for the first send and for every resend, so reSendOTP sends whatever mobile value
     * sendOTP last stored here.
     */
    private val sendOtpRequest: SendOtpProvide = SendOtpProvide()
    private val verifyOtpRequest: VerifyMobileNumberProviderRequest =
        VerifyMobileNumberProviderRequest()
    /**
     * Token from a successful send reply; isOTPValid copies it into verifyOtpRequest, so a send
     * must succeed before a verify can carry it.
     */
    private var tokenGet = ""
    /**
     * Set from the send reply's "opt" field, then overwritten by isOTPValid with the four digits
     * typed in the dialog.
     */
    private var otpString = ""
    /**
     * The typed number with leading zeros removed; set by sendOTP and checked for emptiness by
     * isValid.
     */
    private var mobile: String = ""
    /**
     * While false, a successful send reply does not open another OTP dialog. The resend button
     * clears it, and only ivReset sets it back to true.
     */
    private var reSend: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        mActivity = this
        // simCountryIso gives a two-letter country code that getJsonFileValues upper-cases before
        // matching. When nothing matches, for instance with no SIM, tvCode keeps its layout text.
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val getSimCountryIso = telephonyManager.simCountryIso
        getJsonFileValues(getSimCountryIso)
        tvCode.setOnClickListener {
            showDialog()
        }

        btnSubmit.setOnClickListener {
            sendOTP()
        }

        btnBack.setOnClickListener { finish() }

        // Device type and ANDROID_ID are stored before any request, because isOTPValid reads them
        // back from Prefs into the verify request.
        Prefs(mActivity).deviceType = ChatAct.ANDROID_DEVICE
        Prefs(mActivity).deviceId = Settings.Secure.getString(mActivity.contentResolver, Settings.Secure.ANDROID_ID)

        tvPrivacy.setOnClickListener {
            openInBrowser(
                "http://app.example/design/terms.php"
            )
        }


    }

    /**
     * Loads the country list and preselects the dial code whose country code equals the given
     * locale.
     */
    private fun getJsonFileValues(locale: String) {
        var jsonString: String = ""
        val inputStream = resources.openRawResource(R.raw.countries)
        // The whole raw resource is read into one string, and use closes the reader afterwards.
        jsonString = inputStream.bufferedReader().use { it.readText() }
        // The text is parsed by JSONArray first, so malformed JSON throws JSONException here. The
        // trace is printed and countryCodeList keeps its earlier, initially empty, value.
        try {
            val jsonArray = JSONArray(jsonString)
            countryCodeList = Gson().fromJson<ArrayList<Countries>>(
                jsonArray.toString(),
                object : TypeToken<ArrayList<Countries>>() {}.type
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Every entry whose code matches the upper-cased locale sets both tvCode and countryCode,
        // so the last match wins. With locale "gb", only an entry with code "GB" matches.
        for (item in countryCodeList) {
            if (item.code == locale.toUpperCase()) {
                tvCode.text = countryCodeList.get(countryCodeList.indexOf(item)).dial_code
                countryCode = countryCodeList.get(countryCodeList.indexOf(item)).dial_code
            }
        }

    }

    @SuppressLint("InflateParams")
    private fun showDialog() {
        // Builds a new picker dialog on each tap. Choosing an entry updates only tvCode, which is
        // what sendOTP later reads.
        val codesDialog = Dialog(mActivity, R.style.dialogStyle)
        codesDialog.setContentView(R.layout.dialog_countries_code)
        val layoutmanager1 = LinearLayoutManager(mActivity)
        codesDialog.recyclerView.layoutManager = layoutmanager1

        adapter = CountryCodeAdapter(object : CountryCodeAdapter.OnItemClick {
            override fun onClick(bean: Countries, position: Int) {
                tvCode.text = bean.dial_code
                codesDialog.dismiss()
            }
        })
        codesDialog.recyclerView.adapter = adapter
        adapter.addList(countryCodeList)
        val window = codesDialog.window
        // The window wraps its content and is centred on screen.
        window.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window.setGravity(Gravity.CENTER)

        codesDialog.show()
        codesDialog.setCancelable(true)
    }

    private fun showOtpDialog() {
        // Replaces the dialog field on each call, so onResponse always dismisses the most recently
        // shown OTP dialog.
        dialog = Dialog(mActivity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_otp)
        val window = dialog.window
        window.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window.setGravity(Gravity.CENTER)
        // Shows the code and the raw typed number, leading zeros kept. For example, "+1" and
        // "05550100" display as "+1-05550100".
        dialog.tvMobileNo.setText(tvCode.text.toString() + "-" + etMobileNo.text)
        // Dispatches on loginMode and saves the displayed string, dash included, as that mode's
        // mobile number. Any other mode value does nothing.
        dialog.btn_submit.setOnClickListener {
            if (Prefs(mActivity).loginMode == "user") {
                Prefs(mActivity).userMobileNo = dialog.tvMobileNo.text.toString()
                userVerifyOtpApiCall(dialog)
            } else if (Prefs(mActivity).loginMode == "provider") {
                Prefs(mActivity).providerMobileNo = dialog.tvMobileNo.text.toString()
                verifyOtpApiCall(dialog)
            }
        }
        // Resending keeps this dialog open. reSend is set to false so the reply does not stack a
        // second dialog.
        dialog.btnResend.setOnClickListener {
            reSend = false
            reSendOTP()
        }
        // Closing the dialog resets reSend, so the next send from the main screen opens a fresh
        // dialog.
        dialog.ivReset.setOnClickListener {
            dialog.dismiss()
            reSend = true
        }
        // Focus starts in the first box. The text watchers move focus forward as digits arrive,
        // and setOnClick's key listeners move it back on delete.
        dialog.etOtp1.requestFocus()
        dialog.etOtp1.addTextChangedListener(GetAFixTextWatcher(dialog.etOtp1, dialog))
        dialog.etOtp2.addTextChangedListener(GetAFixTextWatcher(dialog.etOtp2, dialog))
        dialog.etOtp3.addTextChangedListener(GetAFixTextWatcher(dialog.etOtp3, dialog))
        dialog.etOtp4.addTextChangedListener(GetAFixTextWatcher(dialog.etOtp4, dialog))
        setOnClick(dialog)
        addTransparency(dialog)
        // The dialog ignores back presses and outside touches. It closes only through ivReset or a
        // successful verify.
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * On a DEL key-down, each box moves focus to the one before it, and etOtp1 keeps focus on
     * itself. Every listener returns false, so the key event is not consumed.
     */
    private fun setOnClick(dialog: Dialog) {
        dialog.etOtp4.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    dialog.findViewById<AppCompatEditText>(R.id.etOtp3).requestFocus()
                }
            }
            false
        }
        dialog.etOtp3.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    dialog.findViewById<AppCompatEditText>(R.id.etOtp2).requestFocus()
                }
            }
            false
        }

        dialog.etOtp2.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    dialog.findViewById<AppCompatEditText>(R.id.etOtp1).requestFocus()
                }
            }
            false
        }
        dialog.etOtp1.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    dialog.findViewById<AppCompatEditText>(R.id.etOtp1).requestFocus()
                }
            }
            false
        }
    }

    /**
     * Clears the window's default background so that only the dialog layout is drawn.
     */
    private fun addTransparency(mydialog: Dialog) {
        mydialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }


    // Moves focus between the OTP digit fields as they are filled or cleared
    private inner class GetAFixTextWatcher(val view: View, val dialog: Dialog) : TextWatcher {

        /**
         * A box holding one character moves focus to the next box (1 to 2, 2 to 3, 3 to 4). An
         * emptied box moves focus back and places the cursor after the previous box's digit, so a
         * further delete clears it. Example: clearing etOtp3 focuses etOtp2, with the cursor at
         * position 1 when etOtp2 holds a digit. The last box never moves forward, and the first
         * never moves back.
         */
        override fun afterTextChanged(editable: Editable) {
            val text = editable.toString()
            when (view.id) {
                R.id.etOtp1 -> {
                    if (text.length == 1)
                        dialog.findViewById<AppCompatEditText>(R.id.etOtp2).requestFocus()
                }
                R.id.etOtp2 -> {
                    if (text.length == 1)
                        dialog.findViewById<AppCompatEditText>(R.id.etOtp3).requestFocus()
                    if (text.isEmpty()) {
                        dialog.findViewById<AppCompatEditText>(R.id.etOtp1).requestFocus()
                        // setSelection(1) needs at least one character, which is why the length is
                        // checked first.
                        if (dialog.findViewById<AppCompatEditText>(R.id.etOtp1).text.toString().length > 0)
                            dialog.findViewById<AppCompatEditText>(R.id.etOtp1).setSelection(1)
                    }
                }
                R.id.etOtp3 -> {
                    if (text.length == 1)
                        dialog.findViewById<AppCompatEditText>(R.id.etOtp4).requestFocus()
                    if (text.isEmpty()) {
                        dialog.findViewById<AppCompatEditText>(R.id.etOtp2).requestFocus()
                        if (dialog.findViewById<AppCompatEditText>(R.id.etOtp2).text.toString().length > 0)
                            dialog.findViewById<AppCompatEditText>(R.id.etOtp2).setSelection(1)
                    }
                }
                R.id.etOtp4 -> {
                    if (text.isEmpty()) {
                        dialog.findViewById<AppCompatEditText>(R.id.etOtp3).requestFocus()
                        if (dialog.findViewById<AppCompatEditText>(R.id.etOtp3).text.toString().length > 0)
                            dialog.findViewById<AppCompatEditText>(R.id.etOtp3).setSelection(1)
                    }
                }
            }
        }

        override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}

        override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}

    }

    /**
     * Validates input, then builds the full number from the selected dial code and the
     * zero-stripped digits, and calls the send endpoint for the current loginMode.
     */
    private fun sendOTP() {
        // For example, "0077" becomes "77".
        mobile = checkPattenrRemoveZero(etMobileNo.text.toString())//it will remove the zero if comes in first word
        if (isValid()) {
            if (Prefs(mActivity).loginMode == "provider") {
                // Drops the first character of the dial code text before joining. For example,
                // "+44" with "7700" gives "447700". isValid has already rejected an empty tvCode,
                // which would make subSequence(1, 0) throw.
                sendOtpRequest.mobile = tvCode.text.subSequence(1, tvCode.text.length)
                    .toString() + mobile
                // Only the provider request carries a type, taken from continueAs.
                sendOtpRequest.type = Prefs(mActivity).continueAs
                sendOtpApiCall()
            } else if (Prefs(mActivity).loginMode == "user") {
                sendOtpRequest.mobile = tvCode.text.subSequence(1, tvCode.text.length)
                    .toString() + mobile
                sendUserOtpApiCall()
            }
        }
    }

    /**
     * Re-checks the current input but does not rebuild the mobile value. The request still holds
     * the number from the last sendOTP.
     */
    private fun reSendOTP() {
        if (isValid()) {
            if (Prefs(mActivity).loginMode == "provider") {
                sendOtpRequest.type = Prefs(mActivity).continueAs
                sendOtpApiCall()
            } else if (Prefs(mActivity).loginMode == "user") {
                sendUserOtpApiCall()
            }
        }
    }

    /**
     * Fills verifyOtpRequest from Prefs, the typed digits and tokenGet as a side effect, then
     * reports whether the code may be sent. The stored deviceToken goes into both device_token and
     * fcmToken.
     */
    private fun isOTPValid(dialog: Dialog): Boolean {
        verifyOtpRequest.type = Prefs(mActivity).continueAs
        verifyOtpRequest.device_type = Prefs(mActivity).deviceType
        verifyOtpRequest.device_id = Prefs(mActivity).deviceId
        verifyOtpRequest.device_token = Prefs(mActivity).deviceToken
        verifyOtpRequest.fcmToken = Prefs(mActivity).deviceToken
        // Joins the four trimmed boxes, so an empty box shortens the code. For example, "1", "2",
        // "" and "4" give "124", whose length of 3 triggers message_otp_Valid.
        otpString =
            dialog.etOtp1.text.toString().trim() + "" + dialog.etOtp2.text.toString()
                .trim() + "" + dialog.etOtp3.text.toString().trim() + "" +
                    dialog.etOtp4.text.toString().trim()
        verifyOtpRequest.otp = otpString
        verifyOtpRequest.token = tokenGet
        when {
            // Without a network it returns false, and this method shows no message.
            !this.isNetworkAvailable() -> {
                return false
            }
            verifyOtpRequest.otp.isBlank() -> {
                toast(this, R.string.message_otp)
                return false
            }
            verifyOtpRequest.otp.length < 4 -> {
                toast(this, R.string.message_otp_Valid)
                return false
            }
            else -> return true
        }
    }

    /**
     * Checks run in order, and only the first failing one shows its message. The length checks use
     * the raw text, while the last number check uses the zero-stripped mobile value. For example,
     * "000000" passes the six-character minimum but fails on the empty mobile value.
     */
    private fun isValid(): Boolean {
        when {
            !isNetworkAvailable() -> {
                return false
            }
            etMobileNo.text.toString().isBlank() -> {
                toast(this, getString(R.string.please_enter_mobile_no))
                return false
            }

            etMobileNo.text.toString().length < 6 -> {
                toast(this, getString(R.string.please_enter_mobile_no_length))
                return false
            }
            tvCode.text.isEmpty() -> {
                toast(this, getString(R.string.please_select_country_code))
                return false
            }
            etMobileNo.text.toString().length > 15 -> {
                toast(this, getString(R.string.please_enter_mobile_no_length_max))
                return false
            }
            mobile.isEmpty() -> {
                toast(this, getString(R.string.please_enter_valid_mobile_no))
                return false
            }
            // Accepting the terms is checked last, after every number check passes.
            !cbTermsAndCondition.isChecked -> {
                toast(this, getString(R.string.please_accept_the_terms_and_condition))
                return false
            }
            else -> return true
        }
    }

    /**
     * Drops leading '0' characters one at a time. "00123" becomes "123", an all-zero string
     * becomes empty, and empty input is returned unchanged.
     */
    private fun checkPattenrRemoveZero(number: String): String {
        var testNumber: String = number
        if (testNumber.isNotEmpty()) {
            while (testNumber[0].toString() == "0") {
                testNumber = testNumber.substring(1)
                if (testNumber.isEmpty()) {
                    return testNumber
                }
            }
        } else {
            return testNumber
        }
        return testNumber
    }

    @SuppressLint("CheckResult", "AutoDispose")
    private fun sendOtpApiCall() {
        // The progress dialog is shown before the request and closed in onResponse or onError.
        mProgressDialog?.show()

        // The request runs on an io thread and its result arrives on the main thread. Because the
        // whole chain is the argument of a safe call, it is built and subscribed only when
        // compositeDisposable is non-null.
        compositeDisposable?.add(
            ServiceGenerator.createService(NetworkClient::class.java)
                .sendOtpForProvider(sendOtpRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.onResponse(it, "send_otp_provider") }, { this.onError(it) })
        )
    }

    /**
     * Routes each reply by the tag its caller passes. A cast or null failure inside the try is
     * handed to onError.
     */
    private fun onResponse(response: Any?, mType: String) {
        try {
            when (mType) {
                "send_otp_provider" -> {
                    // A reply of another type throws ClassCastException here, which the outer
                    // catch passes to onError.
                    val data = response as BaseObjectResponse<*>
                    response.message
                    when (response.errorCode) {
                        200 -> {
                            // The result must be a JsonObject holding "token" and "opt". A missing
                            // key makes get return null, and the resulting exception reaches
                            // onError.
                            tokenGet = (data.result as JsonObject).get("token").asString
                            otpString = (data.result as JsonObject).get("opt").asString
                            toast(this, response.message)
                            // The dialog opens only while reSend is true, so a resend refreshes
                            // the token without opening a second dialog.
                            if (reSend != false)
                                showOtpDialog()
                            mProgressDialog?.hide()
                        }
                        // Codes 400 and 403 show the server message. Any other code shows nothing,
                        // and only the progress dialog is closed below.
                        400 -> toast(mActivity, response.message)
                        403 -> toast(mActivity, response.message)
                    }
                }
                "send_user_otp_provider" -> {
                    val data = response as BaseObjectResponse<*>
                    response.message
                    when (response.errorCode) {
                        200 -> {
                            tokenGet = (data.result as JsonObject).get("token").asString
                            otpString = (data.result as JsonObject).get("opt").asString
                            toast(this, response.message)
                            if (reSend != false)
                                showOtpDialog()
                            mProgressDialog?.hide()
                        }
                        400 -> toast(mActivity, response.message)
                        403 -> toast(mActivity, response.message)
                    }
                }
                "user_verify_otp" -> {
                    // Generic types are erased, so only the BaseObjectResponse type is checked
                    // here. Field types in result are checked when they are read.
                    val data = response as BaseObjectResponse<VerifyOtpProvideResponse>
                    response.message
                    when (response?.errorCode) {
                        200 -> {
                            // Login proceeds only when errorCode is 200 and isSuccess is true.
                            if (response.isSuccess) {
                                mProgressDialog?.hide()
                                dialog.dismiss()
                                toast(this, response.message)
                                // The !! operators throw when the server omits a field. The dialog
                                // is already dismissed and the toast shown, but the login flags
                                // below stay unset, and the exception reaches onError.
                                Prefs(mActivity).deviceId = data.result?.device_id!!
                                Prefs(mActivity).securityToken = data.result?.security_token!!

                                // Reads loginMode through pref, inherited from BaseActivity,
                                // rather than through a new Prefs instance.
                                if ((pref.loginMode) == "user") {
                                    Prefs(mActivity).userId = data.result!!.id!!
                                    Prefs(mActivity).userName = data.result!!.name ?: ""
                                    Prefs(mActivity).userProfileImage = data.result!!.image ?: ""
                                    Prefs(mActivity).userMobileNo = data.result!!.mobile!!
                                } else {
                                    Prefs(mActivity).providerId = data.result!!.id!!
                                    Prefs(mActivity).providerName = data.result!!.name ?: ""
                                    Prefs(mActivity).providerProfileImage = data.result!!.image ?: ""
                                    Prefs(mActivity).providerMobileNo = data.result!!.mobile!!
                                }
                                // Marks the session as logged in. finishAffinity then closes the
                                // activities of this task, so back does not return to sign-up.
                                Prefs(mActivity).isLogin = true
                                Prefs(mActivity).isFirst = false
                                startActivity(Intent(mActivity, NavigationActivity::class.java))
                                finishAffinity()
                            }
                        }
                        400 -> toast(mActivity, response.message)
                        403 -> toast(mActivity, response.message)
                    }
                }
                "verify_otp_provider" -> {
                    // Provider verification saves no profile image and sets providerType before
                    // opening ProvHomeAct.
                    val data = response as BaseObjectResponse<VerifyOtpProvideResponse>
                    response.message
                    when (response?.errorCode) {
                        200 -> {
                            if (response.isSuccess) {
                                toast(mActivity, response.message)
                                mProgressDialog?.hide()
                                dialog.dismiss()
                                Prefs(mActivity).deviceId = data.result?.device_id!!
                                Prefs(mActivity).securityToken = data.result?.security_token!!
                                Prefs(mActivity).providerId = data.result!!.id!!
                                Prefs(mActivity).providerName = data.result!!.name ?: ""
                                Prefs(mActivity).providerMobileNo = data.result!!.mobile!!
                                Prefs(mActivity).providerType = true
                                Prefs(mActivity).isLogin = true
                                Prefs(mActivity).isFirst = false
                                startActivity(Intent(mActivity, ProvHomeAct::class.java))
                                finishAffinity()
                            }
                        }
                        400 -> toast(mActivity, response.message)
                        403 -> toast(mActivity, response.message)
                    }
                }
            }
            // Runs after every tag, so the progress dialog closes whatever the code or outcome.
            mActivity.runOnUiThread {
                mProgressDialog?.dismiss()

            }
        } catch (e: Throwable) {
            onError(e)
        }
    }

    /**
     * Prints the trace and closes the progress dialog, with no message to the user.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        mActivity.runOnUiThread {
            mProgressDialog?.dismiss()
        }

    }

    /**
     * isOTPValid must run first, because it fills verifyOtpRequest before the request is sent.
     */
    @SuppressLint("CheckResult", "AutoDispose")
    private fun verifyOtpApiCall(dialog: Dialog) {
        if (isOTPValid(dialog)) {
            mProgressDialog?.show()
            compositeDisposable?.add(
                ServiceGenerator.createService(NetworkClient::class.java)
                    .verifyOtpForProvider(verifyOtpRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { this.onResponse(it, "verify_otp_provider") },
                        { this.onError(it) })
            )
        }
    }

    /**
     * Same flow as sendOtpApiCall but against the user endpoint, and sendOTP sets no type for this
     * request.
     */
    @SuppressLint("CheckResult", "AutoDispose")
    private fun sendUserOtpApiCall() {
        mProgressDialog?.show()

        compositeDisposable?.add(
            ServiceGenerator.createService(NetworkClient::class.java)
                .sendOtpForUser(sendOtpRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.onResponse(it, "send_user_otp_provider") }, { this.onError(it) })
        )
    }

    /**
     * The user counterpart of verifyOtpApiCall. Its reply is tagged "user_verify_otp", which saves
     * user or provider details according to loginMode.
     */
    @SuppressLint("CheckResult", "AutoDispose")
    private fun userVerifyOtpApiCall(dialog: Dialog) {
        if (isOTPValid(dialog)) {
            mProgressDialog?.show()
            compositeDisposable?.add(
                ServiceGenerator.createService(NetworkClient::class.java)
                    .verifyOtpForUser(verifyOtpRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ this.onResponse(it, "user_verify_otp") }, { this.onError(it) })
            )
        }
    }


}
