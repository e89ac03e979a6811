package com.synelix.getafix.utils

import android.app.Activity
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Picks one photo through RxPaparazzo. Nothing happens until getImageBean's result is subscribed.
 */
object ImageUtility {

    class ImageBean(val imagePath: String)

    /**
     * source 0 takes a photo with the camera, any other value picks one from the gallery.
     */
    fun pickSingle(activity: Activity, source: Int): Observable<Response<Activity, FileData>> {
        val builder = RxPaparazzo.single(activity)
        return if (source == 0) builder.usingCamera() else builder.usingGallery()
    }

    /**
     * Emits on the main thread, and only when a file was picked.
     */
    fun getImageBean(activity: Activity, pick: Observable<Response<Activity, FileData>>): Observable<ImageBean> {
        return pick.filter { it.resultCode() == Activity.RESULT_OK && it.data() != null }
                .map { ImageBean(it.data()!!.file.absolutePath) }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
