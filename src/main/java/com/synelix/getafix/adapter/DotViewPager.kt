/*
 * Inflates one page per layout id, in array order, adds it to the container and returns the view
 * as its key. isViewFromObject matches that key by identity, and destroyItem removes it. The
 * layouts come in as a constructor parameter, so a subclass can pass its own set, and getCount
 * follows that array's length.
 */
package com.synelix.getafix.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synelix.getafix.R

/**
 * The user's three welcome pages; WelcomeAct shows one dot per page.
 */
open class DotViewPager(private val context: Context,
                        private val layouts: IntArray = intArrayOf(R.layout.welcome_page1, R.layout.welcome_page2, R.layout.welcome_page3)) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(layouts[position], container, false)
        container.addView(view)
        return view
    }

    override fun getCount() = layouts.size

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
