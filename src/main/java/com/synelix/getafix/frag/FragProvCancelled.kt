/*
 * Shows a provider's cancelled orders in a list. On view creation it sets the provider id on the
 * request, starts an asynchronous fetch and attaches the adapter. The response callback then
 * refills the order list, sorts it and switches between the list and the no-data text. Item taps
 * open the order details, add the customer's location to the map screen's shared list before
 * opening it, or record the tapped order's id. The success and error paths both dismiss the base
 * fragment's progress dialog.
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
import com.synelix.getafix.adapter.OrderAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetProviderRequest
import com.synelix.getafix.pojo.GoogleMapList
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.ui.act.MapsAct
import com.synelix.getafix.ui.act.provider.OrderDetailsAct
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.isNetworkAvailable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FragProvCancelled : BaseFragment() {

    /*
    * variable
    * */

    var requestId: String = ""

    private var providerRequest = GetProviderRequest()
    private val orderList = ArrayList<ProviderOrderList>()

    /**
     * Built on first access, which happens in attachAdapter, and needs an attached activity
     * because of the forced unwrap.
     */
    private val adapter: OrderAdapter by lazy {
        OrderAdapter(activity!!.getString(R.string.cancelled)
                , object : OrderAdapter.OnItemClick {
            override fun onClick(bean: ProviderOrderList, position: Int, v: View) {
                when (v.id) {
                    R.id.btn_details -> startActivity(Intent(activity, OrderDetailsAct::class.java)
                            .putExtra("data", bean)
                            .putExtra("userType", resources.getString(R.string.cancelled)))

                    R.id.ivLocation -> {
                        // Appends to the map screen's static list without clearing it, so each tap
                        // adds another entry.
                        MapsAct.latLongList.add(GoogleMapList().apply {
                            name = bean.user.name
                            lat = bean.user.lat.toDouble()
                            long = bean.user.lon.toDouble()
                            address = bean.user.location
                            image = bean.user.image
                        })
                        Prefs(activity!!).mapList = false
                        startActivity(Intent(activity!!, MapsAct::class.java))
                    }

                    R.id.ivStatus -> requestId = bean.id
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_upcomming, container, false)

        providerRequest.providerId = Prefs(activity!!).providerId

        // The callback is posted to the main thread, which is busy running this method, so it
        // always arrives after attachAdapter has run.
        callApi(view)
        attachAdapter(view)
        return view
    }

    fun attachAdapter(view: View) {
        val linearLayoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).layoutManager = linearLayoutManager
        adapter.addList(orderList)
        view.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).adapter = adapter
    }

    /*
    *get my cancelled order list
    * */
    private fun callApi(view: View) {
        // Without a network nothing is requested, and the no-data text and the dialog are left
        // untouched.
        if (activity?.isNetworkAvailable()!!) {
            val service = ServiceGenerator.createService(NetworkClient::class.java)
            compositeDisposable?.add(service.getMyOrderCancelled(Prefs(activity!!).deviceId
                    , Prefs(activity!!).securityToken, providerRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { onResponse(it, view) },
                            { onError(it) })
            )
        }
    }

    private fun onResponse(response: BaseObjectResponse<List<ProviderOrderList>>, view: View) {
        try {
            // Only code 200 replaces the list; any other code keeps the earlier contents but still
            // updates visibility and closes the dialog.
            if (response.errorCode == 200) {
                orderList.clear()

                orderList.addAll(response.result)

                // Sorts ascending by one key per order: scheduled_time when is_scheduled is "1",
                // otherwise added_date.
                val list = orderList.sortedWith(compareBy {
                    if (it.is_scheduled == "1") {
                        it.scheduled_time
                    } else {
                        it.added_date
                    }
                })
                // The adapter gets the sorted copy, while orderList keeps the server's order and
                // is used here only for the emptiness check.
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
            activity?.runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (e: Throwable) {
            // Any exception thrown while handling the response still reaches the dialog dismissal
            // through onError.
            onError(e)
        }
    }

    private fun onError(t: Throwable) {
        // Logs only, so the list and the visibility of the views stay as they were.
        t.printStackTrace()
        activity?.runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }
}
