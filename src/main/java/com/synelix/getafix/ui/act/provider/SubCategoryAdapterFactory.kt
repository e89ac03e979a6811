/*
 * Shared stateless factory for subcategory adapters. A click on a row's serviceChecked view
 * toggles that row's selection, and clicks elsewhere do nothing.
 */
package com.synelix.getafix.ui.act.provider

import android.view.View

import com.synelix.getafix.R
import com.synelix.getafix.adapter.SubCategoryListAdapter
import com.synelix.getafix.pojo.SubCategoryListResponse

internal object SubCategoryAdapterFactory : () -> SubCategoryListAdapter {

    override fun invoke(): SubCategoryListAdapter {
        return SubCategoryListAdapter(object : SubCategoryListAdapter.OnItemClick {
            override fun onClick(bean: SubCategoryListResponse, position: Int, v: View) {
                if (v.id == R.id.serviceChecked) {
                    // The flag is flipped on the bean itself, so a second click clears it, and
                    // nothing here redraws the list.
                    bean.isSelected = !bean.isSelected
                }
            }

        })
    }
}
