/*
 * Shows a provider's job list. On creation it stores the provider id from Prefs in a request,
 * binds a RecyclerView adapter to a shared list, then fetches the jobs once over the network. A
 * successful response refills that list and refreshes the adapter, and tapping a row opens
 * ViewDetails for that job. The progress dialog shown before the call is dismissed on both the
 * success and the error path.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.synelix.getafix.R
import com.synelix.getafix.adapter.ViewJobsListAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetJobDoneRequest
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_view_job_list.*

class ViewJobListAct : BaseActivity() {

    private lateinit var mActivity: Activity
    private lateinit var adapter: ViewJobsListAdapter
    // The adapter is given this list; it is cleared and refilled in place, never reassigned.
    private val viewJobsList = ArrayList<ProviderOrderList>()
    private val providerRequest = GetJobDoneRequest()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_job_list)
        setToolbar(R.string.view_jobs)
        mActivity = this
        // Must run before callApi, because the request object is sent as it stands.
        providerRequest.providerId = Prefs(mActivity).providerId
        // The adapter is attached before the call so that onResponse can use the lateinit adapter.
        attachAdapter()
        callApi()
    }

    private fun callApi() {
        // With no network, nothing is requested and the progress dialog is never shown.
        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()
            compositeDisposable?.add(
                ServiceGenerator.createService(NetworkClient::class.java).getViewJobsComplete(
                    Prefs(mActivity).deviceId,
                    Prefs(mActivity).securityToken, providerRequest
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { onResponse(it) }, Consumer { onError(it) })
            )
        }
    }

    private fun onResponse(response: BaseObjectResponse<List<ProviderOrderList>>) {
        try {
            // Code 200 replaces the list, 401 opens the session-expiry dialog, and any other code
            // only shows the server message.
            if (response.errorCode == 200) {
                toast(response.message)
                viewJobsList.clear()
                // A null result throws here, and the catch passes it to onError, which still
                // dismisses the dialog.
                viewJobsList.addAll(response.result!!)
                adapter.addList(viewJobsList)
                adapter.notifyDataSetChanged()
            } else if (response.errorCode == 401) {
                sessionExpireDialog()
            } else {
                toast(response.message)
            }
            runOnUiThread {
                mProgressDialog?.dismiss()
            }

        } catch (throwable: Throwable) {
            onError(throwable)
        }
    }

    private fun onError(t: Throwable) {
        t.printStackTrace()
        runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }

    private fun attachAdapter() {
        val manager = LinearLayoutManager(mActivity)
        rvViewJobs.layoutManager = manager
        adapter = ViewJobsListAdapter(object : ViewJobsListAdapter.OnItemClick {
            override fun onClick(bean: ProviderOrderList, position: Int, v: View) {
                // Passes the row's user_id and id under the extras keys "userId" and "requestId".
                Intent(mActivity, ViewDetails::class.java).putExtra("userId", bean.user_id).putExtra("requestId", bean.id).apply {
                    startActivity(this)
                }
            }

        })
        adapter.addList(viewJobsList)
        rvViewJobs.adapter = adapter
    }
}
