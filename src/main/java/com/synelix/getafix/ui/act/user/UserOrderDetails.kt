/*
 * Shows one order's provider details to the user. onCreate copies the order's ids, status and type
 * from the launching intent into a request. callApi sends that request on an IO thread and hands
 * the result to onResponse on the main thread. onResponse fills the views and also the fields that
 * the location card, chat button and call button read later, so each tap uses whatever the last
 * successful response left. imageList is one list object shared by the adapter, the image viewer
 * intent and the getter and setter, and onResponse refills it in place.
 */
package com.synelix.getafix.ui.act.user

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelix.getafix.R
import com.synelix.getafix.adapter.UploadImageAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GoogleMapList
import com.synelix.getafix.pojo.Service
import com.synelix.getafix.pojo.ServiceImage
import com.synelix.getafix.pojo.UserProviderDetialsRequest
import com.synelix.getafix.pojo.UserProviderOrderDetails
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.ui.act.ChatAct
import com.synelix.getafix.ui.act.MapsAct
import com.synelix.getafix.ui.act.ViewImageListAct
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.gone
import com.synelix.getafix.utils.getDate
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.visible

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_user_order_details.*

class UserOrderDetails : BaseActivity() {

    // Assigned in onCreate before attachAdapter runs, because the lazy imageAdapter is first
    // created there and its click handler, like every Prefs call, uses this reference.
    private lateinit var mActivity: Activity

    // Filled in onCreate from the stored user id and the intent's serviceId and providerId, then
    // sent as is by callApi.
    private var userProviderRequest =
        UserProviderDetialsRequest()

    // Passed to the adapter in attachAdapter; onResponse clears and refills this same object
    // instead of assigning a new list.
    private var imageList = ArrayList<ServiceImage>()
    private var userServices = ArrayList<Service>()

    // Dialled as "tel:+" followed by this value, so a stored 15551234567 becomes tel:+15551234567.
    private var number = ""
    // Passed to ChatAct together with deviceType, the provider id and the name.
    private var providerToken = ""
    private var deviceType = ""
    private var latitude = ""
    private var longitude = ""
    private var address = ""
    private var image = ""
    // Starts as the intent's "time" extra; onResponse replaces it with the scheduled time or the
    // added date.
    private var time = ""
    private var name = ""
    private var providerId = ""

    //Preview attached image
    private val imageAdapter: UploadImageAdapter by lazy {
        UploadImageAdapter(false, object : UploadImageAdapter.OnItemClick {
            override fun onClick(bean: ServiceImage, position: Int, view: View) {
                // Only taps on the image layout open the viewer, and it receives the whole list
                // rather than the tapped item, so position is not used.
                if (view.id == R.id.imageLayout) {
                    val intent = Intent(mActivity, ViewImageListAct::class.java)
                    intent.putParcelableArrayListExtra("imgList", imageList)
                    startActivity(intent)
                }
            }
        })
    }

    /*Declared Getter & setter*/
    fun getImageList(): ArrayList<ServiceImage> {
        return imageList
    }

    fun setImageList(imageList: ArrayList<ServiceImage>) {
        this.imageList = imageList
    }

    fun getUserServices(): ArrayList<Service> {
        return userServices
    }

    fun setUserServices(userServices: ArrayList<Service>) {
        this.userServices = userServices
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_order_details)
        setToolbar(R.string.order_detail, true, R.color.colorWhite)
        mActivity = this
        attachAdapter()

