/*
 * Open base activity that screens extend to share one loading dialog, toolbar setup, status bar
 * tinting and a logout flow. onCreate builds the ProgressDialog that showProgress, hideProgress
 * and the logout calls show, hide or dismiss, so those helpers do nothing useful before onCreate
 * has run. Logout starts from logoutDialog or sessionExpireDialog, both of which call logoutApi.
 * logoutApi sends the stored user or provider id through a NetworkClient service on an io thread
 * and hands the result to LogoutResponse on the main thread. On a 200 reply the login fields in
 * Prefs are cleared, and the app either exits or reopens UserTypeActivity, depending on the exit
 * flag. Every request's subscription is held in compositeDisposable until onDestroy disposes it.
 */
package com.synelix.getafix.ui.act

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.support.v7.content.res.AppCompatResources
import android.support.v7.view.ContextThemeWrapper
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.google.gson.JsonElement
import com.synelix.getafix.R
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.GetUserProfileRequest
import com.synelix.getafix.utils.hideKeyboard
import com.synelix.getafix.utils.isNetworkAvailable
import com.synelix.getafix.utils.toast
import com.synelix.getafix.utils.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

open class BaseActivity : AppCompatActivity() {
    /**
     * Shared loading dialog, created in onCreate; while it is null, showProgress and hideProgress
     * skip it.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Set to "exit" by the session dialog's Exit button and to empty by Renew Session;
     * LogoutResponse reads it to choose between quitting the process and restarting at
     * UserTypeActivity.
     */
    private var exit: String = ""
    /**
     * Request body reused across logout calls; logoutApi sets only its user_id.
     */
    private var data: GetUserProfileRequest = GetUserProfileRequest()
    /**
     * Built on first use from the application context.
     */
    val pref: Prefs by lazy { Prefs(applicationContext) }
    /**
     * Set to null after disposal in onDestroy, which is why callers add to it with ?.add.
     */
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    companion object {
        init {
            // Runs once, when the companion is first initialized, turning on AppCompat vector
            // drawable support for resources such as the toolbar back arrow.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Neither cancelable nor dismissed by an outside touch, so the dialog stays until code
        // hides or dismisses it.
        mProgressDialog = ProgressDialog(this)
        mProgressDialog?.setMessage(getString(R.string.message_loading))
        mProgressDialog?.setCanceledOnTouchOutside(false)
        mProgressDialog?.setCancelable(false)
    }

    /**
     * Only Yes triggers logoutApi; No just closes the dialog. exit keeps its current value, so a
     * successful call opens UserTypeActivity unless the session dialog earlier set it to "exit".
     */
    fun logoutDialog() {
        AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(resources.getString(R.string.logout))
            .setMessage(resources.getString(R.string.are_you_sure_you_want_to_logout))
            .setPositiveButton(resources.getString(R.string.yes), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    logoutApi()
                }
            })
            .setNegativeButton(resources.getString(R.string.no), null)
            .show()
    }
    /**
     * By default this uses the app's status bar colour with black title text. Below Lollipop only
     * the translucent flag is cleared and no colour is set, because statusBarColor needs API 21.
     */
    fun changeStatusBarColor(colorId: Int=R.color.statusBar,textColor: Int=R.color.colorBlack) {
        val window: Window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setTitleColor(resources.getColor(textColor))
            window.statusBarColor = ContextCompat.getColor(this, colorId)
        }
    }

    /**
     * The layout must contain toolbar, tvATitle and tvIcon views, or the calls on the missing view
     * fail. resId and iconId are string resources shown as text, and the title and back arrow are
     * tinted darkBlack.
     */
    fun setAvailableToolbar(resId: Int,iconId: Int) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<AppCompatTextView>(R.id.tvATitle).setText(resId)
        findViewById<AppCompatTextView>(R.id.tvATitle).setTextColor(resources.getColor(R.color.darkBlack))
        toolbar.setTitleTextColor(ContextCompat.getColor(applicationContext,R.color.darkBlack))
        findViewById<AppCompatTextView>(R.id.tvIcon).setText(iconId)

        val backDrawableId: Drawable? = AppCompatResources.getDrawable(applicationContext, R.drawable.ic_back_white)

        if(backDrawableId != null) {
            // mutate gives this drawable its own state, so the colour filter does not change other
            // users of the same resource.
            val newIcon = backDrawableId.mutate()
            if (newIcon != null) {
                newIcon.setColorFilter(ContextCompat.getColor(applicationContext,R.color.darkBlack), PorterDuff.Mode.SRC_IN)
            }
        }
        toolbar.navigationIcon = backDrawableId
        // The back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * Sets title text and a title image on a toolbar with no back arrow; the layout needs tvTitle
     * and ivTitleIcon.
     */
    fun setHomeToolbar(resId: Int,colorId: Int=R.color.colorBlack,drawableId: Int=R.drawable.bg_circle_gradient) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<AppCompatTextView>(R.id.tvTitle).setText(resId)
        findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(resources.getColor(colorId))
        findViewById<AppCompatImageView>(R.id.ivTitleIcon).setImageResource(drawableId)
    }

    /**
     * Does the same title and image setup as setHomeToolbar, then adds a back arrow tinted with
     * colorId that calls onBackPressed.
     */
    fun setIconToolbar(resId: Int, colorId: Int=R.color.colorBlack, drawableId: Int=R.drawable.bg_circle_gradient) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<AppCompatTextView>(R.id.tvTitle).setText(resId)
        findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(resources.getColor(colorId))
        findViewById<AppCompatImageView>(R.id.ivTitleIcon).setImageResource(drawableId)
        toolbar.setTitleTextColor(ContextCompat.getColor(applicationContext,colorId))

        val backDrawableId: Drawable? = AppCompatResources.getDrawable(applicationContext, R.drawable.ic_back_white)

        if(backDrawableId != null) {
            val newIcon = backDrawableId.mutate()
            if (newIcon != null) {
                newIcon.setColorFilter(ContextCompat.getColor(applicationContext,colorId), PorterDuff.Mode.SRC_IN)
            }
        }
        toolbar.navigationIcon = backDrawableId
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * Sets a title-only toolbar. When backEnable is false, no navigation icon or click listener is
     * set here.
     */
    fun setToolbar(resId: Int, backEnable:Boolean=true, colorId: Int=R.color.colorBlack) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<AppCompatTextView>(R.id.tvTitle).setText(resId)
        findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(resources.getColor(colorId))
        toolbar.setTitleTextColor(ContextCompat.getColor(applicationContext,colorId))

        if (backEnable) {
            val backDrawableId: Drawable? = AppCompatResources.getDrawable(applicationContext, R.drawable.ic_back_white)
            if(backDrawableId != null) {
                val newIcon = backDrawableId.mutate()
                if (newIcon != null) {
                    newIcon.setColorFilter(ContextCompat.getColor(applicationContext,colorId), PorterDuff.Mode.SRC_IN)
                }
            }
            toolbar.navigationIcon = backDrawableId
            toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onBackPressed()
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        try{
            // Hiding keeps the dialog for reuse when the activity returns. It is dismissed when
            // finishing, or else at onDestroy, so its window does not outlive the activity.
            // Failures here are only logged.
            if (mProgressDialog != null && mProgressDialog!!.isShowing)
                mProgressDialog!!.hide()
            if (mProgressDialog != null)
                mProgressDialog!!.hide()
            if (isFinishing && mProgressDialog != null)
                mProgressDialog!!.dismiss()
            hideKeyboard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mProgressDialog?.dismiss()
        // Disposing stops delivery of pending logout results to this destroyed activity. The field
        // is then nulled, so any later add is skipped.
        if (null != compositeDisposable && !compositeDisposable?.isDisposed!!) {
            compositeDisposable!!.dispose()
            compositeDisposable = null
        }
    }
    /**
     * Posts to mActivity's UI thread so it can be called from any thread, but it shows this
     * activity's dialog, not one owned by mActivity. A null mActivity does nothing.
     */
    fun showProgress(mActivity: Activity?) {
        if (mActivity != null) {
            mActivity.runOnUiThread(object : Runnable {
                override fun run() {
                    if (mProgressDialog != null)
                        mProgressDialog!!.show()
                }
            })
        }
    }

    /**
     * Hides rather than dismisses, so the same dialog can be shown again. A blank msg such as ""
     * or " " skips the toast.
     */
    fun hideProgress(mActivity: Activity?, msg: String) {
        if (mActivity != null) {
            mActivity.runOnUiThread(object : Runnable {
                override fun run() {
                    if (mProgressDialog != null)
                        mProgressDialog!!.hide()
                    if (msg.isNotBlank())
                        toast(msg)
                }
            })
        }
    }

    /**
     * The dialog is not cancelable, so the user must pick a button. Both buttons call logoutApi
     * and differ only in the exit flag, which decides whether a successful call ends the app or
     * opens UserTypeActivity.
     */
    fun sessionExpireDialog() {
        ContextThemeWrapper(applicationContext, R.style.AppTheme)
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setCancelable(false)
        alertDialog.setIcon(R.mipmap.ic_appicon_circle)
        alertDialog.setTitle("Session Timeout !")
        alertDialog.setMessage("Your session has expired.")
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Exit", object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                alertDialog.dismiss()
                exit = "exit"
                logoutApi()
            }
        })
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Renew Session", object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, i: Int) {
               alertDialog.dismiss()
                exit = ""
                logoutApi()
            }
        })
        alertDialog.show()
    }


    /**
     * Providers are sent as providerId and every other loginMode as userId; for example, loginMode
     * "provider" sends pref.providerId. Without a network connection nothing is sent and no
     * message is shown.
     */
    fun logoutApi() {
        data.user_id = if (pref.loginMode == "provider") {
            pref.providerId
        } else {
            pref.userId
        }
        if (isNetworkAvailable()) {
            mProgressDialog?.show()
            // The request runs on an io thread, and both callbacks run on the main thread, so they
            // can touch views and start activities.
            val disposable = ServiceGenerator.createService(NetworkClient::class.java)
                .logoutApi(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    LogoutResponse(response)
                }, Consumer { e ->
                    onError(e)
                })
            compositeDisposable?.add(disposable)
        }
    }

    fun LogoutResponse(response: BaseObjectResponse<JsonElement>) {
        try {
            // A 200 reply clears the stored session before navigating, and a 402 reply only toasts
            // the server message. Any other code just closes the progress dialog.
            if (response.errorCode == 200) {
                setLogoutData()
                if (exit.equals("exit")) {
                    // finishAffinity closes this activity and those below it in the task before
                    // System.exit ends the process. On the other path, UserTypeActivity is started
                    // before finishAffinity runs.
                    finishAffinity()
                    finish()
                    System.exit(0)
                } else {
                    startActivity(Intent(this, UserTypeActivity::class.java))
                    finishAffinity()
                }
            } else if (response.errorCode == 402) {
                toast(response.message)
            }
            // Reached for every reply code unless the process has already exited, and the dialog
            // is dismissed here rather than hidden.
            runOnUiThread(Runnable { mProgressDialog?.dismiss() })
        } catch (ex: Throwable) {
            // Any exception thrown while handling the reply, such as one from navigation, goes to
            // onError, which only logs it and closes the dialog.
            onError(ex)
        }
    }

    /**
     * Shared failure path for the network call and LogoutResponse. runOnUiThread runs the dismiss
     * at once when already on the main thread, and otherwise posts it there.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        runOnUiThread(Runnable { mProgressDialog?.dismiss() })
    }

    /**
     * Clears the stored identity and profile fields and marks the user logged out. providerType is
     * reset only when loginMode is "provider", and loginMode itself is left unchanged.
     */
    private fun setLogoutData() {
        if (pref.loginMode == "provider") {
            pref.providerType = false
        }
        pref.providerProfileImage = ""
        pref.userProfileImage = ""
        pref.userMobileNo = ""
        pref.providerName = ""
        pref.providerId = ""
        pref.userName = ""
        pref.userId = ""
        pref.isLogin = false
    }
}
