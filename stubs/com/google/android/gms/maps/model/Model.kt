/*
 * Stand-in for Google Maps' model classes (see GoogleMap.kt): markers, their options, positions
 * and bounds, icons and the map style.
 */
package com.google.android.gms.maps.model

import android.content.Context
import com.google.android.gms.maps.GoogleMap

data class LatLng(val latitude: Double, val longitude: Double)

class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {
    class Builder {
        private val points = mutableListOf<LatLng>()

        fun include(point: LatLng): Builder {
            points.add(point)
            return this
        }

        /** As the real builder, it throws when no point was included. */
        fun build(): LatLngBounds {
            check(points.isNotEmpty()) { "no included points" }
            return LatLngBounds(LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
                    LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude }))
        }
    }
}

class BitmapDescriptor internal constructor(val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resourceId: Int): BitmapDescriptor = BitmapDescriptor(resourceId)
}

class MapStyleOptions private constructor(val json: String) {
    companion object {
        /** Throws Resources.NotFoundException for a missing resource, as the real one does. */
        @JvmStatic
        fun loadRawResourceStyle(context: Context, resourceId: Int): MapStyleOptions =
                MapStyleOptions(context.resources.openRawResource(resourceId).bufferedReader().use { it.readText() })
    }
}

class MarkerOptions {
    lateinit var position: LatLng
        private set
    var snippet: String = ""
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(latLng: LatLng): MarkerOptions = apply { position = latLng }
    fun snippet(snippet: String): MarkerOptions = apply { this.snippet = snippet }
    fun icon(icon: BitmapDescriptor): MarkerOptions = apply { this.icon = icon }
}

class Marker internal constructor(private val map: GoogleMap, val position: LatLng, val snippet: String) {
    /** Every marker's info window is shown (see GoogleMap.kt). */
    val isInfoWindowShown = true

    fun showInfoWindow() {
        map.render()
    }
}
