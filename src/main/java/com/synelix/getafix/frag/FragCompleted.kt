/*
 * Shows the signed-in user's completed bookings in a list, with a no-data message when there are
 * none. On view creation it copies the stored user id into a request, starts an asynchronous fetch
 * and attaches the list adapter. The response is sorted by each order's effective time and handed
 * to the adapter, then the empty-state views are toggled again. List taps open either a feedback
 * screen or an order-details screen. Both the success and error paths dismiss the base fragment's
 * progress dialog.
 */
package com.synelix.getafix.frag

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.synelix.getafix.R
import com.synelix.getafix.adapter.UserOrderAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetUserProfileRequest
import com.synelix.getafix.pojo.OrderList
import com.synelix.getafix.ui.act.user.UserFeedbackAct
import com.synelix.getafix.ui.act.user.UserOrderDetails
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FragCompleted : BaseFragment() {
    private lateinit var adapter: UserOrderAdapter
    /**
     * Kept as a fragment field, so it can still hold the last results when the view is recreated;
     * it stays in server order.
     */
    private var orderList = java.util.ArrayList<OrderList>()
    private var getUserProfileRequest = GetUserProfileRequest()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.frag_upcomming, container, false);
        // The user id must be set before callApi, because the same request object is sent with the
        // fetch.
        getUserProfileRequest.user_id = Prefs(activity!!).userId
        callApi(view)
        attachAdapter(view)
        // The fetch has not returned yet, so this reflects only what orderList already held.
        // onResponse repeats the check once the data arrives.
        if (orderList.size == 0) {
            view.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).visibility = View.INVISIBLE
        } else {
            view.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).visibility = View.VISIBLE
        }
        return view
    }

    fun attachAdapter(view: View) {
        val linearLayoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).layoutManager = linearLayoutManager
        // The adapter is given the completed string, and the click handler compares orderType
        // against that same string.
        adapter = UserOrderAdapter(getString(R.string.completed), object : UserOrderAdapter.OnItemClick {
            override fun onClick(bean: OrderList, position: Int, view: View, orderType: String) {
                // A btnCancel tap opens feedback only when the order type is the completed string.
                // Taps on any other view id are ignored.
                if (view.id == R.id.btnCancel) {
                    if (orderType == getString(R.string.completed)) {
                        var intent = Intent(activity, UserFeedbackAct::class.java)
                        intent.putExtra("serviceId", bean.id)
                        startActivity(intent)
                    }
                } else if (view.id == R.id.orderDetails) {
                    startActivity(
                            Intent(activity, UserOrderDetails::class.java)
                                    .putExtra("type", getString(R.string.completed))
                                    .putExtra("serviceId", bean.id)
                                    .putExtra("providerId", bean.provider_id)
                                    .putExtra("serviceStatus", bean.service_status)
                                    .putExtra("time", if (bean.is_scheduled == "1") bean.scheduled_time else bean.added_date)
                    )
                }
            }

        })
        view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).adapter = adapter
    }

    private fun callApi(view: View) {
        // With no network nothing is requested, so the no-data message set in onCreateView stays
        // visible.
        if (activity?.isNetworkAvailable()!!) {
            val disposable = ServiceGenerator.createService(NetworkClient::class.java).getMyBookingsComplete(Prefs(activity!!).deviceId, Prefs(activity!!).securityToken, getUserProfileRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        onResponse(response, view)
                    }, { e ->
                        onError(e)
                    })
            // Stored in the base fragment's compositeDisposable. If that is null, the subscription
            // is not tracked.
            compositeDisposable?.add(disposable)
        }
    }

    private fun onResponse(response: BaseObjectResponse<List<OrderList>>, view: View) {
        try {
            // Any other code leaves orderList unchanged, but the visibility update and dialog
            // dismissal below still run.
            if (response.getErrorCode() == 200) {
                orderList.clear()
                orderList.addAll(response.getResult())
                // Scheduled orders sort by their scheduled time, others by the date they were added
                val list = orderList.sortedWith(compareBy { if (it.is_scheduled == "1") it.scheduled_time else it.added_date })

                // The adapter receives the sorted copy, not orderList itself.
                adapter.addList(list)
                adapter.notifyDataSetChanged()
            }
            if (orderList.size == 0) {
                view.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).visibility = View.INVISIBLE
            } else {
                view.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).visibility = View.VISIBLE
            }
            // Called from the main thread, so runOnUiThread runs the dismissal immediately.
            activity?.runOnUiThread { mProgressDialog?.dismiss() }
        } catch (e: Throwable) {
            // Exceptions thrown while handling the response are routed here, so the dialog is
            // still dismissed.
            onError(e)
        }
    }

    private fun onError(t: Throwable) {
        t.printStackTrace()
        activity?.runOnUiThread { mProgressDialog?.dismiss() }
    }
}
