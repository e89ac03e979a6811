/*
 * Stand-in for Google Maps (a renderer, not served for the support library). No map is drawn: the
 * map keeps its markers and shows each marker's info window, from the app's adapter, as a row
 * inside its SupportMapFragment. A tap on a row is a tap on that info window.
 */
package com.google.android.gms.maps

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap internal constructor(private val fragment: SupportMapFragment) {
    private val markers = mutableListOf<Marker>()
    val uiSettings = UiSettings()
    private var infoWindowAdapter: InfoWindowAdapter? = null
    private var infoWindowClickListener: OnInfoWindowClickListener? = null

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    interface OnInfoWindowClickListener {
        fun onInfoWindowClick(it: Marker)
    }

    fun setMapStyle(style: MapStyleOptions?): Boolean = style != null

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(this, options.position, options.snippet)
        markers.add(marker)
        render()
        return marker
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
        render()
    }

    /** No marker is drawn to be tapped here: every info window is shown already. */
    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {}

    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) {
        infoWindowClickListener = listener
    }

    /** Nothing is drawn, so there is no camera to zoom or move. */
    fun setMaxZoomPreference(zoom: Float) {}

    fun animateCamera(update: CameraUpdate) {}

    internal fun render() {
        val container = fragment.view as? ViewGroup ?: return
        container.removeAllViews()
        for (marker in markers) {
            val adapter = infoWindowAdapter
            val row = adapter?.getInfoWindow(marker) ?: adapter?.getInfoContents(marker)
                    ?: TextView(container.context).apply { text = marker.snippet }
            (row.parent as? ViewGroup)?.removeView(row)
            row.setOnClickListener { infoWindowClickListener?.onInfoWindowClick(marker) }
            container.addView(row)
        }
    }
}

class UiSettings {
    var isMyLocationButtonEnabled = false
    var isZoomControlsEnabled = false
}
