/*
 * Shows the signed-in user's upcoming orders, loaded from the booking service, and lets the user
 * open an order's details or cancel it. onCreateView sets up the list and copies the user id from
 * Prefs into the request, then starts the fetch. onResponse refills the shared orderList and gives
 * the adapter a sorted copy. A cancel goes from the adapter click, which fills requestData,
 * through a confirmation dialog to orderCancel, and on success restarts NavigationActivity.
 * Subscriptions are added to compositeDisposable, and failures go to onError, which only logs and
 * closes the progress dialog.
 */
package com.synelix.getafix.frag

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.JsonElement
import com.synelix.getafix.R
import com.synelix.getafix.adapter.UserOrderAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetUserProfileRequest
import com.synelix.getafix.pojo.OrderList
import com.synelix.getafix.pojo.UserCancelOrder
import com.synelix.getafix.ui.act.user.NavigationActivity
import com.synelix.getafix.ui.act.user.UserOrderDetails
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FragUpComing : BaseFragment() {

    /**
     * Body of the fetch request; its user_id is set in onCreateView before callApi runs, so that
     * order of calls matters.
     */
    private var getUserProfileRequest = GetUserProfileRequest()

    /**
     * Filled by each cancel-button click and sent later by orderCancel, so the order tapped last
     * is the one cancelled.
     */
    var requestData = UserCancelOrder()

    /**
     * Keeps the server's order from the last successful fetch; the adapter receives a sorted copy
     * instead.
     */
    private var orderList = ArrayList<OrderList>()

    /**
     * Lazy, so getString runs on first use in onCreateView, when the fragment is attached.
     */
    private val adapter by lazy {
        UserOrderAdapter(getString(R.string.upcomming), object : UserOrderAdapter.OnItemClick {
            override fun onClick(bean: OrderList, position: Int, view: View, orderType: String) {
                when (view.id) {
                    R.id.btnCancel -> {
                        // Only the ids are stored here; nothing is sent until the user answers yes
                        // in the dialog.
                        requestData.userId = bean.user_id
                        requestData.requetsId = bean.id
                        dialogConfirmation()
                    }
                    R.id.llOrder -> {
                        // The time extra uses the same rule as the sort in onResponse:
                        // scheduled_time when is_scheduled is "1", otherwise added_date.
                        startActivity(
                            Intent(activity, UserOrderDetails::class.java)
                                .putExtra("type", getString(R.string.upcomming))
                                .putExtra("serviceId", bean.id)
                                .putExtra("providerId", bean.provider_id)
                                .putExtra("serviceStatus", bean.service_status)
                                .putExtra(
                                    "time",
                                    if (bean.is_scheduled == "1") bean.scheduled_time else bean.added_date
                                )
                        )
                    }
                }
            }
        })
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must pick yes or no, and
     * yes sends requestData as the last click left it.
     */
    fun dialogConfirmation() {
        val alertBuilder =
            AlertDialog.Builder(context ?: throw NullPointerException(), R.style.AlertDialogCustom)
        alertBuilder.setTitle(R.string.app_name)
        alertBuilder.setIcon(R.mipmap.ic_appicon_circle)
        alertBuilder.setMessage(getString(R.string.do_you_want_to_cancel)).setCancelable(false)
            .setPositiveButton(getString(R.string.yes)) { dialog, id ->

                orderCancel()
            }

            .setNegativeButton(getString(R.string.no)) { dialog, id ->
                dialog.cancel()
            }
        val alert: AlertDialog = alertBuilder.create()
        alert.show()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.frag_upcomming, container, false)
        val rvOrderList = view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView)
        rvOrderList.layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).adapter = adapter
        getUserProfileRequest.user_id =
            Prefs(activity ?: throw NullPointerException()).userId
        // The fetch is asynchronous, so the next line runs first with orderList as it stands,
        // which is empty on first creation.
        callApi(view)

        adapter.addList(orderList)
        return view
    }


    private fun callApi(view: View) {
        // Without a network connection nothing is requested and the list stays as it is.
        if (activity?.isNetworkAvailable()!!) {
            val disposable = ServiceGenerator.createService(NetworkClient::class.java)
                .getMyBookingsUpcoming(
                    Prefs(activity ?: throw NullPointerException()).deviceId,
                    Prefs(activity ?: throw NullPointerException()).securityToken,
                    getUserProfileRequest
                )
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // The view is passed along so that onResponse can reach tvNoData and the list.
                    onResponse(it, view)

                }, this::onError)

            compositeDisposable?.add(disposable)
        }
    }

    private fun orderCancel() {
        if (activity?.isNetworkAvailable()!!) {
            // This progress dialog is closed in onResponseCancel or onError.
            mProgressDialog?.show()
            val disposable =
                ServiceGenerator.createService(NetworkClient::class.java).sendCancelService(
                    Prefs(activity ?: throw NullPointerException()).deviceId,
                    Prefs(activity ?: throw NullPointerException()).securityToken,
                    requestData
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    onResponseCancel(it)
                }, this::onError)
            compositeDisposable?.add(disposable)
        }
    }

    private fun onResponseCancel(response: BaseObjectResponse<JsonElement>) {
        try {
            // Only 200 counts as success; any other code just closes the dialog.
            if (response.errorCode == 200) {
                startActivity(
                    Intent(
                        activity,
                        NavigationActivity::class.java
                    )
                )
                // Clears this activity and the ones below it in the task, so the
                // NavigationActivity started just before is left as the new root.
                activity?.finishAffinity() ?: throw NullPointerException()
            }
            activity?.runOnUiThread {

                mProgressDialog?.dismiss()
            } ?: return
        } catch (t: Throwable) {
            onError(t)
        }
    }

    private fun onResponse(response: BaseObjectResponse<List<OrderList>>, view: View) {
        try {
            if (response.errorCode == 200) {
                view.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                orderList.clear()
                orderList.addAll(response.result)

                // Scheduled orders sort by their scheduled time, others by the time they were added
                val list = orderList.sortedWith(Comparator { o1, o2 ->
                    compareValues(
                        if (o1.is_scheduled == "1") o1.scheduled_time else o1.added_date,
                        if (o2.is_scheduled == "1") o2.scheduled_time else o2.added_date
                    )
                })

                adapter.addList(list)
                adapter.notifyDataSetChanged()
            } else if (response.errorCode == 403) {
                view.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).visibility =
                    View.INVISIBLE
            }
            // Runs after any response code, so the dialog is closed on success and on failure.
            activity?.runOnUiThread {

                mProgressDialog?.dismiss()
            } ?: return
        } catch (t: Throwable) {
            onError(t)
        }
    }

    private fun onError(t: Throwable) {
        t.printStackTrace()
        activity?.runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }
}
