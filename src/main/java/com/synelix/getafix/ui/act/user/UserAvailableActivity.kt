/*
 * Lists the service providers near the device's location for one service, split into individuals
 * and companies, and lets the user switch between the two lists or open them on a map. onCreate
 * reads the serviceId extra and shows the progress dialog. When locationFound runs, it fills the
 * request, and callApi fetches providers on an IO thread and hands the result to onResponse on the
 * main thread. onResponse sorts each provider into an individual or a company list and builds a
 * matching list of map markers for each. onClick switches finalList and the adapter between the
 * two lists, and the map button copies the current mode's markers into MapsAct's shared list
 * before starting it.
 */
package com.synelix.getafix.ui.act.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.synelix.getafix.R
import com.synelix.getafix.adapter.AvailableAdapter
import com.synelix.getafix.adapter.AvailablePremiumAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.AvailableProviders
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetProvidersRequest
import com.synelix.getafix.pojo.GoogleMapList
import com.synelix.getafix.ui.act.BaseLocationAct
import com.synelix.getafix.ui.act.MapsAct
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.gone
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.visible

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_user_available.*

class UserAvailableActivity : BaseLocationAct(), View.OnClickListener {
    lateinit var mActivity: Activity
    // True while individuals are shown; each layoutPrimium click flips it and swaps the list.
    private var isBasic = true
    // The map handler shows individual markers only when this equals the individuel string
    // resource, and the toggle sets it from the resources.
    private var mapType = "Individuals"
    // Built alongside basicList in onResponse, one marker per individual provider, in the same
    // order.
    private var basicLatLongList = ArrayList<GoogleMapList>()
    private var sortedList = ArrayList<AvailableProviders>()
    private var premiumLatLongList = ArrayList<GoogleMapList>()

    // Created on first use and reused on every toggle. A tap stores the provider id in Prefs and
    // opens UserDetailsAct with the serviceId and userId extras.
    private val availableAdapter by lazy {
        AvailableAdapter(object : AvailableAdapter.OnItemClick {
            override fun onClick(bean: AvailableProviders, position: Int, v: View) {
                Prefs(mActivity).providerId = bean.provider_id
                startActivity(Intent(mActivity, UserDetailsAct::class.java)
                    .putExtra("serviceId", bean.serviceId)
                    .putExtra("userId", bean.user_id)
                )
            }
        })
    }

    // Does the same as availableAdapter for company providers, so details open the same way from
    // either list.
    private val premiumAdapter by lazy {
        AvailablePremiumAdapter(object : AvailablePremiumAdapter.OnItemClick {
            override fun onClick(bean: AvailableProviders, position: Int, v: View) {
                Prefs(mActivity).providerId = bean.provider_id
                startActivity(Intent(mActivity, UserDetailsAct::class.java)
                    .putExtra("serviceId", bean.serviceId)
                    .putExtra("userId", bean.user_id)
                )
            }
        })
    }
    // Holds whatever is currently displayed; it is cleared and refilled from basicList or
    // premiumList on load and on each toggle.
    var finalList = ArrayList<AvailableProviders>()
    // onResponse appends to these lists without clearing them, so they build up across responses.
    var premiumList = ArrayList<AvailableProviders>()
    var basicList = ArrayList<AvailableProviders>()

    private var getProvidersRequest = GetProvidersRequest()

