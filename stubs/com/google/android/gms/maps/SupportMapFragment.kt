/*
 * Stand-in for Google Maps' SupportMapFragment (see GoogleMap.kt): a list of the map's info
 * windows instead of a drawn map.
 */
package com.google.android.gms.maps

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class SupportMapFragment : Fragment() {
    private val map by lazy { GoogleMap(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        map.render()
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        callback.onMapReady(map)
    }
}

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
