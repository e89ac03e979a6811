/*
 * Runs a swipeable welcome pager with a row of indicator dots. onCreate clears the Prefs isFirst
 * flag, attaches the DotViewPager adapter, registers this activity as the page listener and draws
 * the dots for page 0. Each selected page redraws the dots with that index highlighted, and Get
 * Started opens SignUpActivity.
 */
package com.synelix.getafix.ui.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.LinearLayout
import android.widget.TextView

import com.synelix.getafix.R
import com.synelix.getafix.adapter.DotViewPager
import com.synelix.getafix.utils.Prefs

import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeAct : BaseActivity(), ViewPager.OnPageChangeListener {

    private lateinit var mActivity: Activity
    private lateinit var dotViewPager: DotViewPager

    // The length of this array, not the adapter, sets how many dots are drawn.
    private var dots: Array<TextView?> = arrayOfNulls(3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        mActivity = this

        Prefs(mActivity).isFirst = false


        //view pager init and adapter
        dotViewPager = DotViewPager(mActivity)
        view_pager.adapter = dotViewPager

        //set page change listener
        view_pager.setOnPageChangeListener(this)

        //added dots
        addBottomDots(0)

        btnGetStarted.setOnClickListener {
            startActivity(Intent(mActivity, SignUpActivity::class.java))
            // finishAffinity ends this activity and those below it in the task, so Back cannot
            // reach the welcome pages.
            finishAffinity()
        }

    }

    private fun addBottomDots(currentPage: Int) {
        val params = LinearLayout.LayoutParams(25, 25)

        params.marginEnd = 20


        // Every call builds new dot views, so the old ones are cleared first to keep the row at
        // three.
        layoutDots.removeAllViews()

        dots.indices.forEach { i ->
            dots[i] = TextView(mActivity)
            dots[i]?.background = resources.getDrawable(R.drawable.bg_dot)
            dots[i]?.layoutParams = params
            layoutDots.addView(dots[i])
        }

        if (dots.isNotEmpty())
            // Selecting page 1, for example, leaves dots 0 and 2 on bg_dot and gives dot 1
            // bg_circle.
            dots[currentPage]?.background = resources.getDrawable(R.drawable.bg_circle)
    }

    override fun onPageScrollStateChanged(state: Int) {
        //called when view pager scroll
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //called when view pager scroll
    }

    override fun onPageSelected(position: Int) {
        addBottomDots(position)
    }

}
