package com.synelix.getafix.adapter

import android.content.Context

import com.synelix.getafix.R

/**
 * The provider's three welcome pages; WelcomeActPro shows one dot per page.
 */
class DotViewPagerPro(context: Context) :
        DotViewPager(context, intArrayOf(R.layout.welcome_pro_page1, R.layout.welcome_pro_page2, R.layout.welcome_pro_page3))
