/*
 * Feeds a three-tab pager of provider order lists: positions 0, 1 and 2 map to the ongoing,
 * completed and cancelled fragments, and getPageTitle returns the matching string resource for the
 * same position.
 */
package com.synelix.getafix.adapter

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.synelix.getafix.R
import com.synelix.getafix.frag.FragProvCancelled
import com.synelix.getafix.frag.FragProvCompleted
import com.synelix.getafix.frag.FragProvOnGoing

class ProvViewPagerAdapter(fm: FragmentManager, private var mActivity: Activity) :
        FragmentPagerAdapter(fm) {

    /**
     * Builds a new fragment on each call; FragmentPagerAdapter only asks for a position whose
     * fragment it does not already hold. Positions outside 0 to 2 give null, and getCount of 3
     * keeps them from being requested.
     */
    override fun getItem(position: Int): Fragment? {

        var result: Fragment? = null
        if (position == 0) {
            result=FragProvOnGoing()
        } else if (position == 1) {
            result=FragProvCompleted()
        } else if (position == 2) {
            result=FragProvCancelled()
        }
        return result
    }

    override fun getPageTitle(position: Int): CharSequence? {
        var result: String? = null
        if (position == 0) {
            result = mActivity.resources.getString(R.string.ongoing)
        } else if (position == 1) {
            result = mActivity.resources.getString(R.string.completed)
        } else if (position == 2) {
            result = mActivity.resources.getString(R.string.cancelled)
        }



        return result
    }

    override fun getCount(): Int {
        return 3
    }

}
