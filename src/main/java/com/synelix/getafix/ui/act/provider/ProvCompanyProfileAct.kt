/*
 * Shows a service provider's company profile and lets the provider edit and save it. onCreate
 * opens the screen read-only and asks for the master service list; only a successful list response
 * starts the profile request, so profile fields are filled after the service and sub-category
 * lists are in place. Every network reply goes through onResponse, where a tag string picks the
 * expected response type and the errorCode picks the branch. Service selection runs through two
 * bottom sheets, a service sheet and then a sub-category sheet, that share finalList with
 * validateData. Each picked image is uploaded on its own, and isProfile decides whether the
 * returned path becomes the profile picture or joins the gallery, whose upload icon hides at five
 * images.
 */
package com.synelix.getafix.ui.act.provider

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.gms.location.places.ui.PlacePicker
import com.synelix.getafix.R
import com.synelix.getafix.adapter.ServiceListAdapter
import com.synelix.getafix.adapter.SubCategoryListAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetProfileProviderResponse
import com.synelix.getafix.pojo.GetProfileRequestForProvider
import com.synelix.getafix.pojo.ProviderDetail
import com.synelix.getafix.pojo.Service
import com.synelix.getafix.pojo.ServiceImage
import com.synelix.getafix.pojo.ServiceList
import com.synelix.getafix.pojo.ServiceListResponse
import com.synelix.getafix.pojo.SubCategoryListResponse
import com.synelix.getafix.pojo.UpdateCompanyProviderProfileRequest
import com.synelix.getafix.pojo.UserService
import com.synelix.getafix.ui.act.BaseLocationAct
import com.synelix.getafix.utils.gone
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.isValidEmail
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.ImageUtility
import com.synelix.getafix.utils.Prefs
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_prov_company_profile.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Receives clicks for its own views through onClick, and gets place-picker results through
 * onActivityResult.
 */
class ProvCompanyProfileAct : BaseLocationAct(), View.OnClickListener {
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private lateinit var bottomSubCategoryDialog: BottomSheetDialog
    /**
     * Counts gallery images. The profile load, addList and notifyAdapter keep it in step with
     * imageList, and it is compared with 5 to show or hide ivUpload.
     */
    private var imgPosition = 0
    /**
     * Follows the edit mode: isEnable sets it true and isDisable sets it false, and each passes it
     * to imgAdapter.addProfileList.
     */
    var isCancel = false
    lateinit var mActivity: Activity
    private var updateProfile = false
    /**
     * Built on first access by invoking the factory made with this activity. In onCreate that
     * first access comes through enabled() and isDisable, before attachAdapter runs.
     */
    private val imgAdapter by lazy {
        ImgAdapterFactory(this)()
    }

    private val serviceAdapter by lazy {
        ServiceAdapterFactory(this)()
    }
    /**
     * One adapter instance is reused by every sub-category sheet, so its list and selections carry
     * over from one sheet to the next.
     */
    private val subCategoryAdapter by lazy {
        SubCategoryAdapterFactory()
    }

