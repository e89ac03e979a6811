/*
 * Shows the user's orders as swipeable pages under a tab strip. onCreate sets the toolbar title,
 * builds ViewPagerAdapter from the fragment manager, sets it on the container pager, then links
 * the tabs to that pager.
 */
package com.synelix.getafix.ui.act.user

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager

import com.synelix.getafix.R
import com.synelix.getafix.adapter.ViewPagerAdapter
import com.synelix.getafix.ui.act.BaseActivity

class UserOrderAct : BaseActivity() {
    lateinit var mActivity: Activity
    private lateinit var viewpageradapter: ViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_order)
        mActivity = this
        setToolbar(R.string.my_order)

        viewpageradapter = ViewPagerAdapter(supportFragmentManager, mActivity)
        val pager = findViewById(R.id.container) as ViewPager
        pager.adapter = viewpageradapter
        val layout = findViewById(R.id.tabs) as TabLayout
        // Called after the pager's adapter is set, so the tabs are built from its pages.
        layout.setupWithViewPager(findViewById(R.id.container) as ViewPager?)

    }
}
