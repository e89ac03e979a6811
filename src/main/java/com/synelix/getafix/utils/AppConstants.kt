package com.synelix.getafix.utils

import android.Manifest

object AppConstants {
    /**
     * What the jobs need: the location for the providers near the user and the requests near the
     * provider, the camera and storage for photos.
     */
    val PERMISSION_ALL_NECESSARY = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
