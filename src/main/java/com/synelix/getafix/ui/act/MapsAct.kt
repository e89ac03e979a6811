/*
 * Shows the entries of the shared companion list latLongList as markers on a Google map and opens
 * a details screen when a marker's info window is tapped. onCreate loads the layout and asks the
 * map fragment for the map; the map arrives later in onMapReady. onMapReady styles the map, adds
 * markers (every entry, or only the last one, depending on the Prefs mapList flag) and moves the
 * camera to fit them. Each marker stores its list index in its snippet, and onInfoWindowClick
 * parses that index to find the entry again. So latLongList must be filled before this activity
 * starts, and must keep its order while the map is shown.
 */
package com.synelix.getafix.ui.act

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.synelix.getafix.R
import com.synelix.getafix.adapter.MapInfoAdapter
import com.synelix.getafix.pojo.AvailableProviders
import com.synelix.getafix.pojo.GoogleMapList
import com.synelix.getafix.ui.act.user.UserDetailsAct
import com.synelix.getafix.utils.Prefs
import java.util.ArrayList

class MapsAct : BaseActivity(), OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {
    private lateinit var mMap: GoogleMap
    private lateinit var mActivity: Activity
    /**
     * Highest zoom passed to setMaxZoomPreference; onMapReady sets it to 18 when every entry is
     * shown and 20 when only one is.
     */
    private var zoom: Float = 18F

    companion object {
        /**
         * One list shared by every instance and filled by other screens before launch; marker
         * snippets hold positions in this list, so reordering it would make taps open the wrong
         * entry.
         */
        var latLongList = ArrayList<GoogleMapList>()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        mActivity = this
        setToolbar(R.string.map)
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // The map is not ready when this returns; mMap is first assigned in onMapReady, so nothing
        // may touch it before that callback.
        mapFragment.getMapAsync(this)
    }

    // The marker snippet holds the index of its entry in latLongList
    override fun onInfoWindowClick(it: Marker) {
        // Only name, image, serviceId and provider_id are copied from the tapped entry; the rest
        // of the object keeps its defaults.
        val selectedProvider = AvailableProviders()
        selectedProvider.provider_detail.name =
            latLongList[Integer.parseInt(it.snippet)].name
        selectedProvider.provider_detail.image = latLongList[Integer.parseInt(it.snippet)].image
        selectedProvider.serviceId = latLongList[Integer.parseInt(it.snippet)].serviceId

        selectedProvider.provider_id =
            latLongList[Integer.parseInt(it.snippet)].providerId

        // Only user-mode sessions navigate: the provider id is saved in Prefs, then serviceId and
        // the provider id go to UserDetailsAct as extras. Other modes ignore the tap.
        if (Prefs(mActivity).isUser) {
            Prefs(mActivity).providerId =
                latLongList[Integer.parseInt(it.snippet)].providerId
            startActivity(Intent(mActivity, UserDetailsAct::class.java).putExtra("serviceId", selectedProvider.serviceId).putExtra("userId",latLongList[Integer.parseInt(it.snippet)].providerId))
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // If the style resource is missing, the exception is swallowed and the map keeps its
        // default look.
        try {
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style))
        } catch (e: Resources.NotFoundException) {
        }

        // Returning true marks the click as handled, so the map skips its default reaction and the
        // listener opens the info window itself.
        mMap.setOnMarkerClickListener { marker ->
            marker.showInfoWindow()
            true
        }

        val builder = LatLngBounds.Builder()
        // With mapList true, one marker per entry gets its index i as snippet. Otherwise only the
        // last entry is drawn; with 3 entries its snippet is "2".
        if (Prefs(mActivity).mapList) {
            zoom = 18F
            for (i in latLongList.indices) {
                val latLng = LatLng(
                    latLongList[i].lat,
                    latLongList[i].long
                )
                val markerOptions = MarkerOptions().position(latLng)
                    .snippet("" + i).icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_location_icon)
                    )
                builder.include(markerOptions.position)
                mMap.addMarker(markerOptions)
            }
        } else {
            zoom = 20F
            val latLng = LatLng(
                latLongList[latLongList.size - 1].lat,
                latLongList[latLongList.size - 1].long
            )
            val markerOptions = MarkerOptions().position(latLng)
                .snippet("" + (latLongList.size - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_icon))
            builder.include(markerOptions.position)
            mMap.addMarker(markerOptions)
        }
        // Info windows are built by MapInfoAdapter, and taps on them reach onInfoWindowClick
        // through this activity.
        mMap.setInfoWindowAdapter(MapInfoAdapter(mActivity))
        mMap.setOnInfoWindowClickListener(this)
        mMap.uiSettings.isMyLocationButtonEnabled = true
        mMap.uiSettings.isZoomControlsEnabled = true
        mMap.setMaxZoomPreference(zoom)
        val bounds = builder.build()
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        // The padding is 10% of the screen width on each side; for example, a screen 1080 px wide
        // gives 108 px.
        val padding = (width * 0.10).toInt()
        // The whole screen size is used as the viewport, so the bounds of all added markers fit
        // inside it with that padding.
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding)
        mMap.animateCamera(cu)
    }

}
