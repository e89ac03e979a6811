/*
 * Lets a user file a support ticket with a subject, a description, a reason picked from a server
 * list and up to five uploaded images. onCreate first asks the server for the reasons, then seeds
 * five blank image slots and shows them in a horizontal list. Each picked image is uploaded right
 * away, and the server's file record replaces the next blank slot, counted by imgPosition. On
 * submit the form is validated, and the ids of the uploaded files are joined into a comma list and
 * sent with the ticket. All three network calls pass their results to onResponse, keyed by a type
 * string, and share the progress dialog and error handler.
 */
package com.synelix.getafix.ui.act.user

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.google.gson.JsonElement
import com.synelix.getafix.R
import com.synelix.getafix.adapter.UploadImageAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetUserProfileRequest
import com.synelix.getafix.pojo.GetUserTicketRequest
import com.synelix.getafix.pojo.ServiceImage
import com.synelix.getafix.pojo.TicketFile
import com.synelix.getafix.pojo.TicketReason
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.utils.gone
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.ImageUtility
import com.synelix.getafix.utils.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_create_support_ticket.*
import kotlinx.android.synthetic.main.dialog_select_image.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CreateSupportTicketAct : BaseActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    private lateinit var activity: Activity
    /**
     * Number of slots that hold uploaded images, which is also the index the next upload fills; it
     * runs from 0 to 5. Example: after two uploads it is 2, and cancelling slot 0 drops it to 1,
     * so the next upload lands at index 1.
     */
    private var imgPosition = 0
    /**
     * Created before onCreate runs; tapping the cancel icon on an item clears that slot through
     * notifyAdapter.
     */
    private val adapter = UploadImageAdapter(true, object : UploadImageAdapter.OnItemClick {
        override fun onClick(bean: ServiceImage, position: Int, view: View) {
            when (view.id) {
                R.id.ivCancel -> notifyAdapter(position)
            }
        }
    });
    private val getUserTicketRequest = GetUserTicketRequest()
    private val getUserRequest = GetUserProfileRequest()
    /**
     * Stays at five entries: onCreate adds five placeholders, addList overwrites in place, and
     * notifyAdapter adds back one entry for each one it removes.
     */
    var imageList = ArrayList<ServiceImage>()
    /**
     * Comma-separated file ids, rebuilt by validateData on each submit attempt.
     */
    private var images: String = ""
    /**
     * Reason sent with the ticket; it is set to the first reason on load and then updated by the
     * spinner.
     */
    private var reasonId: String = ""
    private val ticketReason = ArrayList<TicketReason>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_support_ticket)
        setToolbar(R.string.create_support_ticket)
        activity = this@CreateSupportTicketAct

        btnCreateTicket.setOnClickListener(this)
        ivUpload.setOnClickListener(this)
        // Must be set before callApi, because its request body carries this id.
        getUserRequest.user_id = Prefs(activity).userId
        callApi()
        // Five blank slots, matching the five-upload limit checked in onResponse and
        // notifyAdapter.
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


    private fun callApi() {
        // When offline nothing is sent and no message is shown, so the reason spinner stays empty.
        if (activity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val client = ServiceGenerator.createService(NetworkClient::class.java)
            // Sends the device id and security token from Prefs; the result arrives on the main
            // thread, tagged reasonType for onResponse.
            val disposable = client.getTicketReasons(Prefs(activity).deviceId, Prefs(activity).securityToken, getUserRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { onResponse(it, "reasonType") }, Consumer { onError(it) })
            // Registered with the BaseActivity container so the subscription can be disposed along
            // with it.
            compositeDisposable?.add(disposable)
        }
    }

    private fun createTicket() {
        if (activity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val client = ServiceGenerator.createService(NetworkClient::class.java)
            val disposable = client.createTicket(Prefs(activity).deviceId, Prefs(activity).securityToken, getUserTicketRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { onResponse(it, "createTicket") }, Consumer { onError(it) })
            compositeDisposable?.add(disposable)
        }
    }

    /**
     * Dispatches on type; for each call, 200 means success, 401 opens the session-expired dialog,
     * and any other code toasts the server message. Anything thrown inside goes to onError, which
     * also dismisses the progress dialog.
     */
    private fun onResponse(response: Any?, type: String) {
        try {
            when (type) {
                "reasonType" -> {
                    val baseResponse = response as BaseObjectResponse<List<TicketReason>>
                    if (baseResponse.errorCode == 200) {
                        ticketReason.clear()
                        ticketReason.addAll(baseResponse.result)
                        val listReasonType = ArrayList<String>()
                        // Preselects the first reason to match the spinner's initial item; an
                        // empty result throws here and ends in onError.
                        reasonId = ticketReason[0].id
                        for (reasonOfTicket in ticketReason) {
                            listReasonType.add(reasonOfTicket.name)
                        }
                        addReasonType(listReasonType)
                    } else if (baseResponse.errorCode == 401) {
                        sessionExpireDialog()
                    } else {
                        toast(baseResponse.message)
                    }
                }
                "UploadImage" -> {
                    val baseResponse = response as BaseObjectResponse<TicketFile>
                    // Only the upload also requires isSuccess along with code 200.
                    if (baseResponse.errorCode == 200 && baseResponse.isSuccess) {
                        val file = TicketFile()
                        file.id = baseResponse.result.id
                        file.image = baseResponse.result.image
                        addList(file)
                        // addList has already advanced imgPosition, so 5 means every slot is
                        // filled and the upload button is hidden.
                        if (imgPosition == 5) {
                            ivUpload.gone()
                        }
                    } else if (baseResponse.errorCode == 401) {
                        sessionExpireDialog()
                    } else {
                        toast(baseResponse.message)
                    }
                }
                "createTicket" -> {
                    val baseResponse = response as BaseObjectResponse<JsonElement>
                    if (baseResponse.errorCode == 200) {
                        // A created ticket closes the screen, and the toast reports the server
                        // message.
                        finish()
                        toast(baseResponse.message)

                    } else if (baseResponse.errorCode == 401) {
                        sessionExpireDialog()
                    } else {
                        toast(baseResponse.message)
                    }
                }
            }

            // Reached only when nothing threw; otherwise onError dismisses the dialog.
            runOnUiThread { mProgressDialog?.dismiss() }

        } catch
        (t: Throwable) {
            onError(t)
        }
    }

    /**
     * Failures are only logged and the progress dialog closed; the user sees no message.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        runOnUiThread { mProgressDialog?.dismiss() }
    }

    private fun attachAdapter() {
        // Horizontal, non-reversed row of image slots.
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        uploadImageRecyclerView.layoutManager = layoutManager
        adapter.addList(imageList)
        uploadImageRecyclerView.adapter = adapter
    }

    private fun pickImageDialog() {
        val dialog = Dialog(activity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_select_image)
        val window = dialog.window
        // Sizes the dialog to its content and centers it.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)

        // 0 picks from the camera
        dialog.tvCamera.setOnClickListener { it ->
            ImageUtility.getImageBean(activity, ImageUtility.pickSingle(activity, 0))
                    .subscribe { imageBean ->
                        setImage(imageBean)
                    }
            // Dismissed as soon as the pick starts; setImage runs later, when the image arrives.
            dialog.dismiss()
        }
        // 1 picks from the gallery
        dialog.tvGallery.setOnClickListener { it ->
            ImageUtility.getImageBean(activity, ImageUtility.pickSingle(activity, 1))
                    .subscribe { imageBean ->
                        setImage(imageBean)
                    }
            dialog.dismiss()
        }

        dialog.show()
        dialog.setCancelable(true)
    }

    /**
     * Removing a slot and appending a blank keeps the list at five and shifts later uploads down.
     * The filled slots stay packed from index 0, and imgPosition points at the first blank again.
     */
    fun notifyAdapter(position: Int) {
        imgPosition--
        imageList.removeAt(position)
        addImage("")
        adapter.addList(imageList)
        adapter.notifyDataSetChanged()
        // Below five filled slots, uploading is offered again.
        if (imgPosition < 5) {
            ivUpload.visibility = View.VISIBLE
        }

    }

    /**
     * Turns the server file record into a slot entry. Its upload flag is set to false, so
     * validateData includes its id in the ticket.
     */
    private fun addList(ticket: TicketFile) {
        val image = ServiceImage()
        image.image = ticket.image
        image.id = ticket.id
        image.upload = false
        // Fills the first blank slot, then advances the counter.
        imageList[imgPosition] = image
        imgPosition++
        adapter.addList(imageList)
        adapter.notifyDataSetChanged()
    }

    fun setImage(bean: ImageUtility.ImageBean) {
        //get file
        val file = File(bean.imagePath)

        //create request body
        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        addFile(body)
    }

    private fun addFile(imageFile: MultipartBody.Part?) {
        if (activity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val client = ServiceGenerator.createService(NetworkClient::class.java)
            // The user id goes as a plain-text part beside the image.
            val userId = RequestBody.create(MediaType.parse("text/plain"), Prefs(activity).userId)
            // setImage always passes a non-null part.
            val disposable = client.addTicketFile(userId, imageFile!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { onResponse(it, "UploadImage") }, Consumer { onError(it) })
            compositeDisposable?.add(disposable)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnCreateTicket -> {
                if (validateData()) {
                    getUserTicketRequest.description = etDescription.text.toString().trim()
                    getUserTicketRequest.subject = etSubject.text.toString().trim()
                    getUserTicketRequest.reasonId = reasonId
                    // validateData leaves a trailing comma when it skips the last slot, and this
                    // cuts it off. Example: ids 7 and 9 followed by a skipped last entry give
                    // "7,9,", which becomes "7,9". With no ids, the images field keeps whatever it
                    // held before.
                    if (!images.isBlank()) {
                        if (images.last().toString() == ",") {
                            getUserTicketRequest.images = images.substring(0, images.length - 1)
                        } else {
                            getUserTicketRequest.images = images
                        }
                    }
                    getUserTicketRequest.userId = Prefs(activity).userId
                    createTicket()
                }
            }
            R.id.ivUpload -> pickImageDialog()
        }
    }

    /**
     * Checks the subject, then the description, and stops at the first blank one with a toast. On
     * success it also rebuilds images from every slot whose upload flag is not true.
     */
    private fun validateData(): Boolean {
        if (etSubject.text.toString().trim() == "") {
            toast(getString(R.string.enter_subject))
            return false
        } else if (etDescription.text.toString().trim() == "") {
            toast(getString(R.string.enter_short_description))
            return false
        } else {
            images = ""
            for (i in imageList.indices) {
                // The last slot gets no comma after it; every earlier included slot does.
                if (i == imageList.size - 1) {
                    if (imageList[i].upload != true)
                        images += imageList[i].id
                } else if (imageList[i].upload != true) {
                    images = images + imageList[i].id + ","
                }
            }
        }
        return true
    }

    override fun onItemSelected(arg0: AdapterView<*>, arg1: View, position: Int, l: Long) {
        // Spinner positions match ticketReason indices because both lists are built in the same
        // loop.
        reasonId = ticketReason[position].id
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    private fun addReasonType(listReasonType: ArrayList<String>) {
        val arrayAdapter = ArrayAdapter(activity, R.layout.layout_spinner, listReasonType)
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        // Without this listener, reasonId would stay at the first reason.
        reasonTypeSpinner.onItemSelectedListener = this
        reasonTypeSpinner.adapter = arrayAdapter
    }

}
