/*
 * Stand-in for com.mrcompexpert.loc's LocationUpdate (not served here): real updates from the
 * platform's LocationManager (GPS and network), the last known fix first.
 */
package com.mrcompexpert.loc.locationupdate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.mrcompexpert.loc.OnLocation

class LocationUpdate(private val activity: Activity) : LocationListener {
    private lateinit var manager: LocationManager
    private var listener: OnLocation? = null

    fun setUp(): LocationUpdate {
        manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return this
    }

    fun setListener(listener: OnLocation) {
        this.listener = listener
    }

    @SuppressLint("MissingPermission")
    fun startLocationRequest() {
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter { manager.isProviderEnabled(it) }
        if (providers.isEmpty()) {
            listener?.onLocationError("Please turn on the location")
            return
        }
        try {
            providers.forEach { manager.requestLocationUpdates(it, 0L, 0f, this, Looper.getMainLooper()) }
            // Reported from the main looper, as the updates are.
            providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
                    ?.let { Handler(Looper.getMainLooper()).post { onLocationChanged(it) } }
        } catch (e: SecurityException) {
            listener?.onLocationError("Location permission is not granted")
        }
    }

    fun stopLocationRequest() {
        manager.removeUpdates(this)
    }

    /** The location settings dialog of the real library does not exist here; nothing to resume. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onLocationChanged(location: Location) {
        listener?.onLocationFound(location)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}
}
