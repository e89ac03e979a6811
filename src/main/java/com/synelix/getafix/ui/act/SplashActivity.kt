/*
 * Checks the app's required permissions on launch, then, after a 3 second delay, opens a screen
 * chosen from flags saved in Prefs. onCreate calls methodRequiresPermission, which shows the
 * splash at once if every permission is held or otherwise asks for them with request code 200. The
 * result is passed on to EasyPermissions, which runs the annotated method again once all of them
 * are granted. onCreate also saves the Firebase instance token in Prefs. If permissions are
 * denied, the activity stays on its layout and navigates nowhere.
 */
package com.synelix.getafix.ui.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import com.google.firebase.iid.FirebaseInstanceId
import com.synelix.getafix.R
import com.synelix.getafix.ui.act.provider.ProvHomeAct
import com.synelix.getafix.ui.act.provider.ProvWelAct
import com.synelix.getafix.ui.act.user.NavigationActivity
import com.synelix.getafix.utils.AppConstants
import com.synelix.getafix.utils.Prefs
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class SplashActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    private lateinit var mActivity: Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mActivity = this;
        methodRequiresPermission();


        // This runs right after the permission check starts, not after it ends; if no token exists
        // yet, the fixed string is saved instead.
        Prefs(mActivity).deviceToken =
            FirebaseInstanceId.getInstance().token ?: "12345"
    }

    private fun showSplash() {
        // Order matters: isFirst wins over isLogin. A logged-in "user" goes to NavigationActivity.
        // Any other mode goes to ProvHomeAct when providerType is true, else ProvWelAct. Everyone
        // else goes to UserTypeActivity. finishAffinity removes the splash from the back stack.
        Handler().postDelayed({
            when {
                Prefs(mActivity).isFirst -> { //first time open app
                    startActivity(Intent(mActivity, UserTypeActivity::class.java))
                    finishAffinity()
                }
                Prefs(mActivity).isLogin -> {//login completed

                    if (Prefs(mActivity).loginMode == "user") {
                        startActivity(Intent(mActivity, NavigationActivity::class.java))
                        finishAffinity()
                    } else {
                        if (Prefs(mActivity).providerType) {
                            startActivity(Intent(mActivity, ProvHomeAct::class.java))
                            finishAffinity()
                        } else {
                            startActivity(Intent(mActivity, ProvWelAct::class.java))
                            finishAffinity()
                        }
                    }
                }
                else -> {
                    startActivity(Intent(mActivity, UserTypeActivity::class.java))
                    finishAffinity()
                }
            }
        }, 3000)


    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result on lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied, and rerun the @AfterPermissionGranted(200) method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The 200 must match the request code used below, or the method is not rerun after the
     * permissions are granted.
     */
    @AfterPermissionGranted(200)
    private fun methodRequiresPermission() {

        val perms = AppConstants.PERMISSION_ALL_NECESSARY
        if (EasyPermissions.hasPermissions(this, *perms)) {
            showSplash()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                mActivity,
                getString(R.string.permission_message),
                200, *perms
            )
        }
    }

    /**
     * Nothing to do here: once every permission is granted, EasyPermissions runs
     * methodRequiresPermission, which shows the splash.
     */
    override fun onPermissionsGranted(requestCode: Int, list: List<String>) {
    }

    /**
     * A denial does nothing, so the splash stays up with no route onward.
     */
    override fun onPermissionsDenied(requestCode: Int, list: List<String>) {
    }


}
