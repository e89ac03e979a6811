/*
 * Shows the user's cancelled bookings. On view creation it requests them for the stored user id on
 * an IO thread. On the main thread it sorts them by scheduled or added time and gives them to a
 * UserOrderAdapter, or shows a no-data label if there are none. Tapping an order opens
 * UserOrderDetails. The call is held in the base class's disposable until the fragment is
 * destroyed.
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
import com.synelix.getafix.ui.act.user.UserOrderDetails
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Comparator

class FragCancelled : BaseFragment() {
    private val adapter: UserOrderAdapter by lazy {
        UserOrderAdapter(getString(R.string.cancelled), object : UserOrderAdapter.OnItemClick {
            override fun onClick(bean: OrderList, position: Int, view: View, orderType: String) {
                // Only taps on the llOrder row react. The time extra uses the same rule as the
                // sort: scheduled_time when is_scheduled is "1", otherwise added_date.
                if (view.id == R.id.llOrder) startActivity(Intent(activity, UserOrderDetails::class.java)
                        .putExtra("type", getString(R.string.cancelled))
                        .putExtra("serviceId", bean.id)
                        .putExtra("providerId", bean.provider_id)
                        .putExtra("serviceStatus", bean.service_status)
                        .putExtra("time", if (bean.is_scheduled == "1") bean.scheduled_time else bean.added_date))
            }
        })
    }
    private var getUserProfileRequest = GetUserProfileRequest()
    private var orderList = ArrayList<OrderList>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_upcomming, container, false)
        // user_id must be set before callApi, because this request object is passed to the call.
        getUserProfileRequest.user_id = Prefs(activity!!).userId
        // The response is delivered on the main thread after onCreateView returns, so
        // attachAdapter has already run before onResponse uses the adapter.
        callApi(view)
        attachAdapter(view)
        return view
    }

    fun attachAdapter(view: View) {
        val manager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).layoutManager = manager
        // Starts empty. The adapter first gets this same list instance and later gets the sorted
        // copy.
        adapter.addList(orderList)
        view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).adapter = adapter
    }

    private fun callApi(view: View) {
        // Without a connection nothing is requested and the views keep their layout defaults.
        if (activity?.isNetworkAvailable()!!) {
            val networkClient = ServiceGenerator.createService(NetworkClient::class.java)
            val disposable = networkClient.getMyBookingsCancelled(Prefs(activity!!).deviceId,
                    Prefs(activity!!).securityToken, getUserProfileRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response -> onResponse(response, view) }, { e -> onError(e) })
            compositeDisposable?.add(disposable)
        }
    }

    private fun onResponse(response: BaseObjectResponse<List<OrderList>>, view: View) {
        try {
            // With any other code the adapter keeps its previous data, but the empty check below
            // still runs.
            if (response.errorCode == 200) {
                orderList.clear()
                orderList.addAll(response.result)
                // Order by scheduled time for scheduled orders, otherwise by the date added
                val sortedList = orderList.sortedWith(Comparator { o, o1 ->
                    val x = if (o.is_scheduled == "1") o.scheduled_time else o.added_date
                    val y = if (o1.is_scheduled == "1") o1.scheduled_time else o1.added_date
                    // Ascending order of the chosen keys, compared as strings.
                    compareValues(x, y)
                })
                // Only the sorted copy reaches the adapter. orderList keeps the response order and
                // is used just for the size check.
                adapter.addList(sortedList)
                adapter.notifyDataSetChanged()
            }
            // INVISIBLE hides the list but keeps its layout space while tvNoData is shown.
            if (orderList.size == 0) {
                view.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).visibility = View.INVISIBLE
            } else {
                view.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).visibility = View.VISIBLE
            }
            activity?.apply { runOnUiThread { mProgressDialog?.dismiss() } }
        } catch (e: Throwable) {
            // Failures while handling the result follow the same path as network errors.
            onError(e)
        }
    }

    /**
     * Only logs the error and dismisses the dialog. The list and the no-data label stay as they
     * were.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        if (activity != null)
            activity?.apply { runOnUiThread { mProgressDialog?.dismiss() } }
    }
}
