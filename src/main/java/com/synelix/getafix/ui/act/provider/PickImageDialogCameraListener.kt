/*
 * Requests a single image with mode 0, turns it into an image bean and gives each emitted bean to
 * the activity's notify.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Dialog
import android.view.View

import com.synelix.getafix.utils.ImageUtility

internal class PickImageDialogCameraListener(private val act: ProvCompanyProfileAct,
                                             private val dialog: Dialog) : View.OnClickListener {

     override fun onClick(v: View?) {
        ImageUtility.getImageBean(act.mActivity, ImageUtility.pickSingle(act.mActivity, 0))
                .subscribe(
                   {

                       act.notify(it)

                    }
               )

        // The dialog closes as soon as subscribe returns, without waiting for a bean.
        dialog.dismiss()
    }
}