        // Coordinates, address and image are filled in by onResponse; until then they hold the
        // empty strings set above, and a tap does nothing.
        findViewById<CardView>(R.id.locationCard).setOnClickListener {
           var mapObject =  GoogleMapList()
            mapObject.name = tvName.text.toString()
            // Also skips the tap when the server sends a coordinate that is not a number, instead
            // of adding a pin.
            mapObject.lat = latitude.toDoubleOrNull() ?: return@setOnClickListener
            mapObject.long = longitude.toDoubleOrNull() ?: return@setOnClickListener
            mapObject.address = address
            mapObject.image = image
            // Appends to a list held on MapsAct itself, so each tap adds another entry.
            MapsAct.latLongList.add(mapObject)
            Prefs(mActivity).mapList = false
            Prefs(mActivity).isUser = false
            startActivity(Intent(mActivity, MapsAct::class.java))
        }
        // Any exception here stops the rest of the block and is only printed. An example is a
        // serviceStatus that is not a number. The request keeps only the fields set before the
        // throw.
        try {

            val type = intent.getStringExtra("type")
            setChatView(type)
            time = intent.getStringExtra("time")


            userProviderRequest.userId = Prefs(mActivity).userId
            userProviderRequest.serviceId = intent.getStringExtra("serviceId")
            userProviderRequest.providerId = intent.getStringExtra("providerId")

            // A blank status leaves the status text as the layout has it; "3", for example, shows
            // the job-started text.
            if (!intent.getStringExtra("serviceStatus").isBlank()) {
                setStatus(intent.getStringExtra("serviceStatus").toInt())
            }

            providerId = intent.getStringExtra("providerId")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Sits outside the try, so a bad extra still leads to a fetch.
        callApi()

        btnChat.setOnClickListener {
            startActivity(
                Intent(mActivity, ChatAct::class.java)
                    .putExtra("id", providerId)
                    .putExtra("name", name)
                    .putExtra("token", providerToken).putExtra("deviceType", deviceType)
            )
        }

        btnCall.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:+$number"))
            startActivity(intent)
        }
    }

    // Only these three strings are matched, and any other type leaves the chat and call row as the
    // layout sets it.
    private fun setChatView(type: String) {
        when (type) {
            getString(R.string.upcomming) -> {
                layoutChatCall.visible()
            }

            getString(R.string.cancelled) -> {
                layoutChatCall.gone()
            }

            getString(R.string.completed) -> {
                layoutChatCall.gone()
            }
        }
    }

    /*
   set status to text view
    */
    private fun setStatus(status: Int) {
        // Codes 0 to 4 run from request accepted to job completed; any other number leaves the
        // text unchanged.
        when (status) {
            0 -> {
                tvProviderStatus.text = getString(R.string.requested_accepeted)
            }
            1 -> {
                tvProviderStatus.text = getString(R.string.on_the_way)
            }
            2 -> {
                tvProviderStatus.text = getString(R.string.arive_on_location)
            }
            3 -> {
                tvProviderStatus.text = getString(R.string.job_statrted)
            }
            4 -> {
                tvProviderStatus.text = getString(R.string.job_completed)
            }
        }
    }

    //Set view Attachments
    private fun attachAdapter() {
        val layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        viewImageRecyclerView.layoutManager = layoutManager

        // imageList is still empty at this point; onResponse fills it later.
        imageAdapter.addList(imageList)

        viewImageRecyclerView.adapter = imageAdapter
    }

    //Make Network call
    private fun callApi() {
        // With no network nothing happens: no dialog, no request and no message.
        if (isNetworkAvailable(mActivity)) {
            mProgressDialog?.show()

            val client = ServiceGenerator.createService(
                NetworkClient::class.java
            )

            // The safe call skips the whole argument when compositeDisposable is null, so in that
            // case the request is never made.
            compositeDisposable?.add(
                client.userProviderDetails(
                    Prefs(mActivity).deviceId,
                    Prefs(mActivity).securityToken, userProviderRequest
                )  //USER PROVIDER DETAILS API CALL
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        onResponse(it) //RESPONSE MAIN
                    }, Consumer {
                        onError(it)     //ERROR
                    })
            )
        }
    }

    //Manage Response
    private fun onResponse(it: BaseObjectResponse<UserProviderOrderDetails>) {
        try {
            // 200 fills the screen, 401 opens the session-expired dialog, and any other code shows
            // the server's message as a toast.
            if (it.errorCode == 200) {

                userServices.clear()
                userServices.addAll(it.result.userServices)
                latitude = it.result.lat
                longitude = it.result.lon
                address = it.result.location
                image = it.result.image
                deviceType = it.result.deviceType

                Glide.with(mActivity)
                    .applyDefaultRequestOptions(
                        RequestOptions().circleCrop()

                            .placeholder(R.drawable.comments_user_img_placeholder)
                    )
                    .load(it.result.image).into(ivProfile)
                this.tvName.text = it.result.name
                name = it.result.name

                number = it.result.mobile
                // An is_scheduled of "1" shows scheduled_time; any other value, such as "0", shows
                // added_date.
                time = if (it.result.is_scheduled == "1") it.result.scheduled_time else it.result.added_date

                // The pattern gives day-month-year with a 12-hour clock and an AM/PM marker.
                tvDate.text = time.getDate("dd-MM-yyyy hh:mm a")

                providerToken = it.result.fcmToken
                // Every image from the server has its upload flag set to false before the adapter
                // is given the list.
                imageList.clear()
                imageList.addAll(it.result.images)
                for (item in imageList)
                    item.upload = false
                imageAdapter.addList(imageList)
                imageAdapter.notifyDataSetChanged()

            } else if (it.errorCode == 401)
                sessionExpireDialog()  // Session Expire
            else
                toast(
                    this,
                    it.message
                )  // Simple Error Message

            // Reached for every error code, so the dialog closes whether or not the call
            // succeeded. This callback already runs on the main thread, so the block runs at once.
            runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (t: Throwable) {
            // Any throw while filling the views ends here, and onError dismisses the dialog as
            // well.
            onError(t)
        }
    }

    // Network failures and exceptions from onResponse both end here; the user sees no message, and
    // the dialog only closes.
    private fun onError(t: Throwable) {
        t.printStackTrace()
        runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }
}
