/*
 * Stand-in for the Google Places picker (a Google service, not served for the support library).
 * build() names the picker screen that the host would show; the picked place comes back as that
 * activity's result, in the extras read by PlaceAutocomplete.getPlace: EXTRA_LAT and EXTRA_LON
 * (doubles) and EXTRA_ADDRESS, or EXTRA_STATUS with RESULT_ERROR.
 */
package com.google.android.gms.location.places.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.maps.model.LatLng

object PlacePicker {
    const val ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE"

    class IntentBuilder {
        fun build(activity: Activity): Intent = Intent(ACTION_PICK_PLACE)
    }
}

class Place(val latLng: LatLng, val address: CharSequence)

class Status(val statusMessage: String?)

object PlaceAutocomplete {
    const val RESULT_ERROR = 2
    const val EXTRA_LAT = "place_lat"
    const val EXTRA_LON = "place_lon"
    const val EXTRA_ADDRESS = "place_address"
    const val EXTRA_STATUS = "place_status"

    @JvmStatic
    fun getPlace(context: Context, intent: Intent?): Place = Place(
            LatLng(intent?.getDoubleExtra(EXTRA_LAT, 0.0) ?: 0.0, intent?.getDoubleExtra(EXTRA_LON, 0.0) ?: 0.0),
            intent?.getStringExtra(EXTRA_ADDRESS) ?: "")

    @JvmStatic
    fun getStatus(context: Context, intent: Intent?): Status = Status(intent?.getStringExtra(EXTRA_STATUS))
}
