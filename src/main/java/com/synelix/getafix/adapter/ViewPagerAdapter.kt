/*
 * Supplies a fixed three-page pager: positions 0, 1 and 2 map to FragUpComing, FragCompleted and
 * FragCancelled, titled by the on_going, completed and cancelled strings from the activity's
 * resources.
 */
package com.synelix.getafix.adapter

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.synelix.getafix.R
import com.synelix.getafix.frag.FragCancelled
import com.synelix.getafix.frag.FragCompleted
import com.synelix.getafix.frag.FragUpComing

class ViewPagerAdapter(fm: FragmentManager, private val mActivity: Activity) : FragmentPagerAdapter(fm) {

    /**
     * Builds a new fragment on each call; any position outside 0 to 2 yields null, and getCount's
     * fixed 3 keeps requests within that range.
     */
    override fun getItem(position: Int): Fragment? {
        var fragment: Fragment? = null
        if (position == 0) {
            fragment = FragUpComing()
        } else if (position == 1) {
            fragment = FragCompleted()
        } else if (position == 2) {
            fragment = FragCancelled()
        }
        return fragment
    }


    override fun getPageTitle(position: Int): CharSequence? {
        var title: String? = null
        if (position == 0) {
            title = mActivity.resources.getString(R.string.on_going)
        } else if (position == 1) {
            title = mActivity.resources.getString(R.string.completed)
        } else if (position == 2) {
            title = mActivity.resources.getString(R.string.cancelled)
        }
        return title
    }

    override fun getCount() = 3
}
