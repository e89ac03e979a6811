/*
 * Works like the camera listener but passes mode 1 to pickSingle, so each emitted bean still goes
 * to the activity's notify.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Dialog
import android.view.View

import com.synelix.getafix.utils.ImageUtility

internal class PickImageDialogGalleryListener(private val act: ProvCompanyProfileAct,
                                              private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        ImageUtility.getImageBean(act.mActivity, ImageUtility.pickSingle(act.mActivity, 1))
                .subscribe(
                        {act.notify(it)
                        }
                )

        // The dialog is closed right after subscribing, whatever the pick later emits.
        dialog.dismiss()


    }

}