    var serviceId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_available)
        mActivity = this

        setAvailableToolbar(R.string.available, R.string.individuel)

        // Stays up until callApi finds no network, or until onResponse or onError dismisses it.
        mProgressDialog?.show()

        serviceId = intent.getStringExtra("serviceId")
        layoutPrimium.setOnClickListener(this)
        ivMap.setOnClickListener(this)

    }

    // Copies the coordinates as strings, the stored user id and the service id into the request,
    // then fetches providers.
    override fun locationFound() {
        super.locationFound()
        mActivity.let {
            mLoc.latitude
            mLoc.longitude
            getProvidersRequest.lat = mLoc.latitude.toString()
            getProvidersRequest.lon = mLoc.longitude.toString()
            getProvidersRequest.user_id = Prefs(mActivity).userId
            getProvidersRequest.service_id = serviceId
            callApi()
        }
    }

    private fun callApi() {
        // With no network no request is made, and the progress dialog shown in onCreate is
        // dismissed here.
        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()
            // With the safe call, if compositeDisposable is null the request chain is never built
            // or subscribed.
            compositeDisposable?.add(
                ServiceGenerator.createService(NetworkClient::class.java)
                    .getProviders(
                        Prefs(mActivity).deviceId,
                        Prefs(mActivity).securityToken,
                        getProvidersRequest
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { response -> onResponse(response) }, { throwable -> onError(throwable) }))
        } else mProgressDialog?.dismiss()
    }

    // Re-enables the map button that the ivMap click disabled, once the user returns from MapsAct.
    override fun onPostResume() {
        super.onPostResume()
        ivMap.isEnabled = true
    }

    private fun onResponse(response: BaseObjectResponse<List<AvailableProviders>>) {
        try {
            // Both the 200 code and the success flag are required. A 401 opens the session-expiry
            // dialog, and any other result only dismisses the progress dialog.
            if (response.errorCode == 200 && response.isSuccess) {
                finalList.clear()
                for (data in response.result) {
                    // Providers that are not companies are listed as individuals
                    if (data.provider_detail.is_company == "0") {
                        // Only is_company "0" counts as an individual; any other value, including
                        // "1" or an empty string, sends the provider to premiumList.
                        basicList.add(data)
                        val bean = GoogleMapList()
                        bean.name = data.provider_detail.name
                        // A lat or lon that is not numeric throws NumberFormatException here. The
                        // catch below routes it to onError, and providers already added stay in
                        // the lists.
                        bean.lat = data.lat.toDouble()
                        bean.long = data.lon.toDouble()
                        bean.image = data.provider_detail.image
                        bean.address = data.provider_detail.location
                        bean.serviceId = data.serviceId
                        bean.providerId = data.provider_id
                        basicLatLongList.add(bean)
                    } else {
                        premiumList.add(data)
                        val bean = GoogleMapList()
                        bean.name = data.provider_detail.name
                        bean.lat = data.lat.toDouble()
                        bean.long = data.lon.toDouble()
                        bean.image = data.provider_detail.image
                        bean.address = data.provider_detail.location
                        bean.serviceId = data.serviceId
                        bean.providerId = data.provider_id
                        premiumLatLongList.add(bean)
                    }
                }


                // The empty-state text uses the primary colour for individuals and the accent
                // colour for companies.
                if (basicList.size == 0) {
                    tvNoServiceProvider.visible()
                    tvNoServiceProvider.setTextColor(resources.getColor(R.color.colorPrimary))
                } else {
                    tvNoServiceProvider.gone()
                }
                // After a load, the individual list is shown regardless of isBasic.
                finalList.addAll(basicList)
                availableAdapter(finalList)
            } else if (response.errorCode == 401) {
                sessionExpireDialog()
            }

            // Dismisses the dialog for every response outcome, including error codes that show
            // nothing else.
            mActivity.runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (throwable: Throwable) {
            onError(throwable)
        }
    }

    // Handles both network failures and exceptions thrown while processing a response; either way
    // the user sees the generic connection-error toast.
    private fun onError(t: Throwable) {
        t.printStackTrace()
        mActivity.runOnUiThread {
            mProgressDialog?.dismiss()
            toast(R.string.message_error_connection)
        }
    }

    // Attaches a new LinearLayoutManager on each call, passes the list to the adapter, then sets
    // the adapter on the RecyclerView.
    private fun availableAdapter(newList: ArrayList<AvailableProviders>) {
        val layoutManager = LinearLayoutManager(mActivity)
        availableRecyclerView.layoutManager = layoutManager
        availableAdapter.addList(newList)
        availableRecyclerView.adapter = availableAdapter
    }

    private fun premiumAdapter(newList: ArrayList<AvailableProviders>) {
        val layoutManager = LinearLayoutManager(mActivity)
        availableRecyclerView.layoutManager = layoutManager
        premiumAdapter.addList(newList)
        availableRecyclerView.adapter = premiumAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            // Switches mode, then updates the toolbar subtitle, the background gradient, the
            // displayed list and the empty-state text to match the new mode.
            R.id.layoutPrimium -> {
                if (isBasic) {
                    isBasic = false
                    mapType = resources.getString(R.string.companies)
                    setAvailableToolbar(R.string.available, R.string.companies)
                    layoutBackground.background = resources.getDrawable(R.drawable.bg_orange_gradient)
                    finalList.clear()
                    finalList.addAll(premiumList)
                    premiumAdapter(finalList)
                    if (finalList.size == 0) {
                        tvNoServiceProvider.visible()
                        tvNoServiceProvider.setTextColor(resources.getColor(R.color.colorAccent))
                    } else {
                        tvNoServiceProvider.gone()
                    }
                } else {
                    isBasic = true
                    mapType = resources.getString(R.string.individuel)
                    setAvailableToolbar(R.string.available, R.string.individuel)
                    layoutBackground.background = resources.getDrawable(R.drawable.bg_blue_gradient)
                    finalList.clear()
                    finalList.addAll(basicList)
                    availableAdapter(finalList)
                    if (finalList.size == 0) {
                        tvNoServiceProvider.visible()
                        tvNoServiceProvider.setTextColor(resources.getColor(R.color.colorPrimary))
                    } else {
                        tvNoServiceProvider.gone()
                    }
                }
            }
            R.id.ivMap -> {
                // Disabled so repeated taps cannot start several map screens. It is re-enabled
                // when no providers exist, or in onPostResume.
                ivMap.isEnabled = false
                // latLongList is static state on MapsAct, so it is cleared first, and only the
                // current mode's markers reach the map.
                MapsAct.latLongList.clear()
                // Both flags are written before the list check, so they are set even when the map
                // does not open.
                Prefs(mActivity).mapList = true
                Prefs(mActivity).isUser = true
                if (mapType == resources.getString(R.string.individuel)) {
                    // The check uses the provider list, not the marker list; both are filled
                    // together in onResponse, so their sizes match.
                    if (basicList.size > 0) {
                        MapsAct.latLongList.addAll(basicLatLongList)
                        startActivity(Intent(mActivity, MapsAct::class.java))
                    } else {
                        ivMap.isEnabled = true
                        toast("Sorry! Provider is not available")
                    }
                } else {
                    if (premiumList.size > 0) {
                        MapsAct.latLongList.addAll(premiumLatLongList)
                        startActivity(Intent(mActivity, MapsAct::class.java))
                    } else {
                        ivMap.isEnabled = true
                        toast("Sorry! Provider is not available")
                    }
                }
            }
        }
    }
}
