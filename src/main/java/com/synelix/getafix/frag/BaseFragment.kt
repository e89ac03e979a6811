/*
 * Base fragment that creates a CompositeDisposable when constructed and a loading ProgressDialog
 * once the activity exists. Subclasses add their Rx subscriptions to the disposable and dismiss
 * the dialog when they finish. onDestroy dismisses the dialog and disposes every subscription,
 * which stops pending callbacks.
 */
package com.synelix.getafix.frag

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.Fragment

import com.synelix.getafix.R

import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {
    var compositeDisposable: CompositeDisposable? = null
    var mProgressDialog: ProgressDialog? = null

    init {
        compositeDisposable = CompositeDisposable()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Built here rather than in init because the dialog needs the activity as its context.
        mProgressDialog = ProgressDialog(activity)
        mProgressDialog!!.setMessage(getString(R.string.message_loading))
        mProgressDialog!!.setCanceledOnTouchOutside(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
        if (compositeDisposable != null) {
            if (!compositeDisposable!!.isDisposed) {
                compositeDisposable!!.dispose()
                // Once this is null, subclass calls to compositeDisposable?.add do nothing.
                compositeDisposable = null
            }
        }
    }
}
