/*
 * Home screen for a signed-in user, with a three-column grid of services loaded from the server
 * and a side drawer of navigation entries. onCreate wires the drawer items and then either asks
 * the user to complete their profile (when the stored user name is empty) or calls serviceList.
 * serviceList sends the device id, security token and request body on an io thread and delivers
 * the reply on the main thread to onResponse. onResponse replaces both lists and feeds the
 * adapter, while failures go to onError. onResume refreshes the drawer header from Prefs each time
 * the screen returns.
 */
package com.synelix.getafix.ui.act.user

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelix.getafix.R
import com.synelix.getafix.adapter.HomeServiceAdapter
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.ServiceList
import com.synelix.getafix.pojo.ServiceListResponse
import com.synelix.getafix.pojo.SubCategoryListResponse
import com.synelix.getafix.pojo.UserService
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.Prefs

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class NavigationActivity : BaseActivity() {
    /**
     * Set in onCreate before anything reads it; the lazy adapter, click handlers and Rx callbacks
     * all use it, so touching them earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: Activity
    /**
     * One request body reused for every call; serviceList writes parentId into it just before
     * sending.
     */
    private var service = UserService()
    /**
     * Both lists are replaced wholesale in onResponse, so a grid click sends whatever
     * subCategoryList holds at click time.
     */
    private var serviceList = arrayListOf<ServiceListResponse>()
    private var subCategoryList = arrayListOf<SubCategoryListResponse>()


    /**
     * All four callbacks are empty, so registering this listener changes no drawer behaviour.
     */
    private val mDrawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerStateChanged(newState: Int) {}
        override fun onDrawerSlide(view: View, slideOffset: Float) {}
        override fun onDrawerOpened(view: View) {}
        override fun onDrawerClosed(view: View) {}
    }


    /**
     * Lazy, so it is built on first access in attachAdapter, after mActivity is set. A tap passes
     * the tapped service's id plus the full subcategory list; Bundle writes a Serializable extra
     * with Java serialization, so every list element must be serializable too.
     */
    private val homeServiceAdapter: HomeServiceAdapter by lazy {
        HomeServiceAdapter(object : HomeServiceAdapter.OnItemClick {
            override fun onClick(bean: ServiceListResponse, position: Int) {
                startActivity(
                    Intent(mActivity, SubCategoryAct::class.java)
                        .putExtra("serviceId", bean.id)
                        .putExtra("subCategoryList", subCategoryList as Serializable)
                )
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mActivity = this

        findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerListener(mDrawerListener)

        findViewById<AppCompatImageView>(R.id.sideMenuIcon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(Gravity.START)
            }
        })

        // An empty stored user name means only the dialog appears and no service request is made,
        // so the grid stays empty.
        if (Prefs(mActivity).userName == "") {
            dialogConfirmation()
        } else {
            serviceList()
        }

        findViewById<RelativeLayout>(R.id.orderHistoryLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(Gravity.START)

                startActivity(Intent(mActivity, UserOrderAct::class.java))
            }
        })

        // This is already the home screen, so the item only closes the drawer.
        findViewById<RelativeLayout>(R.id.homeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(Gravity.START)

            }
        })


        findViewById<RelativeLayout>(R.id.mShareLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(Gravity.START)
                shareApp()
            }
        })

        findViewById<RelativeLayout>(R.id.myAboutLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {


                // Only a missing browser is handled, by showing a long toast; closing the drawer
                // runs first either way.
                try {
                    findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(Gravity.START)
                    val browserIntent =  Intent(Intent.ACTION_VIEW,Uri.parse("http://homeservices.example/"))
                    startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this@NavigationActivity,
                        "No application can handle this request."
                                + " Please install a web browser",
                        Toast.LENGTH_LONG
                    ).show()
                    e.printStackTrace()
                }
            }
        })

        findViewById<RelativeLayout>(R.id.mProfile_Layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(Gravity.START)
                // The "type" extra is read by UserProfileAct; here it is opened with "not
                // editable", while the profile prompt uses "editable".
                startActivity(Intent(mActivity, UserProfileAct::class.java).putExtra("type","not editable"))
            }
        })

        findViewById<RelativeLayout>(R.id.mNeedLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(Gravity.START)
                startActivity(Intent(mActivity, UserNeedHlpAct::class.java))
            }
        })

        findViewById<RelativeLayout>(R.id.logoutLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                logoutDialog()

            }
        })






        // Runs on both branches above, so the grid and adapter exist before any response arrives.
        attachAdapter()


    }

    // Back is ignored until the profile has a user name
    override fun onBackPressed() {
        if (Prefs(mActivity).userName != "") {
            super.onBackPressed()
        }
    }


    /**
     * Not cancelable, so Yes or No are the only ways to dismiss it, and both finish this activity.
     */
    private fun dialogConfirmation() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.ic_appicon_circle);
        builder.setMessage(getString(R.string.your_profile_not_update))

            .setCancelable(false).setPositiveButton(getString(R.string.yes), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    startActivity(Intent(mActivity, UserProfileAct::class.java).putExtra("type","editable"))
                    // This activity is finished after the profile screen starts, so leaving the
                    // profile screen does not return here.
                    finish()

                }
            }).setNegativeButton(
                getString(R.string.no), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, id: Int) {
                        // No closes the screen entirely; the user cannot stay without a profile
                        // name.
                        finish()
                        dialog.cancel()
                    }
                })
        val alert = builder.create()
        alert.show()


    }


    /**
     * Any exception while building or launching the chooser is caught and ignored, so a failure
     * shows nothing.
     */
    private fun shareApp() {
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                resources.getString(R.string.app_name)
            )
            // The share text is an intro line followed by the store link, each separated by blank
            // lines.
            var shareMessage: String = "\nDownload & Install this application to book a service provider\n\n"
            shareMessage =
                shareMessage + "https://play.google.com/store/apps/details?id=com.synelix.getafix \n\n"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(sharingIntent, "Choose one"))
        } catch (e: Exception) {
        }

    }


    private fun attachAdapter() {
        // Fixed at three columns; for example, seven services lay out as rows of 3, 3 and 1.
        findViewById<RecyclerView>(R.id.homeRecyclerView).layoutManager = GridLayoutManager(mActivity, 3)
        findViewById<RecyclerView>(R.id.homeRecyclerView).adapter = homeServiceAdapter


    }

    override fun onResume() {
        super.onResume()

        // An image is requested only for a non-empty stored path; the placeholder shows while it
        // loads.
        if (Prefs(mActivity).userProfileImage.length > 0) {
            val requestOptions = RequestOptions()

            requestOptions.placeholder(R.mipmap.ic_appicon_circle)

            Glide
                .with(mActivity)
                .applyDefaultRequestOptions(requestOptions)
                .load(
                    Prefs(mActivity).userProfileImage
                ).into(findViewById<CircleImageView>(R.id.userIMG))

        }

        // Reassigned on every resume so edits made on the profile screen appear when the user
        // comes back.
        findViewById<TextView>(R.id.userName).text = Prefs(mActivity).userName
    }


    private fun serviceList() {
        // Without a network nothing happens: no progress dialog, no request and no message.
        if (mActivity.isNetworkAvailable()) {
            mProgressDialog?.show()
            service.parentId = "0"
            var disposable: Disposable? = null
            val apiService = ServiceGenerator.createService(NetworkClient::class.java)
            // subscribeOn puts the request on an io thread and observeOn moves both callbacks to
            // the main thread, where onResponse updates views.
            disposable = apiService.masterServiceList(
                Prefs(mActivity).deviceId,
                Prefs(mActivity).securityToken,
                service
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    onResponse(response)
                }, { throwable ->
                    onError(throwable)
                })

            // Tracked in the base class's compositeDisposable when that is non-null; otherwise the
            // subscription is not recorded there.
            compositeDisposable?.add(disposable!!)
        }

    }


    private fun onResponse(response: BaseObjectResponse<ServiceList>) {
        try {
            // 200 loads data, 401 shows the session-expired dialog and 402 toasts the server
            // message; any other code only dismisses the progress dialog.
            if (response.errorCode == 200) {
                serviceList.clear()
                subCategoryList.clear()
                // The casts throw ClassCastException if the result lists are not ArrayLists; the
                // catch below routes that to onError, which dismisses the dialog.
                serviceList = response.result.serviceList as ArrayList<ServiceListResponse>
                subCategoryList = response.result.subCategoryList as ArrayList<SubCategoryListResponse>
                homeServiceAdapter.addList(serviceList)
                homeServiceAdapter.notifyDataSetChanged()
            } else if (response.errorCode == 401) {
                sessionExpireDialog()
            } else if (response.errorCode == 402) {
                toast(response.message)
            }

            // Reached for every handled code, so the dialog closes whether or not data was loaded.
            runOnUiThread { mProgressDialog?.dismiss() }
        } catch (e: Throwable) {
            onError(e)
        }
    }


    /**
     * Logs the stack trace and dismisses the progress dialog; the user sees no error message and
     * the grid keeps its previous contents.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        mActivity.runOnUiThread {
            mProgressDialog?.dismiss()
        }
    }


}
