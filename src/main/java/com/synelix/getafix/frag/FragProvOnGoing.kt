/*
 * Shows a service provider's ongoing orders in a list and lets the provider move an order through
 * its service steps. onCreateView wires the recycler to a lazily built adapter and fetches the
 * orders, and onResponse fills, sorts and shows them or shows the empty notice. Tapping a row's
 * status icon opens a dialog where setStatus marks the steps already done and enables the next
 * one, and setOnClick records the picked step in serviceStatus and statusRequest. Submitting sends
 * that step to the server, and onStatusResponse stores it on the row so the next dialog starts
 * from it; step 4 opens the congratulation screen and closes the host activity.
 */
package com.synelix.getafix.frag

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.JsonElement
import com.synelix.getafix.R
import com.synelix.getafix.adapter.OrderAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetProviderRequest
import com.synelix.getafix.pojo.GoogleMapList
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.pojo.SetProviderStatus
import com.synelix.getafix.ui.act.MapsAct
import com.synelix.getafix.ui.act.provider.CongratulationAct
import com.synelix.getafix.ui.act.provider.OrderDetailsAct
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.toast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FragProvOnGoing : BaseFragment() {

    /**
     * Rebuilt on every showDialog call. onStatusResponse reads it, and it is set by then because a
     * status request is sent only from this dialog's button.
     */
    private lateinit var dialog: Dialog
    /**
     * Step picked in the dialog: 1 on the way, 2 arrived, 3 job started, 4 job completed. It is
     * not reset when a dialog opens; the updateStatus guard makes the provider pick a step before
     * anything is sent.
     */
    var serviceStatus = 0
    /**
     * Adapter position of the row whose status dialog is open, used to index orderList when the
     * update succeeds.
     */
    var updatePosition = 0

    /**
     * Handed to the adapter through addList in onCreateView and onResponse, and cleared and
     * refilled on each fetch.
     */
    var orderList = arrayListOf<ProviderOrderList>()
    /**
     * Lazy, so it is built on first use in onCreateView, when the fragment has an activity to read
     * the string from.
     */
    private val adapter: OrderAdapter by lazy {
        OrderAdapter(activity!!.getString(R.string.ongoing), listener = object : OrderAdapter.OnItemClick {
            override fun onClick(bean: ProviderOrderList, position: Int, v: View) {
                when (v.id) {
                    R.id.ivStatus -> {
                        // Remembered for the dialog's submit button, which copies the id into
                        // statusRequest, and for onStatusResponse.
                        requestId = bean.id
                        updatePosition = position
                        // A row updated on this screen keeps its new step in updatePosition
                        // because its service_status still holds the value from the last fetch.
                        // For example, after moving a row from 1 to 2, the dialog opens at step 2,
                        // not 1.
                        if (orderList[position].updateStatus) {
                            showDialog(orderList[position].updatePosition.toInt())
                        } else {
                            showDialog(bean.service_status.toInt())
                        }
                    }
                    R.id.ivLocation -> {
                        // Appends one pin for the customer to the list held on MapsAct before
                        // opening the map screen.
                        val googleMapList = GoogleMapList()
                        googleMapList.name = bean.user.name
                        googleMapList.lat = bean.user.lat.toDouble()
                        googleMapList.long = bean.user.lon.toDouble()
                        googleMapList.address = bean.user.location
                        googleMapList.image = bean.user.image
                        MapsAct.latLongList.add(googleMapList)
                        Prefs(activity!!).mapList = false
                        startActivity(Intent(activity!!, MapsAct::class.java))
                    }
                    // Passes the whole order as the data extra, tagged with the ongoing label as
                    // userType.
                    R.id.btn_details -> startActivity(Intent(activity, OrderDetailsAct::class.java)
                            .putExtra("data", bean)
                            .putExtra("userType", resources.getString(R.string.ongoing)))
                }
            }
        })
    }

    private var providerRequest = GetProviderRequest()
    private var statusRequest = SetProviderStatus()
    /**
     * True while no new step has been picked since the dialog opened or the last successful
     * update. Tapping a step sets it to false, and only then does the submit button send a request.
     */
    private var updateStatus = true
    /**
     * Id of the order being updated; also passed to the congratulation screen when the job is
     * completed.
     */
    var requestId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_upcomming, container, false)

        val linearLayoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).layoutManager = linearLayoutManager
        view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).adapter = adapter
        providerRequest.providerId = Prefs(activity!!).providerId
        // The field outlives the view, so old rows are dropped before refetching. callApi returns
        // at once, so addList below hands the adapter an empty list and the rows appear when
        // onResponse runs.
        orderList.clear()
        callApi(view)
        adapter.addList(orderList)
        return view
    }

    //Show Dialog For Status Update
    fun showDialog(service: Int) {
        // A new dialog each time. updateStatus is reset so that a step must be tapped before
        // submitting.
        dialog = Dialog(activity, R.style.RadioButtonStyle)
        updateStatus = true
        dialog.setContentView(R.layout.dialog_status)
        dialog.findViewById<AppCompatTextView>(R.id.btnStatusJobDone).setOnClickListener {
            // The request is filled on every tap but sent only when a step has been picked since
            // the dialog opened.
            statusRequest.provider_id = Prefs(activity!!).providerId
            statusRequest.requets_id = requestId
            statusRequest.service_status = serviceStatus.toString()
            if (!updateStatus) {
                setOrderStatus()
            } else {
                activity?.toast(getString(R.string.plz_select_next_status))
            }
        }
        setStatus(dialog, service)
        setOnClick(dialog)
        val window = dialog.window!!
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        dialog.show()
        dialog.setCancelable(true)
    }

    /**
     * Each step button sets the label text and its step number from 1 to 4, and clears
     * updateStatus, which arms the submit button. Tapping another step simply overwrites the
     * earlier choice.
     */
    private fun setOnClick(dialog: Dialog) {
        dialog.findViewById<AppCompatRadioButton>(R.id.onTheWay).setOnClickListener {
            statusRequest.string = getString(R.string.on_the_way)
            serviceStatus = 1
            updateStatus = false
            dialog.findViewById<AppCompatRadioButton>(R.id.onTheWay).isChecked = true
        }
        dialog.findViewById<AppCompatRadioButton>(R.id.arriveOnLocation).setOnClickListener {
            statusRequest.string = getString(R.string.arive_on_location)
            serviceStatus = 2
            updateStatus = false
            dialog.findViewById<AppCompatRadioButton>(R.id.arriveOnLocation).isChecked = true
        }
        dialog.findViewById<AppCompatRadioButton>(R.id.jobStarted).setOnClickListener {
            statusRequest.string = getString(R.string.job_statrted)
            serviceStatus = 3
            updateStatus = false
            dialog.findViewById<AppCompatRadioButton>(R.id.jobStarted).isChecked = true
        }
        dialog.findViewById<AppCompatRadioButton>(R.id.jobCompleted).setOnClickListener {
            statusRequest.string = getString(R.string.job_completed)
            serviceStatus = 4
            updateStatus = false
            dialog.findViewById<AppCompatRadioButton>(R.id.jobCompleted).isChecked = true
        }
    }

    /**
     * Checks the steps up to status and enables the button for the next one. For status 2, request
     * accepted, on the way and arrived are checked and job started is enabled. Status 4 hides the
     * submit button since no step follows, and any value outside 0 to 4 changes nothing.
     */
    private fun setStatus(dialog: Dialog, status: Int) {
        when (status) {
            0 -> {
                dialog.apply {
                    this.findViewById<AppCompatRadioButton>(R.id.onTheWay).isEnabled = true
                    this.findViewById<AppCompatRadioButton>(R.id.requestAccepted).isChecked = true
                }
            }
            1 -> {
                dialog.apply {
                    this.findViewById<AppCompatRadioButton>(R.id.arriveOnLocation).isEnabled = true
                    this.findViewById<AppCompatRadioButton>(R.id.requestAccepted).isChecked = true
                    this.findViewById<AppCompatRadioButton>(R.id.onTheWay).isChecked = true
                }
            }
            2 -> {
                dialog.apply {
                    this.findViewById<AppCompatRadioButton>(R.id.jobStarted).isEnabled = true
                    this.findViewById<AppCompatRadioButton>(R.id.arriveOnLocation).isChecked = true
                    this.findViewById<AppCompatRadioButton>(R.id.requestAccepted).isChecked = true
                    this.findViewById<AppCompatRadioButton>(R.id.onTheWay).isChecked = true
                }
            }
            3 -> {
                dialog.apply {
                    this.findViewById<AppCompatRadioButton>(R.id.jobCompleted).isEnabled = true
                    this.findViewById<AppCompatRadioButton>(R.id.arriveOnLocation).isChecked = true
                    this.findViewById<AppCompatRadioButton>(R.id.requestAccepted).isChecked = true
                    this.findViewById<AppCompatRadioButton>(R.id.jobStarted).isChecked = true
                    this.findViewById<AppCompatRadioButton>(R.id.onTheWay).isChecked = true
                }
            }
            4 -> {
                dialog.apply {
                    this.findViewById<AppCompatTextView>(R.id.btnStatusJobDone).visibility = View.GONE
                    this.findViewById<AppCompatRadioButton>(R.id.arriveOnLocation).isChecked = true
                    this.findViewById<AppCompatRadioButton>(R.id.requestAccepted).isChecked = true
                    this.findViewById<AppCompatRadioButton>(R.id.jobCompleted).isChecked = true
                    this.findViewById<AppCompatRadioButton>(R.id.jobStarted).isChecked = true
                    this.findViewById<AppCompatRadioButton>(R.id.onTheWay).isChecked = true
                }
            }
        }
    }

    //Api For Updating Order Status
    private fun setOrderStatus() {
        // Without a network the tap does nothing and no message is shown.
        if (activity?.isNetworkAvailable()!!) {
            mProgressDialog?.show()
            val api = ServiceGenerator.createService(NetworkClient::class.java)
            // Sent with the device id and security token from Prefs. The reply is handled on the
            // main thread and the subscription is kept in compositeDisposable.
            val disposable = api.providerOrderStatus(
                    Prefs(activity!!).deviceId,
                    Prefs(activity!!).securityToken,
                    statusRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onStatusResponse, this::onError)
            compositeDisposable?.add(disposable)
        }
    }

    //Api For Getting Order List
    private fun callApi(view: View) {
        if (activity?.isNetworkAvailable()!!) {
            val api = ServiceGenerator.createService(NetworkClient::class.java)
            // Uses the same headers as the status call. The view is captured so onResponse can
            // toggle the empty notice on it.
            val disposable = api.getMyOnGoing(
                    Prefs(activity!!).deviceId,
                    Prefs(activity!!).securityToken,
                    providerRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response -> onResponse(response, view) }, this::onError)
            compositeDisposable?.add(disposable)
        }
    }

    private fun onStatusResponse(response: BaseObjectResponse<JsonElement>) {
        try {
            // Any other code leaves the row and the dialog as they were and only hides the
            // progress dialog.
            if (response.errorCode == 200) {
                updateStatus = true
                // Stored on the row so the next dialog for it starts from this step rather than
                // from the fetched service_status.
                orderList[updatePosition].updateStatus = true
                orderList[updatePosition].updatePosition = serviceStatus.toString()
                dialog.dismiss()
                // Completing the job leaves this screen: the congratulation screen gets the
                // request id and the host activity finishes.
                if (serviceStatus == 4) {
                    startActivity(Intent(activity, CongratulationAct::class.java)
                            .putExtra("requestId", requestId))
                    activity!!.finish()
                } else {
                    // Redraws the now dismissed dialog at the new step.
                    setStatus(dialog, serviceStatus)
                }
            }
            // Progress is hidden whatever code the server returned.
            activity?.runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (t: Throwable) {
            onError(t)
        }
    }

    private fun onResponse(response: BaseObjectResponse<List<ProviderOrderList>>, view: View) {
        try {
            if (response.errorCode == 200) {
                orderList.clear()
                orderList.addAll(response.result)
                // Scheduled orders sort by their scheduled time, the rest by the date they were added.
                // Sorted in place, so a row's position indexes orderList too.
                orderList.sortWith(compareBy {
                    // Both kinds share one ordering, so scheduled and unscheduled orders
                    // interleave by their key values.
                    if (it.is_scheduled == "1")
                        it.scheduled_time
                    else
                        it.added_date
                })
                adapter.addList(orderList)
                adapter.notifyDataSetChanged()
            }
            // Checked even when the fetch failed, so an error with no rows loaded shows the empty
            // notice.
            if (orderList.size == 0) {
                view.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).visibility = View.INVISIBLE
            } else {
                view.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).visibility = View.VISIBLE
            }
            activity?.runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (t: Throwable) {
            onError(t)
        }

    }

    /**
     * Failures are only logged and the progress dialog hidden. The list and the dialog stay as
     * they were, and the user sees no message.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        activity?.runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }
}
