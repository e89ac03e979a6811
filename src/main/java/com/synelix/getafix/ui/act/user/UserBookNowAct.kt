/*
 * Runs a booking screen where the user describes a problem, attaches up to five images and books a
 * provider for the service passed in the Intent. onCreate seeds five empty slots in imageList, and
 * imgPosition points at the next slot to fill. Each picked image is uploaded on its own, and a
 * successful reply writes the returned string into that slot. Removing an image shifts the slots
 * down and refills the end. The booking button validates the form, joins the slot strings with
 * commas and sends bookProviderService once locationFound has set its coordinates.
 */
package com.synelix.getafix.ui.act.user

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.google.gson.JsonElement
import com.synelix.getafix.R
import com.synelix.getafix.adapter.UploadImageAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.BookProviderService
import com.synelix.getafix.pojo.ServiceImage
import com.synelix.getafix.ui.act.BaseLocationAct
import com.synelix.getafix.utils.ImageUtility
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_user_book_now.*
import kotlinx.android.synthetic.main.dialog_select_image.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserBookNowAct : BaseLocationAct(), View.OnClickListener {

    private lateinit var mActivity: Activity
    /**
     * Index of the next empty slot, which is also the count of uploaded images; addList raises it,
     * notifyAdapter lowers it, and the upload icon hides when it reaches 5.
     */
    private var imgPosition: Int = 0
    /**
     * Holds upload results in the same order as the filled slots, so notifyAdapter can remove the
     * same position from both lists.
     */
    private var imageUrlList = ArrayList<String>()
    private var images = ""
    private var serviceId = ""
    private var providerId = ""
    /**
     * Request body for the booking; lat and lon start unset until locationFound runs, and
     * validateData refuses to book while either is an empty string.
     */
    private var bookProviderService = BookProviderService()

    /**
     * Built lazily so it exists before attachAdapter binds it; a tap on the cancel icon of any row
     * removes that slot.
     */
    private val adapter by lazy {
        UploadImageAdapter(true, object : UploadImageAdapter.OnItemClick {
            override fun onClick(bean: ServiceImage, position: Int, view: View) {
                if (view.id == R.id.ivCancel)
                    notifyAdapter(position)
            }
        })
    }

    var imageList = ArrayList<ServiceImage>()
    val list = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_book_now)
        setToolbar(R.string.book_now)
        mActivity = this

        serviceId = intent.getStringExtra("serviceId")
        providerId = intent.getStringExtra("providerId")
        ivUpload.setOnClickListener(this)
        btnBookNow.setOnClickListener(this)

        // The five placeholders fix the strip at five entries; addList overwrites by index and
        // notifyAdapter appends after each removal, so the size stays at five.
        addImage("")
        addImage("")
        addImage("")
        addImage("")
        addImage("")
        attachAdapter()
    }

    private fun addImage(imgUrl: String) {
        val image = ServiceImage()
        image.image = imgUrl
        imageList.add(image)
    }

    override fun locationFound() {
        super.locationFound()

        // Once both values are set, the location check in validateData passes.
        bookProviderService.lat = mLoc.latitude.toString()
        bookProviderService.lon = mLoc.longitude.toString()

    }

    /**
     * Example: with three uploads (imgPosition 3), cancelling position 1 shifts the third image to
     * index 1, appends an empty slot, and leaves imgPosition at 2, so the next upload fills index
     * 2.
     */
    fun notifyAdapter(position: Int) {
        imgPosition--
        imageList.removeAt(position)
        imageUrlList.removeAt(position)
        addImage("")
        adapter.addList(imageList)
        adapter.notifyDataSetChanged()
        // Any count below five makes room for another upload, so the icon comes back.
        if (imgPosition < 5) {
            ivUpload.visibility = View.VISIBLE
        }

    }

    private fun attachAdapter() {
        val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        uploadImageRecyclerView.layoutManager = layoutManager
        adapter.addList(imageList)
        uploadImageRecyclerView.adapter = adapter
    }

    private fun pickImageDialog() {
        // Both options hand the picked image to notify, which starts the upload; the camera option
        // passes 0 to pickSingle and the gallery option passes 1.
        val dialog = Dialog(mActivity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_select_image)
        val window = dialog.window
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        dialog.tvCamera.setOnClickListener {
            ImageUtility.getImageBean(mActivity, ImageUtility.pickSingle(mActivity, 0))
                    .subscribe { imageBean -> notify(imageBean) }
            dialog.dismiss()
        }
        dialog.tvGallery.setOnClickListener {
            ImageUtility.getImageBean(mActivity, ImageUtility.pickSingle(mActivity, 1))
                    .subscribe { imageBean -> notify(imageBean) }
            dialog.dismiss()
        }
        dialog.show()
        dialog.setCancelable(true)
    }


    /**
     * Called only after a successful upload; it fills the slot at imgPosition and then advances
     * it, so slots fill from left to right.
     */
    private fun addList(imgUrl: String) {
        val image = ServiceImage()
        image.image = imgUrl
        image.upload = false
        imageList[imgPosition] = image
        imgPosition++

        adapter.addList(imageList)
        adapter.notifyDataSetChanged()
    }

    // ------------------------------- IMAGE HANDLER --------------------------------

    fun notify(bean: ImageUtility.ImageBean) {
        setImage(bean)
    }

    private fun setImage(bean: ImageUtility.ImageBean) {
        val file = File(bean.imagePath)
        val body = RequestBody.create(MediaType.parse("image/*"), file)
        val imageFile = MultipartBody.Part.createFormData("file", file.name, body)
        addFile(imageFile)
    }

    private fun addFile(imageFile: MultipartBody.Part) {
        // When no network is available, nothing is shown and the image is not added.
        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val apiService = ServiceGenerator.createService(NetworkClient::class.java)
            // The upload runs on the IO scheduler and its result is handled on the main thread,
            // tagged "Upload" so onResponse picks the image branch.
            compositeDisposable?.add(apiService.uploadImage(imageFile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ uploadImageResponse -> onResponse(uploadImageResponse, "Upload") },
                            { error -> onError(error) }))
        }
    }

    /**
     * from selects the branch: "Upload" for image uploads, and any other tag (callApi passes
     * "Book") for the booking reply.
     */
    private fun onResponse(response: Any?, from: String) {
        try {
            when (from) {
                "Upload" -> {
                    // Only the raw response class is checked at runtime; a mismatch throws and
                    // goes to the catch below.
                    response as BaseObjectResponse<String>
                    when (response.errorCode) {
                        200 ->
                            if (response.isSuccess) {
                                imageUrlList.add(response.result)
                                addList(response.result)
                                if (imgPosition == 5) {
                                    ivUpload.visibility = View.GONE
                                }
                            }

                        401 -> sessionExpireDialog()
                    }
                }

                else -> {
                    // For the booking call, every response shows its message. Only a booking the
                    // server took clears the task back to NavigationActivity.
                    response as BaseObjectResponse<JsonElement>
                    if (response.errorCode == 401) {
                        sessionExpireDialog()
                    }
                    toast(response.message)
                    if (response.errorCode == 200) {
                        startActivity(Intent(mActivity, NavigationActivity::class.java))
                        finishAffinity()
                    }
                }
            }

            // Every reply that gets through the branches above closes the progress dialog.
            mActivity.runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (e: Throwable) {
            onError(e)
        }
    }

    /**
     * Logs the error and closes the progress dialog without showing the user a message.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        mActivity.runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivUpload -> pickImageDialog()

            R.id.btnBookNow -> {
                if (validateData()) {
                    bookProviderService.description = etDescription.text.toString()
                    if (images.isNotBlank()) {
                        // validateData can leave a trailing comma when the last slot is skipped;
                        // for example "a,b," is sent as "a,b".
                        if (images.last().toString() == ",") {
                            val strWithoutLastChar = images.substring(0, images.length - 1)
                            bookProviderService.files = strWithoutLastChar
                        } else {
                            bookProviderService.files = images
                        }
                    }
                    bookProviderService.problem_type = etProblemType.text.toString()
                    bookProviderService.user_id = Prefs(mActivity).userId
                    bookProviderService.service_id = serviceId
                    bookProviderService.provider_id = providerId
                    // This screen books only immediate jobs, so there is no schedule flag and the
                    // scheduled time is empty.
                    bookProviderService.isSchedule = "0"
                    bookProviderService.scheduledTime = ""
                    callApi()
                }
            }
        }
    }

    private fun callApi() {
        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val apiService = ServiceGenerator.createService(NetworkClient::class.java)
            // The device id and security token stored in Prefs go with the body, and the reply
            // returns to onResponse under the "Book" tag.
            val deviceId = Prefs(mActivity).deviceId
            val securityToken = Prefs(mActivity).securityToken
            compositeDisposable?.add(apiService.bookProvidersDetails(deviceId, securityToken, bookProviderService)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { BookingDetailsResponse -> onResponse(BookingDetailsResponse, "Book") },
                            { error -> onError(error) }
                    ))

        }
    }

    private fun validateData(): Boolean {
        // The checks run in order (problem type, description, location); the first failure shows
        // its message and stops the booking.
        if (etProblemType.text.toString().trim() == "") {
            toast(getString(R.string.enter_problem_type))
            return false
        }
        if (etDescription.text.toString().trim() == "") {
            toast(getString(R.string.enter_short_description))
            return false
        }
        if (bookProviderService.lat == "" || bookProviderService.lon == "") {
            toast("Please give us a moment to find your location!")
            return false
        }

        // Rebuild the comma separated image list on every attempt
        images = ""
        // Adds the image of each slot whose upload flag is false, with a comma after every slot
        // except the last one in the list.
        for (i in 0 until imageList.size) {
            if (i == imageList.size - 1) {
                if (!imageList[i].upload)
                    images += imageList[i].image
            } else {
                if (!imageList[i].upload)
                    images = images + imageList[i].image + ","
            }
        }
        return true
    }
}