    /**
     * subCategoryList holds every sub-category from the service-list response. finalList holds the
     * profile's own services until filterList clears it and refills it with one parent's children.
     */
    private var subCategoryList = ArrayList<SubCategoryListResponse>()
    private var finalList = ArrayList<SubCategoryListResponse>()
    var imageList = ArrayList<ServiceImage>()
    /**
     * Starts true, so the enabled() call in onCreate takes the isDisable branch. isEnable and
     * isDisable set it to true and false.
     */
    private var enable: Boolean = true
    /**
     * Tells the upload response where the result goes: the profile picture when true, the gallery
     * when false. onClick sets it, and a successful profile upload resets it to false.
     */
    private var isProfile = true
    /**
     * Guards tvService so a second service sheet cannot open while one is showing. Opening the
     * sheet clears it, and Cancel or Done on either sheet sets it back.
     */
    private var isService = true
    /**
     * Request body for masterServiceList. Its userId is written only in locationFound.
     */
    private var providerService = UserService()
    private var serviceList = ArrayList<ServiceListResponse>()
    private var userServiceList = ArrayList<Service>()
    /**
     * Kept as strings and sent as lat and lon on save. The profile response fills them first, and
     * a place picked later replaces them.
     */
    private var providerLat = ""
    private var providerLng = ""
    /**
     * Collects profile service names, each followed by a comma. The trailing comma is cut before
     * the names are shown.
     */
    private var userServiceName = ""
    private var getProfile = GetProfileRequestForProvider()
    private var updateProfileDetails = UpdateCompanyProviderProfileRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prov_company_profile)
        mActivity = this
        // enable is still true here, so the screen opens in view mode with the inputs locked and
        // Save hidden.
        enabled()
        setIconToolbar(R.string.company_profile, R.color.colorBlack, R.drawable.bg_edit)
        btn_save.visibility = View.GONE
        getProfile.provider_id = Prefs(mActivity).providerId
        editTextLocation.setOnClickListener(this)
        editTextLocation.isSelected = true
        ivProfileImage.setOnClickListener(this)
        ivProfileImage.isEnabled = false
        layoutEdit.setOnClickListener(this)
        tvService.setOnClickListener(this)
        ivUpload.setOnClickListener(this)
        btn_save.setOnClickListener(this)
        ivUpload.isEnabled = false
        attachAdapter()
        // Starts the load chain: the service-list success branch calls getProfileApiCall.
        serviceList()
        // The mobile number is never changed on this screen. validateData takes it from Prefs
        // instead of from this field.
        editTextMobileNo.setOnClickListener {
            Snackbar.make(providerProfileLayout, getString(R.string.mobile_number_not_editable), Snackbar.LENGTH_SHORT).show()
        }

        try {
            // An "editable" extra opens the screen directly in edit mode. isEnable sets enable
            // back to true, so the next enabled() call switches to view mode.
            if (intent.getStringExtra("type") == "editable") {
                enable = false
                isEnable()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Keeps the sub-categories whose parentId equals parentId; a null id keeps only those with a
     * null parentId. For example, with parents 3, 5 and 3 and an id of "3", finalList ends with
     * two entries. Clearing finalList here drops the entries that the profile load put there.
     */
    fun filterList(parentId: String?) {
        finalList.clear()
        for (i in subCategoryList.indices) {
            if (parentId == subCategoryList[i].parentId) {
                finalList.add(subCategoryList[i])
            }
        }
        subCategoryAdapter.addList(finalList)
        subCategoryAdapter.notifyDataSetChanged()
        // The service sheet is dismissed, and a fresh sub-category sheet is built on every call.
        bottomSheetDialog.dismiss()
        bottomSubCategoryDialog()
    }

    /**
     * Builds a new sheet on each call from the shared subCategoryAdapter. Each findViewById is
     * forced with !!, so a layout without the id throws.
     */
    private fun bottomSubCategoryDialog() {
        @SuppressLint("InflateParams") val view = layoutInflater.inflate(R.layout.sub_category_list_adapter_service, null)
        bottomSubCategoryDialog = BottomSheetDialog(mActivity)
        bottomSubCategoryDialog.setContentView(view)
        bottomSubCategoryDialog.findViewById<TextView>(R.id.tvSubCancel)!!
                .setOnClickListener {
                    // Cancel closes the sheet and leaves tvService and the selections as they are.
                    isService = true
                    bottomSubCategoryDialog.dismiss()
                }
        val linearLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        bottomSubCategoryDialog.findViewById<RecyclerView>(R.id.rvSubCategory)!!
                .layoutManager = linearLayoutManager
        bottomSubCategoryDialog.findViewById<RecyclerView>(R.id.rvSubCategory)!!
                .adapter = subCategoryAdapter

        bottomSubCategoryDialog.show()
        // Set after show, so back presses and outside taps do not close the sheet; only Cancel or
        // Done do.
        bottomSubCategoryDialog.setCancelable(false)
        bottomSubCategoryDialog.findViewById<TextView>(R.id.mDoneBtn)!!
                .setOnClickListener {
                    isService = true
                    var id = ""

                    // Joins the names of selected entries. With "Plumbing" and "Wiring" selected,
                    // id becomes "Plumbing,Wiring," and the substring cuts it to
                    // "Plumbing,Wiring".
                    for (response in finalList) {
                        if (response.isSelected) {
                            id += response.name + ","
                        }
                    }
                    // No selection leaves id empty, and then tvService is cleared.
                    if (id != "") {
                        tvService.text = id.substring(0, id.length - 1)
                    } else
                        tvService.text = ""

                    bottomSubCategoryDialog.dismiss()
                }
    }

    @SuppressLint("InflateParams")
    private fun bottomServiceDialog() {
        val view = layoutInflater.inflate(R.layout.service_list_adapter_service, null)
        bottomSheetDialog = BottomSheetDialog(mActivity)
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.findViewById<TextView>(R.id.mCancelTv)!!
                .setOnClickListener {
                    // Cancel unselects every service entry and clears tvService, so the choices
                    // start again from nothing.
                    for (x in 0 until serviceList.size) {
                        serviceList[x].isSelected = false
                    }
                    tvService.text = ""
                    isService = true
                    bottomSheetDialog.dismiss()
                }
        val linearLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        bottomSheetDialog.findViewById<RecyclerView>(R.id.serviceRv)!!
                .layoutManager = linearLayoutManager
        bottomSheetDialog.findViewById<RecyclerView>(R.id.serviceRv)!!
                .adapter = serviceAdapter
        bottomSheetDialog.show()
        bottomSheetDialog.setCancelable(false)
    }

    /**
     * After the base class handles the found location, the provider id is written into the
     * service-list request body.
     */
    override fun locationFound() {
        super.locationFound()
        mLoc.latitude
        mLoc.longitude
        providerService.userId = Prefs(mActivity).providerId
    }

    /**
     * Centered, wrap-sized dialog. Both option listeners receive this activity and the dialog.
     */
    private fun pickImageDialog() {
        val dialog = Dialog(mActivity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_select_image)
        val window = dialog.window
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        dialog.findViewById<TextView>(R.id.tvCamera)!!.setOnClickListener(PickImageDialogCameraListener(this, dialog))
        dialog.findViewById<TextView>(R.id.tvGallery)!!.setOnClickListener(PickImageDialogGalleryListener(this, dialog))
        dialog.show()
        dialog.setCancelable(true)
    }

    /**
     * Takes the local path of a picked image and uploads it. isProfile, set before the picker
     * opened, decides where the result goes.
     */
    fun notify(bean: ImageUtility.ImageBean) {
        val imgUrl = bean.imagePath
        updateProfileImage(imgUrl)

    }

    /**
     * Removes the image at position, which must be inside imageList or removeAt throws. With five
     * images, removing one drops imgPosition to 4 and shows ivUpload again.
     */
    fun notifyAdapter(position: Int) {
        imgPosition -= 1
        imageList.removeAt(position)
        imgAdapter.addList(imageList)
        imgAdapter.notifyDataSetChanged()
        if (imgPosition < 5) {
            ivUpload.visibility = View.VISIBLE
        }
    }

    private fun attachAdapter() {
        val linearLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        uploadImageRecyclerView.layoutManager = linearLayoutManager
        imgAdapter.addList(imageList)
        uploadImageRecyclerView.adapter = imgAdapter
    }

    /**
     * Toggles the mode: from view mode it enters edit mode, and from edit mode it returns to view
     * mode.
     */
    fun enabled() {
        if (!enable) {
            isEnable()
        } else if (enable) {
            isDisable()
        }
    }

    /**
     * Wraps a server path returned by an upload as a ServiceImage with upload false. validateData
     * therefore includes it in files.
     */
    private fun addList(imgUrl: String) {
        val serviceImage = ServiceImage()
        serviceImage.image = imgUrl
        serviceImage.upload = false
        imageList.add(serviceImage)
        imgPosition += 1
        imgAdapter.addList(imageList)
        imgAdapter.notifyDataSetChanged()
    }

    /**
     * View mode: every input and the image picks are locked, and Save and btn_edit are hidden.
     */
    private fun isDisable() {
        enable = false
        editTextMobileNo.isEnabled = false
        editTextName.isEnabled = false
        ivUpload.isEnabled = false
        ivProfileImage.isEnabled = false
        ivProfileImage.alpha = 1f
        btn_edit.visibility = View.GONE
        editTextRegistration.isEnabled = false
        editTextLicenseno.isEnabled = false
        editTextEmailid.isEnabled = false
        editTextLocation.isEnabled = false
        editTextWebsite.isEnabled = false
        tvService.isEnabled = false
        visitChargeTv.isEnabled = false
        btn_save.isEnabled = false
        btn_save.visibility = View.GONE
        isCancel = false
        imgAdapter.addProfileList(imageList, isCancel)
        imgAdapter.notifyDataSetChanged()

    }

    /**
     * Edit mode: layoutEdit is hidden, so it cannot switch back to view mode. Focus goes to the
     * name with the cursor after its last character, and the profile image is dimmed to show it
     * can be tapped.
     */
    private fun isEnable() {
        enable = true
        layoutEdit.gone()
        editTextName.isEnabled = true
        editTextName.requestFocus()
        if (editTextName.text.toString().isNotEmpty()) {
            editTextName.setSelection(editTextName.text.toString().length)
        }
        ivUpload.isEnabled = true
        ivProfileImage.isEnabled = true
        ivProfileImage.alpha = 0.25f
        btn_edit.visibility = View.VISIBLE
        editTextRegistration.isEnabled = true
        editTextLicenseno.isEnabled = true
        editTextMobileNo.isEnabled = true
        editTextEmailid.isEnabled = true
        btn_save.isEnabled = true
        btn_save.visibility = View.VISIBLE
        editTextLocation.isEnabled = true
        editTextWebsite.isEnabled = true
        tvService.isEnabled = true
        visitChargeTv.isEnabled = true
        isCancel = true
        imgAdapter.addProfileList(imageList, isCancel)
        imgAdapter.notifyDataSetChanged()

    }

    /**
     * Request code 20000 is the one onClick uses for the place picker. A picked place sets lat,
     * lng and the address text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 20000) {
            if (resultCode == Activity.RESULT_OK) {
                val place = PlaceAutocomplete.getPlace(this, data)
                providerLat = place.latLng.latitude.toString()
                providerLng = place.latLng.longitude.toString()
                editTextLocation.text = place.address.toString().trim()
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                val status = PlaceAutocomplete.getStatus(this, data)
                // On a picker error, the status message is shown only when it has one.
                status.statusMessage?.let { toast(it) }
            }
        }
    }

    /**
     * Sends getProfile, whose provider_id was set in onCreate, with device id and token headers.
     * With no network, nothing is sent.
     */
    private fun getProfileApiCall() {
        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val networkClient = ServiceGenerator.createService(NetworkClient::class.java)
            val disposable = networkClient.getCompanyProfile(Prefs(mActivity).deviceId, Prefs(mActivity).securityToken, getProfile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // This tag must match the "getProfileApiCal" branch in onResponse exactly,
                        // or no branch runs.
                        onResponse(it, "getProfileApiCal")
                    }, {
                        onError(it)
                    })
            compositeDisposable?.add(disposable)
        }
    }

    /**
     * Takes a response and the tag of the call that produced it, and casts the response to that
     * call's type. Anything thrown while handling it, including a bad cast, is caught and passed
     * to onError.
     */
    private fun onResponse(response: Any?, tag: String) {
        try {

            when (tag) {
                "getProfileApiCal" -> {
                    val getProfileProvider = response as BaseObjectResponse<ProviderDetail>
                    val details = getProfileProvider.message
                    // 200 fills the screen, 401 opens the session dialog, and 400 and 403 show the
                    // server message. Any other code only dismisses the progress dialog.
                    if (getProfileProvider.errorCode == 200) {
                        val getProfileProviderResponse = getProfileProvider.result
                        pref.providerName = getProfileProviderResponse.name
                        pref.providerProfileImage = getProfileProviderResponse.image
                        providerLat = getProfileProviderResponse.lat
                        providerLng = getProfileProviderResponse.lon
                        editTextName.setText(getProfileProviderResponse.name)
                        editTextEmailid.setText(getProfileProviderResponse.email)
                        editTextLocation.text = getProfileProviderResponse.location
                        editTextMobileNo.text = getProfileProviderResponse.mobile
                        visitChargeTv.setText(getProfileProviderResponse.visit_charge)
                        editTextLicenseno.setText(getProfileProviderResponse.company.license_no)
                        editTextRegistration.setText(getProfileProviderResponse.company.registration_no)
                        editTextWebsite.setText(getProfileProviderResponse.company.website)
                        providerLat = getProfileProviderResponse.lat
                        providerLng = getProfileProviderResponse.lon
                        // addAll appends to the existing lists, so their earlier contents stay.
                        userServiceList.addAll(getProfileProviderResponse.service)
                        imageList.addAll(getProfileProviderResponse.images)
                        // imgPosition holds the number of images. With five images it becomes 5
                        // and the upload icon is hidden.
                        imgPosition = imageList.size
                        // Marks every loaded image with upload false, so validateData sends all of
                        // them in files.
                        for (valSer in imageList) {
                            valSer.upload = false
                        }
                        imgAdapter.addProfileList(imageList, isCancel)
                        imgAdapter.notifyDataSetChanged()
                        if (imgPosition == 5) {
                            ivUpload.visibility = View.GONE
                        }
                        // Each profile service becomes a selected entry in finalList, so a save
                        // without opening the sheets still sends them. Services A (id 4) and B (id
                        // 9) show as "A,B" and are sent as "4,9".
                        for (userServiceListTemp in userServiceList) {
                            val subCategoryListResponse = SubCategoryListResponse()
                            userServiceName += userServiceListTemp.service_name + ","
                            subCategoryListResponse.id = userServiceListTemp.service_id
                            subCategoryListResponse.name = userServiceListTemp.service_name
                            subCategoryListResponse.isSelected = true
                            finalList.add(subCategoryListResponse)
                        }
                        if (userServiceName != "") {
                            tvService.text = userServiceName.substring(0, userServiceName.length - 1)
                        }
                        serviceAdapter.notifyDataSetChanged()
                        Prefs(mActivity).providerProfileImage = getProfileProviderResponse.image
                        // Picasso rejects an empty path, so the layout's own image stays then.
                        if (!getProfileProviderResponse.image.isNullOrEmpty()) Picasso.with(mActivity)
                                .load(getProfileProviderResponse.image)
                                .error(R.drawable.comments_user_img_placeholder)
                                .into(ivProfileImage)
                    } else if (getProfileProvider.errorCode == 401) {
                        sessionExpireDialog()
                    } else if (getProfileProvider.errorCode == 400) {
                        mActivity.toast(details)
                    } else if (getProfileProvider.errorCode == 403) {
                        mActivity.toast(details)
                    }
                }
                "uploadImages" -> {
                    val uploadRes = response as BaseObjectResponse<String>
                    val msg = uploadRes.message
                    // Success needs both errorCode 200 and isSuccess; any other failure except 401
                    // shows the message.
                    if (uploadRes.errorCode == 200 && uploadRes.isSuccess) {
                        updateProfile = true
                        if (isProfile) {
                            isProfile = false
                            // The result is a path. Storing it in Prefs makes validateData send it
                            // as the profile image.
                            val getProfileProviderResponse = uploadRes.result
                            Prefs(mActivity).providerProfileImage = uploadRes.result
                            Picasso.with(mActivity)
                                    .load(getProfileProviderResponse)
                                    .error(R.drawable.comments_user_img_placeholder)
                                    .into(ivProfileImage)
                        } else {
                            // Appends to the gallery and raises imgPosition. The fifth image hides
                            // the upload icon.
                            addList(uploadRes.result)
                            if (imgPosition == 5) {
                                ivUpload.visibility = View.GONE
                            }
                        }
                    } else if (uploadRes.errorCode == 401) {
                        sessionExpireDialog()
                    } else {
                        toast(msg)
                    }
                }

                "serviceList" -> {
                    val listRes = response as BaseObjectResponse<ServiceList>
                    val msg = listRes.message
                    if (listRes.errorCode == 200) {
                        // Both lists are cleared before filling, so a repeated load does not
                        // duplicate entries. Each cast to ArrayList throws unless the parsed list
                        // is one.
                        serviceList.clear()
                        subCategoryList.clear()
                        serviceList.addAll(listRes.result.serviceList as ArrayList<ServiceListResponse>)
                        subCategoryList.addAll(listRes.result.subCategoryList as ArrayList<SubCategoryListResponse>)
                        serviceAdapter.addList(serviceList)
                        serviceAdapter.notifyDataSetChanged()
                        // Only a successful list load starts the profile request.
                        getProfileApiCall()
                    } else if (listRes.errorCode == 401) {
                        sessionExpireDialog()
                    } else {
                        toast(msg)
                    }
                }
                "updateCompanyProfile" -> {
                    val updateCompanyProfile = response as BaseObjectResponse<GetProfileProviderResponse>
                    val msg = updateCompanyProfile.message
                    if (updateCompanyProfile.errorCode == 200) {
                        // On success it opens ProvHomeAct, and finishAffinity closes this activity
                        // and those below it in the task.
                        startActivity(Intent(mActivity, ProvHomeAct::class.java))
                        finishAffinity()
                    } else if (updateCompanyProfile.errorCode == 403) {
                        toast(msg)
                    } else if (updateCompanyProfile.errorCode == 401) {
                        sessionExpireDialog()
                    } else {
                        toast(msg)
                    }
                }

            }

            // Runs after every tag, including one that matches no branch, so the progress dialog
            // does not stay open.
            runOnUiThread { mProgressDialog?.dismiss() }
        } catch (e: Throwable) {
            onError(e)
        }
    }

    /**
     * Handles both network failures and exceptions thrown in onResponse in the same way: the stack
     * trace is logged, the dialog is dismissed and a generic connection message is shown.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        runOnUiThread { mProgressDialog?.dismiss(); toast(R.string.message_error_connection) }
    }

    /**
     * Fills updateProfileDetails from the fields first, then checks them in a fixed order; the
     * first failed check shows its message and returns false. pref.providerName is written before
     * any check, so it changes even when validation fails.
     */
    private fun validateData(): Boolean {
        var services = ""
        // Takes the ids of selected finalList entries, each followed by a comma, for example
        // "4,9,".
        for (response in finalList) {
            if (response.isSelected) {
                services = services + response.id + ","

            }
        }
        var imagesList = ""
        // Joins the images that have upload false, with commas only between entries. Three such
        // images a, b and c give "a,b,c".
        for (x in 0 until imageList.size) {
            if (x == imageList.size - 1) {
                if (!imageList[x].upload) {
                    imagesList += imageList[x].image
                }
            } else {
                if (!imageList[x].upload) {
                    imagesList += imageList[x].image + ","
                }
            }
        }

        // Cleared first, so a later attempt sends no services that were removed since.
        updateProfileDetails.services = ""
        // Cuts the trailing comma, turning "4,9," into "4,9".
        if (services.isNotEmpty()) {
            if (services[services.length - 1].toString() == ",") {
                services = services.substring(0, services.length - 1)
                updateProfileDetails.services = services
            } else {
                updateProfileDetails.services = services
            }
        }
        if (imagesList.isNotBlank()) {
            if (imagesList[imagesList.length - 1].toString() == ",") {
                updateProfileDetails.files = imagesList.substring(0, imagesList.length - 1)
            } else {
                updateProfileDetails.files = imagesList
            }
        }
        // Mobile and image come from Prefs and not from the screen. The image is the path stored
        // after the profile load or the last profile upload.
        updateProfileDetails.mobile = Prefs(mActivity).providerMobileNo
        updateProfileDetails.image = Prefs(mActivity).providerProfileImage
        updateProfileDetails.visit_charge = visitChargeTv.text.toString().trim()
        updateProfileDetails.files = imagesList
        updateProfileDetails.provider_id = Prefs(mActivity).providerId
        updateProfileDetails.registration_no = editTextRegistration.text.toString().trim()
        updateProfileDetails.license_no = editTextLicenseno.text.toString().trim()
        updateProfileDetails.website = editTextWebsite.text.toString().trim()
        updateProfileDetails.email = editTextEmailid.text.toString().trim()
        updateProfileDetails.name = editTextName.text.toString().trim()
        updateProfileDetails.lat = providerLat
        updateProfileDetails.lon = providerLng
        updateProfileDetails.location = editTextLocation.text.toString().trim()
        pref.providerName = updateProfileDetails.name

        // Checks run in this order: network, name, registration, license, email format, location,
        // website, services and visit charge.
        return when {
            !isNetworkAvailable(true) -> {
                toast(getString(R.string.message_string_no_network_message))
                false
            }
            updateProfileDetails.name.isEmpty() -> {
                toast(getString(R.string.enter_the_company_name))
                return false
            }
            updateProfileDetails.registration_no.isEmpty() -> {
                toast(getString(R.string.enter_the_registrationNo))
                false
            }
            updateProfileDetails.license_no.isEmpty() -> {
                toast(getString(R.string.enter_the_licence))
                return false
            }
            // The email may be left blank, but a non-blank email must pass isValidEmail.
            updateProfileDetails.email.isNotEmpty() && !isValidEmail(updateProfileDetails.email) -> {
                toast(getString(R.string.kindly_enter_valid_email_format))
                return false
            }
            updateProfileDetails.location.isEmpty() -> {
                toast(getString(R.string.update_the_location))
                return false
            }
            updateProfileDetails.website.isEmpty() -> {
                toast(getString(R.string.enter_the_website))
                return false
            }
            // Empty when no finalList entry is selected, for example after filterList with nothing
            // picked.
            updateProfileDetails.services.isEmpty() -> {
                toast(getString(R.string.please_enter_services))
                return false
            }
            updateProfileDetails.visit_charge.isEmpty() -> {
                toast(getString(R.string.please_enter_visit_charge))
                return false
            }
            else -> {
                true
            }
        }
    }

    /**
     * Posts providerService with device id and token headers. With no network, nothing is sent.
     */
    private fun serviceList() {
        if (isNetworkAvailable()) {
            mProgressDialog?.show()
            val networkClient = ServiceGenerator.createService(NetworkClient::class.java)
            val disposable = networkClient.masterServiceList(Prefs(mActivity).deviceId, Prefs(this).securityToken, providerService)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        onResponse(it, "serviceList")
                    }, {
                        onError(it)
                    })
            compositeDisposable?.add(disposable)

        }
    }

    /**
     * validateData both checks the input and fills updateProfileDetails, which this call sends as
     * the body.
     */
    private fun updateCompanyApiCall() {
        val isValidate = validateData()
        if (isValidate) {
            mProgressDialog?.show()
            val networkClient = ServiceGenerator.createService(NetworkClient::class.java)
            val disposable = networkClient.updateCompanyProfile(Prefs(mActivity).deviceId, Prefs(mActivity).securityToken, updateProfileDetails)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        onResponse(it, "updateCompanyProfile")
                    }, {
                        onError(it)
                    })
            compositeDisposable?.add(disposable)
        }
    }

    private fun updateProfileImage(imgUrl: String) {
        val userIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), "0")
        val provImgFile = File(imgUrl)
        val filePart = RequestBody.create(MediaType.parse("image/*"), provImgFile)
        val fileToUpload = MultipartBody.Part.createFormData("file", provImgFile.name, filePart)
        if (isNetworkAvailable()) {
            runOnUiThread { mProgressDialog?.show() }
            val networkClient = ServiceGenerator.createService(NetworkClient::class.java)
            val disposable = networkClient.addFile(userIdRequestBody, fileToUpload).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        onResponse(it, "uploadImages")
                    }, {
                        onError(it)
                    })
            compositeDisposable?.add(disposable)
        }
    }

    /**
     * Each image button sets isProfile before the picker opens, so the upload response knows its
     * target. tvService opens the service sheet only while isService is true.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.editTextLocation -> {
                val builder = PlacePicker.IntentBuilder()
                startActivityForResult(builder.build(mActivity), 20000)
            }
            R.id.ivProfileImage -> {
                isProfile = true
                pickImageDialog()
            }
            R.id.ivUpload -> {
                isProfile = false
                pickImageDialog()
            }
            R.id.layoutEdit -> {
                enabled()
            }
            R.id.btn_save -> {
                updateCompanyApiCall()
            }
            R.id.tvService -> {
                if (isService) {
                    isService = false
                    bottomServiceDialog()
                }
            }
        }
    }

}
