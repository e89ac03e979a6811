/*
 * Asks whether to continue as a user or as a provider, saves the choice as the Prefs loginMode
 * ("user" or "provider") and opens the matching next screen. Both buttons share onClick, which
 * picks the branch by view id.
 */
package com.synelix.getafix.ui.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.View
import com.synelix.getafix.R
import com.synelix.getafix.ui.act.provider.ProvWelAct
import com.synelix.getafix.utils.Prefs

class UserTypeActivity : BaseActivity() ,View.OnClickListener{

    private lateinit var mActivity : Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_type)
        mActivity = this
        findViewById<AppCompatButton>(R.id.loginUser).setOnClickListener (this)
        findViewById<AppCompatButton>(R.id.loginProvider).setOnClickListener (this)
    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.loginUser ->{
                Prefs(mActivity).loginMode = "user"
                // isFirst selects the screen: first-time users get WelcomeAct, otherwise
                // SignUpActivity; providers get WelcomeActPro or ProvWelAct. This activity is not
                // finished, so Back returns to it.
                if(Prefs(mActivity).isFirst)
                startActivity(Intent(mActivity,WelcomeAct::class.java))
                else
                    startActivity(Intent(mActivity,SignUpActivity::class.java))

            }
            R.id.loginProvider->{
                Prefs(mActivity).loginMode = "provider"
                if(Prefs(mActivity).isFirst)
                startActivity(Intent(mActivity,WelcomeActPro::class.java))
                else
                    startActivity(Intent(mActivity,ProvWelAct::class.java))
            }
        }
    }
}
