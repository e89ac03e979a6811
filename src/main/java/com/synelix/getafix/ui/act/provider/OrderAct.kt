/*
 * Shows the provider's orders as swipeable tabs: ProvViewPagerAdapter supplies the pages to the
 * ViewPager, and the TabLayout builds one tab per page.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.synelix.getafix.R
import com.synelix.getafix.adapter.ProvViewPagerAdapter
import com.synelix.getafix.pojo.AvailableProviders
import com.synelix.getafix.ui.act.BaseActivity
import kotlinx.android.synthetic.main.activity_order.*

class OrderAct : BaseActivity() {

    lateinit var mActivity: Activity
    private lateinit var viewpageradapter: ProvViewPagerAdapter

    var available: ArrayList<AvailableProviders> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        mActivity=this

        setToolbar(R.string.my_order)
        viewpageradapter = ProvViewPagerAdapter(supportFragmentManager,mActivity)
        (container as ViewPager).adapter = viewpageradapter
        (tabs as TabLayout).setupWithViewPager(container)

    }


}
