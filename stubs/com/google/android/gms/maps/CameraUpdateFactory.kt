/*
 * Stand-in for Google Maps' camera updates (see GoogleMap.kt): nothing is drawn, so an update only
 * carries its bounds.
 */
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLngBounds

class CameraUpdate internal constructor(val bounds: LatLngBounds)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, width: Int, height: Int, padding: Int): CameraUpdate = CameraUpdate(bounds)
}
