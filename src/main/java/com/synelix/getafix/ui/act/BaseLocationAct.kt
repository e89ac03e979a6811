/*
 * Requests one device location as the activity starts: the lazy LocationUpdate gets the listener,
 * then starts requests, and the first non-null fix is stored, marks readiness, stops requests and
 * calls the locationFound hook. Errors appear as a toast, and activity results go on to the
 * location helper.
 */
package com.synelix.getafix.ui.act

import android.content.Intent
import android.location.Location
import android.os.Bundle
import com.synelix.getafix.ui.helper.toast
import com.mrcompexpert.loc.OnLocation
import com.mrcompexpert.loc.locationupdate.LocationUpdate

open class BaseLocationAct : BaseActivity() {

    internal var isLocationReady: Boolean = false // check whether location is ready or not

    private val lm by lazy { LocationUpdate(this).setUp() }

    /**
     * Reading this before isLocationReady is true throws, since lateinit stays unset until a fix
     * arrives.
     */
    internal lateinit var mLoc: Location // last location found

    private val locListener by lazy {
        object : OnLocation {
            override fun onLocationFound(loc: Location?) {
                // A null location is ignored, so readiness stays false and requests keep running.
                loc?.let {
                    mLoc = it
                    isLocationReady = true
                    lm.stopLocationRequest()
                    locationFound()
                }
            }

            override fun onLocationError(msg: String) {
                toast(msg)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lm.setListener(locListener)
        lm.startLocationRequest()
    }

    // Leaving before a fix would otherwise keep the updates running for a destroyed screen.
    override fun onDestroy() {
        super.onDestroy()
        lm.stopLocationRequest()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        lm.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Subclasses override this, and mLoc is already set when it runs.
     */
    open fun locationFound() { }
}
