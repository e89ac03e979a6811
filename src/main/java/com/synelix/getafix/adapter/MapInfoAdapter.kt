/*
 * Fills a Google Map marker's info window with a provider's name, address and round photo. The
 * marker's snippet holds an index into MapsAct.latLongList, which picks the provider to show.
 * getInfoWindow returns null so the map keeps its default frame and calls getInfoContents for the
 * inside. The photo loads asynchronously, and the request listener reopens the window once the
 * photo arrives. Any exception while filling the view is printed, and the view is still returned.
 */
package com.synelix.getafix.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.synelix.getafix.R
import com.synelix.getafix.ui.act.MapsAct

import de.hdodenhof.circleimageview.CircleImageView

class MapInfoAdapter(private val context: Context) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? {
        return null
    }

    @SuppressLint("InflateParams")
    override fun getInfoContents(marker: Marker): View {

        // The context must be an Activity. This cast sits outside the try, so any other context
        // throws to the caller.
        val view = (context as Activity).layoutInflater.inflate(R.layout.map_info_title, null)

        try {
            val manager = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = manager.defaultDisplay
            // Sizes the contents from the display width. The value held in height becomes the
            // view's width. For a 1080 px display, 1080/2+50 gives 590 wide, and 1080/6-20 gives
            // 160 high.
            val width = display.width
            val height = display.width / 2 + 50
            view.layoutParams = LinearLayout.LayoutParams(height, width / 6 - 20)
            val tvProviderName = view.findViewById<AppCompatTextView>(R.id.tvProviderName)
            val tvAddress = view.findViewById<AppCompatTextView>(R.id.tvAddress)
            val ivProvider = view.findViewById<CircleImageView>(R.id.ivProvider1)
            val markerName = marker.snippet
            // The snippet is parsed as an Int index. A snippet that is not a number, or an index
            // outside the list, throws and ends up in the catch below.
            tvProviderName.text = MapsAct.latLongList[markerName.toInt()].name
            tvAddress.text = MapsAct.latLongList[markerName.toInt()].address
            Glide
                    .with(context)
                    .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.comments_user_img_placeholder))
                    .load(MapsAct.latLongList[markerName.toInt()].image)
                    .listener(object : RequestListener<Drawable> {
                        // Returning false lets Glide carry on with its normal handling of the
                        // view, so the failed load is not marked as handled here.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false

                        // The map shows the window as it was drawn, so it is drawn again once the
                        // image has arrived; that time the image comes from memory.
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            if (dataSource != DataSource.MEMORY_CACHE && marker.isInfoWindowShown) marker.showInfoWindow()
                            return false
                        }
                    })
                    .into(ivProvider)

        } catch (e: Exception) {
            // On failure the view is returned with whatever fields were filled before the
            // exception.
            e.printStackTrace()
        }

        return view
    }
}
