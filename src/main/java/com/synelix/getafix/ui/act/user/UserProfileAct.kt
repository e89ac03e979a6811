/*
 * Shows the signed-in user's profile and lets them edit the name, email, address and photo.
 * onCreate loads the profile through getUserProfile and wires the click handlers. setClickable
 * switches between view mode and edit mode. Saving goes validateData then updateProfileInfo, and a
 * photo goes pickImageDialog then updateProfileImage. All three network calls report back through
 * onResponse, keyed by a tag string, which writes results into Prefs, the fields, and the shared
 * mLat/mLon coordinates.
 */
package com.synelix.getafix.ui.act.user

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.gms.location.places.ui.PlacePicker
import com.synelix.getafix.R
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetProfileProviderResponse
import com.synelix.getafix.pojo.GetUserProfileRequest
import com.synelix.getafix.pojo.UpdateUserProfileRequest
import com.synelix.getafix.pojo.UpdateUserProfileResponse
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.utils.gone
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.isValidEmail
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.visible
import com.synelix.getafix.utils.ImageUtility
import com.synelix.getafix.utils.Prefs
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_user_profile.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserProfileAct : BaseActivity() {
    /**
     * True while the screen is in edit mode; only setClickable flips it.
     */
    private var enable = false
    private lateinit var mActivity: Activity
    private var updateUserProfileDetails: UpdateUserProfileRequest = UpdateUserProfileRequest()
    private var getUserProfileRequest: GetUserProfileRequest = GetUserProfileRequest()
    /**
     * Coordinates as strings, first seeded from the fetched profile, then replaced by a
     * place-picker result, and sent with every profile update.
     */
    private var mLat = ""
    private var mLon = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        mActivity = this
        setIconToolbar(R.string.profile, R.color.colorBlack, R.drawable.bg_edit)
        layoutEdit.setOnClickListener { setClickable() }
        getUserProfile()
        ivProfileImage.setOnClickListener {
            pickImageDialog()
        }
        // The photo starts inert; only edit mode (setClickable) makes a tap open the image dialog.
        ivProfileImage.isClickable = false
        editTextAddress.setOnClickListener {
            // Request code 20000 must match the check in onActivityResult, or the picked place is
            // ignored.
            startActivityForResult(
                PlacePicker
                    .IntentBuilder().build(mActivity), 20000
            )
        }
        // setClickable never enables this field, and the update request takes the mobile number
        // from Prefs, not from this view.
        editTextNumber.setOnClickListener {
            Snackbar.make(
                userProfileDetails,
                getString(R.string.mobile_number_not_editable),
                Snackbar.LENGTH_SHORT
            ).show()
        }
        editTextAddress.isSelected = true
        userProfileSaveBtn.setOnClickListener { view: View? ->
            updateProfileInfo()
        }
        // start in edit mode when opened with type "editable"
        try {
            // getStringExtra returns null when the extra is absent, so the comparison is false and
            // the screen stays read-only.
            val direction = intent.getStringExtra("type")
            if (direction == "editable") {
                setClickable()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Fills updateUserProfileDetails before any check, so the request holds the current values
     * even when validation fails. The checks run in order: network, then name, then location, then
     * email. Example: a name of "  " trims to "" and shows the enter-name toast. An empty email
     * passes, because format is checked only when text is present.
     */
    private fun validateData(): Boolean {
        updateUserProfileDetails.user_id = Prefs(mActivity).userId
        updateUserProfileDetails.name = editTextName.text.toString().trim()
        // Image and mobile come from Prefs, so the image sent is the URL stored by the last
        // successful upload in onResponse.
        updateUserProfileDetails.image = Prefs(mActivity).userProfileImage
        updateUserProfileDetails.mobile = Prefs(mActivity).userMobileNo
        updateUserProfileDetails.email = editTextEmailid.text.toString().trim()
        updateUserProfileDetails.location = editTextAddress.text.toString().trim()
        updateUserProfileDetails.lat = mLat
        updateUserProfileDetails.lon = mLon

        if (!isNetworkAvailable(true)) {
            toast(getString(R.string.message_string_no_network_message))
            return false
        } else if (updateUserProfileDetails.name.length == 0) {
            toast(getString(R.string.enter_the_name))
            return false
        } else if (updateUserProfileDetails.location.length == 0) {
            toast(getString(R.string.update_the_location))
            return false
        } else if (updateUserProfileDetails.email.length > 0 && !isValidEmail(updateUserProfileDetails.email)) {
            toast(getString(R.string.kindly_enter_valid_email_format))
            return false
        }
        return true
    }

    /**
     * Both options call ImageUtility.pickSingle, with 0 for tvCamera and 1 for tvGallery, and pass
     * the result to getImageBean. Each emitted bean's imagePath is uploaded through
     * updateProfileImage. The dialog is dismissed right after subscribing, not when the image
     * arrives.
     */
    private fun pickImageDialog() {
        val dialog = Dialog(mActivity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_select_image)
        val window = dialog.window!!
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        dialog.findViewById<TextView>(R.id.tvCamera).setOnClickListener {
            ImageUtility.pickSingle(mActivity, 0).let {
                ImageUtility.getImageBean(mActivity, it).subscribe {
                    updateProfileImage(it.imagePath)
                }
            }
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tvGallery).setOnClickListener {
            val pickSingle = ImageUtility.pickSingle(mActivity, 1)
            ImageUtility.getImageBean(mActivity, pickSingle).subscribe {
                updateProfileImage(it.imagePath)
            }
            dialog.dismiss()
        }
        dialog.show()
        dialog.setCancelable(true)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the photo reflects whatever URL Prefs holds. Nothing is loaded
        // when no URL is stored, and a failed load shows the placeholder.
        if (Prefs(mActivity).userProfileImage.length > 0) {
            Picasso.with(mActivity)
                .load(Prefs(mActivity).userProfileImage)
                .error(R.drawable.comments_user_img_placeholder)
                .into(findViewById<View>(R.id.ivProfileImage) as CircleImageView)
        }
    }

    /**
     * Each call inverts the mode. Entering edit mode dims the photo to 0.25 alpha and enables the
     * name, email, address and save controls. Leaving it restores them but keeps any typed text.
     */
    private fun setClickable() {
        if (!enable) {
            enable = true
            layoutEdit.gone()
            ivProfileImage.isClickable = true
            ivProfileImage.alpha = 0.25f
            btn_edit.visibility = View.VISIBLE
            editTextName.isEnabled = true
            // Focus goes to the name field, with the cursor after any existing text, so editing
            // appends rather than overwrites.
            editTextName.requestFocus()
            if (editTextName.text.toString().length > 0) {
                editTextName.setSelection(editTextName.text.toString().length);
            }
            editTextEmailid.isEnabled = true
            editTextAddress.isEnabled = true
            userProfileSaveBtn.isEnabled = true
            userProfileSaveBtn.visible()
        } else if (enable) {
            enable = false
            ivProfileImage.isClickable = false
            ivProfileImage.alpha = 1f
            btn_edit.visibility = View.GONE
            editTextName.isEnabled = false
            editTextEmailid.isEnabled = false
            editTextAddress.isEnabled = false
            userProfileSaveBtn.isEnabled = false
            userProfileSaveBtn.gone()
        }

    }

    /**
     * Only request code 20000 is handled. On success, the place's latitude and longitude become
     * strings (for example 12.5 becomes "12.5") in mLat/mLon, and the address is trimmed into the
     * field. A cancelled pick changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 20000) {
            if (resultCode == Activity.RESULT_OK) {
                mProgressDialog?.dismiss()
                var place = PlaceAutocomplete.getPlace(this, data)
                mLat = place.latLng.latitude.toString()
                mLon = place.latLng.longitude.toString()
                editTextAddress.text = place.address.toString().trim()
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                val status = PlaceAutocomplete.getStatus(this, data)
                status.statusMessage?.let {
                    toast(it)
                }
            }
        }
    }

    /**
     * Runs only when validateData passes. It sends the deviceId and securityToken from Prefs with
     * the request, does the network work on the io scheduler, and delivers the result on the main
     * thread to onResponse under "update_profile_info".
     */
    private fun updateProfileInfo() {
        if (validateData()) {
            mProgressDialog?.show()
            var disposable = ServiceGenerator.createService(NetworkClient::class.java)
                .userUpdateProfile(
                    Prefs(mActivity).deviceId,
                    Prefs(mActivity).securityToken,
                    updateUserProfileDetails
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t: BaseObjectResponse<UpdateUserProfileResponse> ->
                    onResponse(
                        t,
                        "update_profile_info"
                    )
                }, { e: Throwable ->
                    onError(e)
                }
                )
            // The safe call means the subscription goes untracked if compositeDisposable is null.
            compositeDisposable?.add(disposable)
        }

    }

    /**
     * Builds a multipart body with a text/plain part "0" and a "file" part named after the file.
     * The body is built before the network check, and when offline nothing is sent and no message
     * is shown. The result reaches onResponse under "update_profile_img".
     */
    fun updateProfileImage(imageUrl: String) {
        val type = RequestBody.create(MediaType.parse("text/plain"), "0")
        val fileCopy = File(imageUrl)
        val requestBodyImage = RequestBody.create(MediaType.parse("image/*"), fileCopy)
        val imageFile = MultipartBody.Part.createFormData("file", fileCopy.getName(), requestBodyImage)
        if (isNetworkAvailable()) {
            mProgressDialog?.show()
            var disposable = ServiceGenerator.createService(NetworkClient::class.java)
                .addFile(type, imageFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t: BaseObjectResponse<String> -> onResponse(t, "update_profile_img") }, { e: Throwable ->
                    onError(e)
                }
                )
            compositeDisposable?.add(disposable)
        }
    }


    /**
     * Dispatches on the tag. Each cast checks only for BaseObjectResponse, because generic types
     * are erased, and anything thrown here goes to onError. The progress dialog is hidden after
     * every tag, including unknown ones.
     */
    private fun onResponse(response: Any?, tag: String) {
        try {
            if (tag == "update_profile_img") {
                response as BaseObjectResponse<String>
                // Success needs both code 200 and isSuccess. Code 401 opens the session-expired
                // dialog, and anything else toasts the server message.
                if (response.getErrorCode() == 200 && response.isSuccess) {
                    btn_edit.visibility = View.GONE
                    // Storing the URL in Prefs makes the next validateData send it as the image
                    // and the next onResume reload it.
                    Prefs(mActivity).userProfileImage = response.result
                    Picasso.with(mActivity)
                        .load(response.result)
                        .error(R.drawable.comments_user_img_placeholder)
                        .into(findViewById<View>(R.id.ivProfileImage) as CircleImageView)
                    toast(response.getMessage())
                } else if (response.getErrorCode() == 401) {
                    sessionExpireDialog()
                } else {
                    toast(response.getMessage())
                }
            } else if (tag == "update_profile_info") {
                response as BaseObjectResponse<UpdateUserProfileResponse>
                if (response.getErrorCode() == 200 && response.isSuccess) {
                    // The name comes from the field, while the email comes from the server result.
                    Prefs(mActivity).userName = editTextName.text.toString().trim()
                    Prefs(mActivity).userEmail = response.result.getEmail()
                    // finishAffinity closes this screen and the activities below it with the same
                    // affinity, so NavigationActivity starts fresh.
                    startActivity(Intent(mActivity, NavigationActivity::class.java))
                    finishAffinity()
                } else if (response.getErrorCode() == 401) {
                    sessionExpireDialog()
                } else if (response.getErrorCode() == 403) {
                    toast(response.getMessage())
                }
            } else if (tag == "get_user_profile") {
                response as BaseObjectResponse<GetProfileProviderResponse>
                // Unlike the other branches, this one checks only the code, not isSuccess.
                if (response.getErrorCode() == 200) {
                    val result = response.result
                    Prefs(mActivity).userName = result.getName()
                    Prefs(mActivity).userMobileNo = result.getMobile()
                    Prefs(mActivity).userProfileImage = result.getImage()
                    Prefs(mActivity).userEmail = result.getEmail()
                    // Seeding the coordinates here means a save without a new place pick resends
                    // the stored location.
                    mLat = result.getLat()
                    mLon = result.getLon()
                    findViewById<AppCompatEditText>(R.id.editTextName).setText(result.getName())
                    // The mobile number gets a "+" prefix for display only; for example "123"
                    // shows as "+123".
                    findViewById<AppCompatTextView>(R.id.editTextNumber).setText("+" + result.getMobile())
                    findViewById<AppCompatEditText>(R.id.editTextEmailid).setText(result.getEmail())
                    findViewById<AppCompatTextView>(R.id.editTextAddress).setText(result.getLocation())
                } else if (response.getErrorCode() == 401) {
                    sessionExpireDialog()
                } else {
                    toast(response.getMessage())
                }
            }
            // The subscriptions already deliver on the main thread, where runOnUiThread runs the
            // block immediately. hide keeps the dialog object for later show calls.
            mActivity.runOnUiThread { mProgressDialog?.hide() }
        } catch (throwable: Throwable) {
            onError(throwable)
        }
    }

    /**
     * Handles transport errors and anything thrown inside onResponse the same way: it logs the
     * error, hides the progress dialog and shows a generic connection toast.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        mActivity.runOnUiThread { mProgressDialog?.hide(); toast(R.string.message_error_connection) }
    }


    /**
     * The user_id comes from Prefs. When offline, no request is made and the fields keep their
     * layout defaults.
     */
    private fun getUserProfile() {
        getUserProfileRequest.user_id = Prefs(mActivity).userId
        if (isNetworkAvailable()) {
            mProgressDialog?.show()
            var disposable = ServiceGenerator.createService(NetworkClient::class.java)
                .getProfileForUser(
                    Prefs(mActivity).deviceId,
                    Prefs(mActivity).securityToken,
                    getUserProfileRequest
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t: BaseObjectResponse<GetProfileProviderResponse> ->
                    onResponse(
                        t,
                        "get_user_profile"
                    )
                }, { e: Throwable ->
                    onError(e)
                }
                )
            compositeDisposable?.add(disposable)
        }
    }
}
