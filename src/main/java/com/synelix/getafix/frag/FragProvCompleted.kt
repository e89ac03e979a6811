/*
 * Shows a provider's completed orders in a scrolling list. On view creation it puts the stored
 * provider id into the request, starts an asynchronous fetch and attaches an OrderAdapter. A
 * successful response (errorCode 200) replaces the held orders, sorts them and gives them to the
 * adapter, then shows either the list or the "no data" text. Item taps open order details, open a
 * map at the customer's location, or record the tapped order's id and status in public fields. The
 * subscription is kept in compositeDisposable.
 */
package com.synelix.getafix.frag

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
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
import com.synelix.getafix.pojo.GetJobDoneRequest
import com.synelix.getafix.pojo.GoogleMapList
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.ui.act.MapsAct
import com.synelix.getafix.ui.act.provider.OrderDetailsAct
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FragProvCompleted : BaseFragment() {

    private lateinit var adapter: OrderAdapter
    /**
     * Holds the latest server result in server order; each successful response clears and refills
     * it, while the adapter gets a sorted copy.
     */
    private val orderList: ArrayList<ProviderOrderList> = arrayListOf()

    private val providerRequest = GetJobDoneRequest()

    var serviceStatus: Int = 0
    var requestId: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.frag_upcomming, container, false)

        // The request object is sent as is, so providerId must be set before callApi runs.
        providerRequest.providerId = Prefs(activity!!).providerId

        callApi(rootView)

        mProgressDialog?.dismiss()

        // adapter is lateinit and onResponse uses it; results are observed on the main thread, so
        // they arrive after this assignment.
        attachAdapter(rootView)

        // On a fresh view orderList is still empty here, so tvNoData shows until onResponse sets
        // the visibility again.
        if (orderList.size == 0) {
            rootView.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
            rootView.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).visibility =
                View.INVISIBLE
        } else {
            rootView.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
            rootView.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).visibility =
                View.VISIBLE
        }

        return rootView
    }

    fun attachAdapter(rootView: View) {

        val layoutManager = LinearLayoutManager(context)
        rootView.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).layoutManager =
            layoutManager

        adapter = OrderAdapter(activity!!.getString(R.string.completed), object : OrderAdapter.OnItemClick {
            override fun onClick(bean: ProviderOrderList, position: Int, v: View) {
                when (v.id) {
                    R.id.btn_details -> {
                        startActivity(
                            Intent(activity, OrderDetailsAct::class.java)
                                .putExtra("data", bean as Parcelable)
                                .putExtra("userType", resources.getString(R.string.completed))
                        )
                    }

                    R.id.ivLocation -> {

                        val latLong = GoogleMapList()
                        latLong.name = bean.user.name
                        latLong.lat = bean.user.lat.toDouble()
                        latLong.long = bean.user.lon.toDouble()
                        latLong.address = bean.user.location
                        latLong.image = bean.user.image

                        // The marker is appended to a list shared on MapsAct, not swapped in for
                        // earlier entries.
                        MapsAct.latLongList.add(latLong)

                        Prefs(activity!!).mapList = false
                        startActivity(Intent(activity!!, MapsAct::class.java))

                    }

                    // Only stores the tapped order's id and status as an Int; nothing else happens
                    // on this tap.
                    R.id.ivStatus -> {
                        requestId = bean.id
                        serviceStatus = bean.service_status.toInt()
                    }
                }
            }
        })
        rootView.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).adapter = adapter
    }

    private fun callApi(rootView: View) {
        // With no network no request is made and the list keeps its current contents.
        if (activity?.isNetworkAvailable()!!) {
            val service = ServiceGenerator.createService(NetworkClient::class.java)

            val subscribe = service.getMyOrderComplete(
                Prefs(activity!!).deviceId,
                Prefs(activity!!).securityToken,
                providerRequest
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { this.onResponse(it, rootView) },
                    { this.onError(it) }
                )
            // If compositeDisposable is null the subscription is not kept anywhere.
            compositeDisposable?.add(subscribe)
        }
    }

    private fun onResponse(response: BaseObjectResponse<List<ProviderOrderList>>, rootView: View) {
        try {
            // Any other errorCode leaves orderList as it was, but the visibility below is still
            // refreshed.
            if (response.errorCode == 200) {
                orderList.clear()
                orderList.addAll(response.result)

                // Scheduled orders sort by their scheduled time, others by the date they were added
                val sortedList = orderList.sortedWith(compareBy {
                    // An order with is_scheduled "1" uses scheduled_time as its key; any other
                    // value uses added_date, so both kinds end up in one ascending order.
                    if (it.is_scheduled == "1") {
                        it.scheduled_time
                    } else
                        it.added_date
                })

                adapter.addList(sortedList)
                adapter.notifyDataSetChanged()
            }

            if (orderList.size == 0) {
                rootView.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                rootView.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).visibility =
                    View.INVISIBLE
            } else {
                rootView.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                rootView.findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).visibility =
                    View.VISIBLE
            }

            // The callback already runs on the main thread, so runOnUiThread runs the dismiss
            // right away.
            if (activity != null) {
                activity?.runOnUiThread {
                    mProgressDialog?.dismiss()
                }
            }
        } catch (throwable: Throwable) {
            // Failures while filling the list or finding views are handled like a network error.
            onError(throwable)
        }
    }

    private fun onError(t: Throwable) {
        // Only logs the error and closes the dialog; the list and its visibility stay as they
        // were.
        t.printStackTrace()
        if (activity != null) {
            activity?.runOnUiThread {
                mProgressDialog?.dismiss()
            }
        }
    }
}
