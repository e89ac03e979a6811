/*
 * Lets a provider attach up to five photos to a request and then submit them. Five empty slots are
 * created first. Each image picked from the camera or gallery is uploaded as multipart, and the
 * path the server returns fills the slot at imgPosition. Removing a photo shifts the later slots
 * left and appends an empty one. Submitting joins the images of entries whose upload flag is false
 * into a comma-separated files string. Both network calls share onResponse, which branches on a
 * type tag, and onError.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.google.gson.JsonElement
import com.synelix.getafix.R
import com.synelix.getafix.adapter.UploadImageAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.Congratulation
import com.synelix.getafix.pojo.ServiceImage
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.ui.helper.toast
import com.synelix.getafix.utils.ImageUtility
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.isNetworkAvailable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_congratulation.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CongratulationAct : BaseActivity() {

    /**
     * Index of the next slot to fill, and so also the count of uploaded photos, kept in 0..5.
     * addList increments it and notifyAdapter decrements it.
     */
    private var imgPosition = 0
    private lateinit var mActivity: Activity
    /**
     * True while at least one image is uploaded: set by a successful upload, cleared when the last
     * one is removed. It gates btnUpdate.
     */
    private var uploadImage = false

    /**
     * Body sent on submit: onCreate sets requets_id and provider_id, and update sets files.
     */
    private var congratulation = Congratulation()

    /**
     * Holds exactly five entries: onCreate adds five, addList replaces one in place, and
     * notifyAdapter removes one and then appends one.
     */
    var imageList = ArrayList<ServiceImage>()
    private val imgAdapter by lazy {
        UploadImageAdapter(true, object : UploadImageAdapter.OnItemClick {
            override fun onClick(bean: ServiceImage, position: Int, view: View) {
                // Only a tap on the cancel icon removes a photo; taps on other views in the item
                // are ignored.
                if (view.id == R.id.ivCancel) {
                    notifyAdapter(position)
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_congratulation)
        setToolbar(R.string.congratulation)
        mActivity = this@CongratulationAct


        // Request id taken from the launching intent's "requestId" extra.
        congratulation.requets_id = intent.getStringExtra("requestId")
        congratulation.provider_id = Prefs(mActivity).providerId

        ivUpload.setOnClickListener { pickImageDialog() }

        btnUpdate.setOnClickListener {
            if (uploadImage) {
                update()
            } else {
                toast("Please Upload Image")
            }
        }

        btnCancel.setOnClickListener {
            startActivity(Intent(mActivity, ProvHomeAct::class.java))
            // Clears this task's activity stack so Back does not return to this screen.
            finishAffinity()
        }

        // These five placeholders set the photo limit that the imgPosition == 5 check relies on.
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
        this.imageList.add(element = image)
    }

    /*---------------Set Image Dialog---------------*/
    private fun pickImageDialog() {
        val dialog = Dialog(mActivity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_select_image)
        val window = dialog.window
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)

        dialog.findViewById<View>(R.id.tvCamera).setOnClickListener {
            // The picked image's path goes to notify for upload. The dialog is dismissed right
            // away, without waiting for the pick.
            ImageUtility.getImageBean(mActivity, ImageUtility.pickSingle(mActivity, 0))
                    .subscribe { imageBean -> notify(imageBean) }

            dialog.dismiss()
        }


        dialog.findViewById<View>(R.id.tvGallery).setOnClickListener {
            ImageUtility.getImageBean(mActivity, ImageUtility.pickSingle(mActivity, 1))
                    .subscribe { imageBean -> notify(imageBean) }

            dialog.dismiss()
        }
        dialog.show()
        dialog.setCancelable(true)
    }


    fun notify(bean: ImageUtility.ImageBean) {
        updateProfileImage(bean.imagePath)
    }

    private fun update() {
        var img = ""

        // Every entry but the last gets a trailing comma when included. Example: if only the first
        // two entries, a and b, have upload false, the loop builds "a,b,".
        for (i in 0 until imageList.size) {
            if (i == imageList.size - 1) {
                if (!this.imageList[i].upload) {
                    img += this.imageList[i].image
                }
            } else {
                if (!this.imageList[i].upload) {
                    img += this.imageList[i].image + ","
                }
            }
        }

        // A blank result leaves files at whatever value it already had.
        if (!img.isBlank()) {
            // A trailing comma remains when the last included entry is not the final slot. Only
            // that one comma is stripped, so "a,b," becomes "a,b".
            if (img[img.length - 1].toString() == ",") {
                this.congratulation.files = img.substring(0, img.lastIndex)
            } else {
                this.congratulation.files = img
            }
        }

        // When offline, neither request is sent and nothing is shown to the user.
        if (isNetworkAvailable(this)) {

            runOnUiThread {
                mProgressDialog?.show()
            }

            val client = ServiceGenerator.createService(NetworkClient::class.java)
            // Device id and security token come from Prefs. The result is routed to onResponse
            // under the "update" tag.
            val disposable = client.providerCongratulation(
                    Prefs(mActivity).deviceId,
                    Prefs(mActivity).securityToken,
                    congratulation)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { onResponse(it, "update") },
                            Consumer { throwable -> onError(throwable) }
                    )
            compositeDisposable?.add(disposable)
        }
    }

    private fun updateProfileImage(imgUrl: String) {
        // Fixed plain-text part passed as the first argument of addFile.
        val reqId = RequestBody.create(MediaType.parse("text/plain"), "0")

        val imageFile = File(imgUrl)
        val requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile)
        // Multipart part named "file", carrying the picked file under its own file name.
        val body = MultipartBody.Part.createFormData("file", imageFile.name, requestFile)

        if (isNetworkAvailable(this)) {

            runOnUiThread {
                mProgressDialog?.show()
            }

            val client = ServiceGenerator.createService(NetworkClient::class.java)
            val disposable = client.addFile(reqId, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { onResponse(it, "uploadImages") },
                            Consumer { throwable -> onError(throwable) }
                    )
            compositeDisposable?.add(disposable)
        }
    }


    private fun onResponse(response: Any?, type: String) {
        try {
            // The tag picks the cast. A failed cast is caught below and handled by onError.
            if (type == "uploadImages") {
                @Suppress("UNCHECKED_CAST")
                val baseObjectResponse = response as BaseObjectResponse<String>

                when {
                    // Success needs both errorCode 200 and isSuccess. Codes other than 200 and 401
                    // only dismiss the progress dialog.
                    baseObjectResponse.errorCode == 200 && baseObjectResponse.isSuccess -> {
                        uploadImage = true
                        addList(baseObjectResponse.result)
                        // After the fifth upload the button is hidden; without this, a sixth
                        // result would be written past the five slots.
                        if (imgPosition == 5) {
                            ivUpload.visibility = View.GONE
                        }
                    }
                    baseObjectResponse.errorCode == 401 -> sessionExpireDialog()
                }
            } else {
                @Suppress("UNCHECKED_CAST")
                val baseObjectResponse = response as BaseObjectResponse<JsonElement>

                when {
                    baseObjectResponse.errorCode == 200 && baseObjectResponse.isSuccess -> {
                        toast(baseObjectResponse.message)
                        startActivity(Intent(mActivity, ProvHomeAct::class.java))
                        finishAffinity()
                    }
                    baseObjectResponse.errorCode == 401 -> sessionExpireDialog()
                }
            }
            // Dismisses the dialog after handling. If an exception is thrown, onError dismisses it
            // instead.
            runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (e: Throwable) {
            onError(e)
        }
    }

    /**
     * Only logs the error and hides the progress dialog; the user gets no message.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }

    private fun addList(imgUrl: String) {
        val image = ServiceImage()
        image.image = imgUrl
        image.upload = false
        // Filled slots always run contiguously from index 0. Example: after two uploads
        // imgPosition is 2, so the third path goes to index 2 and the counter becomes 3.
        imageList[imgPosition] = image
        imgPosition++
        imgAdapter.addList(imageList)
        imgAdapter.notifyDataSetChanged()
    }


    /*----------------Job Done Image Adapter----------------*/
    private fun attachAdapter() {
        // Horizontal, non-reversed row of photo slots.
        rvJobDonePhoto.setLayoutManager(LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false))
        imgAdapter.addList(imageList)
        rvJobDonePhoto.setAdapter(imgAdapter)
    }

    fun notifyAdapter(position: Int) {
        // Example: with slots a,b,c,_,_ and imgPosition 3, removing index 1 leaves a,c,_,_,_ and
        // imgPosition 2. Submitting stays allowed only while at least one photo remains.
        imgPosition--
        uploadImage = imgPosition > 0

        // Removing and then appending keeps the list at five entries, so addList's index stays
        // valid.
        imageList.removeAt(position)
        addImage("")

        imgAdapter.addList(imageList)
        imgAdapter.notifyDataSetChanged()

        // Shows the upload button again once a slot is free.
        if (imgPosition < 5) {
            ivUpload.visibility = View.VISIBLE
        }
    }

}
