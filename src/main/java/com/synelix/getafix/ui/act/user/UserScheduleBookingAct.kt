/*
 * Lets a user schedule a booking with a provider by collecting a problem type, a description, up
 * to five uploaded images, the device location and a future date and time, then posting them as
 * one request. Each picked image is uploaded on its own, and the returned URL fills the next of
 * five placeholder slots shown in a horizontal list. Picking a date clears any earlier time and
 * opens a time picker, whose choice becomes a seconds-since-epoch string in timeToSend. Book Now
 * runs validateData, fills bookProviderService and sends it, and a 200 reply opens a confirmation
 * dialog that leads to NavigationActivity. Both network calls share the base class's progress
 * dialog and disposable container.
 */
package com.synelix.getafix.ui.act.user

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.DatePicker

import com.google.gson.JsonElement
import com.synelix.getafix.R
import com.synelix.getafix.adapter.UploadImageAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.BookProviderService
import com.synelix.getafix.pojo.ServiceImage
import com.synelix.getafix.ui.act.BaseLocationAct
import com.synelix.getafix.utils.convertFormat
import com.synelix.getafix.utils.getTimeStampMillis
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.ImageUtility
import com.synelix.getafix.utils.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_user_schedule_booking.*
import kotlinx.android.synthetic.main.dialog_congratulation.*
import kotlinx.android.synthetic.main.dialog_select_image.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserScheduleBookingAct : BaseLocationAct(), View.OnClickListener {

    lateinit var activity: Activity
    /**
     * Tapping the cancel icon on an item passes that item's position to notifyAdapter. Taps on the
     * item's other views are ignored.
     */
    private var adapter = UploadImageAdapter(true, object : UploadImageAdapter.OnItemClick {

        override fun onClick(bean: ServiceImage, position: Int, view: View) {
            when (view.id) {
                R.id.ivCancel -> notifyAdapter(position)
            }
        }
    })
    /**
     * Holds the URLs from successful uploads in upload order. notifyAdapter removes from it at the
     * same position it removes from imageList.
     */
    private var imageUrlList = ArrayList<String>()
    /**
     * Comma-joined image values that validateData rebuilds and onClick copies into the request's
     * files.
     */
    private var images = ""
    private var serviceId = ""
    private var providerId = ""
    private var bookProviderService = BookProviderService()
    var imageList = ArrayList<ServiceImage>()

    val list = ArrayList<String>()
    /**
     * The booking time as a string of seconds since the epoch. It is empty until a time is picked
     * after the latest date, and validateData refuses to book while it is empty.
     */
    private var timeToSend = ""
    /**
     * Counts the filled slots and is the index addList writes to next. It runs from 0 to 5, and
     * ivUpload is hidden when it reaches 5.
     */
    private var imgPosition = 0
    private val DATE_PICKER_ID = 999
    /**
     * The date chosen in the picker in yyyy/MM/dd form, shown in the confirmation dialog.
     */
    private var date: String = ""
    private var time: String = ""

    /**
     * These are handed to the DatePickerDialog in onCreateDialog as its initial selection.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_schedule_booking)
        setToolbar(R.string.schedule_booking)
        activity = this
        serviceId = intent.getStringExtra("serviceId")
        providerId = intent.getStringExtra("providerId")

        ivUpload.setOnClickListener(this)

        tvDate.setOnClickListener(this)
        btnBookNow.setOnClickListener(this)
        // These five empty entries are the slots that addList overwrites by index, so they must
        // exist before any upload can land.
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

    /**
     * Copies the found location into the request. validateData blocks booking until both lat and
     * lon are non-empty.
     */
    override fun locationFound() {
        super.locationFound()
        bookProviderService.lat = mLoc.latitude.toString()
        bookProviderService.lon = mLoc.longitude.toString()

    }

    private fun attachAdapter() {
        val manager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        uploadImageRecyclerView.layoutManager = manager
        adapter.addList(imageList)
        uploadImageRecyclerView.adapter = adapter
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.M)
    private fun pickImageDialog() {
        // The camera option passes 0 and the gallery option passes 1 to pickSingle. Either result
        // goes through notify to setImage for upload. The dialog is dismissed right after
        // subscribing, without waiting for the pick.
        val dialog = Dialog(activity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_select_image)
        val window = dialog.window
        window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        dialog.tvCamera.setOnClickListener {
            ImageUtility.getImageBean(activity, ImageUtility.pickSingle(activity, 0))
                    .subscribe { imageBean -> notify(imageBean) }
            dialog.dismiss()
        }
        dialog.tvGallery.setOnClickListener {
            ImageUtility.getImageBean(activity, ImageUtility.pickSingle(activity, 1))
                    .subscribe { imageBean -> notify(imageBean) }
            dialog.dismiss()
        }
        dialog.show()
        dialog.setCancelable(true)
    }

    private fun showDialog() {
        val dialog = Dialog(activity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_congratulation)
        val window = dialog.window
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)

        // Shows the date and time exactly as they were stored when this dialog opens.
        dialog.tvDateDialog.text = date
        dialog.tvTimeDialog.text = time

        // The dialog is not cancelable, so this button is the only way out: it opens
        // NavigationActivity and finishes this screen.
        dialog.btnOk.setOnClickListener {
            startActivity(Intent(activity, NavigationActivity::class.java))
            finish()
            dialog.dismiss()

        }
        dialog.show()
        dialog.setCancelable(false)
    }

    /**
     * Drops the slot and its URL, then appends an empty placeholder so five slots remain, with the
     * later filled slots shifting left. For example, with 3 filled slots, removing position 1
     * leaves the old slots 0 and 2 at 0 and 1, and imgPosition becomes 2, so the next upload fills
     * index 2.
     */
    fun notifyAdapter(position: Int) {
        imgPosition--
        imageList.removeAt(position)
        imageUrlList.removeAt(position)
        addImage("")

        adapter.addList(imageList)
        adapter.notifyDataSetChanged()
        if (imgPosition < 5) {
            ivUpload.visibility = View.VISIBLE
        }
    }

    /**
     * Receives each picked image from the dialog subscriptions and starts its upload.
     */
    internal fun notify(bean: ImageUtility.ImageBean) {
        setImage(bean)
    }


    /**
     * Overwrites slot imgPosition and then advances it. This must only run while imgPosition is
     * below 5, which hiding ivUpload at 5 keeps. It is called only after a successful upload, with
     * upload set to false.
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

    private fun setImage(bean: ImageUtility.ImageBean) {
        // A bean without an image path throws here, outside any try block.
        val file = File(bean.imagePath!!)
        val fileBody = RequestBody.create(MediaType.parse("image/*"), file)
        // The upload is a single multipart part named "file" that carries the file's own name.
        val imageFile = MultipartBody.Part.createFormData("file", file.name, fileBody)
        addFile(imageFile)
    }

    private fun addFile(imageFile: MultipartBody.Part) {
        // When there is no network, nothing is sent and no message is shown.
        if (isNetworkAvailable(activity)) {
            mProgressDialog?.show()
            val disposable = ServiceGenerator.createService(NetworkClient::class.java).uploadImage(imageFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<BaseObjectResponse<String>> { response -> onResponse(response, "Upload") }, Consumer<Throwable> { e -> onError(e) })
            compositeDisposable?.add(disposable)
        }
    }

    /**
     * The from tag picks the branch: "Upload" for image replies, anything else for the booking
     * reply. The whole body is inside try, so a failed cast or a null message goes to onError,
     * which still dismisses the progress dialog. Upload replies with codes other than 200 or 401
     * are ignored silently. A booking reply with 401 opens the session dialog and still shows its
     * message.
     */
    private fun onResponse(response: Any?, from: String) {
        try {
            if (from == "Upload") {
                val successResponse = response as BaseObjectResponse<String>
                if (successResponse.errorCode == 200) {
                    if (successResponse.isSuccess) {
                        imageUrlList.add(successResponse.result)
                        addList(successResponse.result)
                        if (imgPosition == 5) {
                            ivUpload.visibility = View.GONE
                        }
                    }
                } else if (successResponse.errorCode == 401) {
                    sessionExpireDialog()
                }
            } else {
                val successResponse = response as BaseObjectResponse<*>
                if (successResponse.errorCode == 401) {
                    sessionExpireDialog()
                }
                toast(this, successResponse.message!!)
                // Only a booking the server took is confirmed.
                if (successResponse.errorCode == 200) showDialog()

            }
            activity.runOnUiThread {
                run {
                    mProgressDialog?.dismiss()
                }
            }
        } catch (t: Throwable) {
            onError(t)
        }
    }

    /**
     * Logs the error and dismisses the progress dialog, without telling the user anything.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        activity.runOnUiThread {
            run {
                mProgressDialog?.dismiss()
            }
        }
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun onClick(v: View?) {
        // Activity.showDialog builds the date dialog through onCreateDialog.
        when (v?.id) {
            //Set DatePicker Dialog
            R.id.tvDate -> showDialog(DATE_PICKER_ID)

            //Open Picker Dialog for selection of uploadImage
            R.id.ivUpload -> pickImageDialog()

            R.id.btnBookNow ->

                if (validateData()) {
                    bookProviderService.description = etDescription.text.toString()
                    // Drops one trailing comma, so "a,b," becomes "a,b". When images is blank,
                    // files keeps whatever value it had before.
                    if (images.isNotBlank()) {
                        if (images[images.length - 1].toString() == ",") {
                            bookProviderService.files = images.substring(0, images.length - 1)
                        } else {
                            bookProviderService.files = images
                        }
                    }
                    bookProviderService.problem_type = etProblemType.text.toString()
                    bookProviderService.user_id = Prefs(activity).userId
                    bookProviderService.service_id = serviceId
                    bookProviderService.provider_id = providerId
                    // Marks the booking as scheduled rather than immediate, with the time taken
                    // from timeToSend.
                    bookProviderService.isSchedule = "1"
                    bookProviderService.scheduledTime = timeToSend
                    callApi()
                }

        }
    }

    private fun callApi() {
        if (isNetworkAvailable(activity)) {
            mProgressDialog?.show()
            // The device id and security token from Prefs go with the request. The reply is
            // handled under the "Book" tag.
            val disposable = ServiceGenerator.createService(NetworkClient::class.java).bookProvidersDetails(Prefs(activity).deviceId, Prefs(activity).securityToken, bookProviderService)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<BaseObjectResponse<JsonElement>> { response -> this.onResponse(response, "Book") },
                            Consumer<Throwable> { this.onError(it) }
                    )
            compositeDisposable?.add(disposable)
        }
    }

    /**
     * The checks run in order, and the first one that fails shows its toast and returns false. On
     * success the method also rebuilds images as a side effect, so onClick must call it before
     * reading images.
     */
    private fun validateData(): Boolean {
        if (etProblemType.text.toString().trim() == "") {
            toast(this, "Kindly Enter the Problem Type")
            return false
        }
        if (etDescription.text.toString().trim() == "") {
            toast(this, "Kindly Enter a Short Description")
            return false
        }
        if (bookProviderService.lat == "" || bookProviderService.lon == "") {
            toast(this, "Please give us a moment to find your location!")
            return false
        }
        if (timeToSend == "") {
            toast(this, "Kindly enter the time for booking")
            return false
        }
        // Rebuild the comma-separated image list from scratch on each attempt
        images = ""
        // Each slot whose upload flag is false adds its image, with a comma after every index but
        // the last. If only indices 0 and 1 pass, holding a and b, the result is "a,b,", which
        // onClick trims to "a,b".
        for (i in 0 until imageList.size) {
            if (i == imageList.size - 1) {
                if (!imageList[i].upload) {
                    images += imageList[i].image
                }
            } else {
                if (!imageList[i].upload) {
                    images += imageList[i].image + ","
                }
            }
        }

        return true
    }

    /**
     * Only DATE_PICKER_ID produces a dialog; every other id gets null.
     */
    override fun onCreateDialog(i: Int): Dialog? {
        if (i == DATE_PICKER_ID)
        //create a new DatePickerDialog with values you want to show
        {
            val datePickerDialog = DatePickerDialog(this, pickerListener, year, month, day)
            val datePicker = datePickerDialog.datePicker
            // Earliest selectable date is one day from now
            datePicker.minDate = System.currentTimeMillis() + 86400000
            return datePickerDialog
        }
        return null

    }


    private val pickerListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(picker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            // monthOfYear is zero-based, so a value of 2 is written as "03". The dash form in
            // tvDate is what updateTime later parses.
            tvDate.text = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth)
            date = String.format("%04d/%02d/%02d", year, monthOfYear + 1, dayOfMonth)
            // The time of an earlier date no longer holds until a time is picked for this one.
            timeToSend = ""
            timePickerDialog()
        }
    }

    /**
     * The picker opens at the current hour and minute in 24-hour mode, and the chosen time is not
     * limited.
     */
    private fun timePickerDialog() {
        val cal = Calendar.getInstance()
        val hourOfDay = cal.get(Calendar.HOUR_OF_DAY)
        val hrMins = cal.get(Calendar.MINUTE)
        val t = TimePickerDialog(activity, TimePickerDialog.OnTimeSetListener { view, h, m ->
            updateTime(h, m)

        }, hourOfDay, hrMins, true)
        t.setTitle(getString(R.string.select_time))
        t.show()
    }

    /**
     * For h = 14 and m = 30, " 02:30 PM" is appended to the date text. The whole label is then
     * parsed with "yyyy-MM-dd hh:mm aa" into milliseconds, which relies on the date listener
     * having just rewritten tvDate to a bare date.
     */
    private fun updateTime(h: Int, mins: Int) {
        time = String.format("%02d:%02d", h, mins)
        tvDate.append(" ")
        tvDate.append(time.convertFormat("HH:mm", "hh:mm aa"))
        timeToSend = tvDate.text.toString().getTimeStampMillis("yyyy-MM-dd hh:mm aa").time.toString()
        // Milliseconds to seconds
        timeToSend = timeToSend.substring(0, timeToSend.length - 3)
        // Reformats the stored time with a leading space, as it will appear in the confirmation
        // dialog.
        time = time.convertFormat("HH:mm", " HH:mm")



        tvTime.setTextColor(resources.getColor(R.color.colorBlack))
    }
}
