/*
 * An Android screen that shows an individual service provider's profile and lets them edit and
 * save it. Start-up first loads the master service list, and only when that succeeds does it
 * request the profile, whose fields, gallery images and existing services fill the form and
 * finalList. Editing stays disabled until enabled() flips the enable flag, and that flag also
 * stops Back from leaving. Images picked from the camera or gallery are uploaded one at a time,
 * and the returned URL goes to the avatar or to the gallery depending on isProfile. Saving reads
 * the form into updateProfileDetails through validateData; on success it opens ProvHomeAct and
 * calls finishAffinity. Every network result reaches onResponse with a string tag that picks its
 * branch.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.gms.location.places.ui.PlacePicker
import com.synelix.getafix.R
import com.synelix.getafix.adapter.UploadImageAdapter
import com.synelix.getafix.adapter.ServiceListAdapter
import com.synelix.getafix.adapter.SubCategoryListAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetProfileProviderResponse
import com.synelix.getafix.pojo.GetProfileRequestForProvider
import com.synelix.getafix.pojo.ServiceImage
import com.synelix.getafix.pojo.ServiceList
import com.synelix.getafix.pojo.ServiceListResponse
import com.synelix.getafix.pojo.SubCategoryListResponse
import com.synelix.getafix.pojo.UpdateIndividualProviderProfileRequest
import com.synelix.getafix.pojo.UserService
import com.synelix.getafix.pojo.UserServices
import com.synelix.getafix.ui.act.BaseLocationAct
import com.synelix.getafix.ui.act.ViewImageListAct
import com.synelix.getafix.utils.ImageUtility
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.gone
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.isValidEmail
import com.synelix.getafix.utils.toast
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_prov_individual_profile.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * onClick dispatches by view id for every listener that onCreate registers with this activity.
 */
class ProvIndividualProfileAct : BaseLocationAct(), View.OnClickListener {

    /**
     * A new sheet is built each time bottomServiceDialog runs. filterList dismisses it, and
     * filterList is only reached from a click inside that sheet, so the field is set by then.
     */
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private lateinit var bottomSubCategoryDialog: BottomSheetDialog
    /**
     * Holds the image count: addList raises it, notifyAdapter lowers it, and the profile load sets
     * it. At 5 the upload button is hidden.
     */
    private var imgPosition: Int = 0
    /**
     * The lazy adapter constructor reads this once, on first access to imgAdapter. Later changes
     * reach the adapter only through addProfileList in enabled().
     */
    var isCancel = false
    lateinit var mActivity: Activity
    /**
     * Set after any successful upload. Together with enable it makes onBackPressed refuse to
     * leave, until a successful save replaces the screen.
     */
    private var updateProfile = false
    private val imgAdapter by lazy {
        UploadImageAdapter(isCancel, object : UploadImageAdapter.OnItemClick {
            override fun onClick(bean: ServiceImage, position: Int, view: View) {

                // The cancel icon removes the image at that position. A tap on the image itself
                // opens ViewImageListAct with the whole imageList as the "imgList" extra.
                when (view.id) {
                    R.id.ivCancel -> notifyAdapter(position)
                    R.id.imageLayout -> {
                        val intent = Intent(mActivity, ViewImageListAct::class.java)
                        intent.putParcelableArrayListExtra("imgList", imageList as ArrayList<out Parcelable>)
                        startActivity(intent)
                    }
                }

            }
        })
    }

