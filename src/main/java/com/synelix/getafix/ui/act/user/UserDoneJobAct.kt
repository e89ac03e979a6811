/*
 * Shows the completed jobs for one provider and request, and fetches them once when the screen
 * opens. onCreate copies the two intent extras into the request object, binds the adapter to the
 * still-empty jobList and then starts the network call. A successful reply refills jobList and
 * hands it to the adapter. When a row button is clicked, the listener reads the row position from
 * the clicked view's tag and opens either the feedback view or the image list for that job. Every
 * outcome of the call (success, any error code or a thrown error) ends by dismissing the progress
 * dialog.
 */
package com.synelix.getafix.ui.act.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.synelix.getafix.R
import com.synelix.getafix.adapter.UserJobDoneAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetJobDoneRequest
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.pojo.UserJobDone
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.ui.act.ViewImageListAct
import com.synelix.getafix.utils.Prefs
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_user_done_job.*

class UserDoneJobAct : BaseActivity() {

    // Set in onCreate before attachAdapter and callApi run. The click listener and the network
    // code use it as the Context, so reading it earlier throws.
    lateinit var mActivity: Activity
    // Backing list for the rows. Both click branches index it by the position stored in the
    // clicked button's tag.
    var jobList = ArrayList<ProviderOrderList>()
    private var providerRequest = GetJobDoneRequest()
    var list = UserJobDone()

    // Built on first access in attachAdapter. One listener serves every row and tells the two
    // buttons apart by view id.
    private val adapter by lazy {
        UserJobDoneAdapter(object : View.OnClickListener {
            override fun onClick(view: View) {

                when (view.id) {
                    R.id.btn_jobdon -> {
                        // Feedback is only viewable once all three ratings are given
                        if (jobList[view.tag as Int].cost_rating != "0" && jobList[view.tag as Int].attitude_rating != "0" && jobList[view.tag as Int].knowldge_rating != "0") {
                            startActivity(Intent(mActivity, UserViewFeedback::class.java).putExtra("beanData", jobList[view.tag as Int]))
                        }
                    }

                    R.id.btn_view_image -> {
                        val intent = Intent(mActivity, ViewImageListAct::class.java)
                        val congImages = jobList[view.tag as Int].congImages
                        // congImages is cast to a Parcelable list so it can be put in the intent
                        // under the key imgList.
                        intent.putParcelableArrayListExtra("imgList", congImages as java.util.ArrayList<out Parcelable>)
                        startActivity(intent)

                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_done_job)
        setToolbar(R.string.job_done)
        mActivity = this
        // Both ids come from the launching intent. An absent extra puts null into the request.
        providerRequest.providerId = intent.getStringExtra("provideId")
        providerRequest.request_id = intent.getStringExtra("requestId")
        attachAdapter()
        callApi()
    }

    private fun callApi() {
        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()
            val client = ServiceGenerator.createService(NetworkClient::class.java)
            // subscribe IO thread, observe on UI thread
            val disposable = client.getViewJobsComplete(Prefs(mActivity).deviceId, Prefs(mActivity).securityToken, providerRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result -> onResponse(result) },
                            { error -> onError(error) }
                    )
            compositeDisposable?.add(disposable)
        }
    }


    private fun onResponse(response: BaseObjectResponse<List<ProviderOrderList>>) {
        try {
            when (response.errorCode) {
                200 -> {
                    toast(this, response.message)
                    // Clearing before adding makes each reply replace the rows rather than append
                    // to them.
                    jobList.clear()
                    jobList.addAll(response.result)
                    adapter.addList(jobList)
                }
                // A 401 in errorCode marks an expired session and leaves the current rows
                // unchanged.
                401 -> sessionExpireDialog()
                else -> toast(this, response.message)
            }
            runOnUiThread {
                mProgressDialog?.dismiss()
            }
        } catch (throwable: Throwable) {
            // An exception thrown while handling the reply still dismisses the dialog through
            // onError.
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
        val layoutManager = LinearLayoutManager(mActivity)
        userJobdoneRecycleview.layoutManager = layoutManager

        adapter.addList(jobList)
        userJobdoneRecycleview.setHasFixedSize(true)
        userJobdoneRecycleview.adapter = adapter
    }
}
