/*
 * Builds each pager page by inflating the image layout and adding it to the container. Glide loads
 * that position's image into the page, showing the app icon until the image arrives. The inflated
 * view itself is the page's key: instantiateItem returns it, isViewFromObject matches it by
 * identity, and destroyItem removes it. The page count follows the list passed in.
 */
package com.synelix.getafix.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelix.getafix.R
import com.synelix.getafix.pojo.ServiceImage

/**
 * One page per image, loaded from its URL.
 */
class CustomPagerAdapter(private val context: Context, private val list: ArrayList<ServiceImage>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.inflate_image, container, false)
        Glide
                .with(context)
                .applyDefaultRequestOptions(RequestOptions()
                        .placeholder(R.mipmap.ic_appicon_circle))
                .load(list[position].image)
                .into(view.findViewById<AppCompatImageView>(R.id.ivViewImage))
        container.addView(view)
        return view
    }

    override fun getCount() = list.size

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