    private val serviceAdapter by lazy {
        ServiceListAdapter(object : ServiceListAdapter.OnItemClick {
            override fun onClick(bean: ServiceListResponse, position: Int, v: View) {

                // Tapping a service narrows the subcategories to its children and swaps the
                // service sheet for the subcategory sheet.
                filterList(bean.id)

            }
        })
    }
    private val subCategoryAdapter by lazy {
        SubCategoryListAdapter(object : SubCategoryListAdapter.OnItemClick {
            override fun onClick(bean: SubCategoryListResponse, position: Int, v: View) {

                when (v.id) {

                    R.id.serviceChecked -> {
                        // Toggles the bean in place. The beans are the same objects held in
                        // finalList, so the Done button and validateData see the change without
                        // any copy.
                        bean.isSelected = !bean.isSelected
                    }

                }

            }
        })
    }
    /**
     * subCategoryList holds every subcategory from the master list. finalList holds the entries on
     * show, and its selected entries are the ones that get saved.
     */
    private var subCategoryList = ArrayList<SubCategoryListResponse>()
    private var finalList = ArrayList<SubCategoryListResponse>()
    var imageList = ArrayList<ServiceImage>()
    /**
     * Starts true, so the first enabled() call in onCreate switches the screen to read-only.
     */
    private var enable = true
    /**
     * Decides where the next upload result goes: true sends it to the avatar, false to the
     * gallery.
     */
    private var isProfile = true
    /**
     * Stops tvService from opening another service sheet while one is in use. The sheets' cancel
     * and done buttons set it back to true.
     */
    private var isService = true
    private var serviceList = ArrayList<ServiceListResponse>()
    private var userServiceList = ArrayList<UserServices>()
    /**
     * Kept as strings from the profile response or the place picker, then copied into the save
     * request by validateData.
     */
    private var providerLat = ""
    private var providerLng = ""
    /**
     * Accumulates service names with a trailing comma while the profile loads.
     */
    private var userServiceName = ""
    /**
     * Request body for the master service list; locationFound fills its userId.
     */
    private var providerService = UserService()
    private var getProfile = GetProfileRequestForProvider()
    /**
     * Reused for every save. validateData overwrites its fields, and clears services and files,
     * before each attempt.
     */
    private var updateProfileDetails = UpdateIndividualProviderProfileRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prov_individual_profile)
        mActivity = this
        //set Toolbar
        setIconToolbar(R.string.provider_name, R.color.colorBlack, R.drawable.bg_edit)
        setToolbar(R.string.individuel_profile)

        //Click Code for Profile Wise
        enabled()
        btn_save.visibility = View.GONE
        getProfile.provider_id = Prefs(mActivity).providerId
        editTextLocation.setOnClickListener(this)
        editTextLocation.isSelected = true
        ivProfileImage.setOnClickListener(this)
        layoutEdit.setOnClickListener(this)
        tvService.setOnClickListener(this)
        btn_save.setOnClickListener(this)
        ivUpload.setOnClickListener(this)
        // Stays off until enabled() turns editing on.
        ivProfileImage.isEnabled = false
        // The mobile field only explains that it can't be edited; it has no other handler.
        editTextMobileNo.setOnClickListener {
            Snackbar.make(providerProfileLayout, getString(R.string.mobile_number_not_editable), Snackbar.LENGTH_SHORT).show()
        }

        //call for attach Adapter

        attachAdapter()

        //call Service List
        serviceList()

        try {
            // For "editable", this second enabled() call switches straight back into edit mode.
            // For any other value, or no extra, the screen stays read-only.
            if (intent.getStringExtra("type") == "editable")
                enabled()

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Clearing drops earlier selections, including services seeded from the profile. After a
     * category is picked, only its own subcategories can be saved. For example, parentId "3" keeps
     * just the entries whose parentId equals "3".
     */
    internal fun filterList(parentId: String?) {
        finalList.clear()
        for (i in subCategoryList.indices) {

            if (parentId == subCategoryList[i].parentId) {
                finalList.add(subCategoryList[i])
            }
        }

        // The adapter gets the same list instance, so later clears and fills of finalList show
        // after a notify.
        subCategoryAdapter.addList(finalList)
        subCategoryAdapter.notifyDataSetChanged()
        bottomSheetDialog.dismiss()

        bottomSubCategoryDialog()
    }

    /**
     * Builds a new sheet over the shared subCategoryAdapter each time, so selections made earlier
     * in the same category are kept.
     */
    private fun bottomSubCategoryDialog() {
        val view = layoutInflater.inflate(R.layout.sub_category_list_adapter_service, null)
        bottomSubCategoryDialog = BottomSheetDialog(mActivity)
        bottomSubCategoryDialog.setContentView(view)

        bottomSubCategoryDialog.findViewById<TextView>(R.id.tvSubCancel)!!.setOnClickListener {
            isService = true
            bottomSubCategoryDialog.dismiss()
        }

        val mLayoutManager = LinearLayoutManager(mActivity, LinearLayout.HORIZONTAL, false)

        bottomSubCategoryDialog.findViewById<RecyclerView>(R.id.rvSubCategory)!!.layoutManager = mLayoutManager
        bottomSubCategoryDialog.findViewById<RecyclerView>(R.id.rvSubCategory)!!.adapter = subCategoryAdapter

        bottomSubCategoryDialog.show()
        // Because the sheet can't be cancelled, it closes only through its buttons, and both of
        // them reset isService.
        bottomSubCategoryDialog.setCancelable(false)

        bottomSubCategoryDialog.findViewById<TextView>(R.id.mDoneBtn)!!.setOnClickListener {

            isService = true

            // Joins the names of the selected entries. For example, selecting Pipes and Taps
            // builds "Pipes,Taps,", and the trailing comma is cut to give "Pipes,Taps". With no
            // selection the label becomes empty.
            var ids = ""

            for (k in finalList) {
                if (k.isSelected) {

                    ids += k.name + ","

                }
            }
            if (ids != "") {
                tvService.text = ids.substring(0, ids.length - 1)


            } else {
                tvService.text = ""
            }


            bottomSubCategoryDialog.dismiss()

        }
    }

    /**
     * Opened from tvService. Picking an item calls filterList, which closes this sheet without
     * resetting isService; the subcategory sheet's buttons reset it later.
     */
    private fun bottomServiceDialog() {
        val view = layoutInflater.inflate(R.layout.service_list_adapter_service, null)
        bottomSheetDialog = BottomSheetDialog(mActivity)
        bottomSheetDialog.setContentView(view)

        bottomSheetDialog.findViewById<TextView>(R.id.mCancelTv)!!.setOnClickListener {
            isService = true
            bottomSheetDialog.dismiss()
        }

        val mLayoutManager = LinearLayoutManager(mActivity, LinearLayout.HORIZONTAL, false)

        bottomSheetDialog.findViewById<RecyclerView>(R.id.serviceRv)!!.layoutManager = mLayoutManager
        bottomSheetDialog.findViewById<RecyclerView>(R.id.serviceRv)!!.adapter = serviceAdapter

        bottomSheetDialog.show()
        // Not cancellable, so the cancel text is the only way out without picking a service.
        bottomSheetDialog.setCancelable(false)
    }

    override fun locationFound() {
        super.locationFound()
        // Stores the provider id in the service-list request once the base class reports a
        // location.
        providerService.userId = Prefs(mActivity).providerId
    }

    /**
     * Offers camera or gallery. Either choice hands the picked image to notify, which uploads it
     * at once.
     */
    private fun pickImageDialog() {
        val dialog = Dialog(mActivity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_select_image)
        val window = dialog.window
        window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)

        dialog.findViewById<TextView>(R.id.tvCamera)!!.setOnClickListener {
            // The camera button passes 0 to pickSingle and the gallery button passes 1.
            ImageUtility.getImageBean(mActivity, ImageUtility.pickSingle(mActivity, 0))
                .subscribe { imageBean ->
                    notify(imageBean)
                }
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.tvGallery)!!.setOnClickListener {
            ImageUtility.getImageBean(mActivity, ImageUtility.pickSingle(mActivity, 1))
                .subscribe { imageBean ->
                    notify(imageBean)
                }
            dialog.dismiss()
        }

        dialog.show()
        dialog.setCancelable(true)
    }

    /**
     * Each picked image goes straight to upload; isProfile, set by the tapped view, decides in
     * onResponse where the URL lands.
     */
    internal fun notify(bean: ImageUtility.ImageBean) {
        updateProfileImage(bean.imagePath)
    }


    override fun onBackPressed() {

        // Leaving is refused while in edit mode or after an upload. A successful save replaces
        // this screen through finishAffinity instead.
        if (updateProfile || enable) {
            toast(this, "Please save profile details")
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Images added here have already been uploaded, and they are marked upload = false like those
     * loaded with the profile. validateData sends only images marked this way.
     */
    private fun addList(imgUrl: String) {
        val image = ServiceImage()
        image.image = imgUrl
        image.upload = false
        imageList.add(image)
        imgPosition += 1
        imgAdapter.addList(imageList)
        imgAdapter.notifyDataSetChanged()
    }

    /**
     * Called with the adapter position. The list and the count shrink together, and dropping below
     * 5 shows the upload button again.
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

    /**
     * Binds the adapter to imageList before any data arrives. The profile response fills it later.
     */
    private fun attachAdapter() {
        val mLayoutManager = LinearLayoutManager(mActivity, LinearLayout.HORIZONTAL, false)
        uploadImageRecyclerView.layoutManager = mLayoutManager
        imgAdapter.addList(imageList)
        uploadImageRecyclerView.adapter = imgAdapter
    }

    /**
     * Toggles between edit and read-only mode. Every field, the save and edit buttons and the
     * adapter's isCancel flag change together.
     */
    fun enabled() {

        if (!enable) {
            enable = true
            layoutEdit.gone()
            // Focuses the name field and puts the cursor after any text already there.
            editTextName.requestFocus()
            if (editTextName.text.toString().length > 0)
                editTextName.setSelection(editTextName.text.toString().length)
            editTextName.isEnabled = true
            ivUpload.isEnabled = true
            ivProfileImage.isEnabled = true
            // Dims the avatar while it is tappable for a new upload.
            ivProfileImage.alpha = 0.25f
            btn_edit.visibility = View.VISIBLE
            editTextEmail.isEnabled = true
            btn_save.isEnabled = true
            btn_save.visibility = View.VISIBLE
            editTextLocation.isEnabled = true
            tvService.isEnabled = true
            editVisitCharge.isEnabled = true
            editTextMobileNo.isEnabled = true
            isCancel = true


            // Passes the list again along with the new flag, so the adapter matches the current
            // mode.
            imgAdapter.addProfileList(imageList, isCancel)
            imgAdapter.notifyDataSetChanged()

        } else if (enable) {
            enable = false
            editTextName.isEnabled = false
            ivUpload.isEnabled = false
            ivProfileImage.isEnabled = false
            ivProfileImage.alpha = 1f
            btn_edit.visibility = View.GONE
            editTextEmail.isEnabled = false
            editTextLocation.isEnabled = false
            tvService.isEnabled = false
            btn_save.isEnabled = false
            btn_save.visibility = View.GONE
            editVisitCharge.isEnabled = false
            editTextMobileNo.isEnabled = false
            isCancel = false
            imgAdapter.addProfileList(imageList, isCancel)
            imgAdapter.notifyDataSetChanged()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // 20000 is the request code used when onClick launches the place picker.
        if (requestCode == 20000) {
            if (resultCode == Activity.RESULT_OK) {
                val place = PlaceAutocomplete.getPlace(this, data)
                editTextLocation.text = place.address.toString().trim()
                // Both coordinates are kept, and validateData copies them into the save request.
                providerLat = place.latLng.latitude.toString()
                providerLng = place.latLng.longitude.toString()

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // An error toast appears only when the status carries a message.
                val status = PlaceAutocomplete.getStatus(this, data)
                if (status.statusMessage != null) {
                    toast(this, status.statusMessage)
                }
            }
        }

    }


    /**
     * With no network it does nothing, and the progress dialog is not shown.
     */
    private fun getProfileApiCall() {

        if (isNetworkAvailable(mActivity)) {
            mProgressDialog?.show()

            val client = ServiceGenerator.createService(NetworkClient::class.java)

            // The request body holds the provider id set in onCreate. The result comes back on the
            // main thread tagged "getProfileApiCal", and that exact spelling is what onResponse
            // matches.
            compositeDisposable?.add(client
                .getProfile(Prefs(mActivity).deviceId, Prefs(mActivity).securityToken, getProfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        onResponse(result, "getProfileApiCal")
                    }
                    ,
                    { error ->

                        onError(error)
                    }
                ))
        }
    }


    /**
     * Dispatches on the tag string passed by each caller. Each tag must match one of the branches
     * below exactly, or only the final dismiss runs.
     */
    private fun onResponse(response: Any?, type: String) {

        try {

            /****************** Get Provider Profile Response   ****************/
            if (type == "getProfileApiCal") {
                // The generic cast isn't checked here. A response of another shape fails when a
                // field is read and ends in the catch below.
                val res = response as BaseObjectResponse<GetProfileProviderResponse>

                if (res.errorCode == 200) {
                    mProgressDialog?.dismiss()
                    pref.providerName = res.result.name
                    pref.providerProfileImage = res.result.image
                    providerLat = res.result.lat
                    providerLng = res.result.lon
                    editTextName.setText(res.result.name)
                    editTextEmail.setText(res.result.email)
                    editTextLocation.text = res.result.location
                    editTextMobileNo.text = res.result.mobile
                    editVisitCharge.setText(res.result.visit_charge)
                    // addAll appends to both lists, so they add to whatever was already in them.
                    userServiceList.addAll(res.result.user_services)
                    imageList.addAll(res.result.imageList)

                    // Images from the server are marked upload = false, which is what validateData
                    // needs to send them back in files.
                    for (j in imageList) {
                        j.upload = false
                    }
                    // imgPosition tracks the image count. Loading 5 images gives 5, which hides
                    // ivUpload; addList adds one and notifyAdapter subtracts one, re-showing the
                    // button below 5.
                    imgPosition = imageList.size
                    imgAdapter.addProfileList(imageList, false)
                    imgAdapter.notifyDataSetChanged()
                    providerLat = res.result.lat
                    providerLng = res.result.lon
                    if (imgPosition == 5) {
                        ivUpload.visibility = View.GONE
                    }

                    // Seeds finalList with the saved services, already selected, so a save without
                    // opening the picker still sends them.
                    for (i in userServiceList) {
                        val subCategoryListResponse = SubCategoryListResponse()
                        userServiceName += i.service_name + ","
                        subCategoryListResponse.id = i.service_id
                        subCategoryListResponse.name = i.service_name
                        subCategoryListResponse.isSelected = true
                        finalList.add(subCategoryListResponse)

                    }

                    if (userServiceName != "") {
                        // The range cuts the trailing comma. For example, "A,B," has length 4, so
                        // 0..2 gives "A,B".
                        tvService.text = userServiceName.substring(0..userServiceName.length - 2)
                    }



                    serviceAdapter.notifyDataSetChanged()

                    Prefs(mActivity).providerProfileImage =
                        res.result.image
                    // Picasso rejects an empty path, so the layout's own image stays then.
                    if (!res.result.image.isNullOrEmpty()) Picasso
                        .with(mActivity)
                        .load(res.result.image)
                        .error(R.drawable.comments_user_img_placeholder)
                        .into(ivProfileImage)


                } else if (res.errorCode == 400) {
                    mProgressDialog?.dismiss()
                    toast(mActivity, res.message)
                } else if (res.errorCode == 403) {
                    mProgressDialog?.dismiss()
                    toast(mActivity, res.message)
                } else if (res.errorCode == 401) {
                    sessionExpireDialog()
                } else {
                    toast(this, res.message)
                }

                /****************** Upload Image Response   ****************/
            } else if (type == "uploadImages") {
                // The result is the URL of the uploaded file.
                val res = response as BaseObjectResponse<String>

                if (res.errorCode == 200 && res.isSuccess) {
                    // Any successful upload makes Back refuse to leave until a save.
                    updateProfile = true
                    // Profile image uploads go to Prefs, and validateData reads them from there as
                    // the image sent on save. isProfile is reset so the next result goes to the
                    // gallery unless the avatar is tapped again.
                    if (isProfile) {
                        isProfile = false
                        Prefs(mActivity).providerProfileImage =
                            res.result
                        Picasso
                            .with(mActivity)
                            .load(res.result)
                            .error(R.drawable.comments_user_img_placeholder)
                            .into(ivProfileImage)
                    } else {
                        // A gallery upload adds one to imgPosition, and the upload button is
                        // hidden once the fifth image is in.
                        addList(res.result)
                        if (imgPosition == 5) {
                            ivUpload.visibility = View.GONE
                        }

                    }
                } else if (res.errorCode == 401) {
                    sessionExpireDialog()
                } else {
                    toast(this, res.message)
                }

                /****************** Service List Response   ****************/
            } else if (type == "serviceList") {
                // Both lists are replaced, not appended, so a repeated load doesn't duplicate
                // entries.
                val res = response as BaseObjectResponse<ServiceList>

                if (res.errorCode == 200) {
                    serviceList.clear()
                    subCategoryList.clear()
                    serviceList.addAll(res.result.serviceList as ArrayList<ServiceListResponse>)
                    subCategoryList.addAll(res.result.subCategoryList as ArrayList<SubCategoryListResponse>)
                    serviceAdapter.addList(serviceList)
                    serviceAdapter.notifyDataSetChanged()
                    // The profile is requested only after the service list succeeds.
                    getProfileApiCall()
                } else if (res.errorCode == 401) {
                    sessionExpireDialog()
                } else {
                    toast(this, res.message)
                }

                /****************** Update Individual Provider Response   ****************/
            } else if (type == "updateIndividualProfile") {
                // Only the error code and message are read. The saved values come from
                // updateProfileDetails, not from the response.
                val res = response as BaseObjectResponse<GetProfileProviderResponse>
                val message = res.message

                if (res.errorCode == 200) {

                    pref.providerName = updateProfileDetails.name
                    pref.providerProfileImage =
                        updateProfileDetails.image
                    startActivity(Intent(mActivity, ProvHomeAct::class.java))
                    // Opens the home screen and closes this activity and those below it in the
                    // task.
                    finishAffinity()
                } else if (res.errorCode == 403) {
                    toast(this, res.message)
                } else if (res.errorCode == 400) {
                    toast(this, message)
                } else if (res.errorCode == 401) {
                    sessionExpireDialog()
                } else {
                    toast(this, res.message)
                }
            }

            // Runs after every branch, so the progress dialog closes whatever the result.
            mActivity.runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (e: Throwable) {
            // Any exception, including a failed cast, is handled as a failed call.
            onError(e)
        }
    }

    /**
     * Every failure, whether network, parse or cast, gets the same connection-error toast.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        runOnUiThread {
            mProgressDialog?.dismiss()
            toast(this, R.string.message_error_connection)
        }
    }

    /**
     * validateData fills the request and also checks the network. Nothing is sent, and no progress
     * is shown, when it returns false.
     */
    private fun updateIndividualApiCall() {
        if (validateData()) {
            mProgressDialog?.show()

            val client = ServiceGenerator.createService(NetworkClient::class.java)

            compositeDisposable?.add(client
                .updateIndividualProfile(
                    Prefs(mActivity).deviceId,
                    Prefs(mActivity).securityToken, updateProfileDetails
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        onResponse(result, "updateIndividualProfile")
                    }
                    ,
                    { error ->
                        onError(error)
                    }
                ))
        }

    }

    /**
     * Shows the progress dialog and sends providerService. The result is tagged "serviceList".
     */
    private fun serviceList() {

        if (isNetworkAvailable(this)) {
            mProgressDialog?.show()

            val client = ServiceGenerator.createService(NetworkClient::class.java)

            compositeDisposable?.add(client
                .masterServiceList(
                    Prefs(mActivity).deviceId,
                    Prefs(mActivity).securityToken, providerService
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        onResponse(result, "serviceList")
                    }
                    ,
                    { error ->

                        onError(error)
                    }
                ))
        }
    }


    /**
     * Copies the form into updateProfileDetails, then checks in this order: network, name, email
     * format, location, services, visit charge. The first failure shows a toast and returns false.
     */
    private fun validateData(): Boolean {

        updateProfileDetails.provider_id = Prefs(mActivity).providerId
        updateProfileDetails.email = editTextEmail.text.toString().trim()
        updateProfileDetails.name = editTextName.text.toString().trim()
        updateProfileDetails.lat = providerLat
        updateProfileDetails.lon = providerLng
        updateProfileDetails.location = editTextLocation.text.toString().trim()
        updateProfileDetails.visit_charge = editVisitCharge.text.toString().trim()
        updateProfileDetails.mobile = Prefs(mActivity).providerMobileNo
        // The profile image URL comes from Prefs, which the avatar upload and the profile load
        // both write.
        updateProfileDetails.image = Prefs(mActivity).providerProfileImage

        var ids = ""
        var img = ""

        for (k in finalList) {
            if (k.isSelected) {

                // Only the selected entries of finalList count. After a category is picked, that
                // means selections from that category alone.
                ids += k.id + ","

            }
        }

        // Joins the image URLs marked upload = false, with no comma after the last one. For
        // example, [a, b, c] where c is marked true gives "a,b,", and the trailing comma is
        // removed below.
        for (k in 0 until imageList.size) {
            if (k == imageList.size - 1) {
                if (!imageList[k].upload)
                    img += imageList[k].image
            } else {
                if (!imageList[k].upload)
                    img += imageList[k].image + ","
            }
        }

        // Cleared first, so a later attempt sends no services or images that were removed since.
        updateProfileDetails.services = ""
        updateProfileDetails.files = ""
        if (ids.length > 0) {

            if (ids.last() == ',') {
                updateProfileDetails.services = ids.substring(0, ids.lastIndex)
            } else {
                updateProfileDetails.services = ids
            }
        }


        if (img.isNotBlank()) {

            if (img.last() == ',') {
                updateProfileDetails.files = img.substring(0, img.lastIndex)
            } else {
                updateProfileDetails.files = img
            }
        }


        // No network counts as a failed check, with its own message.
        if (!isNetworkAvailable(true)) {
            toast(this, getString(R.string.message_string_no_network_message))
            return false
        } else if (updateProfileDetails.name.isNullOrEmpty()) {
            toast(this, getString(R.string.enter_the_name))
            return false
        } else if (!updateProfileDetails.email.isNullOrEmpty() && !isValidEmail(editTextEmail.text.toString())) {
            toast(this, getString(R.string.kindly_enter_valid_email_format))
            return false
        } else if (updateProfileDetails.location.isNullOrEmpty()) {
            toast(this, getString(R.string.update_the_location))
            return false
        } else if (updateProfileDetails.services.isNullOrEmpty()) {
            toast(this, getString(R.string.please_enter_services))
            return false
        }  else if (updateProfileDetails.visit_charge.isNullOrEmpty()) {
            toast(this, getString(R.string.please_enter_visit_charge))
            return false
        }

        return true
    }


    /**
     * Uploads one image file as multipart, together with a plain-text "0" part, and tags the
     * result "uploadImages".
     */
    private fun updateProfileImage(imgUrl: String) {

        val reqBody = RequestBody.create(MediaType.parse("text/plain"), "0")

        val file = File(imgUrl)

        //Make request body with file and image type
        val reqFile = RequestBody.create(MediaType.parse("image/*"), file)
        // The form field is named "file" and keeps the local file's name.
        val image = MultipartBody.Part.createFormData("file", file.name, reqFile)

        // The parts are built before this check. Without a network nothing is sent and nothing is
        // shown.
        if (isNetworkAvailable(this)) {

            runOnUiThread {
                mProgressDialog?.show()
            }
            val client = ServiceGenerator.createService(NetworkClient::class.java)

            compositeDisposable?.add(client
                .addFile(reqBody, image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        onResponse(result, "uploadImages")
                    }
                    ,
                    { error ->
                        onError(error)
                    }
                ))
        }


    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.ivProfileImage -> {
                // The next upload result will replace the avatar.
                isProfile = true
                pickImageDialog()
            }

            R.id.ivUpload -> {
                // The next upload result will be added to the gallery.
                isProfile = false
                pickImageDialog()
            }

            R.id.editTextLocation -> {
                val builder = PlacePicker.IntentBuilder()

                // The result returns to onActivityResult under request code 20000.
                startActivityForResult(builder.build(mActivity), 20000)

            }


            R.id.btn_save -> {
                updateIndividualApiCall()
            }

            R.id.tvService -> {
                // Opens the sheet only when none is in use, and marks one in use until a sheet
                // button resets the flag.
                if (isService) {
                    isService = false
                    bottomServiceDialog()

                }
            }

            R.id.layoutEdit -> {

                // Switches between edit and read-only mode.
                enabled()

            }
        }
    }
}
