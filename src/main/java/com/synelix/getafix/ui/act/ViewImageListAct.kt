/*
 * Shows the ServiceImage list passed in the "imgList" intent extra as swipeable ViewPager pages,
 * with CustomPagerAdapter building each page.
 */
package com.synelix.getafix.ui.act

import android.app.Activity
import android.os.Bundle
import android.support.v4.view.ViewPager
import com.synelix.getafix.R
import com.synelix.getafix.adapter.CustomPagerAdapter
import com.synelix.getafix.pojo.ServiceImage
import java.util.ArrayList

class ViewImageListAct : BaseActivity() {
    private lateinit var mActivity: Activity
    private var imageList = ArrayList<ServiceImage>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_image_list)
        mActivity = this
        setToolbar(R.string.view_image)
        // The caller must put a parcelable ArrayList under "imgList"; it replaces the empty
        // default and goes to the adapter unchanged.
        imageList = intent.getParcelableArrayListExtra("imgList")
        val viewpager = findViewById<ViewPager>(R.id.pager)
        viewpager.adapter = CustomPagerAdapter(this, imageList)
    }
}
