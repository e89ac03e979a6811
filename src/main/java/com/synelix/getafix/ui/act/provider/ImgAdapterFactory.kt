/*
 * Each call builds a new upload-image adapter for the profile activity. A click on the cancel view
 * sends the row position to notifyAdapter, and a click on the image opens the viewer with the
 * whole image list.
 */
package com.synelix.getafix.ui.act.provider

import android.content.Intent
import android.os.Parcelable
import android.view.View

import com.synelix.getafix.R
import com.synelix.getafix.adapter.UploadImageAdapter
import com.synelix.getafix.pojo.ServiceImage
import com.synelix.getafix.ui.act.ViewImageListAct

internal class ImgAdapterFactory(private val act: ProvCompanyProfileAct) : () -> UploadImageAdapter {

    override fun invoke(): UploadImageAdapter {
        // The activity's isCancel value is read when the adapter is built, and clicks on other
        // view ids do nothing.
        return UploadImageAdapter(act.isCancel, object : UploadImageAdapter.OnItemClick {

            override fun onClick(bean: ServiceImage, position: Int, view: View) {
                if (view.id == R.id.ivCancel) {
                    act.notifyAdapter(position)
                } else if (view.id == R.id.imageLayout) {
                    val intent = Intent(act.mActivity, ViewImageListAct::class.java)
                    // The cast needs imageList to be an ArrayList at runtime.
                    intent.putParcelableArrayListExtra("imgList", act.imageList as ArrayList<out Parcelable>)
                    act.startActivity(intent)
                }
            }
        })
    }
}
