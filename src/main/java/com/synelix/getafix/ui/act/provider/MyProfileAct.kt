/*
 * Provider profile menu: one card opens the profile details screen, and the other opens MyBioAct.
 */
package com.synelix.getafix.ui.act.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.synelix.getafix.R
import com.synelix.getafix.ui.act.BaseActivity
import com.synelix.getafix.utils.Prefs
import kotlinx.android.synthetic.main.activity_my_profile.*

class MyProfileAct : BaseActivity() {

    private lateinit var mActivity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)
        mActivity = this

        setToolbar(R.string.my_profile)

        cardProfile.setOnClickListener {
            // A continueAs of exactly "individual" opens the individual profile; any other value,
            // null included, opens the company profile.
            if (Prefs(mActivity).continueAs=="individual") {
                // Both profile screens receive the same "type" extra, "not editable".
                startActivity(Intent(mActivity, ProvIndividualProfileAct::class.java).putExtra("type", "not editable"))
            }
            else{
                startActivity(Intent(mActivity, ProvCompanyProfileAct::class.java).putExtra("type", "not editable"))
            }
        }

        cardBio.setOnClickListener {
            startActivity(Intent(mActivity, MyBioAct::class.java))
        }

    }
}
