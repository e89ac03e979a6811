/*
 * Shows a row of five tappable star images and reports the tapped star's value to a listener.
 * Construction inflates the star layout and registers this view as the click handler for each of
 * the five stars. onClick turns the tapped star's tag into a number and hands it to
 * OnRateListener. Tapping does not change the images by itself: whoever listens must call
 * setRating to redraw. setRating greys all five stars and then colours the first ones up to the
 * rating.
 */
package com.synelix.getafix.ui.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.synelix.getafix.R

class GetAFixStarLayout : LinearLayout, View.OnClickListener {
    /**
     * Every constructor runs init, so the stars exist and are clickable whether the view is built
     * in code or inflated from XML.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * While this is null, taps are silently dropped; assign it before taps need to be reported.
     */
    var listener: OnRateListener? = null

    interface OnRateListener {
        fun onRated(rating: Int)
    }

    /**
     * The inflated layout is attached as a child of this LinearLayout, and each of the five star
     * ids must resolve to an AppCompatImageView or the cast throws.
     */
    private fun init() {
        addView(LayoutInflater.from(context).inflate(R.layout.e_star_layout, null))
        (findViewById<View>(R.id.star1) as AppCompatImageView).setOnClickListener(this)
        (findViewById<View>(R.id.star2) as AppCompatImageView).setOnClickListener(this)
        (findViewById<View>(R.id.star3) as AppCompatImageView).setOnClickListener(this)
        (findViewById<View>(R.id.star4) as AppCompatImageView).setOnClickListener(this)
        (findViewById<View>(R.id.star5) as AppCompatImageView).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Copied to a local val so the null check can smart-cast, which the mutable property
        // itself does not allow.
        val listener = this.listener
        // With a listener set, a tag that is missing, not a String or not a number throws here
        // instead of reporting a rating.
        if (listener != null) {
            // Each star view carries its rating value as a String tag
            listener.onRated(Integer.parseInt(v?.tag as String))
        }
    }

    /**
     * Every star is reset to grey first, so a lower rating clears stars that an earlier, higher
     * rating coloured; going from 5 to 2 leaves stars three to five grey.
     */
    fun setRating(rating: Int) {
        (findViewById<View>(R.id.star1) as AppCompatImageView).setImageResource(R.drawable.ic_star_grey)
        (findViewById<View>(R.id.star2) as AppCompatImageView).setImageResource(R.drawable.ic_star_grey)
        (findViewById<View>(R.id.star3) as AppCompatImageView).setImageResource(R.drawable.ic_star_grey)
        (findViewById<View>(R.id.star4) as AppCompatImageView).setImageResource(R.drawable.ic_star_grey)
        (findViewById<View>(R.id.star5) as AppCompatImageView).setImageResource(R.drawable.ic_star_grey)
        // Only 1 to 5 colour anything; 0, negative values or values above 5 match no branch and
        // leave all five stars grey.
        when (rating) {
            1 -> { (findViewById<View>(R.id.star1) as AppCompatImageView).setImageResource(R.drawable.ic_star_col) }
            2 -> {
                (findViewById<View>(R.id.star1) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
                (findViewById<View>(R.id.star2) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
            }
            3 -> {
                (findViewById<View>(R.id.star1) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
                (findViewById<View>(R.id.star2) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
                (findViewById<View>(R.id.star3) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
            }
            4 -> {
                (findViewById<View>(R.id.star1) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
                (findViewById<View>(R.id.star2) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
                (findViewById<View>(R.id.star3) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
                (findViewById<View>(R.id.star4) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
            }
            5 -> {
                (findViewById<View>(R.id.star1) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
                (findViewById<View>(R.id.star2) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
                (findViewById<View>(R.id.star3) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
                (findViewById<View>(R.id.star4) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
                (findViewById<View>(R.id.star5) as AppCompatImageView).setImageResource(R.drawable.ic_star_col)
            }
        }
    }
}
