/*
 * Each call builds a service list adapter. A row click passes only the clicked service's id to the
 * activity's filterList, and the position and view are ignored.
 */
package com.synelix.getafix.ui.act.provider

import android.view.View

import com.synelix.getafix.adapter.ServiceListAdapter
import com.synelix.getafix.pojo.ServiceListResponse

internal class ServiceAdapterFactory(private val act: ProvCompanyProfileAct) : () -> ServiceListAdapter {

    override fun invoke(): ServiceListAdapter {
        return ServiceListAdapter(object : ServiceListAdapter.OnItemClick {
            override fun onClick(bean: ServiceListResponse, position: Int, v: View) {


                act.filterList(bean.id)
            }

        })
    }
}
