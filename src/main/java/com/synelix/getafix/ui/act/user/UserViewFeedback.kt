/*
 * Shows the service name, three ratings and written feedback of an order that is passed in the
 * intent as the parcelable "beanData"; nothing is fetched from the network.
 */
package com.synelix.getafix.ui.act.user

import android.app.Activity
import android.os.Bundle

import com.synelix.getafix.R
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.ui.act.BaseActivity

import kotlinx.android.synthetic.main.activity_user_view_feedback.*

class UserViewFeedback : BaseActivity() {
    private var beanData = ProviderOrderList()

    private lateinit var mActivity: Activity
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_view_feedback)
        setToolbar(R.string.view_feedback)
        mActivity = this

        // Replaces the default object, and each rating below is converted with toInt before it
        // reaches its rating view.
        beanData = intent.getParcelableExtra("beanData")

        tvService.text = beanData.service_name
        costRating.setRating(beanData.cost_rating.toInt())
        attitudeRating.setRating(beanData.attitude_rating.toInt())
        jobKnowledgeRating.setRating(beanData.knowldge_rating.toInt())
        tvFeedback.text = beanData.feedback
    }
}
